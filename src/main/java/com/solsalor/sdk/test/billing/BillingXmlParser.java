/*
 * Builds BillingTestData from the billing section of the descriptor XML using an XmlPullParser.
 * readBillingData walks the children of billing and hands testData to readBillingTestData.
 * readBillingTestData fills a BillingTestData from each recognised child element and then runs
 * checkIntegrity; unknown elements at both levels are skipped whole. Each reader must be called
 * with the parser on its own start tag and returns with the parser on the matching end tag, which
 * lets the enclosing loop continue. The parent parser is handed to the Google Play CSV importer.
 */
package com.solsalor.sdk.test.billing;

import com.solsalor.sdk.billing.Item;
import com.solsalor.sdk.billing.ItemType;

import java.io.IOException;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class BillingXmlParser {

    // We don't use namespaces
    private final String ns = null;

    private final DescriptorXmlParser parentParser;

    public BillingXmlParser(DescriptorXmlParser parentParser) {
        this.parentParser = parentParser;
    }

    public BillingData readBillingData(XmlPullParser parser) throws Exception {
        parser.require(XmlPullParser.START_TAG, ns, "billing");
        BillingData btd = new BillingData();
        // The loop stops at the first END_TAG seen at this level, which is </billing> because
        // every child element is read or skipped through its own end tag; text and other events
        // are passed over by the continue.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("testData")) {
                BillingTestData testData = readBillingTestData(parser);
                btd.setBillingTestData(testData);
            } else {
                skip(parser);
            }
        }
        return btd;
    }

    public BillingTestData readBillingTestData(XmlPullParser parser) throws Exception {
        parser.require(XmlPullParser.START_TAG, ns, "testData");
        // The attribute is read before next() is called, while the parser still sits on the
        // testData start tag.
        BillingTestData btd = new BillingTestData(shouldUseRemoteTestDataService(parser));
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("items")) {
                Set<SimulatedItem> items = XmlParserUtil.readSet(parser, SimulatedItem.class, "items");
                btd.addAllItems(items);
            } else if (name.equals("gpItemCsvImport")) {
                GooglePlayCsvImporter gpCsvSpec = XmlParserUtil.newInstance(parser, GooglePlayCsvImporter.class);
                Set<Item> gpItems = null;
                // An unreadable CSV is logged and its items are left out; parsing of the remaining
                // elements goes on.
                try {
                    gpItems = gpCsvSpec.loadGooglePlayCsvFile(parentParser);
                } catch (Exception e) {
                    FSdkTestLog.warn("Could not parse Google Play CSV file " + gpCsvSpec.getAssetFilePath() + ": " + e.getMessage());
                }
                if (gpItems != null) {
                    btd.addAllItems(gpItems);
                }
            } else if (name.equals("purchases")) {
                Set<SimulatedPurchase> purchases = XmlParserUtil.readSet(parser, SimulatedPurchase.class, "purchases");
                btd.addPurchases(purchases);
            } else if (name.equals("isBillingSupported")) {
                Set<ConditionResponse.IsBillingSupportedResponse> set = XmlParserUtil.readSet(parser,
                        ConditionResponse.IsBillingSupportedResponse.class, "isBillingSupported");
                // An input repeated across entries makes the add method throw
                // IllegalStateException, which ends the parse.
                for (ConditionResponse<ItemType> r : set) {
                    btd.addBillingSupportedResponse(r.input, r.output);
                }
            } else if (name.equals("getPurchases")) {
                Set<ConditionResponse.OnQueryItemFilterResponse> set = XmlParserUtil.readSet(parser,
                        ConditionResponse.OnQueryItemFilterResponse.class, "getPurchases");
                for (ConditionResponse<OnQueryItemFilter> r : set) {
                    btd.addOwnedItem(r.input, r.output);
                }
            } else if (name.equals("getItemDetails")) {
                Set<ConditionResponse.OnQueryItemFilterResponse> set = XmlParserUtil.readSet(parser,
                        ConditionResponse.OnQueryItemFilterResponse.class, "getItemDetails");
                for (ConditionResponse<OnQueryItemFilter> r : set) {
                    btd.addItemDetails(r.input, r.output);
                }
            } else if (name.equals("consumePurchase")) {
                Set<ConditionResponse.ConsumePurchaseResponse> set = XmlParserUtil.readSet(parser,
                        ConditionResponse.ConsumePurchaseResponse.class, "consumePurchase");
                for (ConditionResponse<String> r : set) {
                    btd.addConsumeResponses(r.input, r.output);
                }
            } else if (name.equals("privateKey")) {
                btd.setPrivateKey(parser.getAttributeValue(null, "key"));
                // A single next() consumes the END_TAG of an empty element such as <privateKey
                // key="..."/>, so the loop resumes with the following sibling.
                parser.next();
            } else {
                skip(parser);
            }
        }
        parser.require(XmlPullParser.END_TAG, ns, "testData");
        // Integrity is checked only after every child has been read, so items may appear after the
        // purchases and filters that refer to them.
        btd.checkIntegrity();
        return btd;
    }

    private boolean shouldUseRemoteTestDataService(XmlPullParser parser) throws Exception {
        String attribVal = parser.getAttributeValue(ns, "useRemoteTestDataService");
        // The match ignores case, so TRUE or True give true; a missing attribute or any other
        // value gives false.
        return attribVal == null ? false : attribVal.toLowerCase().equals("true");
    }

    /**
     * Consumes the current element and everything inside it by counting depth. For <a><b/></a>,
     * depth goes 1, then 2 at <b>, 1 at </b> and 0 at </a>, leaving the parser on </a>. It throws
     * IllegalStateException if it is not started on a start tag.
     */
    private void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
            case XmlPullParser.END_TAG:
                depth--;
                break;
            case XmlPullParser.START_TAG:
                depth++;
                break;
            }
        }
    }
}
