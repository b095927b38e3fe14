/*
 * Hosts the app's main five-tab screen: checking a bottom RadioGroup button calls changeFragment,
 * which swaps the centre fragment from FragmentFactory and reshapes the shared title bar for that
 * tab. onCreate also starts the step service, reopens an interrupted run saved in SQLite,
 * registers a Hyphenate connection listener and a message-count broadcast receiver, and sends
 * network requests for chat groups, the share download link and, on each AMap location update,
 * weather and PM data. Results are kept in static MyApplication fields and passed to fragments
 * looked up by index (2 sport, 3 message, 4 me). onDestroy undoes the registrations and decides
 * whether the saved run is kept.
 */
package com.zensaria;

import com.zensaria.util.URLConstant;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.MapView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.chat.EMClient;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.zensaria.activity.ClipImageActivity;
import com.zensaria.activity.FilterActivity;
import com.zensaria.activity.GoalSportActivity;
import com.zensaria.activity.HorChartActivity;
import com.zensaria.activity.SettingActivity;
import com.zensaria.activity.SportActivity;
import com.zensaria.activity.UserTextDataActivity;
import com.zensaria.application.MyApplication;
import com.zensaria.bean.AllGChatBean;
import com.zensaria.bean.CrashSportBean;
import com.zensaria.bean.RespondBean;
import com.zensaria.bean.ShareBean;
import com.zensaria.bean.UpCountBean;
import com.zensaria.bean.WeatherBean;
import com.zensaria.fragment.MeFragment;
import com.zensaria.fragment.MessageFragment;
import com.zensaria.fragment.SportFragment;
import com.zensaria.gallery.GalleryActivity;
import com.zensaria.hy.DemoHelper;
import com.zensaria.hy.PermissionsManager;
import com.zensaria.hy.PermissionsResultAction;
import com.zensaria.login.LoginActivity;
import com.zensaria.service.StepService;
import com.zensaria.sqlhelper.SQLHelper;
import com.zensaria.util.CacheUtils;
import com.zensaria.util.FileUtil;
import com.zensaria.util.FragmentFactory;
import com.zensaria.util.LocationS;
import com.zensaria.util.NetUtil;
import com.zensaria.util.ToastUtil;
import com.zensaria.util.UIUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnCheckedChangeListener so the bottom tab bar can report its selection straight to
 * onCheckedChanged; most state shared with other screens lives in static MyApplication fields, not
 * in this instance.
 */
public class MainActivity extends FragmentActivity implements OnCheckedChangeListener {
    /**
     * Request code for the camera capture; onActivityResult tests the literal 4, so the two must
     * stay equal.
     */
    protected static final int REQUESTCODE_TAKE = 4;
    /**
     * Request code for ClipImageActivity; a RESULT_OK result with this code opens FilterActivity.
     */
    private final int CROP_RESULT_CODE = 3;
    private FrameLayout mFlCenter;
    public RadioGroup mRgChart;
    private RadioGroup mRgBottom;
    private LinearLayout mLlChartDura;
    private ImageView mIvTitleLeft;
    /**
     * File name only; the camera intent and the crop step both join it to the external storage
     * root, so changing it changes both paths together.
     */
    public static final String TMP_PATH = "clip_temp.jpg";
    private RelativeLayout mRlTitle;
    private TextView mTvTitleCenter;
    private ImageView mIvTitleRight;
    private boolean mIsMe;
    private SQLHelper mHelper;
    private Intent mSIntent;
    private ImageView mIvTitleRightS;
    /**
     * Accuracy in metres from the latest location fix, overwritten on every update; it stays 0
     * until the first fix arrives.
     */
    public float mAccuracy = 0;
    private AMapLocationClient mLocationClient;
    private TextView mTvInfo;
    private TextView mTvMesNum;
    private LinearLayout mLlMesIcon;
    /**
     * Counts finished weather and PM requests, successes and errors alike, for both services
     * together; no new request is sent once it reaches 11.
     */
    private int times;
    private MapView mMapView;
    private EMConnectionListener mConnectionListener;
    /**
     * 编辑个人资料
     */
    private static final int EDIT_DATA = 5;
    private UMShareAPI mShareAPI;
    /**
     * 设置界面
     */
    private static final int SETTING = 6;
    public static final int GOAL_BACK = 7;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Holds the diagnostic location report rebuilt on every location update.
        mTvInfo = (TextView) findViewById(R.id.tv_info);
        //修改裁剪图片的路径
        if (MyApplication.sCachePath == null) {
            // getExternalCacheDir can return null when external storage is unavailable, so the
            // cache path then stays null and this check runs again on the next onCreate.
            if (getExternalCacheDir() != null) {
                MyApplication.sCachePath = getExternalCacheDir().getPath();
            }
        }

        // 计步提示服务
        MyApplication.sMain = this;
        mSIntent = new Intent(this, StepService.class);
        startService(mSIntent);

        // Views must be found before the listener is attached and tabs are checked below, because
        // onCheckedChanged and showMessage use these fields.
        initView();
        //从权限Manager中获取权限
        requestPermissions();
        // 注意, 一定要等界面加载好后, 初始化Fragment后,再初始化RadioButton
        mRgBottom.setOnCheckedChangeListener(this);

        // 先选中消息页以创建消息Fragment, 再切到运动页
        mRgBottom.check(R.id.rb_bottom_message);
        // Each check fires onCheckedChanged, so two fragment transactions are committed in a row
        // and the sport tab ends up shown.
        mRgBottom.check(R.id.rb_bottom_sport);

        // 初始化崩溃中的数据
        mHelper = new SQLHelper(this);
        // Recovery needs both a stored run JSON and the cached isRun flag; either one alone is
        // ignored.
        String crashJson = mHelper.getRun(mHelper);
        boolean isRun = CacheUtils.getBoolean(this, "isRun", false);
        if (crashJson != null && !TextUtils.isEmpty(crashJson) && isRun) {
            MyApplication.sIsOffRun = true;

            CrashSportBean crashSportBean = new Gson().fromJson(crashJson, CrashSportBean.class);
            // 在这个点还有可能点击暂停和恢复, 所以可能要加一个断点
            if (crashSportBean.bDLocations.size() > 0) {
                // Records the index of the last stored location as a break point, so the resumed
                // track starts a new segment instead of joining the old last point to the first
                // new one; for 120 stored points, index 119 is added and the updated JSON is saved
                // back at once.
                crashSportBean.breakBDs.add(crashSportBean.bDLocations.size() - 1);
                mHelper.saveRun(mHelper, new Gson().toJson(crashSportBean));
            }

            // Type 0 reopens a free run with request code 0; type 1 reopens a goal run with
            // request code 1, passing the goal type and goal value; any other type restores
            // nothing, though sIsOffRun is already set.
            if (0 == crashSportBean.type) {// 自由跑
                // 启动跑步界面
                Intent occurIntent = new Intent(this, SportActivity.class);
                startActivityForResult(occurIntent, 0);
            } else if (1 == crashSportBean.type) {// 目标跑
                // 启动目标跑
                Intent occurIntent = new Intent(this, GoalSportActivity.class);
                occurIntent.putExtra("type", crashSportBean.goalType);
                occurIntent.putExtra("content", crashSportBean.goal);
                startActivityForResult(occurIntent, 1);
            }
        }

        // 地图渲染的工作
        mMapView = new MapView(this);
        // MapView needs the same lifecycle calls as the activity; its onDestroy is called in this
        // activity's onDestroy.
        mMapView.onCreate(savedInstanceState);

        //获取群组信息
        getGroupData();

        //查询天气
        queryWeather();

        //获取下载链接
        getDownLoadUrl();

        // 环信的被踢监听
        mConnectionListener = new EMConnectionListener() {
            @Override
            public void onDisconnected(final int error) {
                // Connection callbacks may arrive off the main thread, so the toast, finish and
                // start of the login screen are posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 206: 账号在其他设备登录
                        if (error == 206) {
                            ToastUtil.showLongToast(MainActivity.this, "您的设备在其他设备登录");
                            finish();
                            startActivity(new Intent(MainActivity.this, LoginActivity.class));
                        }
                    }
                });
            }

            @Override
            public void onConnected() {
            }
        };
        EMClient.getInstance().addConnectionListener(mConnectionListener);

        // 置顶和免打扰的联系人信息
        String tops = CacheUtils.getString(this, "tops", "");
        String noDistrubs = CacheUtils.getString(this, "noDistrubs", "");
        if (!TextUtils.isEmpty(tops)) {
            DemoHelper.getInstance().mTops = new Gson().fromJson(tops, new TypeToken<List<String>>() {
            }.getType());
        }

        if (!TextUtils.isEmpty(noDistrubs)) {
            DemoHelper.getInstance().mNoDistrubs = new Gson().fromJson(noDistrubs, new TypeToken<List<String>>() {
            }.getType());
        }

        //广播接收者销毁注册监听
        IntentFilter filter = new IntentFilter();
        // Any broadcast with this action makes myReceiver recount unread items; it stays
        // registered until onDestroy.
        filter.addAction("com.zensaria.broadcastreceiverregister.PUSHNUMACTION");
        filter.setPriority(Integer.MAX_VALUE);//设置广播的优先级
        registerReceiver(myReceiver, filter);
        //初始化消息数目
        int num = 0;
        num += CacheUtils.getInt(this, "commentCount", 0);
        num += CacheUtils.getInt(this, "likeCount", 0);
        num += CacheUtils.getInt(this, "friendCount", 0);
        // The first badge value only counts the three cached counters; chat messages from
        // MessageFragment are added when the broadcast arrives.
        showMessage(num);
    }

    /**
     * 从Manager中获取权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestPermissions() {
        // Asks for every permission declared in the manifest that is not yet granted; both result
        // callbacks are empty, so startup goes on the same way whether they are granted or denied.
        PermissionsManager.getInstance().requestAllManifestPermissionsIfNecessary(this, new PermissionsResultAction() {
            @Override
            public void onGranted() {

            }

            @Override
            public void onDenied(String permission) {

            }
        });
    }

    /**
     * 获取下载链接
     */
    private void getDownLoadUrl() {
        // The request carries the cached token as userCode; on success the URL is cached under
        // downloadUrl for other screens, and on failure nothing changes.
        String url = URLConstant.SHAREDOWNLOAD + "?userCode="
                + CacheUtils.getString(this, "token", "")
                + "&validateCode=1&type=android";
        NetUtil.getNetData(this, null, url, new NetUtil.NetCallBack() {
            @Override
            public void onResponse(String json) {
                ShareBean shareBean = new Gson().fromJson(json, ShareBean.class);
                if (shareBean != null && shareBean.meta.success) {
                    CacheUtils.putString(MainActivity.this, "downloadUrl", shareBean.data.url);
                }
            }

            @Override
            public void onError(Call call, Exception e) {
            }
        });
    }

    /**
     * 获取hash证书密钥SHA1
     */
    public static String sHA1(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);
            byte[] cert = info.signatures[0].toByteArray();
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] publicKey = md.digest(cert);
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < publicKey.length; i++) {
                String appendString = Integer.toHexString(0xFF & publicKey[i])
                        .toUpperCase(Locale.US);
                // Integer.toHexString drops the leading zero, so single-digit values are padded;
                // 0x0A becomes "A" and is written as "0A".
                if (appendString.length() == 1)
                    hexString.append("0");
                hexString.append(appendString);
                hexString.append(":");
            }
            String result = hexString.toString();
            // The full string, trailing colon included, is also written to a file at the external
            // storage root before the colon is cut off for the return value.
            FileUtil.writeFile(Environment.getExternalStorageDirectory() + "/PackageInfo_result.txt", result);
            // Every byte adds a trailing colon, so the last character is removed; with a
            // zero-length digest this substring would fail.
            return result.substring(0, result.length() - 1);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取群组信息
     */
    private void getGroupData() {
        // Lists the chat groups that the IM user name has joined; the user code and IM name come
        // from the login cache.
        String url = URLConstant.DOMAIN + "/easemob/joinedChatgroups?userCode="
                + CacheUtils.getString(this, "token", "")
                + "&imUserName="
                + CacheUtils.getString(this, "imUserName", "");
        NetUtil.getNetData(this, null, url, new NetUtil.NetCallBack() {
            @Override
            public void onResponse(String json) {
                AllGChatBean allGChatBean = new Gson().fromJson(json, AllGChatBean.class);
                if (allGChatBean != null) {
                    if (allGChatBean.meta.success) {
                        // Each group's id, name and image URL is passed to DemoHelper.saveUser, so
                        // chat screens can show group names and avatars; a failed response saves
                        // nothing.
                        for (int i = 0; i < allGChatBean.tList.size(); i++) {
                            DemoHelper.getInstance().saveUser(allGChatBean.tList.get(i).groupId,
                                    allGChatBean.tList.get(i).groupName,
                                    allGChatBean.tList.get(i).imageUrl);
                        }
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e) {
            }
        });
    }

    /**
     * 查询天气
     */
    private void queryWeather() {

        // The client keeps delivering updates until onDestroy stops it, and every update runs the
        // whole listener, including the weather and PM checks.
        mLocationClient = new AMapLocationClient(this);
        AMapLocationListener mLocationListener = new AMapLocationListener() {

            @Override
            public void onLocationChanged(final AMapLocation amapLocation) {
                StringBuffer sb = new StringBuffer();
                //errCode等于0代表定位成功，其他的为定位失败，具体的可以参照官网定位错误码说明
                SimpleDateFormat myFmt = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒");
                sb.append("当前定位时间： " + myFmt.format(new Date()) + "\n");
                // The report shows half of sStepNum, the same halving used for the uploaded step
                // count; 1000 raw counts show as 500.
                sb.append("步数　" + MyApplication.sStepNum / 2 + "\n");
                if (amapLocation.getErrorCode() == 0) {
                    sb.append("定位成功" + "\n");
                    // Location types outside 1, 2, 4, 5 and 6 add no type line.
                    switch (amapLocation.getLocationType()) {
                        case 1:
                            sb.append("定位类型: " + amapLocation.getLocationType() + " GPS定位结果" + "\n");
                            break;
                        case 2:
                            sb.append("定位类型: " + amapLocation.getLocationType() + " 前次定位结果" + "\n");
                            break;
                        case 4:
                            sb.append("定位类型: " + amapLocation.getLocationType() + " 缓存定位结果" + "\n");
                            break;
                        case 5:
                            sb.append("定位类型: " + amapLocation.getLocationType() + " Wifi定位结果" + "\n");
                            break;
                        case 6:
                            sb.append("定位类型: " + amapLocation.getLocationType() + " 基站定位结果" + "\n");
                            break;
                    }
                    sb.append("经    度    : " + amapLocation.getLongitude() + "\n");
                    sb.append("纬    度    : " + amapLocation.getLatitude() + "\n");
                    sb.append("精    度    : " + amapLocation.getAccuracy() + "米" + "\n");

                    sb.append("提供者    : " + amapLocation.getProvider() + "\n");

                    // GPS fixes report speed, bearing and satellite count; any other provider
                    // reports the address fields, which setNeedAddress(true) below asks for.
                    if (amapLocation.getProvider().equalsIgnoreCase("gps")) {
                        // 如果是GPS定位
                        sb.append("速    度    : " + amapLocation.getSpeed() + "米/秒" + "\n");
                        sb.append("角    度    : " + amapLocation.getBearing() + "\n");
                        // 获取当前提供定位服务的卫星个数
                        sb.append("星    数    : " + amapLocation.getSatellites() + "\n");
                    } else {
                        // 国家
                        sb.append("国    家    : " + amapLocation.getCountry() + "\n");
                        // 省
                        sb.append("省            : " + amapLocation.getProvince() + "\n");
                        // 市
                        sb.append("市            : " + amapLocation.getCity() + "\n");
                        // 城市编码
                        sb.append("城市编码 : " + amapLocation.getCityCode() + "\n");
                        // 区
                        sb.append("区            : " + amapLocation.getDistrict() + "\n");
                        //区域码
                        sb.append("区域 码   : " + amapLocation.getAdCode() + "\n");
                        // 地址
                        sb.append("地    址    : " + amapLocation.getAddress() + "\n");
                        // 兴趣点
                        sb.append("兴趣点    : " + amapLocation.getPoiName() + "\n");
                    }
                } else {
                    //定位失败
                    sb.append("定位失败" + "\n");
                    sb.append("错误码:" + amapLocation.getErrorCode() + "\n");
                    sb.append("错误信息:" + amapLocation.getErrorInfo() + "\n");
                    sb.append("错误描述:" + amapLocation.getLocationDetail() + "\n");

                    // The device id is read but not used; the next line appends the location
                    // detail again.
                    TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);//获取用户设备
                    telephonyManager.getDeviceId();
                    sb.append("imei号:" + amapLocation.getLocationDetail() + "\n");
                }
                mTvInfo.setText(sb.toString());


                // Grades fix accuracy into sGps from 4 (under 11 m) down to 0 (46 m or more); for
                // example, 20 m is not under 11 or 16 but is under 36, so sGps becomes 2.
                mAccuracy = amapLocation.getAccuracy();
                // 精度判断
                if (amapLocation.getAccuracy() < 11) {
                    MyApplication.sGps = 4;
                } else if (amapLocation.getAccuracy() < 16) {
                    MyApplication.sGps = 3;
                } else if (amapLocation.getAccuracy() < 36) {
                    MyApplication.sGps = 2;
                } else if (amapLocation.getAccuracy() < 46) {
                    MyApplication.sGps = 1;
                } else {
                    MyApplication.sGps = 0;
                }

                if (!TextUtils.isEmpty(amapLocation.getCity())) {
                    // Drops the last character of the city name before it is used as the query
                    // parameter; an empty city skips both requests.
                    String city = amapLocation.getCity().substring(0, amapLocation.getCity().length() - 1);
                    // Weather is fetched only while the cached temperature or condition is still
                    // empty, so after one success later updates send no new request.
                    if (TextUtils.isEmpty(MyApplication.sTem) || TextUtils.isEmpty(MyApplication.sWea)) {
                        // The shared counter is read here and raised only in the callbacks, so
                        // several requests can be in flight at once before it reaches 11.
                        if (times < 11) {
                            String url = URLConstant.WEATHER + "?format=2&cityname="
                                    + city
                                    + "&key=YOUR_JUHE_WEATHER_KEY";
                            OkHttpUtils.get().url(url).addHeader("Accept-Encoding", "").build().execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e) {
                                    times++;
                                }

                                @Override
                                public void onResponse(String response) {
                                    times++;
                                    WeatherBean weatherBean = new Gson().fromJson(response, WeatherBean.class);
                                    // Only the two spellings of the success reason are accepted;
                                    // any other reason leaves the cached values empty, so a later
                                    // location update asks again.
                                    if (TextUtils.equals("successed!", weatherBean.reason) ||
                                            TextUtils.equals("SUCCESSED!", weatherBean.reason)) {
                                        MyApplication.sTem = weatherBean.result.sk.temp;
                                        MyApplication.sWea = weatherBean.result.today.weather;

                                        // Fragment index 2 is the sport tab; it is cast and told
                                        // to redraw the weather, so it must already have been
                                        // created by FragmentFactory.
                                        SportFragment sportFragment = (SportFragment) FragmentFactory.getFragment(2);
                                        sportFragment.setWeather();
                                    }
                                }
                            });

                        }
                    }

                    if (TextUtils.isEmpty(MyApplication.sPm) || TextUtils.isEmpty(MyApplication.sQua)) {
                        if (times < 11) {
                            String url2 = URLConstant.PM + "?"
                                    + "city="
                                    + city
                                    + "&key=YOUR_JUHE_PM_KEY";
                            OkHttpUtils.get().url(url2).addHeader("Accept-Encoding", "").build().execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e) {
                                    times++;
                                }

                                @Override
                                public void onResponse(String response) {
                                    // The whole response is lowercased before parsing, so the keys
                                    // are read as "pm2.5" and "quality" whatever case the service
                                    // uses, and the stored quality text is lowercase too.
                                    String response2 = response.toLowerCase();
                                    times++;
                                    try {
                                        JSONObject jsonObject = new JSONObject(response2);
                                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                                        // Only the first entry of the result array is used; a
                                        // missing or empty array throws JSONException, which is
                                        // printed and leaves the PM fields empty for a later
                                        // attempt.
                                        JSONObject json = (JSONObject) jsonArray.get(0);
                                        MyApplication.sPm = json.getString("pm2.5");
                                        MyApplication.sQua = json.getString("quality");

                                        SportFragment sportFragment = (SportFragment) FragmentFactory.getFragment(2);
                                        sportFragment.setWeather();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                }
            }
        };
        //设置定位参数
        AMapLocationClientOption mLocationOption;
        mLocationOption = new AMapLocationClientOption();
        // High-accuracy mode with repeated fixes every 10000 ms; mock locations are accepted and
        // active Wi-Fi scanning is on.
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setNeedAddress(true);
        mLocationOption.setOnceLocation(false);
        mLocationOption.setWifiActiveScan(true);
        mLocationOption.setMockEnable(true);
        mLocationOption.setInterval(10000);
        mLocationClient.setLocationOption(mLocationOption);
        // 设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        //启动定位
        mLocationClient.startLocation();
    }

    /**
     * 初始化View
     */
    private void initView() {
        // The title bar is set up first because the badge layout below and the tab switching both
        // depend on its views.
        initTitle();
        mFlCenter = (FrameLayout) findViewById(R.id.fl_content_center);
        mRgBottom = (RadioGroup) findViewById(R.id.rg_content_bottom);
        mLlMesIcon = (LinearLayout) findViewById(R.id.ll_mes_icon);
        mTvMesNum = (TextView) findViewById(R.id.tv_mes_num);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Places the unread badge at 70% of the window width from the left; with a width of 1080
        // px the left margin is 756 px.
        lp.setMargins(MyApplication.mWinWidth * 7 / 10, 0, 0, 0);// 4个参数按顺序分别是左上右下
        mLlMesIcon.setLayoutParams(lp);

    }

    /**
     * 初始化头
     */
    @SuppressWarnings("deprecation")
    private void initTitle() {
        mRlTitle = (RelativeLayout) findViewById(R.id.title);
        mLlChartDura = (LinearLayout) findViewById(R.id.ll_chart_duration);
        mRgChart = (RadioGroup) findViewById(R.id.rg_chart);
        mIvTitleLeft = (ImageView) findViewById(R.id.title_left);
        mIvTitleLeft.setVisibility(View.GONE);
        mTvTitleCenter = (TextView) findViewById(R.id.title_center);
        mTvTitleCenter.setText("运动");
        mIvTitleRight = (ImageView) findViewById(R.id.title_right);
        mIvTitleRightS = (ImageView) findViewById(R.id.title_right_secend);
        mIvTitleRight.setVisibility(View.GONE);
        // 修改高度
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                MyApplication.sTitleHeight);
        mRlTitle.setLayoutParams(layoutParams);


        // 修改状态栏
        int padding = MyApplication.sTitleHeight / 2;
        mRlTitle.setPadding(0, padding, 0, 0);
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        mIvTitleLeft.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The title buttons share one click listener each and branch on the checked bottom
                // tab, so one icon does different things on different tabs.
                switch (mRgBottom.getCheckedRadioButtonId()) {
                    case R.id.rb_bottom_me:// 个人界面设置
                        Intent intent = new Intent(MainActivity.this, SettingActivity.class);
                        startActivityForResult(intent, SETTING);
                        break;
                }
            }
        });
        mIvTitleRight.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (mRgBottom.getCheckedRadioButtonId()) {
                    case R.id.rb_bottom_zensaria:// 分享

                        sharePicDia();

                        break;
                    case R.id.rb_bottom_discover:
                        //启动横屏
                        startActivity(new Intent(MainActivity.this, HorChartActivity.class));
                        // 加入动画效果
                        overridePendingTransition(R.anim.activity_2_open, R.anim.activity_1_close);
                        break;
                    case R.id.rb_bottom_message:// 添加聊天好友

                        // The message tab's right button toggles the add-chat panel; the static
                        // sIsExpand flag records the current state and is flipped after each call.
                        if (MyApplication.sIsExpand) {
                            //折叠
                            MessageFragment fragment = (MessageFragment) FragmentFactory.getFragment(3);
                            fragment.showAddDia(false);
                        } else {
                            //展开
                            MessageFragment fragment = (MessageFragment) FragmentFactory.getFragment(3);
                            fragment.showAddDia(true);
                        }
                        MyApplication.sIsExpand = !MyApplication.sIsExpand;
                        break;
                    // The edit result returns with EDIT_DATA, and onActivityResult then refreshes
                    // the me fragment and the title.
                    case R.id.rb_bottom_me:// 修改个人信息
                        Intent intent = new Intent(MainActivity.this, UserTextDataActivity.class);
                        startActivityForResult(intent, EDIT_DATA);
                        break;
                }
            }
        });
        mIvTitleRightS.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the zensaria tab is handled here, and its branch does nothing, so tapping
                // this second right icon has no effect.
                switch (mRgBottom.getCheckedRadioButtonId()) {
                    case R.id.rb_bottom_zensaria:
                        break;

                }
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps each bottom tab to the fragment index used by FragmentFactory: zensaria 0, discover
        // 1, sport 2, message 3, me 4; unknown ids change nothing.
        switch (checkedId) {
            case R.id.rb_bottom_zensaria:
                changeFragment(0);
                break;
            case R.id.rb_bottom_discover:
                changeFragment(1);
                break;
            case R.id.rb_bottom_sport:
                changeFragment(2);
                break;
            case R.id.rb_bottom_message:
                changeFragment(3);
                break;
            case R.id.rb_bottom_me:
                changeFragment(4);
                break;
        }
    }

    /**
     * 根据位置切换Fragment
     *
     * @param position
     */
    private void changeFragment(int position) {
        // A fresh replace transaction runs on every tab change, and the title set-up below follows
        // the same index.
        Fragment fragment = FragmentFactory.createFragment(position);
        // 获取FragmentManager
        FragmentManager fm = getFragmentManager();
        // 开启事务
        FragmentTransaction ft = fm.beginTransaction();
        // 替换
        ft.replace(R.id.fl_content_center, fragment);
        ft.commit();
        // Each case sets title visibility, icons and text for its tab; views a case leaves out
        // keep whatever the previous tab set.
        switch (position) {
            case 0:
                mIsMe = false;
                mRlTitle.setVisibility(View.VISIBLE);
                mLlChartDura.setVisibility(View.GONE);
                mIvTitleLeft.setVisibility(View.GONE);
                mTvTitleCenter.setVisibility(View.VISIBLE);
                mTvTitleCenter.setText("Zensaria");
                mIvTitleRight.setVisibility(View.VISIBLE);
                mIvTitleRight.setImageResource(R.drawable.camera);
                mIvTitleRightS.setVisibility(View.GONE);
                break;
            case 1:
                mIsMe = false;
                mRlTitle.setVisibility(View.VISIBLE);
                mIvTitleLeft.setVisibility(View.GONE);
                mTvTitleCenter.setVisibility(View.GONE);
                mTvTitleCenter.setVisibility(View.GONE);
                mIvTitleRight.setVisibility(View.VISIBLE);
                mIvTitleRight.setImageResource(R.drawable.screen_switch);
                // Bottom padding is added to the right icon on the chart tab and is not reset when
                // another tab is chosen.
                mIvTitleRight.setPadding(0, 0, 0, UIUtil.dip2px(8));
                mLlChartDura.setVisibility(View.VISIBLE);
                mIvTitleRightS.setVisibility(View.GONE);
                break;
            case 2:
                mIsMe = false;
                mRlTitle.setVisibility(View.VISIBLE);
                mLlChartDura.setVisibility(View.GONE);
                mIvTitleLeft.setVisibility(View.GONE);
                mTvTitleCenter.setVisibility(View.VISIBLE);
                mTvTitleCenter.setText("Wofly跑步");
                mIvTitleRight.setVisibility(View.GONE);
                mIvTitleRightS.setVisibility(View.GONE);
                break;
            case 3:
                mIsMe = false;
                mRlTitle.setVisibility(View.VISIBLE);
                mLlChartDura.setVisibility(View.GONE);
                mIvTitleLeft.setVisibility(View.GONE);
                mTvTitleCenter.setVisibility(View.VISIBLE);
                mIvTitleRight.setVisibility(View.VISIBLE);
                mIvTitleRight.setImageResource(R.drawable.add_chat);
                mTvTitleCenter.setText("消息");
                break;
            case 4:
                // mIsMe is true only on the me tab, where the title shows the cached nickname and
                // the left icon opens settings.
                mIsMe = true;
                mLlChartDura.setVisibility(View.GONE);
                mIvTitleLeft.setVisibility(View.VISIBLE);
                mTvTitleCenter.setVisibility(View.VISIBLE);
                mIvTitleRight.setVisibility(View.VISIBLE);
                mIvTitleLeft.setImageResource(R.drawable.setting);
                mIvTitleRight.setImageResource(R.drawable.edit_me);
                mTvTitleCenter.setText(CacheUtils.getString(MainActivity.this, "nickName", ""));
                mIvTitleRightS.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 处理图片方式
     */
    private void sharePicDia() {
        // A bottom dialog offering gallery, camera and cancel; outside touches do not close it, so
        // one of the three buttons must be used.
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.data_diaglog_style);
        LinearLayout layout = (LinearLayout) View.inflate(this, R.layout.dialog_change_bg, null);
        LinearLayout llContent = (LinearLayout) layout.findViewById(R.id.ll_content);
        TextView tvGrally = (TextView) layout.findViewById(R.id.tv_save);
        TextView tvPhoto = (TextView) layout.findViewById(R.id.tv_end);
        TextView tvCancle = (TextView) layout.findViewById(R.id.tv_cancle);
        LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Content and cancel rows are stretched to the full window width stored in MyApplication.
        lps.width = MyApplication.mWinWidth;
        llContent.setLayoutParams(lps);
        tvCancle.setLayoutParams(lps);

        tvGrally.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, GalleryActivity.class);
                // Mode 0 is passed to GalleryActivity, which is started without expecting a
                // result.
                intent.putExtra("mode", 0);
                startActivity(intent);
                dialog.dismiss();
            }
        });

        tvPhoto.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 拍照并存到临时文件
                Intent intentFromCapture = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes the photo to TMP_PATH at the external storage root;
                // onActivityResult with request code 4 passes that same path to the cropper, and a
                // successful crop opens FilterActivity.
                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri
                        .fromFile(new File(Environment
                                .getExternalStorageDirectory(), TMP_PATH)));

                startActivityForResult(intentFromCapture, REQUESTCODE_TAKE);
                dialog.dismiss();
            }
        });

        tvCancle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The content view is set after show(), once the dialog window has been built, so the
        // custom layout is what appears.
        dialog.show();
        dialog.getWindow().setContentView(layout);
    }

    /**
     * Shows the unread badge with a background by digit count: under 10, under 100, under 1000 and
     * under 10000 each pick their own drawable. Zero hides the badge but keeps its space, and
     * 10000 or more keeps the previous background.
     */
    public void showMessage(int num) {
        mLlMesIcon.setVisibility(View.VISIBLE);
        if (0 == num) {
            mLlMesIcon.setVisibility(View.INVISIBLE);
        } else if (num < 10) {
            mTvMesNum.setText("  " + num);
            mLlMesIcon.setBackgroundResource(R.drawable.mes_icon_g);
        } else if (num < 100) {
            mLlMesIcon.setBackgroundResource(R.drawable.mes_icon_s);
        } else if (num < 1000) {
            mLlMesIcon.setBackgroundResource(R.drawable.mes_icon_b);
        } else if (num < 10000) {
            mLlMesIcon.setBackgroundResource(R.drawable.mes_icon_q);
        }
        // Runs for every count, so the final badge text is always the plain number.
        mTvMesNum.setText("" + num);
    }


    /**
     * 头渐变效果
     */
    public void showHeader() {
        // The height animates from 0 to the title height in 200 ms; each frame sets new params on
        // the title, replacing the fixed height set in initTitle.
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        ValueAnimator anim = ValueAnimator.ofInt(0, MyApplication.sTitleHeight);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                layoutParams.height = (int) animation.getAnimatedValue();
                mRlTitle.setLayoutParams(layoutParams);
            }
        });
        anim.setDuration(200);
        anim.start();
    }

    /**
     * 头渐变效果
     */
    public void hideHeader() {
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The reverse of showHeader: the title shrinks from its full height to 0 in 200 ms.
        ValueAnimator anim = ValueAnimator.ofInt(MyApplication.sTitleHeight, 0);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                layoutParams.height = (int) animation.getAnimatedValue();
                mRlTitle.setLayoutParams(layoutParams);
            }
        });
        anim.setDuration(200);
        anim.start();
    }

    @Override
    public void onBackPressed() {
        // 如果快到离开时间, 就置零
        if (0 != MyApplication.mCurBackTime && System.currentTimeMillis()
                - MyApplication.mCurBackTime > 2000) {
            MyApplication.mCurBackTime = 0;// 如果已经一段时间没有按返回了, 就置零
            MyApplication.mBackTime = 0;
        }

        // A second press within 2 seconds uploads the step data and then exits; a first press arms
        // the state, records the time and shows the reminder.
        if (MyApplication.mBackTime > 0) {

            //点第二个返回后时间清零
            MyApplication.mBackTime = 0;

            upStepData();

            super.onBackPressed();
        } else {
            MyApplication.mBackTime = 1;
            MyApplication.mCurBackTime = System.currentTimeMillis();
            Toast.makeText(MainActivity.this, "再按一次退出Wolfy", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 上传离开时步数信息
     */
    private void upStepData() {
        UpCountBean countBean = new UpCountBean();
        // The uploaded pedometer value is half of sStepNum; for example, 1000 raw counts upload as
        // 500 steps.
        countBean.pedometer = MyApplication.sStepNum / 2;
        //步长按身高的0.45计算 (身高为厘米, 距离为米)
        String height = CacheUtils.getString(this, "height", "");
        if (!TextUtils.isEmpty(height)) {
            // Distance in metres is height in cm / 100 * 0.45 per step times the halved count; for
            // height 170 and 1000 raw counts, 1.7 * 0.45 * 1000 / 2 = 382.5, stored as 382. A
            // missing height leaves distance at its default.
            countBean.distance = (int) (Float.parseFloat(height) / 100 * 0.45 * MyApplication.sStepNum / 2.0);
        }
        countBean.weight = CacheUtils.getString(this, "weight", "");
        countBean.userCode = CacheUtils.getString(this, "token", "");
        countBean.timeStamp = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date());

        String url = URLConstant.REPPERSONREPORT + "?param="
                + "[" + new Gson().toJson(countBean) + "]";
        String stepNum = CacheUtils.getString(this, "stepNum", "");
        // The cache holds "day,steps". An empty cache splits into one empty element, not zero, so
        // it takes the else branch, where the day does not match and a new entry for today is
        // written.
        String[] splits = stepNum.split(",");
        if (splits == null || splits.length == 0) {
            String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            CacheUtils.putString(this, "stepNum", currentDate + "," + MyApplication.sStepNum / 2);
        } else {
            //比较存储和当前的时间
            String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            // Steps for the same day add up; a stored 300 for today plus a halved count of 500 is
            // saved as today,800, while a different day is overwritten with just the current
            // count.
            if (TextUtils.equals(currentDate, splits[0])) {
                splits[1] = MyApplication.sStepNum / 2 + Integer.parseInt(splits[1]) + "";
                CacheUtils.putString(this, "stepNum", splits[0] + "," + splits[1]);
            } else {
                CacheUtils.putString(this, "stepNum", currentDate + "," + MyApplication.sStepNum / 2);
            }
        }
        // The result is parsed but nothing is done on success or failure, and the activity may
        // already be finishing while the request runs.
        NetUtil.getNetData(this, null, url, new NetUtil.NetCallBack() {
            @Override
            public void onResponse(String json) {
                RespondBean respondBean = new Gson().fromJson(json, RespondBean.class);
                if (respondBean != null) {
                    if (respondBean.meta.success) {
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
        // Request codes 1 and 2 are forwarded to the sport fragment at index 2; code 1 is checked
        // separately below, so it is forwarded even when an earlier branch also matched.
        if (2 == requestCode) {
            FragmentFactory.getFragment(2).onActivityResult(requestCode, resultCode, data);
        } else if (4 == requestCode && resultCode == RESULT_OK) {//相机
            // Only a successful capture moves on to cropping; a cancelled camera leaves the
            // temporary file unused.
            ClipImageActivity.startActivity(this, Environment.getExternalStorageDirectory() + "/" + TMP_PATH, CROP_RESULT_CODE);
        } else if (CROP_RESULT_CODE == requestCode && resultCode == RESULT_OK) {
            startActivity(new Intent(this, FilterActivity.class));
        } else if (EDIT_DATA == requestCode) {
            // Any EDIT_DATA result refreshes the me fragment, even with null data; the title
            // nickname changes only when data is present.
            MeFragment fragment = (MeFragment) FragmentFactory.getFragment(4);
            fragment.refreshData(data);
            if (data != null) {
                mTvTitleCenter.setText(data.getStringExtra("nickName"));
            }
        }

        if (1 == requestCode) {
            FragmentFactory.getFragment(2).onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
        /** 分享SDK的回调 */
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onTrimMemory(int level) {

        super.onTrimMemory(level);
    }

    @Override
    protected void onDestroy() {

        // Stops the step service started in onCreate; the receiver must be unregistered here
        // because it was registered on this activity.
        stopService(mSIntent);
        unregisterReceiver(myReceiver);
        if (null != mConnectionListener) {
            EMClient.getInstance().removeConnectionListener(mConnectionListener);
        }
        if (null != mMapView) {
            mMapView.onDestroy();
        }
        if (null != mLocationClient) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        // The saved run is deleted only when neither location tracking nor a run is active, so an
        // active run remains in the database for recovery on the next launch.
        if (!LocationS.mIsLoc && !MyApplication.sIsRun) {
            mHelper.deletRun(mHelper);
        }
        super.onDestroy();
    }

    /**
     * 收到其他方式的回调
     *
     * @param intent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        if (intent != null) {
            // Another screen can return a new avatar bitmap under "icon" through a new intent; it
            // goes straight to the me fragment at index 4.
            Bitmap bitmap = intent.getParcelableExtra("icon");
            if (bitmap != null) {
                MeFragment fragment = (MeFragment) FragmentFactory.getFragment(4);
                fragment.changeIcon(bitmap);
            }
        }
        super.onNewIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng analytics needs matching onResume and onPause calls to measure time on screen.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 接收含有群聊和系统消息的广播
     */
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Recounts from scratch on each broadcast: the three cached counters plus the message
            // fragment's total of unread chat messages, so the badge shows their sum.
            int num = 0;
            num += CacheUtils.getInt(MainActivity.this, "commentCount", 0);
            num += CacheUtils.getInt(MainActivity.this, "likeCount", 0);
            num += CacheUtils.getInt(MainActivity.this, "friendCount", 0);
            // Fragment 3 is looked up directly, which depends on the message tab having been
            // created in onCreate before any broadcast arrives.
            MessageFragment fragment = (MessageFragment) FragmentFactory.getFragment(3);
            num += fragment.mTotalMes;
            showMessage(num);
        }
    };
}
