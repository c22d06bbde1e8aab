/*
 * Sets up the game activity's third-party services around base-class creation. Before
 * super.onCreate it builds the video-ad mediator from each enabled network and wires
 * advertising-id consumers, push listeners, Facebook and billing. After super.onCreate it
 * configures attribution, which reads billing's key, and the game-center client. Activity results
 * go to billing, Facebook and the video ads in turn, stopping at the first that claims them. Game
 * center and the base class see the rest.
 */
package com.sylarix.township;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.games.Games;
import com.sylarix.lib.AdInfoReceiver;
import com.sylarix.lib.Log;
import com.sylarix.lib.Sylarix;
import com.sylarix.lib.SylarixAdMob;
import com.sylarix.lib.SylarixAdcolony;
import com.sylarix.lib.SylarixAppLovin;
import com.sylarix.lib.SylarixAudienceNetwork;
import com.sylarix.lib.SylarixBilling;
import com.sylarix.lib.SylarixChartboost;
import com.sylarix.lib.SylarixChartboostCrossPromo;
import com.sylarix.lib.SylarixConversionTracker;
import com.sylarix.lib.SylarixFacebook;
import com.sylarix.lib.SylarixFyber;
import com.sylarix.lib.SylarixGameCenter;
import com.sylarix.lib.SylarixIronSource;
import com.sylarix.lib.SylarixMobvista;
import com.sylarix.lib.SylarixNexageVast;
import com.sylarix.lib.SylarixPushTokenListener;
import com.sylarix.lib.SylarixSwrve;
import com.sylarix.lib.SylarixTapjoy;
import com.sylarix.lib.SylarixUnity;
import com.sylarix.lib.SylarixVastWebview;
import com.sylarix.lib.SylarixVideoAd;
import com.sylarix.lib.SylarixVungle;
import com.sylarix.township.lib.AppsFlyerWrapper;
import com.sylarix.township.lib.Facebook;
import com.sylarix.township.lib.GameActivity;
import com.sylarix.township.lib.NativeHelper;
import com.sylarix.township.lib.Settings;
import com.sylarix.township.lib.TuneWrapper;

public class GPlayActivity extends GameActivity
{
	private static final String LOG_TAG = "GPlayActivity";

	private SylarixVideoAd mSylarixVideoAd = null;
	private GoogleBilling mBilling;
	private GameCenter mGameCenter;
	private Facebook mFacebook;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The flag is set on every path, including results that the handlers below consume.
		setResumedFromActivityResult(true);
		if((mBilling != null) && mBilling.handleActivityResult(requestCode,resultCode,data))
		{
			return;
		}
		else if((mFacebook != null) && mFacebook.onActivityResult(requestCode,resultCode,data))
		{
			return;
		}
		else if ((mSylarixVideoAd != null) && (mSylarixVideoAd.handleActivityResult(requestCode,resultCode,data)))
		{
			return;
		}

		// Game center's return value is ignored, so the base class still receives the result after
		// it.
		if (mGameCenter != null) {
			mGameCenter.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		initializeHockeyApp(Settings.getProtectedString("gp_hockeyapp_id"));
		this.Init();

		// The mediator is created unconditionally, so onActivityResult and the lifecycle
		// registration below always have an instance even when no network is added.
		mSylarixVideoAd = new SylarixVideoAd();

		final SharedPreferences prefs = Sylarix.getPreferences();
		// Ad networks need KitKat or newer and a preference store. The null check also keeps each
		// prefs.getBoolean in the conditions below from running on a null store.
		final boolean canUseAdNetworks = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) && (prefs != null);
		final boolean validInstaller = Sylarix.IsValidInstaller() || Sylarix.isDebugBuild();

		// Every network flag defaults to true, so a network is dropped only when its preference is
		// stored as false.
		if (canUseAdNetworks && prefs.getBoolean("_Chartboost_", true))
		{
			SylarixChartboost chartboost = new SylarixChartboost(
				Settings.getProtectedString("gp_chartboost_appid"),
				Settings.getProtectedString("gp_chartboost_appsignature")
			);
			mSylarixVideoAd.addAdNetwork(chartboost);

			if (Sylarix.getPreferences().getBoolean("_ChartboostCross_", true))
			{
				// The cross-promo unit wraps the instance created above, so it can only be added
				// together with it.
				SylarixChartboostCrossPromo chartboostCrossPromo = new SylarixChartboostCrossPromo(chartboost);
				mSylarixVideoAd.addAdNetwork(chartboostCrossPromo);
			}
		}

		if (canUseAdNetworks && prefs.getBoolean("_AdColony_", true))
		{
			mSylarixVideoAd.addAdNetwork(
				new SylarixAdcolony(
					Settings.getProtectedString("gp_adcolony_appid"),
					Settings.getProtectedString("gp_adcolony_zoneid"),
					"google")
			);
		}

		if (canUseAdNetworks && prefs.getBoolean("_IronSource_", true))
		{
			mSylarixVideoAd.addAdNetwork(
				new SylarixIronSource(Settings.getProtectedString("gp_ironsource_appid"))
			);
		}

        if (canUseAdNetworks && prefs.getBoolean("_Unity_", true))
        {
            mSylarixVideoAd.addAdNetwork(
                    new SylarixUnity(Settings.getProtectedString("gp_unityads_appid"))
            );
        }

        if (canUseAdNetworks && prefs.getBoolean("_Vungle_", true))
        {
            mSylarixVideoAd.addAdNetwork(
                    new SylarixVungle(
                            Settings.getProtectedString("gp_vungle_appid"),
                            Settings.getProtectedString("gp_vungle_plcid")
                    )
            );
        }

		if (canUseAdNetworks && prefs.getBoolean("_Tapjoy_", true))
		{
			SylarixTapjoy tapjoy =	new SylarixTapjoy(Settings.getProtectedString("gp_tapjoy_appid"));
			mSylarixVideoAd.addAdNetwork(tapjoy);
		}

		if (canUseAdNetworks && prefs.getBoolean("_AppLovin_", true))
		{
			mSylarixVideoAd.addAdNetwork(new SylarixAppLovin());
		}

		if (canUseAdNetworks && prefs.getBoolean("_Fyber_", true))
		{
			mSylarixVideoAd.addAdNetwork(
				new SylarixFyber(
					Settings.getProtectedString("gp_fyber_appid"),
					Settings.getProtectedString("gp_fyber_token")
				)
			);
		}

		if (canUseAdNetworks && prefs.getBoolean("_NexageVast_", true))
		{
			mSylarixVideoAd.addAdNetwork(
				new SylarixNexageVast()
			);
		}

		if (canUseAdNetworks && prefs.getBoolean("_AudienceNetwork_", true))
		{
			mSylarixVideoAd.addAdNetwork(new SylarixAudienceNetwork(Settings.getProtectedString("gp_audience_plcid")));
		}

        if (canUseAdNetworks && prefs.getBoolean("_AdMob_", true))
        {
            mSylarixVideoAd.addAdNetwork(new SylarixAdMob(
                    Settings.getProtectedString("gp_admob_appid"),
                    Settings.getProtectedString("gp_admob_unitid")
            ));
        }

        if (canUseAdNetworks && prefs.getBoolean("_Mobvista_", true))
        {
            mSylarixVideoAd.addAdNetwork(new SylarixMobvista(
                    Settings.getProtectedString("gp_mobvista_appid"),
                    Settings.getProtectedString("gp_mobvista_appkey"),
                    Settings.getProtectedString("gp_mobvista_unitid")
            ));
        }

		if (canUseAdNetworks && prefs.getBoolean("_SylarixVastWebview_", true))
		{
            // A supported web view is required as well as the flag.
            if (SylarixVideoAd.isVastWebViewSupportedCached(this))
            {
                mSylarixVideoAd.addAdNetwork(
                        new SylarixVastWebview()
                );
            }
		}

		AdInfoReceiver.RequestAdvertisingId();
		// A non-empty advertising id becomes both the advertising id and the unique device
		// identifier. An empty one leaves both as they were.
		AdInfoReceiver.runOrWaitAdvId(new AdInfoReceiver.AdInfoRunnable()
		{
			public void run(String advId, boolean limitTracking)
			{
				if (!TextUtils.isEmpty(advId))
				{
					Sylarix.setAdvertisingId(advId);
					Sylarix.setUniqueDeviceIdentifier(advId);
				}
			}
		});
		registerActivityLifecycleCallbacks(mSylarixVideoAd);

		if (prefs != null && prefs.getBoolean("_NativePushTokenListener_", true))
		{
			SylarixPushTokenListener.addListener(new NativeHelper());
		}

        if (prefs != null && prefs.getBoolean("_Swrve_", true))
        {
            registerActivityLifecycleCallbacks(new SylarixSwrve());
        }

		if (prefs != null && prefs.getBoolean("_MAT_", true))
		{
			// This second consumer of the same id gets the id with the limit-tracking flag, or the
			// Android id when none was delivered.
			AdInfoReceiver.runOrWaitAdvId(new AdInfoReceiver.AdInfoRunnable()
			{
				public void run(String advId, boolean limitTracking)
				{
					if (!TextUtils.isEmpty(advId))
					{
						TuneWrapper.setGoogleAdvertisingId(advId, limitTracking);
					}
					else
					{
						TuneWrapper.setAndroidId(Sylarix.getAndroidId());
					}
				}
			});

			TuneWrapper tune = TuneWrapper.getInstance();
			if (tune != null)
			{
				registerActivityLifecycleCallbacks(tune);
			}
		}
		else
		{
			// Turning the flag off disables the tracker rather than only skipping its setup.
			TuneWrapper.disable();
		}

		// Facebook and billing are created before super.onCreate. Billing must exist before the
		// attribution step below reads its public key.
		if (prefs != null && prefs.getBoolean("_Facebook_", true))
		{
			mFacebook = new Facebook();
			registerActivityLifecycleCallbacks(mFacebook);
			SylarixFacebook.init(mFacebook);
		}

		if (prefs != null && prefs.getBoolean("_Billing_", true))
		{
			mBilling = new GoogleBilling(this);
			mBilling.setup();
			SylarixBilling.init(mBilling);
		}

		super.onCreate(savedInstanceState);

		// Attribution needs a valid installer or a debug build as well as its flag; otherwise it
		// is disabled.
		if (prefs != null && prefs.getBoolean("_AppsFlyer_", true) && validInstaller)
		{
			String storePubKey = null;
			// The public key is passed only when billing exists and receipt validation is not
			// turned off. Otherwise null is set.
			if (mBilling != null && Sylarix.getPreferences().getBoolean("_AppsFlyerIAPValidation_", true))
			{
				storePubKey = mBilling.getPublicKey();
			}
			String gcmId = null;
			// The id is read when uninstall tracking is on but is handed to the tracker only under
			// _AppsFlyerPassGcmID_, which defaults to false unlike the other flags. Even so, a
			// non-null id still registers the tracker as a push-token listener.
			if (prefs.getBoolean("_AppsFlyerTrackUninstall_", true))
			{
				gcmId = getString(R.string.gpgs_app_id);
			}
			AppsFlyerWrapper appsFlyer = AppsFlyerWrapper.getInstance();
			if (appsFlyer != null)
			{
				appsFlyer.setStorePubKey(storePubKey);
				if (prefs.getBoolean("_AppsFlyerPassGcmID_", false))
				{
					appsFlyer.setGcmId(gcmId);
				}

				if (gcmId != null)
				{
					SylarixPushTokenListener.addListener(appsFlyer);
				}

				String pef_game_id = prefs.getString("GameID", "");
				boolean pef_game_reset = prefs.getBoolean("reset",false);
				// A stored game id that is not marked for reset becomes the user id, and the start
				// is not forced. An empty id or a reset flag of true forces the start instead.
				if (!TextUtils.isEmpty(pef_game_id) && !pef_game_reset)
				{
					appsFlyer.setNeedForceStartTracking(false);
					appsFlyer.setUserId(pef_game_id);
				}
				else
				{
					appsFlyer.setNeedForceStartTracking(true);
				}
			}
		}
		else
		{
			AppsFlyerWrapper.disable();
		}

		// When the store was missing at the start, every prefs-gated step above was skipped. It is
		// initialized here so that the game-center check below has a store to read.
		if (prefs == null)
		{
			Log.e(LOG_TAG, "Preferences is null, reinit after super.");
			Sylarix.initPreferences(this);
		}

		if (Sylarix.getPreferences().getBoolean("_GameCenter_", true))
		{
			mGameCenter = new GameCenter(this, 1);

			mGameCenter.setGamesApiOptions(Games.GamesOptions.builder().build());
			// Auto sign-in attempts default to 1. The client is then passed to its own setup and
			// handed to SylarixGameCenter.
			int attempts = Sylarix.getPreferences().getInt("GooglePlusAutoSignInAttempts", 1);
			mGameCenter.setMaxAutoSignInAttempts(attempts);
			mGameCenter.setup(mGameCenter);
			SylarixGameCenter.init(mGameCenter);
		}
		SylarixConversionTracker.retrieveDeeplink(this);

		// The registration service starts on every creation, whether or not any push listener was
		// added.
		this.startService(new Intent(this, GcmRegistrationIntentService.class));
	}
    @Override
    protected void onDestroy(){
        // Clearing the field makes a result that arrives after destruction skip the billing
        // handler.
        if (mBilling != null)
        {
            mBilling.dispose();
            mBilling = null;
        }
        super.onDestroy();
    }

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
		if (mGameCenter != null) {
			mGameCenter.onStart(this);
		}
	}

	@Override
	public void onStop() {
		// Game center is stopped before the base class, the reverse of the order in onStart.
		if (mGameCenter != null) {
			mGameCenter.onStop();
		}
		super.onStop();
	}
}
