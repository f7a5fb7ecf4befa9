// Stand-in for CameraX's PreviewView (androidx.camera.view): the camera is a device here, so this is
// a plain view, and the camera's frames are handed in through showFrame(Bitmap).
package androidx.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

/**
 * A plain View, unlike CameraX's PreviewView, which is a FrameLayout that shows the camera stream;
 * this one draws nothing.
 */
public class PreviewView extends View {

    /** Receives the frames; set by the scanner while its camera runs. */
    public interface FrameListener {
        void onFrame(Bitmap frame);
    }

    private FrameListener mFrameListener;

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFrameListener(FrameListener frameListener) {
        mFrameListener = frameListener;
    }

    /** Hands in one camera frame; a frame that comes while no scanner runs is dropped. */
    public void showFrame(Bitmap frame) {
        if (mFrameListener != null) mFrameListener.onFrame(frame);
    }
}
