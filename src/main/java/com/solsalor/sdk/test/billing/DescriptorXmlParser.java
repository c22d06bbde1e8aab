/*
 * Walks the children of the root with a pull parser, passing itself to BillingXmlParser so that
 * reader can reach the assets.
 */
package com.solsalor.sdk.test.billing;

import android.content.res.AssetManager;
import android.util.Xml;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads flexion.xml: a root element whose billing child BillingXmlParser reads; other children are
 * skipped. Files it names (a Google Play CSV) are read from the same assets.
 */
class DescriptorXmlParser {

    private final AssetManager assets;

    public DescriptorXmlParser(AssetManager assets) {
        this.assets = assets;
    }

    AssetManager getAssets() {
        return assets;
    }

    public FlexionDescriptor parseXml(InputStream in) throws Exception {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            // Moves to the root's start tag. The loop below ends on the root's end tag, which
            // requires readBillingData to leave the parser on billing's own end tag.
            parser.nextTag();
            FlexionDescriptor descriptor = new FlexionDescriptor();
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                if (parser.getName().equals("billing")) {
                    // A second billing element replaces the first.
                    descriptor.setBillingData(new BillingXmlParser(this).readBillingData(parser));
                } else {
                    // Skips an unknown element by counting depth: for <a><b/></a> the depth goes
                    // 1, 2, 1, 0, and the loop stops on </a>.
                    for (int depth = 1; depth != 0;) {
                        int event = parser.next();
                        depth += event == XmlPullParser.START_TAG ? 1 : event == XmlPullParser.END_TAG ? -1 : 0;
                    }
                }
            }
            return descriptor;
        } finally {
            in.close();
        }
    }
}
