/*
 * Lists outbound orders for waybill labelling and lets the user pick one, either by scanning or
 * typing its id or by tapping a row. The order list arrives as a JSON string through newInstance;
 * if it is empty, getList fetches it from the server and then attaches the same listeners and
 * adapter that initView attaches when a list was supplied. A pick fills soid and spid and calls
 * scanSO, which sends a SCANSO request. On success it stores the selection and server settings in
 * the waybill-labelling preferences, then opens Ob_WaybillLabelling_Activity, first showing an
 * order-info dialog when the response asks for it. The inherited isProcessing flag lets one list
 * or scan request run at a time.
 */
package com.obdenix.wms_hht.adc.outbound.waybill_labelling;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obdenix.Utility.Func;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.BaseActivity;
import com.obdenix.wms_hht.adc.BaseFragment;
import com.obdenix.wms_hht.adc.DCCaller;
import com.obdenix.wms_hht.adc.Dialog_box_Warning;
import com.obdenix.wms_hht.adc.RequestObject;
import com.obdenix.wms_hht.adc.ResponseObject;
import com.obdenix.wms_hht.adc.ResponseReturnedAdapter;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.Logger;
import com.obdenix.wms_hht.adc.utils.Pubvar;
import com.obdenix.wms_hht.adc.utils.StatusWaybillLabel;
import com.obdenix.wms_hht.profiles.ScrollChildSwipeRefreshLayout;
import com.obdenix.wms_hht.util.ActivityUtils;

import java.util.List;
import java.util.Map;

public class Ob_WaybillLabelling_ScanSO_Fragment extends BaseFragment {
    /**
     * Tag for the Logger calls in scanSO.
     */
    private static String FRAG = Ob_WaybillLabelling_ScanSO_Fragment.class.getSimpleName();

    private Spinner spn_so;
    private EditText et_input;
    private ListView lv;
    /**
     * Parsed order list; rows are read under the key "soList", and each row is expected to carry
     * "soid", "wbsts", "src" and "spid".
     */
    private Map<String, List<Map<String, String>>> soList;
    /**
     * Raw list JSON, passed on as the "SO" extra to the next activity; getList replaces it with
     * the serialized server response.
     */
    private String json;
    private setColorAdapter adapter;
    /**
     * Current selection sent by scanSO and written to preferences once the server accepts it.
     */
    private String soid = "";
    private String spid = "";
    private SwipeRefreshLayout swipeRefreshLayout;
    //keyboard

    private ImageView iv_keyboard;
    /**
     * Used both to hide the keyboard when the view opens and to toggle it from the keyboard icon.
     */
    InputMethodManager imm;


    /**
     * The list string is stored as a Serializable argument so that it survives fragment
     * recreation; onCreate reads it back.
     */
    public static Ob_WaybillLabelling_ScanSO_Fragment newInstance(String json) {
        Ob_WaybillLabelling_ScanSO_Fragment fragment = new Ob_WaybillLabelling_ScanSO_Fragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("json", json);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, json stays null and initView has no supplied list to use.
        if (getArguments() != null) {
            json = (String) getArguments().getSerializable("json");

        }

    }

    @Override
    public void onResume() {
        super.onResume();

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.waybill_labelling_scanso_fragment;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void initView(View view, Bundle savedInstanceState) {
        spn_so = (Spinner) view.findViewById(R.id.spin_select_so);
        et_input = (EditText) view.findViewById(R.id.et_input);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        // Needs API 21, hence the TargetApi annotation. Focus sits on the input so scanner
        // keystrokes land there without the soft keyboard opening.
        et_input.setShowSoftInputOnFocus(false);
        et_input.setHint(Captions.getCaption("function.hht.inputhints.picking.scanoutboundorder", "Scan outbound order"));
        et_input.requestFocus();
        imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0);
        iv_keyboard = (ImageView) view.findViewById(R.id.iv_keyboard);
        iv_keyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon is the way to bring up the keyboard for manual entry, since focusing
                // the field no longer shows it.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        });
        lv = (ListView) view.findViewById(R.id.listview);
        soList = gson.fromJson(json, Map.class);
        // With a supplied list, listeners and adapter are attached now. Otherwise getList(false)
        // attaches them in its success callback, so the input ignores Enter until that response
        // arrives.
        if (!Func.isEmptyStr(json)) {
            et_input.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Upper-cased so typed ids take the same form as ids taken from tapped rows.
                    String input = et_input.getText().toString().toUpperCase();
                    // Fires on Enter, which scanners send after the code, and only when the field
                    // is not empty. Returning false leaves the key event to the default handling.
                    if (ActivityUtils.isEnterClick(event, keyCode) && !Func.isEmptyStr(et_input.getText().toString())) {
                        // A typed scan clears spid, which is set only for tapped rows.
                        soid = input;
                        spid = "";
                        scanSO();
                    }
                    return false;
                }
            });
            // Keys and view ids are paired by position, and getView reads indexes 0 to 2 in this
            // order: id, status, source.
            adapter = new setColorAdapter(mActivity, soList.get("soList"),
                    R.layout.waybill_labelling_order_row, new String[]{"soid", "wbsts", "src"},
                    new int[]{R.id.tv_outboundorder_id, R.id.tv_sts, R.id.tv_src});
            lv.setAdapter(adapter);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View view,
                                        int arg2, long arg3) {
                    // The id is taken from the row's displayed text, then its spid is looked up in
                    // the list below.
                    soid = ((TextView) view.findViewById(R.id.tv_outboundorder_id)).getText().toString().toUpperCase();
                    // If no row matches, spid keeps whatever value it held before.
                    for (Map<String, String> so : soList.get("soList")) {
                        // This is an exact match. The first row in list order whose soid
                        // equals the tapped id supplies spid.
                        if (so.get("soid").toUpperCase().equals(soid)) {
                            spid = so.get("spid");
                            break;
                        }
                    }

                    scanSO();
                }
            });
            // This local shadows the field but refers to the view with the same id. It is cast to
            // reach setScrollUpChild.
            ScrollChildSwipeRefreshLayout swipeRefreshLayout = (ScrollChildSwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
            swipeRefreshLayout.setScrollUpChild(lv);
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // isRefresh true makes getList stop the refresh spinner when it returns early
                    // or finishes.
                    getList(true);
                }
            });
        } else {
            getList(false);
        }
    }

    /**
     * The no-argument override does nothing; loading goes through getList(boolean).
     */
    @Override
    protected void getList() {

    }


    /**
     * Fetches the order list for the warehouse and owner saved in the waybill-labelling
     * preferences. If a request is already running, it returns at once, and a pull-to-refresh
     * spinner is stopped so it does not keep spinning.
     */
    public void getList(final boolean isRefresh) {
        if (isProcessing) {
            if (isRefresh) {
                swipeRefreshLayout.setRefreshing(false);
            }
            return;
        }
        isProcessing = true;
        DCCaller caller = new DCCaller();
        RequestObject req = ActivityUtils.setRequestObjectGeneral(mActivity);
        req.setWhid(mActivity.sp_waybilllabelling.getString("whid", ""));
        req.setOwnid(mActivity.sp_waybilllabelling.getString("ownid", ""));
        req.setType(Pubvar.ApiType.LIST);
        req.setReqip(mActivity.sp_profile.getString("url", "") + Pubvar.ApiLink.WAYBILLLABELLING);
        caller.DC_Call(mActivity, req, new ResponseReturnedAdapter() {
            @Override
            public void onProcessSuccess(Context context, ResponseObject response) {
                // json is re-serialized so that the next activity receives the fresh list, while
                // soList uses the response data directly.
                json = gson.toJson(response.getData());
                soList = (Map<String, List<Map<String, String>>>) response.getData();
                if (isRefresh) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                // Listeners are attached here because the no-list path in initView skipped them.
                // On a refresh they replace the ones set earlier.
                et_input.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        String input = et_input.getText().toString().toUpperCase();
                        if (ActivityUtils.isEnterClick(event, keyCode) && !Func.isEmptyStr(et_input.getText().toString())) {
                            soid = input;
                            spid = "";
                            scanSO();
                        }
                        return false;
                    }
                });
                // A new adapter over the fresh rows replaces the old one, so the list redraws with
                // the new data.
                adapter = new setColorAdapter(mActivity, soList.get("soList"),
                        R.layout.waybill_labelling_order_row, new String[]{"soid", "wbsts", "src"},
                        new int[]{R.id.tv_outboundorder_id, R.id.tv_sts, R.id.tv_src});
                lv.setAdapter(adapter);
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View view,
                                            int arg2, long arg3) {
                        soid = ((TextView) view.findViewById(R.id.tv_outboundorder_id)).getText().toString().toUpperCase();
                        for (Map<String, String> so : soList.get("soList")) {
                            if (so.get("soid").toUpperCase().equals(soid)) {
                                spid = so.get("spid");
                                break;
                            }
                        }

                        scanSO();
                    }
                });
                // Looked up through the activity rather than the fragment's view, but with the
                // same id as in initView.
                ScrollChildSwipeRefreshLayout swipeRefreshLayout = (ScrollChildSwipeRefreshLayout) mActivity.findViewById(R.id.refresh_layout);
                swipeRefreshLayout.setScrollUpChild(lv);
                swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        getList(true);
                    }
                });
                // Cleared only after the views are rebuilt, so a scan cannot start against a
                // half-updated list.
                isProcessing = false;
            }

            @Override
            public void onConnectionFailure(Context context, ResponseObject response) {
                isProcessing = false;
                // Both failure paths stop the spinner whether or not this call came from a
                // refresh, and they clear the flag so the list can be requested again.
                swipeRefreshLayout.setRefreshing(false);
                super.onConnectionFailure(context, response);
            }

            @Override
            public void onProcessFailure(Context context, ResponseObject response) {
                isProcessing = false;
                swipeRefreshLayout.setRefreshing(false);
                super.onProcessFailure(context, response);
            }
        });
    }


    /**
     * Binds order rows and colours each row by its waybill status code. The normal and rework
     * variants of a status share one colour and one caption.
     */
    public class setColorAdapter extends BaseAdapter {
        private List<Map<String, String>> mList;
        private int listrowLayout;
        private String[] keyString;
        private int[] valueViewID;
        private LayoutInflater mInflater;
        /**
         * One holder shared across calls; each getView call assigns it before using it.
         */
        private buttonViewHolder holder;

        public setColorAdapter(BaseActivity context, List<Map<String, String>> data, int lrowLayout, String[] from, int[] to) {
            mList = data;
            Logger.i("list", mList.size() + "");
            // This assigns the enclosing fragment's mActivity, because the adapter declares no
            // field of that name.
            mActivity = (BaseActivity) context;
            listrowLayout = lrowLayout;
            mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // The arrays are copied, so later changes to the caller's arrays do not affect
            // binding.
            keyString = new String[from.length];
            valueViewID = new int[to.length];
            System.arraycopy(from, 0, keyString, 0, from.length);
            System.arraycopy(to, 0, valueViewID, 0, to.length);
            Logger.i("keyString", keyString[0]);
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressWarnings("unchecked")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Recycled rows reuse the holder stored in their tag. New rows are inflated and get a
            // holder whose views are looked up once.
            if (convertView != null) {
                holder = (buttonViewHolder) convertView.getTag();
            } else {
                convertView = mInflater.inflate(listrowLayout, null);
                holder = new buttonViewHolder();
                holder.tvsoid = (TextView) convertView.findViewById(valueViewID[0]);
                holder.tvwbsts = (TextView) convertView.findViewById(valueViewID[1]);
                holder.tvsrc = (TextView) convertView.findViewById(valueViewID[2]);
                // A fixed view id, not from the passed array; it shows the raw status code, while
                // tvwbsts shows the translated caption.
                holder.tvwbstsid = (TextView) convertView.findViewById(R.id.tv_stsid);
                convertView.setTag(holder);
            }

            Map<String, String> map = mList.get(position);
            Logger.i("map:", new Gson().toJson(map).toString());
            if (map != null) {
                String cartonid = map.get(keyString[0]);
                holder.tvsoid.setText(cartonid);
                holder.tvwbstsid.setText(map.get(keyString[1]));
                holder.tvsrc.setText(Func.parseNull(map.get(keyString[2])));
                // Compared case-insensitively against each status code pair. For example, a Ready
                // or ReworkReady code turns all three texts green and shows the label-ready
                // caption. Colours are set on every bind because a recycled row keeps the colours
                // from its last use.
                String sts = map.get(keyString[1]);

                if (sts.equalsIgnoreCase(StatusWaybillLabel.Pending.getCode())
                    || sts.equalsIgnoreCase(StatusWaybillLabel.ReworkPending.getCode())) {
                    holder.tvsoid.setTextColor(Color.BLUE);
                    holder.tvwbsts.setTextColor(Color.BLUE);
                    holder.tvsrc.setTextColor(Color.BLUE);
                    holder.tvwbsts.setText(Captions.getCaption("element.waybilllabel.status.labelpending"));
                } else if (sts.equalsIgnoreCase(StatusWaybillLabel.Ready.getCode())
                    || sts.equalsIgnoreCase(StatusWaybillLabel.ReworkReady.getCode())) {
                    holder.tvsoid.setTextColor(Color.GREEN);
                    holder.tvwbsts.setTextColor(Color.GREEN);
                    holder.tvsrc.setTextColor(Color.GREEN);
                    holder.tvwbsts.setText(Captions.getCaption("element.waybilllabel.status.labelready"));
                } else if (sts.equalsIgnoreCase(StatusWaybillLabel.Printed.getCode())
                    || sts.equalsIgnoreCase(StatusWaybillLabel.ReworkPrinted.getCode())) {
                    // A fixed RGB colour for printed labels, applied to all three texts.
                    holder.tvsoid.setTextColor(Color.rgb(167, 124, 65));
                    holder.tvwbsts.setTextColor(Color.rgb(167, 124, 65));
                    holder.tvsrc.setTextColor(Color.rgb(167, 124, 65));
                    holder.tvwbsts.setText(Captions.getCaption("element.waybilllabel.status.labelprinted"));
                } else if (sts.equalsIgnoreCase(StatusWaybillLabel.Error.getCode())
                    || sts.equalsIgnoreCase(StatusWaybillLabel.ReworkError.getCode())) {
                    holder.tvsoid.setTextColor(Color.RED);
                    holder.tvwbsts.setTextColor(Color.RED);
                    holder.tvsrc.setTextColor(Color.RED);
                    holder.tvwbsts.setText(Captions.getCaption("element.waybilllabel.status.labelerror"));
                } else {
                    holder.tvsoid.setTextColor(Color.BLACK);
                    holder.tvwbsts.setTextColor(Color.BLACK);
                    holder.tvsrc.setTextColor(Color.BLACK);
                    holder.tvwbsts.setText("N/A");
                }
            }
            return convertView;
        }

        private class buttonViewHolder {

            TextView tvsoid;
            TextView tvwbsts;
            TextView tvsrc;
            TextView tvwbstsid;

        }
    }

    /**
     * Shows the order's two delivery comments, separated by a blank line. OK continues to the
     * labelling activity, just as scanSO does when no dialog is needed. Cancelling only closes the
     * dialog and leaves the user on this list.
     */
    public void showOrderInfo(final Map<String, String> msg) {
        final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity, "INFO");
        dialog_box_warning.setMessage(Captions.getCaption("function.hht.caption.ownerrule.orderinfo", "Order Info"));
        dialog_box_warning.setContent(msg.get("delcmt") + "\n\n" + msg.get("delcmt2"));
        dialog_box_warning.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                dialog_box_warning.dismiss();
            }
        });


        dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_box_warning.dismiss();
                Intent intent = new Intent(mActivity, Ob_WaybillLabelling_Activity.class);
                intent.putExtra("SO", json);
                startActivity(intent);
                mActivity.finish();
            }
        });
        dialog_box_warning.show();

    }

    /**
     * Checks soid with the server before the labelling screen opens. The call is ignored while
     * another request is running.
     */
    public void scanSO() {
        if (isProcessing) return;
        isProcessing = true;
        Logger.i(FRAG, "scanSO() start");

        DCCaller caller = new DCCaller();
        RequestObject req = ActivityUtils.setRequestObjectGeneral(mActivity);
        req.setReqip(mActivity.sp_profile.getString("url", "") + Pubvar.ApiLink.WAYBILLLABELLING);
        req.setWhid(mActivity.sp_waybilllabelling.getString("whid", ""));
        req.setOwnid(mActivity.sp_waybilllabelling.getString("ownid", ""));
        req.setSoid(soid);
        req.setType(Pubvar.ApiType.SCANSO);
        caller.DC_Call(mActivity, req, new ResponseReturnedAdapter() {
            @Override
            public void onConnectionFailure(Context context, ResponseObject response) {
                super.onConnectionFailure(context, response);
                // Failures clear the flag so that another scan can be tried, and they do not
                // navigate away.
                isProcessing = false;
            }

            @Override
            public void onProcessFailure(Context context, ResponseObject response) {
                super.onProcessFailure(context, response);
                isProcessing = false;
            }

            @Override
            public void onProcessSuccess(Context context, ResponseObject response) {
                isProcessing = false;
                // soid and spid are saved only after the server accepts the order, together with
                // the two waybill settings from the response.
                mActivity.sp_waybilllabelling.edit().putString("soid", soid).apply();
                mActivity.sp_waybilllabelling.edit().putString("spid", spid).apply();
                mActivity.sp_waybilllabelling.edit().putString("book_waybill_by",
                        (String) ((Map) response.getData()).get("book_waybill_by")).apply();
                mActivity.sp_waybilllabelling.edit().putString("no_of_waybill",
                        (String) ((Map) response.getData()).get("no_of_waybill")).apply();
                // The dialog needs showorderinfo equal to "true" in any letter case, and at least
                // one comment that is not exactly "". For example, "TRUE" with delcmt "" and
                // delcmt2 "Fragile" shows the dialog, while "false" goes straight on. A missing
                // comment is null, which also counts as not "".
                if ("true".equalsIgnoreCase((String) ((Map) response.getData()).get("showorderinfo"))
                        && (!"".equalsIgnoreCase((String) ((Map) response.getData()).get("delcmt"))
                        || !"".equalsIgnoreCase((String) ((Map) response.getData()).get("delcmt2")))) {
                    showOrderInfo((Map<String, String>) response.getData());
                } else {
                    Intent intent = new Intent(mActivity, Ob_WaybillLabelling_Activity.class);
                    // The list JSON goes along as the "SO" extra. Finishing this activity means
                    // Back does not return to the list.
                    intent.putExtra("SO", json);
                    startActivity(intent);
                    mActivity.finish();
                }
            }

        });

    }
}
