/*
 * Shows the summary of one standard-pick order and launches picking from it. The JSON string
 * passed to newInstance is kept in the arguments and parsed in initView into a list of maps. The
 * first entry fills the text views and sets the shared static totals on Ob_StdPick_Activity. The
 * start button either shows the order's delivery comments first or goes straight to the
 * scan-location fragment, and both routes also load printers into Ob_StdPick_Activity.ptList. An
 * overflow popup offers drop-off, visible only while ON_HAND is positive, and a toggle of the
 * "isbulkinput" preference; onResume refreshes these when isOnCreate is false.
 */
package com.obdenix.wms_hht.adc.outbound.standard_pick;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdenix.Utility.Func;
import com.obdenix.wms_hht.Injection;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.BaseActivity;
import com.obdenix.wms_hht.adc.Dialog_box_Warning;
import com.obdenix.wms_hht.adc.data.source.PrintingDataSource;
import com.obdenix.wms_hht.adc.data.source.PrintingRepository;
import com.obdenix.wms_hht.adc.entity.PrinterResult;
import com.obdenix.wms_hht.adc.usecase.GetPrinters;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.Logger;

import java.util.List;
import java.util.Map;

public class Ob_StdPick_Summary_Fragment extends StdPickBaseFragment {

    /**
     * Used both as the log tag and as the argument key, so newInstance and onCreate must store and
     * read msg under the same key.
     */
    private static String FRAG = Ob_StdPick_Summary_Fragment.class.getSimpleName();

    private TextView tv_etd;
    private TextView tv_so;
    private TextView tv_customer_data;
    private TextView tv_total_released;
    private TextView tv_total_reserved;
    private TextView tv_total_qty;
    private TextView tv_onHand;
    private String msg;
    private Button btn_start;
    private ImageView iv_m3_menu;

    private ImageView iv_summary;

    /**
     * Built in initView; onResume reads it whenever isOnCreate is false, so it relies on initView
     * having run first.
     */
    PopupMenu popup;

    /**
     * msg is expected to be a JSON array of objects; it is stored as a Serializable and parsed
     * later in initView and showOrderInfo.
     */
    public static Ob_StdPick_Summary_Fragment newInstance(String msg) {
        Ob_StdPick_Summary_Fragment fragment = new Ob_StdPick_Summary_Fragment();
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
        return R.layout.ob_stdpick_summary_fragment;
    }

    @Override
    public void onResume() {

        ((Ob_StdPick_Activity) mActivity).releaseWave();

        // Once every pick is flagged done on the activity, the start button stays disabled on each
        // resume.
        if (Ob_StdPick_Activity.isAllPickDone)
            setBtnStartDisable();

        // Skipped while isOnCreate is true, because initView has just set the menu and on-hand
        // text; the flag is cleared below so later resumes run the refresh.
        if (!isOnCreate) {

            if (Ob_StdPick_Activity.ON_HAND > 0)
                popup.getMenu().findItem(R.id.function_hht_button_picking_dropoff).setVisible(true);
            else
                popup.getMenu().findItem(R.id.function_hht_button_picking_dropoff).setVisible(false);

            getOnhand();

            if (tv_onHand != null)
                tv_onHand.setText(String.valueOf(Ob_StdPick_Activity.ON_HAND));

            // Clears the activity's shared skip list each time the user comes back to this
            // summary.
            Ob_StdPick_Activity.skiplist = "";
        }

        isOnCreate = false;

        super.onResume();
    }

    /**
     * The alpha of 0.2 only dims the button; setEnabled(false) is what stops clicks.
     */
    public void setBtnStartDisable() {
        btn_start.setAlpha(0.2f);
        btn_start.setEnabled(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    protected void initView(final View view, Bundle savedInstanceState) {

        tv_onHand = (TextView) view.findViewById(R.id.tv_onhand);
        tv_onHand.setText(String.valueOf(Ob_StdPick_Activity.ON_HAND));
        tv_etd = (TextView) view.findViewById(R.id.tv_etd_data);
        tv_so = (TextView) view.findViewById(R.id.tv_order_data);
        tv_customer_data = (TextView) view.findViewById(R.id.tv_customer_data);
        tv_total_released = (TextView) view.findViewById(R.id.tv_released_line_data);
        tv_total_reserved = (TextView) view.findViewById(R.id.tv_reserved_line_data);
        tv_total_qty = (TextView) view.findViewById(R.id.tv_qty_data);
        iv_summary = (ImageView) view.findViewById(R.id.iv_picking_summary);
        iv_summary.setImageResource(R.drawable.ob_stdpick_summary_icon);

        // Parsed with the raw List type, so each element is a map keyed by JSON field names; only
        // the first element is ever read in this class.
        final List<Map<String, String>> so = gson.fromJson(msg, List.class);

        Logger.i(FRAG, "json: " + so.toString());

        btn_start = (Button) view.findViewById(R.id.function_hht_button_picking_startpick);
        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The comments dialog opens only when showorderinfo equals "true" in any case and
                // delcmt or delcmt2 is not the empty string; a missing key yields null, which also
                // counts as not empty. Example: showorderinfo "TRUE", delcmt "", delcmt2 "Fragile"
                // opens the dialog.
                if (!so.isEmpty() && "true".equalsIgnoreCase((so.get(0).get("showorderinfo"))) &&
                        (
                                !"".equalsIgnoreCase(so.get(0).get("delcmt")) ||
                                        !"".equalsIgnoreCase(so.get(0).get("delcmt2"))
                        ))
                    showOrderInfo(msg);
                else {
                    // The dialog's OK button makes this same pair of calls, so both routes end the
                    // same way.
                    addFragmentWithAnim(Ob_StdPick_ScanLoc_Fragment.newInstance(msg));
                    getPrinterList();
                }
            }
        });

        // With an empty list the views keep their layout defaults and the static totals are left
        // unchanged.
        if (so.size() != 0) {

            tv_customer_data.setText(so.get(0).get("custid") + " - " + so.get(0).get("custname"));
            tv_so.setText(so.get(0).get("soid"));
            tv_etd.setText(so.get(0).get("etd"));
            tv_total_released.setText(so.get(0).get("titem"));
            tv_total_reserved.setText(Func.toInt(so.get(0).get("ritem")).toString());
            // Shown as picked over total, e.g. pqty "5" and tqty "12" give "5/12".
            tv_total_qty.setText(Func.toInt(so.get(0).get("pqty")) + "/" + Func.toInt(so.get(0).get("tqty")));
            // Persists the work queue id in the sp_pickingb2b preferences under "wkqid".
            BaseActivity.sp_pickingb2b.edit().putString("wkqid", so.get(0).get("wkqid")).apply();

            Ob_StdPick_Activity.totitem = Func.toInt(so.get(0).get("titem"));
            Ob_StdPick_Activity.tqty = Func.toInt(so.get(0).get("tqty"));

            // Start is disabled when the picked quantity already equals a positive total, e.g.
            // 12/12 disables it while 0/0 does not.
            if (Func.toInt(so.get(0).get("pqty")).intValue() == Ob_StdPick_Activity.tqty
                    && Ob_StdPick_Activity.tqty > 0)
                setBtnStartDisable();

        }

        iv_m3_menu = (ImageView) view.findViewById(R.id.iv_m3_menu);
        popup = new PopupMenu(mActivity, iv_m3_menu);
        popup.getMenuInflater().inflate(R.menu.ob_stdpick_summary_menu, popup.getMenu());

        // The title names the current input mode; when the key is absent the mode defaults to
        // bulk.
        if (BaseActivity.sp_pickingb2b.getBoolean("isbulkinput", true))
            popup.getMenu().findItem(R.id.bulkpiecesmode).setTitle(Captions.getCaption("function.hht.common.button.bulkinput", "BulkInput"));
        else
            popup.getMenu().findItem(R.id.bulkpiecesmode).setTitle(Captions.getCaption("function.hht.common.button.piecesinput", "PiecesInput"));

        // Same visibility rule that onResume applies on later resumes.
        if (Ob_StdPick_Activity.ON_HAND > 0)
            popup.getMenu().findItem(R.id.function_hht_button_picking_dropoff).setVisible(true);
        else
            popup.getMenu().findItem(R.id.function_hht_button_picking_dropoff).setVisible(false);

        iv_m3_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        switch (item.getItemId()) {
                            case R.id.function_hht_button_picking_dropoff: {

                                // The drop-off summary gets an empty message rather than this
                                // order's JSON.
                                addFragmentWithAnim(Ob_StdPick_DropSummary_Fragment.newInstance(""));
                                getPrinterList();

                                break;
                            }
                            case R.id.bulkpiecesmode: {

                                // Flips the stored mode and sets the title to the new mode,
                                // keeping the title consistent with the rule used when the menu is
                                // built.
                                if (BaseActivity.sp_pickingb2b.getBoolean("isbulkinput", true)) {
                                    item.setTitle(Captions.getCaption("function.hht.common.button.piecesinput", "PiecesInput"));
                                    BaseActivity.sp_pickingb2b.edit().putBoolean("isbulkinput", false).apply();
                                } else {

                                    item.setTitle(Captions.getCaption("function.hht.common.button.bulkinput", "BulkInput"));
                                    BaseActivity.sp_pickingb2b.edit().putBoolean("isbulkinput", true).apply();
                                }

                                break;
                            }
                        }
                        // Returning true marks every click as handled, including ids not listed in
                        // the switch.
                        return true;
                    }
                });

                // MenuPopupHelper is used so that setForceShowIcon can make the menu icons
                // visible, which a plain PopupMenu.show does not do.
                MenuPopupHelper menuHelper = new MenuPopupHelper(mActivity, (MenuBuilder) popup.getMenu(), iv_m3_menu);
                menuHelper.setForceShowIcon(true);
                menuHelper.show();

            }
        });

    }

    /**
     * Parses msg again and shows delcmt and delcmt2 separated by a blank line. Cancelling only
     * dismisses the dialog and stays on the summary, while OK moves on to scan location.
     */
    public void showOrderInfo(final String msg) {

        final List<Map<String, String>> so = gson.fromJson(msg, List.class);

        Logger.i(FRAG, "json: " + so.toString());

        final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity, "INFO");
        dialog_box_warning.setMessage(Captions.getCaption("function.hht.caption.ownerrule.orderinfo", "Order Info"));
        dialog_box_warning.setContent((so.get(0).get("delcmt")) + "\n\n" + (so.get(0).get("delcmt2")));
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
                addFragmentWithAnim(Ob_StdPick_ScanLoc_Fragment.newInstance(msg));
                getPrinterList();
            }
        });

        dialog_box_warning.show();

    }

    /**
     * isProcessing is a field from the base class: a call made while a request is pending returns
     * without fetching, and both callbacks clear the flag so the next call can run.
     */
    public void getPrinterList() {
        if (isProcessing)
            return;

        isProcessing = true;

        PrintingRepository printingRepository = Injection.providePrintingRepository(mActivity);

        // An absent warehouse id is sent as an empty string.
        String whid = BaseActivity.sp_pickingb2b.getString("whid", "");
        GetPrinters.RequestValues requestValues = new GetPrinters.RequestValues(whid);

        printingRepository.getPrinters(requestValues, new PrintingDataSource.PrintingCallback() {
            @Override
            public void onSuccess(List<PrinterResult> printerResultList) {

                // Kept in a static field on Ob_StdPick_Activity, so the list is shared beyond this
                // fragment.
                Ob_StdPick_Activity.ptList = printerResultList;

                isProcessing = false;
            }

            @Override
            public void onFailure(String errormsg) {
                isProcessing = false;
                Logger.i(FRAG, "getPrinterList process fail" + "\n" + errormsg);
            }
        });

    }

}
