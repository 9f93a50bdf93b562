/*
 * Shows the phone numbers of one franchise, loaded from the local database by ID, as buttons that
 * open the system dialer. The second button is hidden when the second number is empty or equals
 * the first, ignoring case. Each click builds a tel: URI and starts ACTION_DIAL, which fills in
 * the dialer without placing the call. A SQLException from the lookup is only logged, and the
 * buttons keep their layout defaults.
 */
package pro.jalbevik.radmirclub.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import java.sql.SQLException;

import pro.jalbevik.radmirclub.ORM.HelperFactory;
import pro.jalbevik.radmirclub.R;
import pro.jalbevik.radmirclub.model.Franchise;

public final class CallDialog extends Dialog {

    public CallDialog(@NonNull final Context context, int franchiseId) {
        super(context);

        // The layout is inflated into a local View, so the lookups below search that view
        // directly. setContentView still follows requestWindowFeature, because the feature must be
        // requested first.
        final View view = getLayoutInflater().inflate(R.layout.call_dialog, null);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(view);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        try {
            // franchise is final so both click listeners can capture it and read its phone numbers
            // when clicked.
            final Franchise franchise = HelperFactory.getHelper().getFrahchiseDAO().getFrahchiseById(franchiseId);
            ((Button) view.findViewById(R.id.btn073)).setText(franchise.getPhone1());
            view.findViewById(R.id.btn073).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For example, a phone of "+123" gives the URI "tel:+123", which ACTION_DIAL
                    // opens in the dialer.
                    final String uri = "tel:" + franchise.getPhone1();
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse(uri));
                    context.startActivity(intent);
                }
            });

            // The case-insensitive comparison avoids showing two buttons that dial the same
            // number; an empty second number also hides the button.
            if (franchise.getPhone2().equalsIgnoreCase("") || franchise.getPhone1().equalsIgnoreCase(franchise.getPhone2())) {
                view.findViewById(R.id.btn099).setVisibility(View.GONE);
            } else {
                ((Button) view.findViewById(R.id.btn099)).setText(franchise.getPhone2());
                view.findViewById(R.id.btn099).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final String uri = "tel:" + franchise.getPhone2();
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse(uri));
                        context.startActivity(intent);
                    }
                });
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

        // btnFacebook only cancels and is wired even when the database lookup failed.
        view.findViewById(R.id.btnFacebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }
}
