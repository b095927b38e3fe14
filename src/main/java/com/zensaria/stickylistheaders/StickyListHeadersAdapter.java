/*
 * Adds to ListAdapter a header view and a header id for each list position.
 */
package com.zensaria.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyListHeadersAdapter extends ListAdapter{
    public abstract View getHeaderView(int position, View convertView, ViewGroup parent);
    public abstract long getHeaderId(int position);
}
