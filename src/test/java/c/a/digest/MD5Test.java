/*
 * Checks the MD5 class against the JDK's MessageDigest for many message lengths, and checks its
 * state across digest and reset.
 */
package c.a.digest;

import static org.junit.Assert.assertEquals;

import java.math.BigInteger;
import java.security.MessageDigest;
import org.junit.Test;

public class MD5Test {
    private static String md5(String text) {
        MD5 md5 = new MD5();
        md5.updateString(text);
        return md5.digestHex();
    }

    @Test
    public void everyLengthAcrossBlockAndPaddingBoundaries() throws Exception {
        StringBuilder text = new StringBuilder();
        // Lengths 0 to 199 cross the 64-byte block size and the 56-byte padding limit several
        // times.
        for (int n = 0; n < 200; n++, text.append((char) ('a' + n % 26))) {
            byte[] jdk = MessageDigest.getInstance("MD5").digest(text.toString().getBytes());
            // "%032x" pads the BigInteger with leading zeros to 32 hex digits.
            assertEquals("length " + n, String.format("%032x", new BigInteger(1, jdk)), md5(text.toString()));
        }
    }

    @Test
    public void inputAfterADigestContinuesTheMessageUntilReset() {
        MD5 md5 = new MD5();
        md5.updateString("a");
        assertEquals("0cc175b9c0f1b6a831c399e269772661", md5.digestHex());
        // Offset 1 and length 2 take "bc". Digesting does not clear the input, so "a" followed by
        // "bc" hashes as "abc".
        md5.update("xbcx".getBytes(), 1, 2);
        assertEquals(md5("abc"), md5.digestHex());
        md5.reset();
        assertEquals(md5(""), md5.digestHex());
    }
}
