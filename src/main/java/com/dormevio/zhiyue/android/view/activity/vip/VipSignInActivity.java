/*
 * Shows the daily sign-in screen: the points balance, the current consecutive-day count spun onto
 * four digit wheels, a remedy-sign button, a reminder switch and up to six points-mall gifts the
 * user can afford. onCreate binds the views and then requests the sign-in info. On success that
 * reply stores voUserSign and score and fans out to the reminder switch, the sign-log request and
 * the gift request. The sign-log reply sets continueDays, which computeData and the delayed wheel
 * animation both read. Taps that need login or a bound phone remember targetUrl, and
 * onActivityResult retries the mall jump with it.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.ScoreMallRecommend;
import com.dormevio.zhiyue.android.api.model.meta.ScoreMallRecommendGift;
import com.dormevio.zhiyue.android.api.model.meta.UserSignLog;
import com.dormevio.zhiyue.android.api.model.meta.VoScore;
import com.dormevio.zhiyue.android.api.model.meta.VoUserSign;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.factory.ScoreMallBrowserFactory;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.UserScore;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;
import com.dormevio.zhiyue.android.view.widget.GridViewForEmbed;
import com.dormevio.zhiyue.android.view.widget.SwitchView;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelAdapter;

/**
 * 签到
 */
public class VipSignInActivity extends FrameActivity {
	/**
	 * Intent extra key read in onCreate; when the extra is absent it defaults to true.
	 */
	public static final String IS_FRIST = "IS_FRIST";
	/**
	 * Number of recommended gifts asked from the server; the grid adapter still shows at most six
	 * of them.
	 */
	private static final int RECOMMEND_COUNT = 15;
	/**
	 * Request code for the sign history screen; a result for it that carries data triggers a full
	 * reload of the sign-in info.
	 */
	private static final int USER_SIGN_HISTORY_REQUEST_CODE = 3;
	/**
	 * Request codes for the login and bind-phone screens; on RESULT_OK for either, the stored
	 * targetUrl is opened again.
	 */
	public static final int REQUEST_LOGIN_FOR_MALL = 1;
	public static final int REQUEST_BIND_PHONE_FOR_MALL = 2;
	
	ZhiyueModel zhiyueModel;

	SwitchView signinSwitch;
	TextView tvScoreTransSignin, tvScoreLessTransSignin, tvVipScore;
	Button btnSignin;
	/**
	 * Latest sign-in info, set by requestBaseData and replaced after a successful remedy sign;
	 * computeData, remindMe and the gift filter read it, so they must run only after it is set.
	 */
	VoUserSign voUserSign;
	/**
	 * Points object from the latest sign-in info, compared against the remedy cost in computeData.
	 */
	VoScore score;
	// 积分兑换商品
	GridViewForEmbed gridScoreProduct;
	LinearLayout layNoProduct;
	SroceProductAdapter adapter;
	Handler handler;

	/**
	 * Chooses what the sign button does: true opens the remedy confirm dialog, false opens the
	 * sign history. computeData sets it to false when the points do not cover the remedy cost.
	 */
	boolean autoSignin = true;
	private boolean isFrist;
	private int continueDays;// 已连续签到天数
	
	/**
	 * Mall URL kept while the login or bind-phone screen is open, so onActivityResult can resume
	 * the jump.
	 */
	String targetUrl;

	/**
	 * 启动入口
	 */
	public static void start(Activity context, boolean isFrist,int requestCode) {
		// Launches for a result so onActivityResult in the caller gets this screen's result.
		Intent intent = new Intent(context, VipSignInActivity.class);
		intent.putExtra(IS_FRIST, isFrist);
		context.startActivityForResult(intent,requestCode);
	}

	/**
	 * The handler is created and the views are bound before requestBaseData, because its callbacks
	 * write to those views and post the wheel animation on that handler.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_sign_in);
		initSlidingMenu();
		handler = new Handler();
		zhiyueModel = ((ZhiyueApplication) getApplication()).getZhiyueModel();
		isFrist = getIntent().getBooleanExtra(IS_FRIST, true);
		initView();
		requestBaseData();
	}

	/** 查询积分商城推荐商品 */
	private void requestProduct() {
		new GenericAsyncTask<ScoreMallRecommend>() {
			@Override
			protected void query(GenericAsyncTask<ScoreMallRecommend>.Result result) throws Exception {
				result.result = zhiyueModel.getScoreMallRecommend(zhiyueModel.getUserId(), RECOMMEND_COUNT,
						((ZhiyueApplication) getApplication()).getAppId());
			}
		}.setCallback(new GenericAsyncTask.Callback<ScoreMallRecommend>() {
			@Override
			public void onBegin() {
			}

			@Override
			public void handle(Exception ex, ScoreMallRecommend result, int updateSize) {
				if (ex != null) {
					notice(ex.getMessage());
				}
				if (result != null && result.isSuccess()) {
					initRecommendGifts(result.getData());
				} else {
					notice(getString(R.string.error_query_score_product_failed)
							+ (result != null ? result.getError() : ""));
					initRecommendGifts(null);
				}
			}
		}).execute();
	}

	/**
	 * Loads the sign-in info. Only a reply with code 0 and no exception starts the dependent
	 * requests, so on failure the switch, wheels and gifts stay in their initial state. A non-zero
	 * code shows the server message, or a default text when that message is blank.
	 */
	private void requestBaseData() {
		new UserScore(zhiyueModel).userSignInfo(new GenericAsyncTask.Callback<VoUserSign>() {

			@Override
			public void onBegin() {
			}

			@Override
			public void handle(Exception ex, VoUserSign result, int updateSize) {
				if (ex == null && result != null && result.getCode() == 0) {
					voUserSign = result;
					score = result.getUserScore();
					tvVipScore.setText(result.getUserScore().getScore() + "");
					remindMe();
					requestSignLogs();
					requestProduct();
				} else if (ex != null) {
					notice(getString(R.string.error_get_sign_info_failed) + ex.getMessage());
				} else if (result != null) {
					if (StringUtils.isNotBlank(result.getMessage())) {
						notice(result.getMessage());
					} else {
						notice(getString(R.string.error_get_sign_info_failed));
					}
				}
			}
		});
	}

	private void requestSignLogs() {
		// Takes continueDays from the last log entry in the list. An empty list or an exception
		// only shows an error, and the wheels keep showing zeros.
		new UserScore(zhiyueModel).getUserSignLogs("8", new GenericAsyncTask.Callback<List<UserSignLog>>() {
			@Override
			public void onBegin() {
			}

			@Override
			public void handle(Exception ex, List<UserSignLog> result, int updateSize) {
				if (ex == null && result != null && result.size() > 0) {
					continueDays = result.get(result.size() - 1).getContinueDays();
					computeData();
					startTimer();
				} else {
					notice(getString(R.string.error_get_sign_days_failed));
				}
			}
		});
	}

	/**
	 * Resets each wheel to item 0 and then scrolls it to its digit; the reset is needed because
	 * mixWheel scrolls by a relative amount.
	 */
	private Runnable run = new Runnable() {
		@Override
		public void run() {
			Integer[] days = transScore();
			initWheel();
			mixWheel(days[0], days[1], days[2], days[3]);
		}
	};

	/**
	 * Removing any pending run first means calls close together, such as after a remedy sign,
	 * still give only one spin, 50 ms after the last call.
	 */
	private void startTimer() {
		handler.removeCallbacks(run);
		handler.postDelayed(run, 50);
	}

	/**
	 * Turns continueDays into exactly four digits, left-padded with zeros. For 37 the split gives
	 * fewer than four entries, so zeros are added in front to give [0, 0, 3, 7]. A blank entry
	 * from the split also counts as 0, so the result is the same whether or not the split yields a
	 * leading empty string.
	 */
	private Integer[] transScore() {
		String[] days = String.valueOf(continueDays).split("");
		List<Integer> list = new ArrayList<>();
		Integer[] array;
		if (days.length < 4) {
			int paddingCount = 4 - days.length;
			for (int i = 0; i < paddingCount; i++) {
				list.add(0);
			}
			for (String digit : days) {
				if (StringUtils.isBlank(digit)) {
					list.add(0);
				} else {
					Integer value = Integer.valueOf(digit);
					list.add(value);
				}
			}
			array = list.toArray(new Integer[1]);
		} else if (days.length == 4) {
			for (String digit : days) {
				if (StringUtils.isBlank(digit)) {
					list.add(0);
				} else {
					Integer value = Integer.valueOf(digit);
					list.add(value);
				}
			}
			array = list.toArray(new Integer[1]);
		} else {
			// Reached for five or more entries. Below 9999 this can only be four digits plus a
			// blank entry, which is skipped, so 1234 gives [1, 2, 3, 4]. Any five-digit count,
			// such as 12345, is shown as 9999.
			if (continueDays < 9999) {
				for (String digit : days) {
					if (StringUtils.isNotBlank(digit)) {
						Integer value = Integer.valueOf(digit);
						list.add(value);
					}
				}
			} else {
				list.add(9);
				list.add(9);
				list.add(9);
				list.add(9);
			}
			array = list.toArray(new Integer[1]);
		}
		return array;
	}

	/**
	 * Scrolls one full turn of the ten-item cyclic wheel plus the digit, over 4000 ms. Forward for
	 * digit 3 gives 10 + 3 = 13 items and lands on 3. Backward for digit 7 gives -10 + (7 - 10) =
	 * -13 items, and -13 on ten items also lands on 7.
	 */
	private void mixWheel(int id, int positivePosition, boolean positive) {
		WheelView wheel = getWheel(id);
		int offset = 10;
		int reversePosition = positivePosition - 10;
		if (positive)
			offset += positivePosition;
		else
			offset = -offset + (reversePosition);
		wheel.scroll(offset, 4000);
	}

	/**
	 * Alternates the directions so neighbouring wheels spin opposite ways; the arguments map to
	 * slot_1 through slot_4 from left to right.
	 */
	private void mixWheel(int a, int b, int c, int d) {
		mixWheel(R.id.slot_1, a, true);
		mixWheel(R.id.slot_2, b, false);
		mixWheel(R.id.slot_3, c, true);
		mixWheel(R.id.slot_4, d, false);
	}

	/**
	 * Called both from initView and before every spin, so each wheel gets a fresh adapter and
	 * starts again at item 0.
	 */
	public void initWheel() {
		initWheel(R.id.slot_1);
		initWheel(R.id.slot_2);
		initWheel(R.id.slot_3);
		initWheel(R.id.slot_4);
	}

	// Wheel changed listener
	private boolean wheelScrolled = false;

	/**
	 * wheelScrolled is true only between the scroll listener's start and finish callbacks.
	 */
	private OnWheelChangedListener changedListener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if (!wheelScrolled) {
				 
			}
		}
	};
	// Wheel scrolled listener
	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
			wheelScrolled = true;
		}

		public void onScrollingFinished(WheelView wheel) {
			wheelScrolled = false;
		}
	};

	/**
	 * Listeners are added on every call, so repeated spins register them on the same wheel again.
	 */
	private void initWheel(int id) {
		WheelView wheel = getWheel(id);
		wheel.setViewAdapter(new SlotMachineAdapter(VipSignInActivity.this));
		wheel.setCurrentItem(0);

		wheel.addChangingListener(changedListener);

		wheel.addScrollingListener(scrolledListener);

		// The cyclic setting lets the negative and over-ten scroll amounts in mixWheel wrap around
		// the digits 0 to 9.
		wheel.setCyclic(true);
		wheel.setWheelForeground(R.color.transparent);
		wheel.setWheelBackground(R.color.transparent);
		wheel.setShadowColor(0, 0, 0);
		// A disabled wheel moves only through the programmatic scroll in mixWheel.
		wheel.setEnabled(false);
	}

	private WheelView getWheel(int id) {
		return (WheelView) findViewById(id);
	}

	// Wheel adapter
	private class SlotMachineAdapter extends AbstractWheelAdapter {
		// Slot machine symbols
		private final int items[] = new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };
		private Context context;

		public SlotMachineAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getItemsCount() {
			return items.length;
		}

		// Creates a view for a wheel item
		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			// Reuses the recycled item view when there is one; each item shows its index as a
			// digit from 0 to 9.
			if (cachedView == null) {
				cachedView = View.inflate(getActivity(), R.layout.vip_signin_wheel_item, null);
			}
			TextView textView = (TextView) cachedView.findViewById(R.id.text_signin_hundred);
			textView.setText(items[index] + "");
			return cachedView;
		}
	}

	/**
	 * Shows only gifts whose price is strictly below the user's points. With 500 points, a 499
	 * gift is listed and a 500 gift is not. Integer.valueOf throws NumberFormatException if a
	 * price string is not a whole number.
	 */
	private void initRecommendGifts(List<ScoreMallRecommendGift> gifts) {
		List<ScoreMallRecommendGift> list = new ArrayList<ScoreMallRecommendGift>();
		if (gifts == null) {
			layNoProduct.setVisibility(View.VISIBLE);
			gridScoreProduct.setVisibility(View.GONE);
		} else {
			for (ScoreMallRecommendGift gift : gifts) {
				// Reads the balance from voUserSign, so this must run after requestBaseData has
				// stored it.
				if (gift!=null && Integer.valueOf(gift.getJifen_price()) < voUserSign.getUserScore().getScore()) {
					list.add(gift);
				}
			}
			if (list != null && list.size() > 0) {
				adapter = new SroceProductAdapter();
				adapter.setList(list);
				gridScoreProduct.setAdapter(adapter);
				gridScoreProduct.setVisibility(View.VISIBLE);
				layNoProduct.setVisibility(View.GONE);
			} else {
				layNoProduct.setVisibility(View.VISIBLE);
				gridScoreProduct.setVisibility(View.GONE);
			}
		}

	}

	/** 提醒我 */
	private void remindMe() {
		// Sets the switch from the server value first and only then attaches the listener. Turning
		// on sends "0" and turning off sends "1".
		if (voUserSign.getSignRemind() == 1) {
			signinSwitch.setState(true);
		} else {
			signinSwitch.setState(false);
		}
		signinSwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {

			@Override
			public void toggleToOn() {
				/* 开 */
				new UserScore(zhiyueModel).userSignRemind("0", new GenericAsyncTask.Callback<ActionMessage>() {
					@Override
					public void onBegin() {
						notice(getString(R.string.grab_notice_setting));
					}

					@Override
					public void handle(Exception ex, ActionMessage result, int updateSize) {
						// On success the switch stays in the new state. On any failure it is put
						// back to the state it had before the tap.
						if (ex == null && result != null && result.getCode() == 0) {
							notice(result.getMessage());
							signinSwitch.setState(true);
						} else {
							if (ex != null) {
								notice(getString(R.string.error_set_remind_me_failed) + ex.getMessage());
							} else if (result != null) {
								if (StringUtils.isNotBlank(result.getMessage())) {
									notice(result.getMessage());
								} else {
									notice(getString(R.string.error_set_remind_me_failed));
								}
							}
							signinSwitch.setState(false);
						}
					}
				});
			}

			@Override
			public void toggleToOff() {
				/* 关 */
				new UserScore(zhiyueModel).userSignRemind("1", new GenericAsyncTask.Callback<ActionMessage>() {
					@Override
					public void onBegin() {
						notice(getString(R.string.grab_notice_setting));
					}

					@Override
					public void handle(Exception ex, ActionMessage result, int updateSize) {
						if (ex == null && result != null && result.getCode() == 0) {
							notice(result.getMessage());
							signinSwitch.setState(false);
						} else {
							if (ex != null) {
								notice(getString(R.string.error_set_remind_me_failed) + ex.getMessage());
							} else if (result != null) {
								if (StringUtils.isNotBlank(result.getMessage())) {
									notice(result.getMessage());
								} else {
									notice(getString(R.string.error_set_remind_me_failed));
								}
							}
							signinSwitch.setState(true);
						}
					}
				});
			}
		});
	}

	/**
	 * The remedy cost is missed days times the cost per day; for example, 3 days at 20 points each
	 * is 60. With only 50 points the button becomes the manual text and later opens the history.
	 * With 60 or more it shows the cost and later confirms a paid remedy. With no missed days the
	 * button and both hints are hidden.
	 */
	private void computeData() {
		int unSignDays = voUserSign.getMissDays();
		final int signNeedSorce = unSignDays * voUserSign.getRemedyScore();
		// 计算补签所需积分，足够时显示补签内容和按钮，否则提示积分不足
		if (unSignDays > 0) {
			// The cost may equal the balance; only a cost above it counts as not enough.
			if (signNeedSorce > score.getScore()) {
				btnSignin.setText(getString(R.string.text_btn_manual_replenish_signin));
				autoSignin = false;
				tvScoreTransSignin.setText(String.format(getString(R.string.text_chance_score_trans_signin),
						voUserSign.getRemedyTarget()));
				tvScoreTransSignin.setVisibility(View.VISIBLE);
				tvScoreLessTransSignin.setText(getString(R.string.text_score_less_trans_signin));
				tvScoreLessTransSignin.setVisibility(View.VISIBLE);

			} else {
				tvScoreTransSignin.setText(String.format(getString(R.string.text_score_trans_signin), signNeedSorce,
						voUserSign.getRemedyTarget()));
				tvScoreTransSignin.setVisibility(View.VISIBLE);
			}
		} else {
			btnSignin.setVisibility(View.GONE);
			tvScoreTransSignin.setVisibility(View.GONE);
			tvScoreLessTransSignin.setVisibility(View.GONE);
		}

		// Each call replaces the click listener, so the dialog always uses the latest cost and
		// missed-day count.
		btnSignin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button is disabled while the remedy request runs and enabled again when its
				// callback arrives, whatever the outcome.
				if (autoSignin) {
					CuttDialog.createConfirmDialog(getActivity(), getLayoutInflater(), String.format(
							getString(R.string.text_notice_use_score_to_sign), signNeedSorce,
							voUserSign.getRemedyTarget()), "", getString(R.string.btn_ok),
							new CuttDialog.ConfirmCallback() {
								@Override
								public void onClick(View view) {
									new UserScore(zhiyueModel).userSupplementSign(true, unSignDays, null,
											new GenericAsyncTask.Callback<VoUserSign>() {

												@Override
												public void onBegin() {
													notice(getString(R.string.noice_remedy_signin));
													btnSignin.setEnabled(false);
												}

												@Override
												public void handle(Exception ex, VoUserSign result, int updateSize) {
													btnSignin.setEnabled(true);
													if (ex == null && result != null && result.getCode() == 0) {
														if (StringUtils.isNotBlank(result.getMessage())) {
															notice(result.getMessage());
														} else {
															notice(getString(R.string.text_success_replenish_signin));
														}
														// After a remedy the streak is set to the remedy
														// target from the old info before voUserSign is
														// replaced. computeData then recomputes the cost
														// from the new info, and the wheels spin to the new
														// streak.
														continueDays = voUserSign.getRemedyTarget();
														score = result.getUserScore();
														voUserSign = result;
														computeData();
														startTimer();
														tvVipScore.setText(result.getUserScore().getScore() + "");
													} else if (ex != null) {
														notice(getString(R.string.noice_remedy_signin_fail)
																+ ex.getMessage());
													} else if (result != null) {
														if (StringUtils.isNotBlank(result.getMessage())) {
															notice(result.getMessage());
														} else {
															notice(getString(R.string.noice_remedy_signin_fail));
														}
													}
												}

											});
								}
							}, null);
				} else {// 积分不足时进入签到记录
					VipSigninHistoryctivity.start(getActivity(), voUserSign,USER_SIGN_HISTORY_REQUEST_CODE);
				}
			}
		});
	}

	/**
	 * Only binds views and sets the header texts; the click listeners and the switch listener are
	 * attached later, once the data has arrived.
	 */
	private void initView() {
		Button btnSigninLog = (Button) findViewById(R.id.btn_header_right_0);
		btnSigninLog.setText(getText(R.string.text_signin_log));
		TextView activityTitle = (TextView) findViewById(R.id.header_title);
		activityTitle.setText(getText(R.string.profile_sign));
		signinSwitch = (SwitchView) findViewById(R.id.switch_vip_signin);
		tvScoreTransSignin = (TextView) findViewById(R.id.text_score_trans_signin);
		tvScoreLessTransSignin = (TextView) findViewById(R.id.text_score_less_trans_signin);
		btnSignin = (Button) findViewById(R.id.btn_signin);
		tvVipScore = (TextView) findViewById(R.id.tv_vip_score);
		gridScoreProduct = (GridViewForEmbed) findViewById(R.id.grid_score_product);
		layNoProduct = (LinearLayout) findViewById(R.id.lay_no_score_product);
		initWheel();
	}

	/**
	 * Header-button click handler; passes voUserSign as it is, which is still null until the first
	 * sign-in info has loaded.
	 */
	public void btnActionHeaderRight0(View v) {
		VipSigninHistoryctivity.start(getActivity(), voUserSign,USER_SIGN_HISTORY_REQUEST_CODE);
	}

	// 积分商品适配器
	class SroceProductAdapter extends BaseAdapter {
		List<ScoreMallRecommendGift> list;

		public SroceProductAdapter() {
			super();
		}

		public void setList(List<ScoreMallRecommendGift> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			// Caps the visible count at six; for example, 9 affordable gifts show 6 and 4 show 4.
			return (list != null && list.size() > 0) ? (list.size() < 6 ? list.size() : 6) : 0;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getActivity(), R.layout.vip_signin_activity_sorce_product_item, null);
			}
			// A null entry returns the view as it is, without binding any gift data or click
			// listener.
			final ScoreMallRecommendGift gift = list.get(position);
			if (gift != null) {
				ImageView giftImage = (ImageView) convertView.findViewById(R.id.iv_product_img);
				TextView giftName = (TextView) convertView.findViewById(R.id.tv_product_name);
				TextView giftPrice = (TextView) convertView.findViewById(R.id.tv_product_price);
				ImageLoaderZhiyue.getInstance().displayImage(gift.getImage(), giftImage);
				giftName.setText(gift.getName());
				giftPrice.setText(gift.getJifen_price());
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						gotoMall(ZhiyueUrl.getScoreMallProductDetailUrl(gift.getJifen_detail_prefix(),
								gift.getProduct_id(), ((ZhiyueApplication) getApplication()).getZhiyueModel()
										.getAuthHandler().getToken()));

					}
				});
			}
			return convertView;
		}
	}

	/**
	 * A blank URL does nothing. A logged-in user with a phone goes straight to the mall browser. A
	 * logged-in user without a phone is sent to bind one, and an anonymous user is sent to log in;
	 * both of these keep the URL in targetUrl.
	 */
	private void gotoMall(String url) {
		if (StringUtils.isBlank(url))
			return;
		ZhiyueModel zhiyueModel = ((ZhiyueApplication) getApplication()).getZhiyueModel();
		User user = zhiyueModel.getUser();
		// The user is read again from the application model, so a login that just finished counts
		// on the retry from onActivityResult.
		if (user != null && !user.isAnonymous()) {
			if(StringUtils.isBlank(user.getPhone())){//需要绑定手机
				VipBindPhoneActivity.startForResult(getActivity(), REQUEST_BIND_PHONE_FOR_MALL,"","bind");
				targetUrl=url;
			}else{
				ScoreMallBrowserFactory.start(getActivity(), "", url);
			}
		} else {// 匿名用户需要进行登陆
			VipLoginActivity.startForResult(getActivity(), REQUEST_LOGIN_FOR_MALL);
			targetUrl=url;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Login and bind-phone results retry gotoMall only on RESULT_OK, and the retry goes
		// through the same checks again. A cancelled screen leaves targetUrl set but unused.
		if (requestCode == REQUEST_LOGIN_FOR_MALL && resultCode == Activity.RESULT_OK) {// 从登陆界面返回，登陆成功，继续跳转积分商城
			gotoMall(targetUrl);
		}else if(requestCode == REQUEST_BIND_PHONE_FOR_MALL && resultCode == Activity.RESULT_OK){//绑定手机成功，继续跳转积分商城
			gotoMall(targetUrl);
		}else if(requestCode==USER_SIGN_HISTORY_REQUEST_CODE&&data!=null){//从签到记录返回，刷新数据
			data.getIntExtra("SIGN_ALL_DAYS", 0);
			requestBaseData();
		}
	}
}
