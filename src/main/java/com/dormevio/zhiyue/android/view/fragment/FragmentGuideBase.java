package com.dormevio.zhiyue.android.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One step of the new-user guide: a title, the step's own content (inflateContent) and the skip
 * and next buttons. The buttons report to the GuideCallback of the hosting fragment (or
 * activity) with this step's position, taken from the "position" argument.
 */
public abstract class FragmentGuideBase extends Fragment {

	public static final String ARG_POSITION = "position";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		int p = (int) (16 * getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(p, p, p, p);
		TextView title = new TextView(getActivity());
		title.setGravity(Gravity.CENTER);
		title.setTextSize(18);
		root.addView(title);
		FrameLayout content = new FrameLayout(getActivity());
		root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout buttons = new LinearLayout(getActivity());
		buttons.setGravity(Gravity.CENTER);
		TextView skip = new TextView(getActivity());
		skip.setText("跳过");
		skip.setPadding(p, p, p, p);
		skip.setOnClickListener(new SkipClickListener(this));
		TextView next = new TextView(getActivity());
		next.setText("下一步");
		next.setPadding(p, p, p, p);
		next.setOnClickListener(new NextClickListener(this));
		buttons.addView(skip);
		buttons.addView(next);
		root.addView(buttons);
		inflateContent(content, title);
		return root;
	}

	/**
	 * Fills the step's content area and sets its title.
	 */
	protected void inflateContent(FrameLayout flContainer, TextView title) {
	}

	protected int getPosition() {
		return getArguments() == null ? 0 : getArguments().getInt(ARG_POSITION);
	}

	protected GuideCallback getGuideCallback() {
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
