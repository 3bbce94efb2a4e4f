package com.ralmeza.acl3;

import android.content.DialogInterface;

// OK on the "passcodes don't match" dialog: ask for a new passcode.
final class PasscodeMismatchListener implements DialogInterface.OnClickListener {
    private final AclSettings settings;

    PasscodeMismatchListener(AclSettings settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        settings.parentalSwitch.setChecked(true);
    }
}
