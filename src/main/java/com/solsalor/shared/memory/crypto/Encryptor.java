package com.solsalor.shared.memory.crypto;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES cipher whose keys are derived (PBKDF2) from a password and the key material given at
 * construction.
 */
public class Encryptor {

    private static final int ITERATIONS = 1000;

    private final byte[] salt;

    public Encryptor(byte[] keyMaterial) {
        this.salt = keyMaterial.clone();
    }

    /** Builds a password from the parts, in order. */
    public String derive(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            sb.append(part).append('|');
        }
        return sb.toString();
    }

    public byte[] encrypt(String password, byte[] data) throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return run(Cipher.ENCRYPT_MODE, password, data);
    }

    public byte[] decrypt(String password, byte[] data) throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return run(Cipher.DECRYPT_MODE, password, data);
    }

    private byte[] run(int mode, String password, byte[] data) throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        byte[] key = factory.generateSecret(new PBEKeySpec(password.toCharArray(), salt, ITERATIONS, 128)).getEncoded();
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(data);
    }
}
