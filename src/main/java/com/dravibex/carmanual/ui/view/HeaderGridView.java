/*
 * Lets a GridView show full-width header rows. setAdapter wraps the caller's adapter in
 * HeaderViewGridAdapter, and addHeaderView adds to a list that the wrapper reads through
 * grid.headers. onMeasure passes the current column count down, and the wrapper turns grid
 * positions into header rows, empty filler cells or the caller's items. Headers added later show
 * up through notifyDataSetChanged.
 */
package com.dravibex.carmanual.ui.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView whose header views each take a whole row above the cells. The adapter it holds is a
 * HeaderViewGridAdapter, so positions count the header rows: with one header and 3 columns,
 * position 0 is the header, 1 and 2 are empty, and the first cell is position 3.
 */
public class HeaderGridView extends GridView {

    /**
     * Shared with the adapter through grid.headers; the list order is the row order from the top.
     */
    private List<View> headers = new ArrayList<View>();

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Works before or after setAdapter; once an adapter exists, the notify makes the grid lay out
     * the new row.
     */
    public void addHeaderView(View view) {
        headers.add(view);
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Whatever the caller passes is wrapped, so getAdapter returns the wrapper, not the
        // caller's adapter.
        super.setAdapter(new HeaderViewGridAdapter(this, adapter));
    }

    @Override
    public HeaderViewGridAdapter getAdapter() {
        return (HeaderViewGridAdapter) super.getAdapter();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The column count is known only now; a change moves every cell.
        if (getAdapter() != null) {
            getAdapter().setNumColumns(getNumColumns());
        }
    }

    /**
     * Puts the grid's headers in front of the wrapped adapter's cells, each header on a row of
     * its own.
     */
    public static class HeaderViewGridAdapter extends BaseAdapter {

        private final HeaderGridView grid;
        private final ListAdapter adapter;
        /**
         * Stays 1 until the first measure, so each header takes a single cell until then.
         */
        private int numColumns = 1;

        public HeaderViewGridAdapter(HeaderGridView grid, ListAdapter adapter) {
            this.grid = grid;
            this.adapter = adapter;
            // Relays the wrapped adapter's changes so the grid redraws when the caller's data
            // changes.
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        void setNumColumns(int numColumns) {
            // Counts of 0 or less become 1, so headerCells and the % and / below never work with
            // zero columns.
            numColumns = Math.max(1, numColumns);
            // Notifies only on a change, because onMeasure runs often and a notify on each call
            // would ask for a new layout every time.
            if (this.numColumns != numColumns) {
                this.numColumns = numColumns;
                notifyDataSetChanged();
            }
        }

        private int headerCells() {
            // Each header fills a whole row: 2 headers with 3 columns take 6 cells.
            return grid.headers.size() * numColumns;
        }

        @Override
        public int getCount() {
            // With 2 headers, 3 columns and 10 items the grid has 6 + 10 = 16 positions.
            return headerCells() + adapter.getCount();
        }

        /**
         * Takes the grid position: null for a header row, else the wrapped adapter's item.
         */
        @Override
        public Object getItem(int position) {
            if (position < headerCells()) {
                return null;
            }
            return adapter.getItem(position - headerCells());
        }

        @Override
        public long getItemId(int position) {
            // Header and filler cells report the id -1; items report the wrapped adapter's ids at
            // the shifted position.
            if (position < headerCells()) {
                return -1;
            }
            return adapter.getItemId(position - headerCells());
        }

        @Override
        public boolean areAllItemsEnabled() {
            // False because filler cells are disabled, so the grid must ask isEnabled for each
            // position.
            return false;
        }

        /**
         * A header is enabled on its first cell; the empty cells after it are not.
         */
        @Override
        public boolean isEnabled(int position) {
            if (position < headerCells()) {
                // With 3 columns, positions 0 and 3 start header rows and are enabled; 1, 2, 4 and
                // 5 are not.
                return position % numColumns == 0;
            }
            return adapter.isEnabled(position - headerCells());
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headerCells()) {
                // IGNORE keeps header rows and fillers out of recycling, so they are never handed
                // back as a convertView for an item.
                return AdapterView.ITEM_VIEW_TYPE_IGNORE;
            }
            return adapter.getItemViewType(position - headerCells());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position >= headerCells()) {
                return adapter.getView(position - headerCells(), convertView, parent);
            }
            // Row index picks the header: position 4 with 3 columns is header 1.
            View header = grid.headers.get(position / numColumns);
            // Each header gets its row once: GridView also asks for position 0 to measure and drops
            // that view, so a new row on each call would take the header off the grid.
            if (position % numColumns == 0) {
                if (!(header.getParent() instanceof RowLayout)) {
                    if (header.getParent() != null) {
                        ((ViewGroup) header.getParent()).removeView(header);
                    }
                    // The header is moved out of any other parent and into a new RowLayout, which
                    // then becomes the view returned for its row.
                    new RowLayout(parent.getContext()).addView(header);
                }
                return (View) header.getParent();
            }
            // A new Filler is made on each call, tied to the header of this row.
            return new Filler(parent.getContext(), header);
        }

        /**
         * Holds a header at the grid's full inner width instead of one column's.
         */
        private class RowLayout extends FrameLayout {
            RowLayout(Context context) {
                super(context);
            }

            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // The width is the grid's measured width less its side padding, used as EXACTLY;
                // the single-column width that GridView offers is ignored.
                int width = grid.getMeasuredWidth() - grid.getPaddingLeft() - grid.getPaddingRight();
                super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            }
        }

        /**
         * An empty cell on a header's row, as tall as the header so the next row starts below it.
         */
        private static class Filler extends View {
            private final View header;

            Filler(Context context, View header) {
                super(context);
                this.header = header;
                setVisibility(INVISIBLE);
            }

            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // The width comes from the column spec and the height is the header's last
                // measured height, so the filler never makes the row taller than its header.
                setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), header.getMeasuredHeight());
            }
        }
    }
}
