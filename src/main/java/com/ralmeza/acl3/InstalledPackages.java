/*
 * Collects the package names of the activities that answer the main launcher intent; the set holds
 * each package once even when it has several launcher activities.
 */
package com.ralmeza.acl3;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.HashSet;
import java.util.Set;

final class InstalledPackages {
    // The packages of the apps that a launcher shows.
    static Set<String> getPackageNames(Context ctx) {
        final Intent launcherIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        final Set<String> packageNames = new HashSet<String>();

        for (ResolveInfo info : ctx.getPackageManager().queryIntentActivities(launcherIntent, 0)) {
            packageNames.add(info.activityInfo.packageName);
        }
        return packageNames;
    }
}
