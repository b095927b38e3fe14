/*
 * Shows the first-run guide: five pages, each an image with two caption lines, in a ViewPager
 * above a row of dots. currentIndex tracks the selected page, whose dot is drawn disabled while
 * the others stay enabled. setCurDot keeps that one-selected-dot rule whether the page changes by
 * swipe, dot click or the bottom button. The bottom text reads skip until the last page, where it
 * becomes finish and opens the welcome screen.
 */
package com.zensaria.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zensaria.R;
import com.zensaria.adapter.ViewPagerAdapter;

import java.util.ArrayList;

/**
 * 引导页
 *
 */
public class OnceSplash extends Activity implements OnClickListener, OnPageChangeListener {

    private ImageView[] points;                     //点的图片集合
    private ViewPager viewPager;                     // 展示的视图界面ViewPager
    private TextView mTvBottom;                     // 下方的跳过与完成文字展示
    private ArrayList<View> views;                   // ViewPager装载的view集合
    private ViewPagerAdapter vpAdapter;             // ViewPager对应的适配器
    /**
     * Ranges from 0 to pics.length - 1, and setCurDot returns early when asked for this same
     * index.
     */
    private int currentIndex;                       // 当前点对应的点击位置
    /**
     * mDes1 and mDes2 are indexed by page in initData, so each needs at least as many entries as
     * pics.
     */
    private String mDes1[] = {"好友动态一览无遗", "运动数据，精密分析", "首页跑步，精确记录",
            "运动伙伴，实时聊天", "档案资料，一览无遗"};    // 引导页说明文字1
    private String mDes2[] = {"加好友，发状态，不怕没圈子", "看趋势，查明细", "设定目标，乘风破浪",
            "消息通知，永不失联", "个性空间，展示精彩"};         // 引导页说明文字2
    // 图片数组
    private static final int[] pics = {R.drawable.s1, R.drawable.s2, R.drawable.s3, R.drawable.s4,
            R.drawable.s5};

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activit_once_splash);
        initView();
        initData();
    }

    private void initView()
    {
        views = new ArrayList<View>();
        // 实例化各个界面视图
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        mTvBottom = (TextView) findViewById(R.id.tv_bottom);
        mTvBottom.setOnClickListener(this);
        // 实例化ViewPager适配器
        vpAdapter = new ViewPagerAdapter(views);
    }

    private void initData()
    {
        for (int i = 0; i < pics.length; i++) {
            View view = View.inflate(this, R.layout.splash_pic_text, null);
            ImageView iv = (ImageView) view.findViewById(R.id.iv_pic);
            TextView tvDes1 = (TextView) view.findViewById(R.id.tv_des1);
            TextView tvDes2 = (TextView) view.findViewById(R.id.tv_des2);
            tvDes1.setText(mDes1[i]);
            tvDes2.setText(mDes2[i]);
            iv.setImageResource(pics[i]);
            views.add(view);
        }
        // 设置数据
        viewPager.setAdapter(vpAdapter);
        // 设置监听
        viewPager.setOnPageChangeListener(this);
        // 初始化底部小点
        initPoint();

    }

    private void initPoint()
    {
        // The ll layout must hold at least pics.length ImageView children, one per page, or the
        // loop below fails on a null or a cast.
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll);
        points = new ImageView[pics.length];
        // 循环取得小点图片
        for (int i = 0; i < pics.length; i++) {
            // 得到一个LinearLayout下面的每一个子元素
            points[i] = (ImageView) linearLayout.getChildAt(i);
            // 默认都设为未选中状态
            points[i].setEnabled(true);
            // 给每个小点设置监听
            points[i].setOnClickListener(this);
            // 设置位置tag，方便取出与当前位置对应
            points[i].setTag(i);
        }
        // 设置当面默认的位置
        currentIndex = 0;
        // 设为选中状态
        points[currentIndex].setEnabled(false);
    }

    @Override
    public void onPageScrollStateChanged(int arg0)
    {
        // 页面滑动状态改变响应
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2)
    {
        // 页面滑动事件响应
    }

    /**
     * 页面选中时更新小点和底部文字
     */
    @Override
    public void onPageSelected(int arg0)
    {
        // 页面滑动结束响应，滑动到哪一页
        setCurDot(arg0);
        // With five pictures, the last page is index 4, and only that page turns the button into
        // finish.
        if (arg0 == pics.length - 1) {
            mTvBottom.setText("完成");
            mTvBottom.setBackgroundColor(getResources().getColor(R.color.me_beat_text));
        } else {
            mTvBottom.setBackgroundColor(Color.parseColor("#535353"));
            mTvBottom.setText("跳过");
        }
    }

    @Override
    public void onClick(View v)
    {
        if (R.id.tv_bottom == v.getId()) {
            // Finish applies only on the last page; from any other page, skip jumps straight to
            // the last page.
            if (currentIndex == pics.length - 1) {
                Intent intent = new Intent(this, WelcomeActivity.class);
                startActivity(intent);
                this.finish();
            } else {
                // The old dot is enabled again and currentIndex set to the second-to-last page, so
                // setCurDot sees a change and selects the last dot; with five pages, currentIndex
                // becomes 3 and position becomes 4.
                points[currentIndex].setEnabled(true);
                currentIndex = pics.length - 2;
                int position = currentIndex + 1;
                setCurDot(position);
                setCurView(position);
            }
        } else {
            // Dot clicks read the page index that initPoint stored in the tag. The page change may
            // also fire onPageSelected, and setCurDot's equal-index check makes the second call
            // change nothing.
            int position = (Integer) v.getTag();
            setCurView(position);
            setCurDot(position);
        }

    }

    /**
     * 设置当前页面的位置
     */
    private void setCurView(int position)
    {
        if (position < 0 || position >= pics.length) {
            return;
        }
        viewPager.setCurrentItem(position);
    }

    /**
     * 设置当前的小点的位置
     */
    private void setCurDot(int positon)
    {
        // Returns early for positions out of range and for the dot already selected, so a repeated
        // call changes nothing.
        if (positon < 0 || positon > pics.length - 1 || currentIndex == positon) {
            return;
        }
        points[positon].setEnabled(false);
        points[currentIndex].setEnabled(true);
        currentIndex = positon;
    }

}
