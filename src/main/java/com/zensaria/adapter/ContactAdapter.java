/*
 * Backs a two-section sticky list of phone contacts. Rows before mNum are contacts who already
 * have accounts; they appear under the follow header with a follow toggle, and the rest appear
 * under the invite header with an invite button. The constructor derives mNum from its position
 * argument, and initSize gives each row header id 0 or 1, which also indexes the header titles.
 * Tapping the right icon on a follow row sends a follow or unfollow request through NetUtil, and
 * the flag and icon change only after a response; on an invite row it opens a messaging app with a
 * prefilled text.
 */
package com.zensaria.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zensaria.R;
import com.zensaria.util.URLConstant;
import com.zensaria.bean.ContactMember;
import com.zensaria.stickylistheaders.StickyListHeadersAdapter;
import com.zensaria.util.CacheUtils;
import com.zensaria.util.NetUtil;
import com.zensaria.view.CircleImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import okhttp3.Call;

public class ContactAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<ContactMember> mDatas;
    /**
     * Header titles indexed by header id, so mSize must only ever hold 0 or 1.
     */
    private String[] mMonth = { "关注好友", "邀请好友" };

    /**
     * Row position to header id: 0 for the follow section, 1 for the invite section.
     */
    SparseIntArray mSize = new SparseIntArray();
    private int mNum;

    public ContactAdapter(Context context, List<ContactMember> members, int position) {
        this.mContext = context;
        this.mDatas = members;
        mInflater = LayoutInflater.from(context);
        // The section boundary is one less than the passed position: with position 4, rows 0 to 2
        // form the follow section and rows from 3 on form the invite section.
        this.mNum = position - 1;

        initSize();
    }

    // 初始化下标
    private void initSize() {
        // Every row gets an entry; if mNum is 0 or less, all rows fall into the invite section.
        for (int i = 0; i < mDatas.size(); i++) {
            if (i < mNum) {
                mSize.put(i, 0);
            } else {
                mSize.put(i, 1);
            }
        }

    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_i_contact, parent, false);
            holder.tvConName = (TextView) convertView.findViewById(R.id.tv_con_name);
            holder.tvUserName = (TextView) convertView.findViewById(R.id.tv_username);
            holder.tvSurName = (TextView) convertView.findViewById(R.id.tv_surname);
            holder.ivIcon = (CircleImageView) convertView.findViewById(R.id.iv_icon);
            holder.ivRight = (ImageView) convertView.findViewById(R.id.iv_right);
            holder.ivAddV = (ImageView) convertView.findViewById(R.id.iv_addv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Levels other than 0 and 1 keep the badge state of the recycled view.
        if (mDatas.get(position).userLevel == 0) {
            holder.ivAddV.setVisibility(View.GONE);
        } else if (1 == mDatas.get(position).userLevel) {
            holder.ivAddV.setVisibility(View.VISIBLE);
        }

        // 改变显示方式
        if (position < mNum) {
            holder.tvSurName.setVisibility(View.GONE);
            holder.tvUserName.setText(mDatas.get(position).nickName);
            holder.tvConName.setText(mDatas.get(position).contact_name);

            if (mDatas.get(position).isAtten) {
                holder.ivRight.setImageResource(R.drawable.attentioned);
            } else {
                holder.ivRight.setImageResource(R.drawable.attention);
            }
            // Only follow rows load an icon from a URL; invite rows show the initial in tvSurName
            // instead.
            Picasso.with(mContext).load(mDatas.get(position).iconUrl).into(holder.ivIcon);
        } else {
            holder.tvSurName.setVisibility(View.VISIBLE);
            // Takes at most one character, so an empty contact name gives an empty initial rather
            // than an exception.
            holder.tvSurName.setText(mDatas.get(position).contact_name.substring(0, Math.min(1, mDatas.get(position).contact_name.length())));
            holder.tvUserName.setText(mDatas.get(position).contact_name);
            holder.tvConName.setText(mDatas.get(position).contact_phone);
            holder.ivRight.setImageResource(R.drawable.invitation);
        }

        // 设置点击事件
        holder.ivRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // position is the final parameter captured for this bind, so the listener acts on
                // the row it was attached for.
                if (position < mNum) {
                    // 取消关注---点击图片就要有反应
                    if (mDatas.get(position).isAtten) {
                        // Query values are the cached token as userCode and the URL-encoded
                        // nickname; the follow request below differs only in its endpoint.
                        String url = URLConstant.DELFRIEND + "?userCode="
                                + CacheUtils.getString(mContext, "token", "") + "&friendNickName="
                                + encode(mDatas.get(position).nickName) + "&validateCode=1";
                        NetUtil.getNetData(mContext, null, url, new NetUtil.NetCallBack() {

                            @Override
                            public void onResponse(String json) {
                                // State and icon change only on a response, and errors are
                                // ignored, so the row stays as it was. v is the tapped icon, cast
                                // back to ImageView to update it in place.
                                mDatas.get(position).isAtten = false;
                                ((ImageView) v).setImageResource(R.drawable.attention);
                            }

                            @Override
                            public void onError(Call call, Exception e) {
                            }
                        });
                        // 关注别人---点击图片就要有反应
                    } else if (!mDatas.get(position).isAtten) {
                        String url = URLConstant.ADDATTENTION + "?userCode="
                                + CacheUtils.getString(mContext, "token", "") + "&friendNickName="
                                + encode(mDatas.get(position).nickName) + "&validateCode=1";
                        NetUtil.getNetData(mContext, null, url, new NetUtil.NetCallBack() {

                            @Override
                            public void onResponse(String json) {
                                mDatas.get(position).isAtten = true;
                                ((ImageView) v).setImageResource(R.drawable.attentioned);
                            }

                            @Override
                            public void onError(Call call, Exception e) {
                            }
                        });
                    }

                } else {
                    // 发送短信给其他人、实现邀请
                    sendSMS("我正在用Wolfy跑步，快来一起运动吧", mDatas.get(position).contact_phone);
                }

            }
        });

        return convertView;
    }

    // 对请求参数进行URL编码
    private static String encode(String value) {
        // String.valueOf turns a null nickname into the text "null" before encoding. Every Java
        // runtime must support UTF-8, so the fallback that returns unencoded text is not expected
        // to run.
        String text = String.valueOf(value);
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = View.inflate(mContext, R.layout.item_g_contact, null);
            holder.text = (TextView) convertView.findViewById(R.id.tv_atten_invit);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        // Headers are inflated without a parent and reused through the tag; the title depends only
        // on the row's header id.
        holder.text.setText(mMonth[mSize.get(position)]);
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        return mSize.get(position);
    }

    class ViewHolder {
        TextView     tvConName;
        TextView     tvUserName;
        TextView     tvSurName;
        ImageView    ivRight;
        CircleImageView     ivIcon;
        ImageView    ivAddV;

    }

    class HeaderViewHolder {
        TextView text;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    // 发送短信
    private void sendSMS(String smsBody, String phone) {
        // An smsto URI with ACTION_SENDTO targets messaging apps for this number, and the sms_body
        // extra prefills the text; the user still has to send it.
        Uri smsToUri = Uri.parse("smsto:" + phone);
        Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
        intent.putExtra("sms_body", smsBody);
        mContext.startActivity(intent);
    }
}
