package com.google.android.gms.maps.model;

/** Stand-in for Google Maps BitmapDescriptorFactory. */
public final class BitmapDescriptorFactory {

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor();
    }
}
