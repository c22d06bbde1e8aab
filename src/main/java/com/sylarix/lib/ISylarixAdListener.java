package com.sylarix.lib;

/**
 * Besides video outcome callbacks keyed by placement, implementers supply logging, the user id and
 * debug flags per network or SDK.
 */
public interface ISylarixAdListener 
{
	/*
	 * Called when user watch video and video was finished
	 */
	void onVideoAdFinishPlay(String placement);
	/*
	 * Called when on rewarded video was cancelled
	 */
	void onVideoAdCancelled(String placement);
	/*
	 * Called when on rewarded video was clicked
	 */
	void onVideoAdClicked(String placement);
	/*
	 * Called when some ads network not find ads for display on user watch
	 */
	void onVideoAdFailed(String placement);
	/*
	 * Called when user should get reward for the video :)
	 */
	void onVideoAdReward(String placement);
	/*
	 * Called when user successfully watched any ad video from any network
	 */
	void onVideoAdWatch(String placement);
	
	//log function
	boolean isLogEnabled(String type);
	void	log(String type, String message);
	
	// user id to pass on to ad networks / sdks
	String getUserId();
	
	// whether debug mode is enabled for the given network/sdk
	boolean isDebugMode(String type);
	
	String fillVastTag(String vast_tag);
}
