/*
 * Shows the goods of one combo menu grouped by category, with one selected good per group, and
 * adds the chosen set to the cart when the add area is tapped. The caller sets the menu id and
 * title through the chained setters before the fragment is shown. onCreateView loads the menu's
 * ComboGood rows, builds the adapter over the shared goods list, and then fills that list in
 * initGoodsGrid. onMenuClick changes the selection types in the same list, and the adapter redraws
 * from it.
 */
package pro.jalbevik.radmirclub.combogoods;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pro.jalbevik.radmirclub.MainActivity;
import pro.jalbevik.radmirclub.ORM.HelperFactory;
import pro.jalbevik.radmirclub.R;
import pro.jalbevik.radmirclub.cart.model.ComboMenuItemCart;
import pro.jalbevik.radmirclub.cart.model.MenuItemCart;
import pro.jalbevik.radmirclub.goods.Good;

public class ComboMenuGoodsListFragment extends Fragment implements ComboMenuGoodsGridAdapter.OnMenuCallback
{
    private MainActivity mainActivity;

    /**
     * Stays 0 when setGoodsId is never called; it is used both for the goods query and as the menu
     * id of the cart entry.
     */
    private Integer menuId = 0;
    private String title = "";
    private View view;

    private ComboMenuGoodsGridAdapter adapter;
    private ArrayList<ComboGood> comboGoods = new ArrayList<>();
    private List<ArrayList<Good>> goods = new ArrayList<>();

    public ComboMenuGoodsListFragment setGoodsId(Integer idMenu) {
        this.menuId = idMenu;
        return this;
    }

    public ComboMenuGoodsListFragment setTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view != null) return view;

        view = inflater.inflate(R.layout.activity_combo_menu_goods_list, null);
        mainActivity = (MainActivity) getActivity();
        LinearLayout linearLayout = view.findViewById(R.id.menu_add_linear_layout);
        try {
            // The result is cast to ArrayList. If the query fails, comboGoods stays an empty list and no
            // rows are shown.
            comboGoods = (ArrayList<ComboGood>) HelperFactory.getHelper().getComboGoodsDAO().getGoodsByMenuId(menuId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        ListView gridProducts = view.findViewById(R.id.lvGoods);
        // The adapter must exist before initGoodsGrid runs, because that method fills the list the
        // adapter holds and calls notifyDataSetChanged on it.
        adapter = new ComboMenuGoodsGridAdapter(mainActivity, R.layout.combo_list_item, goods, this);
        gridProducts.setAdapter(adapter);
        try {
            initGoodsGrid();
        } catch (SQLException e){
            e.printStackTrace();
        }



        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ComboMenuItemCart comboMenuItemCart;
                try {
                    comboMenuItemCart = new ComboMenuItemCart();
                    comboMenuItemCart.setMenuGoodID(menuId);
                    // The combo entry is saved first so that its id can be read for each linked
                    // MenuItemCart row; the goods linked are the type-1 ones, one per group as set
                    // by initGoodsGrid and onMenuClick.
                    HelperFactory.getHelper().getComboItemCartDAO().insertOrUpdate(comboMenuItemCart);
                    for (Good good : adapter.getOrderGoods()) {
                        MenuItemCart menuGood = new MenuItemCart();
                        menuGood.setGoodId(good.getId());
                        menuGood.setMenuCartID(comboMenuItemCart.getId());
                        HelperFactory.getHelper().getMenuItemCartDAO().create(menuGood);
                    }

                    mainActivity.updateCart();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        });
        return view;
    }

    // groups the menu goods by category and preselects the first good of each group
    private void initGoodsGrid() throws SQLException {
        goods.clear();
        HashMap<Integer, ArrayList<Good>> goodsMap = new HashMap<>();
        for (ComboGood comboGood : comboGoods) {
            // Goods are bucketed by category id; for example, A(cat 5), B(cat 7) and C(cat 5) give
            // {5: [A, C], 7: [B]}.
            Good good = HelperFactory.getHelper().getGoodsDAO().getGoodById(comboGood.getGoodId());
            if (goodsMap.get(good.getCategoriesid()) == null) {
                ArrayList<Good> a = new ArrayList<>();
                a.add(good);
                goodsMap.put(good.getCategoriesid(), a);
            } else {
                goodsMap.get(good.getCategoriesid()).add(good);
            }
        }

        // Group order follows HashMap iteration, not query order, while goods inside a group keep
        // their query order.
        goods.addAll(goodsMap.values());
        for (ArrayList<Good> g : goods) {
            int i = 0;
            for (Good good : g) {
                i++;
                // Only the first good of each group is set to type 1, and the others keep the type
                // they were loaded with, so in the example A and B start selected.
                if (i == 1) {
                    good.setType(1);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        mainActivity.application.setTitleActionBar(title);
    }

    @Override
    public void onMenuClick(int position, int id) {
        // position indexes the same list the adapter shows, so it picks the tapped row's group;
        // for example, clicking C in [A, C] sets A to 0 and C to 1.
        for (Good good : goods.get(position)) {
            if (good.getId() == id) {
                // select
                good.setType(1);
            } else {
                // unselect
                good.setType(0);
            }
        }
        adapter.notifyDataSetChanged();
    }
}
