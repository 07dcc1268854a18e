/*
 * Reads the warehouse, owner and work queue ids from the STOCKTAKE preferences and turns each
 * Enter on the scan field into a validateLocation call on the presenter. The presenter reports
 * back through the view methods: a progress dialog while calls run, a warning dialog when the
 * location is rejected, and a move to item counting once it is occupied. The up arrow is routed
 * here through showSummaryScreen. The presenter must be attached through setPresenter before
 * onResume, since onResume calls start on it with no null check. Both navigation methods finish
 * the hosting activity after starting the next one.
 */
package com.obdenix.wms_hht.adc.workorder.stocktake.scan_location;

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
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.base.Preconditions;
import com.obdenix.Utility.Func;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.BaseFragment2;
import com.obdenix.wms_hht.adc.Dialog_box_Warning;
import com.obdenix.wms_hht.adc.RequestObject;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.Logger;
import com.obdenix.wms_hht.adc.utils.SharedPreferencesMain;
import com.obdenix.wms_hht.adc.workorder.stocktake.scan_item.StockTakeScanItemActivity;
import com.obdenix.wms_hht.adc.workorder.stocktake.work_queue_summay.StockTakeSummaryActivity;
import com.obdenix.wms_hht.util.ActivityUtils;

/**
 * Stock-take screen for scanning the location to count. The scanned id is validated and occupied
 * for the work queue kept in the STOCKTAKE preferences; only then is it stored as locid.
 */
public class StockTakeScanLocationFragment extends BaseFragment2 implements StockTakeScanLocationContract.View {

    /**
     * Log tag for the scan entries written by the key listener.
     */
    private static String CLASS = StockTakeScanLocationFragment.class.getSimpleName();
    private StockTakeScanLocationContract.Presenter mPresenter;
    /**
     * Reassigned in each initView; being static, a newer instance overwrites what an older one
     * set.
     */
    public static SharedPreferences sp_profile, sp_stocktake;
    private EditText et_input;
    private ImageView iv_keyboard;
    private TextView tv_work_queue_id;
    private InputMethodManager imm;
    /**
     * Kept so that setLoadingIndicator(false) can dismiss the dialog the last true call showed.
     */
    private ProgressDialog progressDialog;

    public static StockTakeScanLocationFragment newInstance() {
        return new StockTakeScanLocationFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_stock_take_scan_location;
    }

    /**
     * Nothing is loaded up front; the only server calls start from a scan.
     */
    @Override
    protected void getList() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter is set by the activity in onCreate, before the first resume.
        mPresenter.start();
    }

    @Override
    public void setPresenter(@NonNull StockTakeScanLocationContract.Presenter presenter) {
        // checkNotNull throws NullPointerException for a null presenter, so a missing presenter
        // fails here rather than later in onResume.
        mPresenter = Preconditions.checkNotNull(presenter);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Nullable
    public void initView(View view, Bundle savedInstanceState) {
        sp_profile = getActivity().getSharedPreferences(SharedPreferencesMain.PROFILE.getCode(), Context.MODE_PRIVATE);
        sp_stocktake = getActivity().getSharedPreferences(SharedPreferencesMain.STOCKTAKE.getCode(), Context.MODE_PRIVATE);

        tv_work_queue_id = (TextView) view.findViewById(R.id.tv_work_queue_id);
        // Shows an empty label when no wkqid has been stored.
        tv_work_queue_id.setText(sp_stocktake.getString("wkqid", ""));

        et_input = (EditText) view.findViewById(R.id.et_input);
        // The soft keyboard stays hidden so a scanner can type into the field. The keyboard icon
        // toggles it on demand.
        et_input.setShowSoftInputOnFocus(false);
        et_input.setHint(Captions.getCaption("function.hht.inputhints.common.scanlocation", "ScanLocation"));
        et_input.requestFocus();
        // Hides the keyboard at window level too, so it stays closed when the field takes focus.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Closes any keyboard already open for this window.
        imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0);

        iv_keyboard = (ImageView) view.findViewById(R.id.iv_keyboard);
        iv_keyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SHOW_FORCED with toggle shows the keyboard when hidden and hides it when shown.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        });

        et_input.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent keyEvent) {
                // Upper-cased, so the id is validated, stored and later posted the same way.
                String input = et_input.getText().toString().toUpperCase();
                if (ActivityUtils.isEnterClick(keyEvent, keyCode)) {
                    // A blank field makes no call, so an Enter with nothing scanned is ignored.
                    if (!Func.isEmptyStr(input)) {
                        Logger.i(CLASS, "scan location: " + input);
                        // A new RequestObject is built for each scan.
                        RequestObject requestObject = new RequestObject();
                        // For example, a scan of "a-01-01" is sent as "A-01-01" with the stored
                        // owner, warehouse and work queue; any key not stored is sent as "".
                        mPresenter.validateLocation(requestObject, input,
                                sp_stocktake.getString("ownid", ""),
                                sp_stocktake.getString("whid", ""),
                                sp_stocktake.getString("wkqid", ""));
                    }
                }
                // Returning false leaves the key to the EditText's own handling as well.
                return false;
            }
        });

        setHasOptionsMenu(false);
    }

    @Override
    public void showScanItemScreen(String locid) {
        // Stored only now that the location is occupied: a non-empty locid means "location taken"
        // to the item screen and to auto-resume.
        sp_stocktake.edit().putString("locid", locid).apply();

        Intent intent = new Intent(getActivity(), StockTakeScanItemActivity.class);
        startActivity(intent);
        // Finishing means back from the item screen does not return to this scan screen.
        getActivity().finish();
    }

    /**
     * Back to the work queue summary, which loads itself again because no summary is passed.
     */
    @Override
    public void showSummaryScreen() {
        Intent intent = new Intent(getActivity(), StockTakeSummaryActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void showWarningMessage(String message) {
        final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(getActivity(), "WARN");
        // The message is both the caption key and its fallback text; the detail line is looked up
        // under the key plus ":INFO".
        dialog_box_warning.setMessage(Captions.getCaption(message, message));
        dialog_box_warning.setContent(Captions.getCaption(message + ":INFO"));
        dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selecting all lets the next scan overwrite the rejected id.
                et_input.selectAll();
                dialog_box_warning.dismiss();
            }
        });
        dialog_box_warning.show();
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        if (active) {
            // Indeterminate and untitled; only the loading text from resources is shown.
            progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.message_hht_loading), true);
        } else {
            // A false call before any true call finds no dialog and does nothing.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }
}
