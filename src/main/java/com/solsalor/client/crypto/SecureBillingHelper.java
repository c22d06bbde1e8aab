/*
 * Produces Base64-encoded signatures of strings when signing is switched on in stored settings.
 * encode turns the string into bytes, sign reads a Base64 private key from settings, decodes it
 * and passes key and data to the injected Signer, and the signature is then Base64-encoded with
 * the caller's flags. Before signing, checkInventory dispatches an inventory check when no key is
 * stored. When signing is disabled or no key exists sign returns null, and encode returns null
 * whenever any step in its chain throws.
 */
package com.solsalor.client.crypto;

import android.util.Base64;

import com.solsalor.client.http.HttpConfig;
import com.solsalor.sdk.billing.flow.InventoryCheckRequest;
import com.solsalor.shared.Constants;
import com.solsalor.shared.DeviceDetails;
import com.solsalor.shared.memory.Memory;
import com.solsalor.shared.memory.values.BooleanSetting;
import com.solsalor.shared.memory.values.StringSetting;
import com.solsalor.util.StringUtil;

public class SecureBillingHelper implements BillingSecurity {
	private static final String TAG = new StringBuilder("FlexionMSS-").append(SecureBillingHelper.class.getSimpleName()).toString();
	
	private final boolean enabled;
	
	private Signer signer;
	private Memory settings;
	private HttpConfig listener;
	
	public SecureBillingHelper(final Memory settings, final HttpConfig listener, final Signer signer) {
		this.signer = signer;
		this.settings = settings;
		this.listener = listener;
		
		// Read once here, so later changes to the stored setting do not affect this instance.
		this.enabled = this.settings.getOrDefault(Constants.SIGNING_ENABLED, BooleanSetting.GLOBAL).getValue();
	}
	
	/**
	 * 
	 * @param data data to be signed
	 * @return signature, or <code>null</code> if none could be made
	 */
	private byte[] signDefault(final byte[] data) {
		return sign(data, null);
	}
	
	@Override	
	public String encode(final String str) {
		return encode(str, null, BillingSecurity.DEFAULT_FLAG);
	}

	@Override
	public String encode(final String str, final String encoding, final int flags) {
		String signed = null;
		
		try {
			if (encoding != null) {
				// With an explicit charset, the message bytes, the key text in sign and the Base64
				// output string are all converted with that same charset.
				final byte[] signature = sign(str.getBytes(encoding), encoding);
				signed = new String(Base64.encode(signature, flags), encoding);
			} else {
				// Without a charset the message uses the platform default and sign gets null, so
				// the key is decoded straight from its String form.
				signed = Base64.encodeToString(signDefault(str.getBytes()), flags);
			}
		} catch (final Exception e) {
			// encoding failures yield null
		}
		
		return signed;
	}
	
	@Override
	public boolean isEnabled() {
		return this.enabled;
	}

	@Override
	public byte[] sign(final byte[] data, final String encoding) {
		byte[] result = null;

		if (isEnabled()) {
			// Asks for an inventory check when the key is absent; the key is read right after, so
			// if it is still missing this call returns null.
			checkInventory();
			
			final StringSetting value = this.settings.getString(Constants.SIGNING_KEY);
			
			final String key;
			
			if (value == null) {
				key = null;
			} else {
				key = value.getValue();
			}
			
			// A missing setting and an empty value both skip signing and leave the result null.
			if (!StringUtil.isEmpty(key)) {
				try {
					byte[] keyBytes = null;
					
					if (encoding != null) {
						keyBytes = Base64.decode(key.getBytes(encoding), BillingSecurity.DEFAULT_FLAG);
					} else {
						keyBytes = Base64.decode(key, BillingSecurity.DEFAULT_FLAG);
					}
					
					result = this.signer.sign(keyBytes, data);
				} catch (final Exception e) {
					// decoding or signing failures leave the result null
				}
			}
		}

		return result;
	}

	@Override
	public void checkInventory() {
		if (isEnabled()) {
			final StringSetting value = this.settings.getString(Constants.SIGNING_KEY);

			if (value == null) {
				try {
					// DeviceDetails thrown by dispatch is ignored, so the caller does not see that
					// failure.
					this.listener.dispatch(new InventoryCheckRequest());
				} catch (final DeviceDetails e) {
				}
			}
		}
	}

}
