/*
 * Stand-in for the device's Android Keystore, for the JVM (Robolectric tests and the start run) only;
 * it is never part of the SDK. A device registers a JCA provider named "AndroidKeyStore"; the JVM has
 * none, so KeyStore.getInstance("AndroidKeyStore") fails there. This is a small in-memory provider
 * under that name offering KeyStore "AndroidKeyStore" and KeyGenerator "AES" (initialised with
 * android.security.keystore.KeyGenParameterSpec), which is what vlive.sdk.game.crypto.AndroidKeyStore
 * uses; the JVM's own AES/GCM cipher encrypts with the keys it hands out (AESCrypt). Keys live in
 * memory for the life of the JVM and are not protected in any way.
 *
 * The host side installs it with one call before the SDK is first used:
 *     stubkeystore.AndroidKeyStoreStandIn.install();
 */
package stubkeystore;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public final class AndroidKeyStoreStandIn extends Provider {
    public static final String NAME = "AndroidKeyStore";

    /** alias -> key, shared by the KeyStore and the KeyGenerator of this provider. */
    private static final Map<String, SecretKey> KEYS = new ConcurrentHashMap<>();

    private AndroidKeyStoreStandIn() {
        super(NAME, "1.0", "In-memory stand-in for the Android Keystore (JVM only)");
        put("KeyStore." + NAME, KeyStoreImpl.class.getName());
        put("KeyGenerator.AES", KeyGeneratorImpl.class.getName());
    }

    /**
     * Registers the provider unless one named "AndroidKeyStore" is already registered. The JVM keeps
     * providers across Robolectric sandboxes, so a second call (another test class) keeps the first
     * one and its keys: an SDK instance created earlier still finds the key it generated.
     */
    public static synchronized void install() {
        if (Security.getProvider(NAME) == null) {
            Security.addProvider(new AndroidKeyStoreStandIn());
        }
    }

    public static final class KeyStoreImpl extends KeyStoreSpi {
        @Override
        public Key engineGetKey(String alias, char[] password) {
            return KEYS.get(alias);
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            return null;
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            return null;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            // This gives the time of the call, not the time the key was made; the Android Keystore
            // reports the entry's creation date.
            return KEYS.containsKey(alias) ? new Date() : null;
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) throws KeyStoreException {
            if (!(key instanceof SecretKey)) {
                throw new KeyStoreException("only secret keys are kept by this stand-in");
            }
            KEYS.put(alias, (SecretKey) key);
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
            throw new KeyStoreException("not supported by this stand-in");
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
            throw new KeyStoreException("not supported by this stand-in");
        }

        @Override
        public void engineDeleteEntry(String alias) {
            KEYS.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            return Collections.enumeration(KEYS.keySet());
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return KEYS.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return KEYS.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return KEYS.containsKey(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }

        /**
         * This writes nothing and returns; the Android Keystore throws
         * UnsupportedOperationException on store.
         */
        @Override
        public void engineStore(OutputStream stream, char[] password) {
        }

        /** Like the device keystore, it only accepts load(null). */
        @Override
        public void engineLoad(InputStream stream, char[] password) {
            if (stream != null) {
                throw new IllegalArgumentException("the AndroidKeyStore is loaded with null");
            }
        }
    }

    public static final class KeyGeneratorImpl extends KeyGeneratorSpi {
        private static final String SPEC_CLASS = "android.security.keystore.KeyGenParameterSpec";
        private final SecureRandom random = new SecureRandom();
        private String alias;
        private int keySize = 256;

        /**
         * The spec is read by its class name and getters, not with instanceof: each Robolectric
         * sandbox loads android classes with its own class loader, while the JVM keeps the provider
         * registered by the first one.
         */
        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
            if (params == null || !SPEC_CLASS.equals(params.getClass().getName())) {
                throw new InvalidAlgorithmParameterException("expected " + SPEC_CLASS + ", got " + params);
            }
            // Only the alias and key size are read. Purposes, block modes and paddings in the spec
            // are ignored, whereas Android binds the key to them and refuses other uses.
            try {
                Method getAlias = params.getClass().getMethod("getKeystoreAlias");
                Method getKeySize = params.getClass().getMethod("getKeySize");
                alias = (String) getAlias.invoke(params);
                int size = (Integer) getKeySize.invoke(params);
                // An unset size (KeyGenParameterSpec gives -1) becomes 256 bits here, while
                // Android's AES generator picks 128 bits.
                keySize = size > 0 ? size : 256;
            } catch (ReflectiveOperationException e) {
                throw new InvalidAlgorithmParameterException(e);
            }
            if (keySize != 128 && keySize != 192 && keySize != 256) {
                throw new InvalidAlgorithmParameterException("unsupported AES key size " + keySize);
            }
        }

        @Override
        protected void engineInit(SecureRandom random) {
            throw new IllegalStateException("the AndroidKeyStore needs a KeyGenParameterSpec");
        }

        @Override
        protected void engineInit(int keysize, SecureRandom random) {
            throw new IllegalStateException("the AndroidKeyStore needs a KeyGenParameterSpec");
        }

        @Override
        protected SecretKey engineGenerateKey() {
            if (alias == null) {
                throw new IllegalStateException("not initialised");
            }
            byte[] bytes = new byte[keySize / 8];
            random.nextBytes(bytes);
            // The key bytes stay readable through getEncoded, whereas a key from the Android
            // Keystore gives null there.
            SecretKey key = new SecretKeySpec(bytes, "AES");
            KEYS.put(alias, key);
            return key;
        }
    }
}
