/*
 * Lets the operator scan a destination location and drop every on-hand received item there.
 * initView builds one drop-all request from the inbound preferences, and each confirmed scan only
 * sets its location before passing it to the presenter. On every resume the presenter's start
 * calls back into showOnHandItem, which fetches the fork list from the server, stores its summed
 * quantity as "onhand" in the inbound preferences and lists the rows. setPresenter must have been
 * called before onResume, which uses the presenter directly.
 */
package com.obdenix.wms_hht.adc.inbound_receive.inbound_order.piece_drop_to_loc;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.obdenix.wms_hht.adc.inbound_receive.inbound_order.piece_scan_item.InboundReceiptPieceScanItemActivity;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.Logger;
import com.obdenix.wms_hht.adc.utils.Pubvar;
import com.obdenix.wms_hht.adc.utils.SharedPreferencesMain;
import com.obdenix.wms_hht.util.ActivityUtils;
import com.obdenix.wms_hht.util.DeviceUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InboundReceiptDropToLocFragment extends BaseFragment2 implements InboundReceiptDropToLocContract.View {

    public String CLASS = InboundReceiptDropToLocFragment.class.getSimpleName();
    private EditText et_input;
    private TextView tv_onhand;
    private ListView lv;
    private ImageView iv_keyboard;
    private ProgressDialog progressDialog;
    private InboundReceiptDropToLocContract.Presenter mPresenter;
    public static SharedPreferences sp_profile;
    public static SharedPreferences sp_inbound;

    /**
     * Created in initView and reused for every scan; only the drop location changes between drops,
     * while the other fields keep the values read at view creation.
     */
    private PiecesReceiptPostDropAllRequest piecesReceiptPostDropAllRequest;

    public static InboundReceiptDropToLocFragment newInstance() {
        return new InboundReceiptDropToLocFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the on-hand list on every resume, so the count is refreshed whenever the screen
        // comes back to the front.
        mPresenter.start();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.inbound_drop_to_loc_fragment;
    }

    @Override
    public void setPresenter(@NonNull InboundReceiptDropToLocContract.Presenter presenter) {
        // A null presenter fails here with a NullPointerException rather than later in onResume.
        mPresenter = Preconditions.checkNotNull(presenter);
    }

    @Override
    protected void getList() {

    }

    /**
     * Kept as a field because the keyboard icon's listener uses it after initView returns.
     */
    InputMethodManager imm;

    @TargetApi(21)
    @Override
    public void initView(View view, Bundle savedInstanceState) {
        sp_profile = getActivity().getSharedPreferences(SharedPreferencesMain.PROFILE.getCode(), Context.MODE_PRIVATE);
        sp_inbound = getActivity().getSharedPreferences(SharedPreferencesMain.INBOUND.getCode(), Context.MODE_PRIVATE);
        tv_onhand = (TextView) view.findViewById(R.id.tv_onhand);
        lv = (ListView) view.findViewById(R.id.listview);
        iv_keyboard = (ImageView) view.findViewById(R.id.iv_keyboard);
        et_input = (EditText) view.findViewById(R.id.et_input);
        // The field is meant for scanner input: it takes focus without opening the soft keyboard,
        // and the keyboard icon forces the keyboard open when typing is needed.
        et_input.setShowSoftInputOnFocus(false);
        et_input.setHint("Scan location");
        et_input.requestFocus();
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0);
        iv_keyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_input.requestFocus();
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        });

        // Missing preference keys become empty strings in the request.
        piecesReceiptPostDropAllRequest = new PiecesReceiptPostDropAllRequest();
        piecesReceiptPostDropAllRequest.setWarehouseId(sp_inbound.getString("whid", ""));
        piecesReceiptPostDropAllRequest.setOwnerId(sp_inbound.getString("ownid", ""));
        piecesReceiptPostDropAllRequest.setInboundOrderNumber(sp_inbound.getString("orderid", ""));
        piecesReceiptPostDropAllRequest.setActionBatchId(sp_inbound.getString("actbt", ""));
        piecesReceiptPostDropAllRequest.setReceiptId(sp_inbound.getString("rcpid", ""));

        et_input.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Upper-cased so a typed "a-01" and a scanned "A-01" name the same location.
                final String input = et_input.getText().toString().toUpperCase();
                // Only an enter key with non-empty text opens the confirmation; other keys and
                // blank input pass through.
                if (ActivityUtils.isEnterClick(keyEvent, keyCode) && !Func.isEmptyStr(input)) {
                    final Dialog_box_Selection dialog_box_selection = new Dialog_box_Selection(getContext());
                    // The caption's {?} placeholder is replaced by the scanned location, e.g. "...
                    // to Location A-01".
                    dialog_box_selection.setMessage(Captions.getCaption("message.hht.info.inbound.confirmdroptolocation", "Confirm Drop all onhand items to Location {?}").replace("{?}", input));
                    dialog_box_selection.setContent("");
                    dialog_box_selection.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The location is set only on OK, so a declined scan never reaches the
                            // request.
                            piecesReceiptPostDropAllRequest.setDropLocationId(input);
                            mPresenter.dropToLocation(piecesReceiptPostDropAllRequest);
                            dialog_box_selection.dismiss();
                        }
                    });
                    dialog_box_selection.setNegativeButton(Captions.getCaption("function.common.button.no", "NO"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clears the field so the next scan starts empty.
                            et_input.setText("");
                            dialog_box_selection.dismiss();
                        }
                    });
                    dialog_box_selection.setCancelable(false);
                    dialog_box_selection.show();
                }
                // Returning false leaves the key event to the EditText as well.
                return false;
            }

        });
    }

    @Override
    public void showWarningMessage(String message) {
        final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(getActivity(), "WARN");
        // The message doubles as its own caption key and fallback text; the detail line looks up
        // the same key with ":INFO" appended.
        dialog_box_warning.setMessage(Captions.getCaption(message, message));
        dialog_box_warning.setContent(Captions.getCaption(message + ":INFO"));

        dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_box_warning.dismiss();
            }
        });
        dialog_box_warning.show();
    }

    @Override
    public void showOnHandItem() {
        // Built from app-wide session values; the username field carries the user id, and defadc
        // is the user id followed by the FORK suffix.
        RequestObject req = new RequestObject();
        req.setDevid(DeviceUtils.getDeviceId(getContext()));
        req.setCompid(MyApplication.getCompid());
        req.setToken(MyApplication.getToken());
        req.setUsrid(MyApplication.getUsrid());
        req.setUsername(MyApplication.getUsrid());
        req.setDefadc(MyApplication.getUsrid() + Pubvar.FORK);
        SharedPreferences sp = getContext().getSharedPreferences(SharedPreferencesMain.PROFILE.getCode(), Context.MODE_PRIVATE);
        // Endpoint is the stored base url followed by the FORK api path.
        req.setReqip(sp.getString("url", "") + Pubvar.ApiLink.FORK);

        DCCaller caller = new DCCaller();
        // The failure callback is empty, so on failure the list, the stored "onhand" and the shown
        // count keep their previous values.
        caller.DC_Call(getContext(), req, new ResponseReturnedAdapter() {
            @Override
            public void onProcessFailure(final Context context, final ResponseObject response) {
            }

            @Override
            public void onProcessSuccess(final Context context, final ResponseObject response) {

                //get onhand items

                List<Map<String, String>> forklist = (List<Map<String, String>>) ((Map) response.getData()).get("forkList");
                if (forklist.size() > 0) {
                    String processCode = (String) ((Map) response.getData()).get("processCode");
                    // Only an order receipt process stores a new sum; for any other process code
                    // the rows are still listed but "onhand" keeps its previous value.
                    if (processCode.equalsIgnoreCase(Pubvar.ProcessCode.ORDER_RECEIPT)) {
                        List<Map<String, String>> list = (List<Map<String, String>>) ((Map) response.getData()).get("forkList");
                        int onhand = 0;
                        for (Map<String, String> map : list) {
                            // Sums quantity strings across rows, e.g. "3" and "5" give 8.
                            onhand += Func.toInt(map.get("invqty"));
                        }
                        sp_inbound.edit().putInt("onhand", onhand).apply();
                    }

                    for (Map map : forklist) {
                        Map map2 = new HashMap();
                        // Rewrites each row's invqty in place with its integer form, so the list
                        // shows the normalised quantity.
                        map.put("invqty", Func.parseNull(Func.toInt((String) map.get("invqty"))));
                    }
                    // Maps the row keys item id, quantity, lot number and dtcd onto the four text
                    // views of each row, in that order.
                    final SimpleAdapter adapter = new SimpleAdapter(getActivity(), forklist,
                            R.layout.inbound_fork_item_row,
                            new String[]{"itmid", "invqty", "lotno", "dtcd"},
                            new int[]{R.id.tv_main, R.id.tv_sub, R.id.tv_lotno, R.id.tv_dtcd});
                    lv.setAdapter(adapter);
                } else {
                    // reset onhand to 0
                    sp_inbound.edit().putInt("onhand", 0).apply();
                }

                Logger.i("inbound onhand:" + sp_inbound.getInt("onhand", 0));
                // The count shown is read back from the preferences, so it matches what the
                // back-to-home check will see.
                tv_onhand.setText(sp_inbound.getInt("onhand", 0) + "");
            }
        });
    }

    @Override
    public void showPiecesScanItemScreen() {
        Intent i = new Intent(getContext(), InboundReceiptPieceScanItemActivity.class);
        startActivity(i);
        // Finishing the host activity keeps this screen off the back stack.
        getActivity().finish();
    }

    @Override
    public void showDroppedMessage(String location) {
        Toast.makeText(getContext(), Captions.getCaption("message.hht.info.inbound.droppedtolocation", "Dropped all onhand items to Location {?}").replace("{?}", location), Toast.LENGTH_LONG).show();
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        if (active) {
            // Keeps the dialog so a later false call can dismiss it; a second true call replaces
            // the reference and leaves the first dialog open.
            progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.loading), true);
        } else if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
