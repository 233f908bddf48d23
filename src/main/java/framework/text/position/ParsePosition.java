package framework.text.position;

/**
 * The index in the parsed text where parsing stopped.
 */
public final class ParsePosition {
    private final int index;

    public ParsePosition(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
