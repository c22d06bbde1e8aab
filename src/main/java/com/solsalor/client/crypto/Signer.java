package com.solsalor.client.crypto;

/**
 * The key is passed on every call rather than held by the signer.
 */
public interface Signer {
	
	/**
	 * 
	 * @param keyBytes PKCS#8 encoded private key
	 * @param data data to be signed
	 * @return signature bytes
	 */
	byte[] sign(byte[] keyBytes, byte[] data);
	
}
