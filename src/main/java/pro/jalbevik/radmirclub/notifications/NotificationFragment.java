/*
 * Shows the saved notifications in a list, or a placeholder text when there are none. It loads
 * every row through the notifications DAO, reverses the order, and hands the rows to
 * NotificationAdapter, which marks rows read as they are drawn. It also wires the action bar's
 * menu button to open or close the activity's drawer. On resume it refreshes the side menu and
 * sets the screen title.
 */
package pro.jalbevik.radmirclub.notifications;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pro.jalbevik.radmirclub.MainActivity;
import pro.jalbevik.radmirclub.ORM.HelperFactory;
import pro.jalbevik.radmirclub.R;

public final class NotificationFragment extends Fragment {
	
	private MainActivity activity;
	
	private View view;
	
	private ListView lvNotifications;
	private NotificationAdapter adapter;
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		activity = (MainActivity) getActivity();
		
		view = inflater.inflate(R.layout.fragment_notifications, container , false);
		
		lvNotifications = view.findViewById(R.id.lvNotifications);
		
		try {
			final List<Notification> noficationsList = new ArrayList<>();
			// Copying into a new ArrayList lets the list be reversed without changing the
			// collection the DAO returned.
			noficationsList.addAll(HelperFactory.getHelper().getNotificationsDAO().getAllNotifications());
			
			Collections.reverse(noficationsList);
			
			// With no rows, no adapter is set and the placeholder is made visible. If loading
			// throws, neither happens and the list stays blank.
			if (noficationsList.size() > 0) {
				adapter = new NotificationAdapter(getActivity(), noficationsList);
				lvNotifications.setAdapter(adapter);
			}
			else
				view.findViewById(R.id.tvPlaceHolder).setVisibility(View.VISIBLE);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Assumes the action bar has a custom view that contains imbtn and slideMenuBtn.
		final View v = activity.getSupportActionBar().getCustomView();
		
		final ImageView imbtn = v.findViewById(R.id.imbtn);
		final View slideMenuButton = v.findViewById(R.id.slideMenuBtn);
		Glide.with(activity).load(R.drawable.menu_btn).into(imbtn);
		slideMenuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the drawer from its start edge, so one button both opens and closes it.
				if (activity.mDrawerLayout.isDrawerOpen(Gravity.START))
					activity.mDrawerLayout.closeDrawer(Gravity.START);
				else
					activity.mDrawerLayout.openDrawer(Gravity.START);
			}
		});
		
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		((MainActivity) getActivity()).getMenuFragment().refreshMenu();
		// Depends on activity being assigned in onCreateView.
		this.activity.application.setTitleActionBar(getString(R.string.notification_title));
	}
}
