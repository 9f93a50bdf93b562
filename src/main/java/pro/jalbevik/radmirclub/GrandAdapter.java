package pro.jalbevik.radmirclub;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Base of the list and grid adapters. The given list is kept by reference, so a caller may change
 * it in place and then call notifyDataSetChanged.
 */
public class GrandAdapter<T> extends ArrayAdapter<T> {

    private final int layout;

    public GrandAdapter(Context context, List<T> list, int layout) {
        super(context, layout, list);
        this.layout = layout;
    }

    /**
     * Inflates a new row from the layout given to the constructor.
     */
    protected View getLayout() {
        return LayoutInflater.from(getContext()).inflate(layout, null);
    }
}
