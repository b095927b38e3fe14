package com.zensaria.fragment;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.zensaria.R;
import com.zensaria.base.BaseFragment;
import com.zensaria.pager.AllChartPager;
import com.zensaria.pager.DayChartPager;
import com.zensaria.pager.MonthChartPager;
import com.zensaria.pager.WeekChartPager;
import com.zensaria.view.NoScrollViewPager;

/**
 * 分析页: 日、周、月、总计四个统计页, 由 MainActivity 标题栏里的 mRgChart 切换.
 */
public class AnalysisFragment extends BaseFragment {

    private NoScrollViewPager mVpContent;
    private DayChartPager mDayPager;
    private WeekChartPager mWeekPager;
    private MonthChartPager mMonthPager;
    private AllChartPager mAllPager;
    private View[] mPages;
    /** 每页只在第一次显示时请求数据, 失败后由页内的空提示重试 */
    private boolean[] mLoaded;

    @Override
    protected View initView() {
        mRootView = View.inflate(mActivity, R.layout.pager_chart, null);
        mVpContent = (NoScrollViewPager) mRootView.findViewById(R.id.vp_content);
        mVpContent.setScrollble(false);

        mDayPager = new DayChartPager(mActivity);
        mWeekPager = new WeekChartPager(mActivity);
        mMonthPager = new MonthChartPager(mActivity);
        mAllPager = new AllChartPager(mActivity);
        mPages = new View[]{mDayPager.mRootView, mWeekPager.mRootView, mMonthPager.mRootView,
                mAllPager.mRootView};
        mLoaded = new boolean[mPages.length];

        mVpContent.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mPages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(mPages[position]);
                return mPages[position];
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });

        RadioGroup rgChart = mActivity.mRgChart;
        rgChart.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                showPage(checkedId);
            }
        });
        if (rgChart.getCheckedRadioButtonId() == -1) {
            rgChart.check(R.id.rb_chart_day);
        } else {
            showPage(rgChart.getCheckedRadioButtonId());
        }
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        mActivity.mRgChart.setOnCheckedChangeListener(null);
        super.onDestroyView();
    }

    private void showPage(int checkedId) {
        int position;
        switch (checkedId) {
            case R.id.rb_chart_week:
                position = 1;
                break;
            case R.id.rb_chart_month:
                position = 2;
                break;
            case R.id.rb_chart_all:
                position = 3;
                break;
            default:
                position = 0;
                break;
        }
        mVpContent.setCurrentItem(position, false);
        if (mLoaded[position]) {
            return;
        }
        mLoaded[position] = true;
        switch (position) {
            case 0:
                mDayPager.getNetData();
                break;
            case 1:
                mWeekPager.getNetData();
                break;
            case 2:
                mMonthPager.getNetData();
                break;
            case 3:
                mAllPager.getNetData();
                break;
        }
    }
}
