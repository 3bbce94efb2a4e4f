/*
 * Robolectric test of AccessibleTabView in a row of three focusable text fields. Tab and Shift+Tab
 * move the focus forward and back and are consumed, while a letter key still types into the
 * focused field and leaves the focus where it is.
 */
package com.ralmeza.acl3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.InputType;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccessibleTabViewTest {
    private static boolean press(AccessibleTabView view, int keyCode, int metaState) {
        // Both the down and the up go through dispatchKeyEvent; the result is true only if the
        // view consumed both, which the Tab assertions rely on.
        final boolean down = view.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, keyCode, 0, metaState));
        final boolean up = view.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, keyCode, 0, metaState));
        return down && up;
    }

    @Test
    public void tabMovesTheFocusAndOtherKeysReachTheText() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final LinearLayout layout = new LinearLayout(activity);
        final AccessibleTabView[] views = new AccessibleTabView[3];
        for (int i = 0; i < views.length; i++) {
            views[i] = new AccessibleTabView(activity);
            views[i].setInputType(InputType.TYPE_CLASS_TEXT);
            views[i].setFocusable(true);
            layout.addView(views[i]);
        }
        activity.setContentView(layout);
        shadowOf(Looper.getMainLooper()).idle();
        views[0].requestFocus();

        assertTrue(press(views[0], KeyEvent.KEYCODE_TAB, 0));
        assertTrue(views[1].isFocused());
        press(views[1], KeyEvent.KEYCODE_TAB, 0);
        assertTrue(views[2].isFocused());
        // Shift comes from the meta state, so the same key moves the focus back from the third
        // field to the second.
        assertTrue(press(views[2], KeyEvent.KEYCODE_TAB, KeyEvent.META_SHIFT_ON));
        assertTrue(views[1].isFocused());
        // The Tab presses typed nothing into the field.
        assertEquals("", views[1].getText().toString());

        press(views[1], KeyEvent.KEYCODE_A, 0);
        assertTrue(views[1].isFocused());
        assertEquals("a", views[1].getText().toString());
        // A letter key neither moves the focus nor is swallowed as Tab is.
        assertFalse(views[0].isFocused());
    }
}
