/*
 * Soft-keyboard helpers that take the view to act on. Each one returns silently on a null view or
 * a missing input method service.
 */
package com.galvovia.smarthealth.action;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * desc: 键盘意图
 */
public interface KeyboardAction {


    /**
     * 显示键盘
     */
    default void showKeyboard(View view) {
        if (view == null ) {
            return;
        }
        InputMethodManager inputManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            // Flags of 0 request an explicit show, and the view normally needs focus for this to
            // take effect.
            inputManager.showSoftInput(view, 0);
        }
    }

    default void hideKeyboard(View view) {
        if (view == null ) {
            return;
        }
        InputMethodManager inputManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            // HIDE_NOT_ALWAYS leaves the keyboard up if it was forced open by the user.
            inputManager.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    default void toggleSoftInput(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // Acts on the current input method as a whole. The view only supplies the context used
            // to look up the service.
            inputMethodManager.toggleSoftInput(0, 0);
        }
    }

}
