/*
 * Lets a group member pick another member and transfer group ownership to them on the server. The
 * member list arrives through the launching intent with trailing extra entries, which onCreate
 * strips before binding the adapter built in initView. mSelPos and each member's isSelect flag
 * together track the single selected row: the adapter preselects the current user, a tap moves the
 * selection, and the confirm text button sends the chosen member's IM name to the server. When a
 * response arrives, the activity returns the new owner's nickname to its caller and closes.
 */
package com.zensaria;

import com.zensaria.util.URLConstant;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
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
import com.zensaria.bean.GroupMemBean;
import com.zensaria.util.CacheUtils;
import com.zensaria.util.NetUtil;
import com.zensaria.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class ChangeGHolerActivity extends BaseTitleActivity {

    private ListView mLvMem;
    private RelativeLayout mRlSearch;
    private List<GroupMemBean.TList> mDatas;
    private MyBaseAdapter<GroupMemBean.TList> mMemAdapter;
    private String mGroupId;
    /**
     * Index of the selected member in mDatas; it stays -1 until the adapter first binds the
     * current user's row.
     */
    private int mSelPos = -1;
    /**
     * Read from the isOwner extra; it decides how many trailing entries are removed from the
     * passed list.
     */
    private boolean mIsHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_member);
        initView();
        Intent intent = getIntent();
        mGroupId = intent.getStringExtra("groupId");
        mIsHolder = intent.getBooleanExtra("isOwner",false);
        mDatas = (List<GroupMemBean.TList>) intent.getSerializableExtra("members");
        // drop the trailing non-member entries of the passed list
        if(mIsHolder){
            // The list must hold at least three entries here, or two in the else branch, or remove
            // throws; for example, five entries from an owner leave two members.
            mDatas.remove(mDatas.size() - 1);
            mDatas.remove(mDatas.size() - 1);
            mDatas.remove(mDatas.size() - 1);
        }else{
            mDatas.remove(mDatas.size() - 1);
            mDatas.remove(mDatas.size() - 1);
        }
        // initView runs again now that mDatas is set, because the adapter from the first call was
        // built while mDatas was still null.
        initView();
        mLvMem.setAdapter(mMemAdapter);
        mLvMem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the already selected row does nothing. Otherwise the old selection is
                // cleared, the tapped row is flagged and its icon switched at once, and the
                // adapter redraw makes every icon match the flags.
                if(!mDatas.get(position).isSelect){
                    mDatas.get(mSelPos).isSelect = false;
                    ImageView ivSelect = (ImageView) view.findViewById(R.id.iv_gselect);
                    ivSelect.setImageResource(R.drawable.group_seleted);
                    mDatas.get(position).isSelect = !mDatas.get(position).isSelect;
                    mSelPos = position;
                    mMemAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Request body serialized by Gson into the param field; for example, member u2 becomes
     * {"newowner":"u2"}.
     */
    class NewHolder{
        public NewHolder(String name){
            this.newowner = name;
        }
        public String newowner;
    }
    private void changeHolder() {
        String url = URLConstant.DOMAIN + "/easemob/chatgroupsOwner/" + mGroupId;
        Map<String,String> params = new HashMap<>();
        params.put("userCode", CacheUtils.getString(mContext, "token", ""));
        params.put("ownerIm", CacheUtils.getString(mContext, "imUserName", ""));
        // The chosen member's IM user name becomes the new owner, while the current user's IM name
        // goes in ownerIm and their token in userCode.
        params.put("param", new Gson().toJson(new NewHolder(mDatas.get(mSelPos).imUserName)));
        NetUtil.getNetData(mContext,null, url, params, new NetUtil.NetCallBack() {
            @Override
            public void onResponse(String result) {
                // Any response body is treated as success here; the result string is not parsed.
                ToastUtil.showShortToast(mContext,mDatas.get(mSelPos).nickName + "已成为群主");
                Intent data = new Intent();
                data.putExtra("isHolder",false);
                data.putExtra("holder",mDatas.get(mSelPos).nickName);
                // The returned data carries isHolder false and the new owner's nickname under the
                // RESULT_CANCELED code, so the caller has to read the extras under that code.
                setResult(RESULT_CANCELED,data);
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
            case R.id.title_left:
                finish();
                break;
            case R.id.title_text_right:
                // Confirming with yourself selected, which is the preselected default, only shows
                // a toast saying you are already the owner; any other member triggers the
                // transfer.
                if(!TextUtils.equals(mDatas.get(mSelPos).imUserName,CacheUtils.getString(mContext,"imUserName",""))){
                    changeHolder();
                }else{
                    ToastUtil.showShortToast(mContext,"您已经是群主了");
                }
                break;

        }
    }

    private void initView() {
        initTitle();
        mLvMem = (ListView) findViewById(R.id.lv_member);
        mRlSearch = (RelativeLayout) findViewById(R.id.rl_search);
        mRlSearch.setVisibility(View.GONE);
        mMemAdapter = new MyBaseAdapter<GroupMemBean.TList>(mContext, mDatas, R.layout.item_i_follow) {

            @Override
            public void convert(ComViewHolder helper, GroupMemBean.TList item) {

            }

            @Override
            public void convert(final ComViewHolder helper, GroupMemBean.TList item, final int position) {
                helper.setImageByUrl(mContext, R.id.iv_icon, item.imageUrl);
                helper.setText(R.id.tv_name, item.nickName);
                // Every row shows the selection icon, whose image follows the member's isSelect
                // flag below.
                helper.getView(R.id.iv_gselect).setVisibility(View.VISIBLE);
                // preselect the current user until another member is chosen
                if(TextUtils.equals(mDatas.get(position).imUserName,CacheUtils.getString(mContext,"imUserName",""))
                        && -1 == mSelPos){
                    mDatas.get(position).isSelect = true;
                    mSelPos = position;
                }
                if(mDatas.get(position).isSelect){
                    helper.setImageResource(R.id.iv_gselect,R.drawable.group_seleted);
                }else if (!mDatas.get(position).isSelect){
                    helper.setImageResource(R.id.iv_gselect,R.drawable.group_unselected);
                }
                // Tapping the avatar opens that member's profile by nickname, separately from the
                // row's selection click.
                helper.getView(R.id.iv_icon).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, OtherUserActivity.class);
                        intent.putExtra("name",mDatas.get(position).nickName);
                        startActivity(intent);
                    }
                });

            }
        };
    }

    private void initTitle() {
        mRlTitle = (RelativeLayout) findViewById(R.id.title);
        mIvTitleLeft = (ImageView) findViewById(R.id.title_left);
        mIvTitleLeft.setImageResource(R.drawable.arrow_left);
        // The back arrow uses fixed padding of 10 on the left and bottom instead of
        // sTitleBPadding.
        mIvTitleLeft.setPadding(10,0,0, 10);
        mTvTitleCenter = (TextView) findViewById(R.id.title_center);
        mTvTitleCenter.setText("选择新团长");
        mIvTitleRight = (ImageView) findViewById(R.id.title_right);
        mIvTitleRight.setVisibility(View.GONE);
        // A text button labelled 确定 replaces the right icon and leads to the confirm branch in
        // onClick.
        mTvTitleRight = (TextView) findViewById(R.id.title_text_right);
        mTvTitleRight.setVisibility(View.VISIBLE);
        mTvTitleRight.setText("确定");
        mTvTitleRight.setOnClickListener(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, MyApplication.sTitleHeight);
        mRlTitle.setLayoutParams(layoutParams);
        mRlTitle.setPadding(0, MyApplication.sTitleHeight / 2, 0, 0);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        mIvTitleLeft.setOnClickListener(this);
    }
}
