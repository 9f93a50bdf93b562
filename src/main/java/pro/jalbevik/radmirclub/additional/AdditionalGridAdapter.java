/*
 * Binds a list of Good items to grid cells built from R.layout.item_good_grid. Each cell shows the
 * title in the app's current language, the price as text, and an image file that Glide loads from
 * the app's private "caliany" directory. getView reuses a recycled cell only when it carries a
 * ViewHolder tag, so the three child lookups run once per new cell and later binds read the views
 * from the tag.
 */
package pro.jalbevik.radmirclub.additional;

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
import pro.jalbevik.radmirclub.goods.Good;

public final class AdditionalGridAdapter extends GrandAdapter<Good> {


    /**
     * Read on every bind to pick the title language; the cast in the constructor requires the
     * app's application object to be this Application class, or construction throws
     * ClassCastException.
     */
    private final Application application;

    public AdditionalGridAdapter(Context context, List<Good> list) {
        super(context, list, R.layout.item_good_grid);
        application = (Application) context.getApplicationContext();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        // A recycled view without a tag is treated like a missing one and replaced by a fresh
        // layout, so the cast below always finds a ViewHolder.
        if (view == null || view.getTag() == null) {
            view = getLayout();
            holder.ivImage = view.findViewById(R.id.ivImage);
            holder.tvTitle = view.findViewById(R.id.tvTitleNew1);
            holder.tvPay = view.findViewById(R.id.tvPay);
            view.setTag(holder);
        }

        holder = (ViewHolder) view.getTag();
        if (application.getCurrentLanguage() == Application.LANG_RU) {
            holder.tvTitle.setText(getItem(position).getTitle_ru());
        } else {
            holder.tvTitle.setText(getItem(position).getTitle_en());
        }

        // Appending an empty string selects the CharSequence overload of setText rather than the
        // int resource-id one.
        holder.tvPay.setText(getItem(position).getPrice() + "");

        ContextWrapper cw = new ContextWrapper(getContext());

        File directory = cw.getDir("caliany", Context.MODE_PRIVATE);
        File imageFile = new File(directory, getItem(position).getImagepath());

        Glide.with(getContext())
                .load(imageFile)
                .into(holder.ivImage); //imageview to set thumbnail to

        return view;
    }

    static class ViewHolder {
        ImageView ivImage;
        TextView tvTitle;
        TextView tvPay;
    }

}
