package com.sylarix.township;

/**
 * Told by GameCenter how a sign-in to Google Play Games ended.
 */
public interface GameCenterListener
{
	void onSignInSucceeded();

	void onSignInFailed();
}
