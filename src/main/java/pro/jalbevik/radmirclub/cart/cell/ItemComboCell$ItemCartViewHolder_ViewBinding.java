/*
 * Binds the seven child views of one combo cart row to the holder's fields by resource id,
 * including the container for the combo's goods list, and clears them on unbind.
 */
package pro.jalbevik.radmirclub.cart.cell;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pro.jalbevik.radmirclub.R;

/**
 * Keeps the target holder so unbind can reach it; target is null once unbound.
 */
public class ItemComboCell$ItemCartViewHolder_ViewBinding implements Unbinder {
  private ItemComboCell.ItemCartViewHolder target;

  @UiThread
  public ItemComboCell$ItemCartViewHolder_ViewBinding(ItemComboCell.ItemCartViewHolder target,
      View source) {
    this.target = target;

    target.ivImage = Utils.findRequiredViewAsType(source, R.id.ivImage, "field 'ivImage'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.plusBtn = Utils.findRequiredViewAsType(source, R.id.plusBtn, "field 'plusBtn'", FloatingActionButton.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tvCount, "field 'tvCount'", TextView.class);
    target.munisBtn = Utils.findRequiredViewAsType(source, R.id.munisBtn, "field 'munisBtn'", FloatingActionButton.class);
    target.tvTotal = Utils.findRequiredViewAsType(source, R.id.tvTotal, "field 'tvTotal'", TextView.class);
    // The container_good view is bound to the field named linearLayout; the quoted name is what an
    // error reports if the view is missing or has the wrong type.
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.container_good, "field 'linearLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ItemComboCell.ItemCartViewHolder target = this.target;
    // Calling unbind a second time throws, since the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field, the goods container included, releases the holder's references to the
    // row's views.
    target.ivImage = null;
    target.tvTitle = null;
    target.plusBtn = null;
    target.tvCount = null;
    target.munisBtn = null;
    target.tvTotal = null;
    target.linearLayout = null;
  }
}
