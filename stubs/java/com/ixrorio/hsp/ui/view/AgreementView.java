/*
 * Stand-in for the platform SDK's agreement page ("auth.welcome"): the page at "weburl" with an
 * agree button (tag "agree"), which stores auth.agreement in the package-named preferences, and a
 * close button (tag "close"); either closes the view.
 */
package com.ixrorio.hsp.ui.view;

import android.content.Context;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.util.PreferenceUtil;

public class AgreementView extends LinearLayout {
    public AgreementView(Context context, HSPUiUri uri) {
        super(context);
        setOrientation(VERTICAL);
        WebView page = new WebView(context);
        page.loadUrl(uri.getParameter("weburl"));
        addView(page);
        addView(TermsOfUseView.button(context, "agree", v -> {
            PreferenceUtil.getPreferencesWithPackageNm(context).edit().putBoolean("auth.agreement", true).commit();
            HSPUiLauncher.getInstance().close(uri);
        }));
        addView(TermsOfUseView.button(context, "close", v -> HSPUiLauncher.getInstance().close(uri)));
    }
}
