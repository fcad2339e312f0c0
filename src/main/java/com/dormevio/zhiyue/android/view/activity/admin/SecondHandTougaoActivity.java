/*
 * Hosts the two second-hand forms in one container and switches between them by fragment tag, so
 * each form keeps its typed input while hidden. onCreate wires the header and tabs, then shows the
 * form that firstIsSale picks. show records the visible fragment in current. Activity results and
 * back presses go on to that fragment. Subclasses fix a single form by turning the tabs off and
 * choosing which form comes first.
 */
package com.dormevio.zhiyue.android.view.activity.admin;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;

/**
 * 发布二手: posting a second-hand item. The two forms (sell and want to buy) are the fragments
 * SecondHandSaleTougaoFragment and SecondHandWantTougaoFragment, which read the draft from this
 * screen's intent; here both are offered as tabs. Leaving with typed input asks whether to keep
 * a draft. Picture results go on to the shown form.
 */
public class SecondHandTougaoActivity extends ZhiyueActivity {

	private static final String SALE = "sale";
	private static final String WANT = "want";

	/**
	 * The form last passed to show. onCreate sets it, so it is non-null afterwards. Only this
	 * fragment receives forwarded results and back presses.
	 */
	private BaseTougaoFragment current;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.second_hand_tougao);
		findViewById(R.id.btn_header_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The header button goes through onBackPressed rather than finish, so the shown
				// form can intercept it.
				onBackPressed();
			}
		});
		findViewById(R.id.btn_header_refresh).setVisibility(View.GONE);
		((TextView) findViewById(R.id.header_title)).setText("发布二手");
		View tabs = findViewById(R.id.second_hand_tabs);
		tabs.setVisibility(showsTabs() ? View.VISIBLE : View.GONE);
		findViewById(R.id.second_hand_tab_sale).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				show(true);
			}
		});
		findViewById(R.id.second_hand_tab_want).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				show(false);
			}
		});
		show(firstIsSale());
	}

	/**
	 * Hook for subclasses. When it returns false, the tab row is gone and the user cannot switch
	 * forms.
	 */
	protected boolean showsTabs() {
		return true;
	}

	/**
	 * Hook for subclasses: true opens the sell form first, false opens the want form.
	 */
	protected boolean firstIsSale() {
		return true;
	}

	private void show(boolean sale) {
		String tag = sale ? SALE : WANT;
		// Looks the form up by tag, so tapping the same tab again shows the existing fragment with
		// its input instead of adding a second one.
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
		android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		Fragment other = getSupportFragmentManager().findFragmentByTag(sale ? WANT : SALE);
		// The other form is hidden, not removed, so switching back finds it by tag with its text
		// intact.
		if (other != null) {
			transaction.hide(other);
		}
		if (fragment == null) {
			fragment = sale ? SecondHandSaleTougaoFragment.newInstance() : SecondHandWantTougaoFragment.newInstance();
			transaction.add(R.id.second_hand_container, fragment, tag);
		} else {
			transaction.show(fragment);
		}
		// commitAllowingStateLoss commits even after the activity state has been saved. Such a
		// transaction may be lost if the activity is recreated.
		transaction.commitAllowingStateLoss();
		// The cast assumes both form fragments extend BaseTougaoFragment.
		current = (BaseTougaoFragment) fragment;
		findViewById(R.id.second_hand_tab_sale).setSelected(sale);
		findViewById(R.id.second_hand_tab_want).setSelected(!sale);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results go to the visible form, whichever fragment started the request.
		if (current != null) {
			current.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		// handleBack returning true means the form consumed the press, for example to ask about
		// keeping a draft. The activity then stays open.
		if (current != null && current.handleBack()) {
			return;
		}
		super.onBackPressed();
	}
}
