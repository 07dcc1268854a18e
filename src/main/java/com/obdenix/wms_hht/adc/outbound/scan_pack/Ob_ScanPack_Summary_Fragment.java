/*
 * Shows the summary of a scan-pack order and lets the user start packing or manage on-hand
 * cartons. The order JSON passed to newInstance fills the labels and stores wkqid and locid in the
 * sp_packingb2b preferences. The start button opens the scan-item screen, first showing an
 * order-info dialog when needed, and loads printers. On each resume, getOnhandListCarton calls
 * LISTCARTON, totals FORK carton quantities into Ob_ScanPack_Activity.ON_HAND, sets the static
 * cartonData and onHandCartons, and rebuilds the on-hand popup menu. listCarton and getPrinterList
 * share the isProcessing flag, so only one of them runs at a time.
 */
package com.obdenix.wms_hht.adc.outbound.scan_pack;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.obdenix.Utility.Func;
import com.obdenix.wms_hht.Injection;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.BaseActivity;
import com.obdenix.wms_hht.adc.DCCaller;
import com.obdenix.wms_hht.adc.Dialog_box_Warning;
import com.obdenix.wms_hht.adc.RequestObject;
import com.obdenix.wms_hht.adc.ResponseObject;
import com.obdenix.wms_hht.adc.ResponseReturnedAdapter;
import com.obdenix.wms_hht.adc.data.source.PrintingDataSource;
import com.obdenix.wms_hht.adc.data.source.PrintingRepository;
import com.obdenix.wms_hht.adc.entity.PrinterResult;
import com.obdenix.wms_hht.adc.usecase.GetPrinters;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.Logger;
import com.obdenix.wms_hht.adc.utils.Pubvar;
import com.obdenix.wms_hht.util.ActivityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Ob_ScanPack_Summary_Fragment extends PackingBaseFragment {

    /**
     * Used both as the log tag and as the Bundle key that carries msg from newInstance to
     * onCreate.
     */
    private static String FRAG = Ob_ScanPack_Summary_Fragment.class.getSimpleName();
    /**
     * Static, so it is shared by every instance. Each carton refresh replaces it with a new list,
     * and it is passed as JSON to the carton summary screen.
     */
    public static List<Map<String, Object>> onHandCartons = new ArrayList<>();
    private String msg;
    private TextView tv_onHand, tv_etd, tv_so, tv_customer, tv_total_released, tv_total_reserved, tv_total_qty, tv_spid_data;
    private ImageView iv_m3_menu, iv_summary;
    private Button btn_start;
    PopupMenu popup;
    /**
     * JSON of the FORK carton that has a blank ctncap. It is reset to an empty string at the start
     * of each carton refresh.
     */
    public static String cartonData;


    /**
     * msg is expected to be a JSON array of order maps; initView parses it and reads only element
     * 0.
     */
    public static Ob_ScanPack_Summary_Fragment newInstance(String msg) {
        Ob_ScanPack_Summary_Fragment fragment = new Ob_ScanPack_Summary_Fragment();
        Logger.i(FRAG, "Alex msg");
        Logger.i(FRAG, msg);
        Bundle args = new Bundle();
        args.putSerializable(FRAG, msg);
        fragment.setArguments(args);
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
        return R.layout.scan_pack_summary_fragment;
    }


    @Override
    public void onResume() {
        Logger.i(FRAG, "On Ob_ScanPack_Summary_Fragment Resume");
        // Runs on every resume, so the on-hand total and menu are recalculated when the user comes
        // back from a screen opened here.
        getOnhandListCarton();
        super.onResume();
    }


    public void setBtnStartDisable() {
        // Dims the button to 20% opacity as well as disabling it, so the user can see it cannot be
        // pressed.
        btn_start.setAlpha((float) 0.2);
        btn_start.setEnabled(false);
    }


    /**
     * Left empty, so any result delivered to this fragment is ignored.
     */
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
        // Shows the last known static value right away; the asynchronous LISTCARTON response
        // overwrites it later.
        tv_onHand.setText(String.valueOf(Ob_ScanPack_Activity.ON_HAND));
        iv_m3_menu = (ImageView) view.findViewById(R.id.iv_m3_menu);
        tv_etd = (TextView) view.findViewById(R.id.tv_etd_data);
        tv_so = (TextView) view.findViewById(R.id.tv_order_data);
        tv_spid_data = (TextView) view.findViewById(R.id.tv_spid_data);
        tv_customer = (TextView) view.findViewById(R.id.tv_customer_data);
        tv_total_released = (TextView) view.findViewById(R.id.tv_released_line_data);
        tv_total_reserved = (TextView) view.findViewById(R.id.tv_reserved_line_data);
        tv_total_qty = (TextView) view.findViewById(R.id.tv_qty_data);
        iv_summary = (ImageView) view.findViewById(R.id.iv_packing_summary);
        iv_summary.setAlpha((float) 1);

        // Parsing against raw List.class gives untyped maps, so the declared String value type is
        // not checked here.
        List<Map<String, String>> so = gson.fromJson(msg, List.class);
        Logger.i(FRAG, "Ob_ScanPack_Summary_Fragment so list");
        Logger.i(FRAG, "json: " + so.toString());

        btn_start = (Button) view.findViewById(R.id.function_hht_button_packing_startpack);
        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Show the order info popup first when enabled and a delivery comment exists
                if (so.size() != 0 && "true".equalsIgnoreCase(so.get(0).get("showorderinfo")) && (!"".equalsIgnoreCase(Func.parseNull(so.get(0).get("delcmt"))) || !"".equalsIgnoreCase(Func.parseNull(so.get(0).get("delcmt2"))))) {
                    showOrderInfo(msg);
                } else {
                    // With no dialog needed, it goes straight to the scan-item screen with an
                    // empty message and loads printers in the background.
                    addFragmentWithAnim(Ob_ScanPack_ScanItem_Fragment.newInstance(""));
                    getPrinterList();
                }
            }
        });

        // Every field below comes from the first order only, and nothing is filled in when the
        // list is empty.
        if (so.size() != 0) {
            tv_spid_data.setText(BaseActivity.sp_packingb2b.getString("spid", ""));
            tv_so.setText(so.get(0).get("soid"));
            // Keeps only the text before the first space, so "A B" becomes "A".
            tv_etd.setText(so.get(0).get("etd").split(" ")[0]);
            tv_total_released.setText(so.get(0).get("titem"));
            // Total reserved is shown as the total released
            tv_total_reserved.setText(Func.toInt(so.get(0).get("titem")).toString());
            tv_customer.setText(so.get(0).get("custid") + " - " + so.get(0).get("custname"));
            // Shown as kqty/tqty, so kqty 3 and tqty 10 display "3/10".
            tv_total_qty.setText(Func.toInt(so.get(0).get("kqty")) + "/" + Func.toInt(so.get(0).get("tqty")));
            // Saved to preferences so other packing screens can read the work queue and location
            // without this order JSON.
            BaseActivity.sp_packingb2b.edit().putString("wkqid", so.get(0).get("wkqid")).apply();
            // A blank locid is stored as an empty string; any other value is trimmed first.
            BaseActivity.sp_packingb2b.edit().putString("locid", Func.isEmptyStr(so.get(0).get("locid")) ? "" : so.get(0).get("locid").trim()).apply();
            // Compares the boxed ints by value, so 10 and 10 disables the start button.
            if (java.util.Objects.equals(Func.toInt(so.get(0).get("kqty")), Func.toInt(so.get(0).get("tqty")))) {
                setBtnStartDisable();
            }
        }
        // The on-hand menu is only set up when there is stock on hand
        if (Ob_ScanPack_Activity.ON_HAND > 0) {
            // Built from static state left by the previous carton refresh; the refresh in onResume
            // rebuilds it from fresh data.
            popup = new PopupMenu(mActivity, iv_m3_menu);
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.packing_m3_menu, popup.getMenu());

            // The close-carton item appears only when an open carton with no capacity was found.
            if (!Func.isEmptyStr(cartonData)) {
                popup.getMenu().findItem(R.id.iv_packing_close_carton).setVisible(true);
                iv_m3_menu.setAlpha((float) 1);
            } else {
                popup.getMenu().findItem(R.id.iv_packing_close_carton).setVisible(false);
            }

            // The drop item appears only when FORK cartons with a capacity exist.
            if (onHandCartons.size() > 0) {
                popup.getMenu().findItem(R.id.iv_packing_drop).setVisible(true);
                iv_m3_menu.setAlpha((float) 1);
            } else {
                popup.getMenu().findItem(R.id.iv_packing_drop).setVisible(false);
            }

            // Toolbar M3 on-hand menu
            iv_m3_menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item listener is set on each click, just before the popup is shown.
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.iv_packing_close_carton:
                                    addFragmentWithAnim(Ob_ScanPack_CartonSummary_Fragment.newInstance(cartonData, gson.toJson(onHandCartons)));
                                    getPrinterList();
                                    return true;
                                case R.id.iv_packing_drop:
                                    // There is no break, so this falls through to default and also
                                    // returns true.
                                    listCarton();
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

    /**
     * Parses msg again and shows delcmt and delcmt2 separated by a blank line. Pressing OK
     * continues to the scan-item screen and loads printers. Cancelling only closes the dialog, so
     * the user stays on the summary.
     */
    public void showOrderInfo(String msg) {
        List<Map<String, String>> so = gson.fromJson(msg, List.class);
        Logger.i(FRAG, "json: " + so.toString());

        final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity, "INFO");
        dialog_box_warning.setMessage(Captions.getCaption("function.hht.caption.ownerrule.orderinfo", "Order Info"));
        dialog_box_warning.setContent(so.get(0).get("delcmt") + "\n\n" + so.get(0).get("delcmt2"));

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
                addFragmentWithAnim(Ob_ScanPack_ScanItem_Fragment.newInstance(""));
                getPrinterList();
            }
        });

        dialog_box_warning.show();

    }

    /**
     * Get onhand list carton FORK from summary page.
     */
    public void getOnhandListCarton() {
        Logger.i(FRAG, "getOnhandListCarton() start...");

        // Builds the same LISTCARTON request as listCarton, using warehouse, owner and spid from
        // preferences.
        RequestObject req = ActivityUtils.setRequestObjectGeneral(mActivity);
        req.setReqip(BaseActivity.sp_profile.getString("url", "") + Pubvar.ApiLink.PACKINGB2B);
        req.setType(Pubvar.ApiType.LISTCARTON);
        req.setWhid(BaseActivity.sp_packingb2b.getString("whid", ""));
        req.setOwnid(BaseActivity.sp_packingb2b.getString("ownid", ""));
        req.setSpid(BaseActivity.sp_packingb2b.getString("spid", ""));

        DCCaller caller = new DCCaller();
        caller.DC_Call(mActivity, req, new ResponseReturnedAdapter() {

            @Override
            public void onProcessSuccess(Context context, ResponseObject response) {
                // Expects the response data to be a map holding a "cartonList" list.
                List<Map<String, Object>> datas = (List<Map<String, Object>>) ((Map) response.getData()).get("cartonList");

                int onHand = 0;
                // Cleared before the loop so cartons from an earlier response do not carry over.
                onHandCartons = new ArrayList<>();
                cartonData = "";
                // Set when a FORK carton without carton capacity exists
                boolean isOnHand = false;
                for (Map<String, Object> data : datas) {

                    // Only cartons whose locid contains "FORK" count toward on-hand; all others
                    // are skipped.
                    if (data.get("locid").toString().contains("FORK")) {

                        for (Map qtyobj : ((List<Map>) data.get("itmLst"))) {
                            // Adds up qty across the carton's item list, so items of 4 and 6 give
                            // 10.
                            onHand += Func.toInt(String.valueOf(qtyobj.get("qty")));
                        }

                        // A FORK carton with a blank ctncap becomes the open carton, and its btid
                        // and ctncap are saved. If several match, the last one overwrites the
                        // earlier ones.
                        if (Func.isEmptyStr(Func.parseNull(data.get("ctncap")))) {
                            BaseActivity.sp_packingb2b.edit().putString("cartonid", Func.parseNull(data.get("btid"))).apply();
                            BaseActivity.sp_packingb2b.edit().putString("ctncap", Func.parseNull(data.get("ctncap"))).apply();
                            cartonData = gson.toJson(data);
                            isOnHand = true;
                            Logger.i("ctncap??", cartonData);
                        } else {
                            // FORK cartons that have a capacity go into the list offered for
                            // dropping.
                            onHandCartons.add(data);
                        }
                    }
                }

                // Published to the activity's static field, which initView reads when the view is
                // built again.
                Ob_ScanPack_Activity.ON_HAND = onHand;

                // Repeats the menu setup from initView, but decides close-carton visibility from
                // isOnHand instead of cartonData.
                if (Ob_ScanPack_Activity.ON_HAND > 0) {
                    popup = new PopupMenu(mActivity, iv_m3_menu);
                    MenuInflater inflater = popup.getMenuInflater();
                    inflater.inflate(R.menu.packing_m3_menu, popup.getMenu());

                    if (isOnHand) {
                        popup.getMenu().findItem(R.id.iv_packing_close_carton).setVisible(true);
                        iv_m3_menu.setAlpha((float) 1);
                    } else {
                        popup.getMenu().findItem(R.id.iv_packing_close_carton).setVisible(false);
                    }

                    if (onHandCartons.size() > 0) {
                        popup.getMenu().findItem(R.id.iv_packing_drop).setVisible(true);
                        iv_m3_menu.setAlpha((float) 1);
                    } else {
                        popup.getMenu().findItem(R.id.iv_packing_drop).setVisible(false);
                    }

                    // Toolbar M3 on-hand menu
                    iv_m3_menu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    switch (item.getItemId()) {
                                        case R.id.iv_packing_close_carton:
                                            addFragmentWithAnim(Ob_ScanPack_CartonSummary_Fragment.newInstance(cartonData, gson.toJson(onHandCartons)));
                                            getPrinterList();
                                            return true;
                                        case R.id.iv_packing_drop:
                                            listCarton();
                                        default:
                                            return true;
                                    }
                                }
                            });
                            popup.show();
                        }
                    });
                } else if (iv_m3_menu != null) {
                    // With nothing on hand the click handler is removed, so the menu cannot open.
                    // The null check covers a response that arrives before the view is bound.
                    iv_m3_menu.setOnClickListener(null);
                }

                // Guarded because the label may not be bound yet when the response arrives.
                if (tv_onHand != null) {
                    tv_onHand.setText(String.valueOf(Ob_ScanPack_Activity.ON_HAND));
                }
            }
        });
    }


    /**
     * Loads the carton list and opens the box-to-drop screen with the whole response as JSON. It
     * returns at once while isProcessing is set, and it clears the flag on success and on both
     * failure callbacks.
     */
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
        req.setWhid(BaseActivity.sp_packingb2b.getString("whid", ""));
        req.setOwnid(BaseActivity.sp_packingb2b.getString("ownid", ""));
        req.setSpid(BaseActivity.sp_packingb2b.getString("spid", ""));

        caller.DC_Call(mActivity, req, new ResponseReturnedAdapter() {

            @Override
            public void onConnectionFailure(Context context, ResponseObject response) {
                super.onConnectionFailure(context, response);
                isProcessing = false;
            }

            @Override
            public void onProcessFailure(Context context, ResponseObject response) {
                super.onProcessFailure(context, response);
                isProcessing = false;
            }

            @Override
            public void onProcessSuccess(Context context, ResponseObject response) {
                Map<String, List<Map<String, Object>>> datas = (Map<String, List<Map<String, Object>>>) response.getData();

                // This local variable shadows the static cartonData, so the static value is left
                // unchanged.
                String cartonData = gson.toJson(datas);

                addFragmentWithAnim(Ob_ScanPack_BoxToDrop_Fragment.newInstance(cartonData));
                isProcessing = false;
            }
        });
    }


    /**
     * Fetches printers for the warehouse id in preferences into Ob_ScanPack_Activity.ptList. It is
     * skipped silently while isProcessing is set, for example during a pending listCarton.
     */
    public void getPrinterList() {
        if (isProcessing) {
            return;
        }
        isProcessing = true;
        Logger.i(FRAG, "getPrinterList() start");
        PrintingRepository printingRepository = Injection.providePrintingRepository(mActivity);
        String string = BaseActivity.sp_packingb2b.getString("whid", "");
        GetPrinters.RequestValues requestValues = new GetPrinters.RequestValues(string);
        printingRepository.getPrinters(requestValues, new PrintingDataSource.PrintingCallback() {

            @Override
            public void onSuccess(List<PrinterResult> printerResultList) {
                Ob_ScanPack_Activity.ptList = printerResultList;
                isProcessing = false;
            }

            @Override
            public void onFailure(String errormsg) {
                // The flag is cleared on failure too, so later calls are not blocked and ptList
                // keeps its previous value.
                isProcessing = false;
                Logger.i(FRAG, "getPrinterList process fail\n" + errormsg);
            }
        });
    }

}
