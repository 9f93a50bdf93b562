/*
 * Lists the goods of one category in a ListView and opens GoodDescriptionFragment for the tapped
 * item. The category id comes from setGoodsId and the action bar title from setTitle; both are
 * meant to be set before the fragment is shown. The view and adapter are built once and reused
 * when the fragment returns from the back stack.
 */
package pro.jalbevik.radmirclub.goods;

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

public class GoodListFragment extends Fragment {
    /**
     * Default category id used when setGoodsId is never called.
     */
    private Integer goodsId = 999;

    public Integer getGoodsId() {
        return goodsId;
    }

    public GoodListFragment setGoodsId(Integer goodsId) {
        this.goodsId = goodsId;
        return this;
    }

    private GoodListAdapter adapter;
    private View view;
    private MainActivity mainActivity;
    private String title;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A cached view skips the database query, so the list keeps the goods loaded the first
        // time.
        if (view != null) return view;
        view = inflater.inflate(R.layout.activity_goods_list, null);
        mainActivity = (MainActivity) getActivity();
        ImageView backActionBar= view.findViewById(R.id.back);
        Glide.with(mainActivity).load(R.drawable.back).into(backActionBar);
        ArrayList<Good> goods = new ArrayList<>();

        try {
            // The cast requires the DAO to return an ArrayList; on a SQLException the empty list
            // above is kept and the list shows nothing.
            goods = (ArrayList<Good>) HelperFactory.getHelper().getGoodsDAO().getGoodsByCategoryId(getGoodsId());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        ListView listView = view.findViewById(R.id.lvGoods);
        adapter = new GoodListAdapter(mainActivity, goods);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
                // The action bar is hidden first and the transaction is posted after
                // DELAY_BEFORE_ACTIONBAR_HIDED, so the replacement happens only after that delay.
                mainActivity.getSupportActionBar().hide();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    // The item is read from the adapter when the delayed task runs, using the
                    // position captured at tap time.
                    mainActivity.getAppFragmentManager()
                            .beginTransaction()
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
        // The stored title is applied every time the fragment resumes, including when returning
        // from the description screen.
        mainActivity.application.setTitleActionBar(title);
    }

    public GoodListFragment setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getTitle() {
        return title;
    }
}
