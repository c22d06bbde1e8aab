package com.solsalor.sdk.test.billing;

import com.solsalor.sdk.billing.Item;
import com.solsalor.sdk.billing.ItemType;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Imports in-app items from a Google Play product CSV in the assets (element gpItemCsvImport,
 * attributes assetFilePath and currency). Columns: Product ID, Published State, Purchase Type, Auto
 * Translate, "Locale; Title; Description", Auto Fill Prices, Price (micros, or "Country; micros; ..."
 * of which the first is taken); the header line is skipped.
 */
class GooglePlayCsvImporter {

    private String assetFilePath;
    private String currency;

    String getAssetFilePath() {
        return assetFilePath;
    }

    Set<Item> loadGooglePlayCsvFile(DescriptorXmlParser parser) throws IOException {
        Set<Item> items = new LinkedHashSet<Item>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(parser.getAssets().open(assetFilePath), "UTF-8"));
        try {
            reader.readLine();
            for (String line; (line = reader.readLine()) != null;) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                String[] columns = line.split(",", -1);
                String[] text = columns[4].split(";");
                String[] prices = columns[6].split(";");
                long micros = Long.parseLong(prices[prices.length == 1 ? 0 : 1].trim());
                items.add(new SimulatedItem(columns[0].trim(), ItemType.IN_APP, text[1].trim(), text[2].trim(),
                        String.format(Locale.US, "%.2f %s", micros / 1e6, currency), micros, currency));
            }
        } finally {
            reader.close();
        }
        return items;
    }
}
