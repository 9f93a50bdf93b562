/*
 * Lists every city from the local database and handles the one the user picks. If an
 * OnCitySelected callback was given, the chosen city's ID goes to it. If that callback is null,
 * MainActivity opens the franchise dialog for the city with the OnFranchiseSelected callback. The
 * list is loaded once in the constructor and shared by the item listener and show(). show() picks
 * the city at once when there is exactly one.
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

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import pro.jalbevik.radmirclub.MainActivity;
import pro.jalbevik.radmirclub.ORM.HelperFactory;
import pro.jalbevik.radmirclub.OnCitySelected;
import pro.jalbevik.radmirclub.OnFranchiseSelected;
import pro.jalbevik.radmirclub.R;
import pro.jalbevik.radmirclub.model.City;
import pro.jalbevik.radmirclub.model.adapter.CityListAdapter;

public final class CityDialog extends Dialog {

    /**
     * The activity is kept for the fallback path that opens the franchise dialog.
     */
    private MainActivity activity;
    /**
     * Both the item listener and show() read this list, and its positions match the adapter's
     * positions.
     */
    private List<City> cityList;

    /**
     * When this is null, a selection goes on to the franchise choice instead of being reported.
     */
    private OnCitySelected onCitySelected;
    private OnFranchiseSelected onFranchiseSelected;

    public CityDialog(@NonNull final Context context, final OnCitySelected onCitySelected, final OnFranchiseSelected onFranchiseSelected) {
        super(context);

        this.onCitySelected = onCitySelected;
        this.onFranchiseSelected = onFranchiseSelected;

        activity = (MainActivity) context;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = getLayoutInflater().inflate(R.layout.dialog_pick_city, null);
        setContentView(view);


        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final ListView listView = view.findViewById(R.id.city_list);

        // The list starts empty so the adapter and show() still get a list if the database query
        // throws; on success the DAO result replaces it.
        this.cityList = new ArrayList<City>();

        try {
            cityList = HelperFactory.getHelper().getCityDAO().getAllCityes();

        } catch (SQLException e) {
            e.printStackTrace();
        }

        listView.setAdapter(new CityListAdapter(context, cityList));


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is closed before the selection is handed on, so the next dialog does
                // not open on top of this one.
                dismiss();
                cancel();

                // A null city callback sends the user on to franchise selection for the clicked
                // city's ID.
                if (onCitySelected == null) {
                    activity.showFranchiseDialog(onFranchiseSelected, cityList.get(position).getId());
                } else {
                    onCitySelected.onSitySelected(cityList.get(position).getId());
                }
            }
        });
    }

    @Override
    public void show() {
        // super.show() runs first, so with one city the dialog appears and is closed at once. With
        // zero cities nothing is picked and the empty list stays on screen.
        super.show();
        // With a single city there is nothing to choose, so pick it right away
        if (cityList.size() == 1) {
            dismiss();
            cancel();

            if (onCitySelected == null) {
                activity.showFranchiseDialog(onFranchiseSelected, cityList.get(0).getId());
            } else {
                onCitySelected.onSitySelected(cityList.get(0).getId());
            }
        }
    }
}
