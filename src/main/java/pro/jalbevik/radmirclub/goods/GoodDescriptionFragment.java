/*
 * Shows one catalogue good in detail: it fills the price, sale, title, description, attributes,
 * image and cart badge from the Good passed in through setGood, and wires buttons for cart, info
 * drawer, city dialog and redeeming points. While resumed, the fragment registers itself with
 * Application so updatePointsIdDesriptionScreen can be called from outside, and it unregisters on
 * pause. Between onStart and onStop it sets MainActivity.isDescriptionScreen, unlocks the right
 * drawer and hides the action bar, restoring all three afterwards. The view is built once and
 * reused when the fragment returns from the back stack.
 */
package pro.jalbevik.radmirclub.goods;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;

import pro.jalbevik.radmirclub.Application;
import pro.jalbevik.radmirclub.Constants;
import pro.jalbevik.radmirclub.MainActivity;
import pro.jalbevik.radmirclub.ORM.HelperFactory;
import pro.jalbevik.radmirclub.R;
import pro.jalbevik.radmirclub.SharedPreferencesAPI;
import pro.jalbevik.radmirclub.cart.CartFragment;
import pro.jalbevik.radmirclub.cart.model.ItemCart;
import pro.jalbevik.radmirclub.fragments.BigPhotoFrament;
import pro.jalbevik.radmirclub.fragments.InfoFragment;
import pro.jalbevik.radmirclub.goods.attributes.AttributesAdapter;
import pro.jalbevik.radmirclub.model.Attribute;
import pro.jalbevik.radmirclub.model.GoodAttribute;

public final class GoodDescriptionFragment extends Fragment {
    private Application application;
    private Good good;
    private View view;
    private TextView tvCartCount;
    private MainActivity mainActivity;

    public Good getGood() {
        return good;
    }

    /**
     * Must be called before the fragment is shown, because onCreateView reads good without a null
     * check; returns this so it can be chained into a fragment transaction.
     */
    public GoodDescriptionFragment setGood(Good good) {
        this.good = good;
        return this;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration lasts only while resumed, so outside callers reach this fragment only while
        // it is visible and its view exists.
        application.setGoodDescriptionFragment(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        application.setGoodDescriptionFragment(null);
        // Lets the activity refresh its own cart display after items may have been added here.
        mainActivity.updateCart();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // When the fragment comes back from the back stack, the cached view is returned unchanged,
        // so none of the setup below runs again and the bound good is not re-read.
        if (view != null) return view;

        mainActivity = (MainActivity) getActivity();
        application = (Application) mainActivity.getApplication();
        view = inflater.inflate(R.layout.activity_good_description, container, false);

        final ImageView ivImage = view.findViewById(R.id.ivImage);
        TextView tvPrice = view.findViewById(R.id.tvPrice);
        final TextView tvPriceSale = view.findViewById(R.id.tvPriceSale);
        ImageView ivSale = view.findViewById(R.id.iv_sale);
        ImageView ivRecomended= view.findViewById(R.id.iv_recomended);
        TextView tvTitle = view.findViewById(R.id.tvTitleNew1);
        final TextView tvDescription = view.findViewById(R.id.tvDescription);
        TextView tvUahPrice = view.findViewById(R.id.tvUahPrice);
        // tvCartCount must be assigned here, before updatePointsIdDesriptionScreen runs further
        // down, because that method writes to it.
        tvCartCount = view.findViewById(R.id.tvCartCount);
        view.findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainActivity.getAppFragmentManager().popBackStack();
            }
        });
        view.findViewById(R.id.btn_get).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                get();
            }
        });
        view.findViewById(R.id.infoBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainActivity.mDrawerLayout.openDrawer(Gravity.RIGHT);
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            application.colorizeInfoBar(mainActivity);
        }
        view.findViewById(R.id.btnBalance).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainActivity.showCityDialog(null, null);
            }
        });

        // Only the value 1 shows the chef badge; the badge is otherwise left in its layout default
        // visibility.
        if(good.getChefRecommends()==1){
            ivRecomended.setVisibility(View.VISIBLE);
        }
        // A non-zero sale value is treated as the discounted price: the regular price is struck
        // through and shrunk, and the sale price is shown in red beside it.
        if (good.getSale()!=0){
            tvPrice.setText(""+good.getPrice());
            tvPrice.setPaintFlags(tvPrice.getPaintFlags() |   Paint.STRIKE_THRU_TEXT_FLAG);
            tvPrice.setTextSize(11);
            tvPriceSale.setVisibility(View.VISIBLE);
            tvPriceSale.setTextColor(Color.RED);
            tvPriceSale.setText(String.valueOf(good.getSale()));
            ivSale.setVisibility(View.VISIBLE);

        }else tvPrice.setText(""+good.getPrice());

        // Integer arithmetic adds ten percent, rounded down, to the price; for a price of 95 this
        // gives 95 * 10 / 100 = 9, and 9 + 95 = 104.
        int uah = (good.getPrice() * 10) / 100 + good.getPrice();
        // Appends to the text already in the layout, which is safe only because this line runs
        // once per cached view.
        tvUahPrice.setText(tvUahPrice.getText()+" "+uah);

        // Any language other than LANG_RU falls back to the English fields.
        if (application.getCurrentLanguage() == Application.LANG_RU) {
            tvTitle.setText(good.getTitle_ru());
            tvDescription.setText(good.getDescription_ru());
        } else {
            tvTitle.setText(good.getTitle_en());
            tvDescription.setText(good.getDescription_en());
        }

        /**
         * Points
         */
        updatePointsIdDesriptionScreen();

        /**
         * Image
         */
        initImage(ivImage);
        settingInfoFragment();

        initAttributes();

        initCart();
        return view;
    }

    private void initCart() {
        view.findViewById(R.id.btnCart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainActivity.beginTransaction().replace(R.id.content_frame, new CartFragment()).addToBackStack(CartFragment.class.getName()).commit();
            }
        });
        view.findViewById(R.id.btnAddToCart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    ItemCart itemCart = new ItemCart();
                    itemCart.setGoodID(good.getId());
                    // The new ItemCart carries only the good id; insertOrUpdate decides whether
                    // this becomes a new row or an update, and the badge then shows the DAO count.
                    HelperFactory.getHelper().getItemCartDAO().insertOrUpdate(itemCart);
                    int count = HelperFactory.getHelper().getItemCartDAO().getCount();
                    tvCartCount.setText(count + "");
                    tvCartCount.setVisibility(View.VISIBLE);
                } catch (SQLException e) {
                    // On a database error the badge is left as it was.
                    e.printStackTrace();
                }
            }
        });
    }

    private void initAttributes() {
        RecyclerView rv = view.findViewById(R.id.rvAttributes);
        rv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        ArrayList<Attribute> list = new ArrayList<>();
        try {
            // Scans every good-attribute link and keeps those whose good id matches, looking up
            // each attribute by id; a SQLException stops the scan and keeps whatever was collected
            // so far.
            for (GoodAttribute ga : HelperFactory.getHelper().getGoodAttributeDAO().getAllGoodAttribute()) {
                if (ga.getGoodID() == good.getId()) {
                    list.add(HelperFactory.getHelper().getAttributeDAO().getAttributeById(ga.getAttributeId()));
                }
            }
        } catch (SQLException e) {
        }
        View viewAttributes = view.findViewById(R.id.attributes);
        // With no attributes, the whole attributes block is hidden and no adapter is set.
        if (list.size() == 0) {
            viewAttributes.setVisibility(View.GONE);
            return;
        }
        rv.setAdapter(new AttributesAdapter(list));
    }

    private void initImage(final ImageView ivImage) {
        ContextWrapper cw = new ContextWrapper(mainActivity);
        File directory = cw.getDir("goods", Context.MODE_PRIVATE);
        // Image files are resolved inside the app-private "goods" directory by the good's stored
        // relative path.
        final File mypath = new File(directory, good.getImagepath());
        Glide.with(mainActivity).load(mypath).into(ivImage);

        ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The large photo is added on top rather than replacing this fragment, so this
                // view stays in place underneath and back returns to it.
                mainActivity.getAppFragmentManager()
                        .beginTransaction()
                        .add(R.id.content_frame, new BigPhotoFrament().setImageFile(mypath))
                        .addToBackStack(BigPhotoFrament.class.getName())
                        .commit();
            }
        });
    }

    private void get() {
        // An id of -1 means no logged-in user, so the login dialog is shown instead of a purchase.
        if (SharedPreferencesAPI.getId() == -1) {
            mainActivity.showLoginDialog();
        } else {
            int myCurrentPoints = 0;
            try {
                // An unreadable or missing points value leaves the balance at 0; for example a
                // price of 50 then leads to the low-balance dialog.
                myCurrentPoints = Integer.parseInt(SharedPreferencesAPI.readString(Constants.POINTS));
            } catch (Exception e) {
            }
            // The balance is compared with the regular price; the sale value plays no part here.
            if (myCurrentPoints >= good.getPrice()) {

                // All four arguments are passed as strings: price, good id, user id and franchise
                // id.
                mainActivity.showAreYouSureDialog("" + good.getPrice(), "" + good.getId(), "" + SharedPreferencesAPI.getId(), "" + SharedPreferencesAPI.readInt(Constants.FRANCHISE_ID));
            } else {
                mainActivity.showLowBalanceDialog();
            }


        }
    }

    /**
     * Refreshes the points text and cart badge; callable from outside while the fragment is
     * registered, and requires view and tvCartCount to have been set by onCreateView.
     */
    public void updatePointsIdDesriptionScreen() {
        TextView tvUsedCard = view.findViewById(R.id.tvUsedCard);
        tvUsedCard.setText(SharedPreferencesAPI.readString(Constants.POINTS));

        try {
            int cartCount = HelperFactory.getHelper().getItemCartDAO().getCount();
            // The badge is shown only for a positive count, and is also hidden when the count
            // cannot be read.
            if (cartCount > 0) {
                tvCartCount.setText(cartCount + "");
                tvCartCount.setVisibility(View.VISIBLE);
            } else {
                tvCartCount.setVisibility(View.GONE);
            }
        } catch (SQLException e) {
            tvCartCount.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The flag and drawer lock are set in onStart and undone in onStop, so they match the time
        // the fragment is visible.
        MainActivity.isDescriptionScreen = true;
        mainActivity.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
        mainActivity.getSupportActionBar().hide();
    }

    @Override
    public void onStop() {
        super.onStop();
        MainActivity.isDescriptionScreen = false;
        mainActivity.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
        mainActivity.getSupportActionBar().show();
    }

    void settingInfoFragment() {
        InfoFragment infoFragment = InfoFragment.getInstance();
        // Does nothing when there is no InfoFragment instance; otherwise it writes straight into
        // that fragment's view.
        if (infoFragment == null) return;
        View view = InfoFragment.getInstance().view;
        TextView tvInfoDescription = view.findViewById(R.id.tvInfoDescription);
        if (application.getCurrentLanguage() == Application.LANG_RU) {
            tvInfoDescription.setText(good.getDescription_ru());
        } else {
            tvInfoDescription.setText(good.getDescription_en());
        }

        // Whether the extra description label and text are shown is decided only by the Russian
        // extra text, even when English is the current language.
        if (good.getMoredescription_ru() == null || good.getMoredescription_ru().length() == 0) {
            view.findViewById(R.id.tvlableMoreDEscription).setVisibility(View.GONE);
            view.findViewById(R.id.tvInfoMoreDescription).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.tvlableMoreDEscription).setVisibility(View.VISIBLE);
            view.findViewById(R.id.tvInfoMoreDescription).setVisibility(View.VISIBLE);

            if (application.getCurrentLanguage() == Application.LANG_RU) {
                ((TextView) view.findViewById(R.id.tvInfoMoreDescription)).setText(good.getMoredescription_ru());
            } else ((TextView) view.findViewById(R.id.tvInfoMoreDescription)).setText(good.getMoredescription_en());
        }
    }
}
