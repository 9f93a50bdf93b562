/*
 * Builds the side drawer: a header with profile picture, user name and franchise address, and a
 * list whose items depend on whether a user is signed in. refreshMenu fills MenuAdapter with guest
 * items (home, about, sign in, register) or member items (home, about, settings, notifications,
 * tickets, log out), both ending with blogs. Taps on the list or the picture swap the main content
 * fragment through the activity. The static lastMenuItem records the last opened screen by title,
 * so tapping that screen again only closes the drawer. Logging out drops the push token on the
 * server in the background, then clears stored login data, balances and statuses and returns to
 * the main screen.
 */
package pro.jalbevik.radmirclub.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.ListFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.firebase.iid.FirebaseInstanceId;

import java.sql.SQLException;
import java.util.List;

import pro.jalbevik.radmirclub.Application;
import pro.jalbevik.radmirclub.Constants;
import pro.jalbevik.radmirclub.MainActivity;
import pro.jalbevik.radmirclub.ORM.HelperFactory;
import pro.jalbevik.radmirclub.OnFranchiseSelected;
import pro.jalbevik.radmirclub.R;
import pro.jalbevik.radmirclub.SharedPreferencesAPI;
import pro.jalbevik.radmirclub.backend.Server;
import pro.jalbevik.radmirclub.events.EventStatus;
import pro.jalbevik.radmirclub.model.Balance;
import pro.jalbevik.radmirclub.model.Franchise;
import pro.jalbevik.radmirclub.notifications.Notification;
import pro.jalbevik.radmirclub.notifications.NotificationFragment;
import pro.jalbevik.radmirclub.webview.WebViewFragment;

public final class MenuListFragment extends ListFragment {
    public View view;
    private MainActivity mainActivity;
    private Application application;
    private ImageView ivLogo;
    private TextView tvUserName;
    private TextView tvCurrentLocation;
    private MenuItem itemHome;
    private MenuItem itemAboutUs;
    private MenuItem itemSettings;
    private MenuItem itemLogOut;
    private MenuItem itemNotifications;
    private MenuItem itemTicket;
    private MenuAdapter adapter;
    private MenuItem itemSignIn;
    private MenuItem itemBlog;
    private MenuItem itemRegister;
    /**
     * Title of the screen last opened from this menu. It is static, so it outlives fragment
     * instances, and setLastMenuItem lets other code keep it in step. It is reset to empty each
     * time the view is created, so the first tap always navigates.
     */
    private static String lastMenuItem;
    /**
     * Comes from the activity rather than this fragment's own manager, so clearBackStack acts on
     * the activity's content stack.
     */
    private FragmentManager fragmentManager;

    public static void setLastMenuItem(String title) {
        lastMenuItem = title;
    }

    public MenuAdapter getAdapter() {
        return this.adapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainActivity = (MainActivity) getActivity();
        application = (Application) mainActivity.getApplication();
        lastMenuItem = "";

        // Each item's title doubles as its tag, which onListItemClick compares with the same
        // string resources to pick an action, so two items with the same title would take the same
        // branch.
        itemHome = new MenuItem(getString(R.string.main), R.drawable.home1);
        itemAboutUs = new MenuItem(getString(R.string.about_us), R.drawable.aboutus1);
        itemSettings = new MenuItem(getString(R.string.settings), R.drawable.redactirovanie);
        itemLogOut = new MenuItem(getString(R.string.logout), R.drawable.logout);
        itemNotifications = new MenuItem(getString(R.string.notification_title), R.drawable.notifications_icon);
        itemTicket = new MenuItem(getString(R.string.tiket), R.drawable.tiket_icon);
        itemSignIn = new MenuItem(getString(R.string.sign_in), R.drawable.signin);
        itemRegister = new MenuItem(getString(R.string.register_title), R.drawable.redactirovanie);
        itemBlog = new MenuItem(getString(R.string.blogs), R.drawable.signin);


        fragmentManager = mainActivity.getAppFragmentManager();
        view = inflater.inflate(R.layout.fragment_slide_menu, container, false);
        view.findViewById(R.id.btnMakedBy).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                                Uri.parse("http://studio.example"));
                        startActivity(intent);
                    }
                });
        ImageView ivJalbevikLogo = view.findViewById(R.id.ivJalbevikLogo);
        ivLogo = view.findViewById(R.id.ivLogo);
        tvUserName = view.findViewById(R.id.tvUserName);
        tvCurrentLocation = view.findViewById(R.id.tvCurrentLocation);


        ivLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For guests (stored id -1) a picture tap does nothing. For members it opens the
                // profile, the same screen as the settings item, and counts as that item in
                // lastMenuItem.
                if (SharedPreferencesAPI.getId() == -1) return;
                mainActivity.mDrawerLayout.closeDrawer(Gravity.LEFT);
                if (lastMenuItem.equals(getString(R.string.settings))) return;
                mainActivity.beginTransaction()
                        .replace(R.id.content_frame, new ProfileFragment())
                        .addToBackStack(ProfileFragment.class.getName())
                        .commit();
                lastMenuItem = getString(R.string.settings);
            }
        });

        // The default picture shows until updateUserData loads the stored one.
        Glide.with(mainActivity)
                .load(R.drawable.default_profile)
                .into(ivLogo);

        Glide.with(mainActivity)
                .load(R.drawable.jalbevik)
                .into(ivJalbevikLogo);

        // The address shows only when this stored flag is not 1 and a franchise id is saved (0
        // means none). It follows the app's current language, and a database error leaves the text
        // unchanged.
        if (SharedPreferencesAPI.readInt(Constants.MODULE_GENERAL_BALANCE) != 1) {
            int franchiseId = SharedPreferencesAPI.readInt(Constants.FRANCHISE_ID);
            if (franchiseId != 0) {
                try {
                    Franchise franchise = HelperFactory.getHelper().getFrahchiseDAO().getFrahchiseById(franchiseId);
                    if (application.getCurrentLanguage() == Application.LANG_RU)
                        tvCurrentLocation.setText(franchise.getAddress_ru());
                    else
                        tvCurrentLocation.setText(franchise.getAddress_en());
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }

        // Guests get the view at once; onActivityCreated then creates the adapter and builds the
        // guest menu.
        if (SharedPreferencesAPI.getId() == -1) return view;
        // Created here or in onActivityCreated, whichever runs first with no adapter, so both
        // paths share one instance.
        if (adapter == null) {
            adapter = new MenuAdapter(mainActivity);
        }
        updateUserData();
        return view;
    }

    /**
     * Refreshes the header and menu from stored login data; it runs on create for members and
     * again after logout. An empty image value, or one containing "null", falls back to the
     * default picture, and an empty name shows the guest label.
     */
    public void updateUserData() {
        String image_200 = SharedPreferencesAPI.getImage();
        if (image_200.isEmpty() || image_200.contains("null")) {
            Glide.with(mainActivity).load(R.drawable.default_profile).into(ivLogo);
        } else {
            Glide.with(mainActivity).load(SharedPreferencesAPI.getImage()).into(ivLogo);
        }
        if (!SharedPreferencesAPI.getName().equalsIgnoreCase("")) {
            tvUserName.setText(SharedPreferencesAPI.getName());
        } else {
            tvUserName.setText(R.string.guest);
        }

        int franchiseId = SharedPreferencesAPI.readInt(Constants.FRANCHISE_ID);
        if (franchiseId != 0) {
            try {
                HelperFactory.getHelper().getFrahchiseDAO().getFrahchiseById(franchiseId);
                application.getCurrentLanguage();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        refreshMenu();
    }

    /**
     * Clears before adding, so repeated calls never duplicate rows. It needs the adapter to exist
     * already. A guest sees 5 rows (home, about, sign in, register, blogs) and a member sees 7.
     */
    public void refreshMenu() {
        if (SharedPreferencesAPI.getId() == -1) {
            adapter.clear();
            adapter.add(itemHome);
            adapter.add(itemAboutUs);
            adapter.add(itemSignIn);
            adapter.add(itemRegister);
        } else {
            adapter.clear();
            adapter.add(itemHome);
            adapter.add(itemAboutUs);
            adapter.add(itemSettings);
            adapter.add(itemNotifications);
            adapter.add(itemTicket);
            adapter.add(itemLogOut);
        }
        adapter.add(itemBlog);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Covers the guest path, where onCreateView returned before creating the adapter;
        // refreshMenu needs a non-null adapter.
        if (adapter == null) {
            adapter = new MenuAdapter(mainActivity);
        }
        refreshMenu();
        setListAdapter(adapter);
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // Dispatch goes by title, not position, because the guest and member lists put different
        // items at the same index.
        MenuItem item = adapter.getItem(position);
        String tag = item.tag;

        if (tag.equals(getString(R.string.main))) {
            mainActivity.mDrawerLayout.closeDrawer(Gravity.LEFT);
            // Tapping the screen already shown only closes the drawer; the same check repeats in
            // the branches below.
            if (lastMenuItem.equals(getString(R.string.main))) return;
            // Home and register empty the whole back stack first, so Back from them does not
            // return to earlier screens. Home is also not added to the stack itself.
            clearBackStack();
            mainActivity.beginTransaction()
                    .replace(R.id.content_frame, new MainFragment())
                    .commit();
            lastMenuItem = getString(R.string.main);
            return;
        }
        if (tag.equals(getString(R.string.register_title))) {
            mainActivity.mDrawerLayout.closeDrawer(Gravity.LEFT);
            if (lastMenuItem.equals(getString(R.string.register_title))) return;
            clearBackStack();
            mainActivity.beginTransaction()
                    .replace(R.id.content_frame, new RegistrationFragment())
                    .addToBackStack(RegistrationFragment.class.getName())
                    .commit();
            lastMenuItem = getString(R.string.register_title);
            return;
        }

        if (tag.equals(getString(R.string.about_us))) {
            mainActivity.mDrawerLayout.closeDrawer(Gravity.LEFT);
            if (lastMenuItem.equals(getString(R.string.about_us))) return;
            mainActivity.beginTransaction()
                    .replace(R.id.content_frame, new AboutUsFragment())
                    .addToBackStack(AboutUsFragment.class.getName())
                    .commit();
            lastMenuItem = getString(R.string.about_us);
            return;
        }

        if (tag.equals(getString(R.string.settings))) {
            mainActivity.mDrawerLayout.closeDrawer(Gravity.LEFT);
            if (lastMenuItem.equals(getString(R.string.settings))) return;
            mainActivity.beginTransaction()
                    .replace(R.id.content_frame, new ProfileFragment())
                    .addToBackStack(ProfileFragment.class.getName())
                    .commit();
            lastMenuItem = getString(R.string.settings);
            return;
        }
        if (tag.equals(getString(R.string.blogs))) {
            mainActivity.mDrawerLayout.closeDrawer(Gravity.LEFT);
            // The blog opens in an in-app web view pushed onto the back stack, like the about,
            // settings and notification screens.
            if (lastMenuItem.equals(getString(R.string.blogs))) return;
            mainActivity.beginTransaction()
                    .replace(R.id.content_frame, new WebViewFragment().setUrl("http://blog-site.example/blog/"))
                    .addToBackStack(WebViewFragment.class.getName())
                    .commit();
            lastMenuItem = getString(R.string.blogs);
            return;
        }
        if (tag.equals(getString(R.string.notification_title))) {
            mainActivity.mDrawerLayout.closeDrawer(Gravity.LEFT);
            if (lastMenuItem.equals(getString(R.string.notification_title))) return;
            mainActivity.beginTransaction()
                    .replace(R.id.content_frame, new NotificationFragment())
                    .addToBackStack(NotificationFragment.class.getName())
                    .commit();
            lastMenuItem = getString(R.string.notification_title);
            return;
        }
        // The city dialog reports a franchise, then the ticket dialog opens for it. Neither this
        // branch nor sign-in updates lastMenuItem.
        if (tag.equals(getString(R.string.tiket))) {
            mainActivity.mDrawerLayout.closeDrawer(Gravity.LEFT);
            mainActivity.showCityDialog(null, new OnFranchiseSelected() {
                        @Override
                        public void onFranchiseSelected(int franchiseId) {
                            mainActivity.showTicketDialog(franchiseId);
                        }
                    }
            );
        }
        // Sign-in opens a dialog without closing the drawer.
        if (tag.equals(getString(R.string.sign_in))) {
            mainActivity.showLoginDialog();
        }
        if (tag.equals(getString(R.string.logout))) {
            mainActivity.mDrawerLayout.closeDrawer(Gravity.LEFT);
            // The token removal is a network call, so it runs off the main thread. Local cleanup
            // and the screen change wait for onPostExecute, which runs on the main thread after
            // doInBackground returns.
            AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    // The id is turned into a string by concatenation, so 42 becomes "42". It is
                    // read before clearAuth runs in onPostExecute, so it is still the signed-in
                    // user's id.
                    Server.removeToken("" + SharedPreferencesAPI.getId(), FirebaseInstanceId.getInstance().getToken());
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    // Auth must be cleared before updateUserData, so the header and menu rebuild
                    // in their guest form.
                    SharedPreferencesAPI.clearAuth();
                    removeBalances();
                    removeStatuses();
                    mainActivity.beginTransaction()
                            .replace(R.id.content_frame, new MainFragment())
                            .commit();
                    // Marks home as current, to match the screen just shown.
                    lastMenuItem = getString(R.string.main);
                    updateUserData();
                    Application application = (Application) mainActivity.getApplicationContext();
                    // The action bar points refresh after the local balances were deleted above.
                    application.updatePointsInActionBar();
                }
            };
            asyncTask.execute();
        }
    }

    /**
     * Loads all stored event statuses and deletes them in one call; a database error is printed
     * and the rest of logout continues.
     */
    private void removeStatuses() {
        try {
            List<EventStatus> statuses = HelperFactory.getHelper().getEventStatusDAO().getAllEventStatus();
            HelperFactory.getHelper().getEventStatusDAO().delete(statuses);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads all stored balances and deletes them in one call; a database error is printed and
     * logout continues.
     */
    private void removeBalances() {
        try {
            List<Balance> balancees = HelperFactory.getHelper().getBalanceDAO().getAllBalancees();
            HelperFactory.getHelper().getBalanceDAO().delete(balancees);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null name with POP_BACK_STACK_INCLUSIVE pops every entry down to the first, leaving only
     * content that was never added to the back stack; nothing happens when the stack is already
     * empty.
     */
    private void clearBackStack() {
        if (fragmentManager.getBackStackEntryCount() > 0)
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Renders each MenuItem as an icon and a title, plus an unread badge on the notifications row.
     * The resource id passed to super is 0 because getView inflates its own row layout.
     */
    public class MenuAdapter extends ArrayAdapter<MenuItem> {

        MenuAdapter(Context context) {
            super(context, 0);
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            // Rows are recycled and a reused view keeps its old contents, so every part is set
            // again below, including hiding the badge.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_slide_menu, null);
            }
            MenuItem menuItem = getItem(position);

            ImageView imageView = convertView.findViewById(R.id.row_icon);
            Glide.with(mainActivity).load(menuItem.iconRes).into(imageView);

            ((TextView) convertView.findViewById(R.id.row_title)).setText(menuItem.tag);
            TextView tvUnread = convertView.findViewById(R.id.tvUnread);
            tvUnread.setVisibility(View.GONE);
            // Counts unread notifications by loading all of them from the database each time this
            // row is bound. For example, 5 stored with 2 read shows a badge of 3, and 0 unread
            // keeps the badge hidden.
            if (menuItem.tag.equalsIgnoreCase(getString(R.string.notification_title))) {
                try {
                    int count = 0;
                    for (Notification not : HelperFactory.getHelper().getNotificationsDAO().getAllNotifications()) {
                        if (!not.isReaded()) {
                            count++;
                        }
                    }
                    if (count != 0) {
                        tvUnread.setVisibility(View.VISIBLE);
                        tvUnread.setText(String.valueOf(count));
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            return convertView;
        }
    }

    /**
     * Pairs a title, used both as the row label and as the dispatch key, with a drawable resource
     * id.
     */
    private class MenuItem {
        int iconRes;
        String tag;

        MenuItem(String tag, int iconRes) {
            this.tag = tag;
            this.iconRes = iconRes;
        }
    }
}
