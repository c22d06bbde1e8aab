package com.sylarix.township;

import com.solsalor.client.sunshine.fa3768d424152a0ca9838874b7f6e;

/**
 * Its only override, a(), returns the Launcher class name as a fully qualified string.
 */
public final class FlexionActivity extends fa3768d424152a0ca9838874b7f6e {
	@Override
	protected String a()
	{
		return "com.sylarix.township.Launcher";
	}
}
