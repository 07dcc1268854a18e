/*
 * Lets the operator pick one bulk-pick wave, either from a spinner or by scanning or typing a wave
 * number. The wave list comes from the json argument, or from a WAVELIST request when that
 * argument is empty. Both paths build the same spinner and key listener. Choosing an entry, or
 * pressing Enter with text in the field, calls getwaveDetail, which sends a WAVESCANSO request.
 * When the reply has orders, getwaveDetail saves the wave into the shared bulk-pick preferences,
 * opens Ob_BulkPick_Activity and closes the host activity. The isProcessing flag keeps only one
 * request in flight at a time.
 */
package com.obdenix.wms_hht.adc.outbound.bulk_pick;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.obdenix.Utility.Func;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.BaseActivity;
import com.obdenix.wms_hht.adc.BaseFragment;
import com.obdenix.wms_hht.adc.DCCaller;
import com.obdenix.wms_hht.adc.RequestObject;
import com.obdenix.wms_hht.adc.ResponseObject;
import com.obdenix.wms_hht.adc.ResponseReturnedAdapter;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.Logger;
import com.obdenix.wms_hht.adc.utils.Pubvar;
import com.obdenix.wms_hht.adc.vo.DropdownListPairObject;
import com.obdenix.wms_hht.util.ActivityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Ob_BulkPick_ScanSO_Fragment extends BaseFragment {
    InputMethodManager imm;
    private static String FRAG = Ob_BulkPick_ScanSO_Fragment.class.getSimpleName();
    private EditText et_input;
    /**
     * Wave list JSON with a "soList" array. It comes from the fragment arguments, or is filled by
     * getList from the server reply.
     */
    private String json;
    /**
     * wkqid and wvid are set from the selected spinner entry. Only wvid is sent to the server.
     */
    private String wkqid = "";
    private String wvid = "";
    private Spinner spn_so;
    private ImageView iv_keyboard;

    /**
     * The JSON goes into the arguments under "json" so that onCreate can read it back when the
     * fragment is recreated.
     */
    public static Ob_BulkPick_ScanSO_Fragment newInstance(String json) {
        Ob_BulkPick_ScanSO_Fragment fragment = new Ob_BulkPick_ScanSO_Fragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("json", json);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            json = (String) getArguments().getSerializable("json");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ob_bulkpick_scanso_fragment;
    }

    @TargetApi(21)
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        spn_so = (Spinner) view.findViewById(R.id.spin_select_so);
        et_input=(EditText) view.findViewById(R.id.et_input);
        // Focus alone does not raise the keyboard, so scanner input lands in the field without
        // covering the screen. The keyboard icon toggles the keyboard on demand.
        et_input.setShowSoftInputOnFocus(false);
        et_input.setHint(Captions.getCaption("function.hht.inputhints.pickingb2c.scanwkqwave", "Scan wkq#/ wave#"));
        imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0);
        iv_keyboard=(ImageView) view.findViewById(R.id.iv_keyboard);
        iv_keyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        });
        if(!Func.isEmptyStr(json)){
            et_input.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    String input = et_input.getText().toString().toUpperCase();
                    // This acts only on Enter with non-empty text. The text is uppercased, so
                    // "w123" is sent as wave id "W123". Returning false lets the key event go on
                    // to normal handling.
                    if (ActivityUtils.isEnterClick(event, keyCode)
                            && !Func.isEmptyStr(et_input.getText().toString())) {
                        getwaveDetail(et_input.getText().toString().toUpperCase());
                    }
                    return false;
                }
            });
            // Gson parses the JSON into untyped maps and lists. The "soList" key must be present,
            // and each entry is read for "wkqid" and "wvid".
            Map<String, List<Map<String, String>>> soList = gson.fromJson(json, Map.class);
            List<DropdownListPairObject> list = new ArrayList<>();
            // Index 0 is a placeholder with an empty value, so a list of two waves gives three
            // spinner entries.
            list.add(new DropdownListPairObject(
                    Captions.getCaption("function.hht.dropdown.pickb2c.selectwkqidwvid", "WKQ#/WVID"), ""));
            for (Map<String, String> so : soList.get("soList")) {
                DropdownListPairObject dropdownListPairObject = new DropdownListPairObject(
                        so.get("wkqid"), so.get("wvid"));
                list.add(dropdownListPairObject);
            }
            ArrayAdapter<DropdownListPairObject> so_Adapter = new ArrayAdapter<>(mActivity,
                    android.R.layout.simple_spinner_item, list);
            so_Adapter.setDropDownViewResource(
                    android.support.design.R.layout.support_simple_spinner_dropdown_item);
            spn_so.setAdapter(so_Adapter);
            spn_so.setSelection(0);
            spn_so.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The placeholder is ignored. Because of this, the setSelection(0) resets in
                    // the failure handlers never start a new request.
                    if (position == 0) {
                        return;
                    }
                    // Each entry keeps wkqid as its key and wvid as its value, as they were built
                    // from the list.
                    wkqid = ((DropdownListPairObject) spn_so.getSelectedItem()).getKey();
                    wvid = ((DropdownListPairObject) spn_so.getSelectedItem()).getValue();
                    getwaveDetail();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } else {
            getList();
        }

    }

    @Override
    public void getList() {
        // Calls made while a request is running are dropped. Every callback path clears the flag
        // again, so later calls can go through.
        if (isProcessing) {
            return;
        }
        isProcessing = true;
        Logger.i(FRAG, "getList() Start:");
        final DCCaller caller = new DCCaller();
        RequestObject req = ActivityUtils.setRequestObjectGeneral(mActivity);
        req.setWhid(BaseActivity.sp_bulkpick.getString("whid", ""));
        req.setOwnid(BaseActivity.sp_bulkpick.getString("ownid", ""));
        req.setType(Pubvar.ApiType.WAVELIST);
        // The "BUK" subtype and the WAVELIST type choose which wave list the PICKINGB2B endpoint
        // returns.
        req.setSubtyp("BUK");
        req.setReqip(BaseActivity.sp_profile.getString("url", "") + Pubvar.ApiLink.PICKINGB2B);
        caller.DC_Call(mActivity, req, new ResponseReturnedAdapter() {
            @Override
            public void onProcessSuccess(Context context, ResponseObject response) {
                Map<String, List<Map<String, String>>> soList = (Map<String, List<Map<String, String>>>) response.getData();
                // The reply is cached back into json, so the fragment keeps the same text it would
                // have had from its argument.
                json=gson.toJson(response.getData());
                List<DropdownListPairObject> list = new ArrayList<>();
                list.add(new DropdownListPairObject(
                        Captions.getCaption("function.hht.dropdown.pickb2c.selectwkqidwvid", "WKQ#/WVID"), ""));
                for (Map<String, String> so : soList.get("soList")) {
                    DropdownListPairObject dropdownListPairObject = new DropdownListPairObject(
                            so.get("wkqid"), so.get("wvid"));
                    list.add(dropdownListPairObject);
                }
                ArrayAdapter<DropdownListPairObject> so_Adapter = new ArrayAdapter<>(mActivity,
                        android.R.layout.simple_spinner_item, list);
                so_Adapter.setDropDownViewResource(
                        android.support.design.R.layout.support_simple_spinner_dropdown_item);
                spn_so.setAdapter(so_Adapter);
                spn_so.setSelection(0);
                spn_so.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        if (position == 0) {
                            return;
                        }
                        wkqid = ((DropdownListPairObject) spn_so.getSelectedItem()).getKey();
                        wvid = ((DropdownListPairObject) spn_so.getSelectedItem()).getValue();
                        getwaveDetail();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                et_input.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        String input = et_input.getText().toString().toUpperCase();
                        if (ActivityUtils.isEnterClick(event, keyCode)
                                && !Func.isEmptyStr(et_input.getText().toString())) {
                            getwaveDetail(input);
                        }
                        return false;
                    }
                });
                isProcessing=false;

            }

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


        });
    }

    /**
     * Uses the wave id from the last spinner selection. The matching wkqid is not part of the
     * request.
     */
    public void getwaveDetail() {
        getwaveDetail(wvid);
    }

    public void getwaveDetail(String waveid) {
        if (isProcessing) {
            return;
        }
        isProcessing = true;
        Logger.i(FRAG, "getwaveDetail() Start:");
        final DCCaller caller = new DCCaller();
        RequestObject req = ActivityUtils.setRequestObjectGeneral(mActivity);
        req.setOwnid(BaseActivity.sp_bulkpick.getString("ownid", ""));
        req.setWhid(BaseActivity.sp_bulkpick.getString("whid", ""));
        // The wave id comes either from the spinner's value or from the scanned, uppercased text.
        req.setWvid(waveid);
        req.setSubtyp("BUK");
        req.setType(Pubvar.ApiType.WAVESCANSO);
        req.setReqip(BaseActivity.sp_profile.getString("url", "") + Pubvar.ApiLink.PICKINGB2B);
        caller.DC_Call(mActivity, req, new ResponseReturnedAdapter() {
            @Override
            public void onProcessSuccess(Context context, ResponseObject response) {
                // The flow moves on only when the reply lists at least one order. With an empty
                // list, only the flag is cleared and the screen stays as it is.
                if (((List<Map<String, String>>) ((Map) response.getData()).get("soList")).size() > 0) {
                    et_input.selectAll();
                    String json = gson.toJson(((Map) response.getData()).get("soList"));
                    String orderInfoJson = gson.toJson(((Map) response.getData()).get("orderInfoList"));
                    // Only the first order supplies autodatecode, wkqid and wvid. The full order
                    // list and order info travel as JSON extras.
                    Map<String, String> soList = (Map<String, String>) ((List) ((Map) response.getData()).get("soList")).get(0);
                    boolean autodatecode = Boolean.parseBoolean(soList.get("autodatecode"));
                    BaseActivity.sp_bulkpick.edit().putBoolean("autodatecode", autodatecode).apply();
                    Logger.i(FRAG, "SO: " + json);
                    BaseActivity.sp_bulkpick.edit().putString("wkqid", soList.get("wkqid")).apply();
                    BaseActivity.sp_bulkpick.edit().putString("wvid", soList.get("wvid")).apply();
                    // Each wave that is started gets a fresh UUID stored under "actbt".
                    BaseActivity.sp_bulkpick.edit().putString("actbt", Func.getUUID()).apply();
                    Intent intent = new Intent(mActivity, Ob_BulkPick_Activity.class);
                    intent.putExtra("SO", json);
                    intent.putExtra("ORDER_INFO", orderInfoJson);
                    startActivity(intent);
                    // The host activity is finished, so Back from the pick screen does not return
                    // to this selection.
                    mActivity.finish();
                }
                isProcessing = false;
            }

            @Override
            public void onConnectionFailure(Context context, ResponseObject response) {
                isProcessing = false;
                // The spinner goes back to the placeholder and the field text is selected, so the
                // next scan replaces the old input.
                spn_so.setSelection(0);
                et_input.selectAll();
                super.onConnectionFailure(context, response);
            }

            @Override
            public void onProcessFailure(Context context, ResponseObject response) {
                isProcessing = false;
                spn_so.setSelection(0);
                et_input.selectAll();
                super.onProcessFailure(context, response);
            }


        });
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.menu_refresh).setVisible(true);
    }

}
