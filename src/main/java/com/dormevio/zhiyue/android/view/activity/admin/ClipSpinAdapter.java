/*
 * Spinner adapter over a string array: the closed spinner shows a plain text row, grey while the
 * spinner is not clickable and black otherwise, and the drop-down rows use an inflated layout with
 * a check mark on the selected position, a title block above the first visible row and an end
 * block after the last. With inVisibleFirst the item at position 0 stays in the data but its
 * drop-down row is hidden.
 */
package com.dormevio.zhiyue.android.view.activity.admin;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;

public class ClipSpinAdapter extends ArrayAdapter<String> {
	LayoutInflater layoutInflater;
	Resources resources;
	Spinner spinner;
	boolean inVisibleFirst;

	public ClipSpinAdapter(Context context, int textViewResourceId, String[] objects, LayoutInflater layoutInflater,
			Resources resources, Spinner spinner, boolean inVisibleFirst) {
		super(context, textViewResourceId, objects);
		this.resources = resources;
		this.layoutInflater = layoutInflater;
		this.spinner = spinner;
		this.inVisibleFirst = inVisibleFirst;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);

		// The cast requires the textViewResourceId layout to be a TextView.
		TextView tv = (TextView) view;
		if (!spinner.isClickable()) {
			tv.setTextColor(resources.getColor(R.color.font_gray));
		} else {
			tv.setTextColor(resources.getColor(R.color.font_black));
		}
		return view;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {

		// Recycled rows carry their holder in the tag, so every visibility, colour and icon is set
		// again below rather than assumed.
		if (convertView == null) {
			convertView = create();
		}
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		viewHolder.text.setText(getItem(position));

		if (inVisibleFirst && position == 0) {
			viewHolder.lay_spinner_item.setVisibility(View.GONE);
		} else {
			viewHolder.lay_spinner_item.setVisibility(View.VISIBLE);

			if (spinner.getSelectedItemPosition() == position) {
				viewHolder.text.setTextColor(resources.getColor(R.color.admin_post_spinner_text_selected));
				viewHolder.checked.setImageResource(R.drawable.spinner_checked);
			} else {
				viewHolder.text.setTextColor(resources.getColor(R.color.admin_post_spinner_text));
				viewHolder.checked.setImageResource(R.drawable.spinner_unchecked);
			}

			viewHolder.title.setVisibility(View.GONE);
			viewHolder.end.setVisibility(View.GONE);
			// The title goes on the first visible row: position 0 normally, position 1 when
			// position 0 is hidden. For example with inVisibleFirst and items [hint, A, B], row 0
			// is hidden, row 1 shows the title and row 2 the end; with only [hint, A], row 1 shows
			// both.
			if ((position == 0 && !inVisibleFirst) || (position == 1 && inVisibleFirst))
				viewHolder.title.setVisibility(View.VISIBLE);
			if (position == getCount() - 1)
				viewHolder.end.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	private View create() {
		// Inflated without a parent; the holder caches the child views and is stored as the tag
		// that getDropDownView reads.
		View convertView = layoutInflater.inflate(R.layout.admin_post_spinner_item, null);
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.checked = (ImageView) convertView.findViewById(R.id.spinner_checked);
		viewHolder.text = (TextView) convertView.findViewById(R.id.spinner_text);
		viewHolder.lay_spinner_item = convertView.findViewById(R.id.lay_spinner_item);
		viewHolder.title = convertView.findViewById(R.id.lay_spinner_title);
		viewHolder.end = convertView.findViewById(R.id.lay_spinner_end);
		convertView.setTag(viewHolder);
		return convertView;
	}

	class ViewHolder {
		public TextView text;
		public ImageView checked;
		public View title;
		public View end;
		public View lay_spinner_item;
	}
}
