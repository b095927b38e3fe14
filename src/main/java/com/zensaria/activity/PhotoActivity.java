/*
 * Shows the current user's photo album as a three-column grid loaded from the server with the
 * cached token and nickname. One shared list, mDatas, feeds the adapter. The fetch refills it in
 * place, and a tap copies every entry's URL and counts into an intent for BigImgAc. A long press
 * asks for confirmation, deletes the photo on the server, then removes it from the list. initView
 * must run before the adapter is built, because it creates mDatas and finds the grid.
 */
package com.zensaria.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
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
import com.zensaria.bean.PhotosBean;
import com.zensaria.bean.RespondBean;
import com.zensaria.util.CacheUtils;
import com.zensaria.util.NetUtil;
import com.zensaria.util.ToastUtil;
import com.zensaria.view.CustomDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class PhotoActivity extends BaseTitleActivity {
    private GridView mGvPhoto;
    /**
     * Created once in initData and never reassigned. The adapter keeps this instance, so every
     * update changes its contents in place and then calls notifyDataSetChanged.
     */
    private List<PhotosBean.TList> mDatas;
    private MyBaseAdapter<PhotosBean.TList> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        initView();

        mAdapter = new MyBaseAdapter<PhotosBean.TList>(mContext, mDatas, R.layout.item_grid_image) {
            @Override
            public void convert(ComViewHolder helper, PhotosBean.TList item) {
                // The server is asked for a square one third of the screen width, e.g. 1080 gives
                // 360 by 360. Picasso then resizes it to ouser_photo_size and decodes it as
                // RGB_565, two bytes per pixel, to cut memory per cell.
                Picasso.with(mContext)
                        .load(item.imageUrl + "?imageView2/1/w/" + MyApplication.mWinWidth / 3
                                + "/h/" + MyApplication.mWinWidth / 3 + "/interlace/1")
                        .resize(getResources().getDimensionPixelSize(R.dimen.ouser_photo_size),
                                getResources().getDimensionPixelSize(R.dimen.ouser_photo_size))
                        .config(Bitmap.Config.RGB_565)
                        .into((ImageView) helper.getView(R.id.iv_pic));
            }
        };
        mGvPhoto.setAdapter(mAdapter);
        mGvPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, BigImgAc.class);
                intent.putExtra("pic_position", position);
                // img and extra are filled in the same loop, so index i of each refers to the same
                // photo. Each extra is zensariaId_likeCount_commentCount, e.g. 12_3_5, and
                // pic_position picks the image shown first.
                ArrayList<String> img = new ArrayList<>();
                ArrayList<String> extra = new ArrayList<>();
                for (int i = 0; i < mDatas.size(); i++) {
                    img.add(mDatas.get(i).imageUrl);
                    extra.add(mDatas.get(i).zensariaId + "" + "_" + mDatas.get(i).likeCount +
                            "_" + mDatas.get(i).commentCount);
                }
                intent.putExtra("img", img);
                intent.putExtra("extra", extra);
                mContext.startActivity(intent);
            }
        });
        mGvPhoto.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                beSureDel(mDatas.get(position).zensariaCode, mDatas.get(position).imageId + "", position);
                // Returning true consumes the long press, so the item click listener does not also
                // open the photo.
                return true;
            }
        });
    }

    /**
     * Only shows the confirmation; nothing is sent unless the positive button is pressed, which
     * dismisses the dialog before starting the request.
     */
    private void beSureDel(final String zensariaCode, final String imageId, int position) {
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitle(R.string.prompt);
        builder.setMessage("删除后该照片也将从对应的wolfy动态中删除,且无法恢复，确定删除吗？");
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                delPhoto(zensariaCode, imageId, position);
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void delPhoto(String zensariaCode, final String imageId, final int position) {
        String url = URLConstant.DELIMAGE + "?userCode=" + CacheUtils.getString(mContext, "token", "") +
                "&zensariaCode=" + zensariaCode + "&imageId=" + imageId + "&actionCode=1";
        NetUtil.getNetData(mContext, null, url, new NetUtil.NetCallBack() {
            @Override
            public void onResponse(String response) {
                RespondBean repondBean = new Gson().fromJson(response, RespondBean.class);
                // On a null response or a false success flag, the list is untouched and a toast
                // reports the failure.
                if (repondBean != null && repondBean.meta.success) {
                    // The photo is found again by imageId rather than by position, so the right
                    // entry goes even if the list was refilled since the dialog opened. Only the
                    // first match is removed, and with no match the list stays as is.
                    for (int i = 0; i < mDatas.size(); i++) {
                        if (imageId.equals(mDatas.get(i).imageId + "")) {
                            mDatas.remove(i);
                            break;
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showShortToast(mContext, "删除照片失败");
                }
            }

            @Override
            public void onError(Call call, Exception e) {

            }
        });
    }

    private void initView() {
        initTitle();
        mGvPhoto = (GridView) findViewById(R.id.gv_photo);
        // Three columns match the one-third-of-screen-width size requested for each image in the
        // adapter.
        mGvPhoto.setNumColumns(3);
        initData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
        }
    }

    private void getPhotos() {
        // The nickname is URI-encoded so spaces or non-ASCII characters survive in the query; the
        // token defaults to an empty string when absent.
        String url = URLConstant.PERSONIMAGE + "?userCode="
                + CacheUtils.getString(mContext, "token", "") + "&nickName=" +
                Uri.encode(CacheUtils.getString(mContext, "nickName", "")) + "&actionCode=1";
        NetUtil.getNetData(mContext, null, url, new NetUtil.NetCallBack() {
            @Override
            public void onResponse(String response) {
                PhotosBean photosBean = new Gson().fromJson(response, PhotosBean.class);
                if (photosBean != null && photosBean.meta.success) {
                    // Cleared and refilled rather than replaced, so the adapter, which holds this
                    // same list, sees the new photos. A failed response keeps the current ones.
                    mDatas.clear();
                    mDatas.addAll(photosBean.tList);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Call call, Exception e) {

            }
        });
    }

    private void initData() {
        // Must be assigned before getPhotos runs and before onCreate builds the adapter, since
        // both use this list.
        mDatas = new ArrayList<>();
        getPhotos();
    }

    /**
     * title初始化
     */
    private void initTitle() {
        mRlTitle = (RelativeLayout) findViewById(R.id.title);
        mIvTitleLeft = (ImageView) findViewById(R.id.title_left);
        mIvTitleLeft.setImageResource(R.drawable.arrow_left);
        mIvTitleLeft.setPadding(10, 0, 0, 10);
        mTvTitleCenter = (TextView) findViewById(R.id.title_center);
        mTvTitleCenter.setText("我的相册");
        mIvTitleRight = (ImageView) findViewById(R.id.title_right);
        mIvTitleRight.setVisibility(View.GONE);
        RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                MyApplication.sTitleHeight);
        mRlTitle.setLayoutParams(l);
        // As on the other screens, half the title height is top padding, e.g. 100 gives 50 pixels
        // under the translucent status bar.
        mRlTitle.setPadding(0, MyApplication.sTitleHeight / 2, 0, 0);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        mIvTitleLeft.setOnClickListener(this);
    }
}
