/*
 * Robolectric tests of the settings screen, which is opened with its action and a SKIP_PASS extra
 * and reads the aclSettings shared preferences. Helpers store a passcode, play the passcode screen
 * that settings starts for a result and hand its result back, and run WatchdogService with the
 * intent settings started. The tests cover the manifest entries of the four actions, defaults and
 * stored values, and each switch's effect. They also cover the two-step parental passcode setup
 * with its mismatch and cancel paths, the check on opening, and the help, share, donate and about
 * buttons.
 */
package com.ralmeza.acl3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AclSettingsTest {
    /**
     * The application whose preferences, started services and broadcasts the screen under test
     * uses.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private AclSettings settings;

    private AclSettings open(boolean skipPass) {
        // SKIP_PASS true opens the screen without asking for a stored passcode, as the second half
        // of opensWithDefaultsAndStoredValues shows by finding no started activity.
        final Intent intent = new Intent("com.ralmeza.acl3.SETTINGS").putExtra("com.ralmeza.acl3.SKIP_PASS", skipPass);
        return settings = Robolectric.buildActivity(AclSettings.class, intent).setup().get();
    }

    private Switch view(int id) {
        return (Switch) settings.findViewById(id);
    }

    private void storePasscode(String passcode) {
        // commit writes synchronously, so the screen opened next reads the value.
        app.getSharedPreferences("aclSettings", Context.MODE_PRIVATE).edit().putString("parentalPasscode", passcode).commit();
    }

    // Runs the passcode screen that the settings screen started, types the passcode (null: leaves it), and hands its result back.
    private void answer(int requestCode, String passcode) {
        // Settings must have started the passcode screen for a result; the request code tells the
        // step: 1 checks, 2 sets, 3 confirms.
        final IntentForResult started = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        // The started intent is reused, so the passcode screen gets the action and requestCode
        // extra that settings sent.
        final ActivityController<AclPasscode> prompt = Robolectric.buildActivity(AclPasscode.class, started.intent).setup();
        if (passcode == null) {
            // Pausing cancels, as when the user leaves the prompt.
            prompt.pause();
        } else {
            ((EditText) prompt.get().findViewById(R.id.passcodeEntry)).setText(passcode);
            prompt.get().findViewById(R.id.passcodeBtn).performClick();
        }
        // Hands the prompt's result code and data back to settings as the result of that request.
        shadowOf(settings).receiveResult(started.intent, shadowOf(prompt.get()).getResultCode(), shadowOf(prompt.get()).getResultIntent());
    }

    // Runs the service with the intent the screen started it with; true when it stopped itself.
    private boolean runWatchdog() {
        final Intent started = shadowOf(app).getNextStartedService();
        assertEquals("com.ralmeza.acl3.PARENTAL_MODE_CHANGED", started.getAction());
        // create followed by startCommand with flags 0 and startId 1 runs onStartCommand once;
        // isStoppedBySelf tells whether the service called stopSelf.
        return shadowOf(Robolectric.buildService(WatchdogService.class, started).create().startCommand(0, 1).get()).isStoppedBySelf();
    }

    @Test
    public void eachActionStartsItsScreen() {
        final String[] screens = { "SETTINGS", "PASSCODE", "ABOUT", "DONATE" };
        for (int i = 0; i < screens.length; i++) {
            // Resolved through the manifest: each action must map to its Acl activity class,
            // SETTINGS to AclSettings and so on.
            final ActivityInfo info = app.getPackageManager().resolveActivity(new Intent("com.ralmeza.acl3." + screens[i]), 0).activityInfo;
            assertEquals("com.ralmeza.acl3.Acl" + screens[i].charAt(0) + screens[i].substring(1).toLowerCase(), info.name);
            // The first two, settings and passcode, are single-top; about and donate use the
            // standard launch mode.
            assertEquals(i < 2 ? ActivityInfo.LAUNCH_SINGLE_TOP : ActivityInfo.LAUNCH_MULTIPLE, info.launchMode);
        }
    }

    @Test
    public void opensWithDefaultsAndStoredValues() {
        open(false);
        assertTrue(view(R.id.rememberUninstalledAppsSwitch).isChecked());
        assertTrue(view(R.id.dimIconsOfOffScheduleAppsSwitch).isChecked());
        assertTrue(view(R.id.editLimitOutsideScheduleSwitch).isChecked());
        assertFalse(view(R.id.parentalModeSwitch).isChecked());
        // With no passcode stored, opening asks for nothing.
        assertNull(shadowOf(settings).getNextStartedActivity());

        // Stored false values override the true defaults checked above.
        app.getSharedPreferences("aclSettings", Context.MODE_PRIVATE).edit()
                .putBoolean("rememberUninstalledApps", false).putBoolean("dimIcons", false).commit();
        storePasscode("1234");
        open(true);
        assertFalse(view(R.id.rememberUninstalledAppsSwitch).isChecked());
        assertFalse(view(R.id.dimIconsOfOffScheduleAppsSwitch).isChecked());
        assertTrue(view(R.id.parentalModeSwitch).isChecked());
        // With parental mode on, the edit-limit switch is locked.
        assertFalse(view(R.id.editLimitOutsideScheduleSwitch).isEnabled());
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void switchesStoreTheirValues() {
        open(false);
        // Each click toggles a switch from its default true to false, which reaches the
        // preferences at once.
        view(R.id.rememberUninstalledAppsSwitch).performClick();
        view(R.id.editLimitOutsideScheduleSwitch).performClick();
        assertFalse(AclSettings.getRememberUninstalledApps(app));
        assertFalse(AclSettings.getEditLimitOutsideSchedule(app));
    }

    @Test
    public void dimIconsTellsEachInstalledApp() {
        // Registers two launcher apps with the package manager, so the switch has two packages to
        // tell.
        for (String packageName : new String[] { "org.example.one", "org.example.two" }) {
            final ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = packageName;
            info.activityInfo.name = packageName + ".Main";
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), info);
        }
        open(false);
        // Broadcasts sent while opening are cleared, so only those caused by the click are
        // counted.
        shadowOf(app).clearBroadcastIntents();

        view(R.id.dimIconsOfOffScheduleAppsSwitch).performClick();
        assertFalse(AclSettings.getDimIcons(app));
        // One PACKAGE_CHANGED broadcast per launcher package, each naming its package in
        // EXTRA_PACKAGE_NAME.
        assertEquals(2, shadowOf(app).getBroadcastIntents().size());
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            assertEquals("com.ralmeza.acl3.PACKAGE_CHANGED", sent.getAction());
            assertTrue(sent.getStringExtra("com.ralmeza.acl3.EXTRA_PACKAGE_NAME").startsWith("org.example."));
        }
    }

    @Test
    public void parentalModeAsksTwiceAndStoresTheSamePasscode() {
        open(false);
        final Switch editLimit = view(R.id.editLimitOutsideScheduleSwitch);
        // Turned off first, so the checks below show that turning parental mode on forces it back
        // on and locks it.
        editLimit.performClick();
        view(R.id.parentalModeSwitch).performClick();
        // Request 2 sets the passcode and request 3 confirms it; only matching entries are stored.
        answer(2, "1234");
        answer(3, "1234");
        assertEquals("1234", AclSettings.getParentalPasscode(app));
        assertTrue(editLimit.isChecked());
        assertFalse(editLimit.isEnabled());
        // With a passcode stored, the watchdog keeps running.
        assertFalse(runWatchdog());

        // Turning parental mode off clears the stored passcode, unlocks edit limit and starts the
        // watchdog again, which this time stops itself.
        view(R.id.parentalModeSwitch).performClick();
        assertNull(AclSettings.getParentalPasscode(app));
        assertTrue(editLimit.isEnabled());
        assertTrue(runWatchdog());
    }

    @Test
    public void differentPasscodesAskAgainAndCancelTurnsOff() {
        open(false);
        final Switch parental = view(R.id.parentalModeSwitch);
        parental.performClick();
        answer(2, "1234");
        // A confirmation that differs from the first entry stores nothing, unchecks the switch and
        // shows the mismatch dialog.
        answer(3, "9999");
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getText(R.string.acl_please_enter_matching_passcodes), shadowOf(dialog).getMessage());
        assertFalse(parental.isChecked());
        assertNull(AclSettings.getParentalPasscode(app));

        // OK checks the switch again, which starts the set prompt anew, as the next answer shows.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dialog button click is delivered through the main looper, so it is idled before
        // checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(parental.isChecked());
        answer(2, "1234");
        // Leaving the confirm prompt turns parental mode off and stores nothing.
        answer(3, null);
        assertFalse(parental.isChecked());
        assertNull(AclSettings.getParentalPasscode(app));
    }

    @Test
    public void setPasscodeIsAskedOnOpening() {
        storePasscode("1234");
        open(false);
        // A stored passcode is checked with request 1 on opening; the right one keeps the screen
        // open.
        answer(1, "1234");
        assertFalse(settings.isFinishing());

        open(false);
        // A wrong passcode shows a toast and closes settings; leaving the prompt closes it too.
        answer(1, "0000");
        assertEquals(app.getText(R.string.acl_incorrect_passcode), ShadowToast.getTextOfLatestToast());
        assertTrue(settings.isFinishing());

        open(false);
        answer(1, null);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void helpButtonsShowTheirTexts() {
        open(false);
        // Pairs of a help button's id and the text its dialog must show.
        final int[][] helps = {
                { R.id.rememberUninstalledAppsHelpButton, R.string.acl_help_remember_uninstalled },
                { R.id.dimIconsOfOffScheduleAppsHelpButton, R.string.acl_help_dim_icons },
                { R.id.editLimitOutsideScheduleHelpButton, R.string.acl_help_outside_schedule },
                { R.id.parentalModeHelpButton, R.string.acl_help_parental },
        };
        for (int[] help : helps) {
            settings.findViewById(help[0]).performClick();
            assertEquals(app.getText(help[1]), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        }
    }

    @Test
    public void shareDonateAndAboutOpenTheirScreens() {
        open(false);
        settings.findViewById(R.id.aclSettingsShareButton).performClick();
        final Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent travels inside the chooser as EXTRA_INTENT.
        final Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());

        settings.findViewById(R.id.aclSettingsDonateButton).performClick();
        assertEquals("com.ralmeza.acl3.DONATE", shadowOf(settings).getNextStartedActivity().getAction());
        settings.findViewById(R.id.aclSettingsAboutButton).performClick();
        assertEquals("com.ralmeza.acl3.ABOUT", shadowOf(settings).getNextStartedActivity().getAction());
    }
}
