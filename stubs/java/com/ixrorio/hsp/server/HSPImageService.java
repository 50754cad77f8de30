/*
 * Stand-in for the platform SDK's image service: downloads the image on a pool thread and decodes
 * it; the handler gets a success with the Bitmap, or the server's HTTP code (4098 when the server
 * can't be reached, 4103 when the body is no image). UI handlers are called on the main thread.
 */
package com.ixrorio.hsp.server;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.core.HSPHttpResHandler;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.core.HSPUiHttpResHandler;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.HttpUtil;

public final class HSPImageService {
    private static final String DOMAIN = "IMAGESERVICE";

    private HSPImageService() {
    }

    public static void downloadImage(String url, HSPHttpResHandler handler) {
        HSPThreadPoolManager.execute(() -> {
            HttpUtil.HttpResult answer = HttpUtil.queryRESTUrlWithGET(url, null, HttpUtil.ResponseType.BYTES);
            int status = answer == null ? 0 : answer.getStatusCode();
            Bitmap image = null;
            if (status == 200) {
                byte[] body = (byte[]) answer.getContent();
                image = BitmapFactory.decodeByteArray(body, 0, body.length);
            }
            HSPResult result = image != null ? HSPResult.getSuccessResult(DOMAIN)
                    : HSPResult.getResult(DOMAIN, answer == null ? 4098 : status == 200 ? 4103 : status);
            Bitmap param = image;
            Runnable call = () -> handler.onReceive(null, result, status, param);
            if (handler instanceof HSPUiHttpResHandler) {
                UiThreadUtil.runOnUiThread(call);
            } else {
                call.run();
            }
        });
    }
}
