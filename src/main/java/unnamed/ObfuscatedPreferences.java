package unnamed;

import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.util.Objects;

/**
 * An obfuscation of {@code SharedPreferences}.
 * The underlying Android {@code Editor} is created on the first write and kept open.
 */
public final class ObfuscatedPreferences {
  public final SharedPreferences preferences;
  public final Obfuscator obfuscator;
  /**
   * Created by the first putString and reused afterwards. Edits are only staged on it, because
   * nothing here calls apply or commit, so they are not saved until the editor is committed
   * elsewhere.
   */
  public SharedPreferences.Editor editor;

  public ObfuscatedPreferences(SharedPreferences preferences, Obfuscator obfuscator) {
    this.preferences = preferences;
    this.obfuscator = obfuscator;
    this.editor = null;
  }

  public String getString(String key, @Nullable String defValue) {
    // A missing key and a stored value that fails to decrypt both yield defValue.
    final String v = this.preferences.getString(key, (String)null);
    if (v != null) {
      try {
        return ((AesObfuscator) this.obfuscator).decrypt(v);
      } catch (ObfuscatedDataException e) {
        return defValue;
      }
    } else {
      return defValue;
    }
  }

  public void putString(String key, String value) {
    if (this.editor == null) {
      this.editor = this.preferences.edit();
    }
    final AesObfuscator aesObfuscator = (AesObfuscator) this.obfuscator;
    Objects.requireNonNull(aesObfuscator);
    String encrypted;
    // Storing null makes SharedPreferences.Editor remove the key.
    if (value == null) {
      encrypted = null;
    } else {
      try {
        encrypted = Base64Encoder.encode(aesObfuscator.encryptor.doFinal(
            ("com.android.vending.licensing.AESObfuscator-1|" + value).getBytes("UTF-8")));
      } catch (UnsupportedEncodingException e) {
        // Both UTF-8 and the cipher are required, so either failure is rethrown as an unchecked
        // RuntimeException.
        throw new RuntimeException("Invalid environment", e);
      } catch (GeneralSecurityException e) {
        throw new RuntimeException("Invalid environment", e);
      }
    }
    this.editor.putString(key, encrypted);
  }
}
