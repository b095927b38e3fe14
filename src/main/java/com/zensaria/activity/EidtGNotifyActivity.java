/*
 * Edits a group's notice. The current text and the group id arrive as intent extras, and the text
 * is shown in an edit box. Tapping the right title text sends the edited text to the group edit
 * endpoint. Any response returns the new text and the local time to the caller and closes the
 * screen. The back arrow asks for confirmation before leaving without saving.
 */
package com.zensaria.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zensaria.R;
import com.zensaria.util.URLConstant;
import com.zensaria.application.MyApplication;
import com.zensaria.base.BaseTitleActivity;
import com.zensaria.bean.EditGroupBean;
import com.zensaria.util.CacheUtils;
import com.zensaria.util.NetUtil;
import com.zensaria.view.CustomDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class EidtGNotifyActivity extends BaseTitleActivity {

    private EditText mEtNotify;
    private String  mNotify;
    private String  mGroupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eidt_gnotify);

        // Either extra may be absent. A missing notice is replaced by an empty string before it is
        // shown.
        mNotify = getIntent().getStringExtra("notify");
        mGroupId =  getIntent().getStringExtra("groupId");

        initView();

        if( null == mNotify ){
            mNotify = "";
        }
        mEtNotify.setText(mNotify);
    }

    private void initView() {

        initTitle();

        mEtNotify = (EditText) findViewById(R.id.et_notify);
    }

    private void editNotify(){

        // With a group id of "12" the request goes to CHATGROUPS + "/12/edit".
        String url = URLConstant.CHATGROUPS + "/"+this.mGroupId+"/edit";
        EditGroupBean editGroupBean = new EditGroupBean();
        editGroupBean.desc = mEtNotify.getText().toString();

        Map<String, String> params = new HashMap<>();
        // The token is read from the cache, and "" is used if none is stored.
        params.put("userCode", CacheUtils.getString(mContext, "token", ""));
        // Only desc is set on the bean, so the JSON carries just the new notice text.
        params.put("param", (new Gson()).toJson(editGroupBean));

        NetUtil.getNetData(mContext, null, url, params, new NetUtil.NetCallBack() {
            @Override
            public void onResponse(String json) {
                // The response body is not read. Reaching onResponse is enough to return the
                // result.
                Intent intent = new Intent();
                // The text is read again when the answer arrives, so the result holds what the box
                // contains at that moment.
                mNotify = mEtNotify.getText().toString();
                if( null == mNotify ){
                    mNotify = "";
                }
                intent.putExtra("notify", mNotify);
                // The time comes from the device clock when the answer arrives, not from the
                // server.
                intent.putExtra("notifyTime", (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date()));
                // The caller receives the notify and notifyTime extras with result code 0.
                setResult(0, intent);
                finish();
            }

            @Override
            public void onError(Call call, Exception e) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            // Confirming finishes without sending anything. Cancel only closes the dialog.
            case R.id.title_left:

                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.setTitle(R.string.prompt);
                builder.setMessage("取消并退出本次编辑么?");
                builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                         dialog.dismiss();
                    }
                });
                builder.create().show();
                break;

            // The right title text, set up in initTitle, is the only trigger for sending the edit.
            case R.id.title_text_right:
                editNotify();
                break;
        }
    }

    /**
     * 初始化标题
     */
    private void initTitle() {

        this.mRlTitle       = (RelativeLayout) findViewById(R.id.title);
        this.mIvTitleLeft   = (ImageView)findViewById(R.id.title_left);
        this.mIvTitleLeft.setImageResource(R.drawable.arrow_left);
        this.mIvTitleLeft.setPadding(10, 0, 0, 10);

        this.mTvTitleCenter = (TextView) findViewById(R.id.title_center);
        this.mTvTitleCenter.setText("跑团公告");

        this.mIvTitleRight  = (ImageView) findViewById(R.id.title_right);
        this.mIvTitleRight.setVisibility(View.GONE);

        this.mTvTitleRight = (TextView) findViewById(R.id.title_text_right);
        this.mTvTitleRight.setVisibility(View.VISIBLE);
        this.mTvTitleRight.setText("完成");
        this.mTvTitleRight.setOnClickListener(this);

        // The bar height comes from MyApplication.sTitleHeight, and half of it is top padding. A
        // height of 120 gives 60 px, leaving space beneath the translucent status bar requested
        // just below.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, MyApplication.sTitleHeight);
        mRlTitle.setLayoutParams(layoutParams);
        mRlTitle.setPadding(0, MyApplication.sTitleHeight/2, 0, 0);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        // 监听回退按钮
        this.mIvTitleLeft.setOnClickListener(this);
    }
}
