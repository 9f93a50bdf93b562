/*
 * Fills item_city rows for a City list with the Russian or English name, chosen by Application's
 * current language, and reuses recycled rows through a ViewHolder stored in each row's tag.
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
import pro.jalbevik.radmirclub.model.City;

public class CityListAdapter extends GrandAdapter<City> {
    /**
     * This is the same list passed to the superclass, but getView reads items through getItem and
     * never reads this field.
     */
    List<City> list;
    private final Application application;

    public CityListAdapter(Context context, List<City> list) {
        super(context, list, R.layout.item_city);
        this.list = list;
        application = (Application) context.getApplicationContext();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row without a tag was not built here, so a fresh row is inflated instead of casting a
        // missing holder.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            convertView =  getLayout();
            holder.tvCountry = convertView.findViewById(R.id.tvCountry);
            convertView.setTag(holder);
        }
        holder = (ViewHolder) convertView.getTag();
        // Any language other than LANG_RU falls back to the English name.
        if (application.getCurrentLanguage() == Application.LANG_RU) {
            holder.tvCountry.setText(getItem(position).getName_ru());
        }else{
            holder.tvCountry.setText(getItem(position).getName_en());
        }

        return convertView;
    }


    static class ViewHolder {
        TextView tvCountry;
    }
}
