/*
 * Drives a ListView of service addresses in one of two modes chosen by switchManage. In manage
 * mode each row shows delete, default-checkbox and edit controls; otherwise each row shows a radio
 * button, and tapping a row selects that single address. The constructor attaches an inner
 * BaseAdapter that reads the shared datas list and the swichManage flag, and both setDatas and
 * switchManage refresh it. Network actions go through ServiceAccountAsync, toggling the optional
 * ILoadingView and reporting outcomes to the listeners passed in. The Context must be an Activity,
 * because it is cast to reach the application and to start the edit screen.
 */
package com.dormevio.zhiyue.android.controller;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.AddressDetailMeta;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.serviceprovider.AddrCreateActivity;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.ServiceAccountAsync;
import com.dormevio.zhiyue.android.view.commen.ILoadingView;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceAddrsController {

    /**
     * Never reassigned; setDatas replaces the contents in place, so the adapter keeps reading the
     * same instance.
     */
    private List<AddressDetailMeta> datas;

    private ListView list;
    private ServiceAddrsAdapter adapter;
    /**
     * Read by setData on every bind: true shows the manage controls, false shows the selection
     * radio buttons.
     */
    private boolean swichManage = false;

    private Context context;
    private final LayoutInflater inflater;
    private OnDeleteAddrListener onDeleteAddrListener;
    private OnDefaultAddrListener onDefaultAddrListener;
    private final ZhiyueApplication application;
    private final ServiceAccountAsync task;
    private OnAddrSelectListener onAddrSelectListener;
    //点击选中列表中每项的记录Map , 用来判断当前项是否被选中
    private Map<Integer, Boolean> isSelectedMap = new HashMap<Integer, Boolean>();

    private ILoadingView iLoadingView;


    /**
     * Any of the three listeners and iLoadingView may be null, and each use checks for null first.
     * A context that is not an Activity fails with ClassCastException at the application cast.
     */
    public ServiceAddrsController(Context context, ListView list, OnDeleteAddrListener onDeleteAddrListener, OnDefaultAddrListener onDefaultAddrListener, OnAddrSelectListener onAddrSelectListener, ILoadingView iLoadingView) {
        this.context = context;
        this.onDeleteAddrListener = onDeleteAddrListener;
        this.onDefaultAddrListener = onDefaultAddrListener;
        this.onAddrSelectListener = onAddrSelectListener;
        this.iLoadingView = iLoadingView;

        this.inflater = LayoutInflater.from(context);
        this.application = (ZhiyueApplication) ((Activity) context).getApplication();
        this.task = new ServiceAccountAsync(application);

        this.list = list;
        this.datas = new ArrayList<>();
        this.adapter = new ServiceAddrsAdapter();
        this.list.setAdapter(this.adapter);

    }

    /**
     * A null argument is ignored and keeps the current rows, while an empty list clears them.
     * Selection marks in isSelectedMap are keyed by position and are not reset here.
     */
    public void setDatas(List<AddressDetailMeta> data) {
        if (data != null) {
            this.datas.clear();
            this.datas.addAll(data);
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebinds every visible row so each one switches between the manage and select layouts.
     */
    public void switchManage(boolean swichManage) {
        this.swichManage = swichManage;
        this.adapter.notifyDataSetChanged();
    }


    //adapter
    class ServiceAddrsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return datas == null ? 0 : datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas == null ? null : datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A new row is inflated and its children looked up once, then stored as the tag so a
         * recycled convertView reuses them. Binding is redone by setData every time.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ServiceAddrsViewHolder viewHolder;
            if (convertView != null) {
                viewHolder = (ServiceAddrsViewHolder) convertView.getTag();
            } else {
                viewHolder = new ServiceAddrsViewHolder();
                convertView = inflater.inflate(R.layout.service_addr_manager_item, parent, false);
                viewHolder.tvCustomName = (TextView) convertView.findViewById(R.id.tv_service_order_name);
                viewHolder.tvCustomTel = (TextView) convertView.findViewById(R.id.tv_service_order_tel);
                viewHolder.tvCustomAddr = (TextView) convertView.findViewById(R.id.tv_service_order_addr);
                viewHolder.btnDelete = (TextView) convertView.findViewById(R.id.tv_delete);
                viewHolder.tvTagDefault = (TextView) convertView.findViewById(R.id.tv_default_tag);
                viewHolder.ivArrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
                viewHolder.cbDefault = (CheckBox) convertView.findViewById(R.id.cb_default);
                viewHolder.rbSelect = (RadioButton) convertView.findViewById(R.id.rb_select);
                viewHolder.rlManage = (RelativeLayout) convertView.findViewById(R.id.rl_manage);
                viewHolder.flAddrInfo = (FrameLayout) convertView.findViewById(R.id.fl_addr_info);
                convertView.setTag(viewHolder);
            }
            setData(viewHolder, position);
            return convertView;
        }


        private void setData(final ServiceAddrsViewHolder viewHolder, final int position) {

            final AddressDetailMeta addressDetailMeta = datas.get(position);
            final String addressId = addressDetailMeta.getAddress_id();
            String fullname = addressDetailMeta.getFullname();
            String telephone = addressDetailMeta.getShipping_telephone();
            String zone = addressDetailMeta.getZone();
            String city = addressDetailMeta.getCity();
            String region = addressDetailMeta.getRegion();
            String address = addressDetailMeta.getAddress();
            boolean isDefault = addressDetailMeta.isDefault();

            viewHolder.tvCustomName.setText(fullname);
            viewHolder.tvCustomTel.setText(telephone);
            viewHolder.tvCustomAddr.setText(
                    spliceAddr(zone, city, region, address)
            );

            // The listener is removed before setChecked so that rebinding a recycled row to
            // another address does not fire the old row's listener and send a set-default request.
            viewHolder.cbDefault.setOnCheckedChangeListener(null);
            viewHolder.cbDefault.setChecked(isDefault);
            if (isDefault) {
                viewHolder.tvTagDefault.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvTagDefault.setVisibility(View.GONE);
            }

            if (swichManage) {
                viewHolder.rlManage.setVisibility(View.VISIBLE);
                viewHolder.ivArrow.setVisibility(View.VISIBLE);
                viewHolder.rbSelect.setVisibility(View.GONE);

                // These closures capture this row's addressId and meta, so a recycled view always
                // acts on the address currently bound to it.
                viewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteAddr(addressId);
                    }
                });
                viewHolder.cbDefault.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        setDefaultAddr(addressId, isChecked, viewHolder.cbDefault);
                    }
                });

                viewHolder.flAddrInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        editAddr(addressDetailMeta);
                    }
                });
            } else {
                viewHolder.rlManage.setVisibility(View.GONE);
                viewHolder.ivArrow.setVisibility(View.GONE);
                viewHolder.rbSelect.setVisibility(View.VISIBLE);

                // A missing key counts as unselected. The map holds at most one entry, because
                // each tap clears it before adding its own.
                viewHolder.rbSelect.setChecked(isSelectedMap.get(position) != null ? isSelectedMap.get(position) : false);
                viewHolder.flAddrInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing before putting keeps a single selection, and
                        // notifyDataSetChanged rebinds the rows so the previously chosen radio
                        // button unchecks. Keys are positions, so if setDatas reorders the data,
                        // the mark stays on the same index.
                        isSelectedMap.clear();
                        isSelectedMap.put(position, true);
                        adapter.notifyDataSetChanged();
                        if (onAddrSelectListener != null)
                            onAddrSelectListener.onSelect(addressDetailMeta);
                    }
                });

            }

        }

        private void editAddr(AddressDetailMeta addressDetailMeta) {
            // The hosting Activity receives request code 11 in its result callback.
            AddrCreateActivity.startForResult((Activity) context, addressDetailMeta, 11);
        }

        /**
         * Only a check sends a request, and the box is then made unclickable. Unchecking sends
         * nothing and only restores clickability. The list is not refreshed here;
         * onDefaultAddrListener is told the outcome instead.
         */
        private void setDefaultAddr(String addressId, boolean isChecked, final CheckBox checkBox) {
            if (isChecked) {
                task.setDefaultAddress(addressId, new GenericAsyncTask.Callback<ActionMessage>() {
                    @Override
                    public void onBegin() {
                        if (iLoadingView != null)
                            iLoadingView.showLoading();
                    }

                    @Override
                    public void handle(Exception e, ActionMessage actionMessage, int taskId) {
                        if (iLoadingView != null)
                            iLoadingView.hideLoading();
                        // Code 0 means success. Any other code passes the server message to
                        // onFail, while an exception or a null response gives onFail(null).
                        if (e == null && actionMessage != null) {
                            switch (actionMessage.getCode()) {
                                case 0:
                                    if (onDefaultAddrListener != null)
                                        onDefaultAddrListener.onSuccess();
                                    break;
                                default:
                                    if (onDefaultAddrListener != null)
                                        onDefaultAddrListener.onFail(actionMessage.getMessage());
                                    break;
                            }
                        } else {
                            if (onDefaultAddrListener != null)
                                onDefaultAddrListener.onFail(null);
                        }
                    }
                });
                checkBox.setClickable(false);
            } else {
                checkBox.setClickable(true);
            }
        }

        private void deleteAddr(final String addressId) {
            // Nothing is sent until the user confirms in the dialog. The outcome is reported as in
            // setDefaultAddr: code 0 succeeds, other codes pass the message on, and errors give
            // null.
            CuttDialog.createConfirmDialog(context, inflater, "确认要删除该地址吗?", null, "删除", true, new CuttDialog.ConfirmCallback() {
                @Override
                public void onClick(View v) {
                    task.deleteAddress(addressId, new GenericAsyncTask.Callback<ActionMessage>() {
                        @Override
                        public void onBegin() {
                            if (iLoadingView != null)
                                iLoadingView.showLoading();
                        }

                        @Override
                        public void handle(Exception e, ActionMessage actionMessage, int taskId) {
                            if (iLoadingView != null)
                                iLoadingView.hideLoading();
                            if (e == null && actionMessage != null) {
                                switch (actionMessage.getCode()) {
                                    case 0:
                                        if (onDeleteAddrListener != null)
                                            onDeleteAddrListener.onDeleteSuccess();
                                        break;
                                    default:
                                        if (onDeleteAddrListener != null)
                                            onDeleteAddrListener.onDeleteFail(actionMessage.getMessage());
                                        break;
                                }
                            } else {
                                if (onDeleteAddrListener != null)
                                    onDeleteAddrListener.onDeleteFail(null);
                            }
                        }
                    });
                }
            });
        }

        /**
         * Blank parts are skipped together with their suffix. For example, zone "A", city "B",
         * blank region and address "C" give "我的地址:A省B市C".
         */
        private String spliceAddr(String zone, String city, String region, String address) {
            StringBuffer sb = new StringBuffer();
            sb.append("我的地址:");
            if (StringUtils.isNotBlank(zone)) {
                sb.append(zone + "省");
            }
            if (StringUtils.isNotBlank(city)) {
                sb.append(city + "市");
            }
            if (StringUtils.isNotBlank(region)) {
                sb.append(region + "区(县)");
            }
            if (StringUtils.isNotBlank(address)) {
                sb.append(address);
            }
            return sb.toString();
        }

    }


    /**
     * Holds one row's child views, found once at inflation and reused on each rebind.
     */
    class ServiceAddrsViewHolder {
        TextView tvCustomName;
        TextView tvCustomTel;
        TextView tvCustomAddr;
        TextView btnDelete;
        TextView tvTagDefault;
        ImageView ivArrow;
        CheckBox cbDefault;
        RadioButton rbSelect;
        RelativeLayout rlManage;
        FrameLayout flAddrInfo;
    }

    /**
     * For a failure, msg is the server message, or null when the request threw or returned
     * nothing.
     */
    public interface OnDeleteAddrListener {
        void onDeleteSuccess();

        void onDeleteFail(String msg);
    }

    public interface OnDefaultAddrListener {
        void onSuccess();

        void onFail(String msg);
    }

    public interface OnAddrSelectListener {
        void onSelect(AddressDetailMeta addressDetailMeta);
    }

}
