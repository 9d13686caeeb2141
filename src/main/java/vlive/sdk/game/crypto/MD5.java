package vlive.sdk.game.crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import vlive.sdk.game.utils.LogExt;

public class MD5 {
    private static final String TAG = "MD5";
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * The MD5 digest of the UTF-8 bytes as 32 lowercase hex characters, e.g. md5("abc") gives
     * "900150983cd24fb0d6963f7d28e17f72". Returns "" only if the platform has no MD5.
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            char[] hex = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                hex[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
                hex[i * 2 + 1] = HEX[digest[i] & 0x0f];
            }
            return new String(hex);
        } catch (NoSuchAlgorithmException e) {
            LogExt.logE(TAG, e.getMessage());
            return "";
        }
    }
}
