/*
 * Static entry point that lazily starts the SDK once and hands out one shared async and one shared
 * sync billing service. The first non-test create call runs initSdk, which fills sdkContext and
 * billingContext; createBillingSpi and createConfigCache read both, so they must only run after
 * it. The test-mode branch skips initialisation and returns simulated services. Both service
 * fields are volatile because the releasers clear them outside the class lock, and a cleared field
 * makes the next create call build a fresh service.
 */
package com.solsalor.sdk;

import android.content.Context;

import com.solsalor.client.analytics.FlexionAnalytics;
import com.solsalor.client.analytics.event.SessionEvent;
import com.solsalor.client.context.AppComponents;
import com.solsalor.client.context.ClientContext;
import com.solsalor.client.gms.PlayServicesNotFoundException;
import com.solsalor.client.timeout.RateLimiter;
import com.solsalor.sdk.billing.BillingContext;
import com.solsalor.sdk.billing.BillingException;
import com.solsalor.sdk.billing.BillingServiceAsyncImpl;
import com.solsalor.sdk.billing.BillingServiceSyncImpl;
import com.solsalor.sdk.billing.FlexionBillingServiceAsync;
import com.solsalor.sdk.billing.FlexionBillingServiceSync;
import com.solsalor.sdk.billing.IBillingContext;
import com.solsalor.sdk.billing.NoOpSyncBillingService;
import com.solsalor.sdk.billing.ProxyBillingServiceProvider;
import com.solsalor.sdk.billing.ReleaseListener;
import com.solsalor.sdk.billing.TimeoutExecutor;
import com.solsalor.sdk.billing.UnavailableBillingServiceAsync;
import com.solsalor.sdk.billing.spi.BillingServiceProvider;
import com.solsalor.sdk.billing.spi.impl.BillingMediatorFactory;
import com.solsalor.sdk.test.billing.SimulatedFlexionBillingServiceAsync;
import com.solsalor.sdk.test.billing.SimulatedFlexionBillingServiceSync;
import com.solsalor.shared.ConfigKeys;
import com.solsalor.shared.FieldInjector;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.Registration;
import com.solsalor.shared.ClientType;
import com.solsalor.shared.memory.MemoryException;
import com.solsalor.shared.memory.values.ConfigValue;
import com.solsalor.shared.flow.SdkStartFlow;

import java.util.concurrent.TimeUnit;

public class Flexion {


	/**
	 * Holds application wide components.
	 */
    private static AppComponents sdkContext;

	/**
	 * Holds the BillingContext instance.
	 */
	private static IBillingContext billingContext;

	/**
	 * Holds an instance of {@link FlexionBillingServiceAsync}
	 */
	/*package*/ volatile static FlexionBillingServiceAsync asyncBillingService;

	/**
	 * Holds an instance of {@link FlexionBillingServiceSync}
	 */
	/*package*/ volatile static FlexionBillingServiceSync syncBillingService;

	/**
	 * Initialise SDK modules: AppComponents, BillingContext, SdkStart, shared config.
	 */
    private static void initSdk(Context context) {
		// Initialise application components
		sdkContext = ClientContext.getOrCreate(context);

		// Initialise BillingContext
		billingContext = BillingContext.createInstance(sdkContext);
		// The billing providers and the handlers of the server's billing answers get it from the registry
		sdkContext.getObjectRegistry().addProvider(new FieldInjector(billingContext));

		// Compose Flexion SDK params
		SdkStartFlow sdkStartFlow = new SdkStartFlow(ProductVersion.CURRENT, ClientType.FLEXION_SDK);
		sdkContext.getObjectRegistry().startFlow(sdkStartFlow);

		try {
			// If loading fails, sdkContext is reset to null so the next create call retries
			// initSdk. billingContext and the registry provider added above are not undone.
			sdkContext.getMemoryStore().ensureLoaded();
		} catch (MemoryException e) {
			e.printStackTrace();
			sdkContext.getAnalytics().logError("illegalStateException", "failed to read memory", "flexion");
			sdkContext = null;
			throw new IllegalStateException("Failed to read memory", e);
		}

		// The session is logged only once memory has loaded, because a load failure throws before
		// reaching here.
		trackSession();
	}

	/**
	 * Creates an instance of {@link BillingServiceProvider}
	 */
	private static BillingServiceProvider createBillingSpi() {
		// Reads caches from billingContext and components from sdkContext, so both must already be
		// set by initSdk.
		BillingMediatorFactory mediatorFactory = new BillingMediatorFactory(
				sdkContext.getObjectRegistry(),
				sdkContext.getComponentRegistry(),
				billingContext.getSdkAvailabilityCache(),
				billingContext.getCache(),
				sdkContext.getHttpConfig(),
				sdkContext.getSpiStore(),
				billingContext.getThirdPartyProvidedItemCache(),
				billingContext.getItemMappingCache(),
				sdkContext.getLoggerFactory());

		// The third argument, 5 * 60 * 1000 = 300000 ms (five minutes), is the default timeout
		// passed to the preference lookup. The result sets the rate limiter's window.
		long timeoutMs = sdkContext.getPreferenceService().getTimeout(TimeUnit.MILLISECONDS, 5 * 60 * 1000);
		RateLimiter rateLimiter = new RateLimiter(timeoutMs);

		return new ProxyBillingServiceProvider(
				mediatorFactory,
                sdkContext.getHttpConfig(),
                sdkContext.getComponentRegistry(),
                sdkContext.getSunshineSettings(),
                sdkContext.getLocalStore(),
                rateLimiter);
	}

	/**
	 * Test mode, on when the system property "flexion.testMode" is "true": the SDK's simulated
	 * billing server answers from assets/flexion.xml in place of the Flexion billing server.
	 */
	private static boolean isTestMode() {
		return Boolean.getBoolean("flexion.testMode");
	}

	/**
	 * Creates an instance of {@link FlexionBillingServiceAsync}
	 */
	public static synchronized FlexionBillingServiceAsync createBillingService(Context context) {
		// The null check runs before the test-mode check, so even the simulated service needs a
		// non-null context.
		if (context == null) {
			throw new IllegalStateException("Context must not be null");
		}
		if (isTestMode()) {
			// Test mode keeps a single simulated instance. Its dispose override clears the field
			// through the releaser, which does so only if this object is still the current one.
			if (asyncBillingService == null) {
				asyncBillingService = new SimulatedFlexionBillingServiceAsync(context) {
					@Override
					public void dispose() {
						super.dispose();
						new AsyncBillingServiceReleaser().release(this);
					}
				};
			}
			return asyncBillingService;
		}
		// Is SDK initialised?
		if (sdkContext == null) {
			// Initialisation happens only on the first call, or again after a failed memory load.
			// Its IllegalStateException propagates to the caller, leaving asyncBillingService
			// unchanged.
			initSdk(context);
		}
		if (asyncBillingService == null) {
			try {
				BillingServiceProvider serviceProvider = createBillingSpi();
				TimeoutExecutor configCache = createConfigCache();
				ReleaseListener<FlexionBillingServiceAsync> listener = new AsyncBillingServiceReleaser();

				// The releaser is passed to the service along with the shared context, the timeout
				// executor and the proxy provider.
				asyncBillingService = new BillingServiceAsyncImpl(
						sdkContext, listener, configCache, serviceProvider);
			}
			catch (BillingException e) {
				// On BillingException the fallback UnavailableBillingServiceAsync is stored in the
				// field. Later calls return it instead of retrying, until it is released.
				e.printStackTrace();
				asyncBillingService = new UnavailableBillingServiceAsync();
			}
		}
		return asyncBillingService;
	}

	/**
	 * Creates an instance of {@link FlexionBillingServiceSync}
	 */
	public static synchronized FlexionBillingServiceSync createSyncBillingService(Context context) {
		if (context == null) {
			throw new IllegalStateException("Context must not be null");
		}
		// Mirrors the async path with the sync service field. It shares the same sdkContext, so
		// whichever create method runs first performs initSdk.
		if (isTestMode()) {
			if (syncBillingService == null) {
				syncBillingService = new SimulatedFlexionBillingServiceSync(context) {
					@Override
					public void dispose() {
						super.dispose();
						new SyncBillingServiceReleaser().release(this);
					}
				};
			}
			return syncBillingService;
		}
		// Is SDK initialised?
		if (sdkContext == null) {
			initSdk(context);
		}
		if (syncBillingService == null) {
			try {
				BillingServiceProvider serviceProvider = createBillingSpi();
				TimeoutExecutor configCache = createConfigCache();
				ReleaseListener<FlexionBillingServiceSync> listener = new SyncBillingServiceReleaser();

				syncBillingService = new BillingServiceSyncImpl(
						sdkContext, listener, configCache, serviceProvider);
			}
			catch (BillingException e) {
				e.printStackTrace();
				// NoOpSyncBillingService is the sync fallback. It stays cached in the field just
				// like the async one.
				syncBillingService = new NoOpSyncBillingService();
			}
		}
		return syncBillingService;
	}

	/**
	 * Creates a {@link TimeoutExecutor}
	 * @return TimeoutExecutor
	 */
	private static TimeoutExecutor createConfigCache() {
		TimeoutExecutor configCache = new TimeoutExecutor();

		// The stored BILLING_TIMEOUT value overrides the executor's timeout only when present.
		// Otherwise the executor keeps whatever timeout it was constructed with.
		ConfigValue timeoutConfig = sdkContext.getMemoryStore()
				.getConfigValue(ConfigKeys.BILLING_TIMEOUT);
		if (timeoutConfig != null) {
			configCache.setTimeoutMs(timeoutConfig.getValue().intValue());
		}

		return configCache;
	}

	/**
	 * Logs a session start and immediately marks the end of the session.
	 */
	private static void trackSession() {
		FlexionAnalytics analytics = sdkContext.getAnalytics();
		// startSession and endSession bracket a single SessionEvent, so each initialisation
		// records one session.
		analytics.startSession(sdkContext.getContext());
		Registration registration = sdkContext.getObjectRegistry().getRegistration();
		try {
			// The Play Services version code is attached to the event. When Play Services is not
			// found, -1 is logged in its place.
			int sunshineSchemaVersion = sdkContext.getPlayServicesVersion().getVersionCode();
			analytics.log(new SessionEvent(registration, sunshineSchemaVersion));
		}
		catch (PlayServicesNotFoundException e) {
			analytics.log(new SessionEvent(registration, -1));
		}
		analytics.endSession(sdkContext.getContext());
	}

	/**
	 * Gets an existing instance of {@link FlexionBillingServiceAsync}
	 * @return FlexionBillingServiceAsync
	 */
	public static synchronized FlexionBillingServiceAsync getBillingServiceInstance() {
		// Getters never create a service. They throw until a create call succeeds, and again once
		// a disposed service has cleared the field.
		if (asyncBillingService == null) {
			throw new IllegalStateException("You must call createBillingService before this operation");
		}
		return asyncBillingService;
	}

	/**
	 * Gets an existing instance of {@link FlexionBillingServiceSync}
	 */
	public static synchronized FlexionBillingServiceSync getSyncBillingServiceInstance() {
		// Same contract as the async getter, checked against the sync field only, which is cleared
		// by its own releaser.
		if (syncBillingService == null) {
			throw new IllegalStateException("You must call createSyncBillingService before this operation");
		}
		return syncBillingService;
	}
}
