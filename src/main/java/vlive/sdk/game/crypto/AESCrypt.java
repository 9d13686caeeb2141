package vlive.sdk.game.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-256 in GCM mode, keyed by the SHA-256 of a string. The output is Base64 of a random 12-byte
 * IV followed by the cipher text and its tag, so the same text gives a different result each time.
 * A wrong key or a changed text makes decrypt throw.
 */
public class AESCrypt {
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;
    private static final int TAG_LENGTH_BITS = 128;

    public static String encrypt(String key, String plainText) throws GeneralSecurityException {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, getKey(key), new GCMParameterSpec(TAG_LENGTH_BITS, iv));
        byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
        byte[] result = new byte[IV_LENGTH + encrypted.length];
        System.arraycopy(iv, 0, result, 0, IV_LENGTH);
        System.arraycopy(encrypted, 0, result, IV_LENGTH, encrypted.length);
        return Base64.encodeToString(result, Base64.NO_WRAP);
    }

    public static String decrypt(String key, String cipherText) throws GeneralSecurityException {
        byte[] data = Base64.decode(cipherText, Base64.NO_WRAP);
        if (data.length <= IV_LENGTH) {
            throw new GeneralSecurityException("cipher text too short");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, getKey(key), new GCMParameterSpec(TAG_LENGTH_BITS, data, 0, IV_LENGTH));
        byte[] decrypted = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
        return new String(decrypted, StandardCharsets.UTF_8);
    }

    private static SecretKeySpec getKey(String key) throws GeneralSecurityException {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(hash, "AES");
    }
}
