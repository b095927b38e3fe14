/*
 * Lets the user pick people from their follow list who are not yet in group mGroupId, and adds
 * them in one request. Loading is chained: getMembers fills mMemberIms with the group's IM user
 * names, and only then does getAttens fetch the follow list and keep entries whose imUserName is
 * not in that set. Tapping a row flips its isSelect flag. The title's right-hand text starts
 * addMembers, which sends the selected names and, on success, finishes with the chosen people
 * copied into GroupMemBean.TList objects.
 */
package com.zensaria;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zensaria.activity.OtherUserActivity;
import com.zensaria.adapter.ComViewHolder;
import com.zensaria.adapter.MyBaseAdapter;
import com.zensaria.application.MyApplication;
import com.zensaria.base.BaseTitleActivity;
import com.zensaria.bean.AddGMemBean;
import com.zensaria.bean.AttentionBean;
import com.zensaria.bean.GroupMemBean;
import com.zensaria.util.CacheUtils;
import com.zensaria.util.NetUtil;
import com.zensaria.util.ToastUtil;
import com.zensaria.util.URLConstant;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;

/**
 * 给跑团添加成员: 列出我关注的、还不在群里的人, 选中后加入群组,
 * 以结果 "members"(List&lt;GroupMemBean.TList&gt;) 返回新成员.
 */
public class AddGMemberActivity extends BaseTitleActivity {

    /**
     * Group id read from the "groupId" extra; it is part of both the member-list URL and the
     * add-member URL.
     */
    private String mGroupId;
    private ListView mLvMem;
    /**
     * Rows shown in the list. The adapter holds this same list object, so it is cleared and
     * refilled in place rather than replaced.
     */
    private List<AttentionBean.TList> mDatas;
    private MyBaseAdapter<AttentionBean.TList> mAdapter;
    /**
     * IM user names of current members, used only to filter the follow list.
     */
    private Set<String> mMemberIms = new HashSet<>();
    /**
     * Number of selected rows, kept in step with the isSelect flips in the item click listener and
     * shown as the count on the confirm text.
     */
    private int mCount;
    /**
     * True while the add request is pending. onClick skips addMembers while it is set, and both
     * callbacks clear it.
     */
    private boolean mIsAdding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_member);
        mGroupId = getIntent().getStringExtra("groupId");
        initView();
        getMembers();
    }

    /**
     * 先取群成员, 再取关注列表并去掉已在群里的人
     */
    private void getMembers() {
        // The token is cached under "token" and sent as userCode.
        String url = URLConstant.CHATGROUPS + "/" + mGroupId + "/users?userCode="
                + CacheUtils.getString(mContext, "token", "");
        NetUtil.getNetData(mContext, null, url, new NetUtil.NetCallBack() {
            @Override
            public void onResponse(String json) {
                GroupMemBean groupMemBean = new Gson().fromJson(json, GroupMemBean.class);
                if (groupMemBean != null && groupMemBean.meta.success) {
                    mMemberIms.clear();
                    if (groupMemBean.tList != null) {
                        for (GroupMemBean.TList member : groupMemBean.tList) {
                            mMemberIms.add(member.imUserName);
                        }
                    }
                    // getAttens runs only after a successful member response, so the filter never
                    // works on a half-filled set. If this request fails, the follow list is never
                    // loaded and the list stays empty.
                    getAttens();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
            }
        });
    }

    private void getAttens() {
        String url = URLConstant.ATTENTION + "?userCode=" + CacheUtils.getString(mContext, "token", "")
                + "&actionCode=1";
        NetUtil.getNetData(mContext, null, url, new NetUtil.NetCallBack() {
            @Override
            public void onResponse(String json) {
                AttentionBean attentionBean = new Gson().fromJson(json, AttentionBean.class);
                // A failed response, or one without tList, leaves the current rows untouched.
                if (attentionBean != null && attentionBean.meta.success && attentionBean.tList != null) {
                    mDatas.clear();
                    for (AttentionBean.TList atten : attentionBean.tList) {
                        // Filter example: members {a, b} and follows [a, c] leave only c in the
                        // list.
                        if (!mMemberIms.contains(atten.imUserName)) {
                            mDatas.add(atten);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
            }
        });
    }

    private void addMembers() {
        final List<AttentionBean.TList> selected = new ArrayList<>();
        StringBuilder usernames = new StringBuilder();
        // Collects the selected rows in list order and builds a comma-joined name list; for
        // selections a and c, usernames is "a,c," until the trailing comma is removed.
        for (AttentionBean.TList atten : mDatas) {
            if (atten.isSelect) {
                selected.add(atten);
                usernames.append(atten.imUserName).append(",");
            }
        }
        // The empty check also guarantees that usernames has at least one character, so
        // deleteCharAt below always has one to remove.
        if (selected.isEmpty()) {
            ToastUtil.showShortToast(mContext, "请选择要添加的成员");
            return;
        }
        usernames.deleteCharAt(usernames.length() - 1);
        Map<String, String> params = new HashMap<>();
        params.put("userCode", CacheUtils.getString(mContext, "token", ""));
        params.put("usernames", usernames.toString());
        mIsAdding = true;
        // Uses the NetUtil overload that also takes a parameter map, sending userCode and
        // usernames to the group's users path.
        NetUtil.getNetData(mContext, null, URLConstant.CHATGROUPS + "/" + mGroupId + "/users", params,
                new NetUtil.NetCallBack() {
                    @Override
                    public void onResponse(String json) {
                        // Cleared before parsing, so a rejected response still lets the user press
                        // confirm again.
                        mIsAdding = false;
                        AddGMemBean addGMemBean = new Gson().fromJson(json, AddGMemBean.class);
                        if (addGMemBean == null || !addGMemBean.meta.success) {
                            return;
                        }
                        // The returned members are built from the locally selected follow entries,
                        // not from the response body, copying the profile fields across one by
                        // one.
                        List<GroupMemBean.TList> members = new ArrayList<>();
                        GroupMemBean bean = new GroupMemBean();
                        for (AttentionBean.TList atten : selected) {
                            // TList is an inner class of GroupMemBean, so each instance needs an
                            // enclosing bean; one throwaway bean serves all of them.
                            GroupMemBean.TList member = bean.new TList();
                            member.nickName = atten.nickName;
                            member.imageUrl = atten.imageUrl;
                            member.imUserName = atten.imUserName;
                            member.province = atten.province;
                            member.city = atten.city;
                            member.area = atten.area;
                            member.userLevel = atten.userLevel;
                            members.add(member);
                        }
                        Intent data = new Intent();
                        // The cast picks the Serializable overload of putExtra for the ArrayList.
                        data.putExtra("members", (Serializable) members);
                        setResult(RESULT_OK, data);
                        finish();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        mIsAdding = false;
                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.title_text_right:
                if (!mIsAdding) {
                    addMembers();
                }
                break;
        }
    }

    private void initView() {
        initTitle();
        findViewById(R.id.rl_search).setVisibility(View.GONE);
        mLvMem = (ListView) findViewById(R.id.lv_member);
        mDatas = new ArrayList<>();
        // Rows are bound in the overload that receives the position; the two-argument convert is
        // left empty.
        mAdapter = new MyBaseAdapter<AttentionBean.TList>(mContext, mDatas, R.layout.item_i_follow) {
            @Override
            public void convert(ComViewHolder helper, AttentionBean.TList item) {
            }

            @Override
            public void convert(ComViewHolder helper, AttentionBean.TList item, final int position) {
                // The iv_addv badge is shown only for userLevel 1.
                helper.getView(R.id.iv_addv).setVisibility(1 == item.userLevel ? View.VISIBLE : View.GONE);
                helper.setImageByUrl(mContext, R.id.iv_icon, item.imageUrl);
                helper.setText(R.id.tv_name, item.nickName);
                // The city text loses its last character and is followed by the area. Example: a
                // three-character city with area X shows its first two characters, a space and X.
                // A null area becomes an empty string.
                if (!TextUtils.isEmpty(item.city)) {
                    helper.setText(R.id.tv_addr, item.city.substring(0, item.city.length() - 1) + " "
                            + (item.area == null ? "" : item.area));
                } else {
                    helper.setText(R.id.tv_addr, "");
                }
                // On this screen the selection icon is always shown, and it mirrors the row's
                // isSelect flag.
                helper.getView(R.id.iv_gselect).setVisibility(View.VISIBLE);
                helper.setImageResource(R.id.iv_gselect,
                        item.isSelect ? R.drawable.group_seleted : R.drawable.group_unselected);
                helper.getView(R.id.iv_icon).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, OtherUserActivity.class);
                        // The row is looked up by position when the avatar is tapped, so the click
                        // reads whatever sits at that index at that moment.
                        intent.putExtra("name", mDatas.get(position).nickName);
                        startActivity(intent);
                    }
                });
            }
        };
        mLvMem.setAdapter(mAdapter);
        mLvMem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AttentionBean.TList item = mDatas.get(position);
                // Toggle example: selecting two rows and then deselecting one leaves mCount at 1
                // and the title "确定(1)"; at 0 the title is plain "确定".
                item.isSelect = !item.isSelect;
                mCount += item.isSelect ? 1 : -1;
                mTvTitleRight.setText(mCount > 0 ? "确定(" + mCount + ")" : "确定");
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initTitle() {
        mRlTitle = (RelativeLayout) findViewById(R.id.title);
        mIvTitleLeft = (ImageView) findViewById(R.id.title_left);
        mIvTitleLeft.setImageResource(R.drawable.arrow_left);
        mIvTitleLeft.setPadding(0, 0, 0, MyApplication.sTitleBPadding);
        mTvTitleCenter = (TextView) findViewById(R.id.title_center);
        mTvTitleCenter.setText("添加成员");
        mIvTitleRight = (ImageView) findViewById(R.id.title_right);
        mIvTitleRight.setVisibility(View.GONE);
        mTvTitleRight = (TextView) findViewById(R.id.title_text_right);
        mTvTitleRight.setVisibility(View.VISIBLE);
        mTvTitleRight.setText("确定");
        mTvTitleRight.setOnClickListener(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, MyApplication.sTitleHeight);
        mRlTitle.setLayoutParams(layoutParams);
        // The title is made sTitleHeight tall and its content is pushed down by half that height,
        // paired with the translucent status and navigation flags below, which let the window draw
        // behind the system bars.
        mRlTitle.setPadding(0, MyApplication.sTitleHeight / 2, 0, 0);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        mIvTitleLeft.setOnClickListener(this);
    }
}
