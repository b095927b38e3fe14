/*
 * Reads the phone's contacts, uploads their names and numbers to the server and shows the matches
 * it returns in a sticky-header list. Entries with a nickname are placed before those without. The
 * device read happens first, because its result becomes the request payload; the server reply then
 * replaces mDatas in place. Tapping an entry with a nickname opens that user's profile.
 */
package com.zensaria.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zensaria.R;
import com.zensaria.util.URLConstant;
import com.zensaria.adapter.ContactAdapter;
import com.zensaria.application.MyApplication;
import com.zensaria.base.BaseTitleActivity;
import com.zensaria.bean.ContactMember;
import com.zensaria.bean.MobileFriendBean;
import com.zensaria.bean.UpContactBean;
import com.zensaria.stickylistheaders.StickyListHeadersListView;
import com.zensaria.util.CacheUtils;
import com.zensaria.util.NetUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ContactActivity extends BaseTitleActivity {

    /**
     * Holds device contacts until the server answers, then the server's ordered entries; the click
     * handler indexes into it by position.
     */
    private List<ContactMember> mDatas;
    private StickyListHeadersListView mLvContact;
    private ContactAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        initView();

        getNetContact();
    }

    private void getNetContact() {
        // Device contacts are read here, before the request, because their phone and name pairs
        // form the payload.
        mDatas = getContact(this);
        List<UpContactBean> contactBeans = new ArrayList<>();
        for (int i = 0; i < mDatas.size(); i ++) {
            contactBeans.add(new UpContactBean(mDatas.get(i).contact_phone, mDatas.get(i).contact_name));
        }
        // The list is serialised as a JSON array and URL-encoded into the "param" query value.
        String param = new Gson().toJson(contactBeans);
        String url = URLConstant.MOBILEFRIEND + "?userCode=" + CacheUtils.getString(mContext, "token", "") + "&param="
                + Uri.encode(param);
        NetUtil.getNetData(mContext, null, url, new NetUtil.NetCallBack() {
            @Override
            public void onResponse(String json) {
                MobileFriendBean mobileFriendBean = new Gson().fromJson(json, MobileFriendBean.class);
                if (mobileFriendBean == null || !mobileFriendBean.meta.success) {
                    return;
                }
                List<ContactMember> topList = new ArrayList<>();
                List<ContactMember> secondList = new ArrayList<>();
                for (int i = 0; i < mobileFriendBean.tList.size(); i ++) {
                    ContactMember contactMember = new ContactMember();
                    contactMember.contact_name = mobileFriendBean.tList.get(i).fullName;
                    contactMember.contact_phone = mobileFriendBean.tList.get(i).mobile;
                    contactMember.iconUrl = mobileFriendBean.tList.get(i).imageUrl;
                    contactMember.userLevel = mobileFriendBean.tList.get(i).userLevel;
                    // Only the string "1" marks the entry as followed; any other value, including
                    // null, gives false.
                    if (TextUtils.equals("1", mobileFriendBean.tList.get(i).isFriend)) {
                        contactMember.isAtten = true;
                    } else {
                        contactMember.isAtten = false;
                    }
                    contactMember.nickName = mobileFriendBean.tList.get(i).nickName;
                    // Entries with a non-empty nickname go into topList and the rest into
                    // secondList, so nickname entries come first. For example, 3 with nicknames
                    // and 5 without give rows 0–2 and 3–7.
                    if (mobileFriendBean.tList.get(i).nickName != null && !TextUtils.isEmpty(mobileFriendBean.tList.get(i).nickName)) {
                        topList.add(contactMember);
                    } else {
                        secondList.add(contactMember);
                    }

                }
                // The same list instance is cleared and refilled so that the adapter, which holds
                // it, and the click handler see the server order.
                mDatas.clear();
                mDatas.addAll(topList);
                mDatas.addAll(secondList);
                if (mAdapter == null) {
                    // The adapter is created only once, with topList.size() + 1 as its third
                    // argument; for 3 nickname entries that is 4. Later responses reuse it with
                    // the first value.
                    mAdapter = new ContactAdapter(mContext, mDatas, topList.size() + 1);

                }
                mLvContact.setAdapter(mAdapter);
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
        }
    }

    private void initView() {
        initTitle();
        mLvContact = (StickyListHeadersListView) findViewById(R.id.lv_contact);
        mLvContact.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Entries without a nickname ignore taps.
                if (mDatas.get(position).nickName == null || TextUtils.isEmpty(mDatas.get(position).nickName)) {
                    return;
                }
                Intent intent = new Intent(mContext, OtherUserActivity.class);
                intent.putExtra("name", mDatas.get(position).nickName);
                startActivity(intent);
            }
        });
    }

    /**
     * Each phone data row becomes one entry, sorted by "sort_key", so a contact with two numbers
     * yields two entries. Any exception, including a null cursor, is caught and the list so far is
     * returned, which is empty in that case.
     */
    public ArrayList<ContactMember> getContact(Activity context) {
        ArrayList<ContactMember> listMembers = new ArrayList<ContactMember>();
        Cursor cursor = null;
        try {
            Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
            // ContactsContract.CommonDataKinds.Phone.CONTENT_URI表示读取ContactsContract.CommonDataKinds.Phone这个包中的CONTENT_URI常量
            String[] projection = new String[] {
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                    ContactsContract.CommonDataKinds.Phone.NUMBER };
            cursor = context.getContentResolver().query(uri, projection,
                    null, null, "sort_key");
            // Uri是要查询的内容地址，projection返回的结果集列，selection查询的条件，selectionArgs，sortOrder对结果集进行排序
            if (cursor.moveToFirst()) {
                do {
                    ContactMember contact = new ContactMember();
                    // 得到手机号码
                    String contact_phone = cursor
                            .getString(cursor
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    // 得到联系人名称
                    String name = cursor
                            .getString(0);
                    // 得到排序首字母
                    String sortKey = getSortKey(cursor.getString(1));
                    // 得到联系人id
                    int contact_id = cursor
                            .getInt(cursor
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                    contact.contact_name = name;
                    contact.sortKey = sortKey;
                    contact.contact_phone = contact_phone;
                    contact.contact_id = contact_id;
                    // Rows without a name or a number are skipped.
                    if (name != null && contact_phone != null) {
                        listMembers.add(contact);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                // The cursor is closed in finally so it is released even when reading throws.
                cursor.close();
            }
        }
        return listMembers;
    }

    /**
     * Returns the upper-cased first letter when it is A–Z and "#" otherwise. For example, "zhang"
     * gives "Z", "3abc" gives "#", and null or empty gives "#".
     */
    private static String getSortKey(String sortKeyString) {
        if (TextUtils.isEmpty(sortKeyString)) {
            return "#";
        }
        String key = sortKeyString.substring(0, 1).toUpperCase();
        return key.matches("[A-Z]") ? key : "#";
    }

    private void initTitle() {
        mRlTitle = (RelativeLayout) findViewById(R.id.title);
        mIvTitleLeft = (ImageView) findViewById(R.id.title_left);
        mIvTitleLeft.setImageResource(R.drawable.arrow_left);
        // The bottom padding comes from MyApplication.sTitleBPadding, and the title bar height
        // from sTitleHeight, half of which is top padding under the translucent status bar.
        mIvTitleLeft.setPadding(0,0,0,MyApplication.sTitleBPadding);
        mTvTitleCenter = (TextView) findViewById(R.id.title_center);
        mTvTitleCenter.setText("添加通讯录好友");
        mIvTitleRight = (ImageView) findViewById(R.id.title_right);
        mIvTitleRight.setVisibility(View.GONE);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, MyApplication.sTitleHeight);
        mRlTitle.setLayoutParams(layoutParams);
        mRlTitle.setPadding(0, MyApplication.sTitleHeight / 2, 0, 0);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        mIvTitleLeft.setOnClickListener(this);
    }
}
