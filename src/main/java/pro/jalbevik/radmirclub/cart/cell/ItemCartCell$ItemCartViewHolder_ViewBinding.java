/*
 * Binds the six child views of one single-item cart row to the holder's fields by resource id,
 * checking each view's type, and clears those fields again on unbind.
 */
package pro.jalbevik.radmirclub.cart.cell;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pro.jalbevik.radmirclub.R;

/**
 * Keeps the target holder so unbind can reach it; target is null once unbound.
 */
public class ItemCartCell$ItemCartViewHolder_ViewBinding implements Unbinder {
  private ItemCartCell.ItemCartViewHolder target;

  @UiThread
  public ItemCartCell$ItemCartViewHolder_ViewBinding(ItemCartCell.ItemCartViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // field name appears in that error.
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.ivImage, "field 'ivImage'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.plusBtn = Utils.findRequiredViewAsType(source, R.id.plusBtn, "field 'plusBtn'", FloatingActionButton.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tvCount, "field 'tvCount'", TextView.class);
    target.munisBtn = Utils.findRequiredViewAsType(source, R.id.munisBtn, "field 'munisBtn'", FloatingActionButton.class);
    target.tvTotal = Utils.findRequiredViewAsType(source, R.id.tvTotal, "field 'tvTotal'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ItemCartCell.ItemCartViewHolder target = this.target;
    // A second unbind throws rather than passing silently, because the first call set target to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the holder's references to the row's views.
    target.ivImage = null;
    target.tvTitle = null;
    target.plusBtn = null;
    target.tvCount = null;
    target.munisBtn = null;
    target.tvTotal = null;
  }
}
