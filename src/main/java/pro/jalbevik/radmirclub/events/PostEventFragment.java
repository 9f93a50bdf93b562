/*
 * Shows the prepared selfie under a movable text sticker holding the venue's address, and lets the
 * user share the composed picture to Facebook or VK or save it to the gallery. The caller supplies
 * the event, photo and venue id through the chained setters before the fragment is shown, and the
 * address lookup and both share paths read them. After a share succeeds, the post is recorded on
 * the server and the screen steps back out. The record holds the app user's id, the event id, a
 * link, a network code (1 for VK, 2 for Facebook) and the venue id.
 */
package pro.jalbevik.radmirclub.events;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKScope;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.photo.VKImageParameters;
import com.vk.sdk.api.photo.VKUploadImage;
import com.vk.sdk.dialogs.VKShareDialog;
import com.vk.sdk.dialogs.VKShareDialogBuilder;
import com.xiaopo.flying.sticker.StickerView;

import java.sql.SQLException;
import java.util.Arrays;

import org.json.JSONObject;

import pro.jalbevik.radmirclub.Application;
import pro.jalbevik.radmirclub.Constants;
import pro.jalbevik.radmirclub.MainActivity;
import pro.jalbevik.radmirclub.ORM.HelperFactory;
import pro.jalbevik.radmirclub.R;
import pro.jalbevik.radmirclub.SharedPreferencesAPI;
import pro.jalbevik.radmirclub.Util;
import pro.jalbevik.radmirclub.backend.Server;
import pro.jalbevik.radmirclub.events.custom.CustomTextSticker;
import pro.jalbevik.radmirclub.model.Franchise;

public class PostEventFragment extends Fragment {

    /**
     * Host activity, cached on first view creation; the share callbacks use it for progress,
     * dialogs and back navigation.
     */
    private MainActivity activity;
    private View view;
    private Event event;
    private StickerView stickerView;
    /**
     * Venue id used for the address lookup and sent with each share record; stays 0 if
     * setFranchiseID is never called.
     */
    private int franchiseID;
    private Application application;
    /**
     * Photo handed over by the previous screen; it is only read when the view is first built.
     */
    private Bitmap bitmapPhoto;
    private ImageView ivImage;

    public PostEventFragment setEvent(Event event) {
        this.event = event;
        return this;
    }

    public PostEventFragment setBitmapPhoto(Bitmap bitmapPhoto) {
        this.bitmapPhoto = bitmapPhoto;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (activity == null) {
            activity = (MainActivity) getActivity();
        }
        application = (Application) activity.getApplicationContext();

        // The inflated view is kept across calls, so coming back from the back stack reuses it,
        // stickers included, instead of adding a second address sticker.
        if (view != null) {
            return view;
        }

        view = inflater.inflate(R.layout.fragment_post_selfiew, container, false);

        initToolBar();

        if (ivImage == null) {
            ivImage = view.findViewById(R.id.ivImage);
            Glide.with(activity).load(bitmapPhoto).into(ivImage);
        }

        // Facebook path: this fragment is handed to the activity first, then any existing session
        // is logged out so a new login with these read permissions runs.
        view.findViewById(R.id.btn_facebook_post).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.facebookSelfiewLogin(PostEventFragment.this);
                LoginManager.getInstance().logOut();
                LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "user_birthday"));
            }
        });
        view.findViewById(R.id.btn_vk_post).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // VK path: share at once when a session exists; otherwise hand this fragment to
                // the activity and request wall and photo access.
                if (!VKSdk.isLoggedIn()) {

                    activity.vkSelfieLogin(PostEventFragment.this);
                    VKSdk.login(activity, VKScope.WALL, VKScope.PHOTOS);
                } else {

                    shareVK();
                }
            }
        });
        view.findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // createBitmap renders the sticker view, so the saved picture includes the address
                // sticker where the user placed it.
                saveImage(stickerView.createBitmap());
            }
        });

        // The save and share paths all draw from this view, so it must be found before any of them
        // can run; the listeners only read it when clicked.
        stickerView = view.findViewById(R.id.sticker_view);

        // Language 1 picks the Russian address and any other value picks the English one. When the
        // venue cannot be read (a database error, or no venue chosen yet) only the stack trace is
        // printed and no sticker is added.
        try {
            Franchise frahchiseById = HelperFactory.getHelper().getFrahchiseDAO().getFrahchiseById(franchiseID);
            CustomTextSticker text = new CustomTextSticker(activity);
            if (application.getCurrentLanguage() == Application.LANG_RU) {
                text.setText(frahchiseById.getAddress_ru());
            } else {
                text.setText(frahchiseById.getAddress_en());
            }
            text.setTextColor(Color.GREEN);
            text.setTextAlign(Layout.Alignment.ALIGN_CENTER);
            text.resizeText();


            stickerView.addSticker(text);

        } catch (SQLException | IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void shareFB() {
        // Progress is shown before the install check, so each branch has to hide it: the
        // missing-app branch right away, the dialog branch in every callback.
        activity.showProgress();
        if (!Util.isFacebookInstalled(activity)) {
            activity.showErrorResponseDialog(getString(R.string.error), getString(R.string.install_facebook_app));
            activity.hideProgress();
        } else {
            ShareDialog shareDialog = new ShareDialog(activity);

            // The dialog result arrives through the activity's callback manager, so these
            // callbacks only fire if the activity passes its results on to that manager.
            shareDialog.registerCallback(activity.getFbcallbackManager(), new FacebookCallback<Sharer.Result>() {
                @SuppressLint("StaticFieldLeak")
                @Override
                public void onSuccess(Sharer.Result result) {
                    new AsyncTask<Void, Void, JSONObject>() {

                        @Override
                        protected JSONObject doInBackground(Void... params) {
                            // Runs off the main thread; the link sent is the current Facebook
                            // profile's link, and the network code 2 marks Facebook.
                            String userId = "" + SharedPreferencesAPI.getId();
                            String link = Profile.getCurrentProfile().getLinkUri() + "";
                            String eventId = event.getId() + "";
                            String networkType = "2";
                            String franchiseId = franchiseID + "";

                            return Server.postEvent(userId, eventId, link, networkType, franchiseId);
                        }

                        @Override
                        protected void onPostExecute(JSONObject result) {
                            activity.hideProgress();

                            super.onPostExecute(result);
                            // Three back presses unwind three steps of navigation once the server
                            // call returns, whatever its result.
                            activity.onBackPressed();
                            activity.onBackPressed();
                            activity.onBackPressed();
                        }
                    }.execute();
                }

                @Override
                public void onCancel() {
                    activity.hideProgress();
                }

                @Override
                public void onError(FacebookException error) {
                    activity.hideProgress();
                }
            });
            // The shared photo is the rendered sticker view, not the plain bitmapPhoto, so the
            // address sticker is part of it.
            SharePhoto photo = new SharePhoto.Builder()
                    .setBitmap(stickerView.createBitmap())
                    .build();


            // The hashtag is the event's photo description in the current app language; the two
            // branches differ only in that text.
            if (application.getCurrentLanguage() == Application.LANG_RU) {
                SharePhotoContent content = new SharePhotoContent.Builder()
                        .addPhoto(photo)
                        .setShareHashtag(new ShareHashtag.Builder()
                                .setHashtag(event.getPhoto_description_ru())
                                .build())
                        .build();

                shareDialog.show(content);

            } else {
                SharePhotoContent content = new SharePhotoContent.Builder()
                        .addPhoto(photo)
                        .setShareHashtag(new ShareHashtag.Builder()
                                .setHashtag(event.getPhoto_description_en())
                                .build())
                        .build();

                shareDialog.show(content);
            }
        }
    }

    public void shareVK() {
        VKShareDialogBuilder builder = new VKShareDialogBuilder();
        if (application.getCurrentLanguage() == Application.LANG_RU) {
            builder.setText(event.getPhoto_description_ru());
        } else {
            builder.setText(event.getPhoto_description_en());
        }
        // The composed picture is attached as a JPEG at quality 1f, the highest setting.
        VKUploadImage image = new VKUploadImage(stickerView.createBitmap(), VKImageParameters.jpgImage(1f));
        builder.setAttachmentImages(new VKUploadImage[]{image});

        builder.setShareDialogListener(new VKShareDialog.VKShareDialogListener() {
            @SuppressLint("StaticFieldLeak")
            @Override
            public void onVkShareComplete(final int postId) {
                // Unlike the Facebook path, no progress indicator is shown or hidden around this
                // call.
                new AsyncTask<Void, Void, JSONObject>() {

                    @Override
                    protected JSONObject doInBackground(Void... params) {
                        String userId = "" + SharedPreferencesAPI.getId();
                        String vkUserId = VKAccessToken.currentToken().userId;
                        // Points at the VK user's profile with the new wall post opened; for
                        // example, user 42 and post 7 give a wall parameter of 42_7.
                        String link = "https://vk.com/id" + vkUserId + "?w=wall" + vkUserId + "_" + postId;
                        String eventId = event.getId() + "";
                        // Network code 1 marks VK for the server.
                        String networkType = "1";
                        String franchiseId = franchiseID + "";

                        return Server.postEvent(userId, eventId, link, networkType, franchiseId);
                    }

                    @Override
                    protected void onPostExecute(JSONObject result) {
                        super.onPostExecute(result);
                        activity.onBackPressed();
                        activity.onBackPressed();
                        activity.onBackPressed();
                    }
                }.execute();

            }

            // Cancel and error leave the screen as it is and record nothing on the server.
            @Override
            public void onVkShareCancel() {

            }

            @Override
            public void onVkShareError(VKError error) {

            }
        });
        builder.show(activity.getAppFragmentManager(), "VK_SHARE_DIALOG");
    }

    private void initToolBar() {
        ((TextView) view.findViewById(R.id.tvUsedCard)).setText(SharedPreferencesAPI.readString(Constants.POINTS));
        view.findViewById(R.id.backBtn).setOnClickListener(getBackListener());
    }

    private View.OnClickListener getBackListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back pops one back-stack entry directly rather than going through the activity's
                // back handling.
                activity.getAppFragmentManager().popBackStack();
            }
        };
    }

    private void saveImage(Bitmap finalBitmap) {
        // Whole seconds since the epoch serve as the image title; for example, 12345 ms gives
        // "12".
        String timeStamp = Long.valueOf(System.currentTimeMillis() / 1000).toString();
        // insertImage returns null when the media store cannot take the bitmap, and that selects
        // the error message.
        boolean saved = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), finalBitmap, timeStamp, "") != null;
        Toast.makeText(activity, saved ? "Фото сохранено в галерее" : getString(R.string.error), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the screen becomes visible: it clears the shared flag and hides the
        // action bar, since this screen draws its own toolbar with a back button.
        MainActivity.isDescriptionScreen = false;
        activity.getSupportActionBar().hide();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Returns Fragment rather than PostEventFragment, so in a setter chain it has to be the last
     * call.
     */
    public Fragment setFranchiseID(int franchiseID) {
        this.franchiseID = franchiseID;
        return this;
    }
}
