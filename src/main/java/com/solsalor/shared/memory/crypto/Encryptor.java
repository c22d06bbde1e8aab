/*
 * Encrypts and decrypts byte arrays under a password. run derives a 128-bit AES key by
 * PBKDF2-HMAC-SHA1 from the password and the salt fixed at construction, then applies AES-GCM.
 * Encryption puts a fresh random IV in front of the sealed bytes and decryption reads it back from
 * there, so a ciphertext needs only the same password and salt to open. derive builds such a
 * password from parts.
 */
package com.solsalor.shared.memory.crypto;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES cipher whose keys are derived (PBKDF2) from a password and the key material given at
 * construction. It runs in GCM mode: each ciphertext starts with its own random IV.
 */
public class Encryptor {

    /**
     * PBKDF2 iteration count. Changing it, or the salt, derives a different key, so data encrypted
     * before cannot be decrypted.
     */
    private static final int ITERATIONS = 1000;
    /**
     * GCM IV size in bytes, stored as the first bytes of every ciphertext.
     */
    private static final int IV_LENGTH = 12;

    private final byte[] salt;

    public Encryptor(byte[] keyMaterial) {
        // Cloned, so later changes to the caller's array do not alter the derived keys.
        this.salt = keyMaterial.clone();
    }

    /** Builds a password from the parts, in order. */
    public String derive(String... parts) {
        // Every part, the last one included, is followed by '|'. For example derive("a", "b")
        // gives "a|b|", and no parts give an empty string.
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            sb.append(part).append('|');
        }
        return sb.toString();
    }

    public byte[] encrypt(String password, byte[] data) throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException,
            InvalidAlgorithmParameterException {
        return run(Cipher.ENCRYPT_MODE, password, data);
    }

    public byte[] decrypt(String password, byte[] data) throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException,
            InvalidAlgorithmParameterException {
        return run(Cipher.DECRYPT_MODE, password, data);
    }

    private byte[] run(int mode, String password, byte[] data) throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException,
            InvalidAlgorithmParameterException {
        SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        // The key is derived again on every call, so each encrypt or decrypt pays the full
        // iteration cost.
        byte[] key = factory.generateSecret(new PBEKeySpec(password.toCharArray(), salt, ITERATIONS, 128)).getEncoded();
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        if (mode == Cipher.ENCRYPT_MODE) {
            byte[] iv = new byte[IV_LENGTH];
            // A new IV per encryption, because reusing an IV with the same GCM key breaks GCM.
            new SecureRandom().nextBytes(iv);
            cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
            byte[] sealed = cipher.doFinal(data);
            // Output is IV then ciphertext with a 16-byte tag, so 100 input bytes give 12 + 100 +
            // 16 = 128 bytes.
            byte[] result = Arrays.copyOf(iv, IV_LENGTH + sealed.length);
            System.arraycopy(sealed, 0, result, IV_LENGTH, sealed.length);
            return result;
        }
        // Input shorter than 12 bytes makes GCMParameterSpec throw IllegalArgumentException.
        cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, data, 0, IV_LENGTH));
        // A wrong password or altered bytes fail the tag check, and doFinal throws
        // AEADBadTagException, a BadPaddingException.
        return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
    }
}
