/*
 * Ties a header view to a CommunityFilterDialog listing TYPES. Tapping the header builds the
 * dialog on first use, then reuses it. A choice cancels the dialog and passes its type, with
 * isRemote true, to the OnSwitchListener through switchTo. forbidFilter stops the dialog from
 * opening both through the forbidden flag and by making the view unclickable. mapFilterName is
 * static and also labels the dialog buttons; ALL has no case of its own, so it falls through to
 * the title it is given.
 */
package com.dormevio.zhiyue.android.view.activity.community;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.provider.ContribProvider.ContribType;
import com.dormevio.zhiyue.android.model.ZhiyueModel;

/**
 * The feed filter of the community screen: a tap on the header's filter offers the feeds (all,
 * essence, my posts, my likes, the posts taken part in, messages, block list); the chosen one goes to the OnSwitchListener.
 * A screen that forbids filtering shows no choices.
 */
public class CommunityFilterDialogController {

	/**
	 * switchTo is the only caller shown; with no listener set a switch is dropped.
	 */
	public interface OnSwitchListener {
		void onSwitch(ContribType contribType, boolean isRemote);
	}

	/**
	 * Order of the dialog's choices: button i switches to TYPES[i].
	 */
	static final ContribType[] TYPES = { ContribType.ALL, ContribType.ESSENCE, ContribType.MYPOST,
			ContribType.MYLIKE, ContribType.MYPARTAKE, ContribType.ALL_MESSAGE, ContribType.BLACK_LIST };

	private final Activity activity;
	private final View filter;
	final ZhiyueModel zhiyueModel;
	private CommunityFilterDialog dialog;
	private OnSwitchListener listener;
	/**
	 * Only forbidFilter assigns it, so once set it stays set for this controller.
	 */
	private boolean forbidden;

	public CommunityFilterDialogController(Activity activity, View filter, ZhiyueModel zhiyueModel) {
		this.activity = activity;
		this.filter = filter;
		this.zhiyueModel = zhiyueModel;
		if (filter != null) {
			filter.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The flag is checked even though forbidFilter also makes the view
					// unclickable.
					if (!forbidden) {
						dialog().show();
					}
				}
			});
		}
	}

	/**
	 * The name shown for a feed; the plain feed goes by the screen's own title.
	 */
	public static String mapFilterName(ContribType type, String supperTitle) {
		// A null type and any type without a case, such as ALL, give back supperTitle; in the
		// dialog that is the column_all_title string.
		if (type == null) {
			return supperTitle;
		}
		switch (type) {
		case ESSENCE:
			return ZhiyueApplication.getApplication().getString(R.string.community_filter_essence);
		case MYPOST:
			return ZhiyueApplication.getApplication().getString(R.string.community_filter_my_post);
		case MYLIKE:
			return ZhiyueApplication.getApplication().getString(R.string.community_filter_my_like);
		case ALL_MESSAGE:
			return ZhiyueApplication.getApplication().getString(R.string.contrib_message_title);
		case BLACK_LIST:
			return ZhiyueApplication.getApplication().getString(R.string.block_list_title);
		case NOTICE:
			return ZhiyueApplication.getApplication().getString(R.string.community_filter_notice);
		case ACTIVE:
			return ZhiyueApplication.getApplication().getString(R.string.community_filter_active);
		case MYPARTAKE:
			return ZhiyueApplication.getApplication().getString(R.string.my_grab_attend);
		default:
			return supperTitle;
		}
	}

	/**
	 * Margin is read from filter.getBottom() at the first tap only; since the dialog is reused, a
	 * later move of the header is not reflected.
	 */
	private CommunityFilterDialog dialog() {
		if (dialog == null) {
			dialog = new CommunityFilterDialog.Builder().setAdapter(new CommunityFilterDialog.Builder.Adapter() {
				@Override
				public View getView(final int position) {
					// Inflated without a parent; the dialog supplies layout params when it adds
					// the view.
					View view = LayoutInflater.from(activity).inflate(R.layout.dialog_community_filter_item, null);
					Button button = (Button) view.findViewById(R.id.btn_item);
					button.setText(mapFilterName(TYPES[position], activity.getString(R.string.column_all_title)));
					button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// dialog is already assigned when a button can be tapped, and it is
							// closed before the listener reacts to the switch.
							dialog.cancel();
							// Every choice from the dialog asks for a remote load.
							switchTo(TYPES[position], true);
						}
					});
					return view;
				}

				@Override
				public int getCount() {
					return TYPES.length;
				}
			}).setMarginTop(filter == null ? 0 : filter.getBottom()).create(activity);
		}
		return dialog;
	}

	public void forbidFilter() {
		forbidden = true;
		if (filter != null) {
			filter.setClickable(false);
		}
	}

	public void setOnSwitchListener(OnSwitchListener listener) {
		this.listener = listener;
	}

	/**
	 * Also callable from outside, for example with isRemote false.
	 */
	public void switchTo(ContribType type, boolean isRemote) {
		if (listener != null) {
			listener.onSwitch(type, isRemote);
		}
	}
}
