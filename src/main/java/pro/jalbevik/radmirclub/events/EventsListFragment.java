/*
 * Loads every stored event through the events DAO and lists it in a ListView with
 * EventListAdapter. The inflated view is cached, so returning from the back stack keeps the same
 * list and adapter. On each resume, the adapter is asked to rebind its rows, so status changes
 * show up, and the action-bar title is set again.
 */
package pro.jalbevik.radmirclub.events;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.bumptech.glide.Glide;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import pro.jalbevik.radmirclub.MainActivity;
import pro.jalbevik.radmirclub.ORM.HelperFactory;
import pro.jalbevik.radmirclub.R;

/**
 * This class creates the list of events
 */
public class EventsListFragment extends Fragment {

    private MainActivity activity;
    private EventListAdapter adapter;
    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (view != null)
            return view;

        view = inflater.inflate(R.layout.activity_events, container, false);

        activity = (MainActivity) getActivity();

        ImageView ivBack = view.findViewById(R.id.back);
        Glide.with(activity).load(R.drawable.back).into(ivBack);

        ListView mListView = view.findViewById(R.id.lvEvents);
        // This starts as an empty list, so if the query fails the adapter still gets a valid,
        // empty list.
        List<Event> events = new ArrayList<>();

        try {
            events = HelperFactory.getHelper().getEventsDAO().getAllEvents();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        adapter = new EventListAdapter(activity, events);
        mListView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onCreateView always creates the adapter before onResume runs. Rebinding makes every row
        // query its status again.
        adapter.notifyDataSetChanged();
        activity.application.setTitleActionBar(getString(R.string.events_title));
    }

}
