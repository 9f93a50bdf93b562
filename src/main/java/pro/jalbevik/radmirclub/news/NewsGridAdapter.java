/*
 * Builds news list rows showing a preview image, a title and a formatted date in the current
 * language. Previews are loaded with Glide from the app's private "news" directory.
 */
package pro.jalbevik.radmirclub.news;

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

public final class NewsGridAdapter extends GrandAdapter<News> {
    private final Application application;
    /**
     * Initialize the adapter
     */
    NewsGridAdapter(Context context, List<News> list) {
        super(context, list, R.layout.item_news_grid);
        application = (Application) context.getApplicationContext();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new holder is built on every call but kept only for a freshly inflated row. A recycled
        // row's holder is read from its tag below.
        ViewHolder holder = new ViewHolder();
        if (convertView == null || convertView.getTag() == null) {
            convertView = getLayout();
            holder.ivImage = convertView.findViewById(R.id.ivImage);
            holder.tvTitle = convertView.findViewById(R.id.tvTitleNew1);
            holder.tvWhen = convertView.findViewById(R.id.tvWhen);
            convertView.setTag(holder);
        }
        // если нет данных - возвращаем элемент без заполнения
        if (getItem(position).getTitle_ru() == null){
            // A fresh row, so a recycled one does not keep showing an earlier item's content.
            return getLayout();
        } else {

            // The tag holds the views of the row being filled, whether it is fresh or recycled.
            holder = (ViewHolder) convertView.getTag();
            // getWhen parses the stored date; an unparsable value leaves the date empty.
            holder.tvWhen.setText(getItem(position).getWhen());
            // Preview files are looked up in the same private "news" directory that
            // NewsDescriptionFragment reads.
            File directory = new ContextWrapper(getContext()).getDir("news", Context.MODE_PRIVATE);
            File mypath = null;

            // LANG_RU uses the Russian title and preview; any other language uses the English
            // ones.
            if (application.getCurrentLanguage() == Application.LANG_RU) {
                holder.tvTitle.setText(getItem(position).getTitle_ru());
                mypath = new File(directory, getItem(position).getImage_preview_ru());
            } else {
                // english version
                holder.tvTitle.setText(getItem(position).getTitle_en());
                mypath = new File(directory, getItem(position).getImage_preview_en());
            }
            // Loading into the view replaces any earlier Glide request on it, so a recycled row
            // does not go on loading the previous item's preview.
            Glide.with(getContext()).load(mypath).into(holder.ivImage);
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView ivImage;
        TextView  tvTitle;
        TextView tvWhen;
    }
}
