/*
 * Builds the app's home screen from the local database and stored preferences, and links each tile
 * to another screen, a dialog or an outside app. onCreateView inflates one layout and runs the
 * init methods only on its first call, since the inflated view is cached in a field and handed
 * back on later calls. initEvents sets the event and selfie-button fields that updateEventStatus
 * and updateStatusView later read and rewire. onResume refreshes what can change while the screen
 * is away: present visibility, event status, login-bound work and the chosen franchise, whose
 * contacts go into preferences for the table dialog and news cells.
 */
package pro.jalbevik.radmirclub.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pro.jalbevik.radmirclub.Application;
import pro.jalbevik.radmirclub.Constants;
import pro.jalbevik.radmirclub.MainActivity;
import pro.jalbevik.radmirclub.ORM.HelperFactory;
import pro.jalbevik.radmirclub.OnFranchiseSelected;
import pro.jalbevik.radmirclub.R;
import pro.jalbevik.radmirclub.SharedPreferencesAPI;
import pro.jalbevik.radmirclub.backend.Server;
import pro.jalbevik.radmirclub.categories.CategoryGridFragment;
import pro.jalbevik.radmirclub.dialog.CallDialog;
import pro.jalbevik.radmirclub.dialog.QRGetPointsDialog;
import pro.jalbevik.radmirclub.events.Event;
import pro.jalbevik.radmirclub.events.EventDescriptionsFragment;
import pro.jalbevik.radmirclub.events.EventStatus;
import pro.jalbevik.radmirclub.events.EventsListFragment;
import pro.jalbevik.radmirclub.model.Franchise;
import pro.jalbevik.radmirclub.news.News;
import pro.jalbevik.radmirclub.news.NewsDescriptionFragment;
import pro.jalbevik.radmirclub.news.NewsListFragment;
import pro.jalbevik.radmirclub.present.Present;
import pro.jalbevik.radmirclub.present.PresrntDescriptionFragment;

public final class MainFragment extends Fragment {

    public String TAG = MainFragment.class.getSimpleName();
    /**
     * Host activity, reassigned on every onCreateView, including the early return, so clicks and
     * dialogs use the current host.
     */
    private MainActivity mainActivity;
    /**
     * Layout inflated once and reused; all init methods and later refreshes look up their views
     * inside it.
     */
    private View view;
    private TextView mCountGoodsCart;
    private Application application;
    /**
     * First stored event, set only by initEvents when the events table has rows; stays null
     * otherwise, which makes updateEventStatus do nothing.
     */
    private Event event;
    /**
     * Selfie button; initEvents gives it the open-event listener, and updateStatusView may swap
     * that for a dialog-only listener.
     */
    private View btnMakeSelfie;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Set before the cached-view check so a reused view still talks to the activity that now
        // hosts it.
        mainActivity = (MainActivity) getActivity();
        // Reuse the already inflated layout when coming back to this fragment
        if (view != null) return view;


        view = inflater.inflate(R.layout.activity_main, container, false);


        // Re-shown here because the event, news and present taps hide the action bar before
        // leaving this screen.
        mainActivity.getSupportActionBar().show();
        // Needed before the init calls below, which read the current language from it.
        application = (Application) mainActivity.getApplicationContext();
        // Runs before the others because it fills the event and btnMakeSelfie fields that
        // onResume's updateEventStatus later needs.
        initEvents();
        loadImages();
        initFirstPresentView();
        initGvNews();
        initTableBtn();
        initBottomContactsList();
        view.findViewById(R.id.btnAllEvents).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        mainActivity.beginTransaction().
                                replace(R.id.content_frame, new EventsListFragment()).
                                addToBackStack(EventsListFragment.class.getName()).
                                commit();
                    }
                });
        view.findViewById(R.id.btnAllNews).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mainActivity.beginTransaction().
                                replace(R.id.content_frame, new NewsListFragment()).
                                addToBackStack(NewsListFragment.class.getName()).
                                commit();
                    }
                });
        view.findViewById(R.id.btnMenu).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Module flag 1 opens SelectMenuFragment, anything else opens
                        // CategoryGridFragment; both entries use CategoryGridFragment's name on
                        // the back stack.
                        mainActivity.beginTransaction().
                                replace(R.id.content_frame, SharedPreferencesAPI.readInt(Constants.MODULE_MENU_PACKAGE) == 1 ? new SelectMenuFragment() : new CategoryGridFragment()).
                                addToBackStack(CategoryGridFragment.class.getName()).
                                commit();
                    }
                });
        view.findViewById(R.id.btnDiscount).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Read at tap time, so a franchise picked later in onResume is used; 0 is
                        // the value onResume treats as "none chosen yet".
                        int franchise_id = SharedPreferencesAPI.readInt(Constants.FRANCHISE_ID);
                        qrBtnOnClick(franchise_id);

                    }
                });

        return view;
    }

    /**
     * Wires the call and map buttons, then the five social links, each shown or hidden by whether
     * its stored URL is set.
     */
    private void initBottomContactsList() {
        initBtnCall();
        view.findViewById(R.id.btnMap).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        mainActivity.beginTransaction().
                                replace(R.id.content_frame, new MapsFragment()).
                                addToBackStack(MapsFragment.class.getName()).
                                commit();
                    }
                });

        initContactButton(SharedPreferencesAPI.readString(Constants.SITE_URL_S), R.id.btnSite, R.id.ivSiteIcon, R.drawable.site_icon);
        initContactButton(SharedPreferencesAPI.readString(Constants.VK_URL), R.id.btnVkontakte, R.id.ivVkIcon, R.drawable.vk_icon);
        initContactButton(SharedPreferencesAPI.readString(Constants.INSTA_URL), R.id.btnInstagram, R.id.ivInstIcon, R.drawable.inst_icon);
        initContactButton(SharedPreferencesAPI.readString(Constants.TWITTER_URL), R.id.btnTwitter, R.id.ivTwitterIcon, R.drawable.twitter_icon);
        initContactButton(SharedPreferencesAPI.readString(Constants.FB_URL), R.id.btnFacebook, R.id.ivFacebookIcon, R.drawable.facebook_icon);

    }


    /**
     * An empty stored URL hides the button; otherwise the button is shown, opens that URL
     * (captured at init time) and gets its icon.
     */
    private void initContactButton(final String url, int idBtnView, int ivBtnView, int resIcon) {
        if (!url.equalsIgnoreCase("")) {
            view.findViewById(idBtnView).setVisibility(View.VISIBLE);
            view.findViewById(idBtnView).
                    setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // ACTION_VIEW with the parsed URI lets the system pick a browser or
                            // matching app to open the link.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        }
                    });
            // The icon is loaded only for buttons that stay visible.
            Glide.with(mainActivity).load(resIcon).into(((ImageView) view.findViewById(ivBtnView)));

        } else {
            view.findViewById(idBtnView).setVisibility(View.GONE);
        }

    }

    /**
     * Matches stored status rows against the single event shown, comparing the row's event_id text
     * with the event id turned into a string. Every matching row is applied in order, so the last
     * one wins. Without an event shown (none stored, or the read failed) there is nothing to update.
     */
    public void updateEventStatus() {
        if (event == null) return;
        try {
            List<EventStatus> listEventStatus = HelperFactory.getHelper().getEventStatusDAO().getAllEventStatus();
            for (int i = 0; i < listEventStatus.size(); i++) {
                if (listEventStatus.get(i).getEvent_id().equalsIgnoreCase(event.getId() + "")) {

                    updateStatusView(listEventStatus.get(i).getStatus(), listEventStatus.get(i).getComment());
                }
            }

        } catch (SQLException e) {
            // A failed read only logs, so the status row keeps whatever it showed before.
            e.printStackTrace();
        }
    }

    /**
     * Maps status "1" to on-review, "2" to done and "3" to rejected, and for each swaps the selfie
     * listener for one that shows a dialog instead of opening the event. Any other value still
     * reveals the status row but leaves icon, text and the original listener unchanged.
     */
    private void updateStatusView(String status, final String comment) {
        // Made visible before the status check, so an unknown status shows an empty status row.
        view.findViewById(R.id.eventStatus).setVisibility(View.VISIBLE);
        ImageView ivStatus = view.findViewById(R.id.ivStatus);
        TextView tvStatus = view.findViewById(R.id.tvStatus);
        if (status.equalsIgnoreCase("1")) {
            Glide.with(mainActivity).load(R.drawable.on_review_event).into(ivStatus);
            tvStatus.setText(R.string.on_review);
            btnMakeSelfie.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    mainActivity.showErrorResponseDialog(getString(R.string.only_once), getString(R.string.only_once_in_rewiev));
                }
            });
        } else if (status.equalsIgnoreCase("2")) {
            btnMakeSelfie.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    mainActivity.showErrorResponseDialog(getString(R.string.only_once), getString(R.string.only_once_done));
                }
            });
            Glide.with(mainActivity).load(R.drawable.done_event).into(ivStatus);
            tvStatus.setText(R.string.done_event);
        } else if (status.equalsIgnoreCase("3")) {
            Glide.with(mainActivity).load(R.drawable.dancle_event).into(ivStatus);
            tvStatus.setText(R.string.rejected);
            btnMakeSelfie.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A rejected entry shows the reviewer comment stored with that status row as
                    // the dialog body.
                    mainActivity.showErrorResponseDialog(getResources().getString(R.string.rejected),
                            comment);
                }
            });
        }

    }

    /**
     * A stored user id of -1 means nobody is logged in, so the login dialog opens instead of the
     * points dialog for the franchise.
     */
    private void qrBtnOnClick(int franchise_id) {
        if (SharedPreferencesAPI.getId() == -1) {
            mainActivity.showLoginDialog();
        } else {
            new QRGetPointsDialog(mainActivity, franchise_id).show();
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the title and marks the main menu entry each time the screen returns; onPause
        // clears the marker.
        mainActivity.application.setTitleActionBar(getString(R.string.main));
        MenuListFragment.setLastMenuItem(getString(R.string.main));
        Server.updateUserData(mainActivity);
        mainActivity.updateActionBar(Constants.RESUME_STATE);
        // Only a logged-in user (id other than -1) registers a token.
        if (SharedPreferencesAPI.getId() != -1) {
            mainActivity.registerToken();
        }
        // Re-checked on every resume because the first-present flag can change while other screens
        // are open.
        updateFirstPresentVisible();
        // Reapplies stored status rows to the shown event, since a status can change while this
        // screen is away.
        updateEventStatus();

        // No franchise chosen yet: take the first one or ask the user
        if (SharedPreferencesAPI.readInt(Constants.FRANCHISE_ID) == 0) {
            // With the general-balance module on, the first franchise from the database is picked
            // without asking; a failed read leaves the id at 0, so this runs again on the next
            // resume.
            if (SharedPreferencesAPI.readInt(Constants.MODULE_GENERAL_BALANCE) == 1) {
                try {
                    SharedPreferencesAPI.
                            saveInt(Constants.FRANCHISE_ID, HelperFactory.getHelper().getFrahchiseDAO().getAllFrahchises().get(0).getId());
                    // Reads the id just saved, so contacts come from the same franchise that was
                    // stored.
                    saveVenueContacts(SharedPreferencesAPI.readInt(Constants.FRANCHISE_ID));
                } catch (SQLException e) {
                }
            } else {
                // Otherwise the user picks a city; the callback saves that franchise, its
                // contacts, and refreshes the side menu's user data.
                mainActivity.showCityDialog(null, new OnFranchiseSelected() {
                    @Override
                    public void onFranchiseSelected(int franchise_id) {
                        SharedPreferencesAPI.saveInt(Constants.FRANCHISE_ID, franchise_id);
                        saveVenueContacts(franchise_id);
                        mainActivity.getMenuFragment().updateUserData();
                    }
                });
            }
        }


    }

    /** Stores the chosen venue's phones and hours, which the table dialog and the news read. */
    private void saveVenueContacts(int franchise_id) {
        // A failed lookup is swallowed, so phones and hours stored earlier stay as they were.
        try {
            Franchise franchise = HelperFactory.getHelper().getFrahchiseDAO().getFrahchiseById(franchise_id);
            SharedPreferencesAPI.saveString(Constants.PHONE_1, franchise.getPhone1());
            SharedPreferencesAPI.saveString(Constants.PHONE_2, franchise.getPhone2());
            SharedPreferencesAPI.saveString(Constants.WORKING_TIME, franchise.getWorking_time());
        } catch (SQLException e) {
        }
    }

    /**
     * A non-zero first-present flag hides both the header and the present button; zero shows them
     * again.
     */
    public void updateFirstPresentVisible() {
        if (SharedPreferencesAPI.getFirstPresentTaken() != 0) {
            view.findViewById(R.id.tvPresents).setVisibility(View.GONE);
            view.findViewById(R.id.btnFirstPresent).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.tvPresents).setVisibility(View.VISIBLE);
            view.findViewById(R.id.btnFirstPresent).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels a login dialog opened from this screen so it does not stay on top after the
        // screen is left.
        if (mainActivity.loginDialog != null) {

            mainActivity.loginDialog.cancel();
        }
        // Clears the menu marker that onResume set, so no entry stays marked as the main screen.
        MenuListFragment.setLastMenuItem("");
        mainActivity.updateActionBar(Constants.PAUSE_STATE);
    }


    private void initTableBtn() {
        view.findViewById(R.id.btnStol).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showReserveDialog();
                    }
                });
    }


    /**
     * Opens the table-booking dialog: a floor map with two floor tabs and two call buttons for the
     * stored venue phones.
     */
    private void showReserveDialog() {
        final Dialog dialog = new Dialog(mainActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.table_dialog);

        final ImageView ivFloreMap = dialog.findViewById(R.id.ivFloreMap);
        final TextView btnFlore1 = dialog.findViewById(R.id.btnFlore1);
        final TextView btnFlore2 = dialog.findViewById(R.id.btnFlore2);
        // Floor 1 is shown first; the tabs swap the map image and highlight the active tab in the
        // action-bar color, the other in grey.
        Glide.with(mainActivity).load(R.drawable.tables_flour1).into(ivFloreMap);

        btnFlore1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Glide.with(mainActivity).load(R.drawable.tables_flour1).into(ivFloreMap);
                btnFlore1.setTextColor(getResources().getColor(R.color.actionbar_color));
                btnFlore2.setTextColor(Color.parseColor("#757575"));
            }
        });
        btnFlore2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Glide.with(mainActivity).load(R.drawable.tables_flour2).into(ivFloreMap);
                btnFlore1.setTextColor(Color.parseColor("#757575"));
                btnFlore2.setTextColor(getResources().getColor(R.color.actionbar_color));

            }
        });

        ((Button) dialog.findViewById(R.id.btn073)).setText(SharedPreferencesAPI.readString(Constants.PHONE_1));
        dialog.findViewById(R.id.btn073).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Number read again at tap time, e.g. a stored "123" becomes the URI
                        // "tel:123".
                        String phonenumber = "tel:" + SharedPreferencesAPI.readString(Constants.PHONE_1);
                        // ACTION_DIAL opens the dialer with the number filled in; the user still
                        // has to place the call.
                        Intent i = new Intent(Intent.ACTION_DIAL);
                        i.setData(Uri.parse(phonenumber));
                        startActivity(i);
                    }
                });
        ((Button) dialog.findViewById(R.id.btn099)).setText(SharedPreferencesAPI.readString(Constants.PHONE_2));
        dialog.findViewById(R.id.btn099).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String phonenumber = "tel:" + SharedPreferencesAPI.readString(Constants.PHONE_2);
                        Intent i = new Intent(Intent.ACTION_DIAL);
                        i.setData(Uri.parse(phonenumber));
                        startActivity(i);
                    }
                });
        dialog.getWindow().
                setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Fills up to four fixed news cells from the database list in reverse stored order. Cell k is
     * filled only when the list has more than k items and item k is not null, otherwise hidden:
     * with 2 news, cells 1 and 2 show and cells 3 and 4 are gone. A failed read leaves the list
     * empty, so all four are hidden.
     */
    private void initGvNews() {
        List<News> listNews = new ArrayList<>();
        try {
            listNews = HelperFactory.getHelper().getNewsDAO().getAllNews();
            // Reversal puts the last stored news into the first cell.
            Collections.reverse(listNews);

        } catch (SQLException e) {
            e.printStackTrace();
        }
        File directory;
        ContextWrapper cw = new ContextWrapper(mainActivity);
        // Private app directory "news", where preview image files are looked up by the names
        // stored on each item.
        directory = cw.getDir("news", Context.MODE_PRIVATE);
        if (listNews.size() > 0 && listNews.get(0) != null) {
            initNewsCell(listNews, directory, listNews, 0, R.id.tvTitleNew1, R.id.ivImageNew1, R.id.idNews1, R.id.tvWhenNew1);
        } else {
            view.findViewById(R.id.idNews1).setVisibility(View.GONE);
        }
        if (listNews.size() > 1 && listNews.get(1) != null) {
            initNewsCell(listNews, directory, listNews, 1, R.id.tvTitleNew2, R.id.ivImageNew2, R.id.idNews2, R.id.tvWhenNew2);
        } else {
            view.findViewById(R.id.idNews2).setVisibility(View.GONE);
        }

        if (listNews.size() > 2 && listNews.get(2) != null) {
            initNewsCell(listNews, directory, listNews, 2, R.id.tvTitleNew3, R.id.ivImageNew3, R.id.idNews3, R.id.tvWhenNew3);
        } else {
            view.findViewById(R.id.idNews3).setVisibility(View.GONE);
        }
        if (listNews.size() > 3 && listNews.get(3) != null) {
            initNewsCell(listNews, directory, listNews, 3, R.id.tvTitleNew4, R.id.ivImageNew4, R.id.idNews4, R.id.tvWhenNew4);
        } else {
            view.findViewById(R.id.idNews4).setVisibility(View.GONE);
        }

    }

    /**
     * Only the first stored event is shown. An empty list, or a failed read, hides the selfie
     * button and the title and returns before event is set.
     */
    private void initEvents() {
        // Looked up first, so the empty-list path below can hide it before returning.
        btnMakeSelfie = view.findViewById(R.id.btnMakeSelfie);


        List<Event> listOfEvents = new ArrayList<>();
        File directory;
        try {
            listOfEvents = HelperFactory.getHelper().getEventsDAO().getAllEvents();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (listOfEvents.size() == 0) {
            btnMakeSelfie.setVisibility(View.GONE);
            view.findViewById(R.id.titleEvents).setVisibility(View.GONE);
            return;
        }

        ContextWrapper cw = new ContextWrapper(mainActivity);
        // Private "events" directory where the preview image files named on each event are looked
        // up.
        directory = cw.getDir("events", Context.MODE_PRIVATE);

        // Becomes the event that updateEventStatus matches status rows against.
        event = listOfEvents.get(0);
        ((TextView) view.findViewById(R.id.selfieRevard)).setText("+" + event.getReward());

        TextView selfieName = view.findViewById(R.id.selfieName);
        // Russian title when the app language is Russian, English title for any other language;
        // the preview file below follows the same rule.
        if (application.getCurrentLanguage() == Application.LANG_RU) selfieName.setText(event.getTitle_ru());
        else selfieName.setText(event.getTitle_en());
        ImageView image = view.findViewById(R.id.ivSelfiew);
        File file;
        if (application.getCurrentLanguage() == Application.LANG_RU)
            file = new File(directory, event.getImage_preview_ru());
        else file = new File(directory, event.getImage_preview_en());

        Glide.with(mainActivity).load(file).into(image);

        // Captured so the click listener can open the same first event.
        final List<Event> finalEvents = listOfEvents;
        btnMakeSelfie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out users (id -1) get the login dialog instead of the event screen.
                if (SharedPreferencesAPI.getId() == -1) {
                    mainActivity.showLoginDialog();
                } else {
                    // The action bar is hidden first and the fragment swap waits
                    // Constants.DELAY_BEFORE_ACTIONBAR_HIDED; the Handler is made in this click on
                    // the main thread, so the swap also runs there.
                    mainActivity.getSupportActionBar().hide();
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mainActivity.beginTransaction()
                                    .replace(R.id.content_frame, new EventDescriptionsFragment().setEvent(finalEvents.get(0)))
                                    .addToBackStack(EventDescriptionsFragment.class.getName()).commit();
                        }
                    }, Constants.DELAY_BEFORE_ACTIONBAR_HIDED);
                }

            }
        });

        ImageView ivIconPoints = view.findViewById(R.id.ivIconPoints);
        ImageView icIconSelfie = view.findViewById(R.id.icIconSelfie);
        Glide.with(mainActivity).load(R.drawable.star).into(ivIconPoints);
        Glide.with(mainActivity).load(R.drawable.selfie).into(icIconSelfie);
    }

    /**
     * Fills one news cell at the given index: language-specific title and preview image, a tap
     * that opens that item's description, and a date line. newsList and finalListNews are the same
     * list from initGvNews; the final copy is what the tap reads.
     */
    private void initNewsCell(List<News> newsList, File directory, final List<News> finalListNews, final int index, int tvNewsTitle, int ivNews, int idNews, int tvWhen) {
        TextView tvTitle = view.findViewById(tvNewsTitle);
        ImageView ivImage = view.findViewById(ivNews);
        File file;

        if (application.getCurrentLanguage() == Application.LANG_RU) {
            tvTitle.setText(newsList.get(index).getTitle_ru());
            file = new File(directory, newsList.get(index).getImage_preview_ru());
        } else {
            tvTitle.setText(newsList.get(index).getTitle_en());
            file = new File(directory, newsList.get(index).getImage_preview_en());
        }
        Glide.with(mainActivity).load(file).into(ivImage);
        view.findViewById(idNews).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the event tap: hide the action bar, then replace the content
                // after the fixed delay on the main thread.
                mainActivity.getSupportActionBar().hide();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mainActivity.beginTransaction()
                                .replace(R.id.content_frame, new NewsDescriptionFragment().setNews(finalListNews.get(index)))
                                .addToBackStack(PresrntDescriptionFragment.class.getName()).commit();
                    }
                }, Constants.DELAY_BEFORE_ACTIONBAR_HIDED);
            }
        });

        TextView tvWhen2 = view.findViewById(tvWhen);
        // The date line is set to GONE here, though its text is still filled below.
        tvWhen2.setVisibility(View.GONE);
        // A constant value of 0 uses the item's own date text; any other value uses the venue
        // hours stored by saveVenueContacts.
        if (newsList.get(index).getConstant() == 0) {
            tvWhen2.setText(newsList.get(index).getWhen());
        } else {
            tvWhen2.setText(SharedPreferencesAPI.readString(Constants.WORKING_TIME));
        }
    }


    /**
     * Shows the stored first present's image and title and opens its description on tap. With no
     * stored present it returns at once, leaving the layout's present views untouched;
     * updateFirstPresentVisible still decides whether they are shown.
     */
    private void initFirstPresentView() {
        // Captured as final so the click listener opens this same present.
        final Present firstPresent = SharedPreferencesAPI.getFirstPresent();
        if (firstPresent == null) return;
        File directory;
        ContextWrapper cw = new ContextWrapper(mainActivity);
        directory = cw.getDir("presents", Context.MODE_PRIVATE);
        File file;
        // Russian image and title for a Russian app language, English ones otherwise, from the
        // private "presents" directory.
        if (application.getCurrentLanguage() == Application.LANG_RU)
            file = new File(directory, firstPresent.getImagepath_prewiew_ru());
        else file = new File(directory, firstPresent.getImagepath_prewiew_en());

        Glide.with(mainActivity).load(file).into((ImageView) view.findViewById(R.id.ivFirstPresent));
        if (application.getCurrentLanguage() == Application.LANG_RU)
            ((TextView) view.findViewById(R.id.tvFirstPresent)).setText(firstPresent.getTitle_ru());
        else
            ((TextView) view.findViewById(R.id.tvFirstPresent)).setText(firstPresent.getTitle_en());
        view.findViewById(R.id.btnFirstPresent).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mainActivity.getSupportActionBar().hide();
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mainActivity.beginTransaction()
                                        .replace(R.id.content_frame, new PresrntDescriptionFragment().setPresent(firstPresent))
                                        .addToBackStack(PresrntDescriptionFragment.class.getName()).commit();
                            }
                        }, Constants.DELAY_BEFORE_ACTIONBAR_HIDED);
                    }
                });

    }

    /**
     * Each tap asks for a city again and opens the call dialog for the picked franchise; unlike
     * onResume, the choice is not saved.
     */
    private void initBtnCall() {
        view.findViewById(R.id.btnCall).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mainActivity.showCityDialog(null, new OnFranchiseSelected() {
                            @Override
                            public void onFranchiseSelected(int franchise_id) {
                                callDialog(franchise_id);
                            }
                        });


                    }
                });

    }

    private void callDialog(int franchise_id) {
        CallDialog dialog = new CallDialog(mainActivity, franchise_id);
        dialog.show();
    }

    /**
     * Loads fixed drawable resources into the icon, logo and background views through Glide, once,
     * when the layout is first inflated.
     */
    private void loadImages() {
        ImageView ivIconQR = view.findViewById(R.id.ivIconQR);
        ImageView ivIconPresent = view.findViewById(R.id.ivIconPresent);
        ImageView ivIconMenu = view.findViewById(R.id.ivIconMenu);
        ImageView ivIconMap = view.findViewById(R.id.ivIconMap);
        ImageView ivIconPhone = view.findViewById(R.id.ivIconPhone);
        ImageView ivLogo = view.findViewById(R.id.ivLogo);
        ImageView ivDiscount = view.findViewById(R.id.ivDisount);
        ImageView ivBackground = view.findViewById(R.id.ivBackground);
        Glide.with(mainActivity).load(R.drawable.qr_icon2).into(ivIconQR);
        Glide.with(mainActivity).load(R.drawable.present_icon).into(ivIconPresent);
        Glide.with(mainActivity).load(R.drawable.present_icon).into(ivIconMenu);
        Glide.with(mainActivity).load(R.drawable.map_icon).into(ivIconMap);
        Glide.with(mainActivity).load(R.drawable.phone_icon).into(ivIconPhone);
        Glide.with(mainActivity).load(R.drawable.background).into(ivBackground);
        Glide.with(mainActivity).load(R.drawable.logo_main).into(ivLogo);
        Glide.with(mainActivity).load(R.drawable.qr_en).into(ivDiscount);


    }


}
