/*
 * Lists run records in a sticky-header list grouped by month and lets the user open or delete a
 * record. The record-taking constructor derives three structures from mDatas and hands them to
 * RunRecordAdapter. mSize maps each record to a group, mGDatas holds one "label,totalKm" header
 * per group, and mIDatas holds one comma-joined line per record. A click opens
 * RecordDetailActivity with the record. A long press asks for confirmation, sends a delete request
 * and, once the server responds, removes the record and rebuilds the structures and the adapter.
 */
package com.zensaria.pager;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zensaria.R;
import com.zensaria.util.URLConstant;
import com.zensaria.activity.RecordDetailActivity;
import com.zensaria.adapter.RunRecordAdapter;
import com.zensaria.application.MyApplication;
import com.zensaria.base.BaseSportPager;
import com.zensaria.bean.RunRecordBean;
import com.zensaria.stickylistheaders.StickyListHeadersListView;
import com.zensaria.util.CacheUtils;
import com.zensaria.util.NetUtil;
import com.zensaria.util.TimeUtil;
import com.zensaria.util.TrackDataUtil;
import com.zensaria.view.CustomDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class RecordPager extends BaseSportPager {
    private List<RunRecordBean.TList> mDatas;
    private List<String> mGDatas;
    private List<String> mIDatas;
    private StickyListHeadersListView mStickList;
    private int mOffset = 0;
    /**
     * Maps each record index to its zero-based group index; getGData and the adapter read it, so
     * it must be rebuilt whenever mDatas changes.
     */
    public SparseIntArray mSize;
    private RunRecordAdapter mAdapter;
    private View mFooter;

    public RecordPager(Context context, List<RunRecordBean.TList> tList) {
        super(context);
        mDatas = tList;
        // These calls must stay in this order because getGData reads mSize; the adapter receives
        // headers, items and mSize but not mDatas itself.
        getGSize();
        getGData();
        getIData();
        mAdapter = new RunRecordAdapter(mContext, mGDatas, mIDatas, mSize);
        mStickList.setAdapter(mAdapter);
        mStickList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // A position equal to the record count lies past the last record and is ignored;
                // each clicked record must have at least one location, whose runId is sent along
                // with the record.
                if (position != mDatas.size()) {
                    Intent intent = new Intent(mContext, RecordDetailActivity.class);
                    intent.putExtra("record", (Serializable) mDatas.get(position));
                    intent.putExtra("runId", mDatas.get(position).locations.get(0).runId + "");
                    intent.putExtra("type", "2");
                    mContext.startActivity(intent);
                }
            }
        });
        mStickList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                builder.setTitle(R.string.prompt);
                builder.setMessage("你确定要删除该运动记录吗?");
                builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The position is captured when the long press happens, and the delete
                        // request names that record's first-location runId.
                        String url = URLConstant.DELRUNING + "?userCode=" + CacheUtils.getString(mContext, "token", "") + "&runId=" + mDatas.get(position).locations.get(0).runId;
                        NetUtil.getNetData(mContext, null, url, new NetUtil.NetCallBack() {
                            @Override
                            public void onResponse(String json) {
                                // The record is dropped only after the server responds; a fresh
                                // adapter is then installed, because getGData and getIData assign
                                // new ArrayList objects that the old adapter was never given.
                                mDatas.remove(position);
                                getGSize();
                                getGData();
                                getIData();
                                mAdapter = new RunRecordAdapter(mContext, mGDatas, mIDatas, mSize);
                                mStickList.setAdapter(mAdapter);
                                MyApplication.sIsSpor = true;
                                MyApplication.sIsCare = true;
                            }

                            @Override
                            public void onError(Call call, Exception e) {

                            }
                        });

                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                // Returning true consumes the long press, so the click listener does not also open
                // the detail screen.
                return true;
            }
        });
    }

    private void initFooter() {
        mFooter = View.inflate(mContext, R.layout.footer_more, null);
        TextView tv_more = ((TextView) mFooter.findViewById(R.id.tv_more));
        tv_more.setText("查看更多");
    }

    /**
     * Leaves mDatas null and installs no adapter; only the header and item lists start out empty.
     */
    public RecordPager(Context context) {
        super(context);
        mGDatas = new ArrayList<>();
        mIDatas = new ArrayList<>();
    }

    @Override
    protected View initView() {
        // The sticky list is the pager's whole root view.
        mStickList = new StickyListHeadersListView(mContext);
        return mStickList;
    }

    @Override
    public void onClick(View v) {

    }

    // Assigns each record a group index; a new group starts whenever the month changes.
    private void getGSize() {
        // Record 0 always opens group 0, and each later record joins the previous record's group
        // when their index-1 getYMD values match, otherwise starting the next one; values
        // 3,3,2,2,3 give groups 0,0,1,1,2, so records must be sorted for each month to get a
        // single header.
        mSize = new SparseIntArray();
        mSize.put(0, 0);
        for (int i = 1; i < mDatas.size(); i++) {
            if (TextUtils.equals(TimeUtil.getYMD(mDatas.get(i).stopTimestamp)[1], (TimeUtil.getYMD(mDatas.get(i - 1).stopTimestamp)[1]))) {
                mSize.put(i, mSize.get(i - 1));
            } else {
                mSize.put(i, mSize.get(i - 1) + 1);
            }
        }
    }

    // Builds one "month,totalKm" header entry per group.
    private void getGData() {
        mGDatas = new ArrayList<>();
        // Sums distance / 1000 over a group and emits its header when the next record's group
        // differs or at the last record, then restarts the sum; distances 2000 and 3000 in group 0
        // and 1500 in group 1 give headers ending ",5.0" and ",1.5", and an empty record list
        // gives no headers.
        float total = 0;
        for (int i = 0; i < mDatas.size(); i++) {
            total += mDatas.get(i).distance / 1000.0;

            if (i < mDatas.size() - 1) {
                if (mSize.get(i) != mSize.get(i + 1)) {
                    mGDatas.add(TimeUtil.getYMD(mDatas.get(i).stopTimestamp)[1] + "," + total);
                    total = 0;
                }
            } else {
                mGDatas.add(TimeUtil.getYMD(mDatas.get(i).stopTimestamp)[1] + "," + total);
            }

        }
    }

    /**
     * Builds one item per record: the index-2 getYMD value followed by 日, the raw distance, the
     * duration, and the speed TrackDataUtil.showSpeed computes from the duration and distance /
     * 1000, all joined with commas.
     */
    private void getIData() {
        mIDatas = new ArrayList<>();
        for (int i = 0; i < mDatas.size(); i++) {
            mIDatas.add(TimeUtil.getYMD(mDatas.get(i).stopTimestamp)[2] + "日" + "," +
                    mDatas.get(i).distance + "," + mDatas.get(i).duration + "," + TrackDataUtil.showSpeed(null, mDatas.get(i).duration, mDatas.get(i).distance / 1000.0, null));
        }
    }

}
