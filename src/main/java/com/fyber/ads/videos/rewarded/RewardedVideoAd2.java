/*
 * Declares a rewarded video ad that passes its three constructor strings unchanged to InternalAd
 * and reports its format as REWARDED_VIDEO.
 */
package com.fyber.ads.videos.rewarded;

import com.fyber.ads.AdFormat;
import com.fyber.ads.internal.InternalAd;

import java.util.Map;

public final class RewardedVideoAd2 extends InternalAd<RewardedVideoAd2, Object> {

	public RewardedVideoAd2(String p, String appid, String securitytoken) {
		super(p, appid, securitytoken);
	}

	@Override
	protected final void validate(com.fyber.ads.internal.AdValidator validator, String url, Map<String, String> data) {
		
	}
	
	@Override
	public final AdFormat getAdFormat() {
		return AdFormat.REWARDED_VIDEO;
	}
}
