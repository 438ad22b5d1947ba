/*
 * Adapts a list of option strings to the rows of a dialog's ListView, inflating one TextView per
 * row and reusing recycled rows. The list is kept by reference, so changes to it show after
 * notifyDataSetChanged.
 */
package com.kl.launcher.theme.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.launcher.kingking.R;

import java.util.List;

/** The rows of a menu dialog. Each row is tagged with its text, which the click handler reads. */
public class DialogListAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<String> mDatas;

    public DialogListAdapter(Context context, List<String> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    @Override
    public int getCount() {
        return this.mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return this.mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so the strings need not be unique.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast assumes that dialog_list_item's root is a TextView and that any recycled view
        // came from this adapter.
        TextView row = (TextView) convertView;
        if (row == null) {
            row = (TextView) LayoutInflater.from(this.mContext).inflate(R.layout.dialog_list_item, parent, false);
        }
        row.setText(this.mDatas.get(position));
        // The tag is set on every call because a recycled row would otherwise still carry the text
        // of the option it showed before.
        row.setTag(this.mDatas.get(position));
        return row;
    }
}
