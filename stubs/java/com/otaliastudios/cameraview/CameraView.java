package com.otaliastudios.cameraview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for CameraView 1.x CameraView. The camera is a device: while started the view shows a
 * plain frame (grey-blue for the back camera, orange for the front one) and capturePicture()
 * hands the listeners a 480x640 JPEG of that frame.
 */
public class CameraView extends View {

    private final List<CameraListener> listeners = new ArrayList<>();
    private boolean front;
    private boolean started;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int frameColor() {
        return front ? 0xFFE08040 : 0xFF506070;
    }

    public void toggleFacing() {
        front = !front;
        invalidate();
    }

    /** A plain frame has nothing to focus on. */
    public void mapGesture(Gesture gesture, GestureAction action) {
    }

    public void addCameraListener(CameraListener listener) {
        listeners.add(listener);
    }

    public void capturePicture() {
        Bitmap frame = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        frame.eraseColor(frameColor());
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        for (CameraListener listener : listeners) {
            listener.onPictureTaken(jpeg.toByteArray());
        }
    }

    public void start() {
        started = true;
        invalidate();
    }

    public void stop() {
        started = false;
        invalidate();
    }

    public void destroy() {
        listeners.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (started) canvas.drawColor(frameColor());
    }
}
