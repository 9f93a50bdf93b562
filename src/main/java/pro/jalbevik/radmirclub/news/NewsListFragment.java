/*
 * Lists all stored news and opens NewsDescriptionFragment for the tapped item. onCreateView builds
 * the view once, loading every news row through the news DAO into a NewsGridAdapter, and returns
 * that same view on later calls. onResume sets the action-bar title every time the screen comes
 * back.
 */
package pro.jalbevik.radmirclub.news;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.bumptech.glide.Glide;

import java.sql.SQLException;
import java.util.ArrayList;

import pro.jalbevik.radmirclub.Constants;
import pro.jalbevik.radmirclub.MainActivity;
import pro.jalbevik.radmirclub.ORM.HelperFactory;
import pro.jalbevik.radmirclub.R;

public final class NewsListFragment extends Fragment {
    private View view;
    private MainActivity activity;
    private NewsGridAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning the cached view means the list is not reloaded from the database when the user
        // comes back from a description.
        if (view != null) return view;

        view = inflater.inflate(R.layout.activity_news, container, false);
        activity = (MainActivity) getActivity();

        ImageView back = view.findViewById(R.id.back);
        Glide.with(activity).load(R.drawable.back).into(back);
        ListView gvNews = view.findViewById(R.id.gvNews);

        ArrayList<News> list;
        try {
            // If the query fails, the error is printed and an empty list is shown instead.
            list = (ArrayList<News>) HelperFactory.getHelper().getNewsDAO().getAllNews();
        } catch (SQLException e) {
            e.printStackTrace();
            list = new ArrayList<>();
        }
        adapter = new NewsGridAdapter(activity, list);
        gvNews.setAdapter(adapter);


        gvNews.setOnItemClickListener(new ListView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
                // The action bar is hidden first, and the fragment swap is posted after
                // Constants.DELAY_BEFORE_ACTIONBAR_HIDED, so the hide has that much time to take
                // effect before the description appears.
                activity.getSupportActionBar().hide();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // Replaces the list in content_frame and records the change on the back
                        // stack, so the description's back button, which pops the stack, returns
                        // to this list.
                        activity.getAppFragmentManager().beginTransaction()
                                .replace(R.id.content_frame, new NewsDescriptionFragment().setNews(adapter.getItem(position)))
                                .addToBackStack(NewsDescriptionFragment.class.getName())
                                .commit();

                    }
                }, Constants.DELAY_BEFORE_ACTIONBAR_HIDED);
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // activity is set in onCreateView, which Android runs before onResume, so it is available
        // here.
        activity.application.setTitleActionBar(getString(R.string.news_title));
    }
}
