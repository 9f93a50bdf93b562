/*
 * Shows the club's about text and link buttons, all read from stored preferences, and opens the
 * map screen on request. onCreateView builds the view once and keeps it in a field, so later calls
 * return that same view with the texts and listeners set the first time. The text follows the
 * app's current language: Russian for LANG_RU, English otherwise. onResume marks this screen as
 * the last menu item and sets the action bar title each time it becomes active.
 */
package pro.jalbevik.radmirclub.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import pro.jalbevik.radmirclub.Application;
import pro.jalbevik.radmirclub.Constants;
import pro.jalbevik.radmirclub.MainActivity;
import pro.jalbevik.radmirclub.R;
import pro.jalbevik.radmirclub.SharedPreferencesAPI;

public class AboutUsFragment extends Fragment {

    /**
     * Root view kept for the life of this fragment instance, so inflation, text and listener setup
     * run only on the first onCreateView.
     */
    private View view;
    private Application application;

    public AboutUsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Because the cached view is returned as is, stored texts and URLs are not read again if
        // they change while this instance lives.
        if (view != null) {
            return view;
        }

        view = inflater.inflate(R.layout.activity_about_us, container, false);
        application = (Application) getActivity().getApplication();

        TextView tvAboutUs = view.findViewById(R.id.tvAboutUs);

        if (application.getCurrentLanguage() == Application.LANG_RU) {
            tvAboutUs.setText(SharedPreferencesAPI.readString(Constants.ABOUT_US_RU));
        } else {
            tvAboutUs.setText(SharedPreferencesAPI.readString(Constants.ABOUT_US_EN));
        }

        // Each stored URL drives one button; an empty value hides that button.
        initSocialBtn(SharedPreferencesAPI.readString(Constants.SITE_URL_S), R.id.site);
        initSocialBtn(SharedPreferencesAPI.readString(Constants.VK_URL), R.id.vkontakte);
        initSocialBtn(SharedPreferencesAPI.readString(Constants.INSTA_URL), R.id.instagramm);
        initSocialBtn(SharedPreferencesAPI.readString(Constants.TWITTER_URL), R.id.onTwitter);
        initSocialBtn(SharedPreferencesAPI.readString(Constants.FB_URL), R.id.onFacebook);

        view.findViewById(R.id.onMap).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding the transaction to the back stack lets Back return here, where the cached
                // view is reused.
                getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_frame, new MapsFragment())
                .addToBackStack(MapsFragment.class.getName())
                .commit();
            }
        });

        return view;
    }

    /**
     * Binds one button to open site with an ACTION_VIEW intent. An empty string hides the button
     * with GONE, but a click listener is still attached.
     */
    private void initSocialBtn(final String site, int badgeId) {
        if(site.equalsIgnoreCase("")){
            view.findViewById(badgeId).setVisibility(View.GONE);
        }
        view.findViewById(badgeId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(site));
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Done in onResume rather than onCreateView so the title and menu item are also set when
        // coming back through the back stack.
        MenuListFragment.setLastMenuItem(getString(R.string.about_us));
        ((MainActivity) getActivity()).application.setTitleActionBar(getString(R.string.about_us));
    }
}
