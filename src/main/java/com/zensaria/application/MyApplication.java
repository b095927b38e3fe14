/*
 * Sets up process-wide state when the app starts. onCreate stores the application context, a
 * Handler, the main thread and its id in static fields, measures the screen and title bar, and
 * configures the sharing platforms, DemoHelper, JPush and OkHttpUtils. The public static fields
 * are shared state that other classes read and write directly. clearStaticData puts counters,
 * weather strings and flags back, and clearLogin finishes every activity registered in sLogins.
 * The static getters return null or 0 until onCreate has run.
 */
package com.zensaria.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.umeng.socialize.PlatformConfig;
import com.zensaria.R;
import com.zensaria.hy.DemoHelper;
import com.zensaria.util.CacheUtils;
import com.zensaria.util.ScreenUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 此类用于做初始化的操作方便获取Context以及Handle等
 */
public class MyApplication extends Application {
	private static Context mContext;
	private static Handler mHandler;
	private static Thread mMainThread;
	private static int mMainThreadId;

	private static MyApplication instance;


	public static boolean mIsTest = false;

	/** 窗口高 */
	public static int mWinHeight;
	/** 窗口宽 */
	public static int mWinWidth;
	/** 分享链接 */
	public static String sShareUrl;
	/** 分享图 */
	public static Bitmap sSharePic;

	public static int mBackTime=0;//按两次返回键退出
	public static long mCurBackTime=0;//按两次返回键退出
	public static List<Activity> sLogins=new ArrayList<>();//界面集合
	/** 步数 */
	public static int sStepNum = 0;

	/** 海拔 */
	public static String sPm = "";
	/** 温度 */
	public static String sTem = "";
	/** 空气质量 */
	public static String sQua = "";
	/** 天气 */
	public static String sWea = "";
	/** 信号强度 */
	public static int sGps = 0;

	/** 缓存文件目录 */
	public static String sCachePath;

	/** 摄养-运动 是否标记一次，回到界面时用到 */
	public static boolean sIsSpor;

	/** 摄养-关心 是否标记一次 */
	public static boolean sIsCare;

	/** 摄养-分析 是否标记一次 */
	public static boolean sIsAnal;

	/** 消息-评论 是否标记一次 */
	public static boolean sHasComment = false;

	/** 消息-赞 是否标记一次 */
	public static boolean sHasFav = false;

	/** 消息-粉丝 是否标记一次 */
	public static boolean sHasFans = false;

	/** 消息-狼友 是否标记一次 */
	public static boolean sHasWeibo = false;



	/** 跑步页-方案 为自由跑时 跑步步数 */
	public static int sRunStep = 0;

	/** 测试用户id */
	public static String sUserCode = "6Yn63wHD229UnqnavQui8M";

	public static Activity sMain;

	/** 计划页,是否展开 */
	public static boolean sIsExpand = false;

	/** 状态栏高度 */
	public static int sStatusHeight;

	/** 标题高度 */
	public static int sTitleHeight;

	/** 标题底部预留 */
	public static int sTitleBPadding;

	/** 计划运行时保存本地,关闭应用后仍能继续跑step */
	public static boolean sIsRun = false;
	/** 计划运行时已关闭步数统计,回到应用更新净增步数 */
	public static boolean sIsOffRun = false;

	public static int sAttenNum;
	public static int sFanNum;

	/** 自由 计划 用哪个字段 0自由1计划 */
	public static String sGoal="";
	public static String sGoalDes="";

	@Override
	public void onCreate() {
		mContext = getApplicationContext();
		// The no-argument Handler binds to the calling thread's Looper, and onCreate runs on the
		// main thread, so anything posted through getHandler runs there.
		mHandler = new Handler();
		mMainThread = Thread.currentThread();
		// myTid is the kernel thread id, which differs from Thread.getId on mMainThread, so
		// compare it only against Process.myTid values.
		mMainThreadId = android.os.Process.myTid();

		// getContext returns mContext, so this line must stay after the assignment above or it
		// would dereference null.
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		// Raw pixel size of the default display, captured once here at startup.
		mWinWidth = wm.getDefaultDisplay().getWidth();
		mWinHeight = wm.getDefaultDisplay().getHeight();

		// sCachePath stays null when no external cache directory is available, so readers must
		// handle null.
		if (this.getExternalCacheDir() != null)
			sCachePath = this.getExternalCacheDir().getPath();

		sStatusHeight = ScreenUtil.getStatusBarHeight(mContext);
		// The title height includes the status bar: a 48px title dimension with a 24px status bar
		// gives 72.
		sTitleHeight = getResources().getDimensionPixelSize(R.dimen.common_title_height) + sStatusHeight;
		sTitleBPadding = getResources().getDimensionPixelSize(R.dimen.title_bottom_padding);

		// 微信 appid appsecret
		PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		// 新浪微博 appkey appsecret
		PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET");

		DemoHelper.getInstance().init(mContext);
		//环信相关
		DemoHelper.getInstance().setCurrentUserName(CacheUtils.getString(mContext,"imUserName","1"));

		super.onCreate();
		JPushInterface.setDebugMode(false);  // 关闭日志
		JPushInterface.init(this);     		// 初始化 JPush

		//配置okhttp网络请求超时
		OkHttpUtils.getInstance()
				.debug("OkHttpUtils")
				.setConnectTimeout(10000, TimeUnit.MILLISECONDS);

		//配置证书
		OkHttpUtils.getInstance().setCertificates();
	}

	public static Context getContext() {

		return mContext;
	}

	public static Handler getHandler() {

		return mHandler;
	}

	public static Thread getMainThread() {

		return mMainThread;
	}

	public static int getMainThreadId() {

		return mMainThreadId;
	}

	/** 退出app则清除数据 */
	public static void clearStaticData() {
		sStepNum = 0;
		sRunStep = 0;
		sPm = "";
		sTem = "";
		sQua = "";
		sWea = "";
		sGps = 0;

		// After a reset these three flags read true, although they start as false when the class
		// loads.
		sIsAnal = true;
		sIsSpor = true;
		sIsCare = true;

		// sHasWeibo, sIsRun, sIsOffRun, the screen sizes and the goal fields keep their current
		// values.
		sHasComment = false;
		sHasFav = false;
		sHasFans = false;
		sIsExpand = false;

	}

	/** 退出时销毁所有登录界面 */
	public static void clearLogin() {
		// Nothing may add to or remove from sLogins during this loop, or the for-each iterator
		// throws ConcurrentModificationException.
		for (Activity activity : sLogins){
			activity.finish();
		}
		// Clearing drops the references, so a later call does not finish the same activities
		// again.
		sLogins.clear();
	}

}
