package com.otaliastudios.cameraview;

/** Stand-in for CameraView 1.x CameraListener. */
public abstract class CameraListener {

    public void onPictureTaken(byte[] jpeg) {
    }
}
