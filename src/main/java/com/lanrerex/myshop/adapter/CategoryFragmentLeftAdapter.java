/*
 * Backs a ListView of category names with a plain BaseAdapter and recycles rows through a
 * ViewHolder kept in each view's tag. getView colours each row by comparing its position with the
 * one stored selection. setSelectItem only stores the index and notifies nothing, so the mark
 * moves only when the list is drawn again.
 */
package com.lanrerex.myshop.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrerex.myshop.R;

import java.util.List;

/**
 * Category names of the left list. The row at setSelectItem's position is marked (red text on
 * white); the host redraws the list after changing it.
 */
public class CategoryFragmentLeftAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> datas;
    /**
     * Starts at 0, so the first row is marked before any tap; an index outside the list marks no
     * row.
     */
    private int selectItem = 0;

    public CategoryFragmentLeftAdapter(Context context, List<String> datas) {
        this.mContext = context;
        this.datas = datas;
    }

    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, since the names are plain strings with no id of their
        // own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_category_left_item, parent, false);
            holder = new ViewHolder();
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_name.setText(datas.get(position));
        // Both branches set the text colour and the background, so a recycled row that was marked
        // before is reset when it shows another position.
        if (position == selectItem) {
            holder.tv_name.setTextColor(Color.parseColor("#E93B3D"));
            convertView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        } else {
            holder.tv_name.setTextColor(Color.parseColor("#333333"));
            convertView.setBackgroundColor(Color.parseColor("#F5F5F5"));
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView tv_name;
    }
}
