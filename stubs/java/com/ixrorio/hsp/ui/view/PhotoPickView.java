/*
 * Stand-in for the platform SDK's photo picker ("profile.myprofile.photopick"): a button for each
 * image in the device's Pictures folder (tagged with the file name); the picked image is stored
 * as a Bitmap under "_crop_image" in AppBundle and the view closes. "cancel" closes without one.
 */
package com.ixrorio.hsp.ui.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.LinearLayout;

import com.ixrorio.hsp.ui.AppBundle;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;

import java.io.File;

public class PhotoPickView extends LinearLayout {
    public PhotoPickView(Context context, HSPUiUri uri) {
        super(context);
        setOrientation(VERTICAL);
        File[] images = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        for (File image : images == null ? new File[0] : images) {
            addView(TermsOfUseView.button(context, image.getName(), v -> {
                AppBundle.setBundle("_crop_image", BitmapFactory.decodeFile(image.getPath()));
                HSPUiLauncher.getInstance().close(uri);
            }));
        }
        addView(TermsOfUseView.button(context, "cancel", v -> HSPUiLauncher.getInstance().close(uri)));
    }
}
