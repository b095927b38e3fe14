/*
 * Supplies a placeholder page whose view is one TextView built in code showing TEST; clicks do
 * nothing.
 */
package com.zensaria.pager;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zensaria.base.BaseSportPager;

/**
 * 测试viewpager
 */
public class TestPager extends BaseSportPager {

	public TestPager(Context context) {
		super(context);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected View initView() {
		TextView textView = new TextView(mContext);
		textView.setText("TEST");
		
		return textView;
	}

}
