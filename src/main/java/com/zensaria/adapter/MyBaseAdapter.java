package com.zensaria.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over mDatas whose rows are all inflated from one layout. Subclasses fill a row
 * in convert; the three-argument convert also gets the position and does nothing unless
 * overridden. getView runs both.
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mDatas;
    private final int mLayoutId;

    public MyBaseAdapter(Context context, List<T> datas, int layoutId) {
        mContext = context;
        mDatas = datas;
        mLayoutId = layoutId;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ComViewHolder holder = ComViewHolder.get(mContext, convertView, parent, mLayoutId);
        T item = getItem(position);
        convert(holder, item);
        convert(holder, item, position);
        return holder.getConvertView();
    }

    public abstract void convert(ComViewHolder helper, T item);

    public void convert(ComViewHolder helper, T item, int position) {

    }
}
