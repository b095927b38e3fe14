/*
 * Shows the add-friend screen: a list of recommended users fetched from the server, plus entries
 * for search, contacts, and inviting through WeChat or Weibo. initView binds the views and click
 * handlers, then initData creates the shared list mDatas and its adapter before requesting
 * recommendations. The response callback replaces the contents of mDatas and refreshes the
 * adapter. Each row lets the user toggle following, open that user's profile for a result, or view
 * up to three photos full screen. The profile screen reports back through onActivityResult with
 * the row position and the new friend state, which is written into mDatas so the row redraws.
 */
package com.zensaria.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.zensaria.R;
import com.zensaria.util.URLConstant;
import com.zensaria.application.MyApplication;
import com.zensaria.base.BaseTitleActivity;
import com.zensaria.bean.RecommendPersonBean;
import com.zensaria.bean.ShareBean;
import com.zensaria.util.CacheUtils;
import com.zensaria.util.NetUtil;
import com.zensaria.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class AddFriendActivity extends BaseTitleActivity {


    private FrameLayout mFlSearch;
    private ListView mLvRecommend;
    /**
     * Backing list for MyAdapter and for the row click handlers. Those handlers look entries up by
     * position at click time, not at bind time.
     */
    private List<RecommendPersonBean.TList> mDatas;
    private MyAdapter mAdapter;
    private ShareListener mShareListener;
    private LinearLayout mLlContact;
    private LinearLayout mLlWeChat;
    private LinearLayout mLlWeibo;
    /**
     * Request code for the profile screen opened from a row avatar; onActivityResult acts only on
     * results carrying it.
     */
    private final int REQUESTCODE = 113;
    private List<Boolean> mIsAtten = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend);
        initView();
        initData();


    }


    private void initData() {

        mShareListener = new ShareListener();

        // mDatas and the adapter must exist before the request is sent, because the response
        // callback fills mDatas and notifies mAdapter.
        mDatas = new ArrayList<>();
        mAdapter = new MyAdapter();
        mLvRecommend.setAdapter(mAdapter);

        // The cached token is sent as userCode, or an empty string when none is stored.
        // validateCode is 1 in every request this screen builds.
        String mUrl = URLConstant.RECOMMENDPERSON + "?userCode=" + CacheUtils.getString(mContext, "token", "") + "&validateCode=1";
        getRecommendPerson(mUrl);
    }


    public void getRecommendPerson(String url) {

        NetUtil.getNetData(mContext, null, url, new NetUtil.NetCallBack() {
            @Override
            public void onResponse(String json) {
                // The body is parsed with Gson, and the list is replaced and redrawn only when
                // meta.success is true. A failed call or an unsuccessful meta leaves the previous
                // rows on screen.
                RecommendPersonBean personBean = new Gson().fromJson(json, RecommendPersonBean.class);
                if (personBean != null) {
                    if (personBean.meta.success) {
                        mDatas.clear();
                        mDatas.addAll(personBean.tList);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e) {

            }
        });
    }


    private void initView() {
        initTitle();
        mLvRecommend = (ListView) findViewById(R.id.lv_recomend);
        mLlContact = (LinearLayout) findViewById(R.id.ll_contact);
        mLlWeChat = (LinearLayout) findViewById(R.id.ll_wechat);
        mLlWeibo = (LinearLayout) findViewById(R.id.ll_weibo);
        mFlSearch = (FrameLayout) findViewById(R.id.fl_search);

        mLlWeChat.setOnClickListener(this);
        mLlWeibo.setOnClickListener(this);
        mLlContact.setOnClickListener(this);
        mFlSearch.setOnClickListener(this);

    }

    private void initTitle() {
        mRlTitle = (RelativeLayout) findViewById(R.id.title);

        mIvTitleLeft = (ImageView) findViewById(R.id.title_left);
        mIvTitleLeft.setImageResource(R.drawable.arrow_left);
        mIvTitleLeft.setPadding(0,0,0, MyApplication.sTitleBPadding);
        mTvTitleCenter = (TextView) findViewById(R.id.title_center);
        mTvTitleCenter.setText("添加好友");
        mIvTitleRight = (ImageView) findViewById(R.id.title_right);
        //隐藏后占用的空间就会让给View
        mIvTitleRight.setVisibility(View.GONE);

        // Same title layout as the about screen: height sTitleHeight with half of it as top
        // padding. This keeps the bar's content clear of the status bar that the translucent
        // window flags let the window draw under.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, MyApplication.sTitleHeight);
        mRlTitle.setLayoutParams(layoutParams);
        mRlTitle.setPadding(0, MyApplication.sTitleHeight / 2, 0, 0);

        //透明状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        //透明导航栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        mIvTitleLeft.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class handler runs before this switch sees the view id.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.fl_search:
                startActivity(new Intent(this, SearchActivity.class));
                break;
            case R.id.ll_contact:

                startActivity(new Intent(this, ContactActivity.class));
                break;
            case R.id.ll_wechat:
                shareDia(0);
                break;
            case R.id.ll_weibo:
                shareDia(1);
                break;
            case R.id.title_left:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Fetches a share link for the current user first, and sharing starts only if the server
     * answers with meta.success. Type 0 targets SHARE_MEDIA.WEIXIN with a title, text, the link
     * and the app icon. Any other type targets SHARE_MEDIA.SINA with text, the link and the icon.
     * mShareListener reports the outcome as a toast.
     */
    private void shareDia(final int type) {
        String url = URLConstant.SHAREPERSONINDEX + "?userCode=" + CacheUtils.getString(mContext, "token", "") + "&validateCode=1";
        NetUtil.getNetData(mContext, null, url, new NetUtil.NetCallBack() {

            @Override
            public void onResponse(String response) {
                ShareBean shareBean = new Gson().fromJson(response, ShareBean.class);
                if (shareBean != null) {
                    if (shareBean.meta.success) {
                        if (type == 0) {
                            new ShareAction(AddFriendActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                                    .withTitle(getString(R.string.share_download_title))
                                    .withText(getString(R.string.share_download_title))
                                    .withTargetUrl(shareBean.data.url)
                                    .withMedia(new UMImage(AddFriendActivity.this, BitmapFactory.decodeResource(
                                            getResources(),
                                            R.drawable.zensaria_app)))
                                    .setListenerList(mShareListener)
                                    .share();
                        } else {
                            new ShareAction(AddFriendActivity.this).setPlatform(SHARE_MEDIA.SINA)
                                    .withText(getString(R.string.share_download_title))
                                    .withTargetUrl(shareBean.data.url)
                                    .withMedia(new UMImage(AddFriendActivity.this, BitmapFactory.decodeResource(
                                            getResources(), R.drawable.zensaria_app)))
                                    .setCallback(mShareListener)
                                    .share();
                        }
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only REQUESTCODE results are used, and only when the intent carries a pos other than -1
        // and a non-empty isFriend. For example, pos 2 with isFriend "1" sets entry 2 to followed,
        // and the redraw shows its followed icon.
        switch (requestCode) {
            case REQUESTCODE:
                if (data != null){
                    int pos = data.getIntExtra("pos",-1);
                    if (-1 !=pos){
                        if (!TextUtils.isEmpty(data.getStringExtra("isFriend"))){
                            mDatas.get(pos).isFriend = data.getStringExtra("isFriend");
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * getView binds each row and installs fresh click handlers on every call. Because of this, a
     * recycled view always acts on the position it currently shows.
     */
    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row view is inflated only when no recycled view is offered. Its child views
            // are cached in the tag so later rebinds skip the lookups.
            ViewHolder vh = null;
            if (null == convertView) {
                convertView = View.inflate(mContext, R.layout.item_recommend_friend, null);
                vh = new ViewHolder();
                vh.civIcon = (CircleImageView) convertView.findViewById(R.id.iv_icon);
                vh.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                vh.ivAttend = (ImageView) convertView.findViewById(R.id.iv_attention);
                vh.iv1 = (ImageView) convertView.findViewById(R.id.iv_1);
                vh.iv2 = (ImageView) convertView.findViewById(R.id.iv_2);
                vh.iv3 = (ImageView) convertView.findViewById(R.id.iv_3);
                vh.ivAddV = (ImageView) convertView.findViewById(R.id.iv_addv);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            vh.tvName.setText(mDatas.get(position).nickName);

            // Picasso loads the avatar into the circular view asynchronously.
            Picasso.with(mContext).load(mDatas.get(position).imageUrl).into(vh.civIcon);

            // userLevel 0 hides the badge image and 1 shows it.
            if (0 == mDatas.get(position).userLevel) {
                vh.ivAddV.setVisibility(View.GONE);
            } else if (1 == mDatas.get(position).userLevel) {
                vh.ivAddV.setVisibility(View.VISIBLE);
            }

            // Photo slots past the number of images are cleared first. With two images, only iv3
            // has its pending Picasso request cancelled and its drawable removed, so a recycled
            // row neither keeps nor later receives an earlier row's picture. The first three URLs
            // are then loaded into iv1 to iv3, and any further images are not shown.
            ImageView[] imgViews = {vh.iv1, vh.iv2, vh.iv3};
            for (int i = mDatas.get(position).imgList.size(); i < imgViews.length; i++) {
                Picasso.with(mContext).cancelRequest(imgViews[i]);
                imgViews[i].setImageDrawable(null);
            }
            for (int i = 0; i < mDatas.get(position).imgList.size(); i++) {
                if (i == 0) {
                    Picasso.with(mContext).load(mDatas.get(position).imgList.get(i).imageUrl).into(vh.iv1);
                } else if (1 == i) {
                    Picasso.with(mContext).load(mDatas.get(position).imgList.get(i).imageUrl).into(vh.iv2);
                } else if (2 == i) {
                    Picasso.with(mContext).load(mDatas.get(position).imgList.get(i).imageUrl).into(vh.iv3);
                }
            }

            // isFriend "1" shows the followed icon and "2" the follow icon, and any other value
            // hides the button. The button is made visible first because a recycled row may have
            // hidden it.
            vh.ivAttend.setVisibility(View.VISIBLE);
            if (TextUtils.equals("1",mDatas.get(position).isFriend)) {
                vh.ivAttend.setImageResource(R.drawable.attentioned);
            }else if (TextUtils.equals("2",mDatas.get(position).isFriend)){
                vh.ivAttend.setImageResource(R.drawable.attention);
            }else {
                vh.ivAttend.setVisibility(View.GONE);
            }
            // Final copy of the holder so the network callbacks below can change this row's icon.
            final ViewHolder viewH = vh;
            vh.ivAttend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap toggles the relation based on the current state. For "1" it calls
                    // DELFRIEND, and on any response sets the entry to "2" with the follow icon.
                    // For "2" it calls ADDATTENTION and sets "1" with the followed icon. The
                    // nickname is URL-encoded for the query string. The icon is changed on the
                    // captured holder directly, without notifying the adapter, and an error leaves
                    // the state as it was.
                    if (TextUtils.equals("1",mDatas.get(position).isFriend)){
                        String url = URLConstant.DELFRIEND + "?userCode=" + CacheUtils.getString(mContext, "token", "") + "&friendNickName=" + Uri.encode(mDatas.get(position).nickName) + "&validateCode=1";

                        NetUtil.getNetData(mContext, null, url, new NetUtil.NetCallBack() {
                            @Override
                            public void onResponse(String json) {

                                mDatas.get(position).isFriend = "2";
                                viewH.ivAttend.setImageResource(R.drawable.attention);
                            }

                            @Override
                            public void onError(Call call, Exception e) {

                            }
                        });
                    }else if (TextUtils.equals("2",mDatas.get(position).isFriend)) {
                        String url = URLConstant.ADDATTENTION + "?userCode=" + CacheUtils.getString(mContext, "token", "") + "&friendNickName=" + Uri.encode(mDatas.get(position).nickName) + "&validateCode=1";

                        NetUtil.getNetData(mContext, null, url, new NetUtil.NetCallBack() {
                            @Override
                            public void onResponse(String json) {

                                mDatas.get(position).isFriend = "1";
                                viewH.ivAttend.setImageResource(R.drawable.attentioned);
                            }

                            @Override
                            public void onError(Call call, Exception e) {

                            }
                        });
                    }

                }
            });

            // Opens the profile with the nickname and row position. The position comes back in
            // onActivityResult so the matching entry can be updated.
            vh.civIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(mContext, OtherUserActivity.class);
                    intent.putExtra("name", mDatas.get(position).nickName);
                    intent.putExtra("pos",position);
                    startActivityForResult(intent,REQUESTCODE);
                }
            });

            // A photo tap opens BigImgAc with this row's full URL list and the tapped slot as
            // pic_position: 0 for iv1, 1 for iv2, 2 for iv3.
            vh.iv1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent iconIntent = new Intent(AddFriendActivity.this, BigImgAc.class);
                    int pic_poision_int = 0;
                    iconIntent.putExtra("pic_position", pic_poision_int);
                    ArrayList<String> data = new ArrayList<String>();
                    for (int i = 0; i < mDatas.get(position).imgList.size(); i++) {
                        data.add(mDatas.get(position).imgList.get(i).imageUrl);
                    }
                    iconIntent.putExtra("img", data);
                    startActivity(iconIntent);

                }
            });

            // Same as iv1, but the viewer starts at index 1.
            vh.iv2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent iconIntent = new Intent(AddFriendActivity.this, BigImgAc.class);
                    int pic_poision_int = 1;
                    iconIntent.putExtra("pic_position", pic_poision_int);
                    ArrayList<String> data = new ArrayList<String>();
                    for (int i = 0; i < mDatas.get(position).imgList.size(); i++) {
                        data.add(mDatas.get(position).imgList.get(i).imageUrl);
                    }
                    iconIntent.putExtra("img", data);
                    startActivity(iconIntent);

                }
            });

            // Same as iv1, but the viewer starts at index 2.
            vh.iv3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent iconIntent = new Intent(AddFriendActivity.this, BigImgAc.class);
                    int pic_poision_int = 2;
                    iconIntent.putExtra("pic_position", pic_poision_int);
                    ArrayList<String> data = new ArrayList<String>();
                    for (int i = 0; i < mDatas.get(position).imgList.size(); i++) {
                        data.add(mDatas.get(position).imgList.get(i).imageUrl);
                    }
                    iconIntent.putExtra("img", data);
                    startActivity(iconIntent);

                }
            });
            return convertView;
        }
    }

    /**
     * Caches one row's child views so getView can rebind them without searching the layout again.
     */
    class ViewHolder {
        public CircleImageView civIcon;
        public ImageView ivAddV;
        public TextView tvName;
        public ImageView iv1;
        public ImageView iv2;
        public ImageView iv3;
        public ImageView ivAttend;
    }

    /**
     * Reports each share outcome as a short toast: success, failure or cancel.
     */
    class ShareListener implements UMShareListener {

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(AddFriendActivity.this, " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(AddFriendActivity.this, " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(AddFriendActivity.this, " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    }
}
