/*
 * Holds the warehouse and owner spinners and the confirm button of the selection screen. On every
 * resume the fragment calls the presenter's start. That call comes back through showUIScreen,
 * which opens the preferences named by the action code and stores the next activity and its layout
 * id. getLayoutId returns the stored id. A selection change in either spinner enables the confirm
 * button only when both spinners have something past their first entry selected.
 */
package com.obdenix.wms_hht.adc.select_warehouse_owner;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.google.common.base.Preconditions;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.BaseFragment2;

public class SelectWarehouseOwnerFragment extends BaseFragment2 implements SelectWarehouseOwnerContract.View {
    private AppCompatSpinner mWhs;
    private AppCompatSpinner mOwn;
    private Button mConfirmButton;
    /**
     * Preferences named by the action code; null until showUIScreen runs.
     */
    public SharedPreferences sp;
    private ProgressDialog progressDialog = null;
    private SelectWarehouseOwnerContract.Presenter mPresenter;
    private Class targetActivity;
    /**
     * Stays 0 until showUIScreen stores the value sent by the presenter.
     */
    private int layoutId;

    public static SelectWarehouseOwnerFragment newInstance() {
        return new SelectWarehouseOwnerFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter must already be set through setPresenter, which the presenter's
        // constructor does. start then refreshes sp, targetActivity and layoutId.
        mPresenter.start();
    }

    @Override
    protected int getLayoutId() {
        // Returns whatever showUIScreen stored last, so the value depends on the presenter having
        // started first.
        return layoutId;
    }

    @Override
    protected void getList() {
    }

    @Override
    public void setPresenter(@NonNull SelectWarehouseOwnerContract.Presenter presenter) {
        // Rejects null so onResume can call start without a check.
        mPresenter = Preconditions.checkNotNull(presenter);
    }


    @Override
    @Nullable
    @TargetApi(21)
    public void initView(View view, Bundle savedInstanceState) {
        mWhs = (AppCompatSpinner) view.findViewById(R.id.spin_select_wharehouse);
        mOwn = (AppCompatSpinner) view.findViewById(R.id.spin_select_owner);
        // Both listeners run the same check, and position 0 in either spinner counts as no choice.
        // For example, warehouse 2 with owner 0 dims the button to 0.2 alpha and disables it,
        // while warehouse 2 with owner 1 restores full alpha and enables it.
        mWhs.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (mWhs.getSelectedItemPosition() > 0 && mOwn.getSelectedItemPosition() > 0) {
                    mConfirmButton.setAlpha((float) 1.0);
                    mConfirmButton.setEnabled(true);
                } else {
                    mConfirmButton.setAlpha((float) 0.2);
                    mConfirmButton.setEnabled(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // Mirrors the warehouse listener, so the button follows whichever spinner changed last.
        mOwn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (mWhs.getSelectedItemPosition() > 0 && mOwn.getSelectedItemPosition() > 0) {
                    mConfirmButton.setAlpha((float) 1.0);
                    mConfirmButton.setEnabled(true);
                } else {
                    mConfirmButton.setAlpha((float) 0.2);
                    mConfirmButton.setEnabled(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // Assigned after the listeners are attached. They read this field only when a selection
        // event fires, and by then it is set.
        mConfirmButton = (Button) view.findViewById(R.id.function_common_button_ok);
        setHasOptionsMenu(false);
    }

    @Override
    public void showUIScreen(String sp_code, Class targetActivity, int layoutId) {
        // Mode 0 is Context.MODE_PRIVATE, and the file name is the action code from the presenter.
        sp = getActivity().getSharedPreferences(sp_code, 0);
        this.targetActivity = targetActivity;
        this.layoutId = layoutId;
    }


}
