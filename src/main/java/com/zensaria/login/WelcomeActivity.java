/*
 * Acts as the entry screen. If the chat client reports an earlier login, it sets the push alias
 * from the cached token, opens MainActivity and calls finish. Otherwise it shows a looping video
 * on a SurfaceView, an endlessly paging slogan pager with one dot per slogan, and login and
 * register buttons. mHandler advances the pager every two seconds and is also handed to
 * HorizontalViewPager. onResume and onPause stop and restart both the timer and the video, and
 * onDestroy releases them.
 */
package com.zensaria.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.zensaria.MainActivity;
import com.zensaria.R;
import com.zensaria.application.MyApplication;
import com.zensaria.util.CacheUtils;
import com.zensaria.util.UIUtil;
import com.zensaria.view.HorizontalViewPager;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Request;

public class WelcomeActivity extends Activity implements View.OnClickListener {

	/**
	 * The slogan count sets how many dots are built and the modulo used for page text and dot
	 * selection.
	 */
	private String[] mData = new String[] { "分享跑步后的喜悦", "精彩度过每一天", "生命在于运动", "遇见不一样的风景", "悠闲午后", };
	private HorizontalViewPager mVpText;// 切换显示的文字
	private List<ImageView> mDots;// 切换的点
	private LinearLayout mLlPoints;// 盛小圆点的容器
	private SurfaceView mVvWelcome; // 视频容器
	private SurfaceHolder surfaceHolder;
	private MediaPlayer mMpPlayer;// 视频播放
	private Button mBtRegister;// 注册按钮
	private Button mBtLogin;// 登录按钮
	// 当前的ViewPager的编号
	private int mCurItem;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		initView();
		initData();
		if (EMClient.getInstance().isLoggedInBefore()) {
			// 设置推送极光别名
			JPushInterface.setAlias(mContext, CacheUtils.getString(mContext, "token", ""), new TagAliasCallback() {
						@Override
						public void gotResult(int arg0, String arg1, Set<String> arg2) {
						}
					});
			// 登录过,不是第一次运行本应用
			startActivity(new Intent(this, MainActivity.class));
			CacheUtils.putBoolean(mContext, "isFirst", false);
			finish();
		}
		playVideo2();
		mVpText.setAdapter(new MyAdapter());
		mVpText.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				mCurItem = arg0;
				for (int i = 0; i < mDots.size(); i++) {
					// For example, page 5002 gives 5002 % 5 = 2, so only dot 2 is enabled.
					if (arg0 % mData.length == i) {
						mDots.get(i).setEnabled(true);
					} else {
						mDots.get(i).setEnabled(false);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		mBtRegister.setOnClickListener(this);
		mBtLogin.setOnClickListener(this);
		// The start is 5 × 1000 = 5000, a multiple of the slogan count, so the first page shows
		// mData[0] to match dot 0. It also leaves thousands of pages to swipe back through.
		mVpText.setCurrentItem(mData.length * 1000);
		mHandler.sendEmptyMessageDelayed(0, 2000);
	}

	private void playVideo2() {
		surfaceHolder = mVvWelcome.getHolder();
		// The surface buffer is fixed to a square of the window width on each side.
		surfaceHolder.setFixedSize(MyApplication.mWinWidth, MyApplication.mWinWidth);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// The player lives only while the surface exists: it is created in surfaceCreated and
		// released and nulled in surfaceDestroyed, so other code must null-check it.
		surfaceHolder.addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				if (mMpPlayer != null) {
					mMpPlayer.release();
					mMpPlayer = null;
				}
			}

			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				mMpPlayer = new MediaPlayer();
				mMpPlayer.setLooping(true);
				mMpPlayer.setDisplay(surfaceHolder);
				try {
					mMpPlayer.setDataSource(WelcomeActivity.this, Uri.parse("android.resource://" + getPackageName()
							+ "/2131034125"));
					// prepare blocks the main thread; any exception is only printed, and the video
					// then does not play.
					mMpPlayer.prepare();
					mMpPlayer.start();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			}
		});
	}

	private void playVideo() {
	}

	private void initData() {
		// 传递滚动切换viewpager的handler
		mVpText.mHandler = mHandler;
		mDots = new ArrayList<ImageView>();
		for (int i = 0; i < mData.length; i++) {
			ImageView iv_point = new ImageView(mContext);
			// Each dot is 6dp square with 6dp right and bottom margins; the selector drawable
			// shows the enabled state, and dot 0 starts enabled.
			int dip = UIUtil.dip2px(6);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dip, dip);
			layoutParams.setMargins(0, 0, dip, dip);
			iv_point.setLayoutParams(layoutParams);
			iv_point.setBackgroundResource(R.drawable.welcome_point_selector);
			if (i == 0) {
				iv_point.setEnabled(true);
			} else {
				iv_point.setEnabled(false);
			}
			mDots.add(iv_point);
			mLlPoints.addView(iv_point);
		}
	}

	private void initView() {
		mContext =this;
		mVpText = (HorizontalViewPager) findViewById(R.id.hvp_text);
		mLlPoints = (LinearLayout) findViewById(R.id.ll_points);
		mVvWelcome = (SurfaceView) findViewById(R.id.sv_video);
		mBtRegister = (Button) findViewById(R.id.bt_register);
		mBtLogin = (Button) findViewById(R.id.bt_login);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_login:
			startActivity(new Intent(this, LoginActivity.class));
			break;
		case R.id.bt_register:
			startActivity(new Intent(this, RegisterActivity.class));
			break;
		}
		// Runs after either button starts its screen and adds this activity to sLogins.
		MyApplication.sLogins.add(this);
	}

	@Override
	protected void onResume() {
		if (mHandler != null) {
			// Clearing first keeps a single timer chain even though onCreate already posted one
			// just before the first onResume.
			mHandler.removeCallbacksAndMessages(null);
			mHandler.sendEmptyMessageDelayed(0, 2000);
		}
		// Before the surface exists the player is null, and surfaceCreated starts playback
		// instead.
		if (mVvWelcome != null && mMpPlayer != null) {
			mMpPlayer.start();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		if (mVvWelcome != null && mMpPlayer != null) {
			mMpPlayer.pause();
		}
		super.onPause();
	}

	/**
	 * Reports Integer.MAX_VALUE pages and creates a fresh TextView for each position, using
	 * position % 5 to pick its slogan. isViewFromObject compares by identity because
	 * instantiateItem returns that view itself.
	 */
	class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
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
			TextView textView = new TextView(mContext);
			textView.setText(mData[position % mData.length]);
			textView.setTextColor(Color.WHITE);
			textView.setGravity(Gravity.CENTER_HORIZONTAL);
			container.addView(textView);
			return textView;
		}

	}

	/**
	 * Moves one page forward every 2000 ms and keeps re-posting until onPause or onDestroy removes
	 * its messages.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mVpText.setCurrentItem(mCurItem + 1);
			mHandler.sendEmptyMessageDelayed(0, 2000);
		}
	};

	public class MyStringCallback extends StringCallback {

		@Override
		public void onBefore(Request request) {
			super.onBefore(request);
		}

		@Override
		public void onAfter() {
			super.onAfter();
		}

		@Override
		public void inProgress(float progress) {

		}

		@Override
		public void onError(Call call, Exception e) {
			e.printStackTrace();
		}

		@Override
		public void onResponse(String response) {
			Gson gson = new Gson();
		}
	}

	@Override
	protected void onDestroy() {
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		if (mVvWelcome != null) {
			// Releases the player only if surfaceDestroyed has not already released and nulled it.
			if (mMpPlayer != null) {
				mMpPlayer.release();
			}
			mVvWelcome = null;
		}
		super.onDestroy();
	}

}
