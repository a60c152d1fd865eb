/*
 * Builds the rows of a ListView from a list of KeyDesBean. Each row inflates item_key_description
 * the first time and is reused after that, and gets one key picture and one key text.
 */
package com.lornerix.zhihuijiaju.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornerix.zhihuijiaju.R;
import com.lornerix.zhihuijiaju.bean.KeyDesBean;

import java.util.List;

/**
 * Row i shows key picture i and key text i.
 */
public class KeyDescriptionAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<KeyDesBean> mData;

    /**
     * The list is kept as given, not copied. If it changes later, the ListView shows the change
     * only after notifyDataSetChanged.
     */
    public KeyDescriptionAdapter(Context mContext, List<KeyDesBean> mData) {
        this.mContext = mContext;
        this.mData = mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its views, and both views are set again below. Row position reads
        // index position from the arrays of its own bean, so that bean needs more than position
        // entries. For example, row 2 shows images[2] and texts[2] of the third bean.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_key_description, parent, false);
        }
        ((ImageView) convertView.findViewById(R.id.key_image)).setImageResource(mData.get(position).getImages()[position]);
        ((TextView) convertView.findViewById(R.id.key_text)).setText(mData.get(position).getTexts()[position]);
        return convertView;
    }
}
