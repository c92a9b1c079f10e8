/*
 * Inflates an item layout once, stores itself as the root view's tag and caches child views by id,
 * so that recycled rows skip repeated lookups. The setters reach their child views through that
 * cache.
 */
package com.telvivik.llc.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

public class ViewHolder {

	private final SparseArray<View> views;
	private View rootView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId,
			int position) {
		views = new SparseArray<View>();
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(layoutId, parent, false);
		// Tagging the root is what lets get recover this holder when the view returns as
		// convertView.
		view.setTag(this);
		rootView = view;
	}

	public static ViewHolder get(Context context, View convertView,
			ViewGroup parent, int layoutId, int position) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId, position);
		}
		// A recycled view must have been built by this class, since its tag is cast back to
		// ViewHolder; layoutId and position are unused on this path.
		return (ViewHolder) convertView.getTag();
	}

	public View getRootView() {
		return rootView;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View v = views.get(viewId);
		if (v == null) {
			// The first lookup of an id searches the view tree, and later calls reuse the stored
			// view.
			v = rootView.findViewById(viewId);
			views.put(viewId, v);
		}
		return (T) v;
	}

	public void setCheckBoxCheck(int viewId, boolean isCheck) {
		CheckBox cb = getView(viewId);
		cb.setChecked(isCheck);
	}

	public void setText(int viewId, int id) {
		TextView v = getView(viewId);
		v.setText(id);
	}

	public void setText(int viewId, String txt) {
		TextView v = getView(viewId);
		if (TextUtils.isEmpty(txt)) {
			txt = "";
		}
		v.setText(txt);
	}

}
