package com.google.android.gms.maps;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Maps GoogleMap: shows each marker as a text item (title and
 * snippet) whose tap calls the marker-click listener, and records the camera moves.
 */
public class GoogleMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public final List<CameraUpdate> cameraMoves = new ArrayList<>();
    LinearLayout list;
    private OnMarkerClickListener markerClickListener;

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /** There is no location here, so the my-location layer shows nothing. */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker(options);
        TextView item = new TextView(list.getContext());
        item.setText(options.getTitle() + "\n" + options.getSnippet());
        item.setPadding(24, 24, 24, 24);
        item.setOnClickListener(v -> {
            if (markerClickListener != null) markerClickListener.onMarkerClick(marker);
        });
        list.addView(item);
        return marker;
    }

    public void clear() {
        list.removeAllViews();
    }

    public void animateCamera(CameraUpdate update) {
        cameraMoves.add(update);
    }
}
