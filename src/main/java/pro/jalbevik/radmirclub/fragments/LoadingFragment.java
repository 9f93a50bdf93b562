/*
 * Runs the start-up sequence: choose a language, then a country, then download app data in
 * parallel background tasks while a progress bar fills, and finally call the activity's
 * afterLoading. If no language is stored, a dialog asks for one and the activity is recreated;
 * otherwise the language is applied and either the stored country is loaded or the country list is
 * fetched. load saves the country id, registers the installation, refreshes the user and fetches
 * all data; on success it starts a version check and five data tasks, each ending in
 * loadingProgress. A failed data fetch, an error reply or a broken country list calls afterLoading
 * at once.
 */
package pro.jalbevik.radmirclub.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pro.jalbevik.radmirclub.Application;
import pro.jalbevik.radmirclub.Constants;
import pro.jalbevik.radmirclub.MainActivity;
import pro.jalbevik.radmirclub.OnLanguageSelected;
import pro.jalbevik.radmirclub.R;
import pro.jalbevik.radmirclub.SharedPreferencesAPI;
import pro.jalbevik.radmirclub.backend.Server;
import pro.jalbevik.radmirclub.categories.Category;
import pro.jalbevik.radmirclub.goods.Good;
import pro.jalbevik.radmirclub.model.Country;
import pro.jalbevik.radmirclub.news.News;
import pro.jalbevik.radmirclub.present.Present;

public class LoadingFragment extends Fragment {

    /**
     * Cached root view; a second onCreateView returns it without repeating the start-up checks.
     */
    private View view;
    private Application       application;
    private MainActivity activity;

    /**
     * Number of data tasks finished so far. Only loadingProgress changes it and it is never reset,
     * so afterLoading fires on the fifth call alone.
     */
    private int                       countOfFineshedAsyncTask = 0;
    private RoundCornerProgressBar progressBar;

    /**
     * Activity and application are set here, before onCreateView, which already needs them for
     * Glide and the dialogs.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MainActivity) activity;
        application = (Application) activity.getApplication();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        if (view != null) return view;
        view = inflater.inflate(R.layout.loading_screen, container, false);

        ImageView ivBackground = view.findViewById(R.id.ivBackground);
        ImageView ivLogo = view.findViewById(R.id.ivLogo);

        Glide.with(activity).load(R.drawable.background).into(ivBackground);
        Glide.with(activity).load(R.drawable.logo).into(ivLogo);

        progressBar = view.findViewById(R.id.progressBar);
        // After the chosen language is saved and applied, the activity is recreated so its
        // resources reload in the new locale.
        if (SharedPreferencesAPI.getLanguage() == null) {
            activity.showLanguageDialog(new OnLanguageSelected() {
                @Override
                public void onLanguageSelected(String language) {
                    SharedPreferencesAPI.setLanguage(language);
                    setLanguage(language);
                    LoadingFragment.this.activity.recreate();
                }
            });

        } else {
            setLanguage(SharedPreferencesAPI.getLanguage());
            // An id of 0 is treated as no country chosen yet.
            int id = SharedPreferencesAPI.readInt(Constants.COUNTRY_ID);
            if (id == 0) {
                showCountryDialog();
            } else {
                load(id);
            }
        }
        return view;
    }

    /**
     * Sets the process default locale and the Resources configuration to the given language code,
     * changing the current Configuration object in place before passing it to
     * onConfigurationChanged and updateConfiguration.
     */
    public void setLanguage(String languageToLoad) {
        Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        config.locale = locale;
        onConfigurationChanged(config);

        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    @SuppressLint("StaticFieldLeak")
    private void showCountryDialog() {
        // The country list is fetched on a background thread and handled in onPostExecute on the
        // UI thread.
        new AsyncTask<Void, Void, JSONObject>() {
            @Override
            protected JSONObject doInBackground(Void... voids) {
                return Server.getCountry();
            }

            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                try {
                    // A reply with a "message" key is shown as an error dialog, and no country is
                    // picked; the app goes on with the data it has, as when loading fails.
                    if(jsonObject.has("message")){
                        activity.showErrorResponseDialog(getString(R.string.error),jsonObject.getString("message"));
                        activity.afterLoading();
                        return;
                    }

                    // Any missing key or wrong type in a country throws a JSONException, which the
                    // catch below turns into afterLoading.
                    JSONArray jsonArray = jsonObject.getJSONArray("country");
                    List<Country> countries = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jCountry = jsonArray.getJSONObject(i);
                        Country country = new Country();
                        country.setId(jCountry.getInt("id"));
                        country.setPhone_mask(jCountry.getString("phone_mask"));
                        country.setName_ru(jCountry.getString("name_ru"));
                        country.setName_en(jCountry.getString("name_en"));
                        country.setFb_url(jCountry.getString("fb_url"));
                        country.setTwitter_url(jCountry.getString("twitter_url"));
                        country.setSiteUrl(jCountry.getString("site_url"));
                        country.setInsta_url(jCountry.getString("insta_url"));
                        country.setVk_url(jCountry.getString("vk_url"));
                        countries.add(country);
                    }
                    // With exactly one country its data loads at once and its links and phone mask
                    // are stored for screens such as the about screen. With zero or several, the
                    // list and this fragment go to the activity's country picker.
                    if (countries.size() == 1) {
                        load(countries.get(0).getId());
                        SharedPreferencesAPI.saveString(Constants.VK_URL,countries.get(0).getVk_url());
                        SharedPreferencesAPI.saveString(Constants.FB_URL,countries.get(0).getFb_url());
                        SharedPreferencesAPI.saveString(Constants.TWITTER_URL,countries.get(0).getTwitter_url());
                        SharedPreferencesAPI.saveString(Constants.INSTA_URL,countries.get(0).getInsta_url());
                        SharedPreferencesAPI.saveString(Constants.PHONE_MASK,countries.get(0).getPhone_mask());
                        SharedPreferencesAPI.saveString(Constants.SITE_URL_S,countries.get(0).getSiteUrl());

                    } else {
                        activity.showPickCountry(countries, LoadingFragment.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    activity.afterLoading();
                }
            }
        }.execute();
    }

    @SuppressLint("StaticFieldLeak")
    public void load(final int countryId) {
        // The id is saved before any download, so the next start skips the country step even if
        // this load fails.
        SharedPreferencesAPI.saveInt(Constants.COUNTRY_ID, countryId);
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                // Runs off the UI thread: installation check, then a user refresh only when a
                // stored id other than -1 exists, then getAllData, whose result decides success.
                instalation();
                if (SharedPreferencesAPI.getId() != -1) {
                    Server.getUser(SharedPreferencesAPI.getId() + "", application.getCurrentLanguage() + "");
                }
                return Server.getAllData(countryId);
            }

            @SuppressLint("StaticFieldLeak")
            @Override
            protected void onPostExecute(Boolean isSuccesfulParse) {
                if (!isSuccesfulParse) {
                    activity.afterLoading();
                } else {
                    // The version check runs alongside the data tasks and does not count toward
                    // the five.
                    checkVersion();
                    // Each task sets the bar to its own fixed value when it ends, so the bar shows
                    // whichever task finished last, not a sum: if events ends before goods, the
                    // bar reads 100 then 80.
                    initFirstPresent(progressBar);
                    initCategories(progressBar);
                    initGoods(progressBar);

                    new AsyncTask<Void, Void, List<News>>() {

                        @Override
                        protected List<News> doInBackground(Void... voids) {
                            // The progress bar's context is used for the Server calls.
                            return Server.getNews(progressBar.getContext());
                        }

                        @Override
                        protected void onPostExecute(List<News> newsList) {
                            loadingProgress();
                            progressBar.setProgress(90.f);
                            // News and events also refresh the points shown in the action bar when
                            // they finish.
                            activity.application.updatePointsInActionBar();
                        }
                    }.execute();

                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... voids) {
                            Server.getEvents(progressBar.getContext());
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            loadingProgress();
                            progressBar.setProgress(100.f);
                            activity.application.updatePointsInActionBar();
                        }
                    }.execute();
                }
            }
        }.execute();
    }

    /**
     * Runs on the background thread inside load. While the install flag is 0, notifications are
     * enabled and the device is registered by manufacturer; the flag becomes 1 only on a status of
     * 1, so a failed registration is tried again on the next load.
     */
    private void instalation() {
        try {
            if (SharedPreferencesAPI.getInstall() == 0) {
                SharedPreferencesAPI.saveInt(Constants.NOTIFICATION_ENABLE, 1);
                JSONObject jsonObject = Server.installations(Build.MANUFACTURER);
                if (jsonObject.getInt("status") == 1) {
                    SharedPreferencesAPI.saveInt(Constants.INSTALL, 1);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void initGoods(final RoundCornerProgressBar progressBar) {
        new AsyncTask<Void, Void, List<Good>>() {
            @Override
            protected List<Good> doInBackground(Void... voids) {
                // Attributes are fetched before goods within the same task.
                Server.getAttributes(progressBar.getContext());
                return Server.getGoods(progressBar.getContext());
            }

            @Override
            protected void onPostExecute(List<Good> goods) {
                loadingProgress();
                progressBar.setProgress(80.f);
            }
        }.execute();
    }

    @SuppressLint("StaticFieldLeak")
    private void initCategories(final RoundCornerProgressBar progressBar) {
        new AsyncTask<Void, Void, List<Category>>() {
            @Override
            protected List<Category> doInBackground(Void... voids) {
                return Server.getCategories(progressBar.getContext());
            }

            @Override
            protected void onPostExecute(List<Category> categories) {
                loadingProgress();
                progressBar.setProgress(30.f);
            }
        }.execute();
    }

    @SuppressLint("StaticFieldLeak")
    private void initFirstPresent(final RoundCornerProgressBar progressBar) {
        new AsyncTask<Void, Void, Present>() {
            @Override
            protected Present doInBackground(Void... voids) {
                return Server.getFirstPresents(progressBar.getContext());
            }

            @Override
            protected void onPostExecute(Present present) {
                loadingProgress();
                progressBar.setProgress(20.f);
            }
        }.execute();
    }

    @SuppressLint("StaticFieldLeak")
    private void checkVersion() {
        new AsyncTask<Void, Void, JSONObject>() {
            @Override
            protected JSONObject doInBackground(Void... voids) {
                return Server.checkAppVersion();
            }

            @Override
            protected void onPostExecute(JSONObject jSuccess) {
                try {
                    // A success value of 0 shows the update dialog; a JSON error is only logged.
                    if (jSuccess.getInt("success") == 0) {
                        activity.showUpdateVersionDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    // Loading ends once all five data tasks (present, categories, goods, news, events) have finished.
    private void loadingProgress() {
        // Called only from onPostExecute, which runs on the UI thread, so the five increments do
        // not race.
        countOfFineshedAsyncTask++;
        if (countOfFineshedAsyncTask == 5) activity.afterLoading();
    }
}
