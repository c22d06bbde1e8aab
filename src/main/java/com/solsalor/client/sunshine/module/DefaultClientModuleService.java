/*
 * Builds fixed registries of the client's presentation modules in its constructor and answers
 * lookups against them. A queue holds the six modules started in a set order and a set holds six
 * more. Per-id maps hold each module's flow, an optional init params provider, a map of screen id
 * to screen and, created last, a CompositeServiceLocator. getFlow and getScreen throw
 * IllegalArgumentException for unregistered ids, while getInitParamsProvider and getModuleConfig
 * return null. getStartupQueue hands out the live queue, so polling it also shrinks what
 * getModuleIds reports afterwards.
 */
package com.solsalor.client.sunshine.module;

import com.solsalor.client.sunshine.controller.FlowState;
import com.solsalor.client.sunshine.di.CompositeServiceLocator;
import com.solsalor.client.sunshine.di.FlowServiceLocator;
import com.solsalor.client.sunshine.ui.FlowDefinition;
import com.solsalor.client.sunshine.ui.Screen;
import com.solsalor.plugin.googleplay.replacement.client.ReplacementWrapperFlow;
import com.solsalor.sdk.billing.operator.common.ui.screen.PurchaseDetailsScreen;
import com.solsalor.sdk.billing.operator.common.ui.screen.TermsScreen;
import com.solsalor.sdk.clientupdate.flow.UpdateFlow;
import com.solsalor.sdk.clientupdate.ui.DownloadStartedScreen;
import com.solsalor.sdk.clientupdate.ui.MandatoryUpdateScreen;
import com.solsalor.sdk.clientupdate.ui.OptionalUpdateScreen;
import com.solsalor.sdk.promotion.inappitem.flow.InAppItemPromotionFlow;
import com.solsalor.sdk.promotion.inappitem.ui.CustomizedFreeGiftDialogScreen;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

/**
 * The default client module service implementation. Use internal registries.
 */
public class DefaultClientModuleService implements ClientModuleService {

    /**
     * The startup queue.
     */
    private final Queue startupQueue;

    /**
     * Additional module ids.
     */
    private final Set extraModuleIds;

    /**
     * The init params providers.
     */
    private final Map initParamsProviders;

    /**
     * The module id -&gt; flow map.
     */
    private final Map flows;

    /**
     * The module id -&gt; (screen id -&gt; screen) map.
     */
    private final Map screens;

    /**
     * The module id -&gt; service locator map.
     */
    private final Map configs;

    /**
     * Instantiates a new default client module service.
     */
    public DefaultClientModuleService() {
        // A LinkedList keeps insertion order, so the order of the add calls below is the order in
        // which the queue yields modules; the extra ids need no order, so they go in a HashSet.
        this.startupQueue = new LinkedList();
        this.extraModuleIds = new HashSet();

        this.initParamsProviders = new HashMap();
        this.flows = new HashMap();
        this.screens = new HashMap();
        this.configs = new HashMap();

        // register modules

        // ------------------------------------------
        // add modules to the startup queue

        // language selector module is the first one
        startupQueue.add("language-select");

        // These follow the language selector in exactly this sequence; reordering the adds changes
        // the startup order.
        startupQueue.add("client-loadingscreen");
        startupQueue.add("client-maintenance");
        startupQueue.add("client-update");
        startupQueue.add("inappitem-promotion");
        startupQueue.add("replacement-wrapper");

        // ------------------------------------------
        // add any additional modules to our list

        extraModuleIds.add("client-smsauth");
        // Each registration keys every map by the same id string, so a mismatch between them
        // leaves, for example, getFlow working while getScreen throws for that module.
        initParamsProviders.put("client-smsauth", new com.solsalor.sdk.smsauth.client.EmptyParamsProvider());
        flows.put("client-smsauth", new com.solsalor.sdk.smsauth.client.flow.SmsAuthFlow());
        // The empty screen map is put first because the following lines fetch it back and fill it;
        // without it the get returns null and the put fails with a NullPointerException.
        screens.put("client-smsauth", new HashMap());
        ((Map) screens.get("client-smsauth")).put("okInfoDialogOk", new com.solsalor.sdk.smsauth.client.ui.OkInfoDialogScreen());
        ((Map) screens.get("client-smsauth")).put("smsAuthScreen", new com.solsalor.sdk.smsauth.client.ui.SmsAuthScreen());
        ((Map) screens.get("client-smsauth")).put("smsAuthTermsScreen", new com.solsalor.sdk.smsauth.client.ui.SmsAuthTermsScreen());

        // common modules
        extraModuleIds.add("client-shared");
        // client-shared gets a flow and screens but no init params provider, so
        // getInitParamsProvider returns null for it.
        flows.put("client-shared", new com.solsalor.plugin.clientshared.flow.ClientSharedFlow());
        screens.put("client-shared", new HashMap());
        ((Map) screens.get("client-shared")).put("charonLoadingScreen", new com.solsalor.plugin.clientshared.ui.CharonLoadingScreen());
        ((Map) screens.get("client-shared")).put("progressDialog", new com.solsalor.plugin.clientshared.ui.ProgressDialogScreen());

        // loading screen module
        flows.put("client-loadingscreen", new com.solsalor.sdk.loadingscreen.client.flow.LoadingScreenFlow());
        // Modules already in the startup queue are not added to extraModuleIds, because
        // getModuleIds reports them through the queue.
        screens.put("client-loadingscreen", new HashMap());
        ((Map) screens.get("client-loadingscreen")).put("termsAndConditionsScreen", new com.solsalor.sdk.loadingscreen.client.screen.TermsScreenBuilder());
        ((Map) screens.get("client-loadingscreen")).put("loadingScreen", new com.solsalor.sdk.loadingscreen.client.screen.LoadingScreenBuilder());

        // in-app item promotion module
        initParamsProviders.put("inappitem-promotion", new com.solsalor.sdk.promotion.inappitem.InAppItemPromotionInitParamsProvider());
        flows.put("inappitem-promotion", new InAppItemPromotionFlow());
        // Screen ids are scoped to their module, so progressDialog is registered under several
        // modules here without collision; getScreen picks the one matching the flow definition's
        // module id.
        screens.put("inappitem-promotion", new HashMap());
        ((Map) screens.get("inappitem-promotion")).put("freeGift", new com.solsalor.sdk.promotion.inappitem.ui.FreeGiftDialogScreen());
        ((Map) screens.get("inappitem-promotion")).put("customizedFreeGift", new CustomizedFreeGiftDialogScreen());

        // common modules
        extraModuleIds.add("info-screen-module");
        flows.put("info-screen-module", new com.solsalor.plugin.burger.menu.info.flow.InfoMenuTransitions());
        screens.put("info-screen-module", new HashMap());
        ((Map) screens.get("info-screen-module")).put("InfoScreen", new com.solsalor.plugin.burger.menu.info.ui.InfoMenuView());

        // maintaince module
        flows.put("client-maintenance", new com.solsalor.sdk.clientmaintenance.flow.MaintenanceFlow());
        screens.put("client-maintenance", new HashMap());
        ((Map) screens.get("client-maintenance")).put("mandatoryMaintenanceScreen", new com.solsalor.sdk.clientmaintenance.screens.MandatoryScreen());
        ((Map) screens.get("client-maintenance")).put("optionalMaintenanceScreen", new com.solsalor.sdk.clientmaintenance.screens.OptionalScreen());

        // language selector module
        initParamsProviders.put("language-select", new com.solsalor.sdk.languageselect.LanguageSelectInitParamsProvider());
        // language-select is first in the startup queue and is one of four modules given an init
        // params provider, alongside client-smsauth, inappitem-promotion and client-update.
        flows.put("language-select", new com.solsalor.sdk.languageselect.flow.LanguageSelectFlow());
        screens.put("language-select", new HashMap());
        ((Map) screens.get("language-select")).put("progressDialog", new com.solsalor.sdk.languageselect.ui.ProgressDialogScreen());
        ((Map) screens.get("language-select")).put("selector", new com.solsalor.sdk.languageselect.ui.SelectorScreen());
        ((Map) screens.get("language-select")).put("noConnection", new com.solsalor.sdk.languageselect.ui.NoConnectionScreen());
        ((Map) screens.get("language-select")).put("charonSelector", new com.solsalor.sdk.languageselect.ui.CharonLanguageSelectScreen());

        // in-app item promotion purchase flow
        extraModuleIds.add("inappitem-promotion-purchaseflow");
        flows.put("inappitem-promotion-purchaseflow", new com.solsalor.sdk.billing.promotion.inappitem.flow.InAppItemPurchaseFlow());
        screens.put("inappitem-promotion-purchaseflow", new HashMap());
        ((Map) screens.get("inappitem-promotion-purchaseflow")).put("progressDialog", new com.solsalor.sdk.billing.promotion.inappitem.ui.ProgressDialogScreen());
        ((Map) screens.get("inappitem-promotion-purchaseflow")).put("purchaseSuccess", new com.solsalor.sdk.billing.promotion.inappitem.ui.PurchaseSuccessScreen());
        ((Map) screens.get("inappitem-promotion-purchaseflow")).put("customizedPurchaseSuccess", new com.solsalor.sdk.billing.promotion.inappitem.ui.CustomizedPurchaseSuccessScreen());

        // update module
        initParamsProviders.put("client-update", new com.solsalor.sdk.clientupdate.ClientUpdateInitParamsProvider());
        flows.put("client-update", new UpdateFlow());
        screens.put("client-update", new HashMap());
        ((Map) screens.get("client-update")).put("downloadStarted", new DownloadStartedScreen());
        ((Map) screens.get("client-update")).put("optionalUpdate", new OptionalUpdateScreen());
        ((Map) screens.get("client-update")).put("mandatoryUpdate", new MandatoryUpdateScreen());

        // common modules
        extraModuleIds.add("burger-menu");

        flows.put("burger-menu", new com.solsalor.plugin.burger.menu.client.flow.BurgerMenuFlow());
        screens.put("burger-menu", new HashMap());
        ((Map) screens.get("burger-menu")).put("BurgerMenuScreen", new com.solsalor.plugin.burger.menu.client.screen.BurgerMenuViewFactory());

        // replacement module
        flows.put("replacement-wrapper", new ReplacementWrapperFlow());

        // ------------------------------------------
        // common default billing modules

        // Default billing implementation
        extraModuleIds.add("operator-billing-purchaseflow");

        // The operator billing purchase flow is registered as an extra module, so it is not part
        // of the startup queue but still gets a flow, screens and a service locator.
        flows.put("operator-billing-purchaseflow", new com.solsalor.sdk.billing.operator.common.flow.OperatorBillingPurchaseFlow());
        screens.put("operator-billing-purchaseflow", new HashMap());
        ((Map) screens.get("operator-billing-purchaseflow")).put("purchseDetails", new PurchaseDetailsScreen());
        ((Map) screens.get("operator-billing-purchaseflow")).put("progressDialog", new com.solsalor.sdk.billing.operator.common.ui.screen.ProgressDialogScreen());
        ((Map) screens.get("operator-billing-purchaseflow")).put("childChallengeFailure", new com.solsalor.sdk.billing.operator.common.ui.screen.ChildChallengeFailureScreen());
        ((Map) screens.get("operator-billing-purchaseflow")).put("terms", new TermsScreen());
        ((Map) screens.get("operator-billing-purchaseflow")).put("childChallenge", new com.solsalor.sdk.billing.operator.common.ui.screen.ChildChallengeScreen());
        ((Map) screens.get("operator-billing-purchaseflow")).put("purchaseConfirmation", new com.solsalor.sdk.billing.operator.common.ui.screen.PurchaseConfirmationScreen());
        ((Map) screens.get("operator-billing-purchaseflow")).put("childChallengeSuccess", new com.solsalor.sdk.billing.operator.common.ui.screen.ChildChallengeSuccessScreen());

        // register modules end

        // Each module gets its service locator, configured when the module is attached.
        for (Object moduleId : getModuleIds()) {
            // This loop must stay after every registration above, because getModuleIds only unions
            // what the queue and extra set hold at this point; twelve ids yield twelve locators,
            // and any id added later would get none, so getModuleConfig would return null for it.
            configs.put(moduleId, new CompositeServiceLocator());
        }
    }

    @Override
    public FlowState getFlow(String moduleId) {
        // Example: getFlow("client-update") returns the UpdateFlow built in the constructor, the
        // same instance on every call, while an id such as "unknown" throws.
        if (!flows.containsKey(moduleId)) {
            throw new IllegalArgumentException("Flow is not defined for module with id '" + moduleId + "'!");
        }

        return (FlowState) flows.get(moduleId);
    }

    @Override
    public Screen getScreen(FlowDefinition flowDefinition) {
        // The lookup runs in two levels, first the module's screen map, then the screen within it,
        // each with its own error message.
        String moduleId = flowDefinition.getModuleId();
        // replacement-wrapper has a flow but no screen map, so any screen request for it fails
        // here even though getFlow succeeds.
        if (!screens.containsKey(moduleId)) {
            throw new IllegalArgumentException("Screens are not defined for module with id '" + moduleId + "'!");
        }

        String screenId = flowDefinition.getScreenId();
        // Example: module "language-select" with screen "selector" returns the SelectorScreen
        // instance; the same module with screen "freeGift" fails here, since that id belongs to
        // inappitem-promotion.
        if (!((Map) screens.get(moduleId)).containsKey(screenId)) {
            throw new IllegalArgumentException("Screen with id '" + screenId + "' does not exist!");
        }

        // The screen maps are raw-typed, so this cast is where a stored value's type is checked.
        return (Screen) ((Map) screens.get(moduleId)).get(screenId);
    }

    @Override
    public Set getModuleIds() {
        // A fresh set is built on every call as the union of the current queue contents and the
        // extra ids; duplicates collapse, iteration order is unspecified, and changing the
        // returned set leaves the registries untouched.
        Set moduleIds = new HashSet(startupQueue);
        moduleIds.addAll(extraModuleIds);
        return moduleIds;
    }

    @Override
    public InitParamsProvider getInitParamsProvider(String moduleId) {
        // A plain map lookup with no check: modules without a registered provider and unknown ids
        // both yield null.
        return (InitParamsProvider) initParamsProviders.get(moduleId);
    }

    @Override
    public Queue getStartupQueue() {
        // The live queue is returned rather than a copy; a caller that polls it consumes the
        // startup order for every later caller, and polled ids then drop out of getModuleIds,
        // since none of the six is also in the extra set.
        return startupQueue;
    }

    @Override
    public FlowServiceLocator getModuleConfig(String moduleId) {
        // Unlike getFlow, a missing id returns null here instead of throwing; locators exist only
        // for ids present when the constructor ran.
        return (FlowServiceLocator) configs.get(moduleId);
    }
}
