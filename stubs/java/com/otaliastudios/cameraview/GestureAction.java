package com.otaliastudios.cameraview;

/** Stand-in for CameraView 1.x GestureAction. */
public enum GestureAction {
    FOCUS_WITH_MARKER
}
