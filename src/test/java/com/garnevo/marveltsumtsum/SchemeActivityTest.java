/*
 * Opens SchemeActivity with a VIEW intent under Robolectric. It checks that the activity passes
 * the link's query to AppActivity and the whole link to the tracker, clears its own intent data,
 * starts AppActivity and finishes. A link without a query must overwrite any earlier query with an
 * empty string.
 */
package com.garnevo.marveltsumtsum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.mobileapptracker.MobileAppTracker;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SchemeActivityTest {

    /**
     * Runs the activity through its full create, start and resume setup, so everything it does on
     * launch has already happened when this returns.
     */
    private static SchemeActivity open(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        return Robolectric.buildActivity(SchemeActivity.class, view).setup().get();
    }

    @Test
    public void aDeepLinkHandsItsQueryToAppActivityAndReopensIt() {
        SchemeActivity scheme = open("gameapp://open?invite=77&from=mail");
        assertEquals("invite=77&from=mail", AppActivity.getQuery());
        assertEquals("gameapp://open?invite=77&from=mail", MobileAppTracker.getInstance().getReferralUrl());
        assertNull(scheme.getIntent().getData());
        Intent started = shadowOf(scheme).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(scheme.isFinishing());
    }

    @Test
    public void aLinkWithoutAQueryHandsAnEmptyString() {
        // Seeds a value so that an empty result can be told apart from a query that was never
        // written.
        AppActivity.setQuery("stale");
        open("gameapp://open");
        assertEquals("", AppActivity.getQuery());
    }
}
