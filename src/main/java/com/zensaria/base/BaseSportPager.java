/*
 * Page that is not a Fragment: its constructor stores the context, then builds the view through
 * initView, which runs before any subclass fields are initialised.
 */
package com.zensaria.base;

import android.content.Context;
import android.view.View;

public abstract class BaseSportPager implements View.OnClickListener {

    protected Context mContext;

    public View mRootView;

    public BaseSportPager(Context context) {

        mContext = context;

        mRootView = initView();

    }

    /**
     * 初始化布局
     */
    protected abstract View initView();
}
