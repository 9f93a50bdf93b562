/*
 * Shows each Franchise with its address in the current language and its balance. Each time getView
 * draws a row, it finds the balance by scanning every stored Balance row.
 */
package pro.jalbevik.radmirclub.model.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.sql.SQLException;
import java.util.List;

import pro.jalbevik.radmirclub.Application;
import pro.jalbevik.radmirclub.GrandAdapter;
import pro.jalbevik.radmirclub.ORM.HelperFactory;
import pro.jalbevik.radmirclub.R;
import pro.jalbevik.radmirclub.model.Balance;
import pro.jalbevik.radmirclub.model.Franchise;

public class FranchiseListAdapter extends GrandAdapter <Franchise> {
    private final Application application;

    public FranchiseListAdapter(Context context, List<Franchise> list) {
        super(context, list, R.layout.item_franchise);
        application = (Application) context.getApplicationContext();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are reused when they carry this adapter's holder, and freshly inflated otherwise.
        if (convertView == null || convertView.getTag() == null){
            holder = new ViewHolder();
            convertView =  getLayout();
            holder.tvCountry = convertView.findViewById(R.id.tvCountry);
            holder.tvBalance = convertView.findViewById(R.id.tvBalance);
            convertView.setTag(holder);
        }
        holder = (ViewHolder) convertView.getTag();
        if (application.getCurrentLanguage() == Application.LANG_RU) {
            holder.tvCountry.setText(getItem(position).getAddress_ru());
        }else{
            holder.tvCountry.setText(getItem(position).getAddress_en());
        }
        // The balance is reset first, so a recycled row never keeps another franchise's balance
        // when no Balance matches or the query fails.
        holder.tvBalance.setText("0");
        try {
            // All balances are read from the database helper for every row drawn. A SQLException
            // is only printed, and the row keeps "0".
            List<Balance> balances = HelperFactory.getHelper().getBalanceDAO().getAllBalancees();
            for (Balance balance: balances){
                // The match is done on text: franchise id 12 becomes "12" and is compared with
                // franchise_id ignoring case. If several rows match, the last one wins. The value
                // shown gets a trailing space, so 150 appears as "150 ".
                if (balance.getFranchise_id().equalsIgnoreCase("" +getItem(position).getId())){
                    holder.tvBalance.setText(balance.getBalance() +" ");
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return convertView;
    }


    static class ViewHolder {
        TextView tvCountry;
        TextView tvBalance;
    }
}
