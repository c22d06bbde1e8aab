/*
 * Holds one shared set of client components and acts as the service locator that hands them out. A
 * single static instance is built by getOrCreate, and later calls only swap its context;
 * getInstance throws until that first call. The constructor stores the application context,
 * derives the encryptor, creates the object registry and fills it with message handlers and value
 * providers, then builds its logger. Most getters are synchronized and build their component on
 * first use, caching it in a field. Components pull their dependencies through other getters, so
 * one call can build a chain of them, for example getHttpClient, then getRequestExecutor, then
 * getMemoryStore, then getDeviceInfoSource, then getPermissions.
 */
package com.solsalor.client.context;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.solsalor.client.analytics.FlexionAnalytics;
import com.solsalor.client.compat.api.clipboard.ClipboardManager;
import com.solsalor.client.compat.api.permission.PermissionService;
import com.solsalor.client.compat.impl.clipboard.ClipboardManagerProvider;
import com.solsalor.client.compat.impl.permission.PermissionServiceProvider;
import com.solsalor.client.config.ConfigProxyFactory;
import com.solsalor.client.timeout.ConfigTimeoutProvider;
import com.solsalor.client.timeout.TimeoutProvider;
import com.solsalor.client.config.legacy.LegacyConfig;
import com.solsalor.client.context.handler.LocalCommandHandler;
import com.solsalor.client.context.handler.LocalLookupHandler;
import com.solsalor.client.context.handler.LocalNotificationHandler;
import com.solsalor.client.context.handler.LocalPromptHandler;
import com.solsalor.client.context.handler.LocalQueryHandler;
import com.solsalor.client.context.handler.LocalSubmissionHandler;
import com.solsalor.client.context.handler.LocalUpdateHandler;
import com.solsalor.client.crypto.BillingSecurity;
import com.solsalor.client.crypto.RsaSigner;
import com.solsalor.client.crypto.SecureBillingHelper;
import com.solsalor.client.http.DefaultHttpClient;
import com.solsalor.client.http.DefaultHttpConfig;
import com.solsalor.client.http.HttpClient;
import com.solsalor.client.http.HttpConfig;
import com.solsalor.client.logging.DefaultLoggerFactory;
import com.solsalor.client.logging.Logger2;
import com.solsalor.client.logging.LoggerFactory;
import com.solsalor.client.network.ActionService;
import com.solsalor.client.network.DefaultTransportFactory;
import com.solsalor.client.network.EndpointConfig;
import com.solsalor.client.network.security.DeviceKeys;
import com.solsalor.client.gms.PlayServicesVersion;
import com.solsalor.client.signature.DefaultSignatureChecker;
import com.solsalor.client.signature.SignatureChecker;
import com.solsalor.client.signature.SignatureRequestHandler;
import com.solsalor.client.spi.ComponentRegistryValueProvider;
import com.solsalor.client.spi.DefaultServiceLoader;
import com.solsalor.client.spi.FactoryRegistry;
import com.solsalor.client.spi.FallbackServiceLoader;
import com.solsalor.client.spi.GeneratedProviderSource;
import com.solsalor.client.spi.GeneratedServiceProviderMap;
import com.solsalor.client.spi.ProviderServiceLoader;
import com.solsalor.client.spi.SpiServiceLoader;
import com.solsalor.client.spi.SpiStore;
import com.solsalor.client.spi.UserServiceLocator;
import com.solsalor.client.sunshine.DefaultSunshineServices;
import com.solsalor.client.sunshine.FlowId;
import com.solsalor.client.sunshine.SunshineContext;
import com.solsalor.client.sunshine.controller.FlowController;
import com.solsalor.client.sunshine.controller.FlowManager;
import com.solsalor.client.sunshine.di.CompositeServiceLocator;
import com.solsalor.client.sunshine.di.FlowServiceLocator;
import com.solsalor.client.sunshine.di.ServiceComponentFactory;
import com.solsalor.client.sunshine.endpoint.SunshineCommandHandler;
import com.solsalor.client.sunshine.endpoint.SunshineNotificationHandler;
import com.solsalor.client.sunshine.endpoint.SunshineQueryHandler;
import com.solsalor.client.sunshine.module.ClientModuleService;
import com.solsalor.client.sunshine.module.DefaultClientModuleService;
import com.solsalor.client.sunshine.module.DefaultModuleConfig;
import com.solsalor.client.sunshine.module.DefaultModuleConfigProvider;
import com.solsalor.client.sunshine.module.DefaultModuleEntry;
import com.solsalor.client.sunshine.module.ModuleConfigProvider;
import com.solsalor.client.sunshine.module.ModuleEntry;
import com.solsalor.client.sunshine.state.StateHandler;
import com.solsalor.client.sunshine.store.SettingsStore;
import com.solsalor.client.sunshine.ui.FallbackSkin;
import com.solsalor.client.sunshine.ui.Navigator;
import com.solsalor.client.sunshine.ui.SkinProvider;
import com.solsalor.client.sunshine.ui.SunshineConfig;
import com.solsalor.client.sunshine.ui.SunshineConfigDefaults;
import com.solsalor.client.sunshine.ui.action.RowAction;
import com.solsalor.client.sunshine.ui.menu.DefaultMenuService;
import com.solsalor.client.sunshine.ui.menu.MenuService;
import com.solsalor.shared.ClientType;
import com.solsalor.shared.MessageKeys;
import com.solsalor.shared.ObjectRegistry;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.RegistryProvider;
import com.solsalor.shared.event.RemoteEvent;
import com.solsalor.shared.flow.ObjectRegistries;
import com.solsalor.shared.flow.ProductInfoProvider;
import com.solsalor.shared.flow.local.LocalCommand;
import com.solsalor.shared.flow.local.LocalLookup;
import com.solsalor.shared.flow.local.LocalNotification;
import com.solsalor.shared.flow.local.LocalPrompt;
import com.solsalor.shared.flow.local.LocalQuery;
import com.solsalor.shared.flow.local.LocalSubmission;
import com.solsalor.shared.flow.local.LocalUpdate;
import com.solsalor.shared.flow.remote.RemoteCommand;
import com.solsalor.shared.flow.remote.RemoteLookup;
import com.solsalor.shared.flow.remote.RemoteNotification;
import com.solsalor.shared.flow.remote.RemoteQuery;
import com.solsalor.shared.flow.remote.RemoteSubmission;
import com.solsalor.shared.flow.remote.RemoteUpdate;
import com.solsalor.shared.signature.RemoteSignatureRequest;
import com.solsalor.shared.signature.SignatureRequest;
import com.solsalor.shared.info.ClientInfo;
import com.solsalor.shared.info.DeviceDetails;
import com.solsalor.client.context.MemoryStore;
import com.solsalor.shared.memory.MemoryException;
import com.solsalor.shared.store.SharedDeviceInfoProvider;
import com.solsalor.shared.memory.crypto.Encryptor;
import com.solsalor.shared.sunshine.interstitial.InterstitialRequest;
import com.solsalor.shared.sunshine.message.SunshineCommand;
import com.solsalor.shared.sunshine.message.SunshineNotification;
import com.solsalor.shared.sunshine.message.SunshineQuery;
import com.solsalor.shared.sunshine.message.SunshineRemoteRequest;
import com.solsalor.util.LogTag;
import com.solsalor.util.di.InstanceProvider;
import com.solsalor.util.di.Provider;
import com.solsalor.util.di.ServiceLocator;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Implements both AppComponents and ServiceLocator, and passes itself into many of the components
 * it builds, such as ActionFactory, DefaultHttpClient, SettingsProvider and several value
 * providers, so those components reach other services back through this object.
 */
public class ClientContext implements AppComponents, ServiceLocator {

    /**
     * Assigned only by getOrCreate and read by getInstance and isCreated; getSunshineEndpoints
     * casts it to ServiceLocator, which holds because the only value ever assigned is a
     * ClientContext.
     */
    protected static AppComponents instance;

    private CodeProvider codeSource;
    private MessageDispatcher threadPoster;
    private ActionFactory actionFactory;
    private DefaultHttpClient httpClient;
    private SpiStore spiStore;
    private ModuleConfigProvider moduleProvider;
    private SignatureChecker signatureChecker;
    private SslContextProvider sslContextProvider;
    private Activity activity;
    /**
     * Always an application context: both setContext and setActivity store getApplicationContext()
     * of what they receive, never the activity itself.
     */
    private Context context;
    private MemoryStore memoryStore;
    /**
     * Has no public getter; the single ActionService built here is shared by ActionFactory and
     * DefaultHttpClient.
     */
    private ActionService requestExecutor;
    private DeviceDetails deviceInfo;
    private FileStorage fileStorage;
    private DeviceInfoSource deviceInfoSource;
    private HttpConfig httpConfig;
    private ObjectRegistry objectRegistry;
    private FlexionAnalytics analytics;
    private PlayServicesVersion playServicesVersion;
    private ProviderServiceLoader spiServiceLoader;
    private SunshineConfig sunshineConfig;
    private FlowId sunshineSettings;
    private DefaultSunshineServices stateMachine;
    private FlowManager endpointResolver;
    private ClientModuleService moduleHelper;
    private IntentInfo intentInfo;
    private SettingsStore settingsStore;
    private MenuService menuService;
    private FactoryRegistry spiBridge;
    private PermissionService permissionService;
    private LoggerFactory loggerFactory;
    private BillingSecurity localStore;
    /**
     * Built once in the constructor and shared by MemoryStore and GeneratedProviderSource, so it
     * has to exist before getMemoryStore or getComponentRegistry first runs.
     */
    private Encryptor encryptor;
    /**
     * Assigned as the last constructor step, after registerHandlers has already built many
     * components; getActivity logs through it.
     */
    private Logger2 logger;
    private Navigator navigator;

    /**
     * The order matters: getContext throws until setContext has run, and registerHandlers reaches
     * getMemoryStore through getActionFactory and getRequestExecutor, and getComponentRegistry
     * through its providers, and both of those read the encryptor.
     */
    protected ClientContext(Context context) {
        setContext(context);
        // The key is derived from the context passed in, which may be an activity, not from the
        // stored application context.
        encryptor = new Encryptor(DeviceKeys.derive(context));
        ObjectRegistry objectRegistry = getObjectRegistry();
        registerHandlers(objectRegistry);
        logger = getLoggerFactory().createLogger(LogTag.COMMON.getTag(ClientContext.class));
    }

    /**
     * The first call opens the memory store, which loads and persists it, and asks the SSL
     * provider for its context once, so both happen during construction through registerHandlers.
     */
    private synchronized ActionService getRequestExecutor() {
        if (requestExecutor == null) {
            requestExecutor = new ActionService(new EndpointConfig(getMemoryStore()), getObjectRegistry(), new DefaultTransportFactory(), getSslContextProvider().getSslContext());
        }
        return requestExecutor;
    }

    private synchronized SslContextProvider getSslContextProvider() {
        if (sslContextProvider == null) {
            // The SSL context comes from a factory built over the cached file storage;
            // getRequestExecutor reads it only once, when the executor is created.
            sslContextProvider = new SslContextFactory(getFileStorage());
        }
        return sslContextProvider;
    }

    /**
     * Final. getSignatureVerifier hands out this same cached checker.
     */
    @Override
    public final synchronized SignatureChecker getSignatureChecker() {
        if (signatureChecker == null) {
            Logger2 checkerLogger = getLoggerFactory().createLogger(LogTag.COMMON.getTag(SignatureChecker.class));
            // The checker is built from the cached intent info and HTTP config, so those are
            // created on the first call if they do not exist yet.
            signatureChecker = new DefaultSignatureChecker(checkerLogger, getIntentInfo(), getHttpConfig());
        }
        return signatureChecker;
    }

    /**
     * Builds a new SettingsProvider over this context on each call; registerHandlers uses it only
     * for the signature request handler.
     */
    private InstanceProvider createInstanceProvider() {
        return new SettingsProvider(this);
    }

    /**
     * The first call runs the whole constructor. Later calls keep the existing instance, run no
     * handler registration again, and only replace the context; if the new context is an Activity
     * it also becomes the current activity.
     */
    public static synchronized AppComponents getOrCreate(Context context) {
        if (instance != null) {
            instance.setContext(context);
        } else {
            instance = new ClientContext(context);
        }
        return instance;
    }

    // Registers the handler of each flow message type, then the value providers of this context.
    private void registerHandlers(ObjectRegistry objectRegistry) {
        // Assigns the field through getActionFactory, so the action factory and its shared request
        // executor exist before any remote handler is created.
        actionFactory = getActionFactory();
        // The ten remote message keys, from REMOTE_QUERY to REMOTE_SUBMISSION, each call
        // createRemoteHandler once, while local and Sunshine keys get their own handler classes.
        objectRegistry.register(MessageKeys.REMOTE_QUERY, RemoteQuery.class, actionFactory.createRemoteHandler());
        objectRegistry.register(MessageKeys.LOCAL_QUERY, LocalQuery.class, new LocalQueryHandler());
        objectRegistry.register(MessageKeys.LOCAL_COMMAND, LocalCommand.class, new LocalCommandHandler());
        objectRegistry.register(MessageKeys.LOCAL_NOTIFICATION, LocalNotification.class, new LocalNotificationHandler());
        objectRegistry.register(MessageKeys.LOCAL_UPDATE, LocalUpdate.class, new LocalUpdateHandler());
        objectRegistry.register(MessageKeys.REMOTE_COMMAND, RemoteCommand.class, actionFactory.createRemoteHandler());
        objectRegistry.register(MessageKeys.LOCAL_LOOKUP, LocalLookup.class, new LocalLookupHandler());
        objectRegistry.register(MessageKeys.INTERSTITIAL, InterstitialRequest.class, actionFactory.createRemoteHandler());
        objectRegistry.register(MessageKeys.SUNSHINE_QUERY, SunshineQuery.class, new SunshineQueryHandler());
        objectRegistry.register(MessageKeys.SUNSHINE_COMMAND, SunshineCommand.class, new SunshineCommandHandler());
        objectRegistry.register(MessageKeys.REMOTE_EVENT, RemoteEvent.class, actionFactory.createRemoteHandler());
        objectRegistry.register(MessageKeys.SUNSHINE_REMOTE_REQUEST, SunshineRemoteRequest.class, actionFactory.createRemoteHandler());
        objectRegistry.register(MessageKeys.SUNSHINE_NOTIFICATION, SunshineNotification.class, new SunshineNotificationHandler());
        objectRegistry.register(MessageKeys.REMOTE_NOTIFICATION, RemoteNotification.class, actionFactory.createRemoteHandler());
        objectRegistry.register(MessageKeys.REMOTE_UPDATE, RemoteUpdate.class, actionFactory.createRemoteHandler());
        objectRegistry.register(MessageKeys.LOCAL_SUBMISSION, LocalSubmission.class, new LocalSubmissionHandler());
        objectRegistry.register(MessageKeys.REMOTE_SIGNATURE_REQUEST, RemoteSignatureRequest.class, actionFactory.createRemoteHandler());
        // The only handler given access to this context, through a SettingsProvider.
        objectRegistry.register(MessageKeys.SIGNATURE_REQUEST, SignatureRequest.class, new SignatureRequestHandler(createInstanceProvider()));
        objectRegistry.register(MessageKeys.LOCAL_PROMPT, LocalPrompt.class, new LocalPromptHandler());
        objectRegistry.register(MessageKeys.REMOTE_LOOKUP, RemoteLookup.class, actionFactory.createRemoteHandler());
        objectRegistry.register(MessageKeys.REMOTE_SUBMISSION, RemoteSubmission.class, actionFactory.createRemoteHandler());
        // Value providers are added only after every message handler has been registered.
        objectRegistry.addProvider(new ContextValueProvider(this));
        objectRegistry.addProvider(new RegistryProvider(objectRegistry));
        objectRegistry.addProvider(new ComponentValueProvider(this));
        // Both this provider and SharedDeviceInfoProvider below receive the same cached
        // DeviceDetails object.
        objectRegistry.addProvider(new DeviceInfoValueProvider(getDeviceInfo()));
        objectRegistry.addProvider(new DeviceInfoInjector(getDeviceInfoSource()));
        objectRegistry.addProvider(new SharedDeviceInfoProvider(getDeviceInfo()));
        objectRegistry.addProvider(new ComponentRegistryValueProvider(getComponentRegistry()));
        objectRegistry.addProvider(new ServicesInjector(getSettingsStore()));
        // Registers the product version as ProductVersion.CURRENT and the client type as
        // ClientType.FLEXION_SDK.
        objectRegistry.addProvider(new ProductInfoProvider(ProductVersion.CURRENT, ClientType.FLEXION_SDK));
    }

    /**
     * Never creates the context; callers that may run first should use getOrCreate or check
     * isCreated.
     */
    public static synchronized AppComponents getInstance() {
        if (instance != null) {
            return instance;
        } else {
            throw new IllegalStateException("Client Context does not exist!");
        }
    }

    public static synchronized boolean isCreated() {
        return instance != null;
    }

    @Override
    @Provider
    public synchronized ClientInfo getClientInfo() {
        // Not cached: each call reads the entry "flexionClientInfo" of "android-client-shared"
        // from the settings store again and casts it to ClientInfo.
        return (ClientInfo) getSettingsStore().get("android-client-shared", ClientInfo.class, "flexionClientInfo");
    }

    @Override
    @Provider
    public synchronized MenuService getMenuService() {
        if (menuService == null) {
            // The menu type is chosen once, on the first call, from the registry's client type:
            // CHARON gives a RowAction bound to "burger-menu", anything else a DefaultMenuService.
            // Both paths build the flow controller through getSunshineEndpoints.
            if (ClientType.CHARON.equals(getObjectRegistry().getProductInfo().getClientType())) {
                menuService = new RowAction(getSunshineEndpoints(), getSunshineServices(), "burger-menu");
            } else {
                menuService = new DefaultMenuService(getSunshineSettings(), getSunshineEndpoints(), getSunshineServices());
            }
        }
        return menuService;
    }

    @Override
    @Provider
    public synchronized Navigator getNavigator() {
        if (navigator == null) {
            navigator = new Navigator();
        }
        return navigator;
    }

    @Override
    @Provider
    public synchronized FactoryRegistry getSpiBridge() {
        if (spiBridge == null) {
            // The same FactoryRegistry is passed to the SpiServiceLoader in getComponentRegistry.
            spiBridge = new FactoryRegistry();
        }
        return spiBridge;
    }

    @Override
    @Provider
    public synchronized PermissionService getPermissions() {
        if (permissionService == null) {
            // The implementation is picked from Build.VERSION.SDK_INT on the first call and then
            // cached; getDeviceInfoSource depends on it.
            permissionService = new PermissionServiceProvider().get(getContext(), Build.VERSION.SDK_INT);
        }
        return permissionService;
    }

    @Override
    @Provider
    public synchronized LoggerFactory getLoggerFactory() {
        if (loggerFactory == null) {
            loggerFactory = new DefaultLoggerFactory();
        }
        return loggerFactory;
    }

    @Override
    @Provider
    public synchronized BillingSecurity getLocalStore() {
        if (localStore == null) {
            // Combines the cached memory store and HTTP config with a new RsaSigner, built once.
            localStore = new SecureBillingHelper(getMemoryStore(), getHttpConfig(), new RsaSigner());
        }
        return localStore;
    }

    @Override
    @Provider
    public ClipboardManager getClipboard() {
        // Not synchronized and not cached: each call creates a provider and picks a clipboard for
        // the current SDK level.
        return new ClipboardManagerProvider().get(getContext(), Build.VERSION.SDK_INT);
    }

    @Override
    @Provider
    public synchronized CodeProvider getCodeSource() {
        if (codeSource == null) {
            codeSource = new DefaultCodeSource();
        }
        return codeSource;
    }

    @Override
    @Provider
    public synchronized MessageDispatcher getThreadPoster() {
        if (threadPoster == null) {
            threadPoster = new DefaultThreadPoster();
        }
        return threadPoster;
    }

    @Override
    @Provider
    public synchronized SpiStore getSpiStore() {
        if (spiStore == null) {
            // Shares the component registry, HTTP config and FlowId with the rest of the context
            // rather than building its own.
            spiStore = new SpiStore(getComponentRegistry(), getHttpConfig(), getSunshineSettings());
        }
        return spiStore;
    }

    @Override
    @Provider
    public SignatureChecker getSignatureVerifier() {
        return getSignatureChecker();
    }

    @Override
    @Provider
    public TimeoutProvider getPreferenceService() {
        // Returns a new ConfigTimeoutProvider each call, all reading the one cached settings
        // store.
        return new ConfigTimeoutProvider(getSettingsStore());
    }

    @Override
    public synchronized Activity getActivity() {
        // Throws when no activity is set; getApplicationContext depends on this exception to fall
        // back to the application context.
        if (activity != null) {
            logger.debug("Current activity: " + activity.getClass().getSimpleName());
            return activity;
        } else {
            throw new IllegalStateException("No activity in context!");
        }
    }

    @Override
    public FlowServiceLocator getModule(String moduleName) {
        // Each call creates a new locator, and the module is attached before it is returned.
        CompositeServiceLocator locator = new CompositeServiceLocator(this);
        // The module config is fetched by name on every call; module.configure then receives a
        // fresh CompositeServiceLocator over this context.
        FlowServiceLocator module = getModuleService().getModuleConfig(moduleName);
        module.configure(locator, this);
        return module;
    }

    @Override
    public synchronized void setActivity(Activity activity) {
        this.activity = activity;
        // The activity must not be null, because its application context is read at once and
        // replaces the stored context.
        this.context = this.activity.getApplicationContext();
    }

    @Override
    @Provider
    public synchronized Context getContext() {
        if (context != null) {
            return context;
        } else {
            throw new IllegalStateException("No application context in context!");
        }
    }

    @Override
    public synchronized void setContext(Context context) {
        // The activity is only replaced when an Activity is passed, so passing an application
        // context keeps the previous activity.
        this.context = context.getApplicationContext();
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

    // The current activity if there is one, else the application context.
    @Override
    public synchronized Context getApplicationContext() {
        // With no activity set, getContext is used; if that is also unset, its
        // IllegalStateException reaches the caller.
        Context result;
        try {
            result = getActivity();
        } catch (IllegalStateException e) {
            result = getContext();
        }
        return result;
    }

    @Override
    public String getPackageName() {
        // Reads the field directly instead of going through getContext, so it skips that method's
        // check and its lock.
        return context.getPackageName();
    }

    @Override
    @Provider
    public synchronized MemoryStore getMemoryStore() {
        if (memoryStore == null) {
            // These three values come from the device info collector, which the permission service
            // backs; the device name comes from DeviceDetails instead.
            boolean rootedDevice = getDeviceInfoSource().isRooted();
            String deviceIdentifier = getDeviceInfoSource().getDeviceIdentifier();
            String deviceName = getDeviceInfo().getDevice();
            String platformVersion = getDeviceInfoSource().getPlatformVersion();

            BluetoothIdStore sessionInfo = new BluetoothIdStore(rootedDevice, deviceIdentifier, deviceName, platformVersion);
            // The store is bound to the encryptor, the file storage and the package name, and
            // encodes values through a SetCodec over the object registry.
            memoryStore = new MemoryStore(encryptor, new SetCodec(getObjectRegistry()), getFileStorage(), getPackageName(), sessionInfo, getLoggerFactory());

            // The store is loaded and persisted right after it is built. A failed load or persist
            // is only logged; the store stays cached and is still returned.
            try {
                memoryStore.ensureLoaded();
                memoryStore.persist();
            } catch (MemoryException e) {
                getLoggerFactory().createLogger(LogTag.COMMON.getTag(ClientContext.class)).error("Unable to persist memory", e);
            }
        }
        return memoryStore;
    }

    @Override
    @Provider
    public synchronized DeviceDetails getDeviceInfo() {
        if (deviceInfo == null) {
            // Built from the stored application context; shared by getMemoryStore and two registry
            // value providers.
            deviceInfo = new AndroidDeviceInfo(getContext());
        }
        return deviceInfo;
    }

    @Override
    @Provider
    public synchronized FileStorage getFileStorage() {
        if (fileStorage == null) {
            fileStorage = new AndroidFileStorage(getContext());
        }
        return fileStorage;
    }

    @Override
    @Provider
    public synchronized DeviceInfoSource getDeviceInfoSource() {
        if (deviceInfoSource == null) {
            // Requires the permission service, so getPermissions runs first on the first call.
            deviceInfoSource = new DeviceInfoCollector(getPermissions(), getContext());
        }
        return deviceInfoSource;
    }

    @Override
    @Provider
    public synchronized HttpConfig getHttpConfig() {
        if (httpConfig == null) {
            // Gets a new ClientLegacyConfig from getLegacyConfig, built on the first call and then
            // cached inside this config.
            httpConfig = new DefaultHttpConfig(getObjectRegistry(), getLegacyConfig());
        }
        return httpConfig;
    }

    @Override
    @Provider
    public synchronized HttpClient getHttpClient() {
        if (httpClient == null) {
            // Reuses the request executor that ActionFactory also holds, so both send through one
            // ActionService.
            httpClient = new DefaultHttpClient(getRequestExecutor(), getObjectRegistry(), this);
        }
        return httpClient;
    }

    @Override
    @Provider
    public synchronized ActionFactory getActionFactory() {
        if (actionFactory == null) {
            // First called from registerHandlers in the constructor, so the field is already set
            // before any outside caller arrives.
            actionFactory = new ActionFactory(getRequestExecutor(), this);
        }
        return actionFactory;
    }

    @Override
    @Provider
    public synchronized ObjectRegistry getObjectRegistry() {
        if (objectRegistry == null) {
            // Created on the first call, which happens inside the constructor before handlers are
            // registered.
            objectRegistry = ObjectRegistries.create();
        }
        return objectRegistry;
    }

    @Override
    @Provider
    public synchronized FlexionAnalytics getAnalytics() {
        if (analytics == null) {
            // Built from the stored application context and the component registry.
            analytics = new FlexionAnalytics(getContext(), getComponentRegistry());
        }
        return analytics;
    }

    @Override
    @Provider
    public synchronized PlayServicesVersion getPlayServicesVersion() {
        if (playServicesVersion == null) {
            playServicesVersion = new PlayServicesVersion(getContext());
        }
        return playServicesVersion;
    }

    @Override
    @Provider
    public synchronized ProviderServiceLoader getComponentRegistry() {
        if (spiServiceLoader == null) {
            // Provider data is read through the generated provider map, the package name and the
            // shared encryptor.
            GeneratedProviderSource moduleResourceLoader = new GeneratedProviderSource(new GeneratedServiceProviderMap(), getPackageName(), encryptor);
            UserServiceLocator providerCreationStrategy = new UserServiceLocator(this);
            // User-defined services are looked up through this context, wrapped first in a
            // CompositeServiceLocator and then in a ServiceComponentFactory.
            ServiceComponentFactory decorator = new ServiceComponentFactory(new CompositeServiceLocator(providerCreationStrategy));
            // DefaultServiceLoader is the first argument and the SPI loader over the generated
            // providers and the FactoryRegistry is the second.
            spiServiceLoader = new FallbackServiceLoader(new DefaultServiceLoader(), new SpiServiceLoader(moduleResourceLoader, getSpiBridge(), decorator));
        }
        return spiServiceLoader;
    }

    @Override
    @Provider
    public synchronized SunshineConfig getSunshineConfig() {
        if (sunshineConfig == null) {
            // The config is a proxy built from SunshineConfigDefaults for the SunshineConfig
            // interface, with this context passed in.
            sunshineConfig = (SunshineConfig) ConfigProxyFactory.create(new SunshineConfigDefaults(), SunshineConfig.class, this);
        }
        return sunshineConfig;
    }

    @Override
    @Provider
    public synchronized FlowId getSunshineSettings() {
        if (sunshineSettings == null) {
            // One FlowId is shared by SpiStore, DefaultMenuService and the SunshineContext built
            // in getSunshineEndpoints.
            sunshineSettings = new FlowId();
        }
        return sunshineSettings;
    }

    @Override
    @Provider
    public LegacyConfig getLegacyConfig() {
        // Not cached: each call creates a new ClientLegacyConfig over this context.
        return new ClientLegacyConfig(this);
    }

    @Override
    @Provider
    public synchronized StateHandler getSunshineServices() {
        if (stateMachine == null) {
            // initialize runs only on the first call, right after construction; later calls return
            // the same object without running it again.
            stateMachine = new DefaultSunshineServices(getThreadPoster());
            stateMachine.initialize();
        }
        return stateMachine;
    }

    @Override
    @Provider
    public synchronized FlowManager getSunshineEndpoints() {
        if (endpointResolver == null) {
            // SunshineContext receives the static instance in both its service locator and
            // AppComponents roles, plus the same cached state handler passed twice. The init call
            // below first builds the module provider, which creates the memory store, skins and
            // module entries.
            endpointResolver = new FlowController(getSunshineServices(), new SunshineContext((ServiceLocator) instance, instance, getSunshineSettings(), getSunshineServices()));
            // The flows start from the modules known here; a module config ticket from the server
            // initialises them again with its configs.
            endpointResolver.init(getModuleProvider().getRawConfigs(), getModuleService().getStartupQueue());
        }
        return endpointResolver;
    }

    @Override
    @Provider
    public synchronized ModuleConfigProvider getModuleProvider() {
        // Builds one entry per module name. Each entry gets a skin bound to one shared
        // SkinProvider, an empty properties map and a freshly created module. Unlike
        // getModule, these modules are not attached here. An empty name set gives a provider with
        // no entries.
        if (moduleProvider == null) {
            // One SkinProvider over the memory store and file storage is shared by the fallback
            // skins of all modules.
            SkinProvider creator = new SkinProvider(getMemoryStore(), getFileStorage());
            ClientModuleService moduleHelper = getModuleService();
            Set<String> moduleNames = moduleHelper.getModuleIds();
            Map<String, ModuleEntry> configs = new HashMap<String, ModuleEntry>();
            for (String name : moduleNames) {
                DefaultModuleConfig properties = new DefaultModuleConfig(name, FallbackSkin.of(name, creator), Collections.emptyMap());
                // Each entry holds the module name, its flow from getFlow and the properties
                // above; getModuleConfig builds a separate module for each entry.
                configs.put(name, new DefaultModuleEntry(name, moduleHelper.getFlow(name), properties, moduleHelper.getModuleConfig(name)));
            }
            // The name set is read only once, so module ids added to the service after this call
            // are not listed by the cached provider.
            moduleProvider = new DefaultModuleConfigProvider(configs);
        }
        return moduleProvider;
    }

    @Override
    @Provider
    public synchronized ClientModuleService getModuleService() {
        if (moduleHelper == null) {
            moduleHelper = new DefaultClientModuleService();
        }
        return moduleHelper;
    }

    @Override
    @Provider
    public synchronized IntentInfo getIntentInfo() {
        if (intentInfo == null) {
            // Built from the stored application context; the signature checker is its user in this
            // class.
            intentInfo = new AndroidIntentInfo(getContext());
        }
        return intentInfo;
    }

    @Override
    @Provider
    public synchronized SettingsStore getSettingsStore() {
        if (settingsStore == null) {
            // Wraps the cached memory store, so its first call also loads and persists that store.
            // getClientInfo, ServicesInjector and ConfigTimeoutProvider all read from this one
            // instance.
            settingsStore = new SettingsStore(getMemoryStore());
        }
        return settingsStore;
    }
}
