/*
 * Shows franchise locations for a chosen city on a map, plus a details panel for a tapped marker
 * with a button that sends that location to an external maps app as a route destination.
 * onCreateView inflates and caches the layout once, then finds the nested map fragment and
 * requests the map asynchronously. onMapReady checks location permission, wires marker taps,
 * enables the my-location layer and asks the activity for a city, whose callback places the
 * markers. Marker tags carry franchise ids; a tap loads that franchise into selectedFranchise,
 * which the route button reads. The buildRoute flag lets onResume skip the map setup when the user
 * comes back from the external app.
 */
package pro.jalbevik.radmirclub.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import pro.jalbevik.radmirclub.Application;
import pro.jalbevik.radmirclub.MainActivity;
import pro.jalbevik.radmirclub.ORM.HelperFactory;
import pro.jalbevik.radmirclub.OnCitySelected;
import pro.jalbevik.radmirclub.R;
import pro.jalbevik.radmirclub.model.Franchise;

public class MapsFragment
        extends Fragment
        implements GoogleMap.OnMarkerClickListener, OnMapReadyCallback {

    /**
     * Set by onMapReady and null until then; the city callback places its markers on this map.
     */
    private GoogleMap mMap;
    private SupportMapFragment mapFragment;
    /**
     * Filled only by a marker tap, which is also the only thing that shows the details panel, so
     * the route button always finds a franchise here.
     */
    private Franchise selectedFranchise;
    private MainActivity activity;
    private TextView tvAdress;
    private TextView tvPhone;
    private TextView tvWorkingTime;
    private View markerDetails;
    private Application application;
    /**
     * True while the city dialog is open, so a repeated onMapReady, for example after a permission
     * result, does not open a second dialog; cleared once a city is picked.
     */
    private boolean dialogShowing = false;
    /**
     * Set just before launching the external maps app, so the next onResume, the return from that
     * app, skips the map lookup and title update and only resets the flag.
     */
    private boolean buildRoute;
    /**
     * Cached root view; once set, onCreateView returns it instead of inflating a new one.
     */
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Later calls return the same layout, so the fields and listeners below are set up once
        // per fragment instance.
        if (view != null)
            return view;

        activity = (MainActivity) getActivity();
        application = (Application) activity.getApplicationContext();
        view = inflater.inflate(R.layout.activity_maps, container, false);
        tvAdress = view.findViewById(R.id.tvAdress);
        tvPhone = view.findViewById(R.id.tvPhone);
        tvWorkingTime = view.findViewById(R.id.tvWorkingTime);
        // The map lookup also runs in onResume, and each successful lookup leads to another
        // onMapReady call.
        setUpMapIfNeeded();

        markerDetails = view.findViewById(R.id.markerDetails);
        view.findViewById(R.id.btnClose).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        markerDetails.setVisibility(View.GONE);
                    }
                });

        view.findViewById(R.id.buildRoute).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        buildRoute();
                    }
                });
        // The panel starts hidden and only a marker tap makes it visible.
        markerDetails.setVisibility(View.GONE);

        return view;
    }

    /**
     * Loads the franchise from the local database, keeps it for buildRoute and fills the panel:
     * the _ru or _en address by the current language, and both phones joined by one space, so
     * phones A and B show as "A B". If the query throws, the earlier selection and texts stay as
     * they were.
     */
    private void initInfoView(int franchiseId) throws SQLException {
        Franchise frahchiseById = HelperFactory.getHelper().getFrahchiseDAO().getFrahchiseById(franchiseId);
        selectedFranchise = frahchiseById;
        tvWorkingTime.setText(frahchiseById.getWorking_time());
        if (application.getCurrentLanguage() == Application.LANG_RU) {
            tvAdress.setText(frahchiseById.getAddress_ru());
        } else {
            tvAdress.setText(frahchiseById.getAddress_en());
        }
        tvPhone.setText(frahchiseById.getPhone1() + " " + frahchiseById.getPhone2());
    }

    private void buildRoute() {
        String address_lat = selectedFranchise.getAddress_lat();
        String address_lon = selectedFranchise.getAddress_lon();
        String address = "";
        if (application.getCurrentLanguage() == Application.LANG_RU) {
            address = selectedFranchise.getAddress_ru();
        } else {
            address = selectedFranchise.getAddress_en();
        }
        buildRoute = true;
        // Puts the franchise coordinates in the destination parameter and the encoded address in
        // parentheses after them as a label. Locale.ENGLISH keeps the formatting independent of
        // the device locale, and ACTION_VIEW lets whichever app handles the URL open it.
        String format = String.format(Locale.ENGLISH, "http://maps.google.com/maps?daddr=%s,%s (%s)", address_lat, address_lon, Uri.encode(address));
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                Uri.parse(format));
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The drawer stays locked closed while the map is on screen; onPause unlocks it.
        activity.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        // A return from the route app only clears the flag; any other resume looks up the map
        // again and sets the action bar title.
        if (!buildRoute) {
            setUpMapIfNeeded();
            ((MainActivity) getActivity()).application.setTitleActionBar(getString(R.string.map_title));
        } else
            buildRoute = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        activity.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    private void setUpMapIfNeeded() {
        // On Lollipop and later the map is looked up among this fragment's children, otherwise in
        // the activity's manager; if no map fragment is found, no map is requested.
        FragmentManager childFragmentManager = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? getChildFragmentManager() : getActivity().getSupportFragmentManager();
        mapFragment = (SupportMapFragment) childFragmentManager
                .findFragmentById(R.id.map);
        if (mapFragment != null)
            mapFragment.getMapAsync(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Finds the map in the manager this fragment belongs to and removes it through the
        // activity's manager when this view is torn down.
        Fragment f = getFragmentManager().findFragmentById(R.id.map);
        if (f != null)
            getActivity().getSupportFragmentManager().beginTransaction().remove(f).commit();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 2 is the request code checkPremission uses. Whatever the grant results, the map is
        // requested again, so onMapReady repeats the permission check.
        switch (requestCode) {
            case 2:
                mapFragment.getMapAsync(this);
                break;
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(final GoogleMap mMap) {
        // Without location permission the method stops before any listener, the location layer or
        // the city dialog is set up.
        if (!checkPremission()) return;
        this.mMap = mMap;
        this.mMap.setOnMarkerClickListener(this);
        // The tag is the franchise id set in placedMakers, and the cast expects every marker on
        // this map to carry one. This listener replaces the one set on the line above. Returning
        // false lets the map also run its default marker handling.
        this.mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                int franchiseId = (int)marker.getTag();
                try {
                    initInfoView(franchiseId);
                    markerDetails.setVisibility(View.VISIBLE);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
        // Permission was confirmed at the top of this method, which the MissingPermission
        // suppression relies on.
        this.mMap.setMyLocationEnabled(true);

        if (!dialogShowing) {
            activity.showCityDialog(new OnCitySelected() {
                @Override
                public void onSitySelected(int cityId) {
                    try {
                        placedMakers(MapsFragment.this.mMap, cityId);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }

                    dialogShowing = false;
                }
            }, null);
            dialogShowing = true;
        }
    }

    /**
     * Clears the map and adds one marker per franchise of the city, at hue 270 (the library's
     * violet). The coordinates are stored as strings and parsed here, so a non-numeric value
     * throws NumberFormatException, which the callers' SQLException handlers do not catch.
     */
    private void placedMakers(final GoogleMap map, int city_id) throws SQLException {
        map.clear();
        LinkedList<Marker> linkedList = new LinkedList<>();
        List<Franchise> allFrahchises = HelperFactory.getHelper().getFrahchiseDAO().getAllCityFranchises(city_id);
        for (Franchise franchise : allFrahchises) {
            double lat = Double.parseDouble(franchise.getAddress_lat());
            double lon = Double.parseDouble(franchise.getAddress_lon());
            String fieldAdres;
            if (application.getCurrentLanguage() == Application.LANG_RU) {
                fieldAdres = franchise.getAddress_ru();
            } else {
                fieldAdres = franchise.getAddress_en();
            }
            final Marker marker = map.addMarker(new MarkerOptions()
                    .position(new LatLng(lat, lon))
                    .title(getResources().getString(R.string.app_name))
                    .snippet(fieldAdres)
                    .icon(BitmapDescriptorFactory.defaultMarker(270)));
            // Links the marker to its franchise for the tap handler set in onMapReady.
            marker.setTag(franchise.getId());
            linkedList.add(marker);
        }

        // With no franchises the map is left empty and the camera stays put; building bounds from
        // zero points would throw.
        if (linkedList.isEmpty()) return;
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (Marker point : linkedList) builder.include(point.getPosition());
        LatLngBounds bounds = builder.build();
        // For example, with three markers the camera fits all of them with 400 px of padding. With
        // one marker the bounds would be a single point, so the camera centers on it at zoom 17
        // instead.
        map.animateCamera(linkedList.size() > 1? CameraUpdateFactory.newLatLngBounds(bounds, 400) :
                CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(linkedList.get(0).getPosition()).zoom(17).build()));
    }

    @SuppressLint("NewApi")
    private boolean checkPremission() {
        if (ActivityCompat.checkSelfPermission(this.getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this.getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            getActivity().requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 2);
            if (ActivityCompat.checkSelfPermission(this.getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this.getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Registered first in onMapReady and then replaced there by the anonymous listener; returning
     * false keeps default marker handling.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }
}
