/*
 * BaseAdapter that lists order field metadata, one row per field, with title and memo text and an
 * options marker shown only when the field's optional value is 0. Rows are recycled through a
 * ViewHolder stored in the view's tag. setList swaps the backing list and refreshes the list view.
 */
package com.dormevio.zhiyue.android.view.activity.order;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.order.OrderFieldMeta;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;

import java.util.List;

public class OrderPreviewFieldsListAdapter extends BaseAdapter {

	/**
	 * Raw list: getView casts each element to OrderFieldMeta, so any other element type throws
	 * ClassCastException. It must not be null, since getCount calls size.
	 */
	private List fieldsList;
	private LayoutInflater layoutInflater;
	private Activity context;

	public void setList(List fieldsList) {
		this.fieldsList = fieldsList;
		notifyDataSetChanged();
	}

	public List getList() {
		return this.fieldsList;
	}

	public OrderPreviewFieldsListAdapter(List fieldsList, LayoutInflater layoutInflater, Activity context) {
		super();
		this.fieldsList = fieldsList;
		this.layoutInflater = layoutInflater;
		this.context = context;

	}

	@Override
	public int getCount() {
		return fieldsList.size();
	}

	@Override
	public Object getItem(int i) {
		return fieldsList.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The position doubles as the id, so ids do not follow items when setList replaces the
		// list.
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		OrderFieldMeta orderFieldMeta = (OrderFieldMeta)getItem(i);

		// Releases images held by a recycled row's children before the row is refilled.
		ImageWorker.recycleImageViewChilds(view);
		// A view without a tag did not come from createView, so a fresh row is inflated and the
		// holder cast below cannot fail.
		if (view == null || view.getTag() == null) {
			view = createView();
		}

		ViewHolder viewHolder = (ViewHolder) view.getTag();
		viewHolder.setData(orderFieldMeta);

		return view;
	}

	private View createView() {
		View view = layoutInflater.inflate(R.layout.order_preview_fields_list_item, null);
		ViewHolder vh = new ViewHolder(view);
		view.setTag(vh);
		return view;
	}

	class ViewHolder {
		View view;
		TextView textFieldTitle;
		TextView textFieldMemo;
		TextView textFieldOptions;
		public ViewHolder(View view) {
			super();
			this.view = view;

			textFieldTitle = (TextView)view.findViewById(R.id.text_field_title);
			textFieldMemo = (TextView)view.findViewById(R.id.text_field_memo);
			textFieldOptions = (TextView)view.findViewById(R.id.text_field_options);
		}

		public void setData(OrderFieldMeta orderFieldMeta) {

			textFieldTitle.setText(orderFieldMeta.getTitle());
			textFieldMemo.setText(orderFieldMeta.getMemo());

			// Visibility is set in both branches because recycled rows keep the previous field's
			// state; 0 shows the marker, and any other value, such as 1, hides it.
			if (orderFieldMeta.getOptional() != 0) {
				textFieldOptions.setVisibility(View.GONE);
			} else {
				textFieldOptions.setVisibility(View.VISIBLE);
			}

		}

	}

}
