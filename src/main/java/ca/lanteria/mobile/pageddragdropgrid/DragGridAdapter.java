/*
 * Declares what a paged drag-and-drop grid needs from its data: grid dimensions, item count,
 * per-index views, and add, delete and swap operations.
 */
package ca.lanteria.mobile.pageddragdropgrid;

import android.view.View;

public interface DragGridAdapter {

    public static final int AUTOMATIC = -1;
    public int columnCount();
    public int rowCount();
    public int itemCount();
    public void addItem(Object item);
    public void deleteItem(int page);
    public void swapItems(int oldPage, int newPage);
    public View view(int index);
    public void printLayout();
    public Object getItem(int page);
}
