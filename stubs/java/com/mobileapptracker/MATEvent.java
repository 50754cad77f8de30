/*
 * Stand-in for the attribution SDK's event (an attribution service, not served).
 */
package com.mobileapptracker;

import java.util.List;

public class MATEvent {
    private final String eventName;
    private List<MATEventItem> eventItems;
    private double revenue;
    private String currencyCode;

    public MATEvent(String eventName) {
        this.eventName = eventName;
    }

    public MATEvent withEventItems(List<MATEventItem> eventItems) {
        this.eventItems = eventItems;
        return this;
    }

    public MATEvent withRevenue(double revenue) {
        this.revenue = revenue;
        return this;
    }

    public MATEvent withCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
        return this;
    }

    public String getEventName() {
        return eventName;
    }

    public List<MATEventItem> getEventItems() {
        return eventItems;
    }

    public double getRevenue() {
        return revenue;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }
}
