/*
 * Keeps an ordered list of cells and finds one either by item, through is, or by view type number.
 * Both lookups return the first match, so an earlier cell shadows later ones that accept the same
 * item or share its type. Both throw IllegalArgumentException when nothing matches.
 */
package pro.jalbevik.radmirclub.views;

import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public final class ArbitraryCellSelector {

    private List<Cell> cellList = new ArrayList<>();

    public void addCell(Cell cell) {
        cellList.add(cell);
    }

    public void removeCell(Cell cell) {
        cellList.remove(cell);
    }

    public Cell getCell(Object item) {
        for (Cell cell : cellList) if (cell.is(item)) return cell;
        throw new IllegalArgumentException();
    }

    public Cell getCell(int type) {
        for (Cell cell : cellList) if (cell.type() == type) return cell;
        throw new IllegalArgumentException();
    }

    public interface Cell {
        int type();
        boolean is(Object item);
        ViewHolder holder(ViewGroup parent);
        void bind(ViewHolder holder, Object item);
    }
}
