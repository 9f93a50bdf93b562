package com.otaliastudios.cameraview;

/** Stand-in for CameraView 1.x Gesture. */
public enum Gesture {
    TAP
}
