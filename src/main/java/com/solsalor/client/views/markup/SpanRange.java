/*
 * Holds the start and end offsets of a matched markup tag, which MarkupTranslator deletes after
 * placing spans.
 */
package com.solsalor.client.views.markup;

class SpanRange {
    final MarkupTranslator owner;
    final int start;
    final int end;

    SpanRange(MarkupTranslator owner, int start, int end) {
        this.owner = owner;
        this.start = start;
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }
}
