/*
 * Shows the user licence agreement page from URLConstant.CLAUSE in a WebView, with a progress bar
 * that follows page loading. A custom title bar with a back arrow closes the screen.
 */
package com.zensaria.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zensaria.R;
import com.zensaria.util.URLConstant;
import com.zensaria.application.MyApplication;
import com.zensaria.base.BaseTitleActivity;

public class ClauseActivity extends BaseTitleActivity {

    private ProgressBar mPb;
    /**
     * Assigned in initView, which must run before the chrome client is attached in onCreate.
     */
    private WebView mWvClause;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clause);

        initView();

        mWvClause.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden. Any lower value re-shows it if hidden and sets its
                // level, so a reload after completion makes it reappear, e.g. at 30.
                if (newProgress == 100) {   // 网页加载完毕，隐藏进度条
                    mPb.setVisibility(View.GONE);

                } else {    // 网页正在加载，显示进度条
                    if (mPb.getVisibility() == View.GONE) {
                        mPb.setVisibility(View.VISIBLE);
                    }
                    mPb.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        // The URL is loaded only after the chrome client is set, so the first progress callbacks
        // already reach the bar.
        mWvClause.loadUrl(URLConstant.CLAUSE);
    }

    @Override
    public void onClick(View v) {
        // Only the left title button is handled; it closes the screen.
        if(R.id.title_left == v.getId()) {
            finish();
        }
    }

    private void initView() {
        initTitle();
        mPb = (ProgressBar) findViewById(R.id.pb);
        mWvClause = (WebView) findViewById(R.id.wv_clause);
    }

    private void initTitle() {
        mRlTitle = (RelativeLayout) findViewById(R.id.title);
        mIvTitleLeft = (ImageView) findViewById(R.id.title_left);
        mIvTitleLeft.setImageResource(R.drawable.arrow_left);
        mIvTitleLeft.setPadding(10,0,0,10);
        mTvTitleCenter = (TextView) findViewById(R.id.title_center);
        mTvTitleCenter.setText("用户许可协议");
        mIvTitleRight = (ImageView) findViewById(R.id.title_right);
        mIvTitleRight.setVisibility(View.GONE);

        // The title bar height comes from MyApplication.sTitleHeight, and half of it becomes top
        // padding. For example, a height of 120 gives 60 px of padding, pushing the title content
        // below the translucent status bar set further down.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, MyApplication.sTitleHeight);
        mRlTitle.setLayoutParams(layoutParams);
        mRlTitle.setPadding(0, MyApplication.sTitleHeight/2, 0, 0);

        // With translucent status and navigation flags the layout draws under the system bars,
        // which is why the title carries the extra top padding.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        mIvTitleLeft.setOnClickListener(this);
    }
}
