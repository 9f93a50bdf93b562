/*
 * Lists the countries passed in. Tapping one stores that country's VK, Facebook, Twitter and
 * Instagram links and its phone mask in shared preferences. It then asks the LoadingFragment to
 * load by the country id and closes. Rows map to countryList by position, because the adapter is
 * built from the same list.
 */
package pro.jalbevik.radmirclub.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

import pro.jalbevik.radmirclub.Constants;
import pro.jalbevik.radmirclub.R;
import pro.jalbevik.radmirclub.SharedPreferencesAPI;
import pro.jalbevik.radmirclub.fragments.LoadingFragment;
import pro.jalbevik.radmirclub.model.Country;
import pro.jalbevik.radmirclub.model.adapter.CountryListAdapter;

public final class PickCountryDialog extends Dialog {

    public PickCountryDialog(@NonNull Context context, final List<Country> countryList, final LoadingFragment loadingFragment) {
        super(context);

        View v = getLayoutInflater().inflate(R.layout.dialog_pick_country, null);
        // Requested before setContentView, as Android requires. The inflation above adds no
        // content yet.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(v);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // This layout's list view carries the id city_list.
        ListView countryListView = v.findViewById(R.id.city_list);

        countryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // All five preferences are written before load() is called below.
                SharedPreferencesAPI.saveString(Constants.VK_URL, countryList.get(position).getVk_url());
                SharedPreferencesAPI.saveString(Constants.FB_URL, countryList.get(position).getFb_url());
                SharedPreferencesAPI.saveString(Constants.TWITTER_URL, countryList.get(position).getTwitter_url());
                SharedPreferencesAPI.saveString(Constants.INSTA_URL, countryList.get(position).getInsta_url());
                SharedPreferencesAPI.saveString(Constants.PHONE_MASK, countryList.get(position).getPhone_mask());
                // load() receives the country's id, not the row position.
                loadingFragment.load(countryList.get(position).getId());
                // Closes only after load() has returned.
                dismiss();
            }
        });

        CountryListAdapter adapter = new CountryListAdapter(context, countryList);
        countryListView.setAdapter(adapter);

    }

}
