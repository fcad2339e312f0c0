/*
 * Builds one page of the emoticon keyboard as a GridView made in code. newInstance stores the page
 * index in the arguments, and onCreateView reads it back to take that page's emoticons from
 * EmoticonEncode, with one backspace cell added after them. Taps go to the hosting activity
 * through whichever listener interface it implements; an activity that implements neither ignores
 * them.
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

import com.dormevio.zhiyue.android.utils.emoticon.meta.Emoticon;
import com.dormevio.zhiyue.android.utils.emoticon.meta.EmoticonEncode;
import com.dormevio.zhiyue.android.utils.emoticon.meta.EmotionPage;

/**
 * One page of the emoticon keyboard: a grid of PAGE_SIZE emoticons and, in the last cell, a
 * backspace. A tap goes to the activity, which implements the listeners.
 */
public class EmoticonGridFragment extends Fragment {

	/**
	 * Implemented by the hosting activity; onItemClick checks for it with instanceof on each tap,
	 * so nothing needs registering.
	 */
	public interface OnEmojiconClickedListener {
		void onEmojiconClicked(Emoticon emojicon);
	}

	/**
	 * Twenty emoticons plus the backspace cell make 21 cells, exactly three rows of COLUMNS.
	 */
	static final int PAGE_SIZE = 20;
	static final int COLUMNS = 7;
	private static final String ARG_PAGE = "page";

	public static EmoticonGridFragment newInstance(int pageIdx) {
		EmoticonGridFragment f = new EmoticonGridFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_PAGE, pageIdx);
		f.setArguments(args);
		return f;
	}

	/**
	 * Ceiling division of all emoticons by PAGE_SIZE, so a partial last page still counts: 45
	 * emoticons give (45 + 19) / 20 = 3 pages.
	 */
	static int pageCount() {
		int n = EmoticonEncode.getEmoticons().length;
		return (n + PAGE_SIZE - 1) / PAGE_SIZE;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final Context context = inflater.getContext();
		// Without arguments the first page is shown.
		int pageIdx = getArguments() != null ? getArguments().getInt(ARG_PAGE) : 0;
		final EmotionPage page = new EmotionPage(EmoticonEncode.getEmoticons(), PAGE_SIZE, pageIdx);
		// 36 dp in pixels, truncated by the cast: density 1.5 gives 54 px.
		final int cell = (int) (36 * context.getResources().getDisplayMetrics().density);
		GridView grid = new GridView(context);
		grid.setNumColumns(COLUMNS);
		grid.setGravity(Gravity.CENTER);
		grid.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				// One position past the page's emoticons holds backspace; getItem answers null for
				// it.
				return page.size() + 1;
			}

			@Override
			public Object getItem(int position) {
				return position < page.size() ? page.indexOf(position) : null;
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
				if (position < page.size())
					iv.setImageResource(page.indexOf(position).getResId());
				else
					iv.setImageResource(android.R.drawable.ic_input_delete);
				return iv;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions below page.size() are emoticons; the one after them is backspace,
				// routed to the other listener interface.
				if (position < page.size()) {
					if (getActivity() instanceof OnEmojiconClickedListener)
						((OnEmojiconClickedListener) getActivity()).onEmojiconClicked(page
								.indexOf(position));
				} else if (getActivity() instanceof EmotionInputFragment.OnEmoticonBackspaceClickedListener) {
					((EmotionInputFragment.OnEmoticonBackspaceClickedListener) getActivity())
							.onEmoticonBackspaceClicked(view);
				}
			}
		});
		return grid;
	}
}
