/*
 * Builds a list dialog with no title and a transparent background, from franchise rows loaded from
 * the local database for one city id while the constructor runs. The loaded list is kept in a
 * field that both the row click handler and show() read, so the ids they report come from list
 * positions. Building the dialog only loads data. The listener is reached either by a row tap or
 * by show() when there are too few rows to need a choice.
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

import pro.jalbevik.radmirclub.ORM.HelperFactory;
import pro.jalbevik.radmirclub.OnFranchiseSelected;
import pro.jalbevik.radmirclub.R;
import pro.jalbevik.radmirclub.model.Franchise;
import pro.jalbevik.radmirclub.model.adapter.FranchiseListAdapter;

/**
 * Lists the franchises of one city and passes the chosen franchise id to the listener.
 */
public final class FranchiseDialog extends Dialog {

    /**
     * May be null. Both the click path and show() check it before calling.
     */
    private OnFranchiseSelected onFranchiseSelected;
    /**
     * Starts as an empty list and is replaced by the DAO result. If the query throws, the empty
     * list stays, so the adapter and show() never get null.
     */
    private ArrayList<Franchise> franchises;

    public FranchiseDialog(@NonNull Context context, int cityId, OnFranchiseSelected onFranchiseSelected) {
        super(context);
        this.onFranchiseSelected = onFranchiseSelected;

        View v = getLayoutInflater().inflate(R.layout.dialog_pick_franchise, null);
        // Must run before setContentView, or Android throws. Inflating on the line above adds no
        // content yet, so this order is allowed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(v);
        // Replaces the default dialog frame background, so only what the layout itself draws is
        // visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ListView franchiseListView = v.findViewById(R.id.city_list);

        franchises = new ArrayList<>();

        try {
            // If the query fails, the exception is only logged. The dialog then shows no rows, and
            // show() takes the zero-entry path.
            franchises = (ArrayList<Franchise>) HelperFactory.getHelper().getFrahchiseDAO().getAllCityFranchises(cityId);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        franchiseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The dialog closes before the listener runs, so the listener can open another
                // window without this one still on screen.
                dismiss();
                if (onFranchiseSelected != null) {
                    // Row i of the adapter is franchises.get(i), because the adapter below is
                    // built from this same list.
                    onFranchiseSelected.onFranchiseSelected(franchises.get(position).getId());
                }
            }
        });

        FranchiseListAdapter adapter = new FranchiseListAdapter(context, franchises);
        franchiseListView.setAdapter(adapter);

    }

    @Override
    public void show() {
        // The window is created before the size check, so even an auto-picked case is briefly
        // shown and then closed.
        super.show();
        // with a single franchise there is nothing to pick, select it right away
        if (franchises.size() <= 1) {
            dismiss();
            // cancel() also notifies any cancel listener set by the caller. Calling dismiss() on a
            // dialog that is already dismissed does nothing.
            cancel();
            // With 0 entries the dialog just closes and the listener is never told. With 1 entry
            // holding id 7, the listener receives 7.
            if (onFranchiseSelected != null && !franchises.isEmpty()) {
                onFranchiseSelected.onFranchiseSelected(franchises.get(0).getId());
            }
        }
    }
}
