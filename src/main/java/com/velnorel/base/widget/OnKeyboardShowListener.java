/*
 * Callback for the layouts that report keyboard visibility from window insets.
 */
package com.velnorel.base.widget;

public interface OnKeyboardShowListener {
    public void keyboardChange(boolean isShow);
}
