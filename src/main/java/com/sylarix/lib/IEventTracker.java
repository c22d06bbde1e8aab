/*
 * Contract for an analytics backend: install, purchase and SDK-name callbacks combined with
 * gameplay, ad, cross-promotion and custom events, user attributes such as language, user id and
 * city, and a switch that disables tracking.
 */
package com.sylarix.lib;

public interface IEventTracker extends IInstallTracker, IIapTracker, ISdkName {
	public void trackLevel(int levelNumber);
	public void trackTutorialComplete();
	public void trackInviteAccepted(String invitationId);
	public void trackAchievement(String achievementId, int achievementLevel);
	public void trackCustomEvent(String customEvent);
	public void trackCustomEvent(String customEvent, String withType);
	public void trackReturningUser();
	public void trackZooRestored();
	
	public void trackVideoAd(boolean skipped, String reward, String networkName, String creative);
	public void trackCrosspromoEvent(String packageNameStr, int eventType, String obgameType, String eCPM);
	
	public void setGameLang(String lang);
	public void setUserId(String id);
	public void setCityId(String cityId);
	
	public void disableTracking();
}
