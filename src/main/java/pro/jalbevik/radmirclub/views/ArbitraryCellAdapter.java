/*
 * Delegates every adapter step to cells registered in the selector. A position's view type is the
 * type of the first cell that accepts its item, the holder comes from the cell with that type, and
 * binding goes to the cell accepting the item. Subclasses fill itemList and register cells, and an
 * item that no cell accepts throws IllegalArgumentException.
 */
package pro.jalbevik.radmirclub.views;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ArbitraryCellAdapter extends RecyclerView.Adapter<ViewHolder> {

    protected ArbitraryCellSelector arbitraryCellSelector = new ArbitraryCellSelector();
    protected List itemList = new ArrayList();

    @Override
    final public int getItemViewType(int position) {
        return arbitraryCellSelector.getCell(itemList.get(position)).type();
    }

    @Override
    final public ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return arbitraryCellSelector.getCell(type).holder(parent);
    }

    @Override
    final public void onBindViewHolder(ViewHolder holder, int position) {
        Object item = itemList.get(position);
        arbitraryCellSelector.getCell(item).bind(holder, item);
    }

    @Override
    final public int getItemCount() {
        return itemList.size();
    }
}
