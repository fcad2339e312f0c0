package com.dormevio.zhiyue.android.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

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

	public interface ConfirmCallback extends View.OnClickListener {
	}

	public interface TelephoneCallback {
		void mobile();

		void telephone();
	}

	private static int dp(Context context, float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}

	private static Dialog newDialog(Context context, View content, boolean cancelOnTouchOutside,
			boolean cancelable) {
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(content, new ViewGroup.LayoutParams(dp(context, 280),
				ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
		dialog.setCancelable(cancelable);
		return dialog;
	}

	private static LinearLayout column(Context context) {
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		int p = dp(context, 16);
		root.setPadding(p, p, p, p);
		return root;
	}

	private static TextView text(Context context, CharSequence value, float sp, int color) {
		TextView tv = new TextView(context);
		tv.setText(value);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		tv.setTextColor(color);
		tv.setPadding(0, dp(context, 4), 0, dp(context, 4));
		return tv;
	}

	private static TextView button(Context context, String label, int background) {
		TextView b = text(context, label, 16, Color.WHITE);
		b.setGravity(Gravity.CENTER);
		b.setBackgroundColor(background);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, dp(context, 40), 1);
		lp.setMargins(dp(context, 4), dp(context, 12), dp(context, 4), 0);
		b.setLayoutParams(lp);
		return b;
	}

	/**
	 * Title, message and a row of buttons: the confirm button (when its text is given) and the
	 * cancel button (when its text is given).
	 */
	private static Dialog build(Context context, String title, String message, String confirm,
			String cancel, boolean cancelOnTouchOutside, boolean cancelable, final ConfirmCallback confirmCallback,
			final ConfirmCallback cancelCallback) {
		LinearLayout root = column(context);
		if (!TextUtils.isEmpty(title)) {
			root.addView(text(context, title, 18, Color.BLACK));
		}
		if (!TextUtils.isEmpty(message)) {
			root.addView(text(context, message, 15, Color.DKGRAY));
		}
		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		root.addView(buttons);
		final Dialog dialog = newDialog(context, root, cancelOnTouchOutside, cancelable);
		if (!TextUtils.isEmpty(cancel)) {
			TextView c = button(context, cancel, Color.GRAY);
			c.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (cancelCallback != null) {
						cancelCallback.onClick(v);
					}
				}
			});
			buttons.addView(c);
		}
		if (!TextUtils.isEmpty(confirm)) {
			TextView ok = button(context, confirm, Color.rgb(0x1E, 0x88, 0xE5));
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (confirmCallback != null) {
						confirmCallback.onClick(v);
					}
				}
			});
			buttons.addView(ok);
		}
		return dialog;
	}

	private static Dialog shown(Dialog dialog) {
		dialog.show();
		return dialog;
	}

	public static Dialog createConfirmDialog(Context context, LayoutInflater inflater, String title,
			String message, String confirm, String cancel, boolean cancelable, ConfirmCallback callback) {
		return shown(build(context, title, message, confirm, cancel, cancelable, cancelable, callback, null));
	}

	public static Dialog createConfirmDialog(Context context, LayoutInflater inflater, String title,
			String message, String confirm, String cancel, boolean cancelable, ConfirmCallback callback,
			ConfirmCallback cancelCallback) {
		return shown(build(context, title, message, confirm, cancel, cancelable, cancelable, callback, cancelCallback));
	}

	public static Dialog createConfirmDialog(Context context, LayoutInflater inflater, String title,
			String message, String confirm, ConfirmCallback callback, ConfirmCallback cancelCallback) {
		return createConfirmDialog(context, inflater, title, message, confirm, "取消", true, callback, cancelCallback);
	}

	public static Dialog createConfirmDialog(Context context, LayoutInflater inflater, String title,
			String message, String confirm, boolean cancelable, ConfirmCallback callback) {
		return createConfirmDialog(context, inflater, title, message, confirm, "取消", cancelable, callback);
	}

	public static Dialog createConfirmDialog(Context context, LayoutInflater inflater, String title,
			String message, String confirm, ConfirmCallback callback) {
		return createConfirmDialog(context, inflater, title, message, confirm, "取消", true, callback);
	}

	/**
	 * One button that closes the dialog and then runs the callback, if any.
	 */
	public static Dialog createAlertDialog(Context context, LayoutInflater inflater, String title,
			String message, String button, boolean cancelOnTouchOutside, boolean cancelable,
			ConfirmCallback callback) {
		return shown(build(context, title, message, button, null, cancelOnTouchOutside, cancelable, callback, null));
	}

	public static Dialog createDeleteDialog(Context context, LayoutInflater inflater, String title,
			String message, String delete, ConfirmCallback callback) {
		return shown(build(context, title, message, delete, "取消", true, true, callback, null));
	}

	public static Dialog createDeleteDialog(Context context, LayoutInflater inflater, String title,
			String message, ConfirmCallback callback) {
		return createDeleteDialog(context, inflater, title, message, "删除", callback);
	}

	public static Dialog createUpdateDialog(Context context, LayoutInflater inflater, String title,
			String message, String confirm, String cancel, boolean cancelable, ConfirmCallback confirmCallback,
			ConfirmCallback cancelCallback) {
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
		LinearLayout root = column(context);
		root.setGravity(Gravity.CENTER_HORIZONTAL);
		root.addView(new ProgressBar(context));
		root.addView(text(context, message, 15, Color.DKGRAY));
		final Dialog dialog = newDialog(context, root, false, onCancel != null);
		if (onCancel != null) {
			TextView c = button(context, "取消", Color.GRAY);
			c.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					onCancel.onClick(v);
				}
			});
			root.addView(c);
		}
		return shown(dialog);
	}

	/**
	 * Offers the mobile and the fixed-line number (each only when given); not shown here.
	 */
	public static Dialog createTelephoneDialog(Context context, String mobile, String telephone,
			final TelephoneCallback callback) {
		LinearLayout root = column(context);
		final Dialog dialog = newDialog(context, root, true, true);
		if (!TextUtils.isEmpty(mobile)) {
			TextView m = text(context, mobile, 17, Color.BLACK);
			m.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					callback.mobile();
				}
			});
			root.addView(m);
		}
		if (!TextUtils.isEmpty(telephone)) {
			TextView t = text(context, telephone, 17, Color.BLACK);
			t.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					callback.telephone();
				}
			});
			root.addView(t);
		}
		LinearLayout row = new LinearLayout(context);
		TextView c = button(context, "取消", Color.GRAY);
		c.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		row.addView(c);
		root.addView(row);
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
		LinearLayout root = column(context);
		root.setPadding(dp(context, paddingLeft), dp(context, paddingTop), dp(context, paddingRight),
				dp(context, paddingBottom));
		if (!TextUtils.isEmpty(title)) {
			root.addView(text(context, title, 17, Color.BLACK));
		}
		if (showExtScore && !TextUtils.isEmpty(extScore)) {
			root.addView(text(context, extScore, 14, Color.rgb(0xE5, 0x39, 0x35)));
		}
		GridView grid = new GridView(context);
		grid.setNumColumns(numColumns);
		grid.setHorizontalSpacing(dp(context, horizontalSpacing));
		grid.setVerticalSpacing(dp(context, verticalSpacing));
		root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context,
				Math.max(height - paddingTop - paddingBottom - 40, iconSize + textSize + 20))));
		final Dialog dialog = newDialog(context, root, true, true);
		ShareToSNSAction action = new ShareToSNSAction(context, application, shareInfo, shareTag,
				activityCallback, dialogCallback, codeForShareBind, weiboShareText);
		action.initButton(grid, buttons, new ShareToSNSAction.ShareActionComplete() {
			@Override
			public void onComplete() {
				dialog.dismiss();
			}
		});
		TextView cancel = button(context, "取消", Color.GRAY);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		root.addView(cancel);
		if (dialogCallback != null) {
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface d) {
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
		return createShareToSNSDialog(application, context, inflater, title, height, paddingLeft, paddingTop,
				paddingRight, paddingBottom, background, buttons, numColumns, horizontalSpacing, verticalSpacing,
				iconSize, iconPadding, textSize, textPadding, shareInfo, shareTag, null, null, 1, false, "", null);
	}
}
