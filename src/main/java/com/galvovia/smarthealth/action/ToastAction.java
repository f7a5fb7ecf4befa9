/*
 * Toast helpers that forward text, a string resource id or any object to ToastUtils.show.
 */
package com.galvovia.smarthealth.action;

import androidx.annotation.StringRes;

import com.hjq.toast.ToastUtils;

public interface ToastAction {



    default void toast(final CharSequence text) {
        ToastUtils.show(text);
    }

    default void toast(@StringRes int id) {
        ToastUtils.show(id);
    }

    default void toast(final Object object) {
        ToastUtils.show(object);
    }


}
