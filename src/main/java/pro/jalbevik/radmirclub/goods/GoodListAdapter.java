/*
 * Binds Good items to list rows showing a title in the current language, the price, and an image
 * loaded with Glide from the app-private "goods" directory. Rows are recycled through a tagged
 * ViewHolder, so only a view without a tag is inflated and looked up.
 */
package pro.jalbevik.radmirclub.goods;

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

public class GoodListAdapter extends GrandAdapter<Good> {
    private final Application application;
    public GoodListAdapter(Context context, List<Good> objects) {
        super(context, objects, R.layout.item_good_list);
        application = (Application) context.getApplicationContext();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This fresh holder is used only to fill a newly inflated view; the holder actually used
        // for binding is always read back from the tag.
        ViewHolder viewHolder = new ViewHolder();
        // A recycled view that lacks a holder tag is treated like no view at all and replaced by a
        // newly inflated layout.
        if(convertView == null || convertView.getTag() == null) {
            convertView = getLayout();
            viewHolder.ivImage = convertView.findViewById(R.id.ivImage);
            viewHolder.tvTitle = convertView.findViewById(R.id.tvTitleNew1);
            viewHolder.tvPrice= convertView.findViewById(R.id.tvPrice);

            convertView.setTag(viewHolder);
        }
        viewHolder = (ViewHolder) convertView.getTag();
        if(application.getCurrentLanguage() == Application.LANG_RU) {
            viewHolder.tvTitle.setText(getItem(position).getTitle_ru());
        } else {
            viewHolder.tvTitle.setText(getItem(position).getTitle_en());
        }

        viewHolder.tvPrice.setText(""+getItem(position).getPrice());


        ContextWrapper cw = new ContextWrapper(getContext());
        File directory = cw.getDir("goods", Context.MODE_PRIVATE);


        if(getItem(position).getImagepath() != null) {
            File mypath=new File(directory, getItem(position).getImagepath());
            Glide.with(getContext()).load(mypath).into(viewHolder.ivImage);

        } else {
            // Clearing a recycled row with no image path stops it from keeping the previous row's
            // picture.
            Glide.with(getContext()).clear(viewHolder.ivImage);
        }



        return convertView;
    }

    static class ViewHolder{
        ImageView ivImage;
        TextView tvTitle;
        TextView tvPrice;
    }


}
