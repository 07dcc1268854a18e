/*
 * Lists the open work queues for the stored warehouse and owner and lets the operator pick one,
 * either by scanning or typing an id or by choosing it from a drop-down. Requests are built from
 * owner and warehouse ids in the stock-take preferences and sent to the presenter. The presenter
 * calls back with a list for the drop-down, a warning, a loading state or a validated summary. A
 * validated summary is saved as the current work queue id and handed to the summary screen, and
 * the hosting activity is finished. setPresenter must run before onResume, because onResume starts
 * the list load.
 */
package com.obdenix.wms_hht.adc.workorder.stocktake.scan_open_work_queue;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.google.common.base.Preconditions;
import com.obdenix.Utility.Func;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.BaseFragment2;
import com.obdenix.wms_hht.adc.Dialog_box_Warning;
import com.obdenix.wms_hht.adc.entity.StockTakePostRequest;
import com.obdenix.wms_hht.adc.entity.StockTakeWorkQueueSummary;
import com.obdenix.wms_hht.adc.entity.WorkQueueOrderKey;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.SharedPreferencesMain;
import com.obdenix.wms_hht.adc.workorder.stocktake.work_queue_summay.StockTakeSummaryActivity;
import com.obdenix.wms_hht.util.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

public class StockTakeScanOpenWorkQueueFragment extends BaseFragment2 implements StockTakeScanOpenWorkQueueContract.View {
    /**
     * Assigned in initView; getWorkQueueList and callValidateWorkQueue read owner and warehouse
     * ids from sp_stocktake.
     */
    public static SharedPreferences sp_stocktake;
    public static SharedPreferences sp_profile;
    private EditText et_input;
    private Spinner spn_wkq;
    private ImageView iv_keyboard;
    private StockTakeScanOpenWorkQueueContract.Presenter mPresenter;
    private InputMethodManager imm;
    /**
     * Holds the latest progress dialog so setLoadingIndicator(false) can dismiss it; null until
     * the first load starts.
     */
    private ProgressDialog progressDialog = null;

    public StockTakeScanOpenWorkQueueFragment() {
        // Required empty public constructor
    }

    public static StockTakeScanOpenWorkQueueFragment newInstance() {
        return new StockTakeScanOpenWorkQueueFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume asks the presenter to reload the queue list, so coming back to this screen
        // refreshes the drop-down.
        mPresenter.start();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_scan_open_work_queue_stock_take;
    }

    @Override
    protected void getList() {
        // Same path as onResume: builds a request from stored ids and asks the presenter for open
        // queues.
        getWorkQueueList();
    }


    @Override
    public void setPresenter(@NonNull StockTakeScanOpenWorkQueueContract.Presenter presenter) {
        // checkNotNull throws NullPointerException on null, so a missing presenter fails here
        // rather than later at onResume.
        mPresenter = Preconditions.checkNotNull(presenter);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Nullable
    @Override
    public void initView(View fragmentView, Bundle savedInstanceState) {
        spn_wkq = (Spinner) fragmentView.findViewById(R.id.spin_select_po);
        sp_profile = getActivity().getSharedPreferences(SharedPreferencesMain.PROFILE.getCode(), Context.MODE_PRIVATE);
        sp_stocktake = getActivity().getSharedPreferences(SharedPreferencesMain.STOCKTAKE.getCode(), Context.MODE_PRIVATE);
        et_input = (EditText) fragmentView.findViewById(R.id.et_input);
        // Focus stays on the field for scanner input while the soft keyboard stays hidden; the
        // keyboard icon toggles it on demand.
        et_input.setShowSoftInputOnFocus(false);
        et_input.setHint(Captions.getCaption("function.hht.inputhints.stocktake.scanworkqueueid", "workqueueId"));
        et_input.requestFocus();
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0);
        iv_keyboard = (ImageView) fragmentView.findViewById(R.id.iv_keyboard);
        iv_keyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

            }
        });
        et_input.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Uppercased on every key event, so lower-case typed ids are validated in upper
                // case; drop-down picks are passed unchanged.
                final String input = et_input.getText().toString().toUpperCase();

                // Only an Enter event with non-empty text triggers validation; returning false
                // lets the EditText still handle the key itself.
                if (ActivityUtils.isEnterClick(event, keyCode)) {
                    if (!Func.isEmptyStr(input))
                        callValidateWorkQueue(input);
                }
                return false;
            }
        });

        setHasOptionsMenu(false);

    }


    //call warning window
    @Override
    public void showWarningMessage(String message) {
        final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(getActivity(), "WARN");
        // The message serves as the caption key and is also passed as the second argument; the
        // detail text uses the key with ":INFO" appended, e.g. "err.x" becomes "err.x:INFO".
        dialog_box_warning.setMessage(Captions.getCaption(message, message));
        dialog_box_warning.setContent(Captions.getCaption(message + ":" + "INFO"));
        dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting all text lets the next scan overwrite it. Resetting the drop-down to
                // position 0 hits the early return in the selection listener, so the reset does
                // not start another validation.
                et_input.selectAll();
                spn_wkq.setSelection(0);
                dialog_box_warning.dismiss();
            }
        });
        dialog_box_warning.show();
    }

    @Override
    public void getWorkQueueList() {
        StockTakePostRequest stockTakePostRequest = new StockTakePostRequest();
        stockTakePostRequest.setOwnerId(sp_stocktake.getString("ownid", ""));
        stockTakePostRequest.setWarehouseId(sp_stocktake.getString("whid", ""));
        mPresenter.getOpenWorkQueue(stockTakePostRequest);
    }

    @Override
    public void showWorkQueueSummaryScreen(StockTakeWorkQueueSummary summaries) {
        // The id is saved upper-cased under the wkqid preference key, and the whole summary
        // travels in the intent under WORKQUEUE_SUMMARY.
        sp_stocktake.edit().putString("wkqid", summaries.getWorkQueueId().toUpperCase()).apply();
        Intent intent = new Intent(getActivity(), StockTakeSummaryActivity.class);
        intent.putExtra("WORKQUEUE_SUMMARY", summaries);
        startActivity(intent);
        // Finishing the host activity removes the selection screen once the summary screen has
        // been started.
        getActivity().finish();
    }


    @Override
    public void refreshWorkQueueList(List<StockTakeWorkQueueSummary> workQueueList) {
        // Index 0 is the prompt caption and queue i sits at index i+1, e.g. queues Q1 and Q2 give
        // [prompt, Q1, Q2]; an empty list leaves only the prompt.
        List<String> list = new ArrayList<String>();
        list.add(Captions.getCaption("function.hht.dropdown.stocktake.selectwkq", "workqueueId"));
        for (StockTakeWorkQueueSummary wq : workQueueList) {
            list.add(wq.getWorkQueueId());
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, list);
        dataAdapter.setDropDownViewResource(android.support.design.R.layout.support_simple_spinner_dropdown_item);
        spn_wkq.setAdapter(dataAdapter);
        // Each refresh replaces the adapter and listener and shows the prompt again.
        spn_wkq.setSelection(0);
        spn_wkq.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the prompt entry
                if (position == 0) {
                    return;
                }
                // The spinner text is the work queue id itself, so it goes straight to validation.
                callValidateWorkQueue(spn_wkq.getSelectedItem().toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    /**
     * Builds the key from the stored owner and warehouse ids plus the given id; both Enter in the
     * text field and a drop-down pick end here.
     */
    public void callValidateWorkQueue(String workqueueId) {
        WorkQueueOrderKey workQueueOrderKey = new WorkQueueOrderKey();

        workQueueOrderKey.setOwnerId(sp_stocktake.getString("ownid", ""));
        workQueueOrderKey.setWarehouseId(sp_stocktake.getString("whid", ""));
        workQueueOrderKey.setWorkQueueId(workqueueId);
        mPresenter.validateWorkQueue(workQueueOrderKey);
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        if (active) {
            // The last argument makes the dialog non-cancelable, so it stays until the presenter
            // calls setLoadingIndicator(false).
            progressDialog = ProgressDialog.show(getContext(), "", getContext().getString(R.string.loading), false, false);
        } else {
            if (progressDialog != null) progressDialog.dismiss();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Relies on the menu containing menu_refresh, since findItem returns null for an absent
        // id.
        MenuItem item = menu.findItem(R.id.menu_refresh);
        item.setVisible(true);
    }


}
