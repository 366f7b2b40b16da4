/*
 * Encrypts strings into URL-safe text and decrypts them again with a shared key string. encrypt
 * draws a fresh IV on each call, so the same text and key give a different output every time, and
 * it puts the IV in front of the sealed bytes. decrypt reads the IV back from the first 12 decoded
 * bytes. Both methods build the AES key through secretKey, so only the same key string opens what
 * encrypt produced.
 */
package com.welraro.util.welraro;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * AES-GCM keyed by SHA-256 of the key string. Output is the random IV followed by the cipher text,
 * in URL-safe Base64 without padding, so it passes through URLs and chat unchanged.
 */
@Environment(EnvType.CLIENT)
public class Cipher {
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    /**
     * decrypt uses this length to split the decoded bytes into IV and cipher text.
     */
    private static final int IV_LENGTH = 12;
    /**
     * GCM adds this 16-byte tag to the cipher text. "hi" (2 bytes) becomes 18 bytes, 30 with the
     * IV, and that is 40 Base64 characters.
     */
    private static final int TAG_BITS = 128;
    private static final SecureRandom random = new SecureRandom();

    public static String encrypt(String plain, String key) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            random.nextBytes(iv);
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(TRANSFORMATION);
            cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, secretKey(key), new GCMParameterSpec(TAG_BITS, iv));
            byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));

            ByteBuffer buffer = ByteBuffer.allocate(iv.length + encrypted.length);
            buffer.put(iv).put(encrypted);
            return Base64.getUrlEncoder().withoutPadding().encodeToString(buffer.array());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Encryption failed", e);
        }
    }

    public static String decrypt(String cipherText, String key) throws Exception {
        byte[] data = Base64.getUrlDecoder().decode(cipherText);
        // An empty plain text still encrypts to 28 bytes (IV plus tag). It passes this check and
        // decrypts to "".
        if (data.length <= IV_LENGTH) throw new IllegalArgumentException("Cipher text too short");

        javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(TRANSFORMATION);
        cipher.init(javax.crypto.Cipher.DECRYPT_MODE, secretKey(key), new GCMParameterSpec(TAG_BITS, data, 0, IV_LENGTH));
        // doFinal checks the tag. It throws if the key string differs or any byte was changed.
        byte[] plain = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
        return new String(plain, StandardCharsets.UTF_8);
    }

    private static SecretKeySpec secretKey(String key) throws GeneralSecurityException {
        // SHA-256 always gives 32 bytes, so a key string of any length becomes an AES-256 key.
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(hash, "AES");
    }
}
