package com.zensaria.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zensaria.R;
import com.zensaria.stickylistheaders.StickyListHeadersAdapter;

import java.util.List;

/**
 * The run record list, grouped by month under sticky headers. Each group entry is
 * "month,totalKm"; each item entry is "day,distanceMetres,durationSeconds,pace"; size maps an
 * item position to its group index.
 */
public class RunRecordAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private final LayoutInflater mInflater;
    private final List<String> mGDatas;
    private final List<String> mIDatas;
    private final SparseIntArray mSize;

    public RunRecordAdapter(Context context, List<String> gDatas, List<String> iDatas, SparseIntArray size) {
        mInflater = LayoutInflater.from(context);
        mGDatas = gDatas;
        mIDatas = iDatas;
        mSize = size;
    }

    @Override
    public int getCount() {
        return mIDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mIDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_record_item, parent, false);
            holder = new ItemHolder();
            holder.tvDay = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tvDistance = (TextView) convertView.findViewById(R.id.tv_distance);
            holder.tvDuration = (TextView) convertView.findViewById(R.id.tv_distance_time);
            holder.tvSpeed = (TextView) convertView.findViewById(R.id.tv_speed);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        String[] parts = mIDatas.get(position).split(",");
        holder.tvDay.setText(parts[0]);
        holder.tvDistance.setText(String.format("%.2f", Integer.parseInt(parts[1]) / 1000.0) + "km");
        holder.tvDuration.setText(formatDuration(Integer.parseInt(parts[2])));
        holder.tvSpeed.setText(parts[3]);
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        GroupHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_record_group, parent, false);
            holder = new GroupHolder();
            holder.tvMonth = (TextView) convertView.findViewById(R.id.tv_group_date);
            holder.tvDistance = (TextView) convertView.findViewById(R.id.tv_group_distance);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        String[] parts = mGDatas.get(mSize.get(position)).split(",");
        holder.tvMonth.setText(parts[0] + "月");
        holder.tvDistance.setText(String.format("%.2f", Double.parseDouble(parts[1])) + "km");
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        return mSize.get(position);
    }

    private static String formatDuration(int seconds) {
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    static class ItemHolder {
        TextView tvDay;
        TextView tvDistance;
        TextView tvDuration;
        TextView tvSpeed;
    }

    static class GroupHolder {
        TextView tvMonth;
        TextView tvDistance;
    }
}
