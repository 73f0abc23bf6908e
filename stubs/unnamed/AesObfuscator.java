package unnamed;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the licensing library's AES obfuscator of stored values: the key comes from the
 * salt, the package name and the device id.
 */
public final class AesObfuscator implements Obfuscator {
    private static final String HEADER = "com.android.vending.licensing.AESObfuscator-1|";
    public final Cipher encryptor;
    public final Cipher decryptor;

    public AesObfuscator(byte[] salt, String packageName, String deviceId) {
        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            byte[] key = factory.generateSecret(new PBEKeySpec((packageName + deviceId).toCharArray(), salt,
                    1024, 256)).getEncoded();
            SecretKeySpec secret = new SecretKeySpec(key, "AES");
            IvParameterSpec iv = new IvParameterSpec(salt, 0, 16);
            encryptor = Cipher.getInstance("AES/CBC/PKCS5Padding");
            encryptor.init(Cipher.ENCRYPT_MODE, secret, iv);
            decryptor = Cipher.getInstance("AES/CBC/PKCS5Padding");
            decryptor.init(Cipher.DECRYPT_MODE, secret, iv);
        } catch (GeneralSecurityException e) {
            throw new RuntimeException("Invalid environment", e);
        }
    }

    public String decrypt(String obfuscated) throws ObfuscatedDataException {
        try {
            String result = new String(decryptor.doFinal(Base64Encoder.decode(obfuscated)), StandardCharsets.UTF_8);
            // Only the header is checked, whereas the library also checks the key string that
            // follows it.
            if (!result.startsWith(HEADER)) {
                throw new ObfuscatedDataException("Header not found: " + obfuscated);
            }
            return result.substring(HEADER.length());
        } catch (FormatException | GeneralSecurityException e) {
            throw new ObfuscatedDataException(e.getMessage() + ": " + obfuscated);
        }
    }
}
