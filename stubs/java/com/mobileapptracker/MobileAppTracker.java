/*
 * Stand-in for the attribution SDK (an attribution service, not served): it records measured
 * events and the referral read from the activity that opened the app.
 */
package com.mobileapptracker;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class MobileAppTracker {
    private static final MobileAppTracker INSTANCE = new MobileAppTracker();

    private final List<MATEvent> events = new ArrayList<>();
    private String referralUrl;

    public static MobileAppTracker getInstance() {
        return INSTANCE;
    }

    public void measureEvent(MATEvent event) {
        // Here the event is only appended to the list; the attribution SDK sends each measured
        // event on to its service.
        events.add(event);
    }

    /** Reads the referring activity's intent: the link that opened it. */
    public void setReferralSources(Activity activity) {
        referralUrl = activity.getIntent().getDataString();
    }

    public List<MATEvent> getEvents() {
        return events;
    }

    public String getReferralUrl() {
        return referralUrl;
    }
}
