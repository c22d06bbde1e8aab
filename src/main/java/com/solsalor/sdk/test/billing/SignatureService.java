/*
 * Signs text with an RSA private key that is held as Base64 PKCS#8 text, using SHA1withRSA, and
 * returns the signature as unwrapped Base64. The public sign turns the data into UTF-8 bytes, the
 * middle overload decodes the stored key, and the innermost overload parses the key and signs.
 * Exceptions are logged or swallowed and never thrown to the caller.
 */
package com.solsalor.sdk.test.billing;

import android.util.Base64;
import android.util.Log;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class SignatureService {

	private String privateKey;

	public SignatureService(final String privateKey) {
		this.privateKey = privateKey;
	}

	public String sign(String data) {
		String base64encodedSingature = null;
		try {
			// The UTF-8 charset is passed on as well, so the key text is also read as UTF-8 bytes
			// before Base64 decoding. A null charset would decode the key string directly.
			byte[] signature = sign(data.getBytes("UTF-8"), "UTF-8");
			base64encodedSingature = new String(Base64.encode(signature, Base64.NO_WRAP), "UTF-8"); 
		} catch (Exception e) {
			Log.d("SignatureService", "Unable to sign data: " + data + "\n" + e.getMessage());
		}
		return base64encodedSingature;

	}

	private byte[] sign(byte[] data, String charset) {
		byte[] signature = null;

		try {
			final byte[] decodedKey;
			if (charset != null) {
				decodedKey = Base64.decode(privateKey.getBytes(charset), Base64.DEFAULT);
			} else {
				decodedKey = Base64.decode(privateKey, Base64.DEFAULT);
			}

			signature = sign(decodedKey, data);
		} catch (Exception e) {
			// don't to anything
		}

		return signature;
	}

	/**
	 * If the key can't be parsed or signing fails, the initial empty array is returned. The public
	 * sign then encodes it to an empty string instead of returning null.
	 */
	private byte[] sign(byte[] publicKeyBase64Decoded, byte[] data) {
		byte[] signature = new byte[0];

		try {

			KeyFactory kf = KeyFactory.getInstance("RSA");
			PrivateKey publicKey = kf.generatePrivate(new PKCS8EncodedKeySpec(publicKeyBase64Decoded));
			Signature sig = Signature.getInstance("SHA1WithRSA");
			sig.initSign(publicKey);
			sig.update(data);
			signature = sig.sign();
		} catch (Exception e) {
			Log.d("FlexionDefSig", "Signing purchase failed.");
		}
		return signature;
	}
}
