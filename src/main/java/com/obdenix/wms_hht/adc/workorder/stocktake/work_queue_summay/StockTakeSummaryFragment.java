/*
 * Displays a stock-take work-queue summary as a list with one row per location, each giving
 * location, counted items and counted quantity. When given no summary, it builds a key from the
 * stock-take preferences and asks the presenter to fetch one. The presenter then calls
 * showWorkQueueSummary again with the result, which fills the list. It also shows warnings and a
 * loading dialog for the presenter. It leaves to the scan-location screen through the start
 * button, or to the scan-work-queue screen after a release, finishing the host activity either
 * way.
 */
package com.obdenix.wms_hht.adc.workorder.stocktake.work_queue_summay;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.common.base.Preconditions;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.BaseFragment2;
import com.obdenix.wms_hht.adc.Dialog_box_Warning;
import com.obdenix.wms_hht.adc.RequestObject;
import com.obdenix.wms_hht.adc.entity.LocationCountSummary;
import com.obdenix.wms_hht.adc.entity.StockTakeWorkQueueSummary;
import com.obdenix.wms_hht.adc.entity.WorkQueueOrderKey;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.Logger;
import com.obdenix.wms_hht.adc.utils.SharedPreferencesMain;
import com.obdenix.wms_hht.adc.workorder.stocktake.scan_location.StockTakeScanLocationActivity;
import com.obdenix.wms_hht.adc.workorder.stocktake.scan_open_work_queue.StockTakeScanOpenWorkQueueActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class StockTakeSummaryFragment extends BaseFragment2 implements StockTakeSummaryContract.View {

    public String CLASS = StockTakeSummaryFragment.class.getSimpleName();
    private StockTakeSummaryContract.Presenter mPresenter;

    public static SharedPreferences sp_profile;
    public static SharedPreferences sp_stocktake;
    private ListView listview;
    private StockTakeWorkQueueSummary mStockTakeWorkQueueSummary;
    private Button mStartButton;
    private ProgressDialog progressDialog;
    public final String OPEN_SYMBOL = "(";
    public final String CLOSE_SYMBOL = ")";
    public final String COMMA_SYMBOL = ",";
    private ImageView iv_progressbar_summary;
    private TextView mOwnerId;

    public static StockTakeSummaryFragment newInstance() {
        return new StockTakeSummaryFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * start passes the held summary to showWorkQueueSummary, so the presenter must be set before
     * the first resume. Because this runs on every resume, each resume rebuilds the list or
     * re-requests the summary.
     */
    @Override
    public void onResume() {
        super.onResume();
        mPresenter.start();
    }

    @Override
    public void setPresenter(@NonNull StockTakeSummaryContract.Presenter presenter) {
        mPresenter = Preconditions.checkNotNull(presenter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.stocktake_summary_fragment;
    }

    @Override
    protected void getList() {

    }

    /**
     * showWorkQueueSummary depends on listview, mOwnerId and sp_stocktake, which are set here.
     */
    @Nullable
    @Override
    public void initView(View view, Bundle savedInstanceState) {
        sp_profile = getActivity().getSharedPreferences(
                SharedPreferencesMain.PROFILE.getCode(), Context.MODE_PRIVATE);
        sp_stocktake = getActivity().getSharedPreferences(
                SharedPreferencesMain.STOCKTAKE.getCode(), Context.MODE_PRIVATE);

        iv_progressbar_summary = (ImageView) view.findViewById(R.id.receive);
        iv_progressbar_summary.setImageResource(R.mipmap.icon_progressbar_summary);

        mStartButton = (Button)view.findViewById(R.id.function_hht_button_stocktake_startstocktake);
        mStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showScanLocationScreen();
            }
        });

        mOwnerId = (TextView) view.findViewById(R.id.tv_owner_data);
        listview = (ListView) view.findViewById(R.id.listview);
        setHasOptionsMenu(false);

    }

    /**
     * A null summary means none is held yet, so one is requested; a non-null summary fills the
     * list. The owner label is refreshed from the preferences on both paths.
     */
    @Override
    public void showWorkQueueSummary(StockTakeWorkQueueSummary stockTakeWorkQueueSummary) {

        Logger.i(CLASS, "showWorkQueueSummary start....");

        String owner_id = getActivity().getSharedPreferences(
                SharedPreferencesMain.STOCKTAKE.getCode(), Context.MODE_PRIVATE).getString("ownid", "");
        mOwnerId.setText(owner_id);

        // The result comes back asynchronously: the presenter calls this method again with the
        // fetched summary, which takes the other branch.
        if (stockTakeWorkQueueSummary == null) {
            RequestObject requestObject = new RequestObject();
            WorkQueueOrderKey workQueueOrderKey = new WorkQueueOrderKey();
            workQueueOrderKey.setOwnerId(sp_stocktake.getString("ownid", ""));
            workQueueOrderKey.setWarehouseId(sp_stocktake.getString("whid", ""));
            workQueueOrderKey.setWorkQueueId(sp_stocktake.getString("wkqid", ""));
            mPresenter.getValidateWorkQueueSummary(workQueueOrderKey);

        } else {
            // The list is rebuilt from scratch on each call, and the new adapter replaces the
            // previous one.
            mStockTakeWorkQueueSummary = stockTakeWorkQueueSummary;

            ArrayList<HashMap<String, Object>> listData = new ArrayList<HashMap<String, Object>>();
            // The counter only feeds the log line below.
            int i = 0;
            for (LocationCountSummary location : mStockTakeWorkQueueSummary.getLocationCountSummaries()) {
                Logger.i("StockTakeFrag", "i: " + (i++));
                HashMap<String, Object> hash = new HashMap<String, Object>();
                // Each value is wrapped in parentheses, and every value except the last gets a
                // trailing comma. For example, location A1 with 3 items and 12 units gives
                // "(A1),", "(3)," and "(12)".
                hash.put("loc", OPEN_SYMBOL + location.getLocationId() + CLOSE_SYMBOL + COMMA_SYMBOL);
                hash.put("totitem", OPEN_SYMBOL + location.getCountedItems() + CLOSE_SYMBOL + COMMA_SYMBOL);
                hash.put("totqty", OPEN_SYMBOL + location.getCountedQuantity() + CLOSE_SYMBOL);
                listData.add(hash);
            }
            // from and to pair up by position: loc goes to tv_location, totitem to tv_total_item
            // and totqty to tv_total_qty in each scan_item_list_hht row.
            String[] from = {"loc", "totitem", "totqty"};

            int[] to = {R.id.tv_location,
                    R.id.tv_total_item,
                    R.id.tv_total_qty};
            SimpleAdapter adapter = new SimpleAdapter(getActivity(), listData, R.layout.scan_item_list_hht, from, to);
            listview.setAdapter(adapter);

        }


    }

    /**
     * The message itself is used as a caption key, and the key text is shown when no caption
     * exists. The detail text looks up the same key with ":INFO" appended.
     */
    @Override
    public void showWarningMessage(String message) {
        final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(getActivity(), "WARN");
        dialog_box_warning.setMessage(Captions.getCaption(message, message));
        dialog_box_warning.setContent(Captions.getCaption(message + ":INFO"));
        dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_box_warning.dismiss();
            }
        });
        dialog_box_warning.show();
    }

    /**
     * Finishing the host activity removes this screen from the back stack, so back from location
     * scanning does not return here.
     */
    public void showScanLocationScreen() {
        Intent intent = new Intent(getContext(), StockTakeScanLocationActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void showScanWorkQueueScreen() {
        Intent intent = new Intent(getContext(), StockTakeScanOpenWorkQueueActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Each true call shows a new indeterminate dialog and keeps a reference only to the latest
     * one, so a false call dismisses just that one. A false call before any true call is ignored
     * by the null check.
     */
    @Override
    public void setLoadingIndicator(boolean active) {
        if (active) {
            progressDialog = ProgressDialog.show(getActivity(),
                    "",
                    getString(R.string.message_hht_loading),
                    true);
        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }

    }
}
