/*
 * Hashes a string with the platform's MessageDigest; input must not be null, since getBytes would
 * throw.
 */
package vn.seldalia.sdk.tracking.game.help;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
    /**
     * The MD5 digest of the UTF-8 bytes of input, as 32 lowercase hex characters.
     */
    public static String md5(String input) {
        try {
            // UTF-8 is named explicitly so the digest does not depend on the device's default
            // charset; MD5 always yields 16 bytes.
            byte[] digest = MessageDigest.getInstance("MD5").digest(input.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // %02x pads each byte to two digits and prints a negative byte by its unsigned
                // value, so byte -1 becomes ff and 16 bytes give exactly 32 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform has MD5.
            throw new IllegalStateException(e);
        }
    }
}
