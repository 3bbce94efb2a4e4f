package com.ralmeza.acl3;

import android.view.KeyEvent;
import android.view.View;

final class TabKeyHelper {
    // Tab moves the focus forward, Shift+Tab backward; other keys are left to the view.
    static boolean handleKeyEvent(View view, int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_TAB != keyCode)
            return false;

        if (KeyEvent.ACTION_DOWN == event.getAction()) {
            final View next = view.focusSearch(event.isShiftPressed() ? View.FOCUS_BACKWARD : View.FOCUS_FORWARD);
            if (null != next)
                next.requestFocus();
        }
        return true;
    }
}
