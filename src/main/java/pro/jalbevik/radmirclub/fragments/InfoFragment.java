/*
 * Shows a description and an optional extra description, both set through chained setters before
 * the view is created. onCreateView fills the texts and stores this fragment in a static field,
 * which onDestroy clears, so getInstance returns the fragment that last built its view, or null
 * after a destroy. The title is stored and returned but not shown by this fragment.
 */
package pro.jalbevik.radmirclub.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import pro.jalbevik.radmirclub.R;

public class InfoFragment extends Fragment {
    public View view;
    private String                        title;
    private String                        description;
    private String                        moredescription;
    /**
     * Set by the last onCreateView call and cleared by onDestroy of any instance, even one that is
     * not the stored one.
     */
    private static InfoFragment instance;

    public String getTitle() {
        return title;
    }

    public static InfoFragment getInstance() {
        return instance;
    }

    /**
     * Each setter returns this so a new fragment can be configured in one chain.
     */
    public InfoFragment setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public InfoFragment setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getMoredescription() {
        return moredescription;
    }

    public InfoFragment setMoredescription(String moredescription) {
        this.moredescription = moredescription;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_info, container, false);
        TextView tvInfoDescription = view.findViewById(R.id.tvInfoDescription);
        tvInfoDescription.setText(description);
        // A null or empty extra text hides both its label and its text view; otherwise only the
        // text is filled and the label stays as the layout defines it.
        if( moredescription==null|| moredescription.length()==0){
            view.findViewById(R.id.tvlableMoreDEscription).setVisibility(View.GONE);
            view.findViewById(R.id.tvInfoMoreDescription).setVisibility(View.GONE);
        }else {
            TextView tvInfoMoreDescription = view.findViewById(R.id.tvInfoMoreDescription);
            tvInfoMoreDescription.setText(moredescription);
        }
        instance = this;
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
    }
}
