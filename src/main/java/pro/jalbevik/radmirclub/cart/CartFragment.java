/*
 * Shows the cart screen. On view creation it inflates the layout, attaches a CartAdapter to a
 * vertical RecyclerView and loads the cart from the database straight away. The create-order
 * button puts the order form in place of the content frame and adds it to the back stack, so Back
 * returns to the cart. Each time the fragment resumes, it sets the action bar title to the cart
 * string.
 */
package pro.jalbevik.radmirclub.cart;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import pro.jalbevik.radmirclub.MainActivity;
import pro.jalbevik.radmirclub.R;
import pro.jalbevik.radmirclub.orderform.OrderFormFragment;

public class CartFragment extends Fragment {

    private CartAdapter adapter;
    private MainActivity activity;
    private MainActivity mainActivity;
    private Button createOrderButton;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_cart, container, false);
        // The host must be a MainActivity; this cast and the one inside CartAdapter throw
        // ClassCastException otherwise.
        activity = (MainActivity)getActivity();
        adapter = new CartAdapter(activity);
        mainActivity = (MainActivity)getActivity();

        RecyclerView rvItems = rootView.findViewById(R.id.rvItems);
        createOrderButton = rootView.findViewById(R.id.create_order_button);

        rvItems.setLayoutManager(new LinearLayoutManager(getContext()));
        rvItems.setAdapter(adapter);

        createOrderButton.setOnClickListener(
                new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        mainActivity.beginTransaction()
                                .replace(R.id.content_frame, new OrderFormFragment()).addToBackStack(OrderFormFragment.class.getName()).commit();
                    }
                }
        );
        // Loading runs after the adapter is attached, so the notifyDataSetChanged inside
        // resetItems reaches the RecyclerView.
        loadData();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // This runs on every resume, not only the first, so the title is set again when the user
        // comes back from the back stack.
        activity.application.setTitleActionBar(getString(R.string.cart));
    }

    private void loadData(){
        adapter.resetItems();
    }
}
