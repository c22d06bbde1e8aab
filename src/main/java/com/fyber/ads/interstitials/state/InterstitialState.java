package com.fyber.ads.interstitials.state;

import com.fyber.ads.internal.ApplicationList;

import java.util.concurrent.atomic.AtomicReference;

/**
 * This class is used to keep track of the interstitial ad state.
 */
public final class InterstitialState {

	/* singleton object */
	private static final InterstitialState instance = new InterstitialState();
	
	/* object's variables */
	private InterstitialAd currentAd;
	/**
	 * The state starts as READY_TO_CHECK_OFFERS and is held in an AtomicReference, so reads and
	 * writes from different threads see the latest value.
	 */
	private AtomicReference<ApplicationList> state = new AtomicReference<ApplicationList>(ApplicationList.READY_TO_CHECK_OFFERS);

	/**
	 * Return the current state of the interstitial ad
	 * 
	 * @return The current state of the interstitial ad
	 */
	public static ApplicationList getState() {
		return instance.state.get();
	}

	/**
	 * Sets the current state of the interstitial ad
	 * 
	 * @param newState
	 *            The new state
	 * @return Always true
	 */
	public static boolean setState(ApplicationList newState) {
		// The replaced value from getAndSet is discarded, so callers cannot tell which state was
		// overwritten.
		instance.state.getAndSet(newState);
		return true;
	}
	
	public static void clearCurrentAd() {
		instance.currentAd = null;
	}
	
	public static InterstitialAd getCurrentAd() {
		return instance.currentAd;
	}
}
