package com.sylarix.township;

import com.solsalor.client.sunshine.WrapperActivity;

/**
 * Its only override, getWrappeeClassName(), returns the Launcher class name as a fully qualified string.
 */
public final class FlexionActivity extends WrapperActivity {
	@Override
	protected String getWrappeeClassName()
	{
		return "com.sylarix.township.Launcher";
	}
}
