/*
 * Shows a bottom popup with three linked wheels for province, city and area, and reports the
 * chosen entries to a listener when OK is pressed. Every list is loaded through
 * ServiceAccountAsync. showPop inflates the layout, and initContentView wires the wheels and
 * starts initProvinceDatas, which chains into updateCities and then updateArea. Each lower wheel
 * is reloaded from the parent entry under the current item. Wheel changes and scroll ends re-query
 * the lists from the province level down by the wheels' current indices, keeping the three
 * selection fields in step with the display. The scrolling flag defers that work from onChanged to
 * onScrollingFinished while a wheel is being dragged.
 */
package com.dormevio.zhiyue.android.controller;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.IdNameMeta;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.ServiceAccountAsync;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * One instance is the click listener for both buttons and the change and scroll listener for all
 * three wheels, so every callback tells its source apart by comparing the view id or wheel
 * reference.
 */
public class AddrWheelController implements View.OnClickListener, OnWheelChangedListener, OnWheelScrollListener {

	/**
	 * Receives the selection on OK. Any argument may be null when its list was empty, failed to
	 * load, or is still being resolved by an asynchronous lookup.
	 */
	public interface OnAddrSelectListener {
		public void onAddrSelect(IdNameMeta provice, IdNameMeta city, IdNameMeta area);
	}

	private OnAddrSelectListener onAddrSelectListener;

	/**
	 * These are what the listener receives. They are reset to null before each reload and set
	 * again inside async callbacks, so they can briefly lag behind what the wheels show.
	 */
	private IdNameMeta mCurrentProviceData;
	private IdNameMeta mCurrentCityData;
	private IdNameMeta mCurrentAreaData;

	private String mCurrentProviceName;

	private String mCurrentCityName;

	private String mCurrentAreaName = "";

	/**
	 * Created anew on every showPop call, replacing any earlier instance.
	 */
	private PopupWindow popupWindow;

	private WheelView wheelProvince;
	private WheelView wheelCity;
	private WheelView wheelArea;

	/**
	 * True between onScrollingStarted and onScrollingFinished. It is shared by all three wheels,
	 * so while any wheel is dragged, onChanged skips reloading for every wheel.
	 */
	private boolean scrolling;

	private Context context;

	private View root;

	private final ZhiyueApplication application;
	private final ServiceAccountAsync task;

	/**
	 * The context must be an Activity: it is cast here to reach the application and in showPop to
	 * reach its window.
	 */
	public AddrWheelController(Context context, View root) {
		this.context = context;
		this.application = (ZhiyueApplication) ((Activity) context).getApplication();
		this.root = root;

		task = new ServiceAccountAsync(application);
	}

	public void showPop() {
		View contentView = LayoutInflater.from(context).inflate(R.layout.pop_addr_wheel, null);
		// Focusable popup (last argument true) spanning the full width, with its height wrapping
		// the wheels.
		popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT, true);

		initContentView(contentView);

		popupWindow.setTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		popupWindow.setAnimationStyle(R.style.popupwindow_animation2);

		((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// A window alpha of 0.7 fades the activity behind the popup; the dismiss listener below
		// restores it to 1.
		WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
		lp.alpha = 0.7f;
		((Activity) context).getWindow().setAttributes(lp);

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
				lp.alpha = 1f;
				((Activity) context).getWindow().setAttributes(lp);
			}
		});

		// Anchors the popup at the bottom centre of root with no offset.
		VdsAgent.showAtLocation(popupWindow, root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Each wheel first gets an empty adapter so it has something to draw before data arrives. The
	 * async load started by initProvinceDatas then replaces these adapters.
	 */
	private void initContentView(View contentView) {
		TextView btnCancel = (TextView) contentView.findViewById(R.id.btn_cancel);
		TextView btnOk = (TextView) contentView.findViewById(R.id.btn_ok);

		wheelProvince = (WheelView) contentView.findViewById(R.id.wheel_province);
		wheelCity = (WheelView) contentView.findViewById(R.id.wheel_city);
		wheelArea = (WheelView) contentView.findViewById(R.id.wheel_area);
		setWheelBackground(wheelProvince);
		setWheelBackground(wheelCity);
		setWheelBackground(wheelArea);

		btnCancel.setOnClickListener(this);
		btnOk.setOnClickListener(this);

		wheelProvince.setViewAdapter(new ListWheelAdpter(context, new ArrayList<IdNameMeta>()));
		wheelCity.setViewAdapter(new ListWheelAdpter(context, new ArrayList<IdNameMeta>()));
		wheelArea.setViewAdapter(new ListWheelAdpter(context, new ArrayList<IdNameMeta>()));
		initProvinceDatas();
		wheelProvince.addChangingListener(this);
		wheelCity.addChangingListener(this);
		wheelArea.addChangingListener(this);

		wheelProvince.addScrollingListener(this);
		wheelCity.addScrollingListener(this);
		wheelArea.addScrollingListener(this);

		wheelProvince.setVisibleItems(5);
		wheelCity.setVisibleItems(5);
		wheelArea.setVisibleItems(5);
	}

	/**
	 * Gives every wheel the same background and selection foreground, plus a three-step white
	 * shadow going from opaque to about half transparent to fully transparent.
	 */
	private void setWheelBackground(WheelView wheel) {
		wheel.setWheelBackground(R.drawable.wheel_bg_holo);
		wheel.setWheelForeground(R.drawable.wheel_val_holo);
		wheel.setShadowColor(Color.WHITE, 0x88FFFFFF, 0x00FFFFFF);
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// OK hands the stored selections to the listener, if one is set, and then closes the
		// popup; cancel only closes it.
		switch (v.getId()) {
			case R.id.btn_ok: {
				if (null != onAddrSelectListener) {
					onAddrSelectListener.onAddrSelect(mCurrentProviceData, mCurrentCityData, mCurrentAreaData);
				}
				popupWindow.dismiss();
				break;
			}
			case R.id.btn_cancel: {
				popupWindow.dismiss();
				break;
			}
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	public void setOnAddrSelectListener(OnAddrSelectListener onAddrSelectListener) {
		this.onAddrSelectListener = onAddrSelectListener;
	}

	/**
	 * Each branch re-fetches the province list and walks down from the province wheel's current
	 * index. A province change reloads cities and then areas, a city change reloads only areas,
	 * and an area change only resolves mCurrentAreaData.
	 */
	@Override
	public void onChanged(final WheelView wheel, int oldValue, int newValue) {
		if (wheel == wheelProvince) {
			if (!scrolling) {
				task.getProvinceList(new GenericAsyncTask.Callback<ArrayList<IdNameMeta>>() {

					@Override
					public void onBegin() {

					}

					@Override
					public void handle(Exception ex, ArrayList<IdNameMeta> result, int totalCount) {

						updateCities(result);
					}
				});
			}
		} else if (wheel == wheelCity) {
			if (!scrolling) {
				task.getProvinceList(new GenericAsyncTask.Callback<ArrayList<IdNameMeta>>() {

					@Override
					public void onBegin() {
					}

					@Override
					public void handle(Exception ex, ArrayList<IdNameMeta> result, int totalCount) {
						// If the result is null or the province index falls past the end of the
						// list, the chain stops and the area wheel is left as it was.
						if (null != result && wheelProvince.getCurrentItem() < result.size()) {
							IdNameMeta proviceData = result.get(wheelProvince.getCurrentItem());
							if (null != proviceData) {
								String provinceDataId = proviceData.getId();
								task.getCityList(provinceDataId,
										new GenericAsyncTask.Callback<ArrayList<IdNameMeta>>() {

											@Override
											public void onBegin() {
											}

											@Override
											public void handle(Exception ex, ArrayList<IdNameMeta> result,
													int totalCount) {
												updateArea(result);
											}
										});
							}
						}
					}
				});
			}
		} else if (wheel == wheelArea) {
			if (!scrolling) {
				task.getProvinceList(new GenericAsyncTask.Callback<ArrayList<IdNameMeta>>() {

					@Override
					public void onBegin() {
					}

					@Override
					public void handle(Exception ex, ArrayList<IdNameMeta> result, int totalCount) {
						// Cleared first, so the listener gets null for the area if any lookup
						// below fails or an index is out of range.
						mCurrentAreaData = null;
						if (null != result && wheelProvince.getCurrentItem() < result.size()) {
							IdNameMeta proviceData = result.get(wheelProvince.getCurrentItem());
							if (null != proviceData) {
								String provinceDataId = proviceData.getId();
								task.getCityList(provinceDataId,
										new GenericAsyncTask.Callback<ArrayList<IdNameMeta>>() {

											@Override
											public void onBegin() {
											}

											@Override
											public void handle(Exception ex, ArrayList<IdNameMeta> result,
													int totalCount) {
												// The city is looked up again by the city wheel's
												// current index, because only the index survives
												// between callbacks.
												if (null != result && wheelCity.getCurrentItem() < result.size()) {
													IdNameMeta cityData = result.get(wheelCity.getCurrentItem());
													if (null != cityData) {
														String cityDataId = cityData.getId();
														task.getAreaList(cityDataId,
																new GenericAsyncTask.Callback<ArrayList<IdNameMeta>>() {

																	@Override
																	public void onBegin() {
																	}

																	@Override
																	public void handle(Exception ex,
																			ArrayList<IdNameMeta> result,
																			int totalCount) {
																		if (null != result && wheelArea
																				.getCurrentItem() < result.size()) {
																			IdNameMeta areaData = result.get(
																					wheelArea.getCurrentItem());
																			if (null != areaData) {
																				mCurrentAreaData = areaData;
																			}
																		}
																	}
																});
													}
												}
											}
										});
							}
						}
					}
				});
			}
		}
	}

	/**
	 * Takes a city list, picks the entry under the city wheel's current index, then loads its
	 * areas into the area wheel centred on the middle item. With a null list or an out-of-range
	 * index, city and area both stay null and the area wheel keeps its old adapter.
	 */
	private void updateArea(ArrayList<IdNameMeta> result) {
		mCurrentAreaData = null;
		mCurrentCityData = null;
		IdNameMeta cityData = null;
		if (null != result && wheelCity.getCurrentItem() < result.size()) {
			cityData = result.get(wheelCity.getCurrentItem());
		}
		if (null != cityData) {
			mCurrentCityData = cityData;
			String cityDataId = cityData.getId();
			task.getAreaList(cityDataId, new GenericAsyncTask.Callback<ArrayList<IdNameMeta>>() {

				@Override
				public void onBegin() {
				}

				@Override
				public void handle(Exception ex, ArrayList<IdNameMeta> result, int totalCount) {
					if (ex == null && result != null) {
						// ok;
					} else {
						// A failed or null load becomes an empty list, so the adapter and the
						// size-based index below still work.
						result = new ArrayList<IdNameMeta>();
					}
					wheelArea.setViewAdapter(new ListWheelAdpter(context, result));
					// For example, 7 areas select item 3, while 0 areas select item 0 and leave
					// mCurrentAreaData null.
					wheelArea.setCurrentItem(result.size() / 2);
					if (result.size() > 0) {
						// Uses the same middle index as setCurrentItem, so the stored area matches
						// the row shown.
						mCurrentAreaData = result.get(result.size() / 2);
					} else {
						mCurrentAreaData = null;
					}
				}
			});
		}
	}

	/**
	 * Resets all three selections, takes the province under the province wheel's index and loads
	 * its cities. The city wheel is centred, and updateArea reads the city under that centre from
	 * the same list.
	 */
	private void updateCities(ArrayList<IdNameMeta> result) {
		mCurrentProviceData = null;
		mCurrentCityData = null;
		mCurrentAreaData = null;
		IdNameMeta proviceData = null;
		if (null != result && wheelProvince.getCurrentItem() < result.size()) {
			proviceData = result.get(wheelProvince.getCurrentItem());
		}
		if (null != proviceData) {
			mCurrentProviceData = proviceData;
			String provinceDataId = proviceData.getId();
			task.getCityList(provinceDataId, new GenericAsyncTask.Callback<ArrayList<IdNameMeta>>() {

				@Override
				public void onBegin() {
				}

				@Override
				public void handle(Exception ex, ArrayList<IdNameMeta> result, int totalCount) {
					if (ex == null && result != null) {
						// ok;
					} else {
						result = new ArrayList<IdNameMeta>();
					}
					// The city adapter is replaced before updateArea runs, so updateArea reads the
					// new centre index.
					wheelCity.setViewAdapter(new ListWheelAdpter(context, result));
					wheelCity.setCurrentItem(result.size() / 2);
					updateArea(result);
				}
			});
		}
	}

	/**
	 * Loads provinces for a new popup and centres the wheel; for example, 34 entries give index
	 * 17. It cascades through updateCities so all three wheels start on their middle entries.
	 */
	private void initProvinceDatas() {
		task.getProvinceList(new GenericAsyncTask.Callback<ArrayList<IdNameMeta>>() {

			@Override
			public void onBegin() {
			}

			@Override
			public void handle(Exception ex, ArrayList<IdNameMeta> result, int totalCount) {
				if (ex == null && result != null) {
					// ok;
				} else {
					result = new ArrayList<IdNameMeta>();
				}
				wheelProvince.setViewAdapter(new ListWheelAdpter(context, result));
				// Must come before updateCities, which reads this index to choose the province.
				wheelProvince.setCurrentItem(result.size() / 2);
				updateCities(result);
			}
		});
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {
		scrolling = true;
	}

	/**
	 * Does the reload that onChanged skipped during the drag. Its branches mirror onChanged's,
	 * re-fetching from the province list down by current indices.
	 */
	@Override
	public void onScrollingFinished(final WheelView wheel) {
		scrolling = false;
		if (wheel == wheelProvince) {
			task.getProvinceList(new GenericAsyncTask.Callback<ArrayList<IdNameMeta>>() {

				@Override
				public void onBegin() {
				}

				@Override
				public void handle(Exception ex, ArrayList<IdNameMeta> result, int totalCount) {
					updateCities(result);
				}
			});
		} else if (wheel == wheelCity) {
			task.getProvinceList(new GenericAsyncTask.Callback<ArrayList<IdNameMeta>>() {

				@Override
				public void onBegin() {
				}

				@Override
				public void handle(Exception ex, ArrayList<IdNameMeta> result, int totalCount) {
					if (null != result && wheelProvince.getCurrentItem() < result.size()) {
						IdNameMeta proviceData = result.get(wheelProvince.getCurrentItem());
						if (null != proviceData) {
							String provinceDataId = proviceData.getId();
							task.getCityList(provinceDataId,
									new GenericAsyncTask.Callback<ArrayList<IdNameMeta>>() {

										@Override
										public void onBegin() {
										}

										@Override
										public void handle(Exception ex, ArrayList<IdNameMeta> result, int totalCount) {
											updateArea(result);
										}
									});
						}
					}
				}
			});
		} else if (wheel == wheelArea) {
			task.getProvinceList(new GenericAsyncTask.Callback<ArrayList<IdNameMeta>>() {

				@Override
				public void onBegin() {
				}

				@Override
				public void handle(Exception ex, ArrayList<IdNameMeta> result, int totalCount) {

					// Cleared before the chained lookups, so a failure anywhere below leaves the
					// area unset.
					mCurrentAreaData = null;

					if (null != result && wheelProvince.getCurrentItem() < result.size()) {
						IdNameMeta proviceData = result.get(wheelProvince.getCurrentItem());
						if (null != proviceData) {
							String provinceDataId = proviceData.getId();
							task.getCityList(provinceDataId,
									new GenericAsyncTask.Callback<ArrayList<IdNameMeta>>() {

										@Override
										public void onBegin() {
										}

										@Override
										public void handle(Exception ex, ArrayList<IdNameMeta> result, int totalCount) {
											if (null != result && wheelCity.getCurrentItem() < result.size()) {
												IdNameMeta cityData = result.get(wheelCity.getCurrentItem());
												if (null != cityData) {
													String cityDataId = cityData.getId();
													task.getAreaList(cityDataId,
															new GenericAsyncTask.Callback<ArrayList<IdNameMeta>>() {

																@Override
																public void onBegin() {
																}

																@Override
																public void handle(Exception ex,
																		ArrayList<IdNameMeta> result, int totalCount) {
																	if (null != result
																			&& wheelArea.getCurrentItem() < result
																					.size()) {
																		IdNameMeta areaData = result
																				.get(wheelArea.getCurrentItem());
																		if (null != areaData) {
																			mCurrentAreaData = areaData;
																		}
																	}
																}
															});
												}
											}
										}
									});
						}
					}
				}
			});
		}
	}

	/**
	 * Text adapter over an IdNameMeta list. Each row is inflated from layout_wheel_text and shows
	 * the entry's name in tv_wheel_name.
	 */
	class ListWheelAdpter extends AbstractWheelTextAdapter {

		private ArrayList<IdNameMeta> datas;

		protected ListWheelAdpter(Context context, ArrayList<IdNameMeta> datas) {
			super(context, R.layout.layout_wheel_text, NO_RESOURCE);
			this.datas = datas;
			setItemTextResource(R.id.tv_wheel_name);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}

		@Override
		protected CharSequence getItemText(int index) {
			// Out-of-range indices and null entries give null text instead of throwing.
			if (null != datas && index >= 0 && index < datas.size()) {
				IdNameMeta data = datas.get(index);
				if (null != data) {
					return data.getName();
				}
			}
			return null;
		}

		@Override
		public int getItemsCount() {
			// A null list counts as empty.
			return datas == null ? 0 : datas.size();
		}
	}

}
