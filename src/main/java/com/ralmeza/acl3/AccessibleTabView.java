/*
 * Text view whose key presses and releases go first to TabKeyHelper.handleKeyEvent; the default
 * TextView handling runs only when the helper returns false.
 */
package com.ralmeza.acl3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.TextView;

/**
 * A text view that lets a helper handle key events before the default handling.
 */
public class AccessibleTabView extends TextView {
    public AccessibleTabView(Context context) {
        super(context);
    }

    public AccessibleTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AccessibleTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Short-circuit: a true result from the helper consumes the event and skips the default
        // handling, and key up goes through the same helper call.
        return TabKeyHelper.handleKeyEvent(this, keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return TabKeyHelper.handleKeyEvent(this, keyCode, event) || super.onKeyUp(keyCode, event);
    }
}
