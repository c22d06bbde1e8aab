/*
 * Turns a product, purchase parameters and stored settings into a ready PurchaseRequest. build
 * reads the consumer, channel, country and language from memory. It then picks an HTTP or SMS
 * request from the plugin parameter purchaseMethod and fills the shared fields on whichever one it
 * created. SMS requests also get a fresh activation code, a matching timestamp and the timeout.
 * The builder keeps only final references, so each build call makes a new request.
 */
package com.solsalor.sdk.billing.operator.common.request;

import com.solsalor.client.o.ActivationCodeGenerator;
import com.solsalor.client.logging.Logger2;
import com.solsalor.client.logging.LoggerFactory;
import com.solsalor.sdk.billing.CompleteItem;
import com.solsalor.sdk.billing.spi.impl.PurchaseParameters;
import com.solsalor.shared.SettingKeys;
import com.solsalor.shared.memory.Memory;
import com.solsalor.shared.memory.values.StringSetting;
import com.solsalor.util.LogTag;

import java.util.Map;

/**
 * Builder which creates new requests.
 */
public class PurchaseRequestBuilder {
    /**
     * Logger
     */
    private final Logger2 logger;

    /**
     * Complete item for the item that is requested
     */
    private final CompleteItem product;

    /**
     * Purchase parameters
     */
    private final PurchaseParameters purchase;

    /**
     * Key-value pairs of Game's configuration data
     */
    private final Memory bundle;

    private final String developerPayload;

    /**
     * 45000 ms is 45 seconds. Only newSmsRequest applies it, so HTTP requests keep whatever
     * timeout PurchaseRequest has by default.
     */
    private final long timeoutMillis = 45000;

    public PurchaseRequestBuilder(
            Memory bundle,
            CompleteItem product,
            PurchaseParameters purchase,
            String developerPayload,
            LoggerFactory loggerFactory) {

        this.bundle = bundle;
        this.product = product;
        this.purchase = purchase;
        this.developerPayload = developerPayload;
        
        String opcTag = LogTag.OBC.getTag(PurchaseRequestBuilder.class);
        logger = loggerFactory.createLogger(opcTag);
    }

    private PurchaseRequest newSmsRequest(String[] keywords, String[] destinations) {
        // The activation code is generated from the same timestamp that is stored as the license
        // time, which keeps the two paired on the request.
        long mockLicenseTime = System.currentTimeMillis();
        String mockActivationCode = ActivationCodeGenerator.generate(mockLicenseTime); 

        SmsPurchaseRequest smsRequest = new SmsPurchaseRequest();
        smsRequest.setDestinations(destinations);
        smsRequest.setKeywords(keywords);
        smsRequest.setActivationCode(mockActivationCode);
        
        smsRequest.setTimeout(timeoutMillis);
        
        smsRequest.setCurrency(product.getCurrency());
        smsRequest.setDescription(product.getDescription());
        smsRequest.setLicenseTimeMillis(mockLicenseTime);
        return smsRequest;
    }

    /**
     * Returns elseIs only when is is null, so a missing plugin value falls back to the given
     * default.
     */
    private Object firstNonNull(Object is, Object elseIs){
        return is != null ? is : elseIs;
    }

    public PurchaseRequest build() {
        String consumerId = bundle.getString(SettingKeys.CONSUMER_ID).getValue();
        int channelId = bundle.getInt(SettingKeys.CHANNEL_ID).getValue();
        String country = bundle.getOrDefault(SettingKeys.COUNTRY, StringSetting.DEFAULT).getValue();
        String language = bundle.getOrDefault(SettingKeys.LANGUAGE, StringSetting.DEFAULT).getValue();

        CompleteItem mockCompleteItem = product;
        
        Map<String, Object> pluginParameters = purchase.getPluginParameters();
        // An empty map makes build return null instead of a request, so callers must check for
        // null. A non-empty map that lacks purchaseMethod still produces an SMS request.
        if (pluginParameters.isEmpty()) {
            logger.warn("plugin parameters not provided");
            return null;
        }
        
        // Missing keys give null. A value of another type throws ClassCastException at these
        // casts.
        String paymentPartnerId = (String) pluginParameters.get("paymentPartnerId");
        String purchaseMethod = (String) pluginParameters.get("purchaseMethod");

        // For SMS requests these arrays are stored as given. SmsPurchaseRequest.writeToParcel
        // reads their lengths, so they must be present for the request to be parceled.
        String[] shortcodes = (String[]) pluginParameters.get("shortcodes");
        String[] keywords = (String[]) pluginParameters.get("keywords");
        Boolean childChallengeEnabled = (Boolean) pluginParameters.get("childChallengeEnabled");
        Integer purchasesPerChildChallenge = (Integer) pluginParameters.get("purchasesPerChildChallenge");

        PurchaseRequest purchaseRequest;
        
        // Only the exact string "HTTP" picks HTTP. A null value or "http" in lower case produces
        // an SMS request.
        if ("HTTP".equals(purchaseMethod)) {
            purchaseRequest = new HttpPurchaseRequest();
        } else {
            purchaseRequest = newSmsRequest(keywords, shortcodes);
        }

        purchaseRequest.setDeveloperPayload(this.developerPayload);
        purchaseRequest.setConsumerId(consumerId);
        purchaseRequest.setChannelId(channelId);
        purchaseRequest.setCountry(country);
        purchaseRequest.setLanguage(language);
        purchaseRequest.setItemId(purchase.getItemId());
        purchaseRequest.setItemType(purchase.getItemType());
        purchaseRequest.setTitle(mockCompleteItem.getTitle());
        purchaseRequest.setPrice(mockCompleteItem.getPrice());
        purchaseRequest.setPaymentPartnerId(paymentPartnerId);
        // Missing values become: child challenge off, 0 purchases per challenge, and purchase
        // ticket id 0.
        purchaseRequest.setChildChallengeEnabled((Boolean)firstNonNull(childChallengeEnabled, false));
        purchaseRequest.setPurchasesPerChildChallenge((Integer)firstNonNull(purchasesPerChildChallenge, 0));
        purchaseRequest.setPurchaseTicketId((Integer) firstNonNull(purchase.getPurchaseTicketId(), 0));

        return purchaseRequest;
    }
}
