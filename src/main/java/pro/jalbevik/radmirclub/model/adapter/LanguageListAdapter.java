/*
 * Lists Language entries in item_language rows with a single TextView each, recycling rows through
 * a ViewHolder held in the row's tag.
 */
package pro.jalbevik.radmirclub.model.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import pro.jalbevik.radmirclub.Application;
import pro.jalbevik.radmirclub.GrandAdapter;
import pro.jalbevik.radmirclub.R;
import pro.jalbevik.radmirclub.model.Language;

public class LanguageListAdapter extends GrandAdapter<Language> {
    /**
     * getView reads the text from this field by position, not through getItem.
     */
    List<Language> list;
    private final Application application;

    public LanguageListAdapter(Context context, List<Language> list) {
        super(context, list, R.layout.item_language);
        this.list = list;
        application = (Application) context.getApplicationContext();

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row without a tag was not built here, so a new one is inflated.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            convertView =  getLayout();
            holder.language = convertView.findViewById(R.id.language_text_view);

            convertView.setTag(holder);
        }
        holder = (ViewHolder) convertView.getTag();
        // Unlike the other adapters, the text shown here does not depend on the current app
        // language.
        holder.language.setText(list.get(position).getLanguage());
        return convertView;
    }


    static class ViewHolder {
        TextView language;

    }
}
