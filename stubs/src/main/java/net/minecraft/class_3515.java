// Stand-in for Minecraft's class_3515 (network.encryption.NetworkEncryptionUtils): only what the mod uses.
package net.minecraft;

import java.security.GeneralSecurityException;
import java.security.Key;
import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public class class_3515 {
    /** Encrypts with the key's own algorithm (RSA for a server's public key). */
    public static byte[] method_15238(Key key, byte[] data) {
        try {
            // Failures throw IllegalStateException here; the game's version throws its own checked
            // encryption exception.
            Cipher cipher = Cipher.getInstance(key.getAlgorithm());
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("encryption failed", e);
        }
    }

    /** A new 128-bit AES key. */
    public static SecretKey method_15239() {
        try {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(128);
            return generator.generateKey();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("no AES", e);
        }
    }
}
