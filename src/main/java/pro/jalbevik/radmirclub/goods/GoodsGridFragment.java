/*
 * Shows the goods of one category in a GridView and opens GoodDescriptionFragment for the tapped
 * cell. The category id is set with setGoodsId before the fragment is shown, and the view and
 * adapter are built once and reused when the fragment returns from the back stack. On resume it
 * clears the action bar title rather than applying the stored title.
 */
package pro.jalbevik.radmirclub.goods;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.sql.SQLException;
import java.util.ArrayList;

import pro.jalbevik.radmirclub.Constants;
import pro.jalbevik.radmirclub.MainActivity;
import pro.jalbevik.radmirclub.ORM.HelperFactory;
import pro.jalbevik.radmirclub.R;

public class GoodsGridFragment extends Fragment {
    public Integer getGoodsId() {
        return goodsId;
    }

    public GoodsGridFragment setGoodsId(Integer goodsId) {
        this.goodsId = goodsId;
        return this;
    }

    /**
     * Default category id used when setGoodsId is never called.
     */
    private Integer goodsId = 999;

    private GoodsGridAdapter adapter;
    private View view;
    private MainActivity mainActivity;
    private String title;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning the cached view skips the database query, so the grid keeps the goods loaded
        // the first time.
        if (view != null) return view;
        view = inflater.inflate(R.layout.activity_goods, null);
        mainActivity = (MainActivity) getActivity();
        ImageView backActionBar= view.findViewById(R.id.back);
        Glide.with(mainActivity).load(R.drawable.back).into(backActionBar);
        ArrayList<Good> goods = new ArrayList<>();

        try {
            // The cast requires the DAO to return an ArrayList; after a SQLException the empty
            // list above stays and the grid is empty.
            goods = (ArrayList<Good>) HelperFactory.getHelper().getGoodsDAO().getGoodsByCategoryId(getGoodsId());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        GridView listView = view.findViewById(R.id.gvGoods);
        adapter = new GoodsGridAdapter(mainActivity, goods);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
                // Hides the bar first, then commits after DELAY_BEFORE_ACTIONBAR_HIDED, using the
                // tapped position captured in the listener.
                mainActivity.getSupportActionBar().hide();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    // The transaction is started through MainActivity.beginTransaction instead of
                    // getAppFragmentManager as in the list screen.
                    mainActivity.beginTransaction()
                            .replace(R.id.content_frame, new GoodDescriptionFragment().setGood(adapter.getItem(position)))
                            .addToBackStack(GoodDescriptionFragment.class.getName())
                            .commit();

                }}, Constants.DELAY_BEFORE_ACTIONBAR_HIDED);

            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The action bar title is always set to an empty string, whatever was passed to setTitle.
        mainActivity.application.setTitleActionBar("");
    }

    public GoodsGridFragment setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getTitle() {
        return title;
    }
}
