/*
 * Stand-in for the platform SDK's web screen (not served): a WebView showing the uri's "weburl".
 * A link to hsp://closeView closes the screen.
 */
package com.ixrorio.hsp.ui.view;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;

public class WebUiView extends FrameLayout {
    public WebUiView(Context context, final HSPUiUri uri) {
        super(context);
        WebView web = new WebView(context);
        web.getSettings().setJavaScriptEnabled(true);
        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!url.startsWith("hsp://")) {
                    return false;
                }
                if (url.startsWith("hsp://closeView")) {
                    HSPUiLauncher.getInstance().close(uri);
                }
                return true;
            }
        });
        addView(web, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        web.loadUrl(uri.getParameter("weburl"));
    }
}
