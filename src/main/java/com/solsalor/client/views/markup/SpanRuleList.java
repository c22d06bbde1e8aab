/*
 * Supplies MarkupTranslator's two rules, bold then italic, as a raw ArrayList of
 * NamedServiceDescriptors. Each descriptor holds a regex with three capture groups (opening tag,
 * inner text, closing tag) and three factory values. The two tag values are PlainObject factories
 * with flags 0, which marks those ranges for deletion. The inner text value is a bold or italic
 * span factory with SPAN_EXCLUSIVE_EXCLUSIVE.
 */
package com.solsalor.client.views.markup;

import android.text.Spanned;

import java.util.ArrayList;

import com.solsalor.client.descriptors.IndexedFactoryValue;
import com.solsalor.client.descriptors.NamedServiceDescriptor;
import com.solsalor.client.spanfactories.BoldSpanFactory;
import com.solsalor.client.spanfactories.ItalicSpanFactory;
import com.solsalor.client.spanfactories.PlainObjectFactory;

class SpanRuleList extends ArrayList {
    final MarkupTranslator parser;

    SpanRuleList(MarkupTranslator owner) {
        this.parser = owner;
        // The inner (.*?) is lazy, so each [b] pairs with the nearest following [/b].
        this.add(new NamedServiceDescriptor(
                        ".*?(\\[b\\])(.*?)(\\[/b\\]).*?",
                        new IndexedFactoryValue(new PlainObjectFactory(), 0),
                        new IndexedFactoryValue(new BoldSpanFactory(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE),
                        new IndexedFactoryValue(new PlainObjectFactory(), 0)
                )
        );
        this.add(new NamedServiceDescriptor(
                        ".*?(\\[i\\])(.*?)(\\[/i\\]).*?",
                        new IndexedFactoryValue(new PlainObjectFactory(), 0),
                        new IndexedFactoryValue(new ItalicSpanFactory(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE),
                        new IndexedFactoryValue(new PlainObjectFactory(), 0)
                )
        );
    }
}
