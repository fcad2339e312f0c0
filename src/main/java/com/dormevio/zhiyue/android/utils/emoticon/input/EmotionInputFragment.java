package com.dormevio.zhiyue.android.utils.emoticon.input;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dormevio.zhiyue.android.utils.emoticon.meta.Emoticon;
import com.dormevio.zhiyue.android.utils.emoticon.meta.EmoticonEncode;

/**
 * The emoticon keyboard: pages of emoticons, followed by pages of stickers when the activity
 * wants them. The activity implements the listeners and usually hands taps on to input and
 * backspace, which edit the text field.
 */
public class EmotionInputFragment extends Fragment {

	public interface OnEmoticonBackspaceClickedListener {
		void onEmoticonBackspaceClicked(View v);

		/** Whether the keyboard shows the sticker pages too. */
		boolean needSticker();
	}

	/**
	 * Puts the emoticon's tag in place of the selection.
	 */
	public static void input(EditText editText, Emoticon emoticon) {
		if (editText == null || emoticon == null)
			return;
		// A negative selection (no cursor) counts as position 0.
		int start = Math.max(editText.getSelectionStart(), 0);
		int end = Math.max(editText.getSelectionEnd(), 0);
		String tag = emoticon.getEmoticon();
		// The ends are ordered because a selection made backwards has its start after its end.
		editText.getText().replace(Math.min(start, end), Math.max(start, end), tag, 0, tag.length());
	}

	/**
	 * Deletes the selection, or else what stands before the cursor: a whole emoticon tag when one
	 * ends there, one character otherwise.
	 */
	public static void backspace(EditText editText) {
		if (editText == null)
			return;
		Editable text = editText.getText();
		int start = editText.getSelectionStart();
		int end = editText.getSelectionEnd();
		// With no selection at all, nothing is deleted.
		if (start < 0 || end < 0)
			return;
		if (start != end) {
			text.delete(Math.min(start, end), Math.max(start, end));
			return;
		}
		if (end == 0)
			return;
		int from = end - 1;
		// For "hi[smile]" with the cursor at the end, all of "[smile]" goes when the tag is known;
		// for an unknown "[x]" only "]" is deleted.
		if (text.charAt(from) == ']') {
			// The nearest '[' before the closing bracket; the text between them must be exactly a
			// known tag.
			int open = text.toString().lastIndexOf('[', from);
			if (open >= 0 && EmoticonEncode.getEmoticon(text.subSequence(open, end).toString()) != null)
				from = open;
		}
		text.delete(from, end);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Context context = inflater.getContext();
		// Stickers are shown only when the activity implements the listener and asks for them.
		final boolean stickers = getActivity() instanceof OnEmoticonBackspaceClickedListener
				&& ((OnEmoticonBackspaceClickedListener) getActivity()).needSticker();
		final int emoticonPages = EmoticonGridFragment.pageCount();
		final int stickerPages = stickers ? StickerGridFragment.pageCount() : 0;
		ViewPager pager = new ViewPager(context);
		// FragmentPagerAdapter needs the pager to have an id, because it tags its child fragments
		// with the container id.
		pager.setId(View.generateViewId());
		pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				if (position < emoticonPages)
					return EmoticonGridFragment.newInstance(position);
				// Positions past the emoticon pages are sticker pages, numbered from 0.
				return StickerGridFragment.newInstance(position - emoticonPages);
			}

			@Override
			public int getCount() {
				return emoticonPages + stickerPages;
			}
		});
		return pager;
	}
}
