/*
 * Backs a region-picker list: it turns a list of PortalRegion entries into rows, with an optional
 * search row at position 0 and a single placeholder row when the list is empty. Each region row is
 * bound through a ViewHolder kept as the view's tag. Tapping a region other than the current one
 * asks for confirmation and then calls RegionAsyncTask.portalSetRegion. The shared callback then
 * either starts the splash for another app or returns the chosen region as JSON to the calling
 * activity and reloads clips. setList and clear replace the list and refresh the views.
 */
package com.dormevio.zhiyue.android.view.activity.region;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.AppContext;
import com.dormevio.zhiyue.android.AppParams;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.model.meta.region.PortalRegion;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;
import com.dormevio.zhiyue.android.view.activity.factory.SquareSplashActivityFactory;
import com.dormevio.zhiyue.android.view.activity.fixnav.FixNavActivity;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;
import com.dormevio.zhiyue.android.view.activity.vip.GuideDialog;
import com.dormevio.zhiyue.android.view.ayncio.AppClipsLoader;
import com.dormevio.zhiyue.android.view.ayncio.RegionAsyncTask;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;

import java.util.ArrayList;
import java.util.List;

public class PortalRegionListAdapter extends BaseAdapter {
	/**
	 * View type codes returned by getItemViewType; getViewTypeCount returns 3 to match these three
	 * values.
	 */
	public static final int TYPE_ITEM = 0;
	public static final int TYPE_HEAD_EMPTY = 1;
	public static final int TYPE_HEAD_SEARCH = 2;

	private List<PortalRegion> portalRegionList;
	private LayoutInflater layoutInflater;
	private ZhiyueApplication application;
	private Activity activity;
	private MainMeta mainMeta;
	/**
	 * Id of the region already chosen: its row is drawn highlighted with no click handler, and it
	 * is handed to the search dialog.
	 */
	private String currRegionId;
	// 是否需要index为0的item为Search item
	private final boolean needSearchItem;
	// 是否来自搜索，搜索没有数据作为特殊处理
	private boolean fromSearch;
	/**
	 * Set only by the second constructor; dismissed after a successful selection when the host is
	 * a FixNavActivity.
	 */
	private Dialog dialog;

	/**
	 * A null list is replaced with an empty one so getCount and getItemViewType can call size
	 * without a null check; dialog stays null with this constructor.
	 */
	public PortalRegionListAdapter(List<PortalRegion> portalRegionList, LayoutInflater layoutInflater, ZhiyueApplication application,
			Activity activity, MainMeta mainMeta, boolean needSearchItem, String currRegionId) {
		this.portalRegionList = portalRegionList;
		if (this.portalRegionList == null) {
			this.portalRegionList = new ArrayList<PortalRegion>();
		}
		this.layoutInflater = layoutInflater;
		this.application = application;
		this.activity = activity;
		this.mainMeta = mainMeta;
		this.needSearchItem = needSearchItem;
		this.currRegionId = currRegionId;
		this.fromSearch = false;
	}

	public PortalRegionListAdapter(List<PortalRegion> portalRegionList, LayoutInflater layoutInflater, ZhiyueApplication application,
			Activity activity, MainMeta mainMeta, boolean needSearchItem, String currRegionId, Dialog dialog) {
		this.portalRegionList = portalRegionList;
		if (this.portalRegionList == null) {
			this.portalRegionList = new ArrayList<PortalRegion>();
		}
		this.layoutInflater = layoutInflater;
		this.application = application;
		this.activity = activity;
		this.mainMeta = mainMeta;
		this.needSearchItem = needSearchItem;
		this.currRegionId = currRegionId;
		this.fromSearch = false;
		this.dialog = dialog;
	}

	/**
	 * Replaces the rows; fromSearch decides whether the empty placeholder shows its no-region
	 * text, so a search that found nothing shows it while a plain empty list keeps it invisible.
	 */
	public void setList(List<PortalRegion> portalRegionList, boolean fromSearch) {
		this.portalRegionList = portalRegionList;
		if (this.portalRegionList == null) {
			this.portalRegionList = new ArrayList<PortalRegion>();
		}
		this.fromSearch = fromSearch;
		this.notifyDataSetChanged();
	}

	/**
	 * Swaps in a new empty list and refreshes only when there is something to remove; the old list
	 * object itself is not emptied, so anyone holding it from getList still sees its entries.
	 */
	public void clear() {
		if (portalRegionList != null && portalRegionList.size() > 0) {
			this.portalRegionList = new ArrayList<PortalRegion>();
			this.notifyDataSetChanged();
		}
	}

	public List<PortalRegion> getList() {
		return portalRegionList;
	}

	@Override
	public int getCount() {
		// An empty list still yields one row for the placeholder, and then no search row is
		// counted; for example 5 regions give 6 rows with needSearchItem and 5 without it.
		int count;
		if (portalRegionList.size() == 0) {
			count = 1;
		} else {
			if (needSearchItem) {
				count = portalRegionList.size() + 1;
			} else {
				count = portalRegionList.size();
			}
		}
		return count;
	}

	public int getItemViewType(int position) {
		int viewType;
		// The empty check comes first, so with an empty list position 0 is the placeholder even
		// when a search row was requested.
		if (position == 0 && (portalRegionList == null || portalRegionList.size() == 0)) {
			viewType = TYPE_HEAD_EMPTY;
		} else if (position == 0 && needSearchItem) {
			viewType = TYPE_HEAD_SEARCH;
		} else {
			viewType = TYPE_ITEM;
		}
		return viewType;
	}

	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {

		View view = convertView;
		int viewType = getItemViewType(i);

		switch (viewType) {
		case TYPE_ITEM:
			// Shift back by one when the search row occupies position 0, so position 1 maps to
			// list index 0.
			int index = i;
			if (needSearchItem) {
				index = index - 1;
			}
			PortalRegion item = portalRegionList.get(index);
			// A recycled view is reused only if it carries a ViewHolder tag; header rows are
			// inflated without one, so they are never rebound as region rows.
			if (view == null || !(view.getTag() instanceof ViewHolder)) {
				view = createView();
			}
			ViewHolder holder = (ViewHolder) view.getTag();
			holder.setData(item);
			break;

		case TYPE_HEAD_EMPTY:
			// Header rows are inflated afresh on every call instead of reusing convertView.
			view = layoutInflater.inflate(R.layout.region_empty_item, null);
			if (fromSearch) {
				view.findViewById(R.id.no_region_text).setVisibility(View.VISIBLE);
			} else {
				view.findViewById(R.id.no_region_text).setVisibility(View.INVISIBLE);
			}
			break;

		case TYPE_HEAD_SEARCH:
			view = layoutInflater.inflate(R.layout.region_search_item, null);
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Each tap builds a new search dialog from the current main meta and
						// region id.
						PortalRegionSearchDialog searchDialog = new PortalRegionSearchDialog(layoutInflater, application, activity);
						searchDialog.createSearchDialog(mainMeta, currRegionId);
					}
				});
			}
			break;
		default:
			break;
		}
		return view;
	}

	/**
	 * Caches a region row's child views, looked up once when the row is created, and binds one
	 * region to them on each getView.
	 */
	class ViewHolder {
		View view;
		TextView name;
		TextView distance;
		ImageView image_checked;
		View layItem;

		public ViewHolder(View view) {
			this.view = view;
			name = (TextView) view.findViewById(R.id.text_name);
			layItem = view.findViewById(R.id.move_area);
			image_checked = (ImageView) view.findViewById(R.id.image_checked);
			distance = (TextView) view.findViewById(R.id.text_distance);
		}

		public void setData(final PortalRegion item) {
			name.setText(item.getName());
			// Distance is shown in metres only when positive; zero or a negative value hides the
			// field.
			if (item.getDistance() > 0) {
				distance.setText(item.getDistance() + "米");

				distance.setVisibility(View.VISIBLE);
			} else {
				distance.setVisibility(View.GONE);
			}

			// One callback is built per bind and handles the result of portalSetRegion for
			// whichever of the three confirm paths below runs.
			RegionAsyncTask.PortalRegionCallback actionCallBack = new RegionAsyncTask.PortalRegionCallback() {

				@Override
				public void handle(PortalRegion result) {
					// A null result means the region could not be set; only a notice is shown and
					// the screen stays open.
					if (result == null)
						Notice.notice(activity, R.string.set_region_failed);
					else {

						// Only a REGION-type app whose current app id differs from the result's
						// app id switches apps; every other case returns the region to the calling
						// activity.
						boolean needSwichApp = false;
						AppParams.AppType appType = application.getBaseAppParams().appType();
						if (appType.equals(AppParams.AppType.REGION)) {
							needSwichApp = true;
						}
						if (needSwichApp && !StringUtils.equals(application.getAppId(), result.getAppId())) {
							// The new sub-app id is stored before the splash starts, and the app
							// context and sub-app state are read before starting it; the old
							// context is terminated and finished only when running as a sub app.
							application.getUserSettings().setSubAppid(result.getAppId());
							final AppContext appContext = application.getAppContext();
							
							final boolean isSub = application.isSubApp();
							SquareSplashActivityFactory.start(activity, result.getAppId());
							activity.setResult(PortalRegionListActivity.RESULT_APP_CHANGED);
							
							if (isSub) {
								appContext.onTerminate();
								appContext.finish();
							}
						} else {

							// If serialization fails only the stack trace is printed, so the
							// caller then receives an empty string under PORTAL_REGION.
							Intent resultData = new Intent();
							String jsonResult = "";
							try {
								jsonResult = JsonWriter.writeValue(result);
							} catch (JsonFormaterException e) {
								e.printStackTrace();
							}
							resultData.putExtra("PORTAL_REGION", jsonResult);
							activity.setResult(Activity.RESULT_OK, resultData);
							// Marks the region as changed and starts a remote-first clip reload
							// whose callback ignores both error and result; any exception while
							// starting it is swallowed.
							application.setRegionChanged(true);
							try {
								AppClipsLoader loader = new AppClipsLoader(application.getZhiyueModel(), ContentProviderTemplateMethod.ExcuteType.REMOTE_FIRST, application.isNav(),application.isFixNav(),
			        					true);
								loader.setCallback(new AppClipsLoader.Callback() {
									@Override
									public void handle(Exception error, ClipMetaList result) {
									}
								});

								loader.execute();
							} catch (Exception e) {
							}

						}

						// A FixNavActivity host stays open: the optional dialog is dismissed and,
						// if its guide dialog is attached, the new region id is selected there;
						// any other host is finished.
						if (activity instanceof FixNavActivity) {
							if(dialog!=null){
								dialog.dismiss();
							}
							FixNavActivity fixNavActivity = (FixNavActivity) activity;
							GuideDialog myDialog = fixNavActivity.getGuideDialog();
							if(myDialog!=null && myDialog.isAdded()){
								myDialog.select(result.getId());
							}
						}else{
							activity.finish();
						}
					}
				}
			};

			// The current region gets a highlight colour, a check mark and no listener, so tapping
			// it does nothing; the listener must be cleared explicitly because recycled rows may
			// still hold one from another region.
			if (StringUtils.equals(currRegionId, item.getId())) {
				layItem.setOnClickListener(null);
				name.setTextColor(activity.getResources().getColor(R.color.iOS7_c0));
				image_checked.setVisibility(View.VISIBLE);
			} else {
				name.setTextColor(activity.getResources().getColor(R.color.font_black));
				image_checked.setVisibility(View.GONE);
				layItem.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Regions without an app id cannot be selected.
						if(StringUtils.isBlank(item.getAppId())){
							return;
						}
						// A sub app that is not PORTAL type, or whose params have region disabled,
						// sets the region through the parent context's model when one exists,
						// otherwise through the application's own model.
						if (application.isSubApp()&&(!application.getBaseAppParams().appType().equals(AppParams.AppType.PORTAL)||!application.getAppParams().isRegionEnabled())) {
							// With the same app id the confirm text names the region; with a
							// different app id a generic app-change confirm text is shown instead.
							if (StringUtils.equals(application.getAppId(), item.getAppId())) {
								AppContext parentAppContext = application.getAppContext().getParentContext();
								ZhiyueModel model = null;
								if (parentAppContext==null) {
									model = application.getZhiyueModel();
								} else {
									model = parentAppContext.getZhiyueModel();
								}
								final RegionAsyncTask asyncTask = new RegionAsyncTask(model, application);
									CuttDialog.createConfirmDialog(
											activity,
											layoutInflater,
											activity.getString(R.string.region_confirm_title),
											String.format(activity.getString(R.string.region_confirm),
													item.getName()),
											activity.getString(R.string.region_confirm_btn), true,
											new CuttDialog.ConfirmCallback() {
												@Override
												public void onClick(View v) {
													asyncTask.portalSetRegion(item.getId(), actionCallBack);
												}
											});
								
							} else {
								AppContext parentAppContext = application.getAppContext().getParentContext();
								ZhiyueModel model = null;
								if (parentAppContext==null) {
									model = application.getZhiyueModel();
								} else {
									model = parentAppContext.getZhiyueModel();
								}
								final RegionAsyncTask asyncTask = new RegionAsyncTask(model,application
										);
								CuttDialog.createConfirmDialog(
										activity,
										layoutInflater,
										activity.getString(R.string.region_confirm_title),
										activity.getString(R.string.region_app_change_confirm),
										activity.getString(R.string.region_confirm_btn), true,
										new CuttDialog.ConfirmCallback() {
											@Override
											public void onClick(View v) {
												asyncTask.portalSetRegion(item.getId(), actionCallBack);
											}
										});
							}
						} else {
							// Outside that sub-app case the application's own model sets the
							// region, and the confirm text names the region.
							final RegionAsyncTask asyncTask = new RegionAsyncTask(application.getZhiyueModel(),application
									);
							CuttDialog.createConfirmDialog(
									activity,
									layoutInflater,
									activity.getString(R.string.region_confirm_title),
									String.format(activity.getString(R.string.region_confirm),
											item.getName()),
									activity.getString(R.string.region_confirm_btn), true,
									new CuttDialog.ConfirmCallback() {
										@Override
										public void onClick(View v) {
											asyncTask.portalSetRegion(item.getId(), actionCallBack);
										}
									});
						}

					}
				});
			}

		}
	}

	/**
	 * The ViewHolder is attached as the tag, which getView relies on both to detect reusable views
	 * and to rebind them.
	 */
	private View createView() {
		View view = layoutInflater.inflate(R.layout.region_list_item, null);
		ViewHolder holder = new ViewHolder(view);
		view.setTag(holder);
		return view;
	}

	/**
	 * Lifecycle hooks with empty bodies.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onSaveInstanceState(Bundle bundle) {
	}

	public void onDestroy() {
	}
}
