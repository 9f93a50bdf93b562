/*
 * Renders a Country list in the item_city layout, showing each country's name in the current app
 * language.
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
import pro.jalbevik.radmirclub.model.Country;

public class CountryListAdapter extends GrandAdapter <Country> {
    private final Application application;

    public CountryListAdapter(Context context, List<Country> list) {
        super(context, list, R.layout.item_city);
        application = (Application) context.getApplicationContext();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every call inflates a new row and ignores convertView, so no row is ever reused. The tag
        // is set and then read back only to reach the holder.
        ViewHolder holder = new ViewHolder();
        convertView =  getLayout();
        holder.tvCountry = convertView.findViewById(R.id.tvCountry);
        convertView.setTag(holder);
        holder = (ViewHolder) convertView.getTag();
        // A null item leaves the row's text as the layout defines it. Otherwise LANG_RU shows the
        // Russian name and any other language shows the English one.
        if (application.getCurrentLanguage() == Application.LANG_RU && getItem(position) != null) {
            holder.tvCountry.setText(getItem(position).getName_ru());
        }else if (getItem(position) != null){
            holder.tvCountry.setText(getItem(position).getName_en());
        }

        return convertView;
    }


    static class ViewHolder {
        TextView tvCountry;
    }
}
