/*
 * Stand-in for the platform SDK's contact loader: reads the device's contacts on a pool thread
 * through the installed ContactsWrapper and answers on the main thread (4103 when they can't be
 * read).
 */
package com.ixrorio.hsp.util.contact;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;

import java.util.List;

public final class ContactProvider {
    private static final String DOMAIN = "CONTACTSERVICE";

    public interface LoadContactsCB {
        void onLoadContacts(List<Contact> contacts, HSPResult result);
    }

    private ContactProvider() {
    }

    public static void loadAllContacts(LoadContactsCB callback) {
        HSPThreadPoolManager.execute(() -> {
            List<Contact> contacts;
            try {
                contacts = ContactsWrapper.getImpl().loadContacts(ResourceUtil.getContext());
            } catch (RuntimeException e) {
                contacts = null;
            }
            List<Contact> loaded = contacts;
            HSPResult result = loaded != null ? HSPResult.getSuccessResult(DOMAIN)
                    : HSPResult.getResult(DOMAIN, 4103, "contacts can't be read");
            UiThreadUtil.runOnUiThread(() -> callback.onLoadContacts(loaded, result));
        });
    }
}
