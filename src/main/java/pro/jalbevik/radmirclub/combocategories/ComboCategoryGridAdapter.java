/*
 * Renders each combo category as a grid cell with a title in the app's current language and, when
 * the category has an image path, an image loaded by Glide from the app-private "categories"
 * directory. The cell layout comes from the parent adapter's getLayout, and a ViewHolder kept in
 * the view's tag holds the cell's two child views between calls.
 */
package pro.jalbevik.radmirclub.combocategories;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

import pro.jalbevik.radmirclub.Application;
import pro.jalbevik.radmirclub.GrandAdapter;
import pro.jalbevik.radmirclub.R;

public class ComboCategoryGridAdapter extends GrandAdapter<ComboCategory> {

    private final Application application;

    public ComboCategoryGridAdapter(Context context, List<ComboCategory> categories) {
        super(context, categories, R.layout.item_category_grid);
        application = (Application) context.getApplicationContext();
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolder vh = new ViewHolder();

        // A recycled view is reused only when it carries a holder; otherwise a new cell is
        // inflated and its holder is stored in the tag, so the read below always finds one.
        if (v == null || v.getTag() == null) {
            v = getLayout();
            vh.ivImage = v.findViewById(R.id.ivImage);
            vh.tvTitle = v.findViewById(R.id.tvTitleNew1);

            v.setTag(vh);
        }
        vh = (ViewHolder) v.getTag();
        if (application.getCurrentLanguage() == Application.LANG_RU) {
            vh.tvTitle.setText(getItem(position).getName_ru());
        } else {
            vh.tvTitle.setText(getItem(position).getName_en());
        }
        ContextWrapper cw = new ContextWrapper(getContext());
        File directory = cw.getDir("categories", Context.MODE_PRIVATE);

        // Both null-path branches reduce to the same test, so the image loads exactly when
        // getImagepath is not null, whatever isbar returns; this keeps a null name out of the File
        // constructor.
        if (!((getItem(position).getImagepath() == null) && (getItem(position).isbar()) || ((getItem(position).getImagepath() == null) && (!getItem(position).isbar())))) {
            File fe = new File(directory, getItem(position).getImagepath());
            Glide.with(getContext())
                    .load(fe)
                    .into(vh.ivImage);
        }
        return v;
    }

    static class ViewHolder {
        ImageView ivImage;
        TextView tvTitle;
    }

}
