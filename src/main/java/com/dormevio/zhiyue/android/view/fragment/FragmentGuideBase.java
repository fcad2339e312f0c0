package com.dormevio.zhiyue.android.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;

/**
 * One step of the new-user guide: a title, the step's own content (inflateContent) and the skip
 * and next buttons. The buttons report to the GuideCallback of the hosting fragment (or
 * activity) with this step's position, taken from the "position" argument.
 */
public abstract class FragmentGuideBase extends Fragment {

	public static final String ARG_POSITION = "position";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_guide_base, container, false);
		TextView title = (TextView) root.findViewById(R.id.tv_guide_title);
		FrameLayout content = (FrameLayout) root.findViewById(R.id.fl_guide_content);
		root.findViewById(R.id.tv_guide_skip).setOnClickListener(new SkipClickListener(this));
		root.findViewById(R.id.tv_guide_next).setOnClickListener(new NextClickListener(this));
		// Runs after the buttons are wired. Subclasses override it; the base version leaves the
		// content empty and the title unset.
		inflateContent(content, title);
		return root;
	}

	/**
	 * Fills the step's content area and sets its title.
	 */
	protected void inflateContent(FrameLayout flContainer, TextView title) {
	}

	protected int getPosition() {
		// Without arguments, or without the key, the step counts as position 0.
		return getArguments() == null ? 0 : getArguments().getInt(ARG_POSITION);
	}

	protected GuideCallback getGuideCallback() {
		// The parent fragment wins over the activity. With neither one a GuideCallback, next and
		// skip do nothing.
		if (getParentFragment() instanceof GuideCallback) {
			return (GuideCallback) getParentFragment();
		}
		return getActivity() instanceof GuideCallback ? (GuideCallback) getActivity() : null;
	}

	void next(View v) {
		GuideCallback callback = getGuideCallback();
		if (callback != null) {
			callback.next(v, getPosition());
		}
	}

	void skip(View v) {
		GuideCallback callback = getGuideCallback();
		if (callback != null) {
			callback.skip(v, getPosition());
		}
	}
}
