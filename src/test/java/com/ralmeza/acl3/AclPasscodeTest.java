/*
 * Robolectric tests of the passcode screen, started with the passcode action and a requestCode
 * extra of 1, 2 or 3. They check the prompt for each request, and that the button, the done action
 * and enter each finish with RESULT_OK and the typed passcode in EXTRA_PASSCODE. They also check
 * that an empty passcode only shows a toast and that another action or pausing cancels.
 */
package com.ralmeza.acl3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AclPasscodeTest {
    private static ActivityController<AclPasscode> open(String action, int requestCode) {
        // setup runs the activity through create, start and resume, so the screen is shown and
        // ready when it is returned.
        return Robolectric.buildActivity(AclPasscode.class, new Intent(action).putExtra("requestCode", requestCode)).setup();
    }

    private static EditText typed(AclPasscode passcode, String text) {
        final EditText entry = (EditText) passcode.findViewById(R.id.passcodeEntry);
        entry.setText(text);
        return entry;
    }

    private static void assertSubmitted(AclPasscode passcode, String expected) {
        assertTrue(passcode.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(passcode).getResultCode());
        assertEquals(expected, shadowOf(passcode).getResultIntent().getStringExtra("EXTRA_PASSCODE"));
    }

    @Test
    public void promptMatchesTheRequest() {
        final int[] prompts = { R.string.acl_check_prompt, R.string.acl_set_prompt, R.string.acl_confirm_prompt };
        // Request 1 checks, 2 sets and 3 confirms a passcode; prompts is indexed by request - 1.
        for (int request = 1; request <= 3; request++) {
            final AclPasscode passcode = open("com.ralmeza.acl3.PASSCODE", request).get();
            assertEquals(passcode.getText(prompts[request - 1]), ((TextView) passcode.findViewById(R.id.passcodePrompt)).getText());
            if (request == 2) {
                // Only request 2 also opens the parental mode help dialog, so exactly one dialog
                // has been shown after all three openings.
                assertEquals(passcode.getText(R.string.acl_help_parental), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
            }
        }
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void submitButtonReturnsThePasscodeAndHidesTheKeyboard() {
        final AclPasscode passcode = open("com.ralmeza.acl3.PASSCODE", 3).get();
        final EditText entry = typed(passcode, "4711");
        final InputMethodManager keyboard = (InputMethodManager) passcode.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is shown first so that the assertion after the click proves submitting
        // hides it.
        keyboard.showSoftInput(entry, 0);

        passcode.findViewById(R.id.passcodeBtn).performClick();
        assertSubmitted(passcode, "4711");
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }

    @Test
    public void keyboardDoneAndEnterSubmit() {
        final AclPasscode done = open("com.ralmeza.acl3.PASSCODE", 3).get();
        // onEditorAction delivers done with a null key event, the path that submits without a key.
        typed(done, "4711").onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertSubmitted(done, "4711");

        final AclPasscode enter = open("com.ralmeza.acl3.PASSCODE", 3).get();
        // Only the down event of enter is sent; it alone submits, and dispatchKeyEvent returns
        // true because the key is consumed.
        assertTrue(typed(enter, "815").dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
        assertSubmitted(enter, "815");
    }

    @Test
    public void emptyPasscodeKeepsTheScreen() {
        final AclPasscode passcode = open("com.ralmeza.acl3.PASSCODE", 3).get();
        passcode.findViewById(R.id.passcodeBtn).performClick();
        assertEquals(passcode.getText(R.string.acl_empty_passcode), ShadowToast.getTextOfLatestToast());
        assertFalse(passcode.isFinishing());
    }

    @Test
    public void otherActionOrLeavingCancels() {
        // The screen serves only its passcode action; any other finishes it at once with
        // RESULT_CANCELED.
        final AclPasscode other = open("com.ralmeza.acl3.SETTINGS", 1).get();
        assertTrue(other.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(other).getResultCode());

        // Pausing after setup, as when the user leaves, finishes the screen with RESULT_CANCELED.
        final AclPasscode left = open("com.ralmeza.acl3.PASSCODE", 1).pause().get();
        assertTrue(left.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(left).getResultCode());
    }
}
