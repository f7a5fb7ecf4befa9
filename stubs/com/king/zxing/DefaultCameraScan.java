// Stand-in for ZXingLite's DefaultCameraScan (com.king.zxing): no CameraX here, the camera is a device.
// While started, each frame handed to the PreviewView is decoded with ZXing core and the result goes
// to the callback on the main thread.
package com.king.zxing;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Vibrator;

import androidx.camera.view.PreviewView;
import androidx.fragment.app.FragmentActivity;

import com.google.zxing.Result;
import com.king.zxing.util.CodeUtils;

public class DefaultCameraScan extends CameraScan {

    private final FragmentActivity mActivity;
    private final PreviewView mPreviewView;
    private OnScanResultCallback mCallback;
    private boolean mVibrate;
    private volatile boolean mAnalyzing;

    public DefaultCameraScan(FragmentActivity activity, PreviewView previewView) {
        mActivity = activity;
        mPreviewView = previewView;
    }

    @Override
    public CameraScan setOnScanResultCallback(OnScanResultCallback callback) {
        mCallback = callback;
        return this;
    }

    @Override
    public CameraScan setVibrate(boolean vibrate) {
        mVibrate = vibrate;
        return this;
    }

    @Override
    public void startCamera() {
        mAnalyzing = true;
        mPreviewView.setFrameListener(this::analyze);
    }

    private void analyze(Bitmap frame) {
        if (!mAnalyzing) return;
        Result result = CodeUtils.parseCodeResult(frame);
        mActivity.runOnUiThread(() -> {
            if (!mAnalyzing || mCallback == null) return;
            if (result == null) {
                mCallback.onScanResultFailure();
                return;
            }
            if (mVibrate) {
                Vibrator vibrator = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator != null) vibrator.vibrate(150);
            }
            // False only stops analysis in this stub, unlike ZXingLite, which then puts the result
            // text in the activity's result and finishes the activity.
            mAnalyzing = mCallback.onScanResultCallback(result);
        });
    }

    @Override
    public void release() {
        mAnalyzing = false;
        mPreviewView.setFrameListener(null);
    }
}
