/*
 * Feeds a sticky-header list of members who can be added to a group, grouped under the first
 * letter of each name. The constructor gets per-position letters from PinYin2Char into the static
 * mGDatas. initSize then turns runs of equal letters into group numbers in mSize, which
 * getHeaderId returns, while getHeaderView shows the letter for a position. getView fills each row
 * from mDatas, shows its selection mark and forces the row matching the cached "imUserName" to
 * selected. Section indexing is not used: the SectionIndexer methods return null or 0.
 */
package com.zensaria.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zensaria.R;
import com.zensaria.activity.OtherUserActivity;
import com.zensaria.bean.AttentionBean;
import com.zensaria.stickylistheaders.StickyListHeadersAdapter;
import com.zensaria.util.CacheUtils;
import com.zensaria.util.PinYin2Char;
import com.zensaria.view.CircleImageView;

import java.util.List;

/**
 * "添加群好友"的Adapter
 *
 **/
public class AddGroupContactsAdapter extends BaseAdapter implements StickyListHeadersAdapter,
        SectionIndexer {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<AttentionBean.TList> mDatas;
    /**
     * Static, so each new adapter replaces it, and all instances read the letters of the most
     * recently constructed one.
     */
    public static SparseArray<String> mGDatas = new SparseArray<String>();

    /**
     * Maps a list position to a group number that rises by one each time the letter changes; the
     * sticky list uses it as the header id.
     */
    public SparseIntArray mSize = new SparseIntArray();

    public AddGroupContactsAdapter(Context context, List<AttentionBean.TList> members) {
        this.mContext = context;
        this.mDatas = members;
        mInflater = LayoutInflater.from(context);

        //获取群成员的姓名首字母
        mGDatas = PinYin2Char.getFirstChar(mDatas);

        // Must follow the letter computation, because initSize reads mGDatas.
        initSize();
    }

    // 初始化下标
    private void initSize() {
        // Position 0 always opens group 0, even for an empty list. Example: letters A, A, B, C, C
        // become 0, 0, 1, 2, 2. Positions at or beyond mGDatas.size() are never stored, so
        // SparseIntArray.get returns 0 for them.
        mSize.put(0, 0);
        for (int i = 1; i < mGDatas.size(); i++) {
            if (TextUtils.equals(mGDatas.get(i), mGDatas.get(i - 1))) {
                mSize.put(i, mSize.get(i - 1));
            } else {
                mSize.put(i, mSize.get(i - 1) + 1);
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
        // Rows are inflated only when no recycled view is passed; otherwise the holder in the tag
        // is reused, so every field below has to be set again for each position.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_i_follow, parent, false);
            holder.tvConName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.ivIcon = (CircleImageView) convertView.findViewById(R.id.iv_icon);
            holder.ivRight = (ImageView) convertView.findViewById(R.id.iv_gselect);
            holder.rlItem = (RelativeLayout) convertView.findViewById(R.id.rl_item);
            holder.ivAddV = (ImageView) convertView.findViewById(R.id.iv_addv);
            holder.tvAddr = (TextView) convertView.findViewById(R.id.tv_addr);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Levels other than 0 and 1 leave the badge as the recycled row had it.
        if (mDatas.get(position).userLevel == 0) {
            holder.ivAddV.setVisibility(View.GONE);
        } else if (1 == mDatas.get(position).userLevel) {
            holder.ivAddV.setVisibility(View.VISIBLE);
        }

        // An empty city shows nothing. Otherwise the city's last character is dropped before a
        // space and the area are appended, so a three-character city shows its first two.
        holder.tvAddr.setText((TextUtils.isEmpty(mDatas.get(position).city) ? "" : mDatas.get(position).city.substring(0,
                mDatas.get(position).city.length() - 1))
                + " " + mDatas.get(position).area);
        holder.tvConName.setText(mDatas.get(position).nickName);
        //如果群成员的头像不为空，Picasso库显示群成员的头像
        if (!TextUtils.isEmpty(mDatas.get(position).imageUrl)) {
            Picasso.with(mContext).load(mDatas.get(position).imageUrl).into(holder.ivIcon);
        } else {
            // Cancelling keeps a pending load started for a recycled row from landing on this
            // member's icon after it is cleared.
            Picasso.with(mContext).cancelRequest(holder.ivIcon);
            holder.ivIcon.setImageDrawable(null);
        }
        //点击群成员的头像，进入该群成员的信息界面
        convertView.findViewById(R.id.iv_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, OtherUserActivity.class);
                intent.putExtra("name", mDatas.get(position).nickName);
                mContext.startActivity(intent);
            }
        });
        holder.ivRight.setVisibility(View.VISIBLE);
        //自己默认标记为选中
        if (TextUtils.equals(mDatas.get(position).imUserName,
                CacheUtils.getString(mContext, "imUserName", ""))) {
            // This writes into the shared bean, so the current user stays selected in mDatas
            // itself, not only on screen.
            mDatas.get(position).isSelect = true;
        }

        // Selection lives on the bean rather than on the view, so recycled rows still show the
        // right mark.
        if (mDatas.get(position).isSelect) {
            holder.ivRight.setImageResource(R.drawable.group_seleted);
        } else {
            holder.ivRight.setImageResource(R.drawable.group_unselected);
        }

        return convertView;
    }

    /**
     * 显示的字母对应的布局文件
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = View.inflate(mContext, R.layout.item_g_follow, null);
            holder.text = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        // Shows the letter stored for this position; the list groups rows by getHeaderId and asks
        // for one header per group.
        holder.text.setText(mGDatas.get(position));
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        return mSize.get(position);
    }

    class ViewHolder {
        TextView  tvConName;
        TextView  tvUserName;
        TextView  tvSurName;
        ImageView ivRight;
        CircleImageView  ivIcon;
        ImageView ivAddV;

        TextView  tvAddr;

        RelativeLayout rlItem;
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

}
