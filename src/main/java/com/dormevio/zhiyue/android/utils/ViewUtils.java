/*
 * Static helpers for Android views, with no shared state beyond constants. There is a per-view
 * child cache kept in the view's tag, and there are TextWatcher helpers that strip newlines, show
 * or enforce character limits, switch text size on blank text and regroup phone digits as 3-4-4.
 * Other helpers size a ListView to its rows, measure text and trim it to fit a width, and toggle
 * the activity's loading field. The rest attach a sliding menu that closes the activity, start
 * dial, call and SMS intents, build badges and control the soft keyboard. Each watcher helper adds
 * a new listener, so calling one twice on a view stacks two.
 */
package com.dormevio.zhiyue.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.view.widget.BadgeView;
import com.slidingmenu.lib.SlidingMenu;

public class ViewUtils {

	static final String TAG = "ViewUtils";

	public static final int MAX_BADGE_NUMBER = 99;
	private static final String MAX_BADGE_NUMBER_STRING = "99+";

	@SuppressWarnings("unchecked")
	public static <T extends View> T obtainView(View contentView, int viewId) {
		// The tag must be unused or already hold this SparseArray, since anything else fails the
		// cast. The cache then maps view id to child so findViewById runs once per id.
		SparseArray<View> viewHolder = (SparseArray<View>) contentView.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			contentView.setTag(viewHolder);
		}
		View childView = viewHolder.get(viewId);
		if (childView == null) {
			childView = contentView.findViewById(viewId);
			viewHolder.put(viewId, childView);
		}
		return (T) childView;
	}

	public static void ignoreEnterText(final TextView view) {
		view.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s != null) {
					if (s.toString().contains("\n")) {
						String str = s.toString().replaceAll("\n", "");
						// setText fires afterTextChanged again, but the new text has no newline,
						// so the second pass changes nothing.
						view.setText(str);
					}
				}
			}
		});

	}

	public static void addTextCountUpdater(final TextView name,
			final TextView hint, final int limit, final Context context) {

		name.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Fills the hint format with the current length and the limit, both as strings,
				// for example "12" and "140".
				hint.setText(String.format(
						context.getString(R.string.text_char_count_hint),
						String.valueOf(name.getText().toString().length()),
						String.valueOf(limit)));
			}
		});

		hint.setText(String.format(
				context.getString(R.string.text_char_count_hint),
				String.valueOf(name.getText().toString().length()),
				String.valueOf(limit)));

		InputFilter[] filters = { new InputFilter.LengthFilter(limit) };
		// setFilters replaces any filters the view already had.
		name.setFilters(filters);

	}

	public static String revertPhoneNum(String phoneNum) {
		// Drops every space, so "138 1234 5678" becomes "13812345678". Blank input gives "".
		return StringUtils.isNotBlank(phoneNum) ? phoneNum.replaceAll(" ", "")
				: "";
	}

	// 输入电话号码格式限制
	public static void formatPhoneNum(final EditText editText) {

		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Setting text inside this callback fires it again. Recursion stops because the
				// reformatted text rebuilds to itself and fails the inequality check below.
				Log.d("viewutil", "s = " + s + "; length = " + s.length()
						+ "; start = " + start + "; before = " + before
						+ "; count = " + count);

				if (s != null && s.length() != 0) {

					// Trailing space, for example "138 " after deleting the digit past a
					// separator, is trimmed and the caret moves to the end.
					if (s.charAt(s.length() - 1) == ' ') {// 末尾是空格则去掉
						editText.setText(s.toString().trim());
						editText.setSelection(s.toString().trim().length());
					} else {
						StringBuilder sb = new StringBuilder();
						StringBuilder sb2 = new StringBuilder();
						for (int i = 0; i < s.length(); i++) {// 按 3-4-4 的格式重新排列
							// Example: after typing a fourth digit, s is "1381" with start 3.
							// Positions 0 to 2 are copied, then position 3 makes sb length 4 with
							// a non-space last char, so a space is inserted giving "138 1".
							if (i == 3 || i == 8 || s.charAt(i) != ' ') {// 第4、9个字符原样保留，其余只保留非空格
								sb.append(s.charAt(i));

								if ((sb.length() == 4 || sb.length() == 9)) {
									if (sb.charAt(sb.length() - 1) != ' ') {
										sb.insert(sb.length() - 1, ' ');// 分隔位置不是空格则插入空格
									}
								}
							}
						}

						for (int i = 0; i < revertPhoneNum(s.toString())
								.length(); i++) {// 去掉空格后的号码
							sb2.append(revertPhoneNum(s.toString()).charAt(i));
						}

						// Non-space length is the digit count. Up to 11 digits keep the 3-4-4
						// grouping, and more than that shows the digits without spaces (sb2).
						if ((s.toString().length() - count(s.toString(), ' ')) <= 11) {// 号码不超过11位
							if (!sb.toString().equals(s.toString())) {// 如果排好的字符串与s不相等

								// Caret is placed after the typed char and shifted over inserted
								// separators. In the "1381" example, sb has a space at start 3 and
								// before is 0, so index goes from 4 to 5, the end of "138 1".
								int index = start + 1;
								// Eleven digits with no spaces, as when pasting a full number. A
								// caret before the first separator moves back one, and one at 9 or
								// beyond moves forward one for the added spaces.
								if (s.length() == 11
										&& count(s.toString(), ' ') == 0) {// 总长度为11位且没有空格

									if (index < 4 && index > 0) {
										index--;
									} else if (index >= 9) {
										index++;
									}
								} else {
									if (sb.charAt(start) == ' ') {// 当前位置是空格
										if (before == 0) { // 增加字符
											index++;
										} else { // 减少字符
											index--;
										}
									} else {
										if (before == 1) {
											index--;
										}
									}
								}
								editText.setText(sb.toString());
								editText.setSelection(index);
							}
						} else {
							if (!sb2.toString().equals(s.toString())) {
								// Caret after the edit, pulled back by one for each removed
								// separator in front of it: one when at most 9, two when beyond 9.
								int index = start + (count - before);

								if (index > 4 || index <= 0) {
									if (index <= 9) {
										index--;
									} else {
										index -= 2;
									}
								}
								editText.setText(sb2.toString());
								editText.setSelection(index);
							}
						}
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Counts occurrences of target. formatPhoneNum uses it to count spaces.
	 */
	public static int count(String str, char target) {
		int count = 0;
		for (int i = 0; i < str.length(); i++)
			if (str.charAt(i) == target)
				count++;
		return count;
	}

	public static void addTextCountUpdaterToast(final TextView name,
			final int limit, final String noticeText, final Context context) {

		name.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// A notice is shown on each edit that leaves the text at or beyond limit, so every
				// change while at the cap shows it again.
				if (name.getText().toString().length() >= limit) {
					Notice.longNotice(context, noticeText);
				}
			}
		});

		InputFilter[] filters = { new InputFilter.LengthFilter(limit) };
		name.setFilters(filters);
	}

	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			// pre-condition
			return;
		}
		int totalHeight = 0;
		int count = listAdapter.getCount();
		for (int i = 0; i < count; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			if (listItem != null) {
				// measure(0, 0) passes unspecified specs in both directions, so each row reports
				// its natural height.
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
		}

		ViewGroup.LayoutParams lp = listView.getLayoutParams();
		// Example: 3 rows of 48 px with a 2 px divider give 144 + 2 × 2 = 148. getLayoutParams
		// must be non-null, so the list needs layout params before this call.
		lp.height = totalHeight + (listView.getDividerHeight() * (count - 1));
		listView.setLayoutParams(lp);
	}

	public static void hideSoftInputMode(View showSoftEdittext, Context ctx,
			boolean isHide) {
		if (showSoftEdittext == null || ctx == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) ctx
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (isHide) {
			// true hides the keyboard via the view's window token, and false forces it open for
			// that view.
			imm.hideSoftInputFromWindow(showSoftEdittext.getWindowToken(), 0);
		} else {
			imm.showSoftInput(showSoftEdittext, InputMethodManager.SHOW_FORCED);
		}
	}

	public static void setListViewHeightBasedOnChildren(ListView listView,
			int item_height) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int count = listAdapter.getCount();
		ViewGroup.LayoutParams lp = listView.getLayoutParams();
		// Example: 5 rows at 60 px with a 1 px divider give 300 + 4 = 304.
		lp.height = item_height * count
				+ (listView.getDividerHeight() * (count - 1));
		listView.setLayoutParams(lp);
	}

	public static float getDesiredWidthOfTextView(float textSize,
			String content) {
		// A fresh TextPaint with only the size set measures in the default typeface, in pixels.
		// Blank content gives 0.
		TextPaint paint = new TextPaint();
		paint.setTextSize(textSize);

		return (StringUtils.isNotBlank(content)) ? paint.measureText(content)
				: 0f;
	}

	public static float getDesiredWidthOfTextView(TextView tv, String content) {
		// Uses the view's own paint, so its typeface and size apply.
		TextPaint paint = tv.getPaint();

		return (StringUtils.isNotBlank(content)) ? paint.measureText(content)
				: 0f;
	}

	public static String getSplitedTitle(TextView tv, String content,
			float maxLength) {
		String s;

		int step = 1;
		if (StringUtils.isNotBlank(content)) {
			s = content;
			int len = s.length();
			float desiredLength = getDesiredWidthOfTextView(tv, s);
			// Cuts characters from the end until the width fits. step is incremented before the
			// first cut, so a too-wide title loses at least two characters: a 10-char title is
			// first tried at 8.
			while (desiredLength > maxLength) {
				step++;
				s = content.substring(0, len - step);
				desiredLength = getDesiredWidthOfTextView(tv, s);
			}
		} else {
			s = "";
		}
		return s;
	}

	public static View getLoadingField(Activity activity) {
		// The activity's layout must contain loading_field, and loading_text for the text setters,
		// or the lookups return null.
		return activity.findViewById(R.id.loading_field);
	}

	public static View getLoadingField(Activity activity, String text) {
		setLoadingFieldText(activity, text);

		return activity.findViewById(R.id.loading_field);
	}

	public static View getLoadingField(Activity activity, int strId) {
		setLoadingFieldText(activity, strId);

		return activity.findViewById(R.id.loading_field);
	}

	public static void showLoadingField(Activity activity) {
		getLoadingField(activity).setVisibility(View.VISIBLE);
	}

	public static void hideLoadingField(Activity activity) {
		getLoadingField(activity).setVisibility(View.GONE);
	}

	public static void setLoadingFieldText(Activity activity, String text) {
		TextView loadingText = (TextView) activity
				.findViewById(R.id.loading_text);
		loadingText.setText(text);
	}

	public static void setLoadingFieldText(Activity activity, int strId) {
		TextView loadingText = (TextView) activity
				.findViewById(R.id.loading_text);
		loadingText.setText(strId);
	}

	// 滑动打开菜单时关闭当前页面
	public static void initSlidingMenu(final Activity activity, SlidingMenu menu) {
		// Builds a left menu that opens by swiping anywhere on the screen and wraps the activity's
		// content.
		SlidingMenu mMenu = new SlidingMenu(activity);
		mMenu.setMode(SlidingMenu.LEFT);
		mMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		mMenu.setShadowWidthRes(R.dimen.shadow_width);
		mMenu.setShadowDrawable(R.drawable.shadow_sliding);
		mMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		mMenu.setFadeDegree(0.35f);
		mMenu.attachToActivity(activity, SlidingMenu.SLIDING_CONTENT);
		mMenu.setBehindWidthRes(R.dimen.slidingmenu_return_menu_width);
		mMenu.setMenu(R.layout.menu_finish);

		mMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
			@Override
			public void onOpened() {
				// Opening the menu finishes the activity, so swiping it open works as a back
				// gesture.
				activity.finish(); // 这是当sliding打开后自动调用的方法
			}
		});
	}

	public static void AnimActivityIn(Activity act) {
		act.overridePendingTransition(R.anim.push_right_in, R.anim.fade_out);
	}

	public static void AnimActivityOut(Activity act) {
		act.overridePendingTransition(R.anim.fade_in, R.anim.push_right_out);
	}

	public static void recycleTextView(TextView tv) {
		if (tv != null && tv.getDrawingCache() != null) {
			tv.destroyDrawingCache();
		}
	}

	public static void startTelephone(Context context, String phoneAddress) {
		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_DIAL);

			Log.d(TAG, "call " + phoneAddress);
			// phoneAddress is parsed as a full URI, and no scheme is added.
			intent.setData(Uri.parse(phoneAddress));
			context.startActivity(intent);
		} catch (Exception ex) {
			Notice.notice(context, "无法调用拨号程序");
		}
	}

	public static void callTelephone(Context context, String phoneAddress) {
		try {
			Intent intent = new Intent();
			// ACTION_CALL places the call directly. Any exception from startActivity, such as one
			// for a missing permission, is turned into a notice.
			intent.setAction(Intent.ACTION_CALL);

			Log.d(TAG, "call " + phoneAddress);
			intent.setData(Uri.parse(phoneAddress));
			context.startActivity(intent);
		} catch (Exception ex) {
			Notice.notice(context, "无法拨打");
		}
	}

	public static boolean startMessage(Context context, String phoneAddress,
			String body) {
		// true only when startActivity returned without throwing.
		boolean result = false;
		try {
			Uri smsToUri = Uri.parse("smsto:" + phoneAddress);
			Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
			intent.putExtra("sms_body", body);
			context.startActivity(intent);

			result = true;
		} catch (Exception ex) {
			Notice.notice(context, "无法调用短信程序");
		}
		return result;
	}

	public static void listenPhoneCall(Activity activity, PhoneStateListener l,
			boolean listen) {
		TelephonyManager telephonyManager = (TelephonyManager) activity
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (listen) {
			telephonyManager.listen(l, PhoneStateListener.LISTEN_CALL_STATE);
		} else {
			// LISTEN_NONE stops delivering call-state events to l.
			telephonyManager.listen(l, PhoneStateListener.LISTEN_NONE);
		}
	}

	public static String badgeNumberBuilder(int number) {
		// Example: 100 gives "99+" and 99 gives "99". Values up to 99, including negatives, are
		// shown as they are.
		return number > MAX_BADGE_NUMBER ? maxNumberString() : "" + number;
	}

	public static String maxNumberString() {
		return MAX_BADGE_NUMBER_STRING;
	}

	public static BadgeView makeBadge(Context context, View target, String text) {
		return makeBadge(context, target, text, R.drawable.shape_flag_badge);
	}

	private static BadgeView makeBadge(Context context, View target,
			String text, int drawalbeRes) {
		BadgeView badge = new BadgeView(context, target);

		badge.setText(text);
		// Text is 10 dip with 3 dp of horizontal padding on each side.
		badge.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.f);
		badge.setBackgroundResource(drawalbeRes);
		badge.setPadding(
				DensityUtil.dp2px(context, 3),
				0,
				DensityUtil.dp2px(context, 3),
				0);

		return badge;
	}

	public static void setTextViewMaxLines(TextView tv, int maxLines) {
		// A maxLines of 0 or less leaves the view unchanged. The end ellipsis is only set on SDK
		// versions above 8.
		if (maxLines > 0) {
			tv.setMaxLines(maxLines);

			if (SystemManagers.sdkVersion() > 8) {
				tv.setEllipsize(TextUtils.TruncateAt.END);
			}
		}
	}

	public static void setViewHideSoftInputModeOnCancel(final View view,
			final Context ctx) {
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					hideSoftInputMode(view, ctx, true);
				}

				// Returns the view's own onTouchEvent result, so normal touch handling still runs
				// besides the cancel check.
				return v.onTouchEvent(event);
			}
		});
	}

	public static void setViewPause(final View view) {
		view.setEnabled(false);// 点击后设置views不可用
		// new Handler() binds to the calling thread's Looper, so call this from a thread with a
		// Looper such as the UI thread. The view is re-enabled 3000 ms later.
		Handler handler = new Handler();
		Runnable r = new Runnable() {
			public void run() {
				view.setEnabled(true);// 延时后再将views设置为可用
			}
		};
		handler.postDelayed(r, 3000);// 延时后得到handler回调
	}

	public static void setTextSizeChange(final TextView textView,
			final int blankSp, final int notBlankSp) {
		textView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (StringUtils.isBlank(textView.getText().toString())) {
					// setTextSize with a plain number uses sp units. The size only changes after
					// an edit, so the initial text keeps its current size.
					textView.setTextSize(blankSp);
				} else {
					textView.setTextSize(notBlankSp);
				}
			}
		});
	}

	public static void setInputLimit(TextView textView, int limit) {
		InputFilter[] filters = { new InputFilter.LengthFilter(limit) };
		// Replaces any existing filters with a single length cap.
		textView.setFilters(filters);
	}

	public static boolean inputNotEmpty(EditText inputer) {
		// true only when the editor and its text are non-null and StringUtils.isNotBlank accepts
		// the text.
		return (inputer != null && inputer.getText() != null && StringUtils.isNotBlank(inputer
				.getText().toString()));
	}
}
