/*
 * Shows one image file in a zoomable view loaded by Glide, with a close button that acts like
 * Back. The file must be set with setImageFile before the view is created, since onCreateView
 * reads it once. While resumed, the activity's navigation drawer is locked closed, and onPause
 * unlocks it again.
 */
package pro.jalbevik.radmirclub.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.jsibbold.zoomage.ZoomageView;

import java.io.File;

import pro.jalbevik.radmirclub.MainActivity;
import pro.jalbevik.radmirclub.R;

public class BigPhotoFrament extends Fragment {
    /**
     * Taken in onCreateView; onResume and onPause rely on it, so they need the view to have been
     * created first.
     */
    private MainActivity activity;
    private File     imageFile;


    public File getImageFile() {
        return imageFile;
    }

    /**
     * Returns this so the fragment can be created and configured in one chained expression.
     */
    public BigPhotoFrament setImageFile(File imageFile) {
        this.imageFile = imageFile;
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        activity = (MainActivity) getActivity();
        View view = inflater.inflate(R.layout.fragment_big_photo, container, false);
        ZoomageView imageView = view.findViewById(R.id.ivBigPhoto);
        Glide.with(view).load(imageFile).into(imageView);
        view.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onBackPressed();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first call locks the left drawer and the second, without a gravity, sets the lock
        // mode for all drawers.
        activity.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.LEFT);
        activity.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public void onPause() {
        super.onPause();
        activity.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.LEFT);
        activity.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }
}
