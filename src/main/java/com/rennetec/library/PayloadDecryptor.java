package com.rennetec.library;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts a tag's encrypted payload: Base64 text, DES in CBC mode with PKCS5 padding, the key
 * taken from the tag's id and the initialization vector from the payload passphrase (its first
 * eight bytes, zero-padded).
 */
public class PayloadDecryptor {
    private final byte[] key;
    private final byte[] iv;

    public PayloadDecryptor(byte[] key, String passphrase) {
        this.key = key;
        this.iv = Arrays.copyOf(passphrase.getBytes(StandardCharsets.UTF_8), 8);
    }

    public String decrypt(String payload) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DES"), new IvParameterSpec(iv));
        return new String(cipher.doFinal(Base64.decode(payload, Base64.DEFAULT)), StandardCharsets.UTF_8);
    }
}
