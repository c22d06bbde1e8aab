/*
 * Turns a JSON HTTP reply into one of three callbacks: frames loaded, ads loaded, or an error with
 * a code and message. onStart stamps the start time. A successful reply is routed by responseType
 * to the ad or the frame parser. Each parser needs status 1 and a non-empty list in the parsed
 * data, reports the elapsed time, and otherwise passes the status and "msg" to onRewardError.
 * Network failures go to onRewardError with the code and getErrorMessage's text.
 */
package com.mobvista.msdk.reward.handler;

import com.mobvista.msdk.base.common.net.handler.CommonJSONObjectResponseHandler;
import com.mobvista.msdk.base.entity.CampaignUnit;
import com.mobvista.msdk.base.utils.CommonLogUtil;
import com.mobvista.msdk.out.Frame;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public abstract class RewardResponseHandler extends CommonJSONObjectResponseHandler {
	// 0 = ad response, 1 = frame list response
	private int responseType;
	/**
	 * Set in onStart; durations are measured from it, so onStart must run before a reply is
	 * parsed.
	 */
	private long     startTime;
	
	public abstract void onFramesLoaded(List<Frame> frames);
	public abstract void onAdsLoaded(Header[] headers, CampaignUnit ca);
	public abstract void onRewardError(int errorCode, String errorMessage);

	@Override
	public void onStart() {
		super.onStart();
		startTime = System.currentTimeMillis();
	}

	/**
	 * Empty hook that subclasses may override to receive the elapsed milliseconds from onStart to
	 * a status-1 reply.
	 */
	public void reportDuration(long duration) {
	}

	@Override
	public void onSuccess(Header[] headers, Object response) {
		// A response that is not a JSONObject throws ClassCastException here.
		dispatchResponse(headers, (JSONObject) response);
	}
	
	public void dispatchResponse(Header[] headers, JSONObject jsonObject) {
		// Values other than 0 or 1 dispatch nothing, so no callback fires.
		if (responseType == 0) {
			parseAdResponse(headers, jsonObject);
		} else if (responseType == 1) {
			parseFrameResponse(headers, jsonObject);
		}
	}
	
	private void parseFrameResponse(Header[] headers, JSONObject jsonObject) {
		// optInt gives 0 for a missing or non-numeric status, which then takes the error branch
		// with code 0.
		int status = jsonObject.optInt("status");
		if (1 == status) {
			// Timing is reported for every status-1 reply, even one whose frame list then turns
			// out empty.
			long duration = System.currentTimeMillis() - startTime;
			reportDuration(duration);
			
			JSONObject data = jsonObject.optJSONObject("data");

			CampaignUnit ca = CampaignUnit.parseCampaignUnit(data);
			if (ca != null && ca.getListFrames() != null && ca.getListFrames().size() > 0) {
				onFramesLoaded(ca.getListFrames());
			} else {
				// An empty or missing frame list reports error code 1; optString gives "" when msg
				// is absent.
				String msg = jsonObject.optString("msg");
				onRewardError(status, msg);
			}
		} else {
			String msg = jsonObject.optString("msg");
			onRewardError(status, msg);
		}
	}
	
	private void parseAdResponse(Header[] headers, JSONObject jsonObject) {
		int status = jsonObject.optInt("status");
		if (1 == status) {
			long duration = System.currentTimeMillis() - startTime;
			reportDuration(duration);
			
			JSONObject data = jsonObject.optJSONObject("data");

			CampaignUnit ca = CampaignUnit.parseCampaignUnit(data);
			if (ca != null && ca.getAds() != null && ca.getAds().size() > 0) {
				onAdsLoaded(headers, ca);
			} else {
				String msg = jsonObject.optString("msg");
				onRewardError(status, msg);
			}
		} else {
			String msg = jsonObject.optString("msg");
			onRewardError(status, msg);
		}
	}
	
	@Override
	public void onFailed(int errorCode) {
		// Logged with an empty tag.
		CommonLogUtil.e("", "errorCode = " + errorCode);
		onRewardError(errorCode, getErrorMessage(errorCode));
	}
}
