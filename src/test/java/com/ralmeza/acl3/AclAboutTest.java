/*
 * Robolectric tests for the about screen, opened with its action: each button is clicked and the
 * dialog it shows or the activity it starts is checked.
 */
package com.ralmeza.acl3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AclAboutTest {
    private final AclAbout about = Robolectric.buildActivity(AclAbout.class, new Intent("com.ralmeza.acl3.ABOUT")).setup().get();

    private CharSequence dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
    }

    @Test
    public void legalShowsTheDisclaimer() {
        about.findViewById(R.id.aclLegalButton).performClick();
        assertEquals(about.getText(R.string.acl_disclaimer), dialogMessage());
    }

    @Test
    public void licenceOpensThePageOnlineAndAsksToReadItOffline() {
        about.findViewById(R.id.aclAospLicButton).performClick();
        final Intent page = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // With Robolectric's default connectivity the licence opens as a view intent on the web
        // page.
        assertEquals("http://www.apache.org/licenses/LICENSE-2.0", page.getDataString());

        // With no active network, the same click shows a dialog asking the user to read the
        // licence instead.
        shadowOf((ConnectivityManager) about.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        about.findViewById(R.id.aclAospLicButton).performClick();
        assertEquals(about.getText(R.string.acl_please_read), dialogMessage());
    }

    @Test
    public void otherAppsOpensTheStoreSearch() {
        about.findViewById(R.id.aclOtherAppsButton).performClick();
        assertEquals("market://search?q=pub:RalmeZa", shadowOf(about).getNextStartedActivity().getDataString());

        // checkActivities makes starting an activity that nothing handles throw, as on a device
        // without the store app; the click must still leave the screen open.
        shadowOf(about.getApplication()).checkActivities(true);
        about.findViewById(R.id.aclOtherAppsButton).performClick();
        assertFalse(about.isFinishing());
    }
}
