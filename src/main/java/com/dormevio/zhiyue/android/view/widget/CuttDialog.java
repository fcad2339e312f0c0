/*
 * Builds and configures every app dialog from a layout: newDialog gives each one a fixed 280dp
 * width and no system title, and text() fills or hides each text view. The confirm, alert, delete
 * and update overloads all go through build(), and the loading, telephone and share dialogs
 * inflate their own layouts. Each button listener dismisses the dialog before it calls back into
 * the caller.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.utils.Share.ShareButton;
import com.dormevio.zhiyue.android.view.activity.community.ShareInfo;
import com.dormevio.zhiyue.android.utils.Share.ShareToSNSAction;

import java.util.List;

/**
 * The app's dialogs: a title, a message and one or two buttons. The confirm button hands the
 * click to the caller's callback and closes the dialog; the cancel button only closes it. Each
 * create method shows the dialog it returns (the telephone dialog is shown by its caller).
 */
public class CuttDialog {

	/**
	 * Extends View.OnClickListener, so the callback receives the clicked button view.
	 */
	public interface ConfirmCallback extends View.OnClickListener {
	}

	/**
	 * One method per number button; it is called with no null check, so callers of
	 * createTelephoneDialog must pass a callback.
	 */
	public interface TelephoneCallback {
		void mobile();

		void telephone();
	}

	/**
	 * Converts dp to pixels at the display density, dropping the fraction: 280dp at density 2.0
	 * gives 560 px.
	 */
	private static int dp(Context context, float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}

	private static Dialog newDialog(Context context, View content, boolean cancelOnTouchOutside,
			boolean cancelable) {
		Dialog dialog = new Dialog(context);
		// The layouts carry their own title view, so the window title bar is removed.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Width is fixed at 280dp; the height follows the content.
		dialog.setContentView(content, new ViewGroup.LayoutParams(dp(context, 280),
				ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
		dialog.setCancelable(cancelable);
		return dialog;
	}

	/** Sets the text of the view with the given id, or hides the view when the text is empty. */
	private static TextView text(View root, int id, CharSequence value) {
		// The cast requires the given id to be a TextView in the inflated layout.
		TextView tv = (TextView) root.findViewById(id);
		tv.setText(value);
		// TextUtils.isEmpty counts both null and "" as empty, so passing null as a button text
		// removes that button.
		tv.setVisibility(TextUtils.isEmpty(value) ? View.GONE : View.VISIBLE);
		return tv;
	}

	/**
	 * Title, message and a row of buttons: the confirm button (when its text is given) and the
	 * cancel button (when its text is given).
	 */
	private static Dialog build(Context context, String title, String message, String confirm,
			String cancel, boolean cancelOnTouchOutside, boolean cancelable, final ConfirmCallback confirmCallback,
			final ConfirmCallback cancelCallback) {
		View root = LayoutInflater.from(context).inflate(R.layout.dialog_cutt_confirm, null);
		text(root, R.id.tv_dialog_title, title);
		text(root, R.id.tv_dialog_message, message);
		// The dialog is created before the listeners so they can capture it as a final local and
		// dismiss it.
		final Dialog dialog = newDialog(context, root, cancelOnTouchOutside, cancelable);
		text(root, R.id.tv_dialog_cancel, cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is already dismissed when the cancel callback runs.
				dialog.dismiss();
				if (cancelCallback != null) {
					cancelCallback.onClick(v);
				}
			}
		});
		text(root, R.id.tv_dialog_confirm, confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing comes first, so the confirm callback can open another dialog without
				// this one still showing.
				dialog.dismiss();
				if (confirmCallback != null) {
					confirmCallback.onClick(v);
				}
			}
		});
		return dialog;
	}

	private static Dialog shown(Dialog dialog) {
		dialog.show();
		return dialog;
	}

	public static Dialog createConfirmDialog(Context context, LayoutInflater inflater, String title,
			String message, String confirm, String cancel, boolean cancelable, ConfirmCallback callback) {
		// The one cancelable flag controls both touch-outside and back-key cancelling; the cancel
		// button here runs no callback.
		return shown(build(context, title, message, confirm, cancel, cancelable, cancelable, callback, null));
	}

	public static Dialog createConfirmDialog(Context context, LayoutInflater inflater, String title,
			String message, String confirm, String cancel, boolean cancelable, ConfirmCallback callback,
			ConfirmCallback cancelCallback) {
		return shown(build(context, title, message, confirm, cancel, cancelable, cancelable, callback, cancelCallback));
	}

	public static Dialog createConfirmDialog(Context context, LayoutInflater inflater, String title,
			String message, String confirm, ConfirmCallback callback, ConfirmCallback cancelCallback) {
		// The cancel text defaults to the btn_cancel string, and the dialog is cancelable.
		return createConfirmDialog(context, inflater, title, message, confirm, context.getString(R.string.btn_cancel), true, callback, cancelCallback);
	}

	public static Dialog createConfirmDialog(Context context, LayoutInflater inflater, String title,
			String message, String confirm, boolean cancelable, ConfirmCallback callback) {
		return createConfirmDialog(context, inflater, title, message, confirm, context.getString(R.string.btn_cancel), cancelable, callback);
	}

	public static Dialog createConfirmDialog(Context context, LayoutInflater inflater, String title,
			String message, String confirm, ConfirmCallback callback) {
		return createConfirmDialog(context, inflater, title, message, confirm, context.getString(R.string.btn_cancel), true, callback);
	}

	/**
	 * One button that closes the dialog and then runs the callback, if any.
	 */
	public static Dialog createAlertDialog(Context context, LayoutInflater inflater, String title,
			String message, String button, boolean cancelOnTouchOutside, boolean cancelable,
			ConfirmCallback callback) {
		// A null cancel text hides the cancel button, leaving a single button.
		return shown(build(context, title, message, button, null, cancelOnTouchOutside, cancelable, callback, null));
	}

	public static Dialog createDeleteDialog(Context context, LayoutInflater inflater, String title,
			String message, String delete, ConfirmCallback callback) {
		// Delete dialogs are always cancelable and have a cancel button with the default text.
		return shown(build(context, title, message, delete, context.getString(R.string.btn_cancel), true, true, callback, null));
	}

	public static Dialog createDeleteDialog(Context context, LayoutInflater inflater, String title,
			String message, ConfirmCallback callback) {
		// The button text defaults to the btn_delete string.
		return createDeleteDialog(context, inflater, title, message, context.getString(R.string.btn_delete), callback);
	}

	public static Dialog createUpdateDialog(Context context, LayoutInflater inflater, String title,
			String message, String confirm, String cancel, boolean cancelable, ConfirmCallback confirmCallback,
			ConfirmCallback cancelCallback) {
		// Same build path as the confirm dialog with both callbacks.
		return shown(build(context, title, message, confirm, cancel, cancelable, cancelable, confirmCallback,
				cancelCallback));
	}

	public static Dialog createLoadingDialog(Context context, LayoutInflater inflater, String message) {
		return createLoadingDialog(context, message, null);
	}

	public static Dialog createLoadingDialog(Context context, LayoutInflater inflater, int messageRes) {
		return createLoadingDialog(context, context.getString(messageRes), null);
	}

	/**
	 * A loading dialog with a cancel button that runs the given listener.
	 */
	public static Dialog createLoadingDialog(Context context, LayoutInflater inflater, int messageRes,
			View.OnClickListener onCancel) {
		return createLoadingDialog(context, context.getString(messageRes), onCancel);
	}

	private static Dialog createLoadingDialog(Context context, String message,
			final View.OnClickListener onCancel) {
		View root = LayoutInflater.from(context).inflate(R.layout.dialog_cutt_loading, null);
		text(root, R.id.tv_dialog_message, message);
		// Touching outside never closes a loading dialog; the back key can close it only when a
		// cancel listener is given, and that path does not call the listener.
		final Dialog dialog = newDialog(context, root, false, onCancel != null);
		if (onCancel != null) {
			// The cancel button is made visible and wired only when a listener is given.
			View c = root.findViewById(R.id.tv_dialog_cancel);
			c.setVisibility(View.VISIBLE);
			c.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					onCancel.onClick(v);
				}
			});
		}
		return shown(dialog);
	}

	/**
	 * Offers the mobile and the fixed-line number (each only when given); not shown here.
	 */
	public static Dialog createTelephoneDialog(Context context, String mobile, String telephone,
			final TelephoneCallback callback) {
		View root = LayoutInflater.from(context).inflate(R.layout.dialog_cutt_telephone, null);
		// Closes on an outside touch or the back key without any callback.
		final Dialog dialog = newDialog(context, root, true, true);
		// text() hides the mobile row when no mobile number is given; the fixed-line row below
		// works the same way.
		text(root, R.id.tv_dialog_mobile, mobile).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				callback.mobile();
			}
		});
		text(root, R.id.tv_dialog_telephone, telephone).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				callback.telephone();
			}
		});
		// The cancel button only closes the dialog.
		root.findViewById(R.id.tv_dialog_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		return dialog;
	}

	/**
	 * The share panel: the share buttons in a grid of the given number of columns, each starting
	 * its share through ShareToSNSAction, and a cancel button. Sizes are in dp.
	 */
	public static Dialog createShareToSNSDialog(ZhiyueApplication application, Context context,
			LayoutInflater inflater, String title, int height, int paddingLeft, int paddingTop,
			int paddingRight, int paddingBottom, int background, List<ShareButton> buttons, int numColumns,
			int horizontalSpacing, int verticalSpacing, int iconSize, int iconPadding, int textSize,
			int textPadding, ShareInfo shareInfo, int shareTag,
			ShareToSNSAction.ShareActionActivityCallback activityCallback,
			final ShareToSNSAction.ShareActionDialogCallback dialogCallback, int codeForShareBind,
			boolean showExtScore, String extScore, String weiboShareText) {
		View root = LayoutInflater.from(context).inflate(R.layout.dialog_cutt_share, null);
		// The paddings arrive in dp and are converted here, like every size below.
		root.setPadding(dp(context, paddingLeft), dp(context, paddingTop), dp(context, paddingRight),
				dp(context, paddingBottom));
		text(root, R.id.tv_dialog_title, title);
		// The score line shows only when showExtScore is set and extScore is not empty.
		text(root, R.id.tv_dialog_score, showExtScore ? extScore : null);
		GridView grid = (GridView) root.findViewById(R.id.gv_dialog_share);
		grid.setNumColumns(numColumns);
		grid.setHorizontalSpacing(dp(context, horizontalSpacing));
		grid.setVerticalSpacing(dp(context, verticalSpacing));
		// tall enough for each row of targets (six take two rows of five)
		int rows = (buttons.size() + numColumns - 1) / numColumns;
		// Takes the larger of the given height minus the paddings and 40dp, and the rows' own
		// need; for example 8 buttons in 4 columns with iconSize 48, textSize 12 and
		// verticalSpacing 10 need 2 * 80 + 10 = 170 dp, while height 200 and paddings 10 and 10
		// leave 140, so the grid gets 170 dp.
		grid.getLayoutParams().height = dp(context, Math.max(height - paddingTop - paddingBottom - 40,
				rows * (iconSize + textSize + 20) + (rows - 1) * verticalSpacing));
		final Dialog dialog = newDialog(context, root, true, true);
		ShareToSNSAction action = new ShareToSNSAction(context, application, shareInfo, shareTag,
				activityCallback, dialogCallback, codeForShareBind, weiboShareText);
		action.initButton(grid, buttons, new ShareToSNSAction.ShareActionComplete() {
			@Override
			public void onComplete() {
				// A finished share uses dismiss, not cancel, so the cancel listener below does not
				// run.
				dialog.dismiss();
			}
		});
		root.findViewById(R.id.tv_dialog_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// cancel() rather than dismiss() lets the cancel button reach the same cancel
				// listener as the back key and an outside touch.
				dialog.cancel();
			}
		});
		if (dialogCallback != null) {
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface d) {
					// Any cancelling of the dialog is reported to dialogCallback.
					dialogCallback.onBackDialogDo(true, null);
				}
			});
		}
		return shown(dialog);
	}

	public static Dialog createShareToSNSDialog(ZhiyueApplication application, Context context,
			LayoutInflater inflater, String title, int height, int paddingLeft, int paddingTop,
			int paddingRight, int paddingBottom, int background, List<ShareButton> buttons, int numColumns,
			int horizontalSpacing, int verticalSpacing, int iconSize, int iconPadding, int textSize,
			int textPadding, ShareInfo shareInfo, int shareTag,
			ShareToSNSAction.ShareActionDialogCallback dialogCallback) {
		// Defaults: no activity callback, share bind code 1, no extra score and no weibo text.
		return createShareToSNSDialog(application, context, inflater, title, height, paddingLeft, paddingTop,
				paddingRight, paddingBottom, background, buttons, numColumns, horizontalSpacing, verticalSpacing,
				iconSize, iconPadding, textSize, textPadding, shareInfo, shareTag, null, dialogCallback, 1,
				false, "", null);
	}

	public static Dialog createShareToSNSDialog(ZhiyueApplication application, Context context,
			LayoutInflater inflater, String title, int height, int paddingLeft, int paddingTop,
			int paddingRight, int paddingBottom, int background, List<ShareButton> buttons, int numColumns,
			int horizontalSpacing, int verticalSpacing, int iconSize, int iconPadding, int textSize,
			int textPadding, ShareInfo shareInfo, int shareTag, String weiboShareText,
			ShareToSNSAction.ShareActionActivityCallback activityCallback) {
		// Same defaults, but keeps the activity callback and weibo text and has no dialog
		// callback.
		return createShareToSNSDialog(application, context, inflater, title, height, paddingLeft, paddingTop,
				paddingRight, paddingBottom, background, buttons, numColumns, horizontalSpacing, verticalSpacing,
				iconSize, iconPadding, textSize, textPadding, shareInfo, shareTag, activityCallback, null, 1,
				false, "", weiboShareText);
	}

	public static Dialog createShareToSNSDialog(ZhiyueApplication application, Context context,
			LayoutInflater inflater, String title, int height, int paddingLeft, int paddingTop,
			int paddingRight, int paddingBottom, int background, List<ShareButton> buttons, int numColumns,
			int horizontalSpacing, int verticalSpacing, int iconSize, int iconPadding, int textSize,
			int textPadding, ShareInfo shareInfo, int shareTag) {
		// Neither callback, bind code 1, no score and no weibo text.
		return createShareToSNSDialog(application, context, inflater, title, height, paddingLeft, paddingTop,
				paddingRight, paddingBottom, background, buttons, numColumns, horizontalSpacing, verticalSpacing,
				iconSize, iconPadding, textSize, textPadding, shareInfo, shareTag, null, null, 1, false, "", null);
	}
}
