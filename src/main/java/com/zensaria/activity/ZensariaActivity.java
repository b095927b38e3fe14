/*
 * Shows one user's feed of posts in a scrolling list that loads twenty items per request and lets
 * the viewer open, like, share, forward and delete posts. getNetData fetches a page, parses it
 * with Gson into ZensariaBean, appends its tList to mDatas, and then creates or refreshes
 * MyAdapter. Every row callback reads mDatas by position, so mDatas, mOffset and the adapter must
 * change together. MyAdapter chooses one of three row layouts for each item. Picture rows pair a
 * full-width ViewPager (MyVPAdapter) with a horizontal thumbnail strip, and the two are kept in
 * step through mPicW and mIsScroll. Like and delete requests update mDatas in place after the
 * server answers, without reloading the page.
 */
package com.zensaria.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.zensaria.ForwordActivity;
import com.zensaria.R;
import com.zensaria.util.URLConstant;
import com.zensaria.application.MyApplication;
import com.zensaria.base.BaseTitleActivity;
import com.zensaria.bean.AddLikeBean;
import com.zensaria.bean.ShareBean;
import com.zensaria.bean.ZensariaBean;
import com.zensaria.util.CacheUtils;
import com.zensaria.util.CropSquareTransformation;
import com.zensaria.util.NetUtil;
import com.zensaria.util.ToastUtil;
import com.zensaria.util.TrackDataUtil;
import com.zensaria.util.UIUtil;
import com.zensaria.view.CircleImageView;
import com.zensaria.view.CustomDialog;
import com.zensaria.view.HorizontalViewPager;
import com.zensaria.view.RefreshListView;
import com.zensaria.view.ScrollListenerHS;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

/**
 * Activity that owns the feed list, its paging state and the share dialog. The inner adapters are
 * non-static, so they read the activity's fields directly.
 */
public class ZensariaActivity extends BaseTitleActivity {

    /**
     * Public and static so another screen can read it. Both row click handlers set it to the
     * tapped item's image list just before they start ZensariaDetailsActivity.
     */
    public static List<ZensariaBean.TList.ImgList> sPics;
    /**
     * Self reference that anonymous listeners and inner classes use as their Context, so they
     * don't need ZensariaActivity.this.
     */
    private ZensariaActivity mActivity;
    private RefreshListView mLv;
    private TextView mTvEmpty;
    /**
     * Backing list for MyAdapter. It grows in page order and shrinks only when a delete succeeds.
     * Row positions index straight into it.
     */
    private List<ZensariaBean.TList> mDatas;
    /**
     * View-type ids returned by getItemViewType. They must stay 0, 1 and 2, because
     * getViewTypeCount returns 3 and ListView expects every type to be below that count.
     */
    private final int TYPE_DELETE = 0;
    private final int TYPE_TRACK = 1;
    private final int TYPE_PIC = 2;
    /**
     * Null until the first successful page arrives; after that, getNetData only calls
     * notifyDataSetChanged on it.
     */
    private MyAdapter mAdapter;
    /**
     * Width in pixels of one thumbnail slot. initThumb2 recomputes it on each picture bind. It
     * converts between strip scroll offsets and page indices (offset = index * mPicW) and sizes
     * the strip's side padding.
     */
    private int mPicW;
    private int mBefTP = 0; // 上次滚过的距离
    /**
     * Set to true only while the strip's idle handler moves the ViewPager itself. While it is
     * true, onPageSelected does not scroll the strip a second time.
     */
    private boolean mIsScroll = false;
    /**
     * Nickname passed in through the intent under "nickName". It is the title text and is compared
     * with the cached nickName to decide whether the feed address is built.
     */
    private String mNickName;
    private int mFavPos = 0;
    /**
     * Share page address from the last successful shareDia response. The dialog's buttons read
     * this field when tapped, not when they are created.
     */
    private String mShareUrl;
    private ShareListener mShareListener;

    /**
     * Sets mShareListener and mNickName before initView, because initTitle shows mNickName and
     * initView's first getNetData call compares it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_zensaria);

        mActivity = this;
        mShareListener = new ShareListener();
        mNickName = getIntent().getStringExtra("nickName");
        initView();
    }

    @Override
    public void onClick(View v) {
        // Only the empty-text retry and the back arrow are handled. Any other id, such as the
        // like-count icon that getView also registers with this listener, matches no case and does
        // nothing.
        switch (v.getId()) {
            case R.id.tv_empty:
                getNetData();
                break;
            case R.id.title_left:
                finish();
                break;
        }
    }

    /**
     * Keeps the last built feed address between calls. getNetData rebuilds it only when mNickName
     * equals the cached nickName; otherwise the value already stored here is used as is.
     */
    private String url;

    /**
     * Fetches the next page, starting at mOffset. On success it appends the page to mDatas and
     * advances mOffset by the page size, so repeated calls from load-more walk forward through the
     * feed.
     */
    private void getNetData() {
        if (TextUtils.equals(mNickName, CacheUtils.getString(mActivity, "nickName", ""))) {
            // mOffset is the count of items already held. For example, after one full page mOffset
            // is 20, so the next request carries offset=20&limit=20 and asks for items 20 to 39.
            url = URLConstant.WOLFYINDEX + "?userCode=" + CacheUtils
                    .getString(mContext, "token", "") +
                    "&validateCode=1&actionCode=1&offset=" + mOffset + "&limit=20";
        }
        NetUtil.getNetData(mContext, mTvEmpty, url, new NetUtil.NetCallBack() {
            @Override
            public void onResponse(String json) {
                // A body that parses to null or has meta.success false takes the else branch and
                // shows the empty text, which is also the retry button.
                ZensariaBean zensariaBean = new Gson().fromJson(json, ZensariaBean.class);
                if (null != zensariaBean && zensariaBean.meta.success) {
                    mTvEmpty.setVisibility(View.GONE);
                    // An empty page only shows the end toast. The code below still runs, adds
                    // nothing and leaves mOffset unchanged, so the next load-more asks for the
                    // same offset again.
                    if (zensariaBean.tList.size() == 0) {
                        ToastUtil.showShortToast(mActivity, R.string.in_the_end);
                    }
                    mDatas.addAll(zensariaBean.tList);
                    // Passes the new item count to the list view right after the append, so its
                    // mSize matches mDatas.
                    mLv.mSize = mDatas.size();
                    mOffset += zensariaBean.tList.size();
                    // The adapter is created only on the first successful page. Later pages reuse
                    // it and notify, which keeps the list's scroll position.
                    if (mAdapter == null) {
                        mAdapter = new MyAdapter();
                        mLv.setAdapter(mAdapter);
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    mTvEmpty.setVisibility(View.VISIBLE);
                }
            }

            // A failed request changes nothing: mDatas, mOffset and the empty text all stay as
            // they were.
            @Override
            public void onError(Call call, Exception e) {

            }
        });
    }

    /**
     * Wires the list and then starts the first load. mDatas must exist before getNetData runs,
     * because its response callback appends to it.
     */
    private void initView() {
        initTitle();
        mTvEmpty = (TextView) findViewById(R.id.tv_empty);
        mLv = (RefreshListView) findViewById(R.id.lv_list);
        mLv.mIsPullRre = false;
        // When a picture row is recycled, scrolls its thumbnail strip back to the start and resets
        // its pager to page 0. This way the next item bound to that view does not open at the
        // previous item's scroll point.
        mLv.setRecyclerListener(new AbsListView.RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View view) {
                // Only views at list positions above 1 are reset. findViewById may return null for
                // row types that lack a strip or pager, so each is checked first.
                if (mLv != null && view != null && mLv.getPositionForView(view) > 1) {
                    ScrollListenerHS hs = (ScrollListenerHS) view.findViewById(R.id.hs);
                    if (null != hs) {
                        hs.smoothScrollTo(0, 0);
                    }
                    HorizontalViewPager vp = (HorizontalViewPager) view.findViewById(R.id.vp);
                    if (null != vp) {
                        vp.setCurrentItem(0);
                    }
                }
            }
        });
        // Only the load-more side is used; onRefreshing is left empty.
        mLv.setOnRefreshingListioner(new RefreshListView.OnRefreshingListioner() {
            @Override
            public void onRefreshing(View header) {
            }

            @Override
            public void onLoadMore(View footer) {
                // Hides the footer before the request starts. getNetData then appends the next
                // page when the response arrives.
                mLv.showFooter(false);
                getNetData();
            }
        });
        mTvEmpty.setOnClickListener(this);
        mDatas = new ArrayList<>();

        getNetData();
    }

    /**
     * Builds the title bar. The bar's height comes from MyApplication.sTitleHeight, and half of
     * that height is top padding. With the translucent status flag set below, the window draws
     * under the status bar. For example, a 120 px bar gets 60 px of top padding above its icons.
     */
    private void initTitle() {
        mRlTitle = (RelativeLayout) findViewById(R.id.title);
        mIvTitleLeft = (ImageView) findViewById(R.id.title_left);
        mIvTitleLeft.setImageResource(R.drawable.arrow_left);
        mIvTitleLeft.setPadding(10, 0, 0, 10);
        mTvTitleCenter = (TextView) findViewById(R.id.title_center);
        // With no nickname extra, the title shows a single space rather than an empty string.
        if (null != mNickName) {
            mTvTitleCenter.setText(mNickName);
        } else {
            mTvTitleCenter.setText(" ");
        }
        mIvTitleRight = (ImageView) findViewById(R.id.title_right);
        mIvTitleRight.setVisibility(View.GONE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout
                .LayoutParams.MATCH_PARENT, MyApplication.sTitleHeight);
        mRlTitle.setLayoutParams(layoutParams);
        mRlTitle.setPadding(0, MyApplication.sTitleHeight / 2, 0, 0);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        mIvTitleLeft.setOnClickListener(this);
    }

    /**
     * Asks the server for a share address for runId. Only after a successful answer does it show a
     * dialog with three platform buttons and a close icon. Each button shares mShareUrl with
     * sharePic as the image and reports the outcome through mShareListener.
     */
    private void shareDia(String runId, final String sharePic) {
        String url = URLConstant.SHARERUNING + "?userCode=" + CacheUtils
                .getString(mActivity, "token", "") + "&validateCode=1&runId=" + runId;
        NetUtil.getNetData(mActivity, null, url, new NetUtil.NetCallBack() {
            @Override
            public void onResponse(String json) {
                ShareBean shareBean = new Gson().fromJson(json, ShareBean.class);
                // A failed or unparsable answer shows nothing, and mShareUrl keeps its previous
                // value.
                if (null != shareBean && shareBean.meta.success) {
                    mShareUrl = shareBean.data.url;

                    // The AlertDialog is created empty; its content comes from the dialog_share
                    // layout inflated below.
                    final Dialog dialog = new AlertDialog.Builder(mActivity).create();
                    LinearLayout layout = (LinearLayout) View.inflate(mActivity, R.layout
                            .dialog_share, null);
                    ImageView mIvCircle = (ImageView) layout.findViewById(R.id.iv_friend_circle);
                    ImageView mIvWeChat = (ImageView) layout.findViewById(R.id.iv_wechat);
                    ImageView mIvSina = (ImageView) layout.findViewById(R.id.iv_sina_weibo);
                    ImageView mIvClose = (ImageView) layout.findViewById(R.id.iv_close);
                    mIvCircle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Share to the WEIXIN_CIRCLE platform, with a title, target address
                            // and image.
                            new ShareAction(mActivity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                    .withTitle(getString(R.string.share_run_title))
                                    .withTargetUrl(mShareUrl)
                                    .withMedia(new UMImage(mActivity, sharePic))
                                    .setListenerList(mShareListener).share();
                        }
                    });
                    mIvWeChat.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Share to WEIXIN. Unlike the circle button, this one also sets body
                            // text equal to the title.
                            new ShareAction(mActivity).setPlatform(SHARE_MEDIA.WEIXIN)
                                    .withTitle(getString(R.string.share_run_title))
                                    .withText(getString(R.string.share_run_title))
                                    .withTargetUrl(mShareUrl)
                                    .withMedia(new UMImage(mActivity, sharePic))
                                    .setListenerList(mShareListener).share();
                        }
                    });
                    mIvSina.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Share to SINA. This one sets text only, and registers the listener
                            // through setCallback instead of setListenerList; both forms route
                            // results to mShareListener.
                            new ShareAction(mActivity).setPlatform(SHARE_MEDIA.SINA)
                                    .withText(getString(R.string.share_run_title))
                                    .withTargetUrl(mShareUrl)
                                    .withMedia(new UMImage(mActivity, sharePic))
                                    .setCallback(mShareListener).share();
                        }
                    });
                    mIvClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    // Back and outside taps do not close the dialog, so the close icon is the only
                    // way out.
                    dialog.setCancelable(false);
                    dialog.show();
                    // The window content is replaced only after show(). show() installs the
                    // dialog's own layout, which would overwrite an earlier setContentView call on
                    // the window.
                    dialog.getWindow().setContentView(layout);
                }
            }

            @Override
            public void onError(Call call, Exception e) {
            }
        });
    }

    /**
     * Number of feed items the client holds, used as the offset of the next page. It rises by each
     * page's size and falls by one on each successful delete.
     */
    private int mOffset = 0;

    /**
     * Adapter over mDatas with three row layouts. getItem and getItemId carry no data, so every
     * lookup goes through mDatas.get(position).
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null mDatas reports zero rows instead of throwing.
            return (null != mDatas) ? mDatas.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Checks oldStatus first, then status. For example, an item with oldStatus 1 and status 3
         * becomes TYPE_DELETE. An item with oldStatus 0 and status 3 is TYPE_TRACK. Any other
         * combination, including status 2 forwards, is TYPE_PIC.
         */
        @Override
        public int getItemViewType(int position) {
            if (1 == mDatas.get(position).oldStatus) {
                return TYPE_DELETE;
            } else if (3 == mDatas.get(position).status) {
                return TYPE_TRACK;
            } else {
                return TYPE_PIC;
            }
        }

        @Override
        public int getViewTypeCount() {
            // Must match the number of TYPE_ constants. ListView keeps one scrap pool per type and
            // hands back only a convertView of the same type.
            return 3;
        }

        /**
         * Builds or reuses a row for its type, then binds the fields common to all three types:
         * avatar, name, text, time, delete, share, comment and likes. Because convertView comes
         * from the same type's pool, its tag is always the LSViewHolder built for that layout.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            LSViewHolder viewHolder = null;
            switch (type) {
                // Picture rows. On first inflation every child is looked up once and stored in the
                // holder, so later binds only set data and listeners.
                case TYPE_PIC:
                    if (null == convertView) {
                        viewHolder = new LSViewHolder();
                        convertView = View.inflate(mActivity, R.layout.item_zensaria_pic, null);
                        viewHolder.rlMsg = (RelativeLayout) convertView.findViewById(R.id.rl_msg);
                        viewHolder.ivIcon = (CircleImageView) convertView.findViewById(R.id.iv_icon);
                        viewHolder.ivAddV = (ImageView) convertView.findViewById(R.id.iv_addv);
                        viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_username);
                        viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
                        viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_msg);
                        viewHolder.tvDelete = (TextView) convertView.findViewById(R.id.tv_delete);
                        viewHolder.ivThumbSel = (ImageView) convertView.findViewById(R.id
                                .iv_thumb_selected);
                        viewHolder.hs = (ScrollListenerHS) convertView.findViewById(R.id.hs);
                        viewHolder.vp = (HorizontalViewPager) convertView.findViewById(R.id.vp);
                        // Makes the pager a square as wide as the screen. For example, with
                        // mWinWidth 1080 the pager is 1080 by 1080.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                                (MyApplication.mWinWidth, MyApplication.mWinWidth);
                        viewHolder.vp.setLayoutParams(params);
                        viewHolder.thumb = (LinearLayout) convertView.findViewById(R.id.ll_thumb);
                        viewHolder.llShare = (LinearLayout) convertView.findViewById(R.id
                                .ll_share);
                        viewHolder.llForward = (LinearLayout) convertView.findViewById(R.id
                                .ll_forward);
                        viewHolder.tvShare = (TextView) convertView.findViewById(R.id.tv_share);
                        viewHolder.tvFroNickName = (TextView) convertView.findViewById(R.id
                                .tv_fro_name);
                        viewHolder.tvFroMsg = (TextView) convertView.findViewById(R.id
                                .tv_fro_msg);

                        viewHolder.llShare = (LinearLayout) convertView.findViewById(R.id
                                .ll_share);
                        viewHolder.tvComment = (TextView) convertView.findViewById(R.id
                                .tv_comment);
                        viewHolder.llComment = (LinearLayout) convertView.findViewById(R.id
                                .ll_comment);


                        viewHolder.llFavorite = (LinearLayout) convertView.findViewById(R.id
                                .ll_favorite);
                        viewHolder.ivFavNum = (ImageView) convertView.findViewById(R.id
                                .iv_fav_num);
                        viewHolder.ivIsFav = (ImageView) convertView.findViewById(R.id
                                .iv_fav);
                        viewHolder.tvFavNum = (TextView) convertView.findViewById(R.id
                                .tv_fav_num);
                        viewHolder.llFav = (LinearLayout) convertView.findViewById(R.id
                                .ll_fav);

                        // The nine thumbnails are added in iv_p0 to iv_p8 order. initThumb2
                        // indexes this list by image index, so the order must match the pager's
                        // pages.
                        viewHolder.iVs = new ArrayList<>();
                        viewHolder.iVs.add((ImageView) viewHolder.thumb.findViewById(R.id
                                .iv_p0));
                        viewHolder.iVs.add((ImageView) viewHolder.thumb.findViewById(R.id
                                .iv_p1));
                        viewHolder.iVs.add((ImageView) viewHolder.thumb.findViewById(R.id
                                .iv_p2));
                        viewHolder.iVs.add((ImageView) viewHolder.thumb.findViewById(R.id
                                .iv_p3));
                        viewHolder.iVs.add((ImageView) viewHolder.thumb.findViewById(R.id
                                .iv_p4));
                        viewHolder.iVs.add((ImageView) viewHolder.thumb.findViewById(R.id
                                .iv_p5));
                        viewHolder.iVs.add((ImageView) viewHolder.thumb.findViewById(R.id
                                .iv_p6));
                        viewHolder.iVs.add((ImageView) viewHolder.thumb.findViewById(R.id
                                .iv_p7));
                        viewHolder.iVs.add((ImageView) viewHolder.thumb.findViewById(R.id
                                .iv_p8));

                        convertView.setTag(viewHolder);
                    } else {
                        viewHolder = (LSViewHolder) convertView.getTag();
                    }
                    // The share label is set on every bind, because recycled views may come from
                    // any item of this type.
                    viewHolder.tvShare.setText("转发");
                    // Status 2 rows are forwards. They show the original poster's name and
                    // comment, and tapping them opens that poster's profile. Other picture rows
                    // hide this block.
                    if (2 == mDatas.get(position).status) {
                        viewHolder.llForward.setVisibility(View.VISIBLE);
                        viewHolder.llForward.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mActivity, OtherUserActivity.class);
                                intent.putExtra("name", mDatas.get(position).shareNickName);
                                startActivity(intent);
                            }
                        });
                        viewHolder.tvFroNickName.setText("@" + mDatas.get(position).shareNickName);
                        viewHolder.tvFroMsg.setText(mDatas.get(position).shareComment);
                    } else {
                        viewHolder.llForward.setVisibility(View.GONE);
                    }
                    // A post with no images hides the strip, the pager and the selection marker.
                    // initThumb2 still runs and hides all nine thumbnails.
                    if (0 == mDatas.get(position).imgList.size()) {
                        viewHolder.hs.setVisibility(View.GONE);
                        viewHolder.vp.setVisibility(View.GONE);
                        viewHolder.ivThumbSel.setVisibility(View.GONE);
                    } else {
                        viewHolder.hs.setVisibility(View.VISIBLE);
                        viewHolder.vp.setVisibility(View.VISIBLE);
                        viewHolder.ivThumbSel.setVisibility(View.VISIBLE);
                    }
                    initThumb2(viewHolder.iVs, mDatas.get(position).imgList.size(), viewHolder.vp,
                            position);

                    final ScrollListenerHS hs = viewHolder.hs;
                    final HorizontalViewPager vp = viewHolder.vp;
                    // A fresh MyVPAdapter is set on each bind, so the pager always shows the
                    // images of the item now at this position.
                    viewHolder.vp.setAdapter(new MyVPAdapter(position));
                    viewHolder.vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        // Page index at bind time. Each later selection scrolls the strip by the
                        // difference from this value, then stores the new index.
                        private int befVP = vp.getCurrentItem();

                        @Override
                        public void onPageScrolled(int position, float positionOffset, int
                                positionOffsetPixels) {
                        }

                        @Override
                        public void onPageSelected(int position) {
                            // Skipped while the strip's own snap is moving the pager, to avoid a
                            // second scroll. For example, going from page 1 to page 4 with mPicW
                            // 60 scrolls the strip right by (4 - 1) * 60 = 180 px.
                            if (!mIsScroll) {
                                hs.smoothScrollBy((position - befVP) * mPicW, 0);
                                mBefTP = (position - befVP) * mPicW;
                            }

                            befVP = position;
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {
                        }
                    });
                    // Equal side padding of half the screen minus half a thumbnail lets the first
                    // and last thumbnails sit centred under the marker. For example, mWinWidth
                    // 1080 and mPicW 60 give 510 px on each side.
                    viewHolder.thumb.setPadding(MyApplication.mWinWidth / 2 - mPicW / 2, 0,
                            MyApplication.mWinWidth / 2 - mPicW / 2, 0);
                    viewHolder.hs.setHandler(mHandler);
                    viewHolder.hs.setOnScrollStateChangedListener(new ScrollListenerHS
                            .ScrollViewListener() {
                        @Override
                        public void onScrollChanged(ScrollListenerHS.ScrollType scrollType) {
                            int curX = hs.getCurX();
                            // When scrolling stops, snaps the strip down to the nearest whole slot
                            // and selects the matching page. mIsScroll is true only around these
                            // calls, so onPageSelected does not scroll the strip back.
                            if (ScrollListenerHS.ScrollType.IDLE == scrollType) {
                                mIsScroll = true;
                                int offset = calThumbP(curX);
                                hs.smoothScrollTo(offset, 0);
                                mBefTP = offset;
                                // offset is a whole multiple of mPicW, so the division gives an
                                // exact page index. For example, offset 120 with mPicW 60 selects
                                // page 2.
                                vp.setCurrentItem(offset / mPicW);
                                mIsScroll = false;
                            }
                        }
                    });
                    break;

                // Track rows show a run's map image and summary and open its record details.
                case TYPE_TRACK:
                    if (null == convertView) {
                        convertView = View.inflate(mActivity, R.layout.item_zensaria_track, null);
                        viewHolder = new LSViewHolder();
                        viewHolder.rlMsg = (RelativeLayout) convertView.findViewById(R.id
                                .rl_msg);
                        viewHolder.ivIcon = (CircleImageView) convertView.findViewById(R.id
                                .iv_icon);
                        viewHolder.ivAddV = (ImageView) convertView.findViewById(R.id.iv_addv);
                        viewHolder.tvName = (TextView) convertView.findViewById(R.id
                                .tv_username);
                        viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
                        viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_msg);
                        viewHolder.tvDelete = (TextView) convertView.findViewById(R.id.tv_delete);
                        viewHolder.rlTrack = (RelativeLayout) convertView.findViewById(R.id
                                .rl_track);
                        viewHolder.ivTrack = (ImageView) convertView.findViewById(R.id.iv_track);
                        viewHolder.tvTrack = (TextView) convertView.findViewById(R.id.tv_track);

                        viewHolder.llShare = (LinearLayout) convertView.findViewById(R.id
                                .ll_share);
                        viewHolder.tvShare = (TextView) convertView.findViewById(R.id.tv_share);


                        viewHolder.llShare = (LinearLayout) convertView.findViewById(R.id
                                .ll_share);
                        viewHolder.tvComment = (TextView) convertView.findViewById(R.id
                                .tv_comment);
                        viewHolder.llComment = (LinearLayout) convertView.findViewById(R.id
                                .ll_comment);
                        viewHolder.llFavorite = (LinearLayout) convertView.findViewById(R.id
                                .ll_favorite);
                        viewHolder.ivFavNum = (ImageView) convertView.findViewById(R.id
                                .iv_fav_num);
                        viewHolder.ivIsFav = (ImageView) convertView.findViewById(R.id
                                .iv_fav);
                        viewHolder.tvFavNum = (TextView) convertView.findViewById(R.id
                                .tv_fav_num);
                        viewHolder.llFav = (LinearLayout) convertView.findViewById(R.id
                                .ll_fav);
                        convertView.setTag(viewHolder);
                    } else {
                        viewHolder = (LSViewHolder) convertView.getTag();
                    }
                    // Track rows read the first image as the map picture, so the item must have at
                    // least one entry in imgList.
                    Picasso.with(mActivity).load(mDatas.get(position).imgList.get(0).imageUrl)
                           .resize(UIUtil.dip2px(65), UIUtil.dip2px(100)).config(Bitmap.Config
                           .ALPHA_8).into(viewHolder.ivTrack);
                    // getTrackH5 returns coloured HTML, which Html.fromHtml turns into styled text
                    // for the summary.
                    viewHolder.tvTrack.setText(Html.fromHtml(getTrackH5(mDatas.get(position)
                            .distance, mDatas.get(position).duration)));
                    viewHolder.rlTrack.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mActivity, RecordDetailActivity.class);
                            // The type extra is passed as the string "3", together with the item's
                            // runId.
                            intent.putExtra("type", "3");
                            intent.putExtra("runId", mDatas.get(position).runId);
                            startActivity(intent);
                        }
                    });
                    break;

                // Delete-type rows use their own layout, which has no pager, strip or track views.
                // Only the common fields and the forward name are bound.
                case TYPE_DELETE:
                    if (null == convertView) {
                        convertView = View.inflate(mActivity, R.layout.item_zensaria_delet, null);
                        viewHolder = new LSViewHolder();
                        viewHolder.rlMsg = (RelativeLayout) convertView.findViewById(R.id.rl_msg);
                        viewHolder.ivIcon = (CircleImageView) convertView.findViewById(R.id.iv_icon);
                        viewHolder.ivAddV = (ImageView) convertView.findViewById(R.id.iv_addv);
                        viewHolder.tvName = (TextView) convertView.findViewById(R.id
                                .tv_username);
                        viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
                        viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_msg);
                        viewHolder.tvDelete = (TextView) convertView.findViewById(R.id.tv_delete);
                        viewHolder.llShare = (LinearLayout) convertView.findViewById(R.id
                                .ll_share);
                        viewHolder.tvShare = (TextView) convertView.findViewById(R.id.tv_share);
                        viewHolder.llForward = (LinearLayout) convertView.findViewById(R.id
                                .ll_forward);
                        viewHolder.tvFroNickName = (TextView) convertView.findViewById(R.id
                                .tv_fro_name);
                        viewHolder.tvFroMsg = (TextView) convertView.findViewById(R.id
                                .tv_fro_msg);

                        viewHolder.llComment = (LinearLayout) convertView.findViewById(R.id
                                .ll_comment);
                        viewHolder.tvComment = (TextView) convertView.findViewById(R.id
                                .tv_comment);
                        viewHolder.llFavorite = (LinearLayout) convertView.findViewById(R.id
                                .ll_favorite);
                        viewHolder.ivFavNum = (ImageView) convertView.findViewById(R.id
                                .iv_fav_num);
                        viewHolder.ivIsFav = (ImageView) convertView.findViewById(R.id.iv_fav);
                        viewHolder.tvFavNum = (TextView) convertView.findViewById(R.id
                                .tv_fav_num);
                        viewHolder.llFav = (LinearLayout) convertView.findViewById(R.id
                                .ll_fav);
                        convertView.setTag(viewHolder);
                    } else {
                        viewHolder = (LSViewHolder) convertView.getTag();
                    }
                    // Disabled, so the share listener set further down never fires here.
                    // setOnClickListener makes a view clickable but does not enable it.
                    viewHolder.llShare.setEnabled(false);
                    // These rows always show the forward block with the shared nickname, but no
                    // forwarded message.
                    viewHolder.llForward.setVisibility(View.VISIBLE);
                    viewHolder.tvFroNickName.setText("@" + mDatas.get(position).shareNickName);

                    break;
            }

            // The avatar address gets an image-processing query with width and height 100
            // appended. The result is then resized to UIUtil.dip2px(50) pixels on each side.
            Picasso.with(mActivity).load(mDatas.get(position).imageUrl
                    + "?imageView2/1/w/100/h/100/interlace/1").resize(UIUtil.dip2px(50), UIUtil.dip2px(50)).config
                    (Bitmap.Config.ALPHA_8).into(viewHolder.ivIcon);

            viewHolder.tvName.setText(mDatas.get(position).userNickName);

            viewHolder.tvContent.setText(mDatas.get(position).content);
            // A userLevel of 0 hides the badge; any other value shows it.
            if (0 == mDatas.get(position).userLevel) {
                viewHolder.ivAddV.setVisibility(View.GONE);
            } else {
                viewHolder.ivAddV.setVisibility(View.VISIBLE);
            }
            viewHolder.tvTime.setText(mDatas.get(position).timeStamp);
            // Opens the post's details screen. Every extra is read from mDatas at tap time, so the
            // screen shows the item's current like state. Type-specific extras follow: track data
            // for TYPE_TRACK, forward data for forwards, and delete flags for TYPE_DELETE.
            viewHolder.rlMsg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sPics = mDatas.get(position).imgList;
                    Intent intent1 = new Intent(mActivity, ZensariaDetailsActivity.class);
                    intent1.putExtra("userLevel", mDatas.get(position).userLevel);
                    // Any isLike other than "0", including null, is passed as liked.
                    if (TextUtils.equals("0", mDatas.get(position).isLike)) {
                        // 0 -> 没点过赞
                        intent1.putExtra("isFav", false);
                    } else {
                        // 1 -> 点赞
                        intent1.putExtra("isFav", true);
                    }
                    Bundle bundle = new Bundle();
                    // The cast works when the parsed list is Serializable. Gson builds an
                    // ArrayList for List fields, and ArrayList is Serializable.
                    bundle.putSerializable("likeList", (Serializable) mDatas.get(position)
                            .zensariaLikeList);
                    intent1.putExtras(bundle);
                    // The id is sent as a String, and zensariaType is the fixed "1".
                    intent1.putExtra("zensariaId", mDatas.get(position).zensariaId + "");
                    intent1.putExtra("zensariaType", "1");
                    intent1.putExtra("nickName", mDatas.get(position).userNickName);
                    intent1.putExtra("time", mDatas.get(position).timeStamp);
                    intent1.putExtra("iconUrl", mDatas.get(position).imageUrl);
                    intent1.putExtra("signture", mDatas.get(position).content);
                    // type is the value computed at bind time, captured in the listener. A
                    // recycled view gets a new listener on the next bind.
                    if (TYPE_TRACK == type) {
                        intent1.putExtra("track", true);
                        intent1.putExtra("distance", mDatas.get(position).distance);
                        intent1.putExtra("duration", mDatas.get(position).duration);
                        intent1.putExtra("runId", mDatas.get(position).runId);
                    } else if (TYPE_PIC == type) {
                        intent1.putExtra("track", false);
                        if (2 == mDatas.get(position).status) {
                            intent1.putExtra("forword", true);
                            intent1.putExtra("fName", mDatas.get(position).shareNickName);
                            intent1.putExtra("fMsg", mDatas.get(position).shareComment);
                        } else {
                            intent1.putExtra("forword", false);
                        }
                    } else if (TYPE_DELETE == type) {
                        intent1.putExtra("track", false);
                        intent1.putExtra("delete", true);
                        intent1.putExtra("forword", true);
                        intent1.putExtra("fName", mDatas.get(position).shareNickName);
                    }
                    startActivity(intent1);
                }
            });
            // Tapping the avatar opens the poster's profile, looked up by nickname.
            viewHolder.ivIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, OtherUserActivity.class);
                    intent.putExtra("name", mDatas.get(position).userNickName);
                    startActivity(intent);
                }
            });
            // The delete button is shown on every row of this feed, whatever its type.
            viewHolder.tvDelete.setVisibility(View.VISIBLE);
            viewHolder.tvDelete.setBackgroundResource(R.drawable.delete_bg);
            viewHolder.tvDelete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Asks for confirmation first. Only the positive button sends the delete
                    // request.
                    CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
                    builder.setTitle(R.string.prompt);
                    builder.setMessage("你确定要删除该Wolfy吗?");
                    builder.setPositiveButton(R.string.confirm,
                            new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                    // The delete request carries the cached token and the item's
                                    // zensariaId; it does not include the validateCode or
                                    // actionCode used by the feed request.
                                    String url = URLConstant.DELWOLFY + "?userCode=" + CacheUtils
                                            .getString(mContext, "token", "") + "&zensariaId=" +
                                            mDatas.get(position).zensariaId;
                                    NetUtil.getNetData(mContext, null, url, new NetUtil
                                            .NetCallBack() {
                                        @Override
                                        public void onResponse(String json) {
                                            // On any response the row is removed locally, without
                                            // checking the body. position is the index captured at
                                            // bind time.
                                            mDatas.remove(position);
                                            // Lowers mOffset by one, so it stays equal to the
                                            // number of items held and the next page starts right
                                            // after the last loaded item.
                                            mOffset--;
                                            mAdapter.notifyDataSetChanged();
                                        }

                                        @Override
                                        public void onError(Call call, Exception e) {

                                        }
                                    });
                                }
                            });

                    builder.setNegativeButton(R.string.cancel,
                            new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                    builder.create().show();
                }
            });


            // What share does depends on the row type. Track rows fetch a share address and open
            // the platform dialog. Picture rows open ForwordActivity. Delete rows never reach here
            // because their share view is disabled.
            viewHolder.llShare.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (TYPE_TRACK == type) {
                        shareDia(mDatas.get(position).runId, mDatas.get(position).imgList.get(0)
                                .imageUrl);
                    } else if (TYPE_PIC == type) {
                        Intent intent = new Intent(mActivity, ForwordActivity.class);
                        intent.putExtra("zensariaId", mDatas.get(position).zensariaId + "");
                        // picUrl is added only when the post has images, so ForwordActivity may
                        // receive no picture.
                        if (mDatas.get(position).imgList.size() > 0) {
                            intent.putExtra("picUrl", mDatas.get(position).imgList.get(0).imageUrl + "");
                        }
                        // A forward of a forward quotes the original author and comment, not the
                        // forwarder's own text.
                        if (2 == mDatas.get(position).status) {
                            intent.putExtra("nickName", mDatas.get(position).shareNickName + "");
                            intent.putExtra("msg", mDatas.get(position).shareComment + "");
                        } else {
                            intent.putExtra("nickName", mDatas.get(position).userNickName + "");
                            intent.putExtra("msg", mDatas.get(position).content + "");
                        }
                        startActivity(intent);
                    }
                }
            });
            // Shows the comment count after a fixed label and a space. Tapping the comment area
            // opens the same details screen, with the same extras as tapping the message.
            viewHolder.tvComment.setText("评论 " + mDatas.get(position).commentCount);
            viewHolder.llComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sPics = mDatas.get(position).imgList;
                    Intent intent1 = new Intent(mActivity, ZensariaDetailsActivity.class);
                    intent1.putExtra("userLevel", mDatas.get(position).userLevel);
                    if (TextUtils.equals("0", mDatas.get(position).isLike)) {
                        // 0 -> 没点过赞
                        intent1.putExtra("isFav", false);
                    } else {
                        // 1 -> 点赞
                        intent1.putExtra("isFav", true);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("likeList", (Serializable) mDatas.get(position)
                            .zensariaLikeList);
                    intent1.putExtras(bundle);
                    intent1.putExtra("zensariaId", mDatas.get(position).zensariaId + "");
                    intent1.putExtra("zensariaType", "1");
                    intent1.putExtra("nickName", mDatas.get(position).userNickName);
                    intent1.putExtra("time", mDatas.get(position).timeStamp);
                    intent1.putExtra("iconUrl", mDatas.get(position).imageUrl);
                    intent1.putExtra("signture", mDatas.get(position).content);
                    if (TYPE_TRACK == type) {
                        intent1.putExtra("track", true);
                        intent1.putExtra("distance", mDatas.get(position).distance);
                        intent1.putExtra("duration", mDatas.get(position).duration);
                        intent1.putExtra("runId", mDatas.get(position).runId);
                    } else if (TYPE_PIC == type) {
                        intent1.putExtra("track", false);
                        if (2 == mDatas.get(position).status) {
                            intent1.putExtra("forword", true);
                            intent1.putExtra("fName", mDatas.get(position).shareNickName);
                            intent1.putExtra("fMsg", mDatas.get(position).shareComment);
                        } else {
                            intent1.putExtra("forword", false);
                        }
                    } else if (TYPE_DELETE == type) {
                        intent1.putExtra("track", false);
                        intent1.putExtra("delete", true);
                        intent1.putExtra("forword", true);
                        intent1.putExtra("fName", mDatas.get(position).shareNickName);
                    }
                    startActivity(intent1);
                }
            });

            // 喜欢
            viewHolder.ivFavNum.setOnClickListener(ZensariaActivity.this);
            // The number of like avatars comes from the size of zensariaLikeList, not from
            // likeCount. Both this count and the shown number are taken from the list.
            mFavNum = mDatas.get(position).zensariaLikeList.size();
            viewHolder.tvFavNum.setText(mFavNum + "");
            // The heart image reflects isLike: "0" shows the not-liked image, and any other value
            // shows the liked one.
            if (TextUtils.equals("0", mDatas.get(position).isLike)) {
                // 0 -> 没点过赞
                viewHolder.ivIsFav.setImageResource(R.drawable.zensaria_fav_cancle);
            } else {
                // 1 -> 点赞
                viewHolder.ivIsFav.setImageResource(R.drawable.zensaria_fav);
            }

            // Lays out up to five liker avatars plus a more button, based on the size of the like
            // list.
            initFav(viewHolder, mFavNum, position);

            // Final copies of this bind's views, so the like response callbacks can update them
            // after the request returns.
            final ImageView ivIsFFav = viewHolder.ivIsFav;
            final TextView tvFavNum = viewHolder.tvFavNum;
            final LSViewHolder lsVh = viewHolder;
            // Toggles the like. The current state decides the action: a liked post sends
            // actionCode=2 and an unliked one sends actionCode=1. Each response then updates
            // likeCount, isLike and zensariaLikeList in mDatas and refreshes the list.
            viewHolder.llFavorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mFavNum = mDatas.get(position).likeCount;
                    if (TextUtils.equals("0", mDatas.get(position).isLike)) {
                        // 0 -> 没点过赞
                        mIsFav = false;
                    } else {
                        // 1 -> 点赞
                        mIsFav = true;
                    }
                    // The request body is built from the cached token and avatar address, plus a
                    // local time stamp formatted as yyyy-MM-dd HH:mm:ss, for example 2020-01-02
                    // 03:04:05. Gson turns it into JSON, which is sent as the param query value.
                    AddLikeBean addLikeBean = new AddLikeBean();
                    addLikeBean.zensariaId = mDatas.get(position).zensariaId + "";
                    addLikeBean.userCode = CacheUtils.getString(mActivity, "token", "");
                    addLikeBean.userImgUrl = CacheUtils.getString(mActivity, "iconUrl", "");
                    addLikeBean.timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                            .format(new Date());

                    if (mIsFav) {
                        String url = URLConstant.WOLFYLIKE + "?param=" +
                                new Gson().toJson(addLikeBean) + "&validateCode=1&actionCode=2";
                        NetUtil.getNetData(mActivity, null, url, new NetUtil.NetCallBack() {
                            @Override
                            public void onResponse(String json) {
                                // After an unlike, likeCount drops by one. For example, 5 becomes
                                // 4, and both mDatas and the visible number show 4.
                                ivIsFFav.setImageResource(R.drawable.zensaria_fav_cancle);
                                mFavNum = mDatas.get(position).likeCount - 1;
                                tvFavNum.setText(mFavNum + "");
                                mDatas.get(position).likeCount = mFavNum;
                                mDatas.get(position).isLike = "0";
                                String iconUrl = CacheUtils.getString(mActivity, "iconUrl", "");
                                // Removes the first liker whose imageUrl equals the cached avatar
                                // address. If none matches, the list is left unchanged.
                                for (int i = 0; i < mDatas.get(position).zensariaLikeList.size(); i++) {
                                    if (TextUtils.equals(mDatas.get(position).zensariaLikeList.get(i)
                                            .imageUrl, iconUrl)) {
                                        mDatas.get(position).zensariaLikeList.remove(i);
                                        break;
                                    }
                                }
                                mAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onError(Call call, Exception e) {

                            }
                        });
                    } else {
                        String url = URLConstant.WOLFYLIKE + "?param=" +
                                new Gson().toJson(addLikeBean) + "&validateCode=1&actionCode=1";
                        NetUtil.getNetData(mActivity, null, url, new NetUtil.NetCallBack() {
                            @Override
                            public void onResponse(String json) {
                                // After a like, likeCount rises by one and isLike becomes "1".
                                ivIsFFav.setImageResource(R.drawable.zensaria_fav);
                                mFavNum = mDatas.get(position).likeCount + 1;
                                tvFavNum.setText(mFavNum + "");
                                mDatas.get(position).likeCount = mFavNum;
                                mDatas.get(position).isLike = "1";
                                ZensariaBean bean = new ZensariaBean();
                                // TList and ZensariaLikeList are inner classes, so they can only
                                // be created through an enclosing instance. The new ZensariaBean
                                // exists only to supply that instance.
                                ZensariaBean.TList list = bean.new TList();
                                ZensariaBean.TList.ZensariaLikeList wo = list.new ZensariaLikeList();
                                wo.imageUrl = CacheUtils.getString(mActivity, "iconUrl", "");
                                wo.nickName = CacheUtils.getString(mActivity, "nickName", "");
                                // The viewer's own entry is inserted at index 0, so their avatar
                                // appears first in the liker row.
                                mDatas.get(position).zensariaLikeList.add(0, wo);
                                mAdapter.notifyDataSetChanged();
                                // Runs initFav right away with the new count on the captured
                                // holder, on top of the refresh that notifyDataSetChanged
                                // triggers.
                                initFav(lsVh, mFavNum, position);
                            }

                            @Override
                            public void onError(Call call, Exception e) {

                            }
                        });
                    }
                    // Flips mIsFav as soon as the request is sent, before either response arrives.
                    // The response callbacks write isLike in mDatas themselves.
                    mIsFav = !mIsFav;
                }
            });

            return convertView;
        }

        /**
         * Shows the liker row for favNum likers. Slots 0 to 5 of llFav are filled in order:
         * min(favNum, 5) avatars, then a more button that opens FavUserListActivity. Avatar taps
         * open that liker's profile. Unused slots are INVISIBLE, not GONE, so the row keeps its
         * width.
         */
        private void initFav(LSViewHolder viewHolder, int favNum, final int position) {
            if (TextUtils.equals("0", mDatas.get(position).isLike)) {
                // 0 -> 没点过赞
                mIsFav = false;
            } else {
                // 1 -> 点赞
                mIsFav = true;
            }
            // For example, favNum 3 gives avatars in slots 0 to 2, the more button in slot 3, and
            // slots 4 and 5 invisible. favNum 0 hides the whole row, and any count of 5 or more
            // uses the default branch.
            switch (favNum) {
                // No likers: the row is hidden and no child is touched.
                case 0:
                    viewHolder.llFav.setVisibility(View.GONE);
                    break;
                // One liker: slot 0 is the avatar, slot 1 the more button, and slots 2 to 5 are
                // invisible.
                case 1:
                    viewHolder.llFav.setVisibility(View.VISIBLE);
                    ((CircleImageView) viewHolder.llFav.getChildAt(0)).setVisibility(View.VISIBLE);
                    ((CircleImageView) viewHolder.llFav.getChildAt(1)).setVisibility(View.VISIBLE);
                    ((CircleImageView) viewHolder.llFav.getChildAt(2)).setVisibility(View.INVISIBLE);
                    ((CircleImageView) viewHolder.llFav.getChildAt(3)).setVisibility(View.INVISIBLE);
                    ((CircleImageView) viewHolder.llFav.getChildAt(4)).setVisibility(View.INVISIBLE);
                    ((CircleImageView) viewHolder.llFav.getChildAt(5)).setVisibility(View.INVISIBLE);
                    // Only the first liker falls back to the bundled default icon when its
                    // imageUrl is empty. Slots 1 to 4 load whatever address the entry holds.
                    if (TextUtils.isEmpty(mDatas.get(position).zensariaLikeList.get(0).imageUrl)) {
                        Picasso.with(mActivity).load(R.drawable.zensaria_fav_icon).resize
                                (UIUtil.dip2px(50), UIUtil.dip2px(50)).config(Bitmap.Config
                                .ALPHA_8).into((CircleImageView) viewHolder.llFav
                                .getChildAt(0));
                    } else {
                        Picasso.with(mActivity).load(mDatas.get(position).zensariaLikeList.get(0)
                                .imageUrl).resize(UIUtil.dip2px(50), UIUtil.dip2px(50)).config
                                (Bitmap.Config.ALPHA_8).into((CircleImageView) viewHolder
                                .llFav.getChildAt(0));
                    }
                    ((CircleImageView) viewHolder.llFav.getChildAt(1)).setImageResource(R.drawable
                            .zensaria_fav_num);
                    // The more button opens the full liker list for this post by zensariaId.
                    viewHolder.llFav.getChildAt(1).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mActivity, FavUserListActivity.class);
                            intent.putExtra("zensariaId", mDatas.get(position).zensariaId + "");
                            startActivity(intent);
                        }
                    });
                    viewHolder.llFav.getChildAt(0).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mActivity, OtherUserActivity.class);
                            intent.putExtra("name", mDatas.get(position).zensariaLikeList.get(0)
                                    .nickName);
                            startActivity(intent);
                        }
                    });
                    break;
                // Two likers: avatars in slots 0 and 1, the more button in slot 2, and slots 3 to
                // 5 invisible.
                case 2:
                    viewHolder.llFav.setVisibility(View.VISIBLE);
                    ((CircleImageView) viewHolder.llFav.getChildAt(0)).setVisibility(View.VISIBLE);
                    ((CircleImageView) viewHolder.llFav.getChildAt(1)).setVisibility(View.VISIBLE);
                    ((CircleImageView) viewHolder.llFav.getChildAt(2)).setVisibility(View.VISIBLE);
                    ((CircleImageView) viewHolder.llFav.getChildAt(3)).setVisibility(View.INVISIBLE);
                    ((CircleImageView) viewHolder.llFav.getChildAt(4)).setVisibility(View.INVISIBLE);
                    ((CircleImageView) viewHolder.llFav.getChildAt(5)).setVisibility(View.INVISIBLE);
                    if (TextUtils.isEmpty(mDatas.get(position).zensariaLikeList.get(0).imageUrl)) {
                        Picasso.with(mActivity).load(R.drawable.zensaria_fav_icon).resize
                                (UIUtil.dip2px(50), UIUtil.dip2px(50)).config(Bitmap.Config
                                .ALPHA_8).into((CircleImageView) viewHolder.llFav
                                .getChildAt(0));
                    } else {
                        Picasso.with(mActivity).load(mDatas.get(position).zensariaLikeList.get(0)
                                .imageUrl).resize(UIUtil.dip2px(50), UIUtil.dip2px(50)).config
                                (Bitmap.Config.ALPHA_8).into((CircleImageView) viewHolder
                                .llFav.getChildAt(0));
                    }
                    Picasso.with(mActivity).load(mDatas.get(position).zensariaLikeList.get(1).imageUrl)
                           .resize(UIUtil.dip2px(50), UIUtil.dip2px(50)).config(Bitmap.Config
                           .ALPHA_8).into((CircleImageView) viewHolder.llFav.getChildAt(1));
                    ((CircleImageView) viewHolder.llFav.getChildAt(2)).setImageResource(R.drawable
                            .zensaria_fav_num);
                    viewHolder.llFav.getChildAt(2).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mActivity, FavUserListActivity.class);
                            intent.putExtra("zensariaId", mDatas.get(position).zensariaId + "");
                            startActivity(intent);
                        }
                    });
                    viewHolder.llFav.getChildAt(0).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mActivity, OtherUserActivity.class);
                            intent.putExtra("name", mDatas.get(position).zensariaLikeList.get(0)
                                    .nickName);
                            startActivity(intent);
                        }
                    });
                    viewHolder.llFav.getChildAt(1).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mActivity, OtherUserActivity.class);
                            intent.putExtra("name", mDatas.get(position).zensariaLikeList.get(1)
                                    .nickName);
                            startActivity(intent);
                        }
                    });
                    break;
                // Three likers: avatars in slots 0 to 2, the more button in slot 3, and slots 4
                // and 5 invisible.
                case 3:
                    viewHolder.llFav.setVisibility(View.VISIBLE);
                    ((CircleImageView) viewHolder.llFav.getChildAt(0)).setVisibility(View.VISIBLE);
                    ((CircleImageView) viewHolder.llFav.getChildAt(1)).setVisibility(View.VISIBLE);
                    ((CircleImageView) viewHolder.llFav.getChildAt(2)).setVisibility(View.VISIBLE);
                    ((CircleImageView) viewHolder.llFav.getChildAt(3)).setVisibility(View.VISIBLE);
                    ((CircleImageView) viewHolder.llFav.getChildAt(4)).setVisibility(View.INVISIBLE);
                    ((CircleImageView) viewHolder.llFav.getChildAt(5)).setVisibility(View.INVISIBLE);
                    if (TextUtils.isEmpty(mDatas.get(position).zensariaLikeList.get(0).imageUrl)) {
                        Picasso.with(mActivity).load(R.drawable.zensaria_fav_icon).resize
                                (UIUtil.dip2px(50), UIUtil.dip2px(50)).config(Bitmap.Config
                                .ALPHA_8).into((CircleImageView) viewHolder.llFav
                                .getChildAt(0));
                    } else {
                        Picasso.with(mActivity).load(mDatas.get(position).zensariaLikeList.get(0)
                                .imageUrl).resize(UIUtil.dip2px(50), UIUtil.dip2px(50)).config
                                (Bitmap.Config.ALPHA_8).into((CircleImageView) viewHolder
                                .llFav.getChildAt(0));
                    }
                    Picasso.with(mActivity).load(mDatas.get(position).zensariaLikeList.get(1).imageUrl)
                           .resize(UIUtil.dip2px(50), UIUtil.dip2px(50)).config(Bitmap.Config
                           .ALPHA_8).into((CircleImageView) viewHolder.llFav.getChildAt(1));
                    Picasso.with(mActivity).load(mDatas.get(position).zensariaLikeList.get(2).imageUrl)
                           .resize(UIUtil.dip2px(50), UIUtil.dip2px(50)).config(Bitmap.Config
                           .ALPHA_8).into((CircleImageView) viewHolder.llFav.getChildAt(2));
                    ((CircleImageView) viewHolder.llFav.getChildAt(3)).setImageResource(R.drawable
                            .zensaria_fav_num);
                    viewHolder.llFav.getChildAt(3).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mActivity, FavUserListActivity.class);
                            intent.putExtra("zensariaId", mDatas.get(position).zensariaId + "");
                            startActivity(intent);
                        }
                    });
                    viewHolder.llFav.getChildAt(0).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mActivity, OtherUserActivity.class);
                            intent.putExtra("name", mDatas.get(position).zensariaLikeList.get(0)
                                    .nickName);
                            startActivity(intent);
                        }
                    });
                    viewHolder.llFav.getChildAt(1).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mActivity, OtherUserActivity.class);
                            intent.putExtra("name", mDatas.get(position).zensariaLikeList.get(1)
                                    .nickName);
                            startActivity(intent);
                        }
                    });
                    viewHolder.llFav.getChildAt(2).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mActivity, OtherUserActivity.class);
                            intent.putExtra("name", mDatas.get(position).zensariaLikeList.get(2)
                                    .nickName);
                            startActivity(intent);
                        }
                    });
                    break;
                // Four likers: avatars in slots 0 to 3, the more button in slot 4, and slot 5
                // invisible.
                case 4:
                    viewHolder.llFav.setVisibility(View.VISIBLE);
                    ((CircleImageView) viewHolder.llFav.getChildAt(0)).setVisibility(View.VISIBLE);
                    ((CircleImageView) viewHolder.llFav.getChildAt(1)).setVisibility(View.VISIBLE);
                    ((CircleImageView) viewHolder.llFav.getChildAt(2)).setVisibility(View.VISIBLE);
                    ((CircleImageView) viewHolder.llFav.getChildAt(3)).setVisibility(View.VISIBLE);
                    ((CircleImageView) viewHolder.llFav.getChildAt(4)).setVisibility(View.VISIBLE);
                    ((CircleImageView) viewHolder.llFav.getChildAt(5)).setVisibility(View.INVISIBLE);
                    if (TextUtils.isEmpty(mDatas.get(position).zensariaLikeList.get(0).imageUrl)) {
                        Picasso.with(mActivity).load(R.drawable.zensaria_fav_icon).resize
                                (UIUtil.dip2px(50), UIUtil.dip2px(50)).config(Bitmap.Config
                                .ALPHA_8).into((CircleImageView) viewHolder.llFav
                                .getChildAt(0));
                    } else {
                        Picasso.with(mActivity).load(mDatas.get(position).zensariaLikeList.get(0)
                                .imageUrl).resize(UIUtil.dip2px(50), UIUtil.dip2px(50)).config
                                (Bitmap.Config.ALPHA_8).into((CircleImageView) viewHolder
                                .llFav.getChildAt(0));
                    }
                    Picasso.with(mActivity).load(mDatas.get(position).zensariaLikeList.get(1).imageUrl)
                           .resize(UIUtil.dip2px(50), UIUtil.dip2px(50)).config(Bitmap.Config
                           .ALPHA_8).into((CircleImageView) viewHolder.llFav.getChildAt(1));
                    Picasso.with(mActivity).load(mDatas.get(position).zensariaLikeList.get(2).imageUrl)
                           .resize(UIUtil.dip2px(50), UIUtil.dip2px(50)).config(Bitmap.Config
                           .ALPHA_8).into((CircleImageView) viewHolder.llFav.getChildAt(2));
                    Picasso.with(mActivity).load(mDatas.get(position).zensariaLikeList.get(3).imageUrl)
                           .resize(UIUtil.dip2px(50), UIUtil.dip2px(50)).config(Bitmap.Config
                           .ALPHA_8).into((CircleImageView) viewHolder.llFav.getChildAt(3));
                    ((CircleImageView) viewHolder.llFav.getChildAt(4)).setImageResource(R.drawable
                            .zensaria_fav_num);
                    viewHolder.llFav.getChildAt(4).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mActivity, FavUserListActivity.class);
                            intent.putExtra("zensariaId", mDatas.get(position).zensariaId + "");
                            startActivity(intent);
                        }
                    });
                    viewHolder.llFav.getChildAt(0).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mActivity, OtherUserActivity.class);
                            intent.putExtra("name", mDatas.get(position).zensariaLikeList.get(0)
                                    .nickName);
                            startActivity(intent);
                        }
                    });
                    viewHolder.llFav.getChildAt(1).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mActivity, OtherUserActivity.class);
                            intent.putExtra("name", mDatas.get(position).zensariaLikeList.get(1)
                                    .nickName);
                            startActivity(intent);
                        }
                    });
                    viewHolder.llFav.getChildAt(2).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mActivity, OtherUserActivity.class);
                            intent.putExtra("name", mDatas.get(position).zensariaLikeList.get(2)
                                    .nickName);
                            startActivity(intent);
                        }
                    });
                    viewHolder.llFav.getChildAt(3).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mActivity, OtherUserActivity.class);
                            intent.putExtra("name", mDatas.get(position).zensariaLikeList.get(3)
                                    .nickName);
                            startActivity(intent);
                        }
                    });
                    break;
                // Five or more likers: avatars for the first five entries in slots 0 to 4, and the
                // more button in slot 5. Any further likers are reached through the list screen.
                default:
                    viewHolder.llFav.setVisibility(View.VISIBLE);
                    ((CircleImageView) viewHolder.llFav.getChildAt(0)).setVisibility(View.VISIBLE);
                    ((CircleImageView) viewHolder.llFav.getChildAt(1)).setVisibility(View.VISIBLE);
                    ((CircleImageView) viewHolder.llFav.getChildAt(2)).setVisibility(View.VISIBLE);
                    ((CircleImageView) viewHolder.llFav.getChildAt(3)).setVisibility(View.VISIBLE);
                    ((CircleImageView) viewHolder.llFav.getChildAt(4)).setVisibility(View.VISIBLE);
                    ((CircleImageView) viewHolder.llFav.getChildAt(5)).setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(mDatas.get(position).zensariaLikeList.get(0).imageUrl)) {
                        Picasso.with(mActivity).load(R.drawable.zensaria_fav_icon).resize
                                (UIUtil.dip2px(50), UIUtil.dip2px(50)).config(Bitmap.Config
                                .ALPHA_8).into((CircleImageView) viewHolder.llFav
                                .getChildAt(0));
                    } else {
                        Picasso.with(mActivity).load(mDatas.get(position).zensariaLikeList.get(0)
                                .imageUrl).resize(UIUtil.dip2px(50), UIUtil.dip2px(50)).config
                                (Bitmap.Config.ALPHA_8).into((CircleImageView) viewHolder
                                .llFav.getChildAt(0));
                    }
                    Picasso.with(mActivity).load(mDatas.get(position).zensariaLikeList.get(1).imageUrl)
                           .resize(UIUtil.dip2px(50), UIUtil.dip2px(50)).config(Bitmap.Config
                           .ALPHA_8).into((CircleImageView) viewHolder.llFav.getChildAt(1));
                    Picasso.with(mActivity).load(mDatas.get(position).zensariaLikeList.get(2).imageUrl)
                           .resize(UIUtil.dip2px(50), UIUtil.dip2px(50)).config(Bitmap.Config
                           .ALPHA_8).into((CircleImageView) viewHolder.llFav.getChildAt(2));
                    Picasso.with(mActivity).load(mDatas.get(position).zensariaLikeList.get(3).imageUrl)
                           .resize(UIUtil.dip2px(50), UIUtil.dip2px(50)).config(Bitmap.Config
                           .ALPHA_8).into((CircleImageView) viewHolder.llFav.getChildAt(3));
                    Picasso.with(mActivity).load(mDatas.get(position).zensariaLikeList.get(4).imageUrl)
                           .resize(UIUtil.dip2px(50), UIUtil.dip2px(50)).config(Bitmap.Config
                           .ALPHA_8).into((CircleImageView) viewHolder.llFav.getChildAt(4));
                    ((CircleImageView) viewHolder.llFav.getChildAt(5)).setImageResource(R.drawable
                            .zensaria_fav_num);
                    viewHolder.llFav.getChildAt(5).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mActivity, FavUserListActivity.class);
                            intent.putExtra("zensariaId", mDatas.get(position).zensariaId + "");
                            startActivity(intent);
                        }
                    });
                    viewHolder.llFav.getChildAt(0).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mActivity, OtherUserActivity.class);
                            intent.putExtra("name", mDatas.get(position).zensariaLikeList.get(0)
                                    .nickName);
                            startActivity(intent);
                        }
                    });
                    viewHolder.llFav.getChildAt(1).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mActivity, OtherUserActivity.class);
                            intent.putExtra("name", mDatas.get(position).zensariaLikeList.get(1)
                                    .nickName);
                            startActivity(intent);
                        }
                    });
                    viewHolder.llFav.getChildAt(2).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mActivity, OtherUserActivity.class);
                            intent.putExtra("name", mDatas.get(position).zensariaLikeList.get(2)
                                    .nickName);
                            startActivity(intent);
                        }
                    });
                    viewHolder.llFav.getChildAt(3).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mActivity, OtherUserActivity.class);
                            intent.putExtra("name", mDatas.get(position).zensariaLikeList.get(3)
                                    .nickName);
                            startActivity(intent);
                        }
                    });
                    viewHolder.llFav.getChildAt(4).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mActivity, OtherUserActivity.class);
                            intent.putExtra("name", mDatas.get(position).zensariaLikeList.get(4)
                                    .nickName);
                            startActivity(intent);
                        }
                    });
                    break;
            }
        }

        /**
         * Holds views from all three row layouts. Each type fills only the fields its layout has,
         * and the rest stay null. For example, a track holder has no hs, vp or iVs.
         */
        final class LSViewHolder {
            RelativeLayout rlMsg;
            CircleImageView ivIcon;
            ImageView ivAddV;
            TextView tvName;
            TextView tvTime;
            TextView tvContent;
            TextView tvDelete;
            LinearLayout llShare;
            LinearLayout llForward;
            TextView tvShare;
            TextView tvFroNickName;
            TextView tvFroMsg;

            /**
             * Picture-row fields: the strip, the square pager, the thumbnail container and its
             * selection marker.
             */
            ScrollListenerHS hs;
            HorizontalViewPager vp;
            LinearLayout thumb;
            ImageView iv0;
            ImageView iv1;
            ImageView iv2;
            ImageView iv3;
            ImageView iv4;
            ImageView iv5;
            ImageView iv6;
            ImageView iv7;
            ImageView iv8;
            ImageView ivThumbSel;

            /**
             * The nine thumbnail views, in slot order, that initThumb2 fills.
             */
            List<ImageView> iVs;

            /**
             * Track-row fields: the clickable track area, its map image and its HTML summary text.
             */
            public RelativeLayout rlTrack;
            ImageView ivTrack;
            TextView tvTrack;

            /**
             * Fields shared by every row type: the comment count, the like toggle, the count icon
             * and text, and the liker avatar row llFav.
             */
            LinearLayout llComment;
            TextView tvComment;
            LinearLayout llFavorite;
            ImageView ivFavNum;
            ImageView ivIsFav;
            TextView tvFavNum;
            LinearLayout llFav;
        }

        /**
         * Builds an HTML summary from distance in metres and duration in seconds, both given as
         * numeric strings. A non-numeric value makes the parse calls throw NumberFormatException.
         * For example, "5000" and "3725" give 5.0 km, the pace from TrackDataUtil, and 1 h 2 min 5
         * s.
         */
        private String getTrackH5(String distance, String duration) {
            // Float division prints one decimal place or more. For example, 5000 / 1000 is 5.0,
            // and 4321 / 1000 is 4.321.
            String km = "<font color='#00b0df' >" + Float.parseFloat(distance) / 1000 + "</font>公里," ;
            // The pace comes from TrackDataUtil.showSpeed, given the seconds and the kilometres as
            // a double. A <br/> after it puts the time on a second line.
            String speed = "配速<font color='#00b0df' >" + TrackDataUtil.showSpeed(null,
                    Integer.parseInt(duration), Double.parseDouble(distance) / 1000,
                    mActivity) + "</font><br/>";
            // Whole hours from seconds. For example, 3725 / 3600 = 1.
            String h = "用时<font color='#00b0df' >" + (Integer.parseInt(duration) / 3600) +
                    "</font>小时";
            // Minutes left after the hours are removed. For example, 3725 % 3600 = 125, and 125 /
            // 60 = 2.
            String m = "<font color='#00b0df' >" + (Integer.parseInt(duration) % 3600 / 60) +
                    "</font>分钟";
            // Seconds left after the minutes. For example, 3725 % 60 = 5.
            String s = "<font color='#00b0df' >" + (Integer.parseInt(duration) % 60) +
                    "</font>秒";
            return "跑了" + km + speed + h + m + s;
        }
    }

    /**
     * Rounds a strip scroll offset down to the start of its thumbnail slot. For example, curX 130
     * with mPicW 60 gives p = 2 and returns 120. Offsets from 0 to 59 snap to 0. This divides by
     * mPicW, which initThumb2 sets before any strip can scroll.
     */
    protected int calThumbP(int curX) {
        int p = curX / mPicW;
        return p * mPicW;
    }

    /**
     * Pager adapter over the images of one feed item, chosen by list position when it is created.
     * One instance is made per bind, so pos always matches the row it was set on.
     */
    class MyVPAdapter extends PagerAdapter {

        private int pos;

        public MyVPAdapter(int position) {
            pos = position;
        }

        @Override
        public int getCount() {
            // The page count is the item's image count, read live from mDatas. An item with no
            // images gives an empty pager.
            return mDatas.get(pos).imgList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page object is the inflated view itself, as instantiateItem returns it. So a
            // page matches only its own view.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem added, once the pager drops that page.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Inflates a full-width image page, loads the picture with a square crop, and opens
            // BigImgAc on tap.
            View view = View.inflate(mActivity, R.layout.item_zensaria_vp, null);
            ImageView ivPic = (ImageView) view.findViewById(R.id.iv_big_pic);

            // Asks for a variant sized mWinWidth on both sides through the appended query. It
            // decodes as RGB_565 and crops to a square with CropSquareTransformation.
            Picasso.with(mActivity).load(mDatas.get(pos).imgList.get(position).imageUrl +
                    "?imageView2/1/w/" + MyApplication.mWinWidth + "/h/" + MyApplication
                    .mWinWidth + "/interlace/1").config(Bitmap.Config.RGB_565)
                   .transform(new CropSquareTransformation()).into(ivPic);

            // Passes every image address of the item, plus the index of the tapped page as
            // pic_position, so the big-image screen can page through the whole set.
            ivPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, BigImgAc.class);
                    intent.putExtra("pic_position", position);
                    ArrayList<String> data = new ArrayList<String>();
                    ArrayList<String> extra = new ArrayList<String>();
                    for (int i = 0; i < mDatas.get(pos).imgList.size(); i++) {
                        data.add(mDatas.get(pos).imgList.get(i).imageUrl);
                        // Builds one string per image in the form id_likes_comments. For example,
                        // zensariaId 42 with 7 likes and 3 comments gives "42_7_3", repeated for
                        // each image.
                        extra.add(mDatas.get(pos).zensariaId + "_" + mDatas.get(pos).likeCount +
                                "_" + mDatas.get(pos).commentCount);
                    }
                    intent.putExtra("img", data);
                    intent.putExtra("extra", extra);
                    mActivity.startActivity(intent);
                }
            });

            // The page must be added to the container before it is returned, or the pager would
            // track a view that is never shown.
            container.addView(view);
            return view;
        }
    }

    /**
     * Given to each thumbnail strip through setHandler; handleMessage takes no action on any
     * message.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    /**
     * Fills the nine thumbnail slots for the item at pos. The first length slots show images and
     * select the matching pager page when tapped; the rest are GONE. It also sets mPicW, which the
     * strip padding, snapping and page-change code read right after this call.
     */
    public void initThumb2(final List<ImageView> mIvs, int length, final HorizontalViewPager vp,
                           final int pos) {
        // mPicW is shared by every row and rewritten on each picture bind. Every bind computes it
        // from the same dimension resource.
        mPicW = UIUtil.dip2px(getResources().getDimensionPixelSize(R.dimen.zensaria_thumb_pic_size));
        // Nine is the size of iVs. A post with more than nine images still gets one pager page per
        // image, but only the first nine get thumbnails.
        final int count = 9;
        for (int i = 0; i < count; i++) {
            if (i < length) {
                mIvs.get(i).setVisibility(View.VISIBLE);
                // Each thumbnail gets an image query with width and height 150 appended, and is
                // resized to mPicW by mPicW pixels.
                Picasso.with(mContext).load(mDatas.get(pos).imgList.get(i).imageUrl
                        + "?imageView2/1/w/150/h/150/interlace/1").config(Bitmap.Config.ALPHA_8).resize(mPicW, mPicW)
                       .into(mIvs.get(i));
                // Copies the loop index into a final local, so each click listener keeps its own
                // page index.
                final int position = i;
                mIvs.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        vp.setCurrentItem(position);
                    }
                });
            } else {
                // Slots beyond the image count are GONE, so the strip's scroll width covers only
                // real thumbnails and calThumbP can't snap past the last one.
                mIvs.get(i).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Temporary like count shared by every row's bind and like callbacks. Each use sets it before
     * reading it.
     */
    private int mFavNum = 0;
    // 当前的用户是否点赞
    private boolean mIsFav = false;

    /**
     * Receives share outcomes from all three platform buttons. Each outcome shows a short toast:
     * cancelled, failed or succeeded.
     */
    class ShareListener implements UMShareListener {

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(mActivity, " 分享取消了", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(mActivity, " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(mActivity, " 分享成功啦", Toast.LENGTH_SHORT).show();
        }
    }
}
