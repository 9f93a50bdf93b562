/*
 * Shows one event's reward and localized title and description above a live CameraView preview. A
 * captured picture is decoded to a bitmap and passed, with the same event, to
 * PreviewSelfieFragment. setEvent must be called before the fragment is displayed, because
 * onCreateView reads the event straight away. onResume, onPause and onDestroy start, stop and
 * release the camera. onStart and onStop flip MainActivity.isDescriptionScreen, unlock or lock the
 * right drawer and hide or show the action bar, and the static goToPreview flag keeps the bar
 * hidden when leaving for the preview.
 */
package pro.jalbevik.radmirclub.events;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraUtils;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.Gesture;
import com.otaliastudios.cameraview.GestureAction;

import java.io.Serializable;
import java.sql.SQLException;

import pro.jalbevik.radmirclub.Application;
import pro.jalbevik.radmirclub.Constants;
import pro.jalbevik.radmirclub.MainActivity;
import pro.jalbevik.radmirclub.ORM.HelperFactory;
import pro.jalbevik.radmirclub.R;
import pro.jalbevik.radmirclub.SharedPreferencesAPI;
import pro.jalbevik.radmirclub.cart.CartFragment;
import pro.jalbevik.radmirclub.fragments.InfoFragment;

/**
 * This class create fragment to able take  self photo
 */
public class EventDescriptionsFragment extends Fragment {

    private Event event;
    private CameraView ivImage;

    private MainActivity activity;
    private View view;
    private Application application;
    /**
     * Static, so it is shared by every instance of this fragment. onStart clears it, the capture
     * callback sets it, and onStop reads it.
     */
    private static boolean goToPreview;

    public Serializable getEvent() {
        return event;
    }

    /**
     * The argument is cast to Event, so passing anything else throws ClassCastException. Returning
     * this allows the call to be chained after the constructor inside a fragment transaction.
     */
    public EventDescriptionsFragment setEvent(Serializable event) {
        this.event = (Event) event;
        return this;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached, so coming back from the back stack reuses the same widgets
        // and skips the setup below. This also means the camera listener is added only once.
        if (view != null) {
            return view;
        }
        view = inflater.inflate(R.layout.fragment_events_description, container, false);

        if (activity == null) {
            activity = (MainActivity) getActivity();
        }
        // This needs an attached activity, and it must run before settingInfoFragment, which reads
        // application.
        application = (Application) activity.getApplicationContext();

        if (ivImage == null) {
            ivImage = view.findViewById(R.id.ivImage);
        }

        settingInfoFragment();
        initToolBar();

        view.findViewById(R.id.btnChengeCamera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivImage.toggleFacing();
            }
        });

        ((TextView) view.findViewById(R.id.tvRevard)).setText(event.getReward());

        TextView tvTitle = view.findViewById(R.id.tvTitleNew1);
        TextView tvDescription = view.findViewById(R.id.tvDescription);
        TextView tvCount = view.findViewById(R.id.tvCartCount);
        RelativeLayout btnCart = view.findViewById(R.id.btnCart);

        // If the cart count query fails, the counter keeps the text and visibility set in the
        // layout.
        try {
            int count = HelperFactory.getHelper().getItemCartDAO().getCount();
            tvCount.setText(Integer.toString(count));
            tvCount.setVisibility(View.VISIBLE);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        btnCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.beginTransaction().replace(R.id.content_frame, new CartFragment())
                        .addToBackStack(CartFragment.class.getName()).commit();
            }
        });

        // Only LANG_RU selects the Russian texts, and every other language falls back to English.
        if (application.getCurrentLanguage() == Application.LANG_RU) {
            tvTitle.setText(event.getTitle_ru());
            tvDescription.setText(event.getDescription_ru());

        } else {
            tvTitle.setText(event.getTitle_en());
            tvDescription.setText(event.getDescription_en());
        }

        ivImage.mapGesture(Gesture.TAP, GestureAction.FOCUS_WITH_MARKER);

        ivImage.addCameraListener(new CameraListener() {
            @Override
            public void onPictureTaken(byte[] jpeg) {
                // When decoding finishes, the flag is set before the transaction because the
                // replace stops this fragment. onStop then sees the flag and leaves the action bar
                // hidden for the preview.
                CameraUtils.decodeBitmap(jpeg, new CameraUtils.BitmapCallback() {
                    @Override
                    public void onBitmapReady(Bitmap bitmap) {
                        goToPreview = true;
                        activity
                                .beginTransaction()
                                .replace(R.id.content_frame,
                                        new PreviewSelfieFragment()
                                                .setBitmapPhoto(bitmap)
                                                .setEvent(event))
                                .addToBackStack(
                                        PreviewSelfieFragment.class.getName()).commit();
                    }
                });

            }
        });


        view.findViewById(R.id.btnVkontakte).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only starts the capture. The picture arrives through the camera listener
                // registered above.
                ivImage.capturePicture();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The camera runs only while the fragment is resumed, and onDestroy releases it for good.
        ivImage.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        ivImage.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ivImage.destroy();
    }

    /**
     * Puts the stored points string in the toolbar. The back button pops the activity's back
     * stack, and the info button opens the right drawer, which onStart unlocks.
     */
    private void initToolBar() {
        String pointsCount = SharedPreferencesAPI.readString(Constants.POINTS);
        ((TextView) view.findViewById(R.id.tvUsedCard)).setText(pointsCount);

        view.findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.getAppFragmentManager().popBackStack();
            }
        });

        view.findViewById(R.id.infoBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.mDrawerLayout.openDrawer(Gravity.RIGHT);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        MainActivity.isDescriptionScreen = true;
        activity.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
        activity.getSupportActionBar().hide();
        goToPreview = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        MainActivity.isDescriptionScreen = false;
        activity.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
        // When the capture callback has set the flag, the action bar stays hidden because the
        // preview screen follows.
        if (!goToPreview) {
            activity.getSupportActionBar().show();
        }
    }

    /**
     * Writes this event's description into the shared InfoFragment view, chosen by language the
     * same way as onCreateView, and hides its two "more description" views. It does nothing when
     * no InfoFragment instance exists.
     */
    void settingInfoFragment() {
        if (InfoFragment.getInstance() != null) {
            View viewInfo = InfoFragment.getInstance().view;
            if (application.getCurrentLanguage() == Application.LANG_RU) {
                ((TextView) viewInfo.findViewById(R.id.tvInfoDescription)).setText(event.getDescription_ru());
            } else {
                ((TextView) viewInfo.findViewById(R.id.tvInfoDescription)).setText(event.getDescription_en());
            }
            viewInfo.findViewById(R.id.tvlableMoreDEscription).setVisibility(View.GONE);
            viewInfo.findViewById(R.id.tvInfoMoreDescription).setVisibility(View.GONE);
        }
    }
}
