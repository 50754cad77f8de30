/*
 * Stand-in for the attribution SDK's event item (an attribution service, not served).
 */
package com.mobileapptracker;

public class MATEventItem {
    public final String itemname;
    public double unitPrice;
    public int quantity;
    public double revenue;

    public MATEventItem(String itemname) {
        this.itemname = itemname;
    }
}
