/*
 * Binds categories to grid cells that show a localized title and an image Glide loads from the
 * app's private categories directory. Cells are recycled through a ViewHolder stored in the view
 * tag, and each bind first clears any earlier Glide load on the image view.
 */
package pro.jalbevik.radmirclub.categories;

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

public final class CategoryGridAdapter extends GrandAdapter<Category> {

    private final Application application;

    public CategoryGridAdapter(Context context, List<Category> categories) {
        super(context, categories, R.layout.item_category_grid);
        application = (Application) context.getApplicationContext();

    }

    @Override
    public View getView(int position, View view, ViewGroup group) {
        ViewHolder holder = new ViewHolder();
        View rowView = view;
        // A fresh layout is inflated only when there is no reusable view that carries a holder
        // tag.
        if (rowView == null || rowView.getTag() == null) {
            rowView = getLayout();
            holder.ivImage = rowView.findViewById(R.id.ivImage);
            holder.tvTitle = rowView.findViewById(R.id.tvTitleNew1);
            rowView.setTag(holder);
        }

        holder = (ViewHolder) rowView.getTag();
        if (application.getCurrentLanguage() == Application.LANG_RU) {
            holder.tvTitle.setText(getItem(position).getTitle_ru());
        } else {
            holder.tvTitle.setText(getItem(position).getTitle_en());
        }

        ContextWrapper cw = new ContextWrapper(getContext());

        File directory = cw.getDir("categories", Context.MODE_PRIVATE);
        // Clearing first keeps a recycled cell from showing the previous category's image when the
        // new category has no path to load.
        Glide.with(getContext()).clear(holder.ivImage);

        // Combined, these two conditions load a file only when the image path is non-null.
        if (getItem(position).getImagepath() != null
                || getItem(position).isbar()) {

            if (getItem(position).getImagepath() != null
                    || !getItem(position).isbar()) {
                File f = new File(directory, getItem(position).getImagepath());
                Glide.with(getContext()).load(f).into(holder.ivImage);
            }
        }

        return rowView;
    }

    static class ViewHolder {
        TextView tvTitle;
        ImageView ivImage;
    }

}
