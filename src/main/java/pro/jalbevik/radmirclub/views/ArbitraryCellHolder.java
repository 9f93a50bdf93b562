/*
 * Base holder for cells: the constructor binds the subclass's ButterKnife-annotated views from
 * itemView, and subclasses fill those views in bind.
 */
package pro.jalbevik.radmirclub.views;

import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.View;

import butterknife.ButterKnife;

public abstract class ArbitraryCellHolder<T> extends ViewHolder {

    public ArbitraryCellHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public abstract void bind(T data);
}
