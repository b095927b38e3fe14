/*
 * Supplies a page that only inflates the start-sport layout and returns it from initView; clicks
 * do nothing.
 */
package com.zensaria.pager;

import android.content.Context;
import android.view.View;

import com.zensaria.R;
import com.zensaria.base.BaseSportPager;

/**
 * 开始运动页面的界面
 */
public class StartSportPager extends BaseSportPager {


	public StartSportPager(Context context) {
		super(context);
	}

	@Override
	protected View initView() {
		mRootView = View.inflate(mContext, R.layout.pager_start_sport, null);
		return mRootView;
	}

	@Override
	public void onClick(View v) {
		
	}

	
}
