/*
 * Shows the owner's management view of one order item. The item comes from the local order manager
 * when cached, or else from an async fetch, and either path ends in setData. setData reads flags
 * from the item's params map and the app's pay setting, then shows the management panels and wires
 * their click handlers. Results from the account and product screens reload the item. Any other
 * request code that returns RESULT_OK closes this screen with RESULT_OK. Deletion goes through a
 * confirm dialog to deleteItem, whose server result code chooses between finishing, a refund
 * screen or a message dialog.
 */
package com.dormevio.zhiyue.android.view.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.order.OrderItemMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderRemoveMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderShopInfo;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.UserSettings;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.coupon.ShopCouponListActivity;
import com.dormevio.zhiyue.android.view.activity.factory.OrderPreviewActivityFactory;
import com.dormevio.zhiyue.android.view.activity.order.member.MemberManagePortalActivity;
import com.dormevio.zhiyue.android.view.activity.order.pay.ShopAccountSettingActivity;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.OrderAsyncTask;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;
import com.slidingmenu.lib.SlidingMenu;
import com.tencent.tauth.Tencent;

public class OrderListPreviewActivity extends FrameActivity {

	/**
	 * Passed to the edit screen; a RESULT_OK for it falls to the last branch of onActivityResult
	 * and closes this screen with RESULT_OK.
	 */
	static final int REQUEST_UPDATE = 1;

	public static final String ITEM_ID = "ITEM_ID";

	OrderPreviewViewController controller;

	OrderPreviewCouponMemberView couponMemberView;

	/**
	 * Handed to couponMemberView.setData; onActivityResult has no branch of its own for it.
	 */
	protected static final int REQUEST_CODE_MEMBER = 8;

	/**
	 * An OK result with data for this code reloads the item instead of closing the screen.
	 */
	protected static final int REQUEST_CODE_ACCOUNT = 9;

	/**
	 * Handled like REQUEST_CODE_ACCOUNT: an OK result with data reloads the item from the server.
	 */
	protected static final int REQUEST_CODE_SHOP_PRODUCT = 10;

	private UserSettings userSettings;

	private ZhiyueModel zhiyueModel;

	/**
	 * The new function related functions，Determine whether the message has been viewed，Is displayed only once，The key value is this feature
	 */
	private static final String FUNCTION_DISPATCHING = "function_dispatching";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.order_preview);

		// Both are kept in fields so setData can read and store the per-user notice flag for the
		// dispatch panel.
		userSettings = ((ZhiyueApplication) getActivity().getApplication()).getUserSettings();
		zhiyueModel = ((ZhiyueApplication) getActivity().getApplication()).getZhiyueModel();
		super.initSlidingMenu();
		// With SlidingMenu's margin mode, the menu opens only on a swipe from the screen edge, so
		// swipes in the content are not taken.
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

		controller = new OrderPreviewViewController(getActivity(), ((ZhiyueApplication) getApplication()).createScopedImageFetcher(), false, false, true, false,
				false, false, false, 0);

		couponMemberView = new OrderPreviewCouponMemberView(getActivity(), findViewById(R.id.lay_order_coupon));

		String itemId = OrderPreviewActivityFactory.getOrderItemId(getIntent());

		// A null lookup means the item is not in the local list. The screen then shows the empty
		// view and fetches the item by id; setData runs once the fetch succeeds.
		OrderItemMeta meta = ((ZhiyueApplication) getApplication()).getZhiyueModel().getOrderManagers().getOrderDefinedListManager().findOrderItem(itemId);
		if (meta == null) {
			controller.initEmptyView();
			loadMeta(controller, itemId);
		} else {
			setData(controller, meta);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// QQ / QZone share results
		if (requestCode == 10103 || requestCode == 10104) {
			if (resultCode == RESULT_CANCELED) {
				notice(getString(R.string.text_share_break_off));
			} else {
				Tencent.onActivityResultData(requestCode, resultCode, data, null);
			}
		}

		// Without result data nothing happens here, and the screen stays open rather than falling
		// to the finish branch.
		if (requestCode == REQUEST_CODE_ACCOUNT && resultCode == RESULT_OK) {
			if (data != null)
				loadMeta(controller, OrderPreviewActivityFactory.getOrderItemId(getIntent()));
		} else if (requestCode == REQUEST_CODE_SHOP_PRODUCT && resultCode == RESULT_OK) {
			if (data != null)
				loadMeta(controller, OrderPreviewActivityFactory.getOrderItemId(getIntent()));
		} else

		if (resultCode == RESULT_OK) {
			// Passes success back to the caller, for example after an edit returns OK, and closes
			// this screen.
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Releases the controller's views when the activity is destroyed; the controller holds the
		// scoped image fetcher made in onCreate.
		controller.recycleView();
	}

	/**
	 * The header spinner is shown on begin and hidden on completion. The callback needs both a
	 * null exception and a non-null item to call setData. A null item with no exception also goes
	 * to Notice.noticeException.
	 */
	private void loadMeta(final OrderPreviewViewController controller, String itemId) {
		OrderAsyncTask task = new OrderAsyncTask(((ZhiyueApplication) getApplication()).getZhiyueModel());
		task.getOrderInfo(itemId, true, new OrderAsyncTask.OrderItemCallback() {
			@Override
			public void onBegin() {
				findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
			}

			@Override
			public void handle(Exception ex, OrderItemMeta message) {
				findViewById(R.id.header_progress).setVisibility(View.GONE);
				if (ex == null && message != null) {
					setData(controller, message);
				} else {
					Notice.noticeException(getActivity(), ex);
				}
			}

		});
	}

	/**
	 * The type string is sent with the item id to removeOrderInfo; the delete dialog in setData
	 * always passes "0".
	 */
	private void deleteItem(final OrderItemMeta meta, String type) {
		OrderAsyncTask task = new OrderAsyncTask(((ZhiyueApplication) getApplication()).getZhiyueModel());
		task.removeOrderInfo(meta.getItemId(), type, new GenericAsyncTask.Callback<OrderRemoveMeta>() {

			@Override
			public void onBegin() {
				findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
				// The delete button stays hidden while the request runs, so it cannot be tapped
				// again until handle restores it.
				findViewById(R.id.btn_delete).setVisibility(View.GONE);
			}

			@Override
			public void handle(Exception ex, OrderRemoveMeta result, int rc) {
				findViewById(R.id.header_progress).setVisibility(View.GONE);
				findViewById(R.id.btn_delete).setVisibility(View.VISIBLE);
				if (ex != null) {
					Notice.noticeException(getActivity(), ex);
				} else {
					// getResult is parsed as an integer, so a non-numeric result string throws
					// NumberFormatException here. For example, "0" finishes with RESULT_OK, "1"
					// opens the refund screen, and "2" shows the server message.
					switch (Integer.valueOf(result.getResult())) {
					case 0:
						// 删除成功
						notice(R.string.action_success);
						setResult(RESULT_OK);
						finish();
						break;
					case 1:
						// 订单有已支付的活动 进行退款
						OrderDeleteActivity.start(getActivity(), meta.getItemId(), meta.getTitle(), result.getAccountNo(), result.getName(), result.getAmount(), result.getBankName());
						break;
					default:
						// Shows the server's message; the confirm callback does nothing, so the
						// screen stays as it is.
						CuttDialog.createAlertDialog(getActivity(), getLayoutInflater(), result.getMessage(), null, getString(R.string.msg_ok), false, true, new CuttDialog.ConfirmCallback() {

							@Override
							public void onClick(View v) {

							}
						});
						break;
					}
				}
			}
		});
	}

	/**
	 * Builds the shop view from the item, then switches the footer from the confirm layout to the
	 * management layout. Each panel's visibility and click handler is set again on every call, so
	 * a reload replaces the earlier handlers.
	 */
	private void setData(final OrderPreviewViewController controller, final OrderItemMeta meta) {
		OrderShopInfo shopInfo = new OrderShopInfo(meta);
		controller.initView(shopInfo);
		// The coupon text, member intro and member_enabled flag come straight from the params map;
		// a missing key passes null.
		couponMemberView.setData(meta.getItemId(), meta.getParams().get("coupon"), meta.getParams().get("memberIntro"), false, meta.getOwnerUserId(),
				meta.getParams().get("member_enabled"), REQUEST_CODE_MEMBER);

		// 显示管理界面
		findViewById(R.id.lay_btn_confirm).setVisibility(View.GONE);
		findViewById(R.id.lay_manage_shop).setVisibility(View.VISIBLE);
		((Button) findViewById(R.id.btn_delete)).setVisibility(View.VISIBLE);
		findViewById(R.id.lay_modify_order).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent resultIntent = new Intent();
				resultIntent.putExtra(OrderListPreviewActivity.ITEM_ID, meta.getItemId());
			    // Opens the edit screen with REQUEST_UPDATE; its OK result later finishes this
			    // screen through onActivityResult.
			    OrderDetailEditActivity.start(getActivity(), meta.getItemId(), REQUEST_UPDATE);
			}
		});

		findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				CuttDialog.createDeleteDialog(getActivity(), getLayoutInflater(), getString(R.string.ask_order_delete), meta.getTitle(), new CuttDialog.ConfirmCallback() {
					@Override
					public void onClick(View v) {
						// Runs only after the user confirms the dialog that shows the item title.
						deleteItem(meta, String.valueOf(0));
					}
				});
			}
		});

		// 如果禁止了，卡券功能不可用
		if (StringUtils.equals(meta.getParams().get("coupon_disabled"), "1")) {
			// Turning clickable off is enough to disable the panel, because no listener has been
			// set on it yet in this call. Only the exact value "1" disables the panel; a missing
			// key leaves coupons enabled.
			findViewById(R.id.lay_coupon_manage).setClickable(false);
			findViewById(R.id.text_coupon_manage).setVisibility(View.GONE);
			findViewById(R.id.text_coupon_manage_disabled).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.text_coupon_manage).setVisibility(View.VISIBLE);
			findViewById(R.id.text_coupon_manage_disabled).setVisibility(View.GONE);
			findViewById(R.id.lay_coupon_manage).setClickable(true);
			findViewById(R.id.lay_coupon_manage).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ShopCouponListActivity.start(getActivity(), meta.getItemId(), 0, true);
				}
			});
		}

		// The member panel is shown only when member_enabled is exactly "1"; otherwise it is
		// hidden.
		if (StringUtils.equals(meta.getParams().get("member_enabled"), "1")) {
			findViewById(R.id.lay_member_manage).setVisibility(View.VISIBLE);
			findViewById(R.id.lay_member_manage).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					boolean member = false;
					String memberIntro = "";
					if (meta.getParams() != null) {
						// member is true only when params has "member" equal to "1"; the intro is
						// sent only in that case and stays empty otherwise.
						member = StringUtils.equals(meta.getParams().get("member"), "1");
						if (member) {
							memberIntro = meta.getParams().get("memberIntro");
						}
					}
					MemberManagePortalActivity.start(getActivity(), meta.getItemId(), member, memberIntro);
				}
			});
		} else {
			findViewById(R.id.lay_member_manage).setVisibility(View.GONE);
		}

		// The account panel depends on the app-wide pay setting, not on the item; canPay and
		// canCash are only forwarded.
		if (((ZhiyueApplication) getActivity().getApplication()).getAppParams().isPayEnabled()) {
			findViewById(R.id.lay_account_manage).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ShopAccountSettingActivity.start(getActivity(), meta.getItemId(), meta.canPay(), meta.canCash(), REQUEST_CODE_ACCOUNT);
				}
			});

			findViewById(R.id.lay_account_manage).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.lay_account_manage).setVisibility(View.GONE);
		}

		findViewById(R.id.lay_product_manage).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The two "0" arguments are passed as fixed strings, and the OK result is handled
				// by REQUEST_CODE_SHOP_PRODUCT.
				ShopProductListActivity.start(getActivity(), meta.getItemId(), meta.getOwnerAvatar(), meta.getOwnerUserName(), "0", "0", meta.canPay(), meta.canCash(),
						REQUEST_CODE_SHOP_PRODUCT);
			}
		});

		// 骑手佣金新功能提示处理
		if (userSettings.getFunctionNotice(zhiyueModel.getUserId(), FUNCTION_DISPATCHING)) {
			// A true flag means this user has already seen the dispatch feature, so the
			// new-feature badge stays hidden and the tap only opens the settings.
			findViewById(R.id.iv_function_notice).setVisibility(View.GONE);
			findViewById(R.id.lay_dispatch_manage).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DispatchingSettingActivity.start(getActivity(), meta.getItemId());
				}
			});
		} else {
			findViewById(R.id.iv_function_notice).setVisibility(View.VISIBLE);
			findViewById(R.id.lay_dispatch_manage).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The first tap hides the badge and stores the flag under this user's id
					// before opening the settings, so later visits take the branch above.
					findViewById(R.id.iv_function_notice).setVisibility(View.GONE);
					userSettings.setFunctionNotice(zhiyueModel.getUserId(), FUNCTION_DISPATCHING, true);
					DispatchingSettingActivity.start(getActivity(), meta.getItemId());
				}
			});
		}

	}

}
