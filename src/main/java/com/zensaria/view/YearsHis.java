/*
 * Configures the inherited bar chart at construction, sized from chart resources and the screen
 * width, with twelve fixed month labels and twelve values.
 */
package com.zensaria.view;

import android.content.Context;
import android.util.AttributeSet;

import com.zensaria.R;
import com.zensaria.application.MyApplication;

public class YearsHis extends BaseHisView {

    public YearsHis(Context context, AttributeSet attrs) {
        super(context, attrs);
        initConf();
    }

    public YearsHis(Context context) {
        super(context);
        initConf();
    }

	public void initConf(){
			mIsNeedH = false;
			mIsNeedV = false;
			mIsTopText = false;
			mHeight = getResources().getDimensionPixelSize(
					R.dimen.ana_chart_height);
			mWidth = MyApplication.mWinWidth
					- getResources().getDimensionPixelSize(
							R.dimen.ana_chart_lr_margin);
       // Labels and values both have twelve entries, one label per value.
       mBotDes = new String[] {"6月","7月","8月","9月","10月","11月","12月","1月","2月","3月","4月","5月"};
       mValues = new float[]{23f,14f,26f,21f,15f,26f,6f,34f,26f,31f,15f,36f};
       initData();
	}


}
