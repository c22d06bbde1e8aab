// Stand-in for Fyber's rewarded-video player activity (Fyber SDK): ends at once with ENGAGEMENT_STATUS from Fyber.showOutcome.
package com.fyber.ads.videos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fyber.Fyber;

public class RewardedVideoActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String status = "completed".equals(Fyber.showOutcome) ? "CLOSE_FINISHED"
                : "skipped".equals(Fyber.showOutcome) ? "CLOSE_ABORTED" : "ERROR";
        setResult(RESULT_OK, new Intent().putExtra("ENGAGEMENT_STATUS", status));
        finish();
    }
}
