/*
 * String constants naming storage categories (common, language-select, billing) and the keys used
 * under them for purchase records, a timeout, language choice and menu visibility.
 */
package com.solsalor.client.sunshine.constants;

@Deprecated
public class Keys {
    public static final String commonCategory = "common";

    public static final String languageSelectCategory = "language-select";

    public static final String billingCategory = "billing";
    public static final String currentSamsungPurchaseKey = "currentSamsungPurchase";
    public static final String successfulSamsungPurchasesKey = "successfulSamsungPurchases";

    public static final String flexionClientInfoKey = "flexionClientInfo";
    public static final String billingSupportedTimeoutKey = "billingSupportedTimeout";

    /**
     * The key groups are told apart only by where they sit in the class; no constant links a key
     * to its category.
     */
    public static final String userLangKey = "userLang";
    public static final String lastLocaleLangKey = "lastLocaleLang";

    public static final String languagesAvailableKey = "languagesAvailable";

    public static final String showBurgerMenuKey = "showBurgerMenu";

}
