/*
 * Shows one news item in full: its image, title, description and date line, plus header buttons
 * for back, the right-hand info drawer, the cart and the balance dialog. The item must be supplied
 * through setNews before the fragment is shown. onCreateView builds the view once and returns that
 * same view on later calls. While started, the fragment marks MainActivity as showing a
 * description screen, unlocks the right drawer and hides the action bar, and onStop reverses all
 * three.
 */
package pro.jalbevik.radmirclub.news;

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

public final class NewsDescriptionFragment extends Fragment{
    private News news;
    private MainActivity activity;
    private View view;
    private Application application;

    public Serializable getNews() {
        return news;
    }

    /**
     * Casts to News, so passing any other Serializable throws ClassCastException. It returns this
     * so it can be chained onto the constructor, as NewsListFragment does.
     */
    public NewsDescriptionFragment setNews(Serializable news) {
        this.news = (News) news;
        return this;
    }

    public NewsDescriptionFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // при запуске в первый раз делаем новый фрагмент, далее возвращаем старый
        if (this.view != null) {
            return this.view;
        }

        // activity and application are assigned only on this first pass. onStart, onStop,
        // initImage and settingInfoFragment all rely on them, which works because Android calls
        // onCreateView before onStart.
        activity = (MainActivity) getActivity();
        // созданние View
        this.view = inflater.inflate(R.layout.fragment_news_description, container, false);
        // This call reads only shared preferences and the newly inflated view, so it can run
        // before application is assigned.
        updatePointsIdDesriptionScreen();
        // обработчик нажатий на BACK button
        view.findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Pops back to whatever screen pushed this one, such as the news list.
                activity.getAppFragmentManager().popBackStack();
            }
        });
        // инициализация кнопки INFO
        view.findViewById(R.id.infoBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.mDrawerLayout.openDrawer(Gravity.RIGHT);
            }
        });

        // This must come before initImage and settingInfoFragment, which both read the current
        // language from application.
        application = (Application) activity.getApplication();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            application.colorizeInfoBar(activity);
        }
        final FrameLayout bigPhoto = view.findViewById(R.id.bigPhoto);
        ImageView ivBigPhoto = view.findViewById(R.id.ivBigPhoto);
        ImageView ivImage = view.findViewById(R.id.ivImage);
        TextView tvWhen = view.findViewById(R.id.tvWhen);
        TextView tvTitle = view.findViewById(R.id.tvTitleNew1);
        TextView tvDescription = view.findViewById(R.id.tvDescription);
        final TextView tvCartCount = view.findViewById(R.id.tvCartCount);
        RelativeLayout btnCart = view.findViewById(R.id.btnCart);
        try {
            // On a SQLException the count view keeps the layout's own text and visibility.
            int count = HelperFactory.getHelper().getItemCartDAO().getCount();
            tvCartCount.setText(Integer.toString(count));
            tvCartCount.setVisibility(View.VISIBLE);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Opens the cart in content_frame and records the transaction on the back stack, so
        // pressing back returns here.
        btnCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.beginTransaction().replace(R.id.content_frame, new CartFragment()).addToBackStack(CartFragment.class.getName()).commit();
            }
        });
        initImage(ivImage);

        // обработчики нажатий
        bigPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bigPhoto.setVisibility(View.GONE);
            }
        });
        view.findViewById(R.id.btnBalance).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens MainActivity's city dialog with null for both arguments.
                activity.showCityDialog(null, null);
            }
        });
        // получение параметров новости и их отображение
        news = (News) getNews();
        // For a constant item, the date line shows the working time stored in shared preferences
        // instead of a parsed date.
        if (news.getConstant() == News.CONSTANT){
            tvWhen.setText(SharedPreferencesAPI.readString(Constants.WORKING_TIME));
        } else {
            tvWhen.setText(news.getWhen());
        }

        if (application.getCurrentLanguage() == Application.LANG_RU) {
            tvTitle.setText(news.getTitle_ru());
            tvDescription.setText(news.getDescription_ru());
        } else {
            tvTitle.setText(news.getTitle_en());
            tvDescription.setText(news.getDescription_en());
        }

        // изменение данных в информационной панели справа
        settingInfoFragment();

        return view;
    }

    private void updatePointsIdDesriptionScreen (){
        ((TextView)view.findViewById(R.id.tvUsedCard)).setText(SharedPreferencesAPI.readString(Constants.POINTS));
    }
    private void initImage(ImageView ivImage){

        // Images live in the app's private "news" directory, which getDir creates if it does not
        // exist.
        File directory = new ContextWrapper(activity).getDir("news", Context.MODE_PRIVATE);
        File mypath = null;
        // LANG_RU always uses imagepath_ru. For other languages the English path is used only when
        // it is set; otherwise mypath stays null and no image is loaded.
        if (application.getCurrentLanguage() == Application.LANG_RU){
            mypath = new File(directory,news.getImagepath_ru());
            Glide.with(activity).load(mypath).into(ivImage);
        } else {
            // english version
            if (news.getImagepath_en() != null) {
                mypath = new File(directory, news.getImagepath_en());
                Glide.with(activity).load(mypath).into(ivImage);
            }
        }
        // A tap on the image adds BigPhotoFrament on top of this fragment with the same file,
        // instead of replacing this fragment, and puts it on the back stack.
        final File finalMypath = mypath;

        ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.getAppFragmentManager().beginTransaction().add(R.id.content_frame,
                        (new BigPhotoFrament()).setImageFile(finalMypath)).addToBackStack(BigPhotoFrament.class.getName()).commit();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // A static flag that MainActivity can read while this screen is started; onStop clears it.
        MainActivity.isDescriptionScreen = true;
        // разблокировка drawer
        activity.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED,Gravity.RIGHT);
        activity.getSupportActionBar().hide();
    }

    @Override
    public void onStop() {
        super.onStop();
        MainActivity.isDescriptionScreen = false;
        activity.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,Gravity.RIGHT);

        activity.getSupportActionBar().show();
    }

    /***
     * изменение данных информационной панели справа
     */
    void  settingInfoFragment(){

        // If no info panel exists yet, getInstance() returns null and nothing is updated;
        // otherwise its view is filled with this item's description.
        if (InfoFragment.getInstance() != null){
            View v = InfoFragment.getInstance().view;
            // выбор языка в зависимости от настройки
            if (application.getCurrentLanguage() == Application.LANG_RU){
                ((TextView) v.findViewById(R.id.tvInfoDescription)).setText(news.getDescription_ru());
            } else {
                // english version
                ((TextView) v.findViewById(R.id.tvInfoDescription)).setText(news.getDescription_en());
            }
            // Hides the extra-description label and its text, because this screen fills only the
            // main description.
            v.findViewById(R.id.tvlableMoreDEscription).setVisibility(View.GONE);
            v.findViewById(R.id.tvInfoMoreDescription).setVisibility(View.GONE);
        }
    }
}
