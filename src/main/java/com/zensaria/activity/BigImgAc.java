/*
 * Shows a swipeable pager of zoomable images loaded from URLs passed in the launch extras,
 * starting at the page the caller chose. An optional parallel list of underscore-joined strings
 * gives each page's post id, like count and comment count. Selecting a page updates the counter
 * and count labels and records mCurPos, which the save and open-post actions both read. Saving
 * writes the current page's rendering as a JPEG to external storage and registers it with the
 * gallery. Tapping either count fetches that post and opens its detail screen, and any pause
 * closes this screen.
 */
package com.zensaria.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.zensaria.R;
import com.zensaria.util.URLConstant;
import com.zensaria.bean.OneZensariaBean;
import com.zensaria.util.CacheUtils;
import com.zensaria.util.NetUtil;
import com.zensaria.util.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import zoom.PhotoView;

public class BigImgAc extends Activity implements ViewPager.OnPageChangeListener {
	private ViewPager vp_fangda;
	private TextView tv_fangda;
	private List<ImageView> imageViewList;
	private TextView mTvSave;
	private Context mContext;
	private TextView mTvFav;
	private TextView mTvComment;
	/**
	 * mZensariaIds, mFavNum and mCommentNum are filled in parallel from mZensariaExtra and indexed
	 * by page, so when not empty they need one entry per image.
	 */
	private List<String> mZensariaIds;
	private List<String> mZensariaExtra;
	/**
	 * Index of the page shown, set in onPageSelected.
	 */
	private int mCurPos;
	private List<String> mFavNum;
	private List<String> mCommentNum;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_bigac);
		mContext = this;
		initView();
		initData();
	}

	private void initView() {
		vp_fangda = (ViewPager) findViewById(R.id.vp_fangda);
		tv_fangda = (TextView) findViewById(R.id.tv_fangda);
		mTvSave = (TextView) findViewById(R.id.tv_save);
		mTvSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Saves what the view currently draws, at its present zoom and size, rather than
				// the downloaded file. The drawing cache is switched off again once the bitmap has
				// been saved.
				imageViewList.get(mCurPos).setDrawingCacheEnabled(true);
				Bitmap bitmap = Bitmap.createBitmap(imageViewList.get(mCurPos).getDrawingCache());
				saveImageToGallery(BigImgAc.this, bitmap);
				imageViewList.get(mCurPos).setDrawingCacheEnabled(false);
			}
		});
		
		mTvFav = (TextView) findViewById(R.id.tv_tfav);
		mTvComment = (TextView) findViewById(R.id.tv_tcomment);
		// Both counts open the post of the page shown.
		View.OnClickListener openPost = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without the extra list there are no post ids, so taps do nothing.
				if(0!=mZensariaIds.size()){
					getOneZensaria(mZensariaIds.get(mCurPos));
				}
			}
		};
		mTvFav.setOnClickListener(openPost);
		mTvComment.setOnClickListener(openPost);
	}

	private void getOneZensaria(final String zensariaId) {
		// The cached token is sent as userCode alongside the post id.
		String url = URLConstant.ONEWOLFY + "?zensariaId="+zensariaId+"&userCode="+CacheUtils.getString(mContext, "token", "");
		NetUtil.getNetData(mContext, null, url, new NetUtil.NetCallBack() {

			@Override
			public void onResponse(String result) {
				OneZensariaBean onewolfy = new Gson().fromJson(result, OneZensariaBean.class);
				// Nothing opens on a failed response or in onError.
				if(onewolfy!=null&&onewolfy.meta.success){
					Intent  zensariaDetail = new Intent(mContext, ZensariaDetailsActivity.class);
					zensariaDetail.putExtra("userLevel", onewolfy.entity.userLevel);
					// An isLike of 0 means not liked, and any other value counts as liked.
					if(0==onewolfy.entity.isLike){
						zensariaDetail.putExtra("isFav", false);
					}else{
						zensariaDetail.putExtra("isFav", true);
					}
					Bundle bundle = new Bundle();
					bundle.putSerializable("likeList", (Serializable) onewolfy.entity.zensariaLikeList);
					zensariaDetail.putExtras(bundle);
					zensariaDetail.putExtra("zensariaId", zensariaId);
					zensariaDetail.putExtra("zensariaType", "3");
					zensariaDetail.putExtra("nickName", onewolfy.entity.userNickName);
					zensariaDetail.putExtra("time", onewolfy.entity.timeStamp);
					zensariaDetail.putExtra("iconUrl",onewolfy.entity.imageUrl);
					zensariaDetail.putExtra("signture",onewolfy.entity.content);
					zensariaDetail.putExtra("imgList", (Serializable) onewolfy.entity.imgList);
					// Status 3 marks a track post, which carries distance and duration as strings.
					// Status 2 marks a forwarded post with the sharer's name and comment, and any
					// other status is neither.
					if(3== onewolfy.entity.status){
						zensariaDetail.putExtra("track", true);
						zensariaDetail.putExtra("distance", onewolfy.entity.distance+"");
						zensariaDetail.putExtra("duration", onewolfy.entity.duration+"");
					}else{
						zensariaDetail.putExtra("track", false);
						if(2==onewolfy.entity.status){
							zensariaDetail.putExtra("forword", true);
							zensariaDetail.putExtra("fName", onewolfy.entity.shareNickName);
							zensariaDetail.putExtra("fMsg", onewolfy.entity.shareComment);
						}else{
							zensariaDetail.putExtra("forword", false);
						}
					}
					startActivity(zensariaDetail);
				}
			}
			
			@Override
			public void onError(Call call, Exception ex) {
				
			}
		});
		
	}
	
	/**
	 * Saves under a "Zensaria" folder in external storage, named by current milliseconds. mkdir
	 * creates one level only. Write errors are logged and stop the later steps.
	 */
	public void saveImageToGallery(Context context, Bitmap bmp) {
		// 首先保存图片
		File appDir = new File(Environment.getExternalStorageDirectory(), "Zensaria");
		// The result is ignored. If the folder cannot be made, opening the stream fails, and the
		// method returns after logging.
		if (!appDir.exists()) {
			appDir.mkdir();
		}
		String fileName = System.currentTimeMillis() + ".jpg";
		File file = new File(appDir, fileName);

		try {
			FileOutputStream fos = new FileOutputStream(file);
			// Quality 100 gives the largest and least lossy JPEG.
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		// 其次把文件插入到系统图库
		try {
			// A failure to register the file with the media store is only logged, and the scan
			// broadcast and success toast still follow.
			MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// 最后通知图库更新
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
		ToastUtil.showShortToast(BigImgAc.this, R.string.save_pic_success);
	}

	private void initData() {
		mZensariaIds = new ArrayList<String>();
		mFavNum = new ArrayList<String>();
		mCommentNum = new ArrayList<String>();
		Bundle bundle = getIntent().getExtras();
		// 位置
		int pos = bundle.getInt("pic_position");
		@SuppressWarnings("unchecked")
		ArrayList<String> img_urls = (ArrayList<String>) bundle.getSerializable("img");
		// Each entry has the form id_likes_comments, so "42_7_3" gives post 42 with 7 likes and 3
		// comments. Every entry needs at least three parts.
		mZensariaExtra = (ArrayList<String>) bundle.getSerializable("extra");
		if (null != mZensariaExtra) {
			for (int i = 0; i < mZensariaExtra.size(); i++) {
			 String[] arr = mZensariaExtra.get(i).split("_");
				mZensariaIds.add(arr[0]);
				mFavNum.add(arr[1]);
				mCommentNum.add(arr[2]);
			}
		}
		// 拿到数据,初始化数据集合
		imageViewList = new ArrayList<ImageView>();
		// The img extra must be present. Each URL gets its own PhotoView, built up front and kept
		// for the life of the screen.
		for (int i = 0; i < img_urls.size(); i++) {
			PhotoView imageView = new PhotoView(this);
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			imageView.setLayoutParams(layoutParams);
			// The memory cache is neither read nor written for these images, and a failed load
			// shows the app drawable.
			Picasso.with(this).load(img_urls.get(i)).error(R.drawable.zensaria_app)
					.memoryPolicy(MemoryPolicy.NO_CACHE,MemoryPolicy.NO_STORE).into(imageView);
			imageViewList.add(imageView);
		}

		// 初始化指示器状态
		tv_fangda.setText("1/" + imageViewList.size());

		// 绑定适配器
		MyPagerAdapter mAdapter = new MyPagerAdapter();
		vp_fangda.setAdapter(mAdapter);
		vp_fangda.setOnPageChangeListener(this);

		// 将用户点击的作为当前的条目显示出来
		vp_fangda.setCurrentItem(pos);
		// Page 0 is already current, so the jump above selects nothing for it.
		onPageSelected(pos);

	}

	/**
	 * Pages are the prebuilt views themselves, so each page's key object is its own view, and
	 * adding or removing a page just moves that view into or out of the pager.
	 */
	class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageViewList != null ? imageViewList.size() : 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(imageViewList.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView itemView = imageViewList.get(position);
			container.addView(itemView);
			return itemView;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Any pause closes this screen, including starting ZensariaDetailsActivity, so returning
		// never lands here again.
		finish();
	}

	class MyOnClickListener implements View.OnClickListener {

		/**
		 * Closes the screen when clicked.
		 */
		@Override
		public void onClick(View v) {
			// 关闭
			finish();
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// mCurPos drives both the save button and the post lookup.
		mCurPos = position;
		// The counter is one-based, so position 2 of five pages shows "3/5".
		tv_fangda.setText((position + 1) + "/" + imageViewList.size());
		// Count labels change only when extra data was passed; otherwise they keep their layout
		// text.
		if(null!=mFavNum&&0!=mFavNum.size()){
			mTvFav.setText("赞"+mFavNum.get(position));
		}
		if(null!=mCommentNum&&0!=mCommentNum.size()){
			mTvComment.setText("评论"+mCommentNum.get(position));
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

}
