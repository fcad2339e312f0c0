/*
 * start packs a category, a search word and a from value into the intent. onCreate titles the
 * screen with the word, or with the all-services title when there is none. It then hands the
 * category and word to ServiceAroundFragment, which does the listing.
 */
package com.dormevio.zhiyue.android.view.activity.serviceprovider;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.fragment.subject.ServiceAroundFragment;

/**
 * The service providers around that match a category and / or a searched name, shown by the
 * service-around fragment.
 */
public class ServiceAroundActivity extends BaseServiceActivity {
	static final String CATEGORY = "CATEGORY";
	static final String KEY_WORD = "KEY_WORD";
	static final String FROM = "FROM";

	public static void start(Activity activity, String category, String keyWord, int from) {
		Intent intent = new Intent(activity, ServiceAroundActivity.class);
		intent.putExtra(CATEGORY, category);
		intent.putExtra(KEY_WORD, keyWord);
		intent.putExtra(FROM, from);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_around);
		String keyWord = getIntent().getStringExtra(KEY_WORD);
		((TextView) findViewById(R.id.header_title)).setText(keyWord != null ? keyWord : getString(R.string.service_all));
		// Runs only on first creation. After a recreate the fragment manager restores the fragment
		// itself, so adding it again would stack a second one.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.lay_service_around,
							ServiceAroundFragment.newInstance(getIntent().getStringExtra(CATEGORY), keyWord))
					.commitAllowingStateLoss();
		}
	}
}
