package com.google.android.gms.maps.model;

/** Stand-in for Google Maps Marker. */
public final class Marker {

    /**
     * No setPosition here, unlike Maps' Marker.
     */
    private final LatLng position;
    private Object tag;

    public Marker(MarkerOptions options) {
        position = options.position;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }
}
