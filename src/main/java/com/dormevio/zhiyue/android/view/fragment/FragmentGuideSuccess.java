package com.dormevio.zhiyue.android.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dormevio.zhiyue.android.R;

/**
 * The last step of the new-user guide: a done message and a button that closes the guide dialog
 * (the parent DialogFragment).
 */
public class FragmentGuideSuccess extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_guide_success, container, false);
		// A plain Fragment, not a FragmentGuideBase step, so it has no position, skip or next.
		root.findViewById(R.id.tv_guide_start).setOnClickListener(new DismissClickListener(this));
		return root;
	}
}
