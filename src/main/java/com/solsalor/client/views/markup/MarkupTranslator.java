/*
 * Turns bracket markup such as [b]...[/b] and [i]...[/i] into styled spans. For each rule from
 * SpanRuleList, translate runs the rule's regex over the working text. It sets span objects on
 * groups whose value is not a PlainObject and records PlainObject groups as ranges to delete. Tags
 * are removed only after the spans of that rule are placed.
 */
package com.solsalor.client.views.markup;

import android.text.SpannableStringBuilder;

import com.solsalor.client.descriptors.IndexedValue;
import com.solsalor.client.descriptors.ServiceDescriptor;
import com.solsalor.client.spanfactories.PlainObject;

import java.util.List;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MarkupTranslator implements Translator {

    private List spanRules = new SpanRuleList(this);

    @Override
    public SpannableStringBuilder translate(String text) {
        SpannableStringBuilder result = new SpannableStringBuilder(text);
        // Rules run in list order, so bold tags are already gone when the italic pattern runs.
        for ( ServiceDescriptor rule : (List<ServiceDescriptor>)spanRules ) {
            Stack<SpanRange> placeholders = new Stack();
            Pattern pattern = Pattern.compile(rule.getName());
            Matcher m = pattern.matcher(result);
            while ( m.find() ) {
                // Each key is a capture-group number; its IndexedValue gives the span object and
                // the flags passed to setSpan.
                for ( int i=0; i<rule.getValues().size(); i++ ) {
                    int nr = rule.getValues().keyAt(i);
                    IndexedValue value = (IndexedValue)rule.getValues().get(nr);
                    Object service = value.getValue();
                    if ( service instanceof PlainObject ) {
                        placeholders.push(new SpanRange(this,m.start(nr),m.end(nr)));
                    } else {
                        result.setSpan(service,m.start(nr),m.end(nr),value.getIndex());
                    }
                }
            }
            // remove markup tags from the end backwards so earlier ranges stay valid
            while ( placeholders.size() > 0 ) {
                SpanRange range=placeholders.pop();
                // Spans shift with the edit: [b]hi[/b] pushes 0-3 and 5-9, pops 5-9 first, and
                // leaves "hi" bold over 0-2.
                result.replace(range.start,range.end, "");
            }
        }
        return result;
    }
}
