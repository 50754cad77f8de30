/*
 * Stand-in for the platform SDK's push messaging (push service not rebuilt): a logged-in sender's
 * message goes to the member's inbox at server.PlatformAccounts. Answers on the main thread.
 */
package com.ixrorio.hsp;

import com.ixrorio.hsp.server.PlatformAccounts;
import com.ixrorio.hsp.ui.UiThreadUtil;

import java.util.Map;

public final class HSPMessage {
    public interface HSPSendPushNotificationCB {
        void onPushNotificationSend(HSPResult result);
    }

    private HSPMessage() {
    }

    public static void sendPushNotification(final long memberNo, final String message, Map<String, String> customData,
            final HSPSendPushNotificationCB cb) {
        UiThreadUtil.runOnUiThread(() -> {
            if (!HSPCore.isLoggedIn()) {
                cb.onPushNotificationSend(HSPResult.getResult("PUSHSERVICE", 4109, "login first"));
            } else if (!PlatformAccounts.push(memberNo, message)) {
                cb.onPushNotificationSend(HSPResult.getResult("PUSHSERVICE", 4103, "no member " + memberNo));
            } else {
                cb.onPushNotificationSend(HSPResult.getSuccessResult("PUSHSERVICE"));
            }
        });
    }
}
