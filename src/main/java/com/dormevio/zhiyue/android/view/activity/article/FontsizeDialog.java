/*
 * Shows a top-anchored dialog with small, normal and large font-size buttons, assembled by the
 * nested Builder. The Builder stores up to three click listeners, a top offset and an initial
 * selection. create() inflates the layout, binds the buttons and wires each one that has a
 * listener so that a tap calls that listener, highlights the button and dismisses the dialog.
 * Separately, a static array of font-size preference values is loaded once from resources, and
 * getFontSize and matchIndex convert between indices and values. Both of those need the array
 * loaded first, by a constructor or by initFontSize.
 */
package com.dormevio.zhiyue.android.view.activity.article;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.dormevio.zhiyue.android.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class FontsizeDialog extends Dialog {
	/**
	 * Shared by every instance and null until initFontSize first runs, so getFontSize and
	 * matchIndex throw NullPointerException if called before any dialog is constructed or
	 * initFontSize is called.
	 */
	private static String[] fontSize;

	public FontsizeDialog(Context context, int theme) {
		super(context, theme);
		initFontSize(context);
	}

	public FontsizeDialog(Context context) {
		super(context);
		initFontSize(context);
	}

	/**
	 * Loads only on the first call, and later calls with another context keep the array from the
	 * first one.
	 */
	public static void initFontSize(Context context) {
		if (fontSize == null) {
			fontSize = context.getResources().getStringArray(R.array.pref_font_size_values);
		}
	}

	/**
	 * Only 0, 1 and 2 change backgrounds; any other index, including the builder's default -1,
	 * leaves the buttons untouched. Each case assumes all three buttons were bound, which
	 * create() always does.
	 */
	private void setSelectedBtn(int i) {
		switch (i) {
		case 0:
			fontsizeSmallBtn.setBackgroundResource(R.drawable.shape_style0_pressed);
			fontsizeNormalBtn.setBackgroundResource(R.drawable.btn_style0);
			fontsizeLargeBtn.setBackgroundResource(R.drawable.btn_style0);
			break;
		case 1:
			fontsizeSmallBtn.setBackgroundResource(R.drawable.btn_style0);
			fontsizeNormalBtn.setBackgroundResource(R.drawable.shape_style0_pressed);
			fontsizeLargeBtn.setBackgroundResource(R.drawable.btn_style0);
			break;
		case 2:
			fontsizeSmallBtn.setBackgroundResource(R.drawable.btn_style0);
			fontsizeNormalBtn.setBackgroundResource(R.drawable.btn_style0);
			fontsizeLargeBtn.setBackgroundResource(R.drawable.shape_style0_pressed);
			break;
		default:
			break;
		}
	}

	public static String getFontSize(int id) {
		// An index outside the loaded array throws ArrayIndexOutOfBoundsException.
		return fontSize[id];
	}

	/**
	 * A linear scan that returns the first index whose value equals newValue, or -1 when none
	 * does; -1 highlights nothing when passed to Builder.setSelectedBtn.
	 */
	public static int matchIndex(String newValue) {
		for (int i = 0; i < fontSize.length; i++) {
			if (fontSize[i].equals(newValue)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Bound per dialog by create(), whether or not the button's listener was set.
	 */
	private Button fontsizeNormalBtn, fontsizeSmallBtn, fontsizeLargeBtn;

	public static class Builder {
		private Context context;
		/**
		 * Stays -1 unless setSelectedBtn is called, so by default create() highlights no button.
		 */
		private int selectedBtnIndex = -1;

		/**
		 * Becomes the window's y offset, measured down from the top edge because gravity includes
		 * TOP.
		 */
		private int marginTop = 40;
		
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener neutralButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		private final int gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

		private View contentView;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNeutralButton(DialogInterface.OnClickListener listener) {
			this.neutralButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(DialogInterface.OnClickListener listener) {
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setMarginTop(int marginTop) {
			this.marginTop = marginTop;
			return this;
		}
		
		public Builder setSelectedBtn(int index) {
			this.selectedBtnIndex = index;
			return this;
		}

		@SuppressLint("InflateParams")
		public FontsizeDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The constructor also triggers initFontSize, so building any dialog loads the shared
			// value array.
			final FontsizeDialog dialog = new FontsizeDialog(context, R.style.common_dialog);
			View layout = inflater.inflate(R.layout.dialog_fontsize, null);
			// Edits the window's own attributes in place: full width, height wrapped to the
			// content, centred at the top and pushed down by marginTop.
			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			lp.gravity = gravity;
			lp.y = marginTop;
			dialog.addContentView(layout, new ViewGroup.LayoutParams(lp));

			dialog.fontsizeSmallBtn = (Button) layout.findViewById(R.id.btn_fontsize_small);
			// With no listener the button is still bound for highlighting, but tapping it neither
			// highlights it nor dismisses the dialog.
			if (negativeButtonClickListener != null) {
				dialog.fontsizeSmallBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					@Instrumented
					public void onClick(View v) {
						VdsAgent.onClick(this, v);
						NBSEventTraceEngine.onClickEventEnter(v, this);
						// The caller's listener runs before the highlight and the dismiss. The
						// small button reports BUTTON_NEGATIVE and selects index 0.
						negativeButtonClickListener.onClick(dialog,
								DialogInterface.BUTTON_NEGATIVE);
						dialog.setSelectedBtn(0);
						dialog.dismiss();
						NBSEventTraceEngine.onClickEventExit();
					}
				});
			}
			dialog.fontsizeLargeBtn = (Button) layout.findViewById(R.id.btn_fontsize_large);
			// The large button reports BUTTON_POSITIVE and selects index 2.
			if (positiveButtonClickListener != null) {
				dialog.fontsizeLargeBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					@Instrumented
					public void onClick(View v) {
						VdsAgent.onClick(this, v);
						NBSEventTraceEngine.onClickEventEnter(v, this);
						positiveButtonClickListener.onClick(dialog,
								DialogInterface.BUTTON_POSITIVE);
						dialog.setSelectedBtn(2);
						dialog.dismiss();
						NBSEventTraceEngine.onClickEventExit();
					}
				});

			}

			dialog.fontsizeNormalBtn = (Button) layout.findViewById(R.id.btn_fontsize_normal);
			// The normal button reports BUTTON_NEUTRAL and selects index 1.
			if (neutralButtonClickListener != null) {
				dialog.fontsizeNormalBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					@Instrumented
					public void onClick(View v) {
						VdsAgent.onClick(this, v);
						NBSEventTraceEngine.onClickEventEnter(v, this);
						neutralButtonClickListener.onClick(dialog,
								DialogInterface.BUTTON_NEUTRAL);
						dialog.setSelectedBtn(1);
						dialog.dismiss();
						NBSEventTraceEngine.onClickEventExit();
					}
				});

			}
			dialog.setContentView(layout);
			// A tap outside closes the dialog without calling any of the listeners.
			dialog.setCanceledOnTouchOutside(true);
			// Applied after the buttons are bound, since setSelectedBtn reads the dialog's button
			// fields.
			dialog.setSelectedBtn(selectedBtnIndex);
			return dialog;
		}
	}
}
