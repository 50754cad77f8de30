/*
 * Stand-in for the platform SDK's contacts access: the device's ContactsContract phone entries.
 */
package com.ixrorio.hsp.util.contact;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;
import java.util.List;

public class ContactsWrapperImpl extends ContactsWrapper {
    @Override
    List<Contact> loadContacts(Context context) {
        try (Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI,
                new String[] {Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, Phone.DISPLAY_NAME)) {
            if (cursor == null) {
                return null;
            }
            List<Contact> contacts = new ArrayList<>();
            while (cursor.moveToNext()) {
                contacts.add(new Contact(cursor.getString(0), cursor.getString(1)));
            }
            return contacts;
        }
    }
}
