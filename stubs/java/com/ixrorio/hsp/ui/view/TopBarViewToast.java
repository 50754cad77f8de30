/*
 * Stand-in for the platform SDK's top bar ("topbar", "gnb"): a title line.
 */
package com.ixrorio.hsp.ui.view;

import android.content.Context;
import android.widget.TextView;

import com.ixrorio.hsp.ui.HSPUiUri;

public class TopBarViewToast extends TextView {
    public TopBarViewToast(Context context, HSPUiUri uri) {
        super(context);
        setText(uri.getName());
    }
}
