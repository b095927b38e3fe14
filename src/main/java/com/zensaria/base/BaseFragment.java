/*
 * Base for fragments hosted by MainActivity. onCreateView casts the host, then gets the subclass's
 * view through initView and keeps it for getRoot.
 */
package com.zensaria.base;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zensaria.MainActivity;

/**
 * 各个界面的基类，方便每个不同的界面初始化
 */
public abstract class BaseFragment extends Fragment {

    protected MainActivity mActivity;
    protected View mRootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Throws ClassCastException when the host activity is not a MainActivity.
        mActivity = (MainActivity) getActivity();

        mRootView = initView();

        return mRootView;
    }

    public View getRoot() {
        return mRootView;
    }

    /**
     * 初始化布局
     */
    protected abstract View initView();

}
