/*
 * Checks that the analytics bridge passes each trace on to the analytics SDK, whose getEvents
 * lists every call as a name-and-arguments string, and that traces made before initAnalytics are
 * refused. It also checks that MatJniUtil.measurePurchase records a purchase event holding a
 * single item. Each test starts from a reset SDK and freshly started bridges.
 */
package com.garnevo.marveltsumtsum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.mobileapptracker.MATEvent;
import com.mobileapptracker.MATEventItem;
import com.mobileapptracker.MobileAppTracker;
import com.toast.android.analytics.GameAnalytics;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Bridges;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsJniUtilTest {
    @Before
    public void freshSdk() throws Exception {
        // Reset first, so events from an earlier test never appear in getEvents.
        GameAnalytics.reset();
        Bridges.start();
    }

    @Test
    public void eachTraceIsRecordedOnceTheSdkIsInitialized() {
        AnalyticsJniUtil.initAnalytics("app-1", "company-1", "1.0.0");
        assertTrue(AnalyticsJniUtil.setUserId("user-9"));
        assertTrue(AnalyticsJniUtil.traceCustomEvent("stage", "a", "b", "c", 1.5, 2));
        assertTrue(AnalyticsJniUtil.traceFriendCount(12));
        // tracePurchase reports success as 0 rather than true.
        assertEquals(0, AnalyticsJniUtil.tracePurchase("gem_100", 1.99f, 100f, "USD", 1));
        assertTrue(AnalyticsJniUtil.traceGetDia("quest", 5, 105));
        assertTrue(AnalyticsJniUtil.traceUseDia("gacha", 3, 102));
        assertTrue(AnalyticsJniUtil.traceGetAsset("login", 1, 4));
        assertTrue(AnalyticsJniUtil.traceUseAsset("stage", 1, 3));
        assertTrue(AnalyticsJniUtil.traceLevelUp(7));
        // The expected list shows how calls are mapped. setUserId adds false as a second argument.
        // Dia traces become money acquisition or consumption with ITEM_TYPE_1, and asset traces
        // use ITEM_TYPE_2. Amounts become doubles, so 5 turns into 5.0.
        assertEquals(Arrays.asList("setUserId[user-9, false]", "traceEvent[stage, a, b, c, 1.5, 2]",
                "traceFriendCount[12]", "tracePurchase[gem_100, 1.99, 100.0, USD, 1]",
                "traceMoneyAcquisition[quest, ITEM_TYPE_1, 5.0, 105]",
                "traceMoneyConsumption[gacha, ITEM_TYPE_1, 3.0, 102]",
                "traceMoneyAcquisition[login, ITEM_TYPE_2, 1.0, 4]",
                "traceMoneyConsumption[stage, ITEM_TYPE_2, 1.0, 3]", "traceLevelUp[7]"),
                GameAnalytics.getEvents());
    }

    @Test
    public void aTraceBeforeInitializationFails() {
        assertFalse(AnalyticsJniUtil.traceLevelUp(2));
        assertNotEquals(0, AnalyticsJniUtil.tracePurchase("gem_100", 1.99f, 100f, "USD", 1));
        // A refused trace leaves nothing in the SDK's event list.
        assertTrue(GameAnalytics.getEvents().isEmpty());
    }

    @Test
    public void measurePurchaseRecordsOnePurchaseOfOneItem() {
        MatJniUtil.measurePurchase("gem_100", 120, "JPY");
        List<MATEvent> events = MobileAppTracker.getInstance().getEvents();
        // Takes the newest event, the one measurePurchase just added.
        MATEvent event = events.get(events.size() - 1);
        assertEquals("purchase", event.getEventName());
        assertEquals(120.0, event.getRevenue(), 0);
        assertEquals("JPY", event.getCurrencyCode());
        assertEquals(1, event.getEventItems().size());
        MATEventItem item = event.getEventItems().get(0);
        assertEquals("gem_100", item.itemname);
        assertEquals(1, item.quantity);
        // With one item of quantity 1, the unit price, the item revenue and the event revenue all
        // equal the 120 passed in.
        assertEquals(120.0, item.unitPrice, 0);
        assertEquals(120.0, item.revenue, 0);
    }
}
