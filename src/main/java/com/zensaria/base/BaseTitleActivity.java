package com.zensaria.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Base of the screens with a title bar. It holds the title views, which each subclass looks up
 * from its own layout, and sets mContext in onCreate before the subclass builds its views.
 * onClick does nothing by default.
 */
public class BaseTitleActivity extends Activity implements View.OnClickListener {

    protected Context mContext;

    protected RelativeLayout mRlTitle;
    protected ImageView mIvTitleLeft;
    protected ImageView mIvTitleRight;
    protected TextView mTvTitleCenter;
    protected TextView mTvTitleRight;
    protected LinearLayout mLlChartDura;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    @Override
    public void onClick(View view) {

    }
}
