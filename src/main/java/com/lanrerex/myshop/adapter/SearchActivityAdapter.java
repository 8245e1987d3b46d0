/*
 * Feeds an AdapterView one text cell per keyword string. Cells are reused through the convertView
 * and tag-holder pattern, so each cell's views are looked up only once.
 */
package com.lanrerex.myshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrerex.myshop.R;

import java.util.List;

/**
 * Keyword cells of the search page's grids (hot words and history). The host handles the taps.
 */
public class SearchActivityAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> datas;

    public SearchActivityAdapter(Context context, List<String> datas) {
        this.mContext = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // The list must be non-null; an empty list gives an empty grid.
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id stays tied to its keyword only while the list
        // is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A cell is inflated only when no recycled view is passed in. Otherwise the holder stored
        // in the view's tag saves the findViewById lookup.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_search_item, parent, false);
            holder = new ViewHolder();
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_name.setText(datas.get(position));
        return convertView;
    }

    private static class ViewHolder {
        TextView tv_name;
    }
}
