/*
 * Shows all combo menu categories in a grid and, on a tap, swaps in a ComboMenuGoodsListFragment
 * for the tapped category, titled in the current language. The view is built once and cached in a
 * field, so later onCreateView calls return it unchanged, and the query and adapter setup run only
 * on the first call. onResume sets the action bar title each time the fragment comes back to the
 * foreground.
 */
package pro.jalbevik.radmirclub.combocategories;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.sql.SQLException;
import java.util.List;

import pro.jalbevik.radmirclub.Application;
import pro.jalbevik.radmirclub.MainActivity;
import pro.jalbevik.radmirclub.ORM.HelperFactory;
import pro.jalbevik.radmirclub.R;
import pro.jalbevik.radmirclub.combogoods.ComboMenuGoodsListFragment;
import pro.jalbevik.radmirclub.goods.GoodsGridFragment;

public class ComboMenuListFragment extends Fragment
{
    private MainActivity mainActivity;
    private Application application;

    private View view;

    private ComboCategoryGridAdapter adapter;
    private List<ComboCategory> comboCategories;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning the cached view keeps the grid, adapter and click listener from the first
        // build, so the category list is not reloaded.
        if (view != null) return view;

        view = inflater.inflate(R.layout.fragment_combo_menu_list, container, false);

        mainActivity = (MainActivity) getActivity();
        application = (Application) mainActivity.getApplication();

        ImageView imageView = view.findViewById(R.id.back);
        Glide.with(mainActivity).load(R.drawable.back).into(imageView);
        GridView gridView = view.findViewById(R.id.gvCategories);


        // A failed query is ignored, and the adapter gets whatever comboCategories already holds.
        try {
            comboCategories = HelperFactory.getHelper().getComboMenuDAO().getAllCategory();
            } catch (SQLException e) {
            }
        adapter = new ComboCategoryGridAdapter(mainActivity, comboCategories);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                ComboCategory item = adapter.getItem(index);
                String title;
                if (application.getCurrentLanguage() == Application.LANG_RU) {
                    title = item.getName_ru();
                } else {
                    title = item.getName_en();
                }

                // The goods fragment replaces this grid in content_frame and receives the category
                // id through setGoodsId; the transaction goes on the back stack, so Back returns
                // to this list.
                mainActivity.beginTransaction()
                        .replace(R.id.content_frame, new ComboMenuGoodsListFragment().setGoodsId(item.getId()).setTitle(title))
                        .addToBackStack(GoodsGridFragment.class.getName())
                        .commit();
            }
        });

        return view;
    }




    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, including after Back from the goods list, so it replaces the
        // title that fragment set in its own onResume.
        application.setTitleActionBar(getString(R.string.combo_select_menu_item));
    }


}
