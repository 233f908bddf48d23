/*
 * Holds one snapshot of MD5 working data: four chaining words, the 64-byte block still being
 * filled, and the bit count split over two ints. A copy can be padded and finished while the live
 * state keeps taking input.
 */
package c.a.digest;

/**
 * State of a digest at a point in time. Used to finalize a
 * digest without undermining the underlying one.
 */
final class DigestState {

    /**
     * Saved buffer.
     */
    byte[] buffer;

    /**
     * Saved state.
     */
    int state[];

    /**
     * Saved bit count.
     */
    int bitCount[];

    /**
     * Creates a DigestState.
     */
    public DigestState(MD5 digest) {
        // These are the chaining words every new digest starts from; reset builds its clean state
        // through this constructor.
        state = new int[4];
        state[0]=0x67452301;
        state[1]=0xEFCDAB89;
        state[2]=0x98BADCFE;
        state[3]=0x10325476;

        buffer = new byte[64];
        bitCount = new int[2];
        bitCount[0]=bitCount[1]=0;
    }

    /**
     * Creates a DigestState, starting from a given reference state
     */
    public DigestState(MD5 digest, DigestState s) {
        // Calls the plain constructor to allocate arrays of the right sizes, then copies each
        // element, so the new state shares no arrays with s and finishing it leaves s unchanged.
        this(digest);
        for (int i=0; i<buffer.length; i++)
            buffer[i] = s.buffer[i];
        for (int i=0; i<state.length; i++)
            state[i] = s.state[i];
        for (int i=0; i<bitCount.length; i++)
            bitCount[i] = s.bitCount[i];
    }
}
