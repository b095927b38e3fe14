package com.zensaria.pager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zensaria.MainActivity;
import com.zensaria.R;
import com.zensaria.activity.CustomGoalActivity;
import com.zensaria.application.MyApplication;
import com.zensaria.base.BaseSportPager;
import com.zensaria.util.AnimatorUtil;
import com.zensaria.view.NoScrollViewPager;

/**
 * 目标跑的开始页: the goal chooser slides in over the page (create / modify), offers preset goals for
 * distance, time and calories plus a custom entry (CustomGoalActivity, request code 2), and shows the
 * confirmed goal. Same flow as StartGoalPager, with one option table whose texts follow the tab.
 */
public class Anim_of_StartGoalPager extends BaseSportPager {

    private static final String[] LABELS = {"目标距离:", "目标时间:", "目标卡路里:"};
    /** Units as GoalSportActivity names them in MyApplication.sGoalDes. */
    private static final String[] UNITS = {"公里", "分钟", "千卡"};
    private static final String[][] OPTIONS = {
            {"1公里", "5公里", "10公里", "半程马拉松", "马拉松", "自定义"},
            {"5分钟", "10分钟", "20分钟", "50分钟", "120分钟", "自定义"},
            {"150", "300", "600", "900", "1200", "自定义"}};
    /** The goal number of each preset (km, whole minutes, kcal). */
    private static final String[][] VALUES = {
            {"1", "5", "10", "21.0975", "42.195"},
            {"5", "10", "20", "50", "120"},
            {"150", "300", "600", "900", "1200"}};
    private static final int[] CELL_IDS = {R.id.tv_r1c1, R.id.tv_r1c2, R.id.tv_r1c3,
            R.id.tv_r2c1, R.id.tv_r2c2, R.id.tv_r2c3};
    private static final int ANIM_TIME = 500;

    private NoScrollViewPager mVpCenter;
    private AnimatorUtil mAnimator;
    private TextView mTvCreatGoal;
    private LinearLayout mLlEcho;
    private TextView mTvEchoGoal;
    private TextView mTvEchoGoalDes;
    private LinearLayout mLlModify;
    private LinearLayout mLlGoal;
    private TextView[] mTvTabs;
    private ImageView[] mIvTabs;
    private TextView[] mTvCells;
    private TextView mTvGoalDes;
    private TextView mTvGoal;
    /** Tab shown in the chooser: 0 distance, 1 time, 2 calories. */
    private int mTab;
    /** Goal picked in the chooser, not yet confirmed. */
    private String mSelGoal = "";
    private int mSelType;
    /** The confirmed goal handed to the goal run. */
    private String mGoal = "";
    private int mGoalType;
    private boolean mIsExpand;

    public Anim_of_StartGoalPager(Context context, NoScrollViewPager vpCenter) {
        super(context);
        mVpCenter = vpCenter;
    }

    @Override
    protected View initView() {
        mRootView = View.inflate(mContext, R.layout.activity_start_goal_anim, null);
        mTvCreatGoal = (TextView) mRootView.findViewById(R.id.tv_creat_goal);
        mLlEcho = (LinearLayout) mRootView.findViewById(R.id.ll_goal_echo);
        mTvEchoGoal = (TextView) mRootView.findViewById(R.id.tv_goal_show);
        mTvEchoGoalDes = (TextView) mRootView.findViewById(R.id.tv_goal_describe);
        mLlModify = (LinearLayout) mRootView.findViewById(R.id.ll_modify);
        mLlGoal = (LinearLayout) mRootView.findViewById(R.id.ll_goal);
        mTvGoalDes = (TextView) mRootView.findViewById(R.id.tv_goal_des);
        mTvGoal = (TextView) mRootView.findViewById(R.id.tv_goal);
        mTvTabs = new TextView[]{(TextView) mRootView.findViewById(R.id.tv_distance),
                (TextView) mRootView.findViewById(R.id.tv_time), (TextView) mRootView.findViewById(R.id.tv_cal)};
        mIvTabs = new ImageView[]{(ImageView) mRootView.findViewById(R.id.tv_distance_bottom),
                (ImageView) mRootView.findViewById(R.id.tv_time_bottom),
                (ImageView) mRootView.findViewById(R.id.tv_cal_bottom)};
        mTvCells = new TextView[CELL_IDS.length];
        for (int i = 0; i < CELL_IDS.length; i++) {
            mTvCells[i] = (TextView) mRootView.findViewById(CELL_IDS[i]);
            mTvCells[i].setOnClickListener(this);
        }
        for (TextView tab : mTvTabs) {
            tab.setOnClickListener(this);
        }
        mTvCreatGoal.setOnClickListener(this);
        mRootView.findViewById(R.id.tv_modify).setOnClickListener(this);
        ((Button) mRootView.findViewById(R.id.bt_confirm)).setOnClickListener(this);
        ((Button) mRootView.findViewById(R.id.bt_cancle)).setOnClickListener(this);

        mAnimator = new AnimatorUtil();
        mAnimator.setCallBack(new AnimatorUtil.onAnimator() {
            @Override
            public void onAnimEnd(View view) {
                // The chooser has slid out: show the goal, or the create button if there is none.
                if (view == mLlGoal && !mIsExpand) {
                    showByMode(TextUtils.isEmpty(mGoal) ? 0 : 2);
                }
            }
        });
        selectTab(0);
        showByMode(0);
        return mRootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_creat_goal:
            case R.id.tv_modify:
                expand();
                break;
            case R.id.tv_distance:
                selectTab(0);
                break;
            case R.id.tv_time:
                selectTab(1);
                break;
            case R.id.tv_cal:
                selectTab(2);
                break;
            case R.id.bt_confirm:
                if (!TextUtils.isEmpty(mSelGoal)) {
                    mGoal = mSelGoal;
                    mGoalType = mSelType;
                    mIsExpand = false;
                    showByMode(2);
                }
                break;
            case R.id.bt_cancle:
                mIsExpand = false;
                mAnimator.moveY(mLlGoal, 0, -getChooserHeight(), ANIM_TIME);
                break;
            case R.id.tv_r2c3:
                Intent intent = new Intent(mContext, CustomGoalActivity.class);
                intent.putExtra("type", mTab);
                ((MainActivity) mContext).startActivityForResult(intent, 2);
                break;
            default:
                for (int i = 0; i < VALUES[mTab].length; i++) {
                    if (v.getId() == CELL_IDS[i]) {
                        select(mTab, VALUES[mTab][i], OPTIONS[mTab][i]);
                        changeItemBg(i);
                    }
                }
                break;
        }
    }

    /**
     * The confirmed goal as a number string (whole minutes for time), "" if none.
     */
    public String getGoal() {
        return mGoal;
    }

    /**
     * 0 distance, 1 time, 2 calories.
     */
    public int getGoalType() {
        return mGoalType;
    }

    /**
     * Shows the goal of the goal run that just returned (MyApplication.sGoal / sGoalDes, set by
     * GoalSportActivity, also when a crashed run is resumed) and keeps it as the confirmed goal.
     */
    public void echoGoal() {
        if (TextUtils.isEmpty(MyApplication.sGoal)) {
            showByMode(TextUtils.isEmpty(mGoal) ? 0 : 2);
            return;
        }
        for (int i = 0; i < UNITS.length; i++) {
            if (TextUtils.equals(UNITS[i], MyApplication.sGoalDes)) {
                mGoalType = i;
            }
        }
        mGoal = MyApplication.sGoal;
        mIsExpand = false;
        showByMode(2);
    }

    /**
     * The number typed in CustomGoalActivity for the current tab; ignored when nothing was entered.
     */
    public void setCustomGoal(String goal) {
        if (TextUtils.isEmpty(goal)) {
            return;
        }
        select(mTab, goal, goal + UNITS[mTab]);
        changeItemBg(CELL_IDS.length - 1);
    }

    private void expand() {
        mIsExpand = true;
        showByMode(1);
        mAnimator.moveY(mLlGoal, -getChooserHeight(), 0, ANIM_TIME);
    }

    private int getChooserHeight() {
        return mLlGoal.getHeight() > 0 ? mLlGoal.getHeight() : 600;
    }

    private void select(int type, String value, String text) {
        mSelType = type;
        mSelGoal = value;
        mTvGoal.setText(text);
    }

    /**
     * Switches the chooser to a goal type: tab colours, underline, preset texts; clears the pick.
     */
    private void selectTab(int tab) {
        mTab = tab;
        for (int i = 0; i < mTvTabs.length; i++) {
            mTvTabs[i].setTextColor(i == tab ? Color.parseColor("#00B0DF") : Color.WHITE);
            mIvTabs[i].setVisibility(i == tab ? View.VISIBLE : View.INVISIBLE);
        }
        for (int i = 0; i < mTvCells.length; i++) {
            mTvCells[i].setText(OPTIONS[tab][i]);
        }
        mTvGoalDes.setText(LABELS[tab]);
        select(tab, "", "");
        changeItemBg(-1);
    }

    private void changeItemBg(int position) {
        for (int i = 0; i < mTvCells.length; i++) {
            mTvCells[i].setBackgroundResource(i == position ? R.drawable.shape_awhite_item_bg
                    : R.drawable.shape_transparent_bg);
        }
    }

    /**
     * 0 create button, 1 chooser open, 2 confirmed goal with modify.
     */
    private void showByMode(int mode) {
        mTvCreatGoal.setVisibility(0 == mode ? View.VISIBLE : View.GONE);
        mLlGoal.setVisibility(1 == mode ? View.VISIBLE : View.GONE);
        mLlEcho.setVisibility(2 == mode ? View.VISIBLE : View.GONE);
        mLlModify.setVisibility(2 == mode ? View.VISIBLE : View.GONE);
        if (2 == mode) {
            mTvEchoGoal.setText(mGoal);
            mTvEchoGoalDes.setText(LABELS[mGoalType] + UNITS[mGoalType]);
        }
        if (mVpCenter != null) {
            // While choosing, horizontal swipes stay with the chooser.
            mVpCenter.setScrollble(1 != mode);
        }
    }
}
