/*
 * Shows an about screen with the app's version and a link to the clause page. onCreate inflates
 * the layout, and initView binds the title bar and the clause row. The version label is then
 * filled from getVersion. The activity registers itself as click listener for the clause row and
 * the left title arrow, and onClick tells them apart by view id: the row opens ClauseActivity and
 * the arrow closes the screen.
 */
package com.zensaria.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zensaria.R;
import com.zensaria.application.MyApplication;
import com.zensaria.base.BaseTitleActivity;

public class AboutMeActivity extends BaseTitleActivity {

    private RelativeLayout mRlClause;
    private TextView mTvUpdate;
    private TextView mTvVer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_me);
        initView();
        mTvVer.setText(getVersion());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_comp:
                startActivity(new Intent(this, ClauseActivity.class));
                break;
            case R.id.title_left:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 获取版本号
     */
    public String getVersion() {
        // Reads versionName of this app's own package from PackageManager with no extra flags. If
        // any exception is thrown, it is printed and a single space is returned, so the version
        // label shows blank text.
        String version = null;
        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            version = info.versionName;
            return version;
        } catch (Exception e) {
            e.printStackTrace();
            return " ";
        }
    }

    private void initView() {
        initTitle();
        mTvVer = (TextView) findViewById(R.id.tv_version);
        mTvUpdate = (TextView) findViewById(R.id.tv_update);
        mRlClause = (RelativeLayout) findViewById(R.id.rl_comp);
        mRlClause.setOnClickListener(this);
    }

    private void initTitle() {
        // Binds the title bar fields inherited from BaseTitleActivity. This must run after
        // setContentView, because findViewById searches the inflated layout.
        mRlTitle = (RelativeLayout) findViewById(R.id.title);

        mIvTitleLeft = (ImageView) findViewById(R.id.title_left);
        mIvTitleLeft.setImageResource(R.drawable.arrow_left);
        mIvTitleLeft.setPadding(0,0,0, MyApplication.sTitleBPadding);
        mTvTitleCenter = (TextView) findViewById(R.id.title_center);
        mTvTitleCenter.setText(getResources().getString(R.string.about_me));
        mIvTitleRight = (ImageView) findViewById(R.id.title_right);
        //隐藏后占用的空间就会让给View
        mIvTitleRight.setVisibility(View.GONE);

        // The bar is sized to MyApplication.sTitleHeight and padded on top by half of it. The
        // translucent status bar flag added below lets the window draw under the status bar, and
        // this padding moves the title content down; for example, a height of 120 px gives 60 px
        // of top padding.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, MyApplication.sTitleHeight);
        mRlTitle.setLayoutParams(layoutParams);
        mRlTitle.setPadding(0, MyApplication.sTitleHeight / 2, 0, 0);

        //透明状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        //透明导航栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        mIvTitleLeft.setOnClickListener(this);
    }
}
