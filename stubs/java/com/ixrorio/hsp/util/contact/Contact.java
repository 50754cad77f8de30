/*
 * Stand-in for the platform SDK's contact: a name and a phone number from the device's contacts.
 */
package com.ixrorio.hsp.util.contact;

public class Contact {
    private final String name;
    private final String phoneNum;

    public Contact(String name, String phoneNum) {
        this.name = name;
        this.phoneNum = phoneNum;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNum() {
        return phoneNum;
    }
}
