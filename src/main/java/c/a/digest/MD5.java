/*
 * Computes an MD5 digest incrementally. update and updateString feed bytes through processInput,
 * which collects partial 64-byte blocks in the live DigestState and hands full blocks to
 * transformBlock. digestHex calls finish, which pads and closes a copy of that state, so input can
 * keep arriving afterwards. The finished copy is cached in finalState until processInput runs
 * again, and reset replaces both states to start over.
 */
package c.a.digest;

/**
 * Implementation of MD5 Digest algorithm.
 */
public final class MD5 {

    /**
     * Current state of the digest
     */
    private DigestState digestState;

    /**
     * Cached final state
     */
    private DigestState finalState;

    /**
     * The padding is one leading 0x80 byte followed by zeros. finish takes between 1 and 64 bytes
     * of it, so the array must stay 64 bytes long.
     */
    private static byte[] padding = new byte[] {
        (byte) 128, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };

    /**
     * Resets the digest.
     */
    public final synchronized void reset() {
        digestState = new DigestState(this);
        // Dropping the cached result makes the next digestHex recompute from the fresh state.
        finalState = null;
    }

    /**
     * Creates an MD5 digest
     */
    public MD5() {
        reset();
    }

    private int rotateLeft(int x, int n) {
        // The shift amounts passed here run from 4 to 23, so both shifts stay within 1 to 31.
        return (x << n) | (x >>> (32 - n));
    }

    private int addUnsigned(int a, int b) {
        long a2, b2;
        // Widening to long and casting back gives the same bits as plain int addition: the sum
        // wraps modulo 2^32, so 0xFFFFFFFF plus 1 yields 0.
        a2 = (a & 0xffffffffL);
        b2 = (b & 0xffffffffL);
        return (int) (a2 + b2);
    }

    private int addFour(int a, int b, int c, int d) {
        return addUnsigned(addUnsigned(addUnsigned(a, b), c), d);
    }

    private int roundF(int a, int b, int c, int d, int x, int s, int ac) {
        a = addFour(a, (b & c) | (~b & d), x, ac);

        return addUnsigned(rotateLeft(a, s), b);
    }

    private int roundG(int a, int b, int c, int d, int x, int s, int ac) {
        a = addFour(a, (b & d) | ( c & ~d), x, ac);

        return addUnsigned(rotateLeft(a, s), b);
    }

    private int roundH(int a, int b, int c, int d, int x, int s, int ac) {
        a = addFour(a, (b^c^d),x,ac);

        return addUnsigned(rotateLeft(a,s),b);
    }

    private int roundI(int a, int b, int c, int d, int x, int s, int ac) {
        a = addFour(a, c ^ (b | ~d), x, ac);

        return addUnsigned(rotateLeft(a, s), b);
    }

    /**
     * Update finger print state with a 64 byte block.
     *
     * @param block  64 byte block of input.
     * @param index  Offset of the 64 byte block in the input.
     */
    private void transformBlock(DigestState state, byte block[], int index) {
        // These are working copies of the four chaining words; the saved state is changed only at
        // the end, by addition.
        int a = state.state[0];
        int b = state.state[1];
        int c = state.state[2];
        int d = state.state[3];
        int i, j;
        int x[] = new int[16];
        
        // Unpacks the 64 bytes at index into sixteen words, least significant byte first: bytes 01
        // 02 03 04 become 0x04030201. The & 0xFF stops sign extension of bytes above 127.
        for (i = 0, j = 0; j < 64; i++, j += 4)
            x[i] = (block[j + index] & 0xFF) | (block[j + 1 + index] & 0xFF) << 8 | (block[j + 2 + index] & 0xFF) << 16 | (block[j + 3 + index] & 0xFF) << 24;
        // The 64 steps fall into four groups of sixteen. Within a group the roles of a, b, c and d
        // rotate on every step, and each group reads the input words in its own order.
        a = roundF(a, b, c, d, x[0], 7, 0xd76aa478);

        d = roundF(d, a, b, c, x[1], 12, 0xe8c7b756);
        c = roundF(c, d, a, b, x[2], 17, 0x242070db);
        b = roundF(b, c, d, a, x[3], 22, 0xc1bdceee);
        a = roundF(a, b, c, d,x[4], 7, 0xf57c0faf);
        d = roundF(d, a, b, c, x[5], 12, 0x4787c62a);
        c = roundF(c, d, a, b, x[6], 17, 0xa8304613);
        b = roundF(b, c, d, a, x[7], 22, 0xfd469501);
        a = roundF(a, b, c, d, x[8], 7, 0x698098d8);
        d = roundF(d, a, b, c, x[9], 12, 0x8b44f7af);
        c = roundF(c, d, a, b, x[10], 17, 0xffff5bb1);
        b = roundF(b, c, d, a, x[11], 22, 0x895cd7be);
        a = roundF(a, b, c, d, x[12], 7, 0x6b901122);

        d = roundF(d, a, b, c, x[13], 12, 0xfd987193);
        c = roundF(c, d, a, b, x[14], 17, 0xa679438e);
        b = roundF(b, c, d, a, x[15], 22, 0x49b40821);
        a = roundG(a, b, c, d, x[1], 5, 0xf61e2562);
        d = roundG(d, a, b, c, x[6], 9, 0xc040b340);
        c = roundG(c, d, a, b, x[11], 14, 0x265e5a51);
        b = roundG(b, c, d, a,x[0] , 20, 0xe9b6c7aa);

        a = roundG(a, b, c, d, x[5], 5, 0xd62f105d);
        d = roundG(d, a, b, c, x[10], 9, 0x02441453);
        c = roundG(c, d, a, b, x[15], 14, 0xd8a1e681);
        b = roundG(b, c, d, a, x[4], 20, 0xe7d3fbc8);
        a = roundG(a, b, c, d, x[9], 5, 0x21e1cde6);
        d = roundG(d, a, b, c, x[14], 9, 0xc33707d6);
        c = roundG(c, d, a, b, x[3], 14, 0xf4d50d87);
        b = roundG(b, c, d, a, x[8], 20, 0x455a14ed);
        a = roundG(a, b, c, d, x[13], 5, 0xa9e3e905);
        d = roundG(d, a, b, c, x[2], 9, 0xfcefa3f8);
        c = roundG(c, d, a, b, x[7], 14, 0x676f02d9);
        b = roundG(b, c, d, a, x[12], 20, 0x8d2a4c8a);
        a = roundH(a, b, c, d, x[5], 4, 0xfffa3942);
        
        d = roundH(d, a, b, c, x[8], 11, 0x8771f681);
        c = roundH(c, d, a, b, x[11], 16, 0x6d9d6122);
        b = roundH(b, c, d, a, x[14], 23, 0xfde5380c);
        a = roundH(a, b, c, d, x[1], 4, 0xa4beea44);
        d = roundH(d, a, b, c, x[4], 11, 0x4bdecfa9);
        c = roundH(c, d, a, b, x[7], 16, 0xf6bb4b60);
        b = roundH(b, c, d, a, x[10], 23, 0xbebfbc70);
        a = roundH(a, b, c, d, x[13], 4, 0x289b7ec6);

        d = roundH(d, a, b, c, x[0], 11, 0xeaa127fa);
        c = roundH(c, d, a, b, x[3], 16, 0xd4ef3085);
        b = roundH(b, c, d, a, x[6], 23, 0x04881d05);
        a = roundH(a, b, c, d, x[9], 4, 0xd9d4d039);
        d = roundH(d, a, b, c, x[12], 11, 0xe6db99e5);
        c = roundH(c, d, a, b, x[15], 16, 0x1fa27cf8);
        b = roundH(b, c, d, a, x[2], 23, 0xc4ac5665);
        a = roundI(a, b, c, d, x[0], 6, 0xf4292244);

        d = roundI(d, a, b, c, x[7], 10, 0x432aff97);
        c = roundI(c, d, a, b, x[14], 15, 0xab9423a7);
        b = roundI(b, c, d, a, x[5], 21, 0xfc93a039);
        a = roundI(a, b, c, d, x[12], 6, 0x655b59c3);
        d = roundI(d, a, b, c, x[3], 10, 0x8f0ccc92);
        c = roundI(c, d, a, b, x[10], 15, 0xffeff47d);
        b = roundI(b, c, d, a, x[1], 21, 0x85845dd1);
        a = roundI(a, b, c, d, x[8], 6, 0x6fa87e4f);

        d = roundI(d, a, b, c, x[15], 10, 0xfe2ce6e0);
        c = roundI(c, d, a, b, x[6], 15, 0xa3014314);
        b = roundI(b, c, d, a, x[13], 21, 0x4e0811a1);
        a = roundI(a, b, c, d, x[4], 6, 0xf7537e82);
        d = roundI(d, a, b, c, x[11], 10, 0xbd3af235);
        c = roundI(c, d, a, b, x[2], 15, 0x2ad7d2bb);
        b = roundI(b, c, d, a, x[9], 21, 0xeb86d391);

        // Adding into the saved words, wrapping on overflow, chains this block to every earlier
        // one.
        state.state[0] += a;
        state.state[1] += b;
        state.state[2] += c;
        state.state[3] += d;
    }

    /**
     * Calculate finger print for some data.
     *
     * @param buffer  Input buffer.
     * @param offset  Offset in buffer to start at.
     * @param length  Number of bytes in input stream. Must be less than or equal to length of buffer.
     */
    private void processInput(DigestState state, byte buffer[], int offset, int length) {
        // Any new input clears the cached result. finish also goes through here, which is why it
        // stores finalState only after its own processInput calls.
        finalState = null;

        // Clamps a length that would run past the end of the buffer.
        if(offset + length > buffer.length) length = buffer.length - offset;
        byte block[] = buffer;
        int i, index, partLen;
        // Counts the bytes already waiting in state.buffer: the bit count divided by 8, taken
        // modulo 64.
        index = ((state.bitCount[0] >>> 3) & 0x3F);
        // Adds the new bits to the low word, and carries one into the high word when the sum
        // compares below the amount added.
        if ((state.bitCount[0] += (length <<3)) < (length <<3))
                state.bitCount[1]++;

        // The bits of length times 8 that do not fit in 32 bits go to the high word.
        state.bitCount[1] += (length >>> 29);
        // partLen is how many bytes complete the pending block. With 10 bytes buffered and 100
        // arriving, 54 bytes fill the buffer and it is transformed. No further whole block fits,
        // since 54 + 63 is not below 100, so the remaining 46 bytes are kept at buffer positions 0
        // to 45.
        partLen = 64 - index;

        if (length >= partLen) {
            for (i = 0; i < partLen; i++)
                state.buffer[i + index] = block[i + offset];

            transformBlock(state, state.buffer, 0);
            // Whole blocks are transformed straight from the caller's array, without copying.
            for (i = partLen; i + 63 < length; i += 64)
                transformBlock(state, block, i + offset);
            index = 0;
        }
        else i = 0;
        // Leftover bytes wait in the state buffer, after any partial block already there.
        if (i < length) {
            int start = i;
            for(; i < length; i++)
                state.buffer[index + i - start] = block[i + offset];
        }
    }

    /**
     * Update digest with new input.
     *
     * @param buffer  Input buffer.
     * @param offset  Offset to start taking input.
     * @param length  Count of bytes to take.
     */
    public final void update(byte buffer[], int offset, int length) {
        // Input goes to the live state, so it counts toward every later digestHex until reset.
        processInput(digestState, buffer, offset, length);
    }

    /**
     * Update digest with new input.
     *
     * @param input  input string
     */
    public final void updateString(String input) {
        // getBytes uses the platform default charset, so the digest of non-ASCII text can differ
        // between devices.
        byte buffer[] = input.getBytes();
        processInput(digestState, buffer, 0, buffer.length);
    }

    /**
     * Encode a number of int words to an array of bytes.
     *
     * @param input  Input buffer of words.
     * @param count  Count of bytes in buffer.
     * @return Array of bytes.
     */
    private byte[] encodeWords(int[] input, int count) {
        byte bytes[];
        int i, j;
        bytes = new byte[count];
        // Writes each word least significant byte first. count is expected to be a multiple of 4,
        // no larger than four times the number of words.
        for (i = 0, j = 0; j < count; i++, j += 4) {
            bytes[j] =  (byte) (input[i]);
            bytes[j + 1] = (byte) (input[i] >>> 8);
            bytes[j + 2] = (byte) (input[i] >>> 16);
            bytes[j + 3] = (byte) (input[i] >>> 24);
        }
        return bytes;
    }

    /**
     * Return result of MD5 digest algorithm. The result is computed on a copy
     * of the current state and cached until more input is added.
     */
    private synchronized byte[] finish() {
        if(finalState == null) {
            byte bits[];
            int index, padLen;
            // Works on a copy, so the live state keeps its buffered bytes and bit count for
            // further updates.
            DigestState s = new DigestState(this, digestState);
            // The message length is captured before padding, because padding also goes through
            // processInput and raises the count.
            bits = encodeWords(s.bitCount, 8) ;
            index = ((s.bitCount[0] >>> 3) & 0x3f);
            // Pads to 56 bytes modulo 64 so that the 8 length bytes end a block. At index 10 it
            // adds 46 bytes; at index 60 it adds 60, reaching 120 and then 128 bytes in all.
            padLen = (index < 56) ? (56 - index) : (120 - index);
            processInput(s, padding, 0, padLen);
            processInput(s, bits, 0, 8);
            finalState = s;
        }

        // The four final words become the 16-byte result. Repeated calls without new input reuse
        // finalState.
        return encodeWords(finalState.state, 16);
    }

    /**
     * Get string representation of output (hex).
     */
    public final String digestHex() {
        byte digest[] = finish();
        StringBuffer result = new StringBuffer(digest.length << 1);
        for(int i = 0; i < digest.length; i++) {
            // Each byte yields exactly two lowercase hex digits, so 0x0A is written as "0a" and
            // the result is always 32 characters.
            if ((digest[i] & 0xFF) < 16)
                result.append("0");

            result.append(Long.toString(digest[i] & 0xFF, 16));
        }

        return result.toString();
    }
}
