/*
 * Renders one single-item cart row. The selector asks is() to claim ItemCart objects, holder()
 * inflates the row layout, and bind() fills it in. The row shows the title in the app's current
 * language, a picture loaded from the app's private goods directory, and the count and total. Plus
 * raises the count. Minus lowers it while it is above one; at one it deletes the row from the
 * database and asks the adapter to rebuild the list.
 */
package pro.jalbevik.radmirclub.cart.cell;

import android.content.Context;
import android.content.ContextWrapper;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.sql.SQLException;

import pro.jalbevik.radmirclub.Application;
import pro.jalbevik.radmirclub.ORM.HelperFactory;
import pro.jalbevik.radmirclub.R;
import pro.jalbevik.radmirclub.cart.CartAdapter;
import pro.jalbevik.radmirclub.cart.model.ItemCart;
import pro.jalbevik.radmirclub.views.ArbitraryCellHolder;
import pro.jalbevik.radmirclub.views.ArbitraryCellSelector;

public class ItemCartCell implements ArbitraryCellSelector.Cell {

    /**
     * Kept so the minus handler can tell the adapter to reload after a delete.
     */
    CartAdapter cartAdapter = null;

    public ItemCartCell(CartAdapter cartAdapter) {
        this.cartAdapter = cartAdapter;
    }

    @Override
    public boolean is(Object object) {
        return object instanceof ItemCart;
    }

    @Override
    public RecyclerView.ViewHolder holder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.cell_item_cart, parent, false);

        return new ItemCartViewHolder(view);
    }

    @Override
    public void bind(RecyclerView.ViewHolder holder, Object object) {

        // A holder or item of another type is logged, and the row is left unfilled.
        try {
            ((ItemCartViewHolder) holder).bind((ItemCart) object);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int type() {
        // The layout id is returned as this cell's type, and it differs from the combo cell's
        // layout id.
        return R.layout.cell_item_cart;
    }

    /**
     * Holds one row's views; the annotated fields are set by the matching _ViewBinding class by
     * resource id.
     */
    protected class ItemCartViewHolder extends ArbitraryCellHolder<ItemCart>
    {
        @BindView(R.id.ivImage)
        ImageView ivImage;
        @BindView(R.id.tvTitle)
        TextView tvTitle;
        @BindView(R.id.plusBtn)
        FloatingActionButton plusBtn;
        @BindView(R.id.tvCount)
        TextView tvCount;
        @BindView(R.id.munisBtn)
        FloatingActionButton munisBtn;
        @BindView(R.id.tvTotal)
        TextView tvTotal;
        private final Context context;


        ItemCartViewHolder(View view) {
            super(view);
            this.context = view.getContext();

        }

        @Override
        public void bind(final ItemCart item){
            // Any language other than LANG_RU shows the English title.
            Application applicationContext = (Application) tvTitle.getContext().getApplicationContext();
            if(applicationContext.getCurrentLanguage() == Application.LANG_RU){
                tvTitle.setText(item.getTitleRu());
            } else {
                tvTitle.setText(item.getTitleEn());
            }
            ContextWrapper cw = new ContextWrapper(context);
            // getDir opens the app-private goods directory, creating it if needed; item.getImage()
            // is resolved as a path inside it.
            File directory = cw.getDir("goods", Context.MODE_PRIVATE);
            File imageFile = new File(directory, item.getImage());
            Glide.with(context)
                    .load(imageFile)
                    .into(ivImage);

            // Listeners are set again on every bind because holders are reused; each one captures
            // this item, not a position.
            plusBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only this row's count and total texts are refreshed; the list is not
                    // rebuilt.
                    item.increaseCount();
                    tvCount.setText(item.getCount() + " ");
                    tvTotal.setText(item.getTotal() + " ");
                }
            });

            munisBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Example: at count 3, minus gives 2. At count 1 the row is deleted instead,
                    // so a shown count never drops to zero.
                    if(item.getCount() > 1) {
                        item.dicremtntCount();
                        tvCount.setText(item.getCount() + " ");
                        tvTotal.setText(item.getTotal() + " ");
                    } else {

                        try {
                            HelperFactory.getHelper().getItemCartDAO().delete(item);
                            cartAdapter.notifyItemRemoved(item);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }

                }
            });
            // The texts are also set here, outside the handlers, so a reused holder never keeps
            // showing the previous item's numbers.
            tvTotal.setText(item.getTotal() + " ");
            tvCount.setText(item.getCount() + " ");
        }
    }
}
