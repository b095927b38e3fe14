package com.zensaria.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

/**
 * Holds one inflated list row and the child views already looked up in it, so a recycled row
 * finds its views again without searching. The row keeps its holder as its tag.
 */
public class ComViewHolder {

    private final SparseArray<View> mViews = new SparseArray<View>();
    private final View mConvertView;

    private ComViewHolder(Context context, ViewGroup parent, int layoutId) {
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    /**
     * Returns the holder of a recycled row, or inflates a new row of layoutId when there is none.
     */
    public static ComViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null || !(convertView.getTag() instanceof ComViewHolder)) {
            return new ComViewHolder(context, parent, layoutId);
        }
        return (ComViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return mConvertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public ComViewHolder setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public ComViewHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public ComViewHolder setBgResource(int viewId, int resId) {
        View view = getView(viewId);
        view.setBackgroundResource(resId);
        return this;
    }

    /**
     * Loads the picture at url into the ImageView; an empty url clears it.
     */
    public ComViewHolder setImageByUrl(Context context, int viewId, String url) {
        ImageView view = getView(viewId);
        Picasso.with(context).load(TextUtils.isEmpty(url) ? null : url).into(view);
        return this;
    }

    /**
     * Puts child as the only view of the container viewId, taking it out of any row it was in.
     */
    public ComViewHolder addCustomView(int viewId, View child) {
        ViewGroup container = getView(viewId);
        if (child.getParent() == container) {
            return this;
        }
        if (child.getParent() instanceof ViewGroup) {
            ((ViewGroup) child.getParent()).removeView(child);
        }
        container.removeAllViews();
        container.addView(child);
        return this;
    }
}
