package com.solsalor.client.crypto;

public interface BillingSecurity {

	/**
	 * Same value as Base64.NO_WRAP in android.util.Base64: output has no line breaks.
	 */
	public static final int NO_WRAP_FLAG = 2;
	
	public static final String ENCODING = "UTF-8";


	/**
	 * Same value as Base64.DEFAULT. Used both as the encode flag and to decode the stored key.
	 */
	public static final int DEFAULT_FLAG = 0;

	/**
	 * Exposed method for encoding some string with
	 * enabled/disabled/default security.
	 * 
	 * @param str string to be encoded
	 * @return signed and encoded string
	 */
	String encode(String str);
	
	/**
	 * Exposed method for encoding some string with
	 * enabled/disabled/default security.
	 * 
	 * @param str string to be encoded
	 * @param encoding message encoding
	 * @param flags sign key encoding
	 * @return signed and encoded string
	 */
	String encode(String str, String encoding, final int flags);
	
	/**
	 * Exposed method for determining if single security is enabled.
	 * 
	 * @return <code>true</code> if security is enabled
	 */
	boolean isEnabled();
	
	byte[] sign(byte[] data, final String encoding);

	void checkInventory();
}
