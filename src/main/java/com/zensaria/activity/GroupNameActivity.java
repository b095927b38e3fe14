/*
 * Shows a group's name and, for the group holder, lets it be renamed. The intent supplies the
 * holder flag, the current name and the group id, and initTitle shows the save action only to
 * holders. Saving sends the new name, returns it to the caller, updates the locally cached
 * contact, broadcasts a refresh and closes the screen.
 */
package com.zensaria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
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
import com.zensaria.hy.DemoHelper;
import com.zensaria.util.CacheUtils;
import com.zensaria.util.NetUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class GroupNameActivity extends BaseTitleActivity {

    private EditText mEtGName;
    private String mGName;
    /**
     * The true default is always overwritten in onCreate, where a missing extra gives false.
     */
    private boolean mIsHolder = true;
    private String mGroupId;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_group_name);
        Intent intent = getIntent();
        // The holder flag must be read before initView, since initTitle uses it to decide whether
        // the save button appears.
        mIsHolder = intent.getBooleanExtra("isHolder", false);
        mGName = intent.getStringExtra("groupName");
        mGroupId = intent.getStringExtra("groupId");
        initView();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.title_text_right:
                editGName();
                break;
        }
    }

    private void editGName() {
        // The group id forms part of the path, and the new name travels as JSON inside the "param"
        // field along with the cached token.
        String url = URLConstant.CHATGROUPS + "/" + mGroupId + "/edit";
        EditGroupBean editGroupBean = new EditGroupBean();
        editGroupBean.groupname = mEtGName.getText().toString();
        Map<String, String> params = new HashMap<>();
        params.put("userCode", CacheUtils.getString(mContext, "token", ""));
        params.put("param", new Gson().toJson(editGroupBean));
        NetUtil.getNetData(mContext, null, url, params, new NetUtil.NetCallBack() {
            @Override
            public void onResponse(String json) {
                // Everything below runs for any response, because the body is never checked.
                Intent intent = new Intent();
                mGName = mEtGName.getText().toString();
                if (mGName == null) {
                    mGName = "";
                }
                intent.putExtra("groupName", mGName);
                // Returns the new name under "groupName" with result code 0, so the caller must
                // check for that code.
                setResult(0, intent);
                // Updates the cached contact only when one exists for this group id, keeping its
                // current avatar and replacing only the name.
                if (DemoHelper.getInstance().getContactList().get(mGroupId) != null) {
                    DemoHelper.getInstance().saveUser(mGroupId, mGName, DemoHelper.getInstance().getContactList().get(mGroupId).getAvatar());
                }
                // Sends a broadcast with no extras on this action, so registered receivers can
                // refresh.
                Intent intent1 = new Intent("com.zensaria.broadcastreceiverregister.SENDBROADCAST");
                sendBroadcast(intent1);
                finish();
            }

            @Override
            public void onError(Call call, Exception e) {
            }
        });
    }


    private void initView() {
        initTitle();
        mEtGName = (EditText) findViewById(R.id.et_gname);
        if (mGName != null) {
            mEtGName.setText(mGName);
        }
    }

    private void initTitle() {
        mRlTitle = (RelativeLayout) findViewById(R.id.title);
        mIvTitleLeft = (ImageView) findViewById(R.id.title_left);
        mIvTitleLeft.setImageResource(R.drawable.arrow_left);
        mIvTitleLeft.setPadding(10, 0, 0, 10);
        mTvTitleCenter = (TextView) findViewById(R.id.title_center);
        mTvTitleCenter.setText("跑团名称");
        mIvTitleRight = (ImageView) findViewById(R.id.title_right);
        mIvTitleRight.setVisibility(View.GONE);
        // Only a holder gets the visible "save" text button and its click listener, so non-holders
        // can never reach editGName.
        if (mIsHolder) {
            mTvTitleRight = (TextView) findViewById(R.id.title_text_right);
            mTvTitleRight.setVisibility(View.VISIBLE);
            mTvTitleRight.setText("保存");
            mTvTitleRight.setOnClickListener(this);
        }

        // The title bar height and its half-height top padding make room for the translucent
        // status bar set just below.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, MyApplication.sTitleHeight);
        mRlTitle.setLayoutParams(layoutParams);
        mRlTitle.setPadding(0, MyApplication.sTitleHeight / 2, 0, 0);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        mIvTitleLeft.setOnClickListener(this);
    }
}
