/*
 * Runs the verification-code screen that follows phone entry, for either registration or password
 * recovery. The mode depends on whether the launching intent carries a non-empty "title" extra.
 * onCreate wires the views, picks the mode and starts a 60-second countdown that mHandler drives
 * by re-posting itself every second. The next button checks the password locally, builds a GET URL
 * for the mode and hands it to NetUtil. The callback then either opens UserDataActivity or returns
 * to LoginActivity. The resend row requests a new code and restarts the countdown from 60.
 */
package com.zensaria.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zensaria.R;
import com.zensaria.util.URLConstant;
import com.zensaria.application.MyApplication;
import com.zensaria.base.BaseTitleActivity;
import com.zensaria.bean.RegisterBean;
import com.zensaria.bean.UserBean;
import com.zensaria.bean.ValidateCaptchaBean;
import com.zensaria.util.MD5Util;
import com.zensaria.util.NetUtil;
import com.zensaria.util.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;

/**
 * 注册
 */
public class RegisterAuthActivity extends BaseTitleActivity {

	/**
	 * Bound to the et_phone view, but it holds the code the user types; its text is sent as
	 * captchaCode.
	 */
	private EditText mEtAuth;
	// 倒计时的文字
	private TextView mTvCountDown;
	private TextView mTvPhoneHint;
	private EditText mEtPassword; // 密码
	private Button mBtNext;
	private LinearLayout mLlAgainAuthCode;
	private RegisterBean mRegisterBean;
	// 获取验证码的时间
	private String mAuthStart;
	// 倒计时
	private int mCountDown;
	/**
	 * Read from the "phone" extra and sent as userName in every request.
	 */
	private String mPhone;
	// 是注册还是找回密码
	private boolean mIsRegis;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_auth);
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		mAuthStart = df.format(new Date());
		initView();
		Intent intent = getIntent();
		if (intent != null) {
			mPhone = intent.getStringExtra("phone");
		}
		// A non-empty "title" extra selects password recovery and becomes the screen title;
		// otherwise registration is assumed.
		if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("title"))) {
			// 找回密码
			mTvTitleCenter.setText(intent.getStringExtra("title"));
			mBtNext.setText(R.string.register_submit);
			mIsRegis = false;
		} else {
			// 注册
			mTvTitleCenter.setText(R.string.activity_register_title);
			mBtNext.setText(R.string.register_next);
			mIsRegis = true;
		}
		mTvPhoneHint.setText(getResources().getString(R.string.register_verification_code_sent)
				+ mPhone);
		mIvTitleLeft.setOnClickListener(this);
		mBtNext.setOnClickListener(this);
		mLlAgainAuthCode.setOnClickListener(this);
		mCountDown = 60;
		// The first tick fires after one second, so the display first changes from its initial
		// text to "(59)".
		mHandler.sendEmptyMessageDelayed(0, 1000);
	}

	private void initView() {
		initTitle();
		mEtAuth = (EditText) findViewById(R.id.et_phone);
		mTvPhoneHint = (TextView) findViewById(R.id.tv_phone_hint);
		mTvCountDown = (TextView) findViewById(R.id.tv_countdown);
		mEtPassword = (EditText) findViewById(R.id.et_password);
		mBtNext = (Button) findViewById(R.id.bt_next);
		mLlAgainAuthCode = (LinearLayout) findViewById(R.id.ll_again_authcode);

	}

	/**
	 * Fills the title fields, which are not declared here and so come from BaseTitleActivity,
	 * hides the right icon, and makes the status and navigation bars translucent.
	 */
	private void initTitle() {
		mRlTitle = (RelativeLayout) findViewById(R.id.title_register);
		mIvTitleLeft = (ImageView) findViewById(R.id.title_left);
		mIvTitleLeft.setImageResource(R.drawable.arrow_left);
		mIvTitleLeft.setPadding(15, 0, 0, 15);
		mTvTitleCenter = (TextView) findViewById(R.id.title_center);
		// Overwritten by onCreate once the mode is known, since initView runs before the mode
		// check.
		mTvTitleCenter.setText(R.string.activity_register_title);
		mIvTitleRight = (ImageView) findViewById(R.id.title_right);
		mIvTitleRight.setVisibility(View.GONE);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, MyApplication.sTitleHeight);
		mRlTitle.setLayoutParams(layoutParams);
		mRlTitle.setPadding(0, MyApplication.sTitleHeight / 2, 0, 0);// 状态栏透明化之后布局会上移，所以顶部留出padding
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		mIvTitleLeft.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.bt_next:// 点击下一步
			// Test mode skips validation and the network and opens UserDataActivity without any
			// extras.
			if (MyApplication.mIsTest) {
				startActivity(new Intent(this, UserDataActivity.class));
				return;
			}
			if (check()) {
				String url = null;
				if (mIsRegis) {
					// Registration only validates the code here; the password is carried forward
					// to UserDataActivity instead of being sent.
					url = URLConstant.VALIDATECAPTCHA + "?userName=" + mPhone
							+ "&captchaCode=" + mEtAuth.getText().toString() + "&validateCode= &timeStamp="
							+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
				} else {
					// Recovery sends the MD5 of the new password inside a JSON param, with
					// actionCode=2, and treats the reply as the password-change result.
					UserBean userBean=new UserBean();
					userBean.userName=mPhone;
					userBean.password=MD5Util.encode(mEtPassword.getText().toString());
					userBean.timeStampStr=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
					url=URLConstant.REGISTER + "?captchaCode="+mEtAuth.getText().toString()+"&actionCode=2"+"&validateCode= &param="+new Gson().toJson(userBean);
				}
				NetUtil.getNetData(mContext, null, url, new NetUtil.NetCallBack() {

					@Override
					public void onError(Call call, Exception e) {
					}

					@Override
					public void onResponse(String url) {
						// The parameter named url is the response body, and mIsRegis is read again
						// at response time.
						if (mIsRegis) {
							// 如果是注册
							ValidateCaptchaBean validateCaptchaBean = new Gson().fromJson(url,
									ValidateCaptchaBean.class);
							// Gson returns null for an empty body, so both a null bean and
							// meta.success false show the failure toast.
							if (validateCaptchaBean != null && validateCaptchaBean.meta.success) {
								// 验证码正确
								Intent intent = new Intent(RegisterAuthActivity.this, UserDataActivity.class); // 然后进入到个人信息页面
								intent.putExtra("userName", mPhone);
								intent.putExtra("password", MD5Util.encode(mEtPassword.getText().toString()));
								// The forwarded captchaCode comes from the static
								// RegisterActivity.mCaptchaBean, not from the text typed on this
								// screen.
								intent.putExtra("captchaCode", RegisterActivity.mCaptchaBean.data.aptchaCode + "");
								intent.putExtra("timeStamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + "");
								// This activity is added to MyApplication.sLogins and is not
								// finished here.
								MyApplication.sLogins.add(RegisterAuthActivity.this);
								startActivity(intent);
							} else {
								ToastUtil.showShortToast(mContext, R.string.verify_failed_please_try_again);
							}
						} else {
							// 如果是找回密码
							RegisterBean registerBean = new Gson().fromJson(url, RegisterBean.class);
							if (registerBean != null && registerBean.meta.success) {
								// 修改密码成功
								MyApplication.clearLogin();
								startActivity(new Intent(RegisterAuthActivity.this, LoginActivity.class));
								finish();
							} else {
								ToastUtil.showShortToast(mContext, R.string.modify_password_failed);
							}
						}
					}
				});
				// 查询验证码是不是正确
			}
			break;
		case R.id.ll_again_authcode:// 重新获取验证码
			// Removing the pending tick first keeps two countdown chains from running together and
			// decrementing twice per second.
			mHandler.removeCallbacksAndMessages(null);
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			mAuthStart = df.format(new Date());
			// 重新获取验证码
			String url = null;
			if (mIsRegis) {
				// actionCode 1 requests a registration code and 2 a recovery code; 2 matches the
				// recovery request above.
				url = URLConstant.CAPTCHA + "?userName=" + mPhone + "&actionCode=1";
			} else {
				url = URLConstant.CAPTCHA + "?userName=" + mPhone + "&actionCode=2";
			}
			// The request has no callback, so its result is ignored and the countdown restarts
			// whether or not it succeeds.
			OkHttpUtils.get().url(url).addHeader("Accept-Encoding", "").build().execute(null);
			mCountDown = 60;
			mTvCountDown.setText("(" + mCountDown + ")");
			mHandler.sendEmptyMessageDelayed(0, 1000);
			break;

		}
	}

	/**
	 * Only the password is checked. For example, "abc12" (5 chars) is rejected and "abc123"
	 * passes; the code field is not checked.
	 */
	private boolean check() {
		boolean b = false;
		if (TextUtils.isEmpty(mEtPassword.getText().toString())) {
			ToastUtil.showShortToast(mContext, R.string.login_password_can_not_be_empty);
		} else if (mEtPassword.getText().length() < 6) {
			ToastUtil.showShortToast(mContext, R.string.login_password_can_not_be_less_than_6);
		} else {
			b = true;
		}
		return b;
	}

	/**
	 * Each message decrements and re-posts itself. Starting from 60, ticks show 59 down to 0, and
	 * the 61st tick reaches -1, shows "(OK)" and stops the chain.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mCountDown--;
			if (mCountDown < 0) {
				mTvCountDown.setText("(OK)");
				mHandler.removeCallbacksAndMessages(null);
			} else {
				mTvCountDown.setText("(" + mCountDown + ")");
				mHandler.sendEmptyMessageDelayed(0, 1000);
			}
		}
	};

}
