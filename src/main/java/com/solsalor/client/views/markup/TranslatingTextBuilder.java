/*
 * Extends TextViewBuilder so that build first makes the TextView as usual, then runs its plain
 * text through the Translator and sets the styled result. Unset text reaches the translator as an
 * empty string.
 */
package com.solsalor.client.views.markup;

import android.app.Activity;
import android.widget.TextView;

import com.solsalor.client.o.TextViewBuilder;

public class TranslatingTextBuilder extends TextViewBuilder {

    private final Translator translator;

    TranslatingTextBuilder(Activity activity, Translator translator) {
        super(activity);
        this.translator = translator;
    }

    @Override
    public TextView build() {
        TextView textView = super.build();
        String text = textView.getText().toString();
        textView.setText(translator.translate(text));
        return textView;
    }
}
