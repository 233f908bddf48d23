package framework.text.position;

/**
 * The index in the parsed text where parsing stopped.
 */
public final class ParsePosition {
    private int index;

    public int getIndex() {
        return index;
    }
}
