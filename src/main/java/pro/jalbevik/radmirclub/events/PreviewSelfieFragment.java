/*
 * Lets the user turn the chosen photo in 90-degree steps and confirm a square crop, then passes
 * the result on to the sharing screen. The rotate buttons only animate the image view and keep a
 * running angle; the real rotation is applied once, to the cropped bitmap, when Done is pressed.
 * Done crops and rotates off the main thread. It then replaces the content frame with a
 * PostEventFragment carrying the new bitmap, the event and the stored venue id, and adds it to the
 * back stack.
 */
package pro.jalbevik.radmirclub.events;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.melvera.cookiecutter.CookieCutterImageView;
import com.melvera.cookiecutter.CookieCutterShape;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import pro.jalbevik.radmirclub.Constants;
import pro.jalbevik.radmirclub.MainActivity;
import pro.jalbevik.radmirclub.R;
import pro.jalbevik.radmirclub.SharedPreferencesAPI;

public class PreviewSelfieFragment extends Fragment {

    private MainActivity activity;
    private View view;
    /**
     * Running total in degrees of all rotate clicks; for example, two clicks on the right button
     * give -180. It is never wrapped into 0–360 and is applied to the crop on Done.
     */
    private float rotate = 0;
    private Event event;
    private Bitmap bitmapPhoto;
    private CookieCutterImageView ivImage;

    public PreviewSelfieFragment setEvent(Event event) {
        this.event = event;
        return this;
    }

    public PreviewSelfieFragment setBitmapPhoto(Bitmap bitmapPhoto) {
        this.bitmapPhoto = bitmapPhoto;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (activity == null) {
            activity = (MainActivity) getActivity();
        }

        // The built view is reused when the fragment returns from the back stack, which keeps the
        // image and the current rotation on screen.
        if (view != null) {
            return view;
        }

        view = inflater.inflate(R.layout.fragment_prewiew_selfiew, container, false);

        initToolBar();

        if (ivImage == null) {
            ivImage = view.findViewById(R.id.ivImage);
            // The square cookie-cutter shape decides the region getCroppedBitmap returns later.
            ivImage.getParams().setShape(CookieCutterShape.SQUARE);
            // Glide delivers the bitmap asynchronously and it is set in the callback, so the view
            // can stay empty briefly after creation.
            Glide.with(activity).asBitmap().load(bitmapPhoto).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    ivImage.setImageBitmap(resource);
                }
            });
        }

        view.findViewById(R.id.btn_left_rotate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // rotate(true) adds 90 degrees to the running total; rotate(false) subtracts 90.
                rotate(true);
            }
        });
        view.findViewById(R.id.btn_right_rotate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rotate(false);
            }
        });
        view.findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("StaticFieldLeak")
            @Override
            public void onClick(View v) {
                new AsyncTask<Void, Void, Bitmap>() {

                    @Override
                    protected void onPreExecute() {
                        activity.showProgress();
                    }

                    @Override
                    protected Bitmap doInBackground(Void... params) {
                        // Crops first, then turns the crop by the accumulated angle; the on-screen
                        // animation never changed the bitmap itself.
                        return rotateBitmup(ivImage.getCroppedBitmap(), rotate);
                    }

                    @Override
                    protected void onPostExecute(Bitmap result) {
                        activity.hideProgress();

                        // The venue id comes from shared preferences here; setFranchiseID returns
                        // Fragment, so it stays last in the chain.
                        activity.getAppFragmentManager().beginTransaction().
                                replace(R.id.content_frame, new PostEventFragment().setBitmapPhoto(result).setEvent(event).setFranchiseID(SharedPreferencesAPI.readInt(Constants.FRANCHISE_ID))).
                                addToBackStack(PostEventFragment.class.getName()).commit();
                    }
                }.execute();
            }
        });

        return view;
    }

    private Bitmap rotateBitmup(Bitmap origin, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // With filtering on, the output is sized to the bounds of the rotated image; for example,
        // a 400x300 crop turned 90 degrees comes back 300x400.
        return Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, true);
    }

    private void rotate(boolean flag) {
        RotateAnimation rotate;
        if (flag) {
            // Each animation starts from the current total and pivots on the view's centre, so
            // each click continues from where the last one ended.
            rotate = new RotateAnimation(this.rotate, this.rotate + 90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            this.rotate = this.rotate + 90;
        } else {
            rotate = new RotateAnimation(this.rotate, this.rotate - 90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            this.rotate = this.rotate - 90;
        }
        rotate.setDuration(100);
        // fillAfter keeps the view at the end angle after the 100 ms animation; without it the
        // view would snap back to its starting angle.
        rotate.setFillAfter(true);
        ivImage.startAnimation(rotate);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initToolBar() {
        ((TextView) view.findViewById(R.id.tvUsedCard)).setText(SharedPreferencesAPI.readString(Constants.POINTS));
        view.findViewById(R.id.backBtn).setOnClickListener(getBackListener());
    }

    private View.OnClickListener getBackListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.getAppFragmentManager().popBackStack();
            }
        };
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the screen becomes visible: it clears the shared flag and hides the
        // action bar, since this screen draws its own toolbar.
        MainActivity.isDescriptionScreen = false;
        activity.getSupportActionBar().hide();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
