/*
 * About screen that is meant to open only for its own intent action. It shows the app icon and
 * routes three buttons: a disclaimer dialog, the Apache license page when a network is connected,
 * and a store search. If no app can open the store search, the click is silently ignored.
 */
package com.ralmeza.acl3;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

public final class AclAbout extends Activity implements View.OnClickListener {
    private static final String logTag = AclAbout.class.getSimpleName();

    private Button legalButton;
    private Button aospLicenseButton;
    private Button otherAppsButton;

    @Override
    public void onClick(View v) {
        if (v == legalButton) {
            AclDialogs.showMessage(this, getText(R.string.acl_disclaimer).toString());
        } else if (v == aospLicenseButton) {
            // The license page opens only with an active, connected network; otherwise a stored
            // message is shown instead.
            ConnectivityManager connManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connManager.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                startActivity(
                        new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.apache.org/licenses/LICENSE-2.0"))
                );
            } else {
                AclDialogs.showMessage(this, getText(R.string.acl_please_read).toString());
            }
        } else if (v == otherAppsButton) {
            // With no activity to handle the store link, the exception is swallowed and the click
            // does nothing.
            try {
                startActivity(
                        new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:RalmeZa"))
                );
            } catch (ActivityNotFoundException e) {

            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // finish only schedules closing, so the layout and listeners below are still set up for a
        // wrong action.
        if (!"com.ralmeza.acl3.ABOUT".equals(getIntent().getAction())) {
            finish();
        }

        setContentView(R.layout.acl_about);

        ImageView iconView = (ImageView)findViewById(R.id.aclAboutAppIcon);

        legalButton = (Button)findViewById(R.id.aclLegalButton);
        legalButton.setOnClickListener(this);
        aospLicenseButton = (Button)findViewById(R.id.aclAospLicButton);
        aospLicenseButton.setOnClickListener(this);
        otherAppsButton = (Button)findViewById(R.id.aclOtherAppsButton);
        otherAppsButton.setOnClickListener(this);

        // If the package is not found, the icon view keeps its layout image.
        try {
            Drawable appIcon = getPackageManager().getApplicationIcon(getPackageName());
            iconView.setImageDrawable(appIcon);
        } catch (PackageManager.NameNotFoundException e) {

        }
    }
}
