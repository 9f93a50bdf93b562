/*
 * Lists the goods of one combo menu as rows, one row per group, where each group is a list of
 * goods. Each row shows the category title and one radio button per good, checked when the good's
 * type is 1. A radio change is reported through OnMenuCallback with the row position and the good
 * id. The owner then updates the types and calls notifyDataSetChanged, which rebuilds the rows.
 * getOrderGoods gathers every type-1 good across all groups for the cart.
 */
package pro.jalbevik.radmirclub.combogoods;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import pro.jalbevik.radmirclub.Application;
import pro.jalbevik.radmirclub.ORM.HelperFactory;
import pro.jalbevik.radmirclub.R;
import pro.jalbevik.radmirclub.categories.Category;
import pro.jalbevik.radmirclub.goods.Good;

public class ComboMenuGoodsGridAdapter extends ArrayAdapter<ArrayList<Good>>
{

    private final Application application;
    /**
     * This holds the same list passed to the constructor, so changes the owner makes to that list
     * appear on the next redraw.
     */
    private List<ArrayList<Good>> objects = new ArrayList<ArrayList<Good>>();
    private OnMenuCallback onMenuItemClick ;


    public ComboMenuGoodsGridAdapter(@NonNull Context context, int resource, @NonNull List<ArrayList<Good>> objects, OnMenuCallback onMenuItemClick) {
        super(context, resource, objects);
        this.application = (Application) context.getApplicationContext();
        this.objects = objects;
        this.onMenuItemClick = onMenuItemClick;
    }

    /**
     * When each group has one type-1 good, the result holds one good per group; for example,
     * groups [A(1), C(0)] and [B(1)] give [A, B].
     */
    public List<Good> getOrderGoods() {
        List<Good> result = new ArrayList<>();
        for (ArrayList<Good> goods : objects) {
            for (Good good : goods) {
                if (good.getType() == 1) {
                    result.add(good);
                }
            }
        }
        return result;
    }


    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public ArrayList<Good> getItem(int index) {
        return objects.get(index);
    }

    @Override
    public long getItemId(int index) {
        return 0;
    }

    @NonNull
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final Context context = getContext();

        LinearLayout linearLayout = null;
        TextView categoryTextView = null;
        // Nothing here sets a tag on these rows, so each call inflates a fresh row, and the goods
        // below are added to an empty layout rather than appended to a recycled one.
        if (view == null || view.getTag() == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.combo_list_item,
                    null);
            linearLayout = view.findViewById(R.id.linear_layout);
            categoryTextView = view.findViewById(R.id.category_text_view);
        }

        try {
            for(Good good:objects.get(position)){
                // One category lookup runs per good, and the title is overwritten each time, so
                // the row shows the category of the last good in the group.
                Category category = HelperFactory.getHelper().getCategoryDAO().getCategoryById(good.getCategoriesid());
                if (application.getCurrentLanguage() == Application.LANG_RU){
                    categoryTextView.setText(category.getTitle_ru());
                }else {
                    categoryTextView.setText(category.getTitle_en());
                }
                View goodView = LayoutInflater.from(context).inflate(R.layout.item_good_combo_grid, null);
                TextView textView = goodView.findViewById(R.id.tvTitleNew1);
                RadioButton radioButton = goodView.findViewById(R.id.radioButton);
                if (good.getType() == 1){
                radioButton.setChecked(true);
                } else{
                    radioButton.setChecked(false);
                }
                // The listener is attached after setChecked, so setting the initial state does not
                // trigger the callback.
                radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // position and good are captured per button, so the callback names this
                        // row and this good; the owner then selects it and clears the rest of the
                        // group.
                        onMenuItemClick.onMenuClick(position, good.getId());
                    }
                });
                if (application.getCurrentLanguage() == Application.LANG_RU){
                    textView.setText(good.getTitle_ru());
                } else{
                    textView.setText(good.getTitle_en());
                }
                linearLayout.addView(goodView);
            }
        } catch (SQLException e) {
        }

        return view;
    }

    static class ViewHolder {
        ImageView ivIconPoints;
        ImageView ivImage;
        TextView tvPay;
        TextView tvTitle;
    }

    /**
     * Implemented by the fragment that owns the goods list, which uses position to find the group
     * and id to pick the good within it.
     */
    public interface OnMenuCallback {
        void onMenuClick(int position, int id);
    }
}
