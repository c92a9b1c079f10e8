/*
 * Base list adapter that holds a context, an inflater built from it and the item list; subclasses
 * must still supply the item views.
 */
package com.telvivik.llc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context context;
    protected LayoutInflater layoutInflater;
    protected List<T> datas;

    public CommonAdapter(Context context, List<T> data) {
        layoutInflater = LayoutInflater.from(context);
        this.context = context;
        datas = data;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list shows nothing instead of failing on size.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the row id.
        return position;
    }

    public void setmDatas(List<T> datas) {
        // Swaps in the new list reference and notifies observers so the attached list redraws with
        // it.
        this.datas = datas;
        notifyDataSetChanged();
    }

}
