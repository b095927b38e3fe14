package com.zensaria.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView for a StickyListHeadersAdapter: each row is the adapter's item view, with the group
 * header shown above it when the row is the first of its group (header id differs from the row
 * before). Positions, ids and listeners are the adapter's own, one row per item.
 */
public class StickyListHeadersListView extends ListView {

    public StickyListHeadersListView(Context context) {
        super(context);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** A StickyListHeadersAdapter gets its headers; any other adapter is shown as it is. */
    @Override
    public void setAdapter(ListAdapter adapter) {
        if (adapter instanceof StickyListHeadersAdapter) {
            super.setAdapter(new HeaderAdapter((StickyListHeadersAdapter) adapter));
        } else {
            super.setAdapter(adapter);
        }
    }

    public void setAdapter(StickyListHeadersAdapter adapter) {
        setAdapter((ListAdapter) adapter);
    }

    /** Puts the header (when shown) and the item view of one position in a row. */
    private static class HeaderAdapter implements ListAdapter {
        private final StickyListHeadersAdapter mDelegate;

        HeaderAdapter(StickyListHeadersAdapter delegate) {
            mDelegate = delegate;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Row row = convertView instanceof Row ? (Row) convertView : new Row(parent.getContext());
            row.setItem(mDelegate.getView(position, row.mItem, row));
            boolean firstOfGroup = position == 0
                    || mDelegate.getHeaderId(position) != mDelegate.getHeaderId(position - 1);
            if (firstOfGroup) {
                row.setHeader(mDelegate.getHeaderView(position, row.mHeader, row));
                row.mHeader.setVisibility(View.VISIBLE);
            } else if (row.mHeader != null) {
                row.mHeader.setVisibility(View.GONE);
            }
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mDelegate.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mDelegate.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mDelegate.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mDelegate.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mDelegate.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mDelegate.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mDelegate.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mDelegate.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mDelegate.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mDelegate.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mDelegate.isEmpty();
        }
    }

    /** One row: header view (may be hidden) above the item view; both are reused with the row. */
    private static class Row extends LinearLayout {
        View mHeader;
        View mItem;

        Row(Context context) {
            super(context);
            setOrientation(VERTICAL);
        }

        void setHeader(View header) {
            if (header == mHeader) {
                return;
            }
            if (mHeader != null) {
                removeView(mHeader);
            }
            detach(header);
            mHeader = header;
            addView(header, 0);
        }

        void setItem(View item) {
            if (item == mItem) {
                return;
            }
            if (mItem != null) {
                removeView(mItem);
            }
            detach(item);
            mItem = item;
            addView(item);
        }

        private static void detach(View view) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
    }
}
