/*
 * Shows the items the user currently holds on the fork and lets one scanned location receive all
 * of them. On each resume the fragment asks the presenter to start, and the presenter calls back
 * into showOnHandItem. That method fetches the fork list through DCCaller and fills the list view.
 * For a return receipt it also stores the summed quantity as "onhand" in the return preferences,
 * the value the host activity checks before letting the user leave. A confirmed location is set on
 * a request built from the return preferences in initView and passed to the presenter, which calls
 * back into the loading, toast, warning and navigation methods here.
 */
package com.obdenix.wms_hht.adc.inbound_receive.return_order.piece_drop_to_loc;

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
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.base.Preconditions;
import com.obdenix.Utility.Func;
import com.obdenix.wms_hht.MyApplication;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.BaseFragment2;
import com.obdenix.wms_hht.adc.DCCaller;
import com.obdenix.wms_hht.adc.Dialog_box_Selection;
import com.obdenix.wms_hht.adc.Dialog_box_Warning;
import com.obdenix.wms_hht.adc.RequestObject;
import com.obdenix.wms_hht.adc.ResponseObject;
import com.obdenix.wms_hht.adc.ResponseReturnedAdapter;
import com.obdenix.wms_hht.adc.entity.PiecesReceiptPostDropAllRequest;
import com.obdenix.wms_hht.adc.inbound_receive.return_order.piece_scan_item.ReturnReceiptPieceScanItemActivity;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.Logger;
import com.obdenix.wms_hht.adc.utils.Pubvar;
import com.obdenix.wms_hht.adc.utils.SharedPreferencesMain;
import com.obdenix.wms_hht.util.ActivityUtils;
import com.obdenix.wms_hht.util.DeviceUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReturnReceiptDropToLocFragment extends BaseFragment2 implements ReturnReceiptDropToLocContract.View {

    public String CLASS = ReturnReceiptDropToLocFragment.class.getSimpleName();
    private TextView tv_onhand;
    private ListView lv;
    private EditText et_input;
    private ImageView iv_keyboard;
    /**
     * Built once in initView; every confirmation reuses it and overwrites only the drop location.
     */
    private PiecesReceiptPostDropAllRequest piecesReceiptPostDropAllRequest;
    private ProgressDialog progressDialog;
    public static SharedPreferences sp_return;
    public static SharedPreferences sp_profile;

    InputMethodManager imm;

    private ReturnReceiptDropToLocContract.Presenter mPresenter;

    public static ReturnReceiptDropToLocFragment newInstance() {
        return new ReturnReceiptDropToLocFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the on-hand list whenever the screen returns to the foreground. mPresenter is
        // already set here, because the presenter's constructor runs in the activity's onCreate.
        mPresenter.start();
    }

    @Override
    public void setPresenter(@NonNull ReturnReceiptDropToLocContract.Presenter presenter) {
        mPresenter = Preconditions.checkNotNull(presenter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_return_put_away_qty_adj_or_drop;
    }

    @Override
    protected void getList() {
    }

    /**
     * Marks the Lollipop-level setShowSoftInputOnFocus call below.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void initView(View view, Bundle savedInstanceState) {

        sp_profile     = getActivity().getSharedPreferences(SharedPreferencesMain.PROFILE.getCode(), Context.MODE_PRIVATE);
        sp_return = getActivity().getSharedPreferences(SharedPreferencesMain.RETURN.getCode(), Context.MODE_PRIVATE);

        tv_onhand = (TextView) view.findViewById(R.id.tv_onhand);
        lv = (ListView) view.findViewById(R.id.listview);
        iv_keyboard = (ImageView) view.findViewById(R.id.iv_keyboard);
        et_input = (EditText) view.findViewById(R.id.et_input);
        // The field takes focus without raising the keyboard, and the window keeps the keyboard
        // hidden. iv_keyboard below forces it open when typing is needed.
        et_input.setShowSoftInputOnFocus(false);
        et_input.setHint("Scan location");
        et_input.requestFocus();
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow (et_input.getWindowToken(), 0);


        iv_keyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_input.requestFocus();
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        });

        // init model
        piecesReceiptPostDropAllRequest = new PiecesReceiptPostDropAllRequest();
        // A missing preference key is sent as an empty string.
        piecesReceiptPostDropAllRequest.setWarehouseId(sp_return.getString("whid", ""));
        piecesReceiptPostDropAllRequest.setOwnerId(sp_return.getString("ownid", ""));
        piecesReceiptPostDropAllRequest.setInboundOrderNumber(sp_return.getString("orderid", ""));
        piecesReceiptPostDropAllRequest.setActionBatchId(sp_return.getString("actbt", ""));
        piecesReceiptPostDropAllRequest.setReceiptId(sp_return.getString("rcpid", ""));


        et_input.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Read and upper-cased on every key event, so input "a-01" becomes "A-01" before
                // it is shown or sent.
                final String input = et_input.getText().toString().toUpperCase();
                if (ActivityUtils.isEnterClick(keyEvent, keyCode)) {
                    // On enter, empty input is ignored and no dialog opens.
                    if (!Func.isEmptyStr(input)) {
                        final Dialog_box_Selection dialog_box_selection = new Dialog_box_Selection(getContext());
                        // The caption's {?} placeholder is replaced by the scanned location, for
                        // example "...Location A-01".
                        dialog_box_selection.setMessage(Captions.getCaption("message.hht.info.inbound.confirmdroptolocation", "Confirm Drop all onhand items to Location {?}").replace("{?}",input));
                        dialog_box_selection.setContent("");
                        dialog_box_selection.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The location is set only on confirmation, so choosing No leaves
                                // the request's earlier location in place until the next
                                // confirmation.
                                piecesReceiptPostDropAllRequest.setDropLocationId(input);
                                mPresenter.dropToLocation(piecesReceiptPostDropAllRequest);
                                dialog_box_selection.dismiss();
                            }
                        });
                        dialog_box_selection.setNegativeButton(Captions.getCaption("function.common.button.no", "NO"), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Clearing the field lets the user rescan at once.
                                et_input.setText("");
                                dialog_box_selection.dismiss();
                            }
                        });
                        dialog_box_selection.setCancelable(false);
                        dialog_box_selection.show();
                    }
                }
                // Returning false leaves the key event unconsumed, so the EditText still handles
                // it normally.
                return false;
            }
        });
    }

    @Override
    public void showWarningMessage(String message) {
        final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(getActivity(),"WARN");
        // The message is used as a caption key and falls back to itself when no caption exists.
        // The detail text uses the same key with ":INFO" appended.
        dialog_box_warning.setMessage(Captions.getCaption(message, message));
        dialog_box_warning.setContent(Captions.getCaption(message + ":INFO"));
        dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_box_warning.dismiss();
            }
        });
        dialog_box_warning.show();
    }


    @Override
    public void showOnHandItem() {

        RequestObject req = new RequestObject();
        // The request names the device, company, session token and user. The username and defadc
        // values are both derived from the user id.
        req.setDevid(DeviceUtils.getDeviceId(getContext()));
        req.setCompid(MyApplication.getCompid());
        req.setToken(MyApplication.getToken());
        req.setUsrid(MyApplication.getUsrid());
        req.setUsername(MyApplication.getUsrid());
        req.setDefadc(MyApplication.getUsrid() + Pubvar.FORK);
        SharedPreferences sp = getContext().getSharedPreferences(SharedPreferencesMain.PROFILE.getCode(), Context.MODE_PRIVATE);
        // The endpoint is the profile's stored base url plus the fork API path.
        req.setReqip(sp.getString("url", "") + Pubvar.ApiLink.FORK);

        DCCaller caller = new DCCaller();
        caller.DC_Call(getContext(), req, new ResponseReturnedAdapter() {
            @Override
            public void onProcessSuccess(Context context, ResponseObject res) {
                List<Map<String, String>> forklist = ((List<Map<String, String>>) ((Map) res.getData()).get("forkList"));
                // The size of forkList decides between filling the list and zeroing the count.
                if (forklist.size() > 0) {
                    String processCode = ((String) ((Map) res.getData()).get("processCode"));

                    // For a return receipt, the on-hand quantity is the sum over all listed items
                    if (processCode.equalsIgnoreCase(Pubvar.ProcessCode.RETURN_RECEIPT)){
                        List<Map<String, String>> list = ((List<Map<String, String>>) ((Map) res.getData()).get("forkList"));
                        int onhand = 0;
                        for (Map<String, String> item : list) {
                            onhand += Func.toInt(item.get("invqty"));
                        }
                        sp_return.edit().putInt("onhand", onhand).apply();
                    }

                    // Rewrites each row's invqty in place through Func.toInt and Func.parseNull,
                    // so the list shows the converted value rather than the raw string.
                    for (Map<String, String> map : forklist) {
                        Map<String, String> temp = new HashMap<>();
                        Integer tempInvQty = Func.toInt(map.get("invqty"));
                        map.put("invqty", Func.parseNull(tempInvQty));
                    }

                    String[] from = new String[]{"itmid", "invqty", "lotno", "dtcd"};
                    // from and to are paired by position: itmid goes to tv_main, invqty to tv_sub,
                    // and lotno and dtcd to their own views.
                    int[] to = {R.id.tv_main, R.id.tv_sub, R.id.tv_lotno, R.id.tv_dtcd};
                    SimpleAdapter adapter = new SimpleAdapter(getActivity(), forklist, R.layout.listview_main, from, to);

                    lv.setAdapter(adapter);
                } else {
                    // An empty fork list means nothing is on hand, which lets the activity's home
                    // icon offer to close the screen.
                    sp_return.edit().putInt("onhand", 0).apply();
                }
                Logger.i("inbound onhand:"+ sp_return.getInt("onhand", 0));
                // The label reads back the stored count, so in the non-return-receipt case it
                // shows the value saved earlier.
                tv_onhand.setText(sp_return.getInt("onhand",0)+"");
            }
            @Override
            public void onProcessFailure(Context context, ResponseObject res) {
            }
        });

    }

    @Override
    public void showPiecesScanItemScreen() {
        Intent toHomeActivity = new Intent(getContext(), ReturnReceiptPieceScanItemActivity.class);
        // Finishing the host activity keeps the drop screen off the back stack after the drop.
        startActivity(toHomeActivity);
        getActivity().finish();
    }

    @Override
    public void showDroppedMessage(String location) {
        Toast.makeText(getContext(), Captions.getCaption("message.hht.info.inbound.droppedtolocation", "Dropped all onhand items to Location {?}").replace("{?}",location), Toast.LENGTH_LONG).show();
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        if (active) {
            // Shows an indeterminate spinner. The reference is kept so the false branch can
            // dismiss it.
            progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.alert_msg_loaddata), true);
        }else {
            // The null check covers a hide call made before any dialog was shown.
            if(progressDialog != null) progressDialog.dismiss();
        }

    }
}
