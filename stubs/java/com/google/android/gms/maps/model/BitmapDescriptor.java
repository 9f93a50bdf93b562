package com.google.android.gms.maps.model;

/** Stand-in for Google Maps BitmapDescriptor: a marker icon (markers are shown as text here). */
public final class BitmapDescriptor {
}
