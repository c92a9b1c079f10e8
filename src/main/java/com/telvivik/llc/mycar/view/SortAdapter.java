/*
 * List adapter that shows CarType rows with a name and an optional logo. A letter header appears
 * only on the first row of each letter group. Sections are the char codes of each row's first
 * letter: getSectionForPosition gives a row's code and getPositionForSection scans for the first
 * row with that code. Headers therefore group correctly only when the list is already ordered by
 * letter, and updateListView replaces the whole list and redraws it.
 */
package com.telvivik.llc.mycar.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.telvivik.llc.R;
import com.telvivik.llc.sqlite.CarType;
import com.telvivik.llc.utils.ViewStyles;
import com.telvivik.llc.utils.validate.NotEmptyValidate;

import java.util.List;

@SuppressLint({ "DefaultLocale", "InflateParams" })
public class SortAdapter extends BaseAdapter implements SectionIndexer {

	private Context context;
	private List<CarType> carTypes = null;

	public SortAdapter(Context context, List<CarType> carTypes) {
		this.context = context;
		this.carTypes = carTypes;
	}

	public void updateListView(List<CarType> carTypes) {
		this.carTypes = carTypes;
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.carTypes.size();
	}

	public Object getItem(int position) {
		return carTypes.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View view, ViewGroup parent) {
		final CarType carType = carTypes.get(position);
		ViewHolder viewHolder = null;
		// Child views are inflated and cached in a ViewHolder tag only for new rows; recycled rows
		// reuse the cached views.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.item_car_brand,
					null);
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.tv_letter);
			viewHolder.ivBrand = (ImageView) view.findViewById(R.id.iv_brand);
			viewHolder.tvBrand = (TextView) view.findViewById(R.id.tv_brand);
			viewHolder.viewLine=view.findViewById(R.id.view_line);
			viewHolder.viewLine1=view.findViewById(R.id.view_line1);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// Both visibility states are set because a recycled view keeps whatever state it had
		// before. The bottom divider is hidden only on the last row.
		if(position==carTypes.size()-1){
			viewHolder.viewLine1.setVisibility(View.GONE);
		}else{
			viewHolder.viewLine1.setVisibility(View.VISIBLE);
		}
		int section = getSectionForPosition(position);
		// For example, rows with letters A, A, B give sections 65, 65, 66. Row 1 maps back to
		// position 0, so its header and line are hidden, while row 2 maps to itself and shows "B".
		if (position == getPositionForSection(section)) {
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.viewLine.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(carType.getLetter());
		} else {
			viewHolder.tvLetter.setVisibility(View.GONE);
			viewHolder.viewLine.setVisibility(View.GONE);
		}
		viewHolder.tvBrand.setText(this.carTypes.get(position).getName());
		// A non-empty logo is shown through ViewStyles.displayImageDiscCache. Otherwise the icon
		// is hidden, so a recycled row keeps no earlier logo.
		NotEmptyValidate validate = new NotEmptyValidate();
		if(validate.checkValidate(carTypes.get(position).getLogo())){
			viewHolder.ivBrand.setVisibility(View.VISIBLE);
			ViewStyles.displayImageDiscCache(carTypes.get(position).getLogo(), viewHolder.ivBrand);
		}else{
			viewHolder.ivBrand.setVisibility(View.GONE);
		}		
		return view;
	}

	final static class ViewHolder {
		TextView tvLetter;
		ImageView ivBrand;
		TextView tvBrand;
		View viewLine;
		View viewLine1;
	}

	public int getSectionForPosition(int position) {
		// Each letter must be non-empty. The first char is returned as its int code, so "B" gives
		// 66.
		return carTypes.get(position).getLetter().charAt(0);
	}

	public int getPositionForSection(int section) {
		// The scan is linear and compares each row's upper-cased first char with the section code.
		// It returns the first matching index, or -1 when no row matches.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = carTypes.get(i).getLetter();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		// No section objects are supplied; sections exist only as the char codes used by the two
		// methods above.
		return null;
	}

}
