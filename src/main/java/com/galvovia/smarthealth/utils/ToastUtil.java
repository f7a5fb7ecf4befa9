/*
 * Each call makes and shows a new short Toast; none is kept for cancelling, so rapid calls queue
 * one after another.
 */
package com.galvovia.smarthealth.utils;

import android.content.Context;
import android.widget.Toast;

/** A plain platform toast, separate from ToastUtils; call it on the main thread. */
public final class ToastUtil {

    private ToastUtil() {}

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
