package com.dormevio.zhiyue.android.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The last step of the new-user guide: a done message and a button that closes the guide dialog
 * (the parent DialogFragment).
 */
public class FragmentGuideSuccess extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		int p = (int) (16 * getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER);
		root.setPadding(p, p, p, p);
		TextView message = new TextView(getActivity());
		message.setText("设置完成");
		message.setTextSize(18);
		root.addView(message);
		TextView done = new TextView(getActivity());
		done.setText("开始使用");
		done.setPadding(p, p, p, p);
		done.setOnClickListener(new DismissClickListener(this));
		root.addView(done);
		return root;
	}
}
