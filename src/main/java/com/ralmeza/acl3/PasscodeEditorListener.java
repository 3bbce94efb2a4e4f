/*
 * Forwards keyboard submit actions from the passcode field to AclPasscode's click handler.
 */
package com.ralmeza.acl3;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

// The keyboard's done or enter action submits the passcode as the submit button does.
final class PasscodeEditorListener implements TextView.OnEditorActionListener {
    private final AclPasscode passcode;

    PasscodeEditorListener(AclPasscode passcode) {
        this.passcode = passcode;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Enter arrives as a key event, but an IME action can come with a null event, so the null
        // check comes first.
        final boolean enter = null != event && KeyEvent.KEYCODE_ENTER == event.getKeyCode();

        if (EditorInfo.IME_ACTION_DONE != actionId && !enter)
            return false;

        // Enter yields a down and an up event; submitting only on down runs onClick once, while
        // returning true for both consumes the up as well.
        if (!enter || KeyEvent.ACTION_DOWN == event.getAction())
            passcode.onClick(passcode.submitButton);
        return true;
    }
}
