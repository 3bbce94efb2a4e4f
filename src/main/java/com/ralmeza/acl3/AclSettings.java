/*
 * Settings screen for the launcher, meant to open only for its own action. Each switch writes a
 * key in the multi-process aclSettings preferences through static getters and setters that other
 * code can call. Turning parental mode on runs two AclPasscode requests, set and then confirm, and
 * saves the passcode only when both entries match. While a passcode is stored, opening the screen
 * asks for it first unless the SKIP_PASS extra is true.
 */
package com.ralmeza.acl3;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class AclSettings extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private static final String logTag = AclSettings.class.getSimpleName();
    /**
     * Raw set of two system package names, public for use by other code.
     */
    public static final Set exemptPackages = new HashSet(Arrays.asList(
            new String[] { "com.android.settings", "com.android.vending" }
    ));

    private Switch rememberAppsSwitch;
    private Switch dimIconsSwitch;
    private Switch editLimitSwitch;
    Switch parentalSwitch;

    private Button rememberHelpButton;
    private Button dimIconsHelpButton;
    private Button editLimitHelpButton;
    private Button parentalHelpButton;

    private Button donateButton;
    private Button shareButton;
    private Button aboutButton;

    /**
     * Passcode from the set step, held until the confirm step compares against it and cleared
     * afterwards.
     */
    private String pendingPasscode;

    /**
     * Running donation total, 0 when nothing is stored.
     */
    public static int getDonatedAmount(Context ctx) {
        return ctx
                .getSharedPreferences("aclSettings", Context.MODE_MULTI_PROCESS)
                .getInt("amountDonated", 0);
    }

    private void refreshSwitches() {
        final Intent currentIntent = getIntent();

        // Every refresh reads the stored values, and an intent with another action leaves the
        // switches untouched.
        if ("com.ralmeza.acl3.SETTINGS".equals(currentIntent.getAction())) {
            rememberAppsSwitch.setChecked(getRememberUninstalledApps(this));
            dimIconsSwitch.setChecked(getDimIcons(this));
            editLimitSwitch.setChecked(getEditLimitOutsideSchedule(this));
            // The edit-limit switch cannot be changed while a passcode is stored.
            editLimitSwitch.setEnabled(null == getParentalPasscode(this));

            // Detaching the listener keeps this sync from starting the passcode flow or clearing
            // the passcode; the other switches keep their listeners, so a change there writes the
            // same value back.
            parentalSwitch.setOnCheckedChangeListener(null);
            parentalSwitch.setChecked(null != getParentalPasscode(this));
            parentalSwitch.setOnCheckedChangeListener(this);

            // Request code 1 is the check step; onActivityResult closes this screen on cancel or
            // on a wrong entry.
            if (null != getParentalPasscode(this) && !currentIntent.getBooleanExtra("com.ralmeza.acl3.SKIP_PASS", false)) {
                // There's already a passcode set, so prompt for it rather than for a new one.
                final Intent intent = new Intent("com.ralmeza.acl3.PASSCODE")
                        .putExtra("requestCode", 1);
                // The explicit component together with the PASSCODE action passes AclPasscode's
                // action check.
                intent.setComponent(new ComponentName(getApplicationContext(), AclPasscode.class));
                startActivityForResult(intent, 1);
            }
        }
    }

    /**
     * The class-level lock serialises the read, add and write within this process, so a stored 5
     * plus 3 commits 8.
     */
    static synchronized void addDonation(Context ctx, int amount) {
        final int existingDonation = getDonatedAmount(ctx);

        ctx.getSharedPreferences(
                "aclSettings",
                Context.MODE_MULTI_PROCESS
        ).edit().putInt("amountDonated", existingDonation + amount).commit();
    }

    private static void setParentalPasscode(Context ctx, String passcode) {
        final SharedPreferences preferences = ctx
                .getSharedPreferences("aclSettings", Context.MODE_MULTI_PROCESS);

        // Null or empty removes the key, so the getter returns null and parental mode reads as
        // off.
        if (null == passcode || passcode.isEmpty())
            preferences.edit().remove("parentalPasscode").commit();
        else
            preferences.edit().putString("parentalPasscode", passcode).commit();
    }

    private static void setRememberUninstalledApps(Context ctx, boolean remember) {
        ctx.getSharedPreferences(
                "aclSettings",
                Context.MODE_MULTI_PROCESS
        ).edit().putBoolean("rememberUninstalledApps", remember).commit();
    }

    private void notifyParentalModeChanged() {
        // Starts the service with an action telling it that the parental state changed.
        startService(
                new Intent(getApplicationContext(), WatchdogService.class)
                        .setAction("com.ralmeza.acl3.PARENTAL_MODE_CHANGED")
        );
    }

    private static void setDimIcons(Context ctx, boolean dim) {
        ctx.getSharedPreferences(
                "aclSettings",
                Context.MODE_MULTI_PROCESS
        ).edit().putBoolean("dimIcons", dim).commit();
    }

    public static boolean getRememberUninstalledApps(Context ctx) {
        // Defaults to true when unset, as do the dim-icons and edit-limit getters.
        return ctx.getSharedPreferences("aclSettings", Context.MODE_MULTI_PROCESS)
                .getBoolean("rememberUninstalledApps", true);
    }

    private static void setEditLimitOutsideSchedule(Context ctx, boolean allow) {
        ctx.getSharedPreferences(
                "aclSettings",
                Context.MODE_MULTI_PROCESS
        ).edit().putBoolean("editLimitOutsideSchedule", allow).commit();
    }

    public static boolean getDimIcons(Context ctx) {
        return ctx.getSharedPreferences("aclSettings", Context.MODE_MULTI_PROCESS)
                .getBoolean("dimIcons", true);
    }

    public static boolean getEditLimitOutsideSchedule(Context ctx) {
        return ctx.getSharedPreferences("aclSettings", Context.MODE_MULTI_PROCESS)
                .getBoolean("editLimitOutsideSchedule", true);
    }

    /**
     * Null means no passcode, which this class treats as parental mode being off.
     */
    public static String getParentalPasscode(Context ctx) {
        return ctx
                .getSharedPreferences("aclSettings", Context.MODE_MULTI_PROCESS)
                .getString("parentalPasscode", null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelling the set or confirm step turns the switch off; its listener is attached, so
        // this also runs the off branch of onCheckedChanged.
        if (Activity.RESULT_CANCELED == resultCode && (2 == requestCode || 3 == requestCode)) {
            // Don't turn on parental mode.
            parentalSwitch.setChecked(false);
        } else if (2 == requestCode) {
            // A completed set step stores the entry and opens the confirm step with request code
            // 3.
            pendingPasscode = data.getStringExtra("EXTRA_PASSCODE");

            // Confirm it.
            final Intent intent = new Intent("com.ralmeza.acl3.PASSCODE")
                    .putExtra("requestCode", 3);
            intent.setComponent(new ComponentName(getApplicationContext(), AclPasscode.class));
            startActivityForResult(intent, 3);
        } else if (3 == requestCode) {
            // Matching entries save the passcode, force edit-limit on and lock it, then notify the
            // service.
            if (data.getStringExtra("EXTRA_PASSCODE").equals(pendingPasscode)) {
                setParentalPasscode(this, pendingPasscode);
                pendingPasscode = null;

                editLimitSwitch.setChecked(true);
                editLimitSwitch.setEnabled(false);

                notifyParentalModeChanged();
            } else {
                // Show a retry dialog.
                (new AlertDialog.Builder(this))
                        .setMessage(R.string.acl_please_enter_matching_passcodes)
                        .setCancelable(false)
                        .setPositiveButton(R.string.acl_ok, new PasscodeMismatchListener(this))
                        .create()
                        .show();

                // On a mismatch nothing is saved and the switch returns to off, which runs the off
                // branch again.
                parentalSwitch.setChecked(false);
                pendingPasscode = null;
            }
        } else if (1 == requestCode) {
            // The check step guards the whole screen: cancelling or a wrong passcode closes it,
            // and a correct one leaves it open.
            if (resultCode == Activity.RESULT_CANCELED) {
                finish();
            } else if (!data.getStringExtra("EXTRA_PASSCODE").equals(getParentalPasscode(this))) {
                Toast.makeText(this, R.string.acl_incorrect_passcode, Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
        if (btn == rememberAppsSwitch) {
            setRememberUninstalledApps(this, isChecked);
        } else if (btn == dimIconsSwitch) {
            setDimIcons(this, isChecked);

            // Each installed package gets a change broadcast, delivered only to receivers holding
            // the private permission.
            for (String packageName : InstalledPackages.getPackageNames(this)) {
                sendBroadcast(new Intent("com.ralmeza.acl3.PACKAGE_CHANGED").putExtra("com.ralmeza.acl3.EXTRA_PACKAGE_NAME", packageName), "com.ralmeza.acl3.permission.PRIVATE");
            }
        } else if (btn == editLimitSwitch) {
            setEditLimitOutsideSchedule(this, isChecked);
        } else if (btn == parentalSwitch) {
            // Off clears the stored passcode, re-enables edit-limit and notifies the service; on
            // starts the set step with request code 2 and a fresh pending value.
            if (!isChecked) {
                setParentalPasscode(this, null);
                editLimitSwitch.setEnabled(true);
                notifyParentalModeChanged();
            } else {
                pendingPasscode = null;

                final Intent intent = new Intent("com.ralmeza.acl3.PASSCODE")
                        .putExtra("requestCode", 2);
                intent.setComponent(new ComponentName(getApplicationContext(), AclPasscode.class));
                startActivityForResult(intent, 2);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == donateButton) {
            // Donate and about use explicit components with their expected actions, because both
            // screens close for any other action.
            final Intent intent = new Intent("com.ralmeza.acl3.DONATE");
            intent.setComponent(new ComponentName(getApplicationContext(), AclDonate.class));
            startActivity(intent);
        } else if (v == shareButton) {
            // Shares the store link as plain text through a chooser.
            final Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Detox Launcher");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.ralmeza.acl3");

            startActivity(Intent.createChooser(shareIntent, getText(R.string.acl_share)));
        } else if (v == aboutButton) {
            final Intent intent = new Intent("com.ralmeza.acl3.ABOUT");
            intent.setComponent(new ComponentName(getApplicationContext(), AclAbout.class));
            startActivity(intent);
        } else if (v == rememberHelpButton) {
            // Each help button shows its text in a message dialog.
            AclDialogs.showMessage(this, getText(R.string.acl_help_remember_uninstalled).toString());
        } else if (v == dimIconsHelpButton) {
            AclDialogs.showMessage(this, getText(R.string.acl_help_dim_icons).toString());
        } else if (v == editLimitHelpButton) {
            AclDialogs.showMessage(this, getText(R.string.acl_help_outside_schedule).toString());
        } else if (v == parentalHelpButton) {
            AclDialogs.showMessage(this, getText(R.string.acl_help_parental).toString());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish does not return, so the views below are still bound for a wrong action.
        if (!"com.ralmeza.acl3.SETTINGS".equals(getIntent().getAction())) {
            finish();
        }

        setContentView(R.layout.acl_settings);

        rememberAppsSwitch = (Switch)findViewById(R.id.rememberUninstalledAppsSwitch);
        rememberAppsSwitch.setOnCheckedChangeListener(this);

        dimIconsSwitch = (Switch)findViewById(R.id.dimIconsOfOffScheduleAppsSwitch);
        dimIconsSwitch.setOnCheckedChangeListener(this);

        editLimitSwitch = (Switch)findViewById(R.id.editLimitOutsideScheduleSwitch);
        editLimitSwitch.setOnCheckedChangeListener(this);

        parentalSwitch = (Switch)findViewById(R.id.parentalModeSwitch);
        parentalSwitch.setOnCheckedChangeListener(this);

        rememberHelpButton = (Button)findViewById(R.id.rememberUninstalledAppsHelpButton);
        rememberHelpButton.setOnClickListener(this);

        dimIconsHelpButton = (Button)findViewById(R.id.dimIconsOfOffScheduleAppsHelpButton);
        dimIconsHelpButton.setOnClickListener(this);

        editLimitHelpButton = (Button)findViewById(R.id.editLimitOutsideScheduleHelpButton);
        editLimitHelpButton.setOnClickListener(this);

        parentalHelpButton = (Button)findViewById(R.id.parentalModeHelpButton);
        parentalHelpButton.setOnClickListener(this);

        donateButton = (Button)findViewById(R.id.aclSettingsDonateButton);
        donateButton.setOnClickListener(this);

        shareButton = (Button)findViewById(R.id.aclSettingsShareButton);
        shareButton.setOnClickListener(this);

        aboutButton = (Button)findViewById(R.id.aclSettingsAboutButton);
        aboutButton.setOnClickListener(this);

        refreshSwitches();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Needed so getIntent() returns this intent.
        setIntent(intent);

        // refreshSwitches reads the new intent, so a SKIP_PASS extra here skips the passcode
        // check.
        if (!"com.ralmeza.acl3.SETTINGS".equals(intent.getAction())) {
            finish();
        }

        refreshSwitches();
    }
}
