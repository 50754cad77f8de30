/*
 * Stand-in for the platform SDK's terms-of-use view: the terms with agree and decline buttons
 * (tags "agree", "decline"); the answer is stored as a Boolean under RETURN_PARAM in AppBundle and
 * the view closes.
 */
package com.ixrorio.hsp.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrorio.hsp.ui.AppBundle;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;

public class TermsOfUseView extends LinearLayout {
    public static final String AD_PUSH_PARAM = "adPushAgreement";
    public static final String RETURN_PARAM = "TermsOfUseView.RETURN_PARAM";

    public TermsOfUseView(Context context, HSPUiUri uri) {
        super(context);
        setOrientation(VERTICAL);
        TextView terms = new TextView(context);
        terms.setText("true".equals(uri.getParameter(AD_PUSH_PARAM))
                ? "Terms of use, with ad push notifications" : "Terms of use");
        addView(terms);
        addView(button(context, "agree", v -> answer(uri, true)));
        addView(button(context, "decline", v -> answer(uri, false)));
    }

    private static void answer(HSPUiUri uri, boolean agreed) {
        AppBundle.setBundle(RETURN_PARAM, agreed);
        HSPUiLauncher.getInstance().close(uri);
    }

    /** A button labelled and tagged with name (the views of this stand-in are found by tag). */
    static Button button(Context context, String name, View.OnClickListener listener) {
        Button button = new Button(context);
        button.setText(name);
        button.setTag(name);
        button.setOnClickListener(listener);
        return button;
    }
}
