/*
 * Shows the group members passed in the intent and, in delete mode, lets the user tick members and
 * remove them from the group through one server request. The passed list is trimmed, then shown by
 * mMemAdapter. A nickname search loads matches from the server into mSDatas, which replaces the
 * member list on screen. Ticks are shared by imUserName: members' isSelect values are copied onto
 * search results when they load, and copied back into mDatas when the user taps cancel. The back
 * arrow returns mDatas with result code 0. A successful delete returns only the unticked members.
 * The cached imUserName marks the current user, whose row can never be ticked.
 */
package com.zensaria;

import com.zensaria.util.URLConstant;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.zensaria.bean.SearchGMemBean;
import com.zensaria.util.CacheUtils;
import com.zensaria.util.NetUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class EditGroupMemberActivity extends BaseTitleActivity {
	private ListView mLvMem;
	private ListView mLvSearch;
	/**
	 * Renders mDatas; it is built in initView, so it exists only after that call.
	 */
	private MyBaseAdapter<GroupMemBean.TList> mMemAdapter;
	private MyBaseAdapter<SearchGMemBean.TList> mSAdapter;
	/**
	 * Member list from the intent, trimmed in onCreate; each entry's isSelect flag is the tick
	 * state that delGMember reads.
	 */
	private List<GroupMemBean.TList> mDatas;
	/**
	 * Search results; created in initView and cleared and refilled in place by searchData.
	 */
	private List<SearchGMemBean.TList> mSDatas;
	private TextView mTvCancel;
	private String mGroupId;
	private EditText mEtSearch;
	/**
	 * Chooses how many trailing entries are dropped from the passed list: three when true, two
	 * otherwise.
	 */
	private boolean mIsHolder;
	/**
	 * Delete mode: shows tick icons, makes search rows clickable and shows the confirm text in the
	 * title.
	 */
	private boolean mIsDel;
	/**
	 * Rebuilt by delGMember from the unticked members and returned as the result once the delete
	 * request answers.
	 */
	private List<GroupMemBean.TList> mMems;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_member);
		Intent intent = getIntent();
		mGroupId = intent.getStringExtra("groupId");
		mIsHolder = intent.getBooleanExtra("isOwner",false);
		mIsDel = intent.getBooleanExtra("isDel",false);
		// The extra must be present and hold at least three entries for an owner, or two
		// otherwise; otherwise the removals below throw.
		mDatas = (List<GroupMemBean.TList>) intent.getSerializableExtra("members");
		mMems = new ArrayList<GroupMemBean.TList>();
		// the trailing entries of the passed list are not members
		if (mIsHolder){
			// Example: an owner passes 10 entries, so 7 remain as members; a non-owner passing 10
			// keeps 8.
			mDatas.remove(mDatas.size()-1);
			mDatas.remove(mDatas.size()-1);
			mDatas.remove(mDatas.size()-1);
		}else{
			mDatas.remove(mDatas.size()-1);
			mDatas.remove(mDatas.size()-1);
		}
		// Must run before the adapters and list views are used below, since it creates all of
		// them.
		initView();
		mLvMem.setAdapter(mMemAdapter);
		mLvMem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row of the logged-in user is ignored. Other rows get their icon swapped on
				// the clicked view directly and their flag flipped, so no adapter refresh is
				// needed.
				if(!TextUtils.equals(mDatas.get(position).imUserName,CacheUtils.getString(mContext,"imUserName",""))){
					if(mDatas.get(position).isSelect)
						((ImageView)view.findViewById(R.id.iv_gselect)).setImageResource(R.drawable.group_unselected);
					else
						((ImageView)view.findViewById(R.id.iv_gselect)).setImageResource(R.drawable.group_seleted);
					mDatas.get(position).isSelect = !mDatas.get(position).isSelect;
				}

			}
		});

		mLvSearch.setAdapter(mSAdapter);
		// Search rows can be ticked only in delete mode; member rows toggle in either mode.
		if (mIsDel){
			mLvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if(!TextUtils.equals(mSDatas.get(position).imUserName,CacheUtils.getString(mContext,"imUserName",""))){
						if(mSDatas.get(position).isSelect)
							((ImageView)view.findViewById(R.id.iv_gselect)).setImageResource(R.drawable.group_unselected);
						else
							((ImageView)view.findViewById(R.id.iv_gselect)).setImageResource(R.drawable.group_seleted);
						mSDatas.get(position).isSelect = !mSDatas.get(position).isSelect;
					}

				}
			});
		}


	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()){
			case R.id.tv_cancel:
				synData();
				break;
			case R.id.title_left:
				Intent data = new Intent();
				// Returns the trimmed list as it stands, including any tick flags.
				data.putExtra("members",(Serializable) mDatas);
				setResult(0,data);
				finish();
				break;
			case R.id.title_text_right:
				delGMember();
				break;
		}
	}

	/**
	 * Closes the search view and carries ticks made on search rows over to the same users in
	 * mDatas. Clearing the text also fires afterTextChanged, which swaps the lists too. Search
	 * results with no matching member are skipped. Only this cancel path copies ticks back;
	 * clearing the text by hand just swaps the lists.
	 */
	private void synData() {
		mEtSearch.setText("");
		mLvSearch.setVisibility(View.GONE);
		mLvMem.setVisibility(View.VISIBLE);
		for (int i=0;i<mSDatas.size();i++){
			for (int j=0;j<mDatas.size();j++){
				// Usernames are treated as unique: the first match takes the tick and the inner
				// loop stops.
				if (TextUtils.equals(mSDatas.get(i).imUserName,mDatas.get(j).imUserName)){
					mDatas.get(j).isSelect = mSDatas.get(i).isSelect;
					break;
				}
			}
		}
		mMemAdapter.notifyDataSetChanged();
	}

	/**
	 * Splits mDatas into ticked users to delete and untouched members to keep. It sends one
	 * request naming all the ticked users and closes with the kept list once any response arrives.
	 */
	private void delGMember() {
		final List<GroupMemBean.TList> delDatas = new ArrayList<GroupMemBean.TList>();
		mMems.clear();
		for (int i=0;i<mDatas.size();i++){
			if (mDatas.get(i).isSelect){
				delDatas.add(mDatas.get(i));
			}else{
				mMems.add(mDatas.get(i));
			}
		}
		// With nothing ticked, no request is sent and the screen stays open.
		if (delDatas.size()==0)
			return;
		// Builds a comma-separated name list, for example a and b give "a,b," and then "a,b" once
		// the last comma is dropped.
		StringBuilder builder = new StringBuilder();
		for(int i=0;i<delDatas.size();i++){
			builder.append(delDatas.get(i).imUserName+",");
		}
		if (builder.length()>0)
			builder.deleteCharAt(builder.length()-1);
		String url  = URLConstant.CHATGROUPS + "/"+mGroupId+"/users?userCode="+CacheUtils.getString(mContext,"token","")+"&usernames="+builder.toString();
		NetUtil.getNetData(mContext, url, new NetUtil.NetCallBack() {
			@Override
			public void onResponse(String json) {
				// The response body is not inspected; any response counts as success here.
				Intent data = new Intent();
				data.putExtra("members",(Serializable) mMems);
				setResult(0,data);
				finish();
			}

			@Override
			public void onError(Call call, Exception exception) {

			}
		});
	}

	/**
	 * Only called with non-empty text; the nickname is URL-encoded with Uri.encode.
	 */
	private void searchData(String s) {
		String url = URLConstant.DOMAIN + "/easemob/searchMember/"+mGroupId+"?userCode="+CacheUtils.getString(mContext,"token","")+"&nickName="+Uri.encode(s)+"&validateCode=1";
		NetUtil.getNetData(mContext, null, url, new NetUtil.NetCallBack() {
			@Override
			public void onResponse(String json) {
				SearchGMemBean searchGMemBean = new Gson().fromJson(json,SearchGMemBean.class);
				// On a failed response or a false success flag, both lists and the visible view
				// stay unchanged.
				if (searchGMemBean!=null&&searchGMemBean.meta.success){
					mSDatas.clear();
					mSDatas.addAll(searchGMemBean.tList);
					// Gives each result the tick state of the member with the same imUserName, so
					// earlier choices show in the search view.
					for (int i=0;i<mSDatas.size();i++){
						for (int j=0;j<mDatas.size();j++){
							if (TextUtils.equals(mSDatas.get(i).imUserName,mDatas.get(j).imUserName)){
								mSDatas.get(i).isSelect = mDatas.get(j).isSelect;
								break;
							}
						}
					}
					mSAdapter.notifyDataSetChanged();
					mLvSearch.setVisibility(View.VISIBLE);
					mLvMem.setVisibility(View.GONE);
				}
			}

			@Override
			public void onError(Call call, Exception exception) {

			}
		});
	}

	private void initView() {
		initTitle();
		mSDatas = new ArrayList<SearchGMemBean.TList>();
		mLvMem = (ListView) findViewById(R.id.lv_member);
		mLvSearch = (ListView) findViewById(R.id.lv_search);
		mTvCancel = (TextView) findViewById(R.id.tv_cancel);
		mTvCancel.setOnClickListener(this);
		mEtSearch = (EditText) findViewById(R.id.et_search);
		mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard search action is handled: it queries non-empty text and always
				// hides the keyboard. Returning false leaves the default editor handling in place.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (!TextUtils.isEmpty(mEtSearch.getText().toString())) {
						searchData(mEtSearch.getText().toString());
					}
					InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
				return false;
			}
		});
		mEtSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Once the text is emptied, the full member list comes back into view.
				if (TextUtils.isEmpty(s)){
					mLvSearch.setVisibility(View.GONE);
					mLvMem.setVisibility(View.VISIBLE);
				}
			}
		});

		mMemAdapter = new MyBaseAdapter<GroupMemBean.TList>(mContext,mDatas,R.layout.item_i_follow) {
			@Override
			public void convert(ComViewHolder helper, GroupMemBean.TList item) {
			}

			@Override
			public void convert(ComViewHolder helper, GroupMemBean.TList item, final int position) {
				// Only levels 0 and 1 set the badge; any other value leaves the recycled view's
				// badge as it was.
				if (item.userLevel == 0) {
					helper.getView(R.id.iv_addv).setVisibility(View.GONE);
				}else if(1 == item.userLevel){
					helper.getView(R.id.iv_addv).setVisibility(View.VISIBLE);
				}
				helper.setImageByUrl(mContext,R.id.iv_icon,item.imageUrl);
				helper.setText(R.id.tv_name, item.nickName);
				// Drops the city's last character before appending the area, for example city
				// "ABC" and area "D" give "AB D".
				helper.setText(R.id.tv_addr, (TextUtils.isEmpty(item.city) ? "" : item.city.substring(0,item.city.length()-1))+" "+item.area);
				if (mIsDel){
					helper.getView(R.id.iv_gselect).setVisibility(View.VISIBLE);
					// The current user's row is forced back to unticked and shown as not
					// selectable, so it can never reach the delete list.
					if (TextUtils.equals(mDatas.get(position).imUserName,CacheUtils.getString(mContext,"imUserName",""))){
						mDatas.get(position).isSelect = false;
						helper.setImageResource(R.id.iv_gselect,R.drawable.cannot_selete);
					}else if (mDatas.get(position).isSelect){
						helper.setImageResource(R.id.iv_gselect,R.drawable.group_seleted);
					}else if (!mDatas.get(position).isSelect){
						helper.setImageResource(R.id.iv_gselect,R.drawable.group_unselected);
					}
				}
				helper.getView(R.id.iv_icon).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, OtherUserActivity.class);
						// Opens the profile by nickname only.
						intent.putExtra("name",mDatas.get(position).nickName);
						startActivity(intent);
					}
				});
			}
		};

		mSAdapter = new MyBaseAdapter<SearchGMemBean.TList>(mContext,mSDatas,R.layout.item_i_follow) {
			@Override
			public void convert(ComViewHolder helper, SearchGMemBean.TList item) {

			}

			@Override
			public void convert(ComViewHolder helper, SearchGMemBean.TList item, final int position) {
				if (item.userLevel == 0) {
					helper.getView(R.id.iv_addv).setVisibility(View.GONE);
				}else if(1 == item.userLevel){
					helper.getView(R.id.iv_addv).setVisibility(View.VISIBLE);
				}
				helper.setImageByUrl(mContext,R.id.iv_icon,item.imageUrl);
				helper.setText(R.id.tv_name, item.nickName);
				helper.setText(R.id.tv_addr, (TextUtils.isEmpty(item.city) ? "" : item.city.substring(0,item.city.length()-1))+" "+item.area);
				helper.getView(R.id.iv_icon).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, OtherUserActivity.class);
						intent.putExtra("name",mSDatas.get(position).nickName);
						startActivity(intent);
					}
				});
				if (mIsDel){
					helper.getView(R.id.iv_gselect).setVisibility(View.VISIBLE);
					// Same rule as the member list: the current user's search row is forced
					// unticked and disabled.
					if (TextUtils.equals(mSDatas.get(position).imUserName,CacheUtils.getString(mContext,"imUserName",""))){
						mSDatas.get(position).isSelect = false;
						helper.setImageResource(R.id.iv_gselect,R.drawable.cannot_selete);
					}else{
						if (mSDatas.get(position).isSelect){
							helper.setImageResource(R.id.iv_gselect,R.drawable.group_seleted);
						}else if (!mSDatas.get(position).isSelect){
							helper.setImageResource(R.id.iv_gselect,R.drawable.group_unselected);
						}
					}
				}
			}
		};
	}

	private void initTitle() {
		mRlTitle = (RelativeLayout) findViewById(R.id.title);
		mIvTitleLeft = (ImageView) findViewById(R.id.title_left);
		mIvTitleLeft.setImageResource(R.drawable.arrow_left);
		mIvTitleLeft.setPadding(10,0,0,10);
		mTvTitleCenter = (TextView) findViewById(R.id.title_center);
		mTvTitleCenter.setText("跑团成员");
		mIvTitleRight = (ImageView) findViewById(R.id.title_right);
		mIvTitleRight.setVisibility(View.GONE);
		mTvTitleRight = (TextView) findViewById(R.id.title_text_right);
		mTvTitleRight.setVisibility(View.VISIBLE);
		// The confirm text is shown only in delete mode; otherwise it is hidden again.
		if (mIsDel)
			mTvTitleRight.setText("确定");
		else
			mTvTitleRight.setVisibility(View.GONE);
		mTvTitleRight.setOnClickListener(this);
		// Sizes the title bar to the app-wide title height and pads the top by half of it. With
		// the translucent status and navigation flags, content draws under the system bars.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, MyApplication.sTitleHeight);
		mRlTitle.setLayoutParams(layoutParams);
		mRlTitle.setPadding(0, MyApplication.sTitleHeight / 2, 0, 0);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		mIvTitleLeft.setOnClickListener(this);
	}
}
