// Stand-in for ZXingLite's CameraScan (com.king.zxing): only the members this app calls.
package com.king.zxing;

import com.google.zxing.Result;

public abstract class CameraScan {

    public interface OnScanResultCallback {
        /** Returning true keeps the analysis going for the next frames. */
        boolean onScanResultCallback(Result result);

        /** A frame held no code. */
        default void onScanResultFailure() {
        }
    }

    public abstract CameraScan setOnScanResultCallback(OnScanResultCallback callback);

    public abstract CameraScan setVibrate(boolean vibrate);

    public abstract void startCamera();

    public abstract void release();
}
