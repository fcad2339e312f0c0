/*
 * Builds one page of the sticker keyboard as a GridView made in code, like the emoticon page but
 * with larger cells and no backspace cell. newInstance stores the page index in the arguments;
 * onCreateView reads it back and takes that page of StickerEncode's stickers. A tapped cell's
 * Sticker goes to the activity when it implements OnStickerClickedListener, and the tap is ignored
 * otherwise.
 */
package com.dormevio.zhiyue.android.utils.emoticon.input;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.dormevio.zhiyue.android.model.meta.chatting.Sticker;
import com.dormevio.zhiyue.android.utils.emoticon.meta.EmoticonStickerPage;
import com.dormevio.zhiyue.android.utils.emoticon.meta.StickerEncode;

/**
 * One page of stickers; a tap sends the sticker to the activity.
 */
public class StickerGridFragment extends Fragment {

	public interface OnStickerClickedListener {
		void onStickerClicked(Sticker sticker);
	}

	/**
	 * Eight stickers fill two rows of COLUMNS.
	 */
	static final int PAGE_SIZE = 8;
	static final int COLUMNS = 4;
	private static final String ARG_PAGE = "page";

	public static StickerGridFragment newInstance(int pageIdx) {
		StickerGridFragment f = new StickerGridFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_PAGE, pageIdx);
		f.setArguments(args);
		return f;
	}

	/**
	 * Ceiling division: 10 stickers give (10 + 7) / 8 = 2 pages.
	 */
	static int pageCount() {
		int n = StickerEncode.getStickers().length;
		return (n + PAGE_SIZE - 1) / PAGE_SIZE;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final Context context = inflater.getContext();
		// Falls back to the first page when no arguments were set.
		int pageIdx = getArguments() != null ? getArguments().getInt(ARG_PAGE) : 0;
		final EmoticonStickerPage page = new EmoticonStickerPage(StickerEncode.getStickers(),
				PAGE_SIZE, pageIdx);
		// 64 dp in pixels, truncated by the cast: density 2.0 gives 128 px.
		final int cell = (int) (64 * context.getResources().getDisplayMetrics().density);
		GridView grid = new GridView(context);
		grid.setNumColumns(COLUMNS);
		grid.setGravity(Gravity.CENTER);
		grid.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				// Every cell is a sticker, so positions map straight to page.indexOf with no extra
				// cell.
				return page.size();
			}

			@Override
			public Object getItem(int position) {
				return page.indexOf(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView iv = convertView instanceof ImageView ? (ImageView) convertView
						: new ImageView(context);
				iv.setLayoutParams(new AbsListView.LayoutParams(cell, cell));
				iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
				iv.setImageResource(page.indexOf(position).getResId());
				return iv;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The activity is looked up on each tap; when the fragment is detached,
				// getActivity() is null, the instanceof fails and the tap is dropped.
				if (getActivity() instanceof OnStickerClickedListener)
					((OnStickerClickedListener) getActivity()).onStickerClicked(page.indexOf(
							position).getSticker());
			}
		});
		return grid;
	}
}
