/*
 * Stand-in for the platform SDK's contacts access: the installed implementation reads the contacts.
 */
package com.ixrorio.hsp.util.contact;

import android.content.Context;

import java.util.List;

public abstract class ContactsWrapper {
    private static ContactsWrapper impl;

    public static synchronized void setImpl(ContactsWrapper wrapper) {
        impl = wrapper;
    }

    static synchronized ContactsWrapper getImpl() {
        return impl;
    }

    /** The contacts with a phone number; null when the device has no contacts provider. */
    abstract List<Contact> loadContacts(Context context);
}
