/*
 * Shows the summary of one sort-to-pack order and starts the next sorting steps from it. The
 * summary JSON passed to newInstance is parsed in initView. It fills in the order number, ETA,
 * customer and packed/picked quantities, and it decides whether the sort button stays enabled.
 * Every resume reloads the carton list from the server, which rewrites the static onHandCartons
 * and cartonData fields, updates Ob_SortToPack_Activity.ON_HAND and rebuilds the overflow menu.
 * The sort button, the menu actions and the printer lookup share the base fragment's isProcessing
 * flag, so while one request is pending the guarded calls return without doing anything.
 */
package com.obdenix.wms_hht.adc.outbound.sort_to_pack;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obdenix.Utility.Func;
import com.obdenix.wms_hht.Injection;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.BaseActivity;
import com.obdenix.wms_hht.adc.DCCaller;
import com.obdenix.wms_hht.adc.Dialog_box_Warning;
import com.obdenix.wms_hht.adc.RequestObject;
import com.obdenix.wms_hht.adc.ResponseObject;
import com.obdenix.wms_hht.adc.ResponseReturnedAdapter;
import com.obdenix.wms_hht.adc.data.source.Outbound_SortToPackDataSource;
import com.obdenix.wms_hht.adc.data.source.Outbound_SortToPackRepository;
import com.obdenix.wms_hht.adc.data.source.PrintingDataSource;
import com.obdenix.wms_hht.adc.data.source.PrintingRepository;
import com.obdenix.wms_hht.adc.entity.PackingOrderSummary;
import com.obdenix.wms_hht.adc.entity.PrinterResult;
import com.obdenix.wms_hht.adc.entity.SortToPackItemSuggestionResponse;
import com.obdenix.wms_hht.adc.outbound.usecase.OutboundSortToPackGetItemSuggestionForSorting;
import com.obdenix.wms_hht.adc.usecase.GetPrinters;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.Logger;
import com.obdenix.wms_hht.adc.utils.Pubvar;
import com.obdenix.wms_hht.util.ActivityUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Ob_SortToPack_Summary_Fragment extends SortToPackBaseFragment {
    /**
     * Also the bundle key under which newInstance stores the summary JSON, so onCreate must read
     * it back with this same key.
     */
    private static String FRAG = Ob_SortToPack_Summary_Fragment.class.getSimpleName();
    private String msg;
    private TextView tv_ordno_data;
    private TextView tv_etd;
    private TextView tv_customer;
    private TextView tv_total_qty;
    /**
     * Static so the values outlive this instance. Each successful carton list load replaces them:
     * the list holds the FORK-located cartons that have a capacity, and cartonData holds the JSON
     * of the last one without.
     */
    public static List<Map<String, Object>> onHandCartons = new ArrayList<>();
    public static String cartonData;
    private Button btn_sort;
    private ImageView iv_summary;
    private TextView tv_onHand;
    private ImageView iv_m3_menu;
    PopupMenu popup;

    /**
     * msg is expected to be a JSON array of PackingOrderSummary, and initView reads only its first
     * element.
     */
    public static Ob_SortToPack_Summary_Fragment newInstance(String msg) {
        Ob_SortToPack_Summary_Fragment fragment = new Ob_SortToPack_Summary_Fragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(FRAG, msg);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            msg = (String) getArguments().getSerializable(FRAG);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.function_hht_outbound_sort_to_pack_fragment_summary;
    }

    @Override
    public void onResume() {
        // The first resume after creation skips the disable, so the state set by initView stands.
        // Later resumes disable sorting unless the activity flags an outstanding item.
        if (!Ob_SortToPack_Activity.outStandingItem) {
            if (!isOnCreate) {
                setBtnStartDisable();
            }
        }
        // Runs on every resume, so coming back from a child fragment refreshes the on-hand count
        // and the menu.
        getOnhandListCarton();
        isOnCreate = false;
        super.onResume();
    }

    public void setBtnStartDisable(){
        // Dimmed to 20% opacity as the visual sign that the button is disabled.
        btn_sort.setAlpha(.2f);
        btn_sort.setEnabled(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        tv_onHand = (TextView) view.findViewById(R.id.tv_onhand);
        // Shows the count the activity held before this screen's own carton list load finishes.
        tv_onHand.setText(String.valueOf(Ob_SortToPack_Activity.ON_HAND));
        iv_m3_menu = (ImageView) view.findViewById(R.id.iv_m3_menu);
        tv_etd = (TextView) view.findViewById(R.id.tv_etd_data);
        tv_ordno_data = (TextView) view.findViewById(R.id.tv_ordno_data);
        tv_customer = (TextView) view.findViewById(R.id.tv_customer_data);
        tv_total_qty = (TextView) view.findViewById(R.id.tv_qty_data);
        iv_summary = (ImageView) view.findViewById(R.id.iv_packing_summary);
        iv_summary.setAlpha(1.0f);
        btn_sort = (Button) view.findViewById(R.id.function_hht_outbound_sorttopack_button_sort);
        Type listOfMyClassObject = new TypeToken<ArrayList<PackingOrderSummary>>() {}.getType();
        Logger.i(FRAG, "json: " + msg);
        List<PackingOrderSummary> packingOrderSummaries = gson.fromJson(msg, listOfMyClassObject);

        if (!packingOrderSummaries.isEmpty()) {
            // The order number comes from shared preferences, not from the summary JSON.
            tv_ordno_data.setText(BaseActivity.sp_sorttopack.getString("ordno", ""));
            tv_etd.setText(packingOrderSummaries.get(0).getEta());
            tv_customer.setText(packingOrderSummaries.get(0).getCustomerId() + " - "
                    + packingOrderSummaries.get(0).getCustomerName());
            // Shown as packed/picked, e.g. 3 packed of 5 picked displays "3/5".
            tv_total_qty.setText(Func.toInt(packingOrderSummaries.get(0).getTotalPackedQuantity()) + "/"
                    + Func.toInt(packingOrderSummaries.get(0).getTotalPickedQuantity()));
            // The two parsed values are compared for equality, so with 10 packed and 10 planned
            // the order counts as complete and sorting is disabled.
            if (java.util.Objects.equals(Func.toInt(packingOrderSummaries.get(0).getTotalPackedQuantity()), Func.toInt(packingOrderSummaries.get(0).getTotalPlannedQuantity()))) {
                setBtnStartDisable();
            }
        }

        btn_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Order info is shown only when the summary sets the flag and at least one comment
                // is non-empty after parseNull; otherwise sorting starts directly.
                if (!packingOrderSummaries.isEmpty() && packingOrderSummaries.get(0).getShowOrderInfo() && (!"".equalsIgnoreCase(Func.parseNull(packingOrderSummaries.get(0).getComment1()))
                        || !"".equalsIgnoreCase(Func.parseNull(packingOrderSummaries.get(0).getComment2())))) {
                    showOrderInfo(msg);
                } else {
                    getItemPickSuggestion();
                }
            }
        });

        // Builds the menu from the static carton state left by the last load; getOnhandListCarton
        // rebuilds it with fresh data once its response arrives.
        if (Ob_SortToPack_Activity.ON_HAND > 0) {
            popup = new PopupMenu(mActivity, iv_m3_menu);
            popup.getMenuInflater().inflate(R.menu.sort_to_pack_m3_menu, popup.getMenu());
            if (!Func.isEmptyStr(cartonData)) {
                popup.getMenu().findItem(R.id.iv_packing_close_carton).setVisible(true);
                iv_m3_menu.setAlpha(1.0f);
            } else {
                popup.getMenu().findItem(R.id.iv_packing_close_carton).setVisible(false);
            }

            if(onHandCartons.size() > 0){
                popup.getMenu().findItem(R.id.iv_packing_drop).setVisible(true);
                iv_m3_menu.setAlpha(1.0f);
            } else {
                popup.getMenu().findItem(R.id.iv_packing_drop).setVisible(false);
            }

            iv_m3_menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.iv_packing_close_carton:
                                    // Opens the carton summary for the open carton along with the
                                    // other on-hand cartons, then loads the printer list into the
                                    // activity.
                                    addFragmentWithAnim(Ob_SortToPack_CartonSummary_Fragment.newInstance(cartonData, gson.toJson(onHandCartons)));
                                    getPrinterList();
                                    return true;
                                case R.id.iv_packing_drop:
                                    // Fetches the carton list again before showing the drop
                                    // screen.
                                    listCarton();
                                    return true;

                                default:
                                    return true;
                            }
                        }
                    });
                    popup.show();
                }
            });
        }
    }

    public void showOrderInfo(String msg) {
        // Parsed as a raw list, so the comments are read as plain map entries of the first
        // element.
        final List<Map<String, String>> so = gson.fromJson(msg, List.class);
        Logger.i(FRAG, "json: " + so.toString());
        final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity, "INFO");
        dialog_box_warning.setMessage(Captions.getCaption("function.hht.caption.ownerrule.orderinfo", "Order Info"));
        dialog_box_warning.setContent(so.get(0).get("comment1") + "\n\n" + so.get(0).get("comment2"));
        // Cancelling only dismisses the dialog, so no suggestion is fetched; only the OK button
        // continues to sorting.
        dialog_box_warning.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialog_box_warning.dismiss();
            }
        });
        dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_box_warning.dismiss();
                getItemPickSuggestion();
            }
        });
        dialog_box_warning.show();
    }

    public void getItemPickSuggestion() {
        // Blocks repeated taps while a request is pending; both callbacks clear the flag again.
        if (isProcessing) {
            return;
        }

        isProcessing = true;
        Logger.i(FRAG, "getItemPickSuggestion() start");
        setLoadingIndicator(true);
        Outbound_SortToPackRepository outbound_sortToPackRepository = Injection.provideOutboundSortToPackRepository(mActivity);
        String whid = BaseActivity.sp_sorttopack.getString("whid", "");
        String ownid = BaseActivity.sp_sorttopack.getString("ownid", "");
        String spid = BaseActivity.sp_sorttopack.getString("spid", "");
        // The activity's skip list goes into the request together with whid, ownid and spid read
        // from preferences.
        List<String> skiplist = Ob_SortToPack_Activity.skiplist;

        OutboundSortToPackGetItemSuggestionForSorting.RequestValues requestValues = new OutboundSortToPackGetItemSuggestionForSorting.RequestValues(whid, ownid, spid, skiplist);
        outbound_sortToPackRepository.getItemSuggestionForSorting(requestValues, new Outbound_SortToPackDataSource.GetItemSuggestionForSortingCallback() {
            @Override
            public void onSuccess(SortToPackItemSuggestionResponse sortToPackItemSuggestionResponse) {
                // The flag is cleared before getPrinterList runs, because that method's own guard
                // would otherwise return at once.
                isProcessing = false;
                setLoadingIndicator(false);
                addFragmentWithAnim(Ob_SortToPack_ScanItem_Fragment.newInstance(gson.toJson(sortToPackItemSuggestionResponse)));
                getPrinterList();
            }

            @Override
            public void onFailure(String errormsg) {
                Logger.i(FRAG, "getItemPickSuggestion process fail\n" + errormsg);
                isProcessing = false;
                setLoadingIndicator(false);
                final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity, "WARN");
                // The error text serves as both the caption key and its fallback; the detail line
                // looks up the same key with an ":INFO" suffix.
                dialog_box_warning.setMessage(Captions.getCaption(errormsg, errormsg));
                dialog_box_warning.setContent(Captions.getCaption(errormsg + ":INFO"));
                dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_box_warning.dismiss();
                    }
                });
                dialog_box_warning.show();
            }
        });
    }

    public void getOnhandListCarton() {
        Logger.i(FRAG, "getOnhandListCarton() start...");
        // Same LISTCARTON request as listCarton, but this one only updates state and does not
        // check isProcessing.
        RequestObject req = ActivityUtils.setRequestObjectGeneral(mActivity);
        req.setReqip(BaseActivity.sp_profile.getString("url", "") + Pubvar.ApiLink.PACKINGB2B);
        req.setType(Pubvar.ApiType.LISTCARTON);
        req.setWhid(BaseActivity.sp_sorttopack.getString("whid", ""));
        req.setOwnid(BaseActivity.sp_sorttopack.getString("ownid", ""));
        req.setSpid(BaseActivity.sp_sorttopack.getString("spid", ""));
        DCCaller caller = new DCCaller();
        caller.DC_Call(mActivity, req,new ResponseReturnedAdapter(){
            @Override
            public void onProcessSuccess(Context ctx, ResponseObject res) {
                boolean isOnHand = false;
                // State is reset before parsing so that cartons from an earlier load don't linger.
                onHandCartons = new ArrayList<>();
                cartonData = "";
                List<Map<String, Object>> datas = (List<Map<String, Object>>) ((Map<String, Object>) res.getData()).get("cartonList");
                int onHand = 0;

                for (Map<String, Object> data : datas) {
                    // Only cartons whose location id contains FORK count as on hand. For example,
                    // items of 2 and 3 in one such carton and 4 in another give ON_HAND 9.
                    if (data.get("locid").toString().contains("FORK")) {
                        for (Map<String, Object> map : (List<Map<String, Object>>)data.get("itmLst")) {
                         onHand +=  Func.toInt(String.valueOf(map.get("qty")));
                        }
                            // a carton without capacity is the one currently open
                            if (Func.isEmptyStr(Func.parseNull(data.get("ctncap")))) {
                                BaseActivity.sp_sorttopack.edit().putString("cartonid",Func.parseNull(data.get("btid"))).apply();
                                BaseActivity.sp_sorttopack.edit().putString("ctncap",Func.parseNull(data.get("ctncap"))).apply();
                                cartonData = gson.toJson(data);
                                isOnHand = true;
                                Logger.i("ctncap??",cartonData);
                            } else {
                                // Cartons that have a capacity are kept as candidates for the drop
                                // screen.
                                onHandCartons.add(data);
                            }
                        }

                    }
                Ob_SortToPack_Activity.ON_HAND = onHand;

                // With nothing on hand, the menu listener is removed.
                if (Ob_SortToPack_Activity.ON_HAND > 0) {
                    popup = new PopupMenu(mActivity, iv_m3_menu);
                    popup.getMenuInflater().inflate(R.menu.sort_to_pack_m3_menu, popup.getMenu());
                    // Unlike in initView, close-carton visibility here follows isOnHand from this
                    // response rather than cartonData.
                    if (isOnHand) {
                        popup.getMenu().findItem(R.id.iv_packing_close_carton).setVisible(true);
                        iv_m3_menu.setAlpha(1.0f);
                    } else {
                        popup.getMenu().findItem(R.id.iv_packing_close_carton).setVisible(false);
                    }

                    if(onHandCartons.size() > 0){
                        popup.getMenu().findItem(R.id.iv_packing_drop).setVisible(true);
                        iv_m3_menu.setAlpha(1.0f);
                    } else {
                        popup.getMenu().findItem(R.id.iv_packing_drop).setVisible(false);
                    }
                    iv_m3_menu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    switch (item.getItemId()) {
                                        case R.id.iv_packing_close_carton:
                                            addFragmentWithAnim(Ob_SortToPack_CartonSummary_Fragment.newInstance(cartonData, gson.toJson(onHandCartons)));
                                            getPrinterList();
                                            return true;
                                        case R.id.iv_packing_drop:
                                            listCarton();
                                            return true;

                                        default:
                                            return true;
                                    }
                                }
                            });
                            popup.show();
                        }
                    });
                } else if (iv_m3_menu != null) {
                    iv_m3_menu.setOnClickListener(null);
                }

                // The views may still be null if the response arrives before initView binds them.
                if (tv_onHand != null)
                    tv_onHand.setText(String.valueOf(Ob_SortToPack_Activity.ON_HAND));


            }
        });
    }
    public void listCarton() {
        if (isProcessing) {
            return;
        }
        isProcessing = true;
        Logger.i(FRAG, "listCarton() start...");
        DCCaller caller = new DCCaller();
        RequestObject req = ActivityUtils.setRequestObjectGeneral(mActivity);
        req.setReqip(BaseActivity.sp_profile.getString("url", "") + Pubvar.ApiLink.PACKINGB2B);
        req.setType(Pubvar.ApiType.LISTCARTON);
        req.setWhid(BaseActivity.sp_sorttopack.getString("whid", ""));
        req.setOwnid(BaseActivity.sp_sorttopack.getString("ownid", ""));
        req.setSpid(BaseActivity.sp_sorttopack.getString("spid", ""));

        caller.DC_Call(mActivity, req, new ResponseReturnedAdapter() {
            @Override
            public void onConnectionFailure(Context ctx, ResponseObject res) {
                super.onConnectionFailure(ctx, res);
                // Each failure handler clears the flag after the adapter's default handling, so
                // the menu can be used again.
                isProcessing = false;
            }

            @Override
            public void onProcessFailure(Context ctx, ResponseObject res) {
                super.onProcessFailure(ctx, res);
                isProcessing = false;
            }

            @Override
            public void onProcessSuccess(Context ctx, ResponseObject res) {
                Map<String, List<Map<String, Object>>> datas = (Map<String, List<Map<String, Object>>>) res.getData();
                // This local cartonData shadows the static field, which stays unchanged; the whole
                // response map is passed to the drop screen.
                String cartonData = gson.toJson(datas);
                addFragmentWithAnim(Ob_SortToPack_BoxToDrop_Fragment.newInstance(cartonData));
                isProcessing = false;
            }
        });
    }

    public void getPrinterList() {
        if (isProcessing) {
            return;
        }

        isProcessing = true;
        Logger.i(FRAG, "getPrinterList() start");
        PrintingRepository printingRepository = Injection.providePrintingRepository(mActivity);
        String whid = BaseActivity.sp_sorttopack.getString("whid", "");

        GetPrinters.RequestValues requestValues = new GetPrinters.RequestValues(whid);

        printingRepository.getPrinters(requestValues, new PrintingDataSource.PrintingCallback() {
            @Override
            public void onSuccess(List<PrinterResult> printerResultList) {
                // Stored on the activity as a static list; on failure the earlier list stays and
                // only a log line is written.
                Ob_SortToPack_Activity.ptList = printerResultList;
                isProcessing = false;
            }

            @Override
            public void onFailure(String errormsg) {
                isProcessing = false;
                Logger.i(FRAG, "getPrinterList process fail\n" + errormsg);
            }
        });
    }
}
