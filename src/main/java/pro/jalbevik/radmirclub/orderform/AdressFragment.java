/*
 * Provides one page of the order form's tab pager. It inflates its layout once and sets the action
 * bar title when it becomes visible.
 */
package pro.jalbevik.radmirclub.orderform;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import pro.jalbevik.radmirclub.MainActivity;
import pro.jalbevik.radmirclub.R;

public class AdressFragment extends Fragment{
	
	private MainActivity mainActivity;
	
	/**
	 * Holds OrderFormFragment's simple name, not this class's, so both share one tag.
	 */
	public String TAG = OrderFormFragment.class.getSimpleName();

	private View view;
	
	
	/**
	 * Inflates the footer with no parent, so layout parameters on the footer's root are not
	 * applied.
	 */
	View createFooter() {
		LayoutInflater inflater = getActivity().getLayoutInflater();
		return inflater.inflate(R.layout.footer, null);
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Returning the cached view means the layout is inflated only once per fragment instance,
		// even when the pager asks for the view again.
		if (view != null) {
			return view;
		}
		view = inflater.inflate(R.layout.fragment_adress, container, false);
		
		mainActivity = (MainActivity) getActivity();
		
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Needs mainActivity, which is set only on the first onCreateView call.
		mainActivity.application.setTitleActionBar(getString(R.string.new_order));
	}
}
