/*
 * Shows one present with its image, price, title and description in the current language, plus the
 * user's points and the cart count. It also lets the user ask for the present, open the cart or
 * the right drawer, or view a full-size photo. The present must be set through setPresent before
 * the view is created, and it must be a Present, since every read casts it. onCreateView builds
 * the view once and wires all buttons, while onStart and onStop switch MainActivity's description
 * flag, right drawer lock and action bar as a pair.
 */
package pro.jalbevik.radmirclub.present;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.Serializable;
import java.sql.SQLException;

import pro.jalbevik.radmirclub.Application;
import pro.jalbevik.radmirclub.Constants;
import pro.jalbevik.radmirclub.MainActivity;
import pro.jalbevik.radmirclub.ORM.HelperFactory;
import pro.jalbevik.radmirclub.R;
import pro.jalbevik.radmirclub.SharedPreferencesAPI;
import pro.jalbevik.radmirclub.cart.CartFragment;
import pro.jalbevik.radmirclub.fragments.BigPhotoFrament;
import pro.jalbevik.radmirclub.fragments.InfoFragment;

public final class PresrntDescriptionFragment extends Fragment{


    private View view;
    private MainActivity mainActivity;
    private Application application;
    /**
     * Held as Serializable but cast to Present wherever it is read; a null value fails in
     * onCreateView at the first field access.
     */
    private Serializable present;

    public Serializable getPresent() {
        return present;
    }

    public PresrntDescriptionFragment setPresent(Serializable present) {
        this.present = present;
        return this;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume checks the stored first-present flag, and when it equals 1 the top
        // back-stack entry is popped.
        if(SharedPreferencesAPI.getFirstPresentTaken()==1){
            mainActivity.getAppFragmentManager().popBackStack();
        }


    }
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is kept in a field and returned on later calls, so the listeners,
        // texts, cart counter, points and info panel text are set only on the first call.
        if (view != null) {
            return view;
        }

        mainActivity = (MainActivity) getActivity();
        view = inflater.inflate(R.layout.fragment_present_description, container, false);
        application = (Application)mainActivity.getApplication();

        view.findViewById(R.id.btnBalance).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                mainActivity.showCityDialog(null, null);
            }
        });
        updatePointsIdDesriptionScreen();

        view.findViewById(R.id.btn_get).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // A stored id of -1 means no user is signed in, so the login dialog is shown.
                // Otherwise the present id, user id and franchise id go as strings to the
                // confirmation dialog.
                if(SharedPreferencesAPI.getId()==-1){
                    mainActivity.showLoginDialog();
                }else{
                    mainActivity.showAreYouSureGetPresentDialog(((Present)present).getId()+"", SharedPreferencesAPI.getId() + "",SharedPreferencesAPI.readInt(Constants.FRANCHISE_ID)+"");
                }
            }
        });

        view.findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                mainActivity.getAppFragmentManager().popBackStack();
            }
        });

        view.findViewById(R.id.infoBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening works only while the right drawer is unlocked, which onStart does.
                mainActivity.mDrawerLayout.openDrawer(Gravity.RIGHT);

            }
        });


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            application.colorizeInfoBar(mainActivity);
        }

        final FrameLayout bigPhoto = view.findViewById(R.id.bigPhoto);
        final ImageView bigPhotoImage = view.findViewById(R.id.ivBigPhoto);

        ImageView image = view.findViewById(R.id.ivImage);
        TextView price = view.findViewById(R.id.tvPrice);
        TextView title = view.findViewById(R.id.tvTitleNew1);
        TextView description = view.findViewById(R.id.tvDescription);
        TextView counterCart = view.findViewById(R.id.tvCartCount);
        RelativeLayout cartButton = view.findViewById(R.id.btnCart);
        // If the count query throws SQLException, the trace is printed and the counter keeps the
        // text and visibility given by the layout.
        try {
            counterCart.setText(Integer.toString(HelperFactory.getHelper().getItemCartDAO().getCount()));
            counterCart.setVisibility(View.VISIBLE);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        cartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.beginTransaction()
                        .replace(R.id.content_frame, new CartFragment())
                        .addToBackStack(CartFragment.class.getName())
                        .commit();

            }
        });

        Present present = (Present)getPresent();

        // The same file is loaded into the inline image and the overlay image, and each gets the
        // tap handler that opens BigPhotoFrament.
        initImage(present, image);
        initImage(present, bigPhotoImage);

        price.setText(present.getPrice()+"");

        // Tapping the overlay frame hides it; nothing in this class sets it visible again.
        bigPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bigPhoto.setVisibility(View.GONE);
            }
        });


        // Any language other than LANG_RU falls back to the English texts, the same rule
        // settingInfoFragment uses.
        if (application.getCurrentLanguage() == Application.LANG_RU) {
            title.setText(present.getTitle_ru());
            description.setText(present.getDescription_ru());
        } else {
            title.setText(present.getTitle_en());
            description.setText(present.getDescription_en());
        }
        settingInfoFragment();

        return view;
    }

    /**
     * Resolves the present's image name against the app's private "presents" directory, which
     * getDir creates when absent, and Glide loads that file into the view asynchronously. The tap
     * handler adds BigPhotoFrament over the content frame instead of replacing it, so this
     * fragment stays underneath and back removes only the photo.
     */
    private void initImage(Present present, ImageView imageView){
        ContextWrapper cw = new ContextWrapper(mainActivity);
        File directory = cw.getDir("presents", Context.MODE_PRIVATE);
        final File mypath=new File(directory,present.getImagepath());

        Glide.with(mainActivity).load(mypath).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.getAppFragmentManager().beginTransaction()
                        .add(R.id.content_frame, new BigPhotoFrament().setImageFile(mypath))
                        .addToBackStack(BigPhotoFrament.class.getName())
                        .commit();

            }
        });
    }

    /**
     * Being public, it can refresh the balance after creation. It reads the view field, so a call
     * before onCreateView throws NullPointerException.
     */
    public void updatePointsIdDesriptionScreen(){
        TextView balance = view.findViewById(R.id.tvUsedCard);
        balance.setText("0");
        balance.setText(SharedPreferencesAPI.readString(Constants.POINTS));
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStop undoes these three changes, so the flag, the right drawer and the action bar
        // track whether this screen is started.
        mainActivity.isDescriptionScreen = true;
        mainActivity.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
        mainActivity.getSupportActionBar().hide();
    }

    @Override
    public void onStop() {
        super.onStop();
        mainActivity.isDescriptionScreen = false;
        mainActivity.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
        mainActivity.getSupportActionBar().show();
    }

    /**
     * Writes the present's description into the existing InfoFragment instance's view and hides
     * its more-description label and text. With no instance, nothing changes.
     */
    void settingInfoFragment(){
       if (InfoFragment.getInstance() != null) {
            View v = InfoFragment.getInstance().view;
            if (application.getCurrentLanguage() == Application.LANG_RU) {
                ((TextView) v.findViewById(R.id.tvInfoDescription)).setText(((Present)present).getDescription_ru());
            } else {
                ((TextView) v.findViewById(R.id.tvInfoDescription)).setText(((Present)present).getDescription_en());
            }
            InfoFragment.getInstance().view.findViewById(R.id.tvlableMoreDEscription).setVisibility(View.GONE);
            InfoFragment.getInstance().view.findViewById(R.id.tvInfoMoreDescription).setVisibility(View.GONE);
        }
    }
}
