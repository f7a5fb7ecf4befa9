// Stand-in for the ToastUtils library (com.hjq.toast): only the members this app calls.
package com.hjq.toast.config;

public interface IToastInterceptor {

    /** True stops the toast. */
    boolean intercept(CharSequence text);
}
