/*
 * Signs data with an RSA private key supplied as PKCS#8 bytes using SHA1withRSA and returns the
 * raw signature; any failure in building the key or signing is swallowed, so callers get an empty
 * array instead of an exception.
 */
package com.solsalor.client.crypto;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class RsaSigner implements Signer {

	@Override
	public byte[] sign(final byte[] keyBytes, final byte[] data) {
		// Starts empty rather than null, so a zero-length result is the only sign of failure.
		byte[] result = new byte[0];
		
		try {
			final KeyFactory keyFactory = KeyFactory.getInstance("RSA"); //$NON-NLS-1$
			final PrivateKey key = keyFactory.generatePrivate(new PKCS8EncodedKeySpec(keyBytes));
			final java.security.Signature signature = java.security.Signature.getInstance("SHA1WithRSA");
			signature.initSign(key);
			signature.update(data);
			result = signature.sign();
		} catch (final Exception e) {
            // on failure an empty signature is returned
		}
		
		return result;
	}

}
