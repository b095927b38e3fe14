/*
 * Shows running rankings on three pager pages for the week, month and all-time ranges. Each page
 * holds a friends list and an overall list, each with a header row for the current user. The pager
 * and the radio group keep each other in step through mDurType. Each page selection runs
 * initPager, which points the shared list fields at that page's views, builds fresh empty lists
 * and adapters, and clicks the friends tab. A tab click stores mType and, if its list is empty,
 * calls getNetData. That call requests up to 100 entries and applies the reply only if mType and
 * mDurType still match the request.
 */
package com.zensaria.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.zensaria.R;
import com.zensaria.util.URLConstant;
import com.zensaria.adapter.ComViewHolder;
import com.zensaria.adapter.MyBaseAdapter;
import com.zensaria.application.MyApplication;
import com.zensaria.base.BaseTitleActivity;
import com.zensaria.bean.RankBean;
import com.zensaria.util.CacheUtils;
import com.zensaria.util.NetUtil;
import com.zensaria.util.TimeUtil;
import com.zensaria.util.UIUtil;
import com.zensaria.view.CircleImageView;
import com.zensaria.view.HorizontalViewPager;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * The list, adapter and header fields below always refer to the page last passed to initPager, so
 * network replies land in whichever page is current.
 */
public class RunRankActivity extends BaseTitleActivity {
    private HorizontalViewPager mHvpChart;
    private RadioGroup mRgChart;
    /**
     * The three page views are built once in initData and reused by the pager adapter, so their
     * lists and headers outlive removal from the pager.
     */
    private List<View> mPagers;
    private MyAdapter mAdapter;
    private int mType;// 1好友榜2总榜
    private ListView mLvFri;
    private ListView mLvTotal;
    /**
     * Backing lists for the two adapters. initPager replaces them with new empty lists on each
     * call, which is what makes the next tab click fetch again.
     */
    private List<RankBean.TList> mFriDatas;
    private List<RankBean.TList> mTolDatas;
    private MyBaseAdapter<RankBean.TList> mFriAdapter;
    private MyBaseAdapter<RankBean.TList> mTolAdapter;
    /**
     * Header rows of the current page's two lists. Each is stored as its ListView's tag, so a
     * repeat initPager finds it instead of adding another.
     */
    private View mFriHeader;
    private View mTolHeader;
    /**
     * User level from the last accepted reply. 0 hides the header badge, 1 shows it, and any other
     * value leaves it unchanged.
     */
    private int mUserLevel;
    private HashMap<Integer, List<RankBean.TList>> mDataMap;
    private TextView mTvFriRank;
    private TextView mTvTotalRank;
    private int mDurType;// 0周榜1月榜2全部

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_run_rank);
        // initView also builds the page views, which the pager adapter set below reads through
        // getCount.
        initView();
        mAdapter = new MyAdapter();
        mHvpChart.setAdapter(mAdapter);
        mHvpChart.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // The range is stored before initPager because the friends tab click inside it
                // calls getNetData, which builds its URL from mDurType.
                mDurType = position;
                initPager(mPagers.get(position));
                // Keeps the radio group on the matching range; its listener then sets the same
                // range and page again.
                switch (position) {
                    case 0:
                        mRgChart.check(R.id.rb_chart_week);
                        break;
                    case 1:
                        mRgChart.check(R.id.rb_chart_month);
                        break;
                    case 2:
                        mRgChart.check(R.id.rb_chart_all);
                        break;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        // A radio choice sets the range and the group's background, then moves the pager; when the
        // page actually changes, onPageSelected above rebinds and reloads it.
        mRgChart.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_chart_week:
                        mDurType = 0;
                        mRgChart.setBackgroundResource(R.drawable.chart_week1);
                        mHvpChart.setCurrentItem(0);
                        break;
                    case R.id.rb_chart_month:
                        mDurType = 1;
                        mRgChart.setBackgroundResource(R.drawable.chart_month1);
                        mHvpChart.setCurrentItem(1);
                        break;
                    case R.id.rb_chart_all:
                        mDurType = 2;
                        mRgChart.setBackgroundResource(R.drawable.chart_all1);
                        mHvpChart.setCurrentItem(2);
                        break;
                }
            }
        });
        // The first page is bound here because the page-change listener is not called for the page
        // shown at start.
        initPager(mPagers.get(0));
    }

    /**
     * Builds the ranking request for mType and mDurType and applies the reply to the matching list
     * and header. The three ranges differ only in the start date, taken from TimeUtil.getMonday,
     * getMonth or getYear. The end date is the current time as yyyy-MM-dd HH:mm:ss, the user code
     * is the cached token, and the query asks for offset 0 and limit 100.
     */
    private void getNetData() {
        String url = null;
        // An mDurType outside 0 to 2 leaves url null.
        switch (mDurType) {
            case 0:
                url = URLConstant.RUNRANKING + "?userCode="
                        + CacheUtils.getString(mContext, "token", "") + "&type="
                        + mType + "&startDate=" + TimeUtil.getMonday() + "&endDate=" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())
                        + "&offset=0&limit=100";
                break;
            case 1:
                url = URLConstant.RUNRANKING + "?userCode="
                        + CacheUtils.getString(mContext, "token", "") + "&type="
                        + mType + "&startDate=" + TimeUtil.getMonth() + "&endDate=" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())
                        + "&offset=0&limit=100";
                break;
            case 2:
                url = URLConstant.RUNRANKING + "?userCode="
                        + CacheUtils.getString(mContext, "token", "") + "&type="
                        + mType +  "&startDate=" + TimeUtil.getYear() + "&endDate=" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())+ "&offset=0&limit=100";
                break;
            default:
                break;
        }
        // Snapshot the request's type and range so the callback can tell whether the user moved on
        // before the reply arrived.
        final int reqType = mType;
        final int reqDur = mDurType;
        NetUtil.getNetData(mContext, null, url,
                new NetUtil.NetCallBack() {
                    @Override
                    public void onResponse(String json) {
                        // Stale replies are dropped. For example, a friends request for the week
                        // followed by a tap on the total tab makes mType 2, so the friends reply
                        // with reqType 1 is discarded instead of filling the wrong list.
                        if (reqType != mType || reqDur != mDurType) {
                            return;
                        }
                        // Nothing changes unless the parsed bean is non-null and meta.success is
                        // true.
                        final RankBean rankBean = new Gson().fromJson(json, RankBean.class);
                        if (rankBean != null && rankBean.meta.success) {
                            if (rankBean.entity != null) {
                                mUserLevel = rankBean.entity.userLevel;
                            }
                            // A response gets here only if mType and mDurType still match the
                            // request.
                            if (1 == mType) {//好友排名
                                // Replace rather than append, so a repeated fetch for the same
                                // list does not double its rows. The list is the one the adapter
                                // holds, so notifying redraws it.
                                mFriDatas.clear();
                                mFriDatas.addAll(rankBean.tList);
                                mFriAdapter.notifyDataSetChanged();
                                if (rankBean.entity != null) {
                                    // The ranking arrives as a string and is parsed as an int. A
                                    // value above 100 shows 100+, in line with the request's
                                    // 100-row limit: ranking 57 shows 57, 250 shows 100+.
                                    if (Integer.parseInt(rankBean.entity.ranking) > 100) {
                                        ((TextView) mFriHeader.findViewById(R.id.tv_rank_num)).setText("100+");
                                    } else {
                                        ((TextView) mFriHeader.findViewById(R.id.tv_rank_num)).setText(rankBean.entity.ranking + "");
                                    }
                                    ((TextView) mFriHeader.findViewById(R.id.tv_name)).setText(rankBean.entity.nickName);
                                    // With an area, the header shows city then area; otherwise it
                                    // shows province then city. A name of exactly two characters
                                    // is kept whole and a longer one loses its last character, so
                                    // city ABC with area D shows AB D. When the needed names are
                                    // null, the area text is left as it was.
                                    if (rankBean.entity.area != null && !TextUtils.isEmpty(rankBean.entity.area)) {
                                        if (rankBean.entity.city != null) {
                                            if (2 == rankBean.entity.city.length()) {
                                                ((TextView) mFriHeader.findViewById(R.id.tv_area)).setText(rankBean.entity.city + " " + rankBean.entity.area);
                                            } else {
                                                ((TextView) mFriHeader.findViewById(R.id.tv_area)).setText(rankBean.entity.city.substring(0, rankBean.entity.city.length() - 1) + " " + rankBean.entity.area);
                                            }
                                        }
                                    } else {
                                        if (rankBean.entity.city != null && rankBean.entity.province != null) {
                                            if (2 == rankBean.entity.province.length()) {
                                                ((TextView) mFriHeader.findViewById(R.id.tv_area)).setText(rankBean.entity.province + " " + rankBean.entity.city);
                                            } else {
                                                ((TextView) mFriHeader.findViewById(R.id.tv_area)).setText(rankBean.entity.province.substring(0, rankBean.entity.province.length() - 1) + " " + rankBean.entity.city);
                                            }
                                        }
                                    }

                                    // Distance arrives as meters in a string and is shown in km
                                    // with two decimals, so 2534 gives 2.53km. A value that fails
                                    // to parse is logged and the old text stays.
                                    try {
                                        ((TextView) mFriHeader.findViewById(R.id.tv_distance)).setText(new DecimalFormat("0.00").format(Float.parseFloat(rankBean.entity.distance) / 1000) + "km");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // The avatar URL gets a fixed imageView2 query appended, then
                                    // Picasso scales the image to a 50dp square with the ALPHA_8
                                    // bitmap config.
                                    Picasso.with(mContext)
                                            .load(rankBean.entity.imageUrl + "?imageView2/1/w/100/h/100/interlace/1")
                                            .resize(UIUtil.dip2px(50), UIUtil.dip2px(50))
                                            .config(Bitmap.Config.ALPHA_8)
                                            .into(((CircleImageView) mFriHeader.findViewById(R.id.iv_icon)));

                                    if (mUserLevel == 0) {//普通用户
                                        mFriHeader.findViewById(R.id.iv_addv).setVisibility(View.GONE);
                                    } else if (1 == mUserLevel) {//加V用户
                                        mFriHeader.findViewById(R.id.iv_addv).setVisibility(View.VISIBLE);
                                    }
                                }
                            } else if (2 == mType) {//总榜排名
                                // Same handling as the friends branch, writing to the total list
                                // and its header. The area text uses the same two-character rule,
                                // written as conditional expressions.
                                mTolDatas.clear();
                                mTolDatas.addAll(rankBean.tList);
                                mTolAdapter.notifyDataSetChanged();
                                if (rankBean.entity != null) {
                                    if (Integer.parseInt(rankBean.entity.ranking) > 100) {
                                        ((TextView) mTolHeader.findViewById(R.id.tv_rank_num)).setText("100+");
                                    } else {
                                        ((TextView) mTolHeader.findViewById(R.id.tv_rank_num)).setText(rankBean.entity.ranking + "");
                                    }
                                    ((TextView) mTolHeader.findViewById(R.id.tv_name)).setText(rankBean.entity.nickName);
                                    if (rankBean.entity.area != null && !TextUtils.isEmpty(rankBean.entity.area)) {
                                        if (rankBean.entity.city != null) {
                                            ((TextView) mTolHeader.findViewById(R.id.tv_area)).setText((2 == rankBean.entity.city.length() ? rankBean.entity.city : rankBean.entity.city.substring(0, rankBean.entity.city.length() - 1)) + " " + rankBean.entity.area);
                                        }
                                    } else {
                                        if (rankBean.entity.city != null && rankBean.entity.province != null) {
                                            ((TextView) mTolHeader.findViewById(R.id.tv_area)).setText((2 == rankBean.entity.province.length() ? rankBean.entity.province : rankBean.entity.province.substring(0, rankBean.entity.province.length() - 1)) + " " + rankBean.entity.city);
                                        }
                                    }

                                    try {
                                        ((TextView) mTolHeader.findViewById(R.id.tv_distance)).setText(new DecimalFormat("0.00").format(Float.parseFloat(rankBean.entity.distance) / 1000) + "km");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    Picasso.with(mContext)
                                            .load(rankBean.entity.imageUrl + "?imageView2/1/w/100/h/100/interlace/1")
                                            .resize(UIUtil.dip2px(50), UIUtil.dip2px(50))
                                            .config(Bitmap.Config.ALPHA_8)
                                            .into(((CircleImageView) mTolHeader.findViewById(R.id.iv_icon)));

                                    if (mUserLevel == 0) {//普通用户
                                        mTolHeader.findViewById(R.id.iv_addv).setVisibility(View.GONE);
                                    } else if (1 == mUserLevel) {//加V用户
                                        mTolHeader.findViewById(R.id.iv_addv).setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    }

                    // Failures are ignored, so the list and header keep their previous contents,
                    // which after initPager are empty.
                    @Override
                    public void onError(Call call, Exception e) {

                    }
                }
        );
    }

    /**
     * All three pages use the same layout; only the tab labels set in MyAdapter.instantiateItem
     * tell them apart.
     */
    private void initData() {
        mPagers = new ArrayList<View>();
        mPagers.add(View.inflate(mContext, R.layout.run_rank, null));
        mPagers.add(View.inflate(mContext, R.layout.run_rank, null));
        mPagers.add(View.inflate(mContext, R.layout.run_rank, null));
    }

    /**
     * initData must run before onCreate sets the pager adapter, since getCount reads mPagers.
     */
    private void initView() {
        initTitle();
        mRgChart = (RadioGroup) findViewById(R.id.rg_chart);
        mHvpChart = (HorizontalViewPager) findViewById(R.id.hvp_charts);
        initData();
    }

    /**
     * Makes the given page current by pointing the shared list, adapter and header fields at it
     * and wiring its tab clicks. It ends by clicking the friends tab, which loads friend rankings
     * for the current range. It runs on every page selection, so each visit starts from empty
     * lists and fetches again.
     */
    private void initPager(View view) {
        mLvFri = (ListView) view.findViewById(R.id.lv_rank);
        mLvTotal = (ListView) view.findViewById(R.id.lv_total);
        final TextView tvFriRank = (TextView) view.findViewById(R.id.tv_fri_rank);
        final TextView tvTotalRank = (TextView) view.findViewById(R.id.tv_total_rank);
        mFriDatas = new ArrayList<>();
        mTolDatas = new ArrayList<>();
        // Friends rows show the avatar, a badge by userLevel, the rank as position + 1 (row 0
        // shows 1) and distance in km with two decimals. Tapping the avatar opens
        // OtherUserActivity with the nickname read from mFriDatas at click time. Unlike the
        // header, the city or province here always loses its last character, whatever its length.
        mFriAdapter = new MyBaseAdapter<RankBean.TList>(mContext, mFriDatas, R.layout.item_rank_fri) {
            @Override
            public void convert(ComViewHolder helper, RankBean.TList item, final int position) {
                //头像
                helper.setImageByUrl(mContext, R.id.iv_icon, item.imageUrl + "?imageView2/1/w/100/h/100/interlace/1");
                helper.getView(R.id.iv_icon).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, OtherUserActivity.class);
                        intent.putExtra("name", mFriDatas.get(position).nickName);
                        startActivity(intent);
                    }
                });

                if (item.userLevel == 0) {//普通用户
                    helper.getView(R.id.iv_addv).setVisibility(View.GONE);
                } else if (1 == item.userLevel) {//加V用户
                    helper.getView(R.id.iv_addv).setVisibility(View.VISIBLE);
                }
                //排名
                helper.setText(R.id.tv_rank_num, position + 1 + "");
                //姓名
                helper.setText(R.id.tv_name, item.nickName);
                //所处地区
                if (item.area != null && !TextUtils.isEmpty(item.area)) {
                    if (!TextUtils.isEmpty(item.city)) {
                        helper.setText(R.id.tv_area, item.city.substring(0, item.city.length() - 1) + " " + item.area);
                    }
                } else {
                    if (item.city != null && !TextUtils.isEmpty(item.province)) {
                        helper.setText(R.id.tv_area, item.province.substring(0, item.province.length() - 1) + " " + item.city);
                    }
                }

                //距离
                helper.setText(R.id.tv_distance, new DecimalFormat("0.00").format(Float.parseFloat(item.distance) / 1000) + "km");
            }

            @Override
            public void convert(ComViewHolder helper, RankBean.TList item) {

            }
        };
        // Same row binding as the friends adapter, reading from mTolDatas when the avatar is
        // tapped.
        mTolAdapter = new MyBaseAdapter<RankBean.TList>(mContext, mTolDatas, R.layout.item_rank_fri) {
            @Override
            public void convert(ComViewHolder helper, RankBean.TList item, final int position) {
                //头像
                helper.setImageByUrl(mContext, R.id.iv_icon, item.imageUrl + "?imageView2/1/w/100/h/100/interlace/1");
                helper.getView(R.id.iv_icon).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, OtherUserActivity.class);
                        intent.putExtra("name", mTolDatas.get(position).nickName);
                        startActivity(intent);
                    }
                });

                if (item.userLevel == 0) {//普通用户
                    helper.getView(R.id.iv_addv).setVisibility(View.GONE);
                } else if (1 == item.userLevel) {//加V用户
                    helper.getView(R.id.iv_addv).setVisibility(View.VISIBLE);
                }
                //排名
                helper.setText(R.id.tv_rank_num, position + 1 + "");
                //姓名
                helper.setText(R.id.tv_name, item.nickName);
                //所处地区
                if (item.area != null && !TextUtils.isEmpty(item.area)) {
                    if (!TextUtils.isEmpty(item.city)) {
                        helper.setText(R.id.tv_area, item.city.substring(0, item.city.length() - 1) + " " + item.area);
                    }
                } else {
                    if (item.city != null && !TextUtils.isEmpty(item.province)) {
                        helper.setText(R.id.tv_area, item.province.substring(0, item.province.length() - 1) + " " + item.city);
                    }
                }

                //距离
                helper.setText(R.id.tv_distance, new DecimalFormat("0.00").format(Float.parseFloat(item.distance) / 1000) + "km");
            }

            @Override
            public void convert(ComViewHolder helper, RankBean.TList item) {

            }
        };
        // A ListView bound before already has its header, so the one kept in its tag is reused and
        // a second header is never stacked. Headers are added before setAdapter below, the order
        // older ListView versions require.
        if (mLvFri.getHeaderViewsCount() == 0) {
            mFriHeader = View.inflate(mContext, R.layout.item_rank_header, null);
            mLvFri.addHeaderView(mFriHeader);
            mLvFri.setTag(mFriHeader);
        } else {
            mFriHeader = (View) mLvFri.getTag();
        }
        if (mLvTotal.getHeaderViewsCount() == 0) {
            mTolHeader = View.inflate(mContext, R.layout.item_rank_header, null);
            mLvTotal.addHeaderView(mTolHeader);
            mLvTotal.setTag(mTolHeader);
        } else {
            mTolHeader = (View) mLvTotal.getTag();
        }
        mLvFri.setAdapter(mFriAdapter);
        mLvTotal.setAdapter(mTolAdapter);

        tvFriRank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvFriRank.setBackgroundColor(getResources().getColor(R.color.me_beat_text));
                tvFriRank.setTextColor(getResources().getColor(R.color.white));
                tvTotalRank.setBackgroundColor(getResources().getColor(R.color.white));
                tvTotalRank.setTextColor(getResources().getColor(R.color.black));

                //切换listView
                mLvFri.setVisibility(View.VISIBLE);
                mLvTotal.setVisibility(View.GONE);
                //置条件
                mType = 1;
                // Fetch only when this page's friend list is empty. Since initPager just made new
                // lists, the first click after each page selection always fetches.
                if (mFriDatas.size() < 1) {
                    getNetData();
                }
            }
        });
        tvTotalRank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvTotalRank.setBackgroundColor(getResources().getColor(R.color.me_beat_text));
                tvTotalRank.setTextColor(getResources().getColor(R.color.white));
                tvFriRank.setBackgroundColor(getResources().getColor(R.color.white));
                tvFriRank.setTextColor(getResources().getColor(R.color.black));
                //切换listView
                mLvFri.setVisibility(View.GONE);
                mLvTotal.setVisibility(View.VISIBLE);
                //置条件
                mType = 2;
                // Total rankings load on the first tap of this tab after each page bind, and taps
                // after that reuse the loaded rows.
                if (mTolDatas.size() < 1) {
                    getNetData();
                }
            }
        });
        // Starts each bound page on the friends tab and triggers its fetch.
        tvFriRank.performClick();
    }

    /**
     * Serves the prebuilt page views. instantiateItem adds the stored view and labels its tabs by
     * range, and destroyItem only detaches it. isViewFromObject can compare by identity because
     * the view itself is returned as the page key.
     */
    class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mPagers.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The stored view is reused as is, keeping its lists, headers and listeners from
            // earlier binds.
            View view = mPagers.get(position);
            mTvFriRank = (TextView) view.findViewById(R.id.tv_fri_rank);
            mTvTotalRank = (TextView) view.findViewById(R.id.tv_total_rank);
            if (position == 0) {
                mTvFriRank.setText("本周好友榜");
                mTvTotalRank.setText("本周总榜");
            } else if (1 == position) {
                mTvFriRank.setText("本月好友榜");
                mTvTotalRank.setText("本月总榜");
            } else if (2 == position) {
                mTvFriRank.setText("全部好友榜");
                mTvTotalRank.setText("全部总榜");
            }
            container.addView(view);
            return view;
        }
    }

    /**
     * Only the back arrow, whose listener initTitle sets to this activity, is handled here; it
     * closes the screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
        }
    }

    /**
     * Sets up the title bar with a back arrow and the visible range selector, with its height
     * fixed to MyApplication.sTitleHeight.
     */
    private void initTitle() {
        mRlTitle = (RelativeLayout) findViewById(R.id.title);
        mIvTitleLeft = (ImageView) findViewById(R.id.title_left);
        mIvTitleLeft.setImageResource(R.drawable.arrow_left);
        mIvTitleLeft.setPadding(0, 0, 0, 10);
        mLlChartDura = (LinearLayout) findViewById(R.id.ll_chart_duration);
        mLlChartDura.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, MyApplication.sTitleHeight);
        mRlTitle.setLayoutParams(layoutParams);
        // Top padding is half the title height, so with a 100 px title the content sits in the
        // lower 50 px.
        mRlTitle.setPadding(0, MyApplication.sTitleHeight / 2, 0, 0);

        // The translucent status and navigation flags let the window draw behind the system bars.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        mIvTitleLeft.setOnClickListener(this);
    }

}
