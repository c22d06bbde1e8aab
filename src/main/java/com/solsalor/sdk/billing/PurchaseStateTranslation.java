/*
 * Whether a purchase state stays, or becomes purchased or canceled.
 */
package com.solsalor.sdk.billing;

enum PurchaseStateTranslation {
    NO_TRANSLATION, TRANSLATE_TO_PURCHASED, TRANSLATE_TO_CANCELED
}
