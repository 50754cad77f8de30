/*
 * Stand-in for the platform SDK's address book entry (name, phone number).
 */
package com.ixrorio.hsp.util.contact;

public class AddressBookPersonalInfo {
    private String name;
    private String phoneNo;

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    @Override
    public String toString() {
        return name + " " + phoneNo;
    }
}
