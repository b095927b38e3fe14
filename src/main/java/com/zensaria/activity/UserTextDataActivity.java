/*
 * Edits the signed-in user's profile, starting from locally cached values, and saves it in one
 * request. initData reads the cached "userJson" bean plus separate keys for name, signature, sex,
 * weight and height, and edits stay in fields until save. With a new icon, save has upIcon upload
 * it using UpPicUtil's token and calls editUser only once a key comes back; without one, editUser
 * runs directly. On a successful response editUser writes each field back to the cache and returns
 * them as extras before finishing. New icons come from the gallery or the camera and always pass
 * through ClipImageActivity.
 */
package com.zensaria.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.squareup.picasso.Picasso;
import com.zensaria.R;
import com.zensaria.application.MyApplication;
import com.zensaria.base.BaseTitleActivity;
import com.zensaria.bean.EditUserBean;
import com.zensaria.bean.UserBean;
import com.zensaria.util.BitmapUtil;
import com.zensaria.util.CacheUtils;
import com.zensaria.util.NetUtil;
import com.zensaria.util.ToastUtil;
import com.zensaria.util.URLConstant;
import com.zensaria.util.UpPicUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.DecimalFormat;

import okhttp3.Call;

/**
 * 编辑个人资料: 头像(相册/拍照后裁剪)、昵称、签名、性别("1"男"2"女)、地区(定位)、体重、身高.
 * 保存后更新本地缓存, 并把 icon、nickName、signature、sex、addr、weight、height 返回给 MainActivity.
 */
public class UserTextDataActivity extends BaseTitleActivity {

    /**
     * Request codes for onActivityResult: gallery pick, camera shot, and the crop that both of
     * them lead to.
     */
    private static final int REQUEST_PICK = 1;
    private static final int REQUEST_TAKE = 2;
    private static final int REQUEST_CLIP = 3;
    /**
     * Camera output file name in the external storage root; each shot overwrites the same file.
     */
    private static final String TAKE_FILE = "user_icon.jpg";

    private ImageView mCivIcon;
    private EditText mEtNickName;
    private EditText mEtSign;
    private TextView mTvMale;
    private TextView mTvFemale;
    private TextView mTvLocation;
    private TextView mTvWeight;
    private TextView mTvHeight;

    /**
     * Cached profile bean. It is edited in place, serialized whole as the request param, and
     * written back to the cache.
     */
    private UserBean mUserBean;
    /**
     * Sex as "1" male, "2" female, or empty if never set. Empty leaves both buttons unhighlighted
     * and the bean's sex unchanged.
     */
    private String mSex;
    /**
     * A value of 0 means unset; showBody then shows a blank.
     */
    private float mWeight;
    private float mHeight;
    /** 新选的头像, 没换则为 null */
    private Bitmap mIcon;
    /**
     * Set when a save starts and cleared at every exit of the upload or edit chain, so taps on the
     * save text are ignored in between.
     */
    private boolean mIsSaving;
    /**
     * Created on the first locate call and reused; released in onDestroy.
     */
    private AMapLocationClient mLocationClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_data);
        initView();
        initData();
        // Requests the upload token up front so that upIcon usually finds UpPicUtil.mImageToken
        // ready.
        UpPicUtil.getImageToken();
    }

    private void initView() {
        initTitle();
        mCivIcon = (ImageView) findViewById(R.id.civ_icon);
        mEtNickName = (EditText) findViewById(R.id.et_nickName);
        mEtSign = (EditText) findViewById(R.id.et_sign);
        mTvMale = (TextView) findViewById(R.id.tv_male);
        mTvFemale = (TextView) findViewById(R.id.tv_female);
        mTvLocation = (TextView) findViewById(R.id.tv_location);
        mTvWeight = (TextView) findViewById(R.id.tv_weight);
        mTvHeight = (TextView) findViewById(R.id.tv_height);

        findViewById(R.id.rl_icon).setOnClickListener(this);
        findViewById(R.id.ll_location).setOnClickListener(this);
        findViewById(R.id.ll_weight).setOnClickListener(this);
        findViewById(R.id.ll_height).setOnClickListener(this);
        mTvMale.setOnClickListener(this);
        mTvFemale.setOnClickListener(this);
    }

    private void initData() {
        // An empty or missing cache makes Gson return null; an empty bean then keeps the later
        // field writes from failing.
        mUserBean = new Gson().fromJson(CacheUtils.getString(mContext, "userJson", ""), UserBean.class);
        if (mUserBean == null) {
            mUserBean = new UserBean();
        }
        // Avatar sources in order: the saved local icon.png, then the cached URL with the app icon
        // on error, otherwise the layout's default.
        Bitmap icon = BitmapUtil.readBitmap(MyApplication.sCachePath, "icon.png");
        String iconUrl = CacheUtils.getString(mContext, "iconUrl", "");
        if (icon != null) {
            mCivIcon.setImageBitmap(icon);
        } else if (!TextUtils.isEmpty(iconUrl)) {
            Picasso.with(mContext).load(iconUrl).error(R.drawable.zensaria_app).into(mCivIcon);
        }
        mEtNickName.setText(CacheUtils.getString(mContext, "nickName", ""));
        mEtSign.setText(CacheUtils.getString(mContext, "signature", ""));
        mSex = CacheUtils.getString(mContext, "sex", "");
        showSex();
        mTvLocation.setText(getAddr());
        // Weight and height are cached as strings; empty or unreadable values parse to 0.
        mWeight = parse(CacheUtils.getString(mContext, "weight", ""));
        mHeight = parse(CacheUtils.getString(mContext, "height", ""));
        showBody();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.title_text_right:
                if (!mIsSaving) {
                    save();
                }
                break;
            case R.id.rl_icon:
                choosePic();
                break;
            case R.id.tv_male:
                // Choosing a sex changes only the field and the highlight; nothing is sent until
                // save.
                mSex = "1";
                showSex();
                break;
            case R.id.tv_female:
                mSex = "2";
                showSex();
                break;
            case R.id.ll_location:
                locate();
                break;
            case R.id.ll_weight:
                inputNumber("体重(kg)", mWeight, true);
                break;
            case R.id.ll_height:
                inputNumber("身高(cm)", mHeight, false);
                break;
        }
    }

    private void showSex() {
        // The selected button gets the blue background with white text, and the other gets grey
        // with dark text.
        boolean male = TextUtils.equals("1", mSex);
        boolean female = TextUtils.equals("2", mSex);
        mTvMale.setBackgroundColor(male ? 0xFF00B1E0 : 0xFFEEEEEE);
        mTvMale.setTextColor(male ? 0xFFFFFFFF : 0xFF333333);
        mTvFemale.setBackgroundColor(female ? 0xFF00B1E0 : 0xFFEEEEEE);
        mTvFemale.setTextColor(female ? 0xFFFFFFFF : 0xFF333333);
    }

    private void showBody() {
        // "0.#" keeps at most one decimal and drops a zero one: 70.0 shows "70kg" and 65.5 shows
        // "65.5kg".
        DecimalFormat format = new DecimalFormat("0.#");
        mTvWeight.setText(mWeight > 0 ? format.format(mWeight) + "kg" : "");
        mTvHeight.setText(mHeight > 0 ? format.format(mHeight) + "cm" : "");
    }

    /**
     * Returns 0 for any text Float cannot parse, and every caller treats 0 as no value.
     */
    private static float parse(String value) {
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 地区显示成"市 区", 没有区时"省 市", 和个人页一致
     */
    private String getAddr() {
        String province = mUserBean.province;
        String city = mUserBean.city;
        String area = mUserBean.area;
        // Names of two characters are kept whole, and longer ones lose their last character.
        // Example: a three-character city plus an area gives the city's first two characters, a
        // space and the area. Without an area, province and city are used the same way.
        if (!TextUtils.isEmpty(area) && !TextUtils.isEmpty(city)) {
            return (2 == city.length() ? city : city.substring(0, city.length() - 1)) + " " + area;
        } else if (!TextUtils.isEmpty(city) && !TextUtils.isEmpty(province)) {
            return (2 == province.length() ? province : province.substring(0, province.length() - 1)) + " " + city;
        }
        return "";
    }

    private void inputNumber(String title, float value, final boolean isWeight) {
        final EditText editText = new EditText(this);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Prefills the dialog with the current value in the same "0.#" format; an unset 0 leaves
        // the field empty.
        if (value > 0) {
            editText.setText(new DecimalFormat("0.#").format(value));
        }
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setView(editText)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        float number = parse(editText.getText().toString());
                        // Only positive input replaces the value; empty, zero or unparsable text
                        // keeps the old one.
                        if (number > 0) {
                            if (isWeight) {
                                mWeight = number;
                            } else {
                                mHeight = number;
                            }
                            showBody();
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * 用一次定位结果作为所在地区
     */
    private void locate() {
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(getApplicationContext());
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            option.setNeedAddress(true);
            // Asks for a single high-accuracy fix with address fields, so each startLocation leads
            // to one result.
            option.setOnceLocation(true);
            mLocationClient.setLocationOption(option);
            mLocationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation location) {
                    // Stopped on each callback, so a new tap on the location row starts a fresh
                    // fix.
                    mLocationClient.stopLocation();
                    // A fix counts only with error code 0 and a non-empty city. Province, city and
                    // district then replace the bean's values, which are sent only on save.
                    if (location != null && location.getErrorCode() == 0 && !TextUtils.isEmpty(location.getCity())) {
                        mUserBean.province = location.getProvince();
                        mUserBean.city = location.getCity();
                        mUserBean.area = location.getDistrict();
                        mTvLocation.setText(getAddr());
                    } else {
                        // On failure, the previous address replaces the "定位中..." text set before
                        // the start.
                        mTvLocation.setText(getAddr());
                        ToastUtil.showShortToast(mContext, "定位失败");
                    }
                }
            });
        }
        mTvLocation.setText("定位中...");
        mLocationClient.startLocation();
    }

    private void choosePic() {
        new AlertDialog.Builder(this)
                .setItems(new String[]{"从相册选择", "拍照"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Item 0 opens the gallery; the other item opens the camera, which writes
                        // into getTakeFile.
                        if (0 == which) {
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(intent, REQUEST_PICK);
                        } else {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getTakeFile()));
                            startActivityForResult(intent, REQUEST_TAKE);
                        }
                    }
                })
                .show();
    }

    private File getTakeFile() {
        return new File(Environment.getExternalStorageDirectory(), TAKE_FILE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_PICK:
                if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                    String path = getPath(data.getData());
                    if (path != null) {
                        ClipImageActivity.startActivity(this, path, REQUEST_CLIP);
                    }
                }
                break;
            case REQUEST_TAKE:
                if (resultCode == RESULT_OK) {
                    // The picture is read from the file passed as EXTRA_OUTPUT, not from the
                    // returned Intent.
                    ClipImageActivity.startActivity(this, getTakeFile().getPath(), REQUEST_CLIP);
                }
                break;
            case REQUEST_CLIP:
                if (resultCode == RESULT_OK && ClipImageActivity.sPhoto != null) {
                    // Takes the crop out of the static handoff and clears it, so a later result
                    // cannot pick it up again.
                    mIcon = ClipImageActivity.sPhoto;
                    ClipImageActivity.sPhoto = null;
                    mCivIcon.setImageBitmap(mIcon);
                }
                break;
        }
    }

    /**
     * 相册返回的 Uri 转成文件路径
     */
    private String getPath(Uri uri) {
        // A file URI already holds the path. Other URIs are queried for the DATA column, and a
        // missing row gives null, so no crop starts.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            // The cursor is closed whether or not a row was found.
            cursor.close();
        }
        return path;
    }

    private void save() {
        // An empty or blank nickname stops the save before the flag is set.
        if (TextUtils.isEmpty(mEtNickName.getText().toString().trim())) {
            ToastUtil.showShortToast(mContext, "昵称不能为空");
            return;
        }
        mIsSaving = true;
        if (mIcon != null) {
            upIcon();
        } else {
            editUser(null);
        }
    }

    /**
     * 先把新头像传到七牛, 拿到 key 再提交资料
     */
    private void upIcon() {
        // Without a token the save is abandoned and a new token fetch starts, so a later save can
        // succeed.
        if (TextUtils.isEmpty(UpPicUtil.mImageToken)) {
            mIsSaving = false;
            ToastUtil.showShortToast(mContext, R.string.picture_token_get_failed);
            UpPicUtil.getImageToken();
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The icon is uploaded as PNG bytes; PNG is lossless, so the quality value of 100 has no
        // effect.
        mIcon.compress(Bitmap.CompressFormat.PNG, 100, baos);
        UpPicUtil.getUploadManager().put(baos.toByteArray(), null, UpPicUtil.mImageToken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                // The uploaded key is read from the response's "key" field. No response or no key
                // ends the save with the failure toast.
                String imageKey = res == null ? null : res.optString("key", null);
                if (TextUtils.isEmpty(imageKey)) {
                    mIsSaving = false;
                    ToastUtil.showShortToast(mContext, R.string.photo_upload_failed);
                    return;
                }
                editUser(imageKey);
            }
        }, null);
    }

    private void editUser(final String imageKey) {
        final String nickName = mEtNickName.getText().toString().trim();
        final String signature = mEtSign.getText().toString();
        mUserBean.userCode = CacheUtils.getString(mContext, "token", "");
        mUserBean.nickName = nickName;
        mUserBean.signature = signature;
        if (!TextUtils.isEmpty(mSex)) {
            // mSex "1" or "2" becomes the int 1 or 2 through parse.
            mUserBean.sex = (int) parse(mSex);
        }
        mUserBean.weight = mWeight;
        mUserBean.height = mHeight;
        if (imageKey != null) {
            // The bean carries the upload key; a non-empty imageUrl returned by the server
            // replaces it on success below.
            mUserBean.imageUrl = imageKey;
        }
        // The whole bean travels as JSON in the param query value, and Uri.encode escapes it for
        // the URL.
        String url = URLConstant.EDITUSER + "?actionCode=1&param=" + Uri.encode(new Gson().toJson(mUserBean));
        NetUtil.getNetData(mContext, null, url, new NetUtil.NetCallBack() {
            @Override
            public void onResponse(String json) {
                mIsSaving = false;
                EditUserBean editUserBean = new Gson().fromJson(json, EditUserBean.class);
                if (editUserBean == null || !editUserBean.meta.success) {
                    return;
                }
                // The icon URL cache and the local icon.png are updated only when a new icon was
                // uploaded and the edit succeeded.
                if (imageKey != null) {
                    if (editUserBean.data != null && !TextUtils.isEmpty(editUserBean.data.imageUrl)) {
                        mUserBean.imageUrl = editUserBean.data.imageUrl;
                    }
                    CacheUtils.putString(mContext, "iconUrl", mUserBean.imageUrl);
                    if (MyApplication.sCachePath != null) {
                        BitmapUtil.writeBitmap(mIcon, MyApplication.sCachePath, "icon.png");
                    }
                }
                // Stored through String.valueOf, so 70 kg is cached as "70.0", which parse later
                // reads back as 70.
                String weight = String.valueOf(mWeight);
                String height = String.valueOf(mHeight);
                CacheUtils.putString(mContext, "nickName", nickName);
                CacheUtils.putString(mContext, "signature", signature);
                CacheUtils.putString(mContext, "sex", mSex);
                CacheUtils.putString(mContext, "weight", weight);
                CacheUtils.putString(mContext, "height", height);
                CacheUtils.putString(mContext, "userJson", new Gson().toJson(mUserBean));
                MyApplication.sIsCare = true;

                Intent data = new Intent();
                if (mIcon != null) {
                    // Only a 160x160 copy of the new icon is sent as an extra, which keeps the
                    // result Intent small.
                    data.putExtra("icon", Bitmap.createScaledBitmap(mIcon, 160, 160, true));
                }
                data.putExtra("nickName", nickName);
                data.putExtra("signature", signature);
                data.putExtra("sex", mSex);
                // addr uses the same display rule as the location row.
                data.putExtra("addr", getAddr());
                data.putExtra("weight", weight);
                data.putExtra("height", height);
                setResult(RESULT_OK, data);
                finish();
            }

            @Override
            public void onError(Call call, Exception e) {
                mIsSaving = false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops any pending fix and frees the location client before the activity goes away.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        super.onDestroy();
    }

    private void initTitle() {
        mRlTitle = (RelativeLayout) findViewById(R.id.title);
        mIvTitleLeft = (ImageView) findViewById(R.id.title_left);
        mIvTitleLeft.setImageResource(R.drawable.arrow_left);
        mIvTitleLeft.setPadding(0, 0, 0, MyApplication.sTitleBPadding);
        mTvTitleCenter = (TextView) findViewById(R.id.title_center);
        mTvTitleCenter.setText("编辑资料");
        mIvTitleRight = (ImageView) findViewById(R.id.title_right);
        mIvTitleRight.setVisibility(View.GONE);
        mTvTitleRight = (TextView) findViewById(R.id.title_text_right);
        mTvTitleRight.setVisibility(View.VISIBLE);
        mTvTitleRight.setText("保存");
        mTvTitleRight.setOnClickListener(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, MyApplication.sTitleHeight);
        mRlTitle.setLayoutParams(layoutParams);
        // Same title sizing as on the other screens: sTitleHeight tall, with content pushed down
        // by half that height to go with the translucent bars.
        mRlTitle.setPadding(0, MyApplication.sTitleHeight / 2, 0, 0);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        mIvTitleLeft.setOnClickListener(this);
    }
}
