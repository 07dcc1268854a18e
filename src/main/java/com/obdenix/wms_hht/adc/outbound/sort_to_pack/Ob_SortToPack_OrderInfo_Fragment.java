/*
 * Shows the first order from a JSON array passed in the fragment arguments and, when Next is
 * tapped, asks the sort-to-pack repository for the next item to sort. Warehouse, owner and
 * sort-point ids come from the shared sort-to-pack preferences, and the skip list comes from a
 * static field of Ob_SortToPack_Activity. A successful suggestion opens
 * Ob_SortToPack_ScanItem_Fragment with the response as JSON and then loads the printer list; a
 * failure shows a warning dialog. The inherited isProcessing flag lets only one request run at a
 * time.
 */
package com.obdenix.wms_hht.adc.outbound.sort_to_pack;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obdenix.wms_hht.Injection;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.BaseActivity;
import com.obdenix.wms_hht.adc.Dialog_box_Warning;
import com.obdenix.wms_hht.adc.data.source.Outbound_SortToPackDataSource;
import com.obdenix.wms_hht.adc.data.source.Outbound_SortToPackRepository;
import com.obdenix.wms_hht.adc.data.source.PrintingDataSource;
import com.obdenix.wms_hht.adc.data.source.PrintingRepository;
import com.obdenix.wms_hht.adc.entity.PrinterResult;
import com.obdenix.wms_hht.adc.entity.SortToPackItemSuggestionResponse;
import com.obdenix.wms_hht.adc.outbound.standard_pick.Ob_StdPick_Activity;
import com.obdenix.wms_hht.adc.outbound.usecase.OutboundSortToPackGetItemSuggestionForSorting;
import com.obdenix.wms_hht.adc.usecase.GetPrinters;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.Logger;

import java.util.List;
import java.util.Map;

public class Ob_SortToPack_OrderInfo_Fragment extends SortToPackBaseFragment {

    private static String FRAG = Ob_SortToPack_OrderInfo_Fragment.class.getSimpleName();

    private Button btn_next;
    private TextView comment1, comment2, orderId;
    private String msg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // The argument key is this class's simple name, the same FRAG value used for logging;
            // msg stays null when no arguments were set.
            msg = (String) getArguments().getSerializable(FRAG);
        }

    }

    @Override
    protected void initView(View v, Bundle instanceState) {

        comment1 = (TextView) v.findViewById(R.id.comment1);
        comment2 = (TextView) v.findViewById(R.id.comment2);
        orderId = (TextView) v.findViewById(R.id.tv_order_data);

        btn_next = (Button) v.findViewById(R.id.function_common_button_next);
        btn_next.setBackgroundResource(R.drawable.btn_gray_grdt);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Removes this screen first; the suggestion request then runs and, on success,
                // adds the scan-item screen in its place.
                removeFragment();
                getItemPickSuggestion();
            }
        });

        Logger.i(FRAG, "msg: " + msg);

        // Gson with a raw List type yields maps keyed by the JSON field names, and only element 0
        // is shown, so the array must hold at least one order: for example
        // [{"orderNumber":"A1","comment1":"x","comment2":"y"}] shows A1, x and y, while an empty
        // array makes get(0) throw.
        List<Map<String,String>> orderInfo = gson.fromJson(msg, List.class);
           comment1.setText(orderInfo.get(0).get("comment1"));
           comment2.setText(orderInfo.get(0).get("comment2"));
           orderId.setText(orderInfo.get(0).get("orderNumber"));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.a_ob_sorttopack_b2c_orderinfo_fragment;
    }

    public void getPrinterList(){

        // Returns at once while another request of this fragment is in flight; each callback
        // clears the flag so a later call can run.
        if (isProcessing) return;
        isProcessing = true;

        final PrintingRepository printingRepository = Injection.providePrintingRepository(mActivity);
        // An empty id is sent when the preference was never written.
        String whid = BaseActivity.sp_sorttopack.getString("whid","");

        final GetPrinters.RequestValues requestValues = new GetPrinters.RequestValues(whid);

        printingRepository.getPrinters(requestValues, new PrintingDataSource.PrintingCallback() {
            @Override
            public void onSuccess(List<PrinterResult> printerResultList) {
                // The printer list is stored in a static field of the sort-to-pack activity,
                // where later screens read it.
                Ob_SortToPack_Activity.ptList = printerResultList;
                isProcessing = false;
            }

            @Override
            public void onFailure(String errormsg) {
                // A failure is only logged, so ptList keeps its previous value and the user sees
                // no dialog.
                isProcessing = false;
                Logger.i(FRAG,"getPrinterList process fail\n" + errormsg);
            }
        });
    }

    public void getItemPickSuggestion(){

        // Repeated taps are dropped while a request runs; both callbacks reset the flag.
        if (isProcessing) return;
        isProcessing = true;

        Logger.i(FRAG, "getItemPickSuggestion() start");
        setLoadingIndicator(true);

        final Outbound_SortToPackRepository outbound_sortToPackRepository = Injection.provideOutboundSortToPackRepository(mActivity);
        String whid = BaseActivity.sp_sorttopack.getString("whid","");
        String ownid = BaseActivity.sp_sorttopack.getString("ownid","");
        String spid = BaseActivity.sp_sorttopack.getString("spid","");
        List<String> skiplist = Ob_SortToPack_Activity.skiplist;

        final OutboundSortToPackGetItemSuggestionForSorting.RequestValues requestValues = new OutboundSortToPackGetItemSuggestionForSorting.RequestValues(
                whid,ownid,spid,skiplist);

        outbound_sortToPackRepository.getItemSuggestionForSorting(requestValues, new Outbound_SortToPackDataSource.GetItemSuggestionForSortingCallback() {
            @Override
            public void onSuccess(SortToPackItemSuggestionResponse sortToPackItemSuggestionResponse) {

                // The flag must be cleared before getPrinterList runs below, because that method
                // returns at once while isProcessing is true and the printer list would never
                // load.
                isProcessing = false;
                setLoadingIndicator(false);

                addFragmentWithAnim(Ob_SortToPack_ScanItem_Fragment.newInstance(
                        gson.toJson(sortToPackItemSuggestionResponse)));

                getPrinterList();

            }

            @Override
            public void onFailure(String errormsg) {
                Logger.i(FRAG, "getItemPickSuggestion process fail\n" + errormsg);
                isProcessing = false;
                setLoadingIndicator(false);

                final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity,"WARN");
                // The error text serves as both the caption key and its fallback, and the same key
                // with ':INFO' appended supplies the detail line.
                dialog_box_warning.setMessage(Captions.getCaption(errormsg,errormsg));
                dialog_box_warning.setContent(Captions.getCaption(errormsg+":INFO"));
                dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok","OK"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_box_warning.dismiss();
                    }
                });

                dialog_box_warning.show();
            }
        });
    }

}
