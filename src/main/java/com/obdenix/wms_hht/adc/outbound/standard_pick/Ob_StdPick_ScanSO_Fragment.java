/*
 * Lets a picker choose or scan an outbound order and, once the server confirms it, opens the
 * picking screen for that order. The order list comes either from a JSON string passed in at
 * creation or, when that string is empty, from a LIST call to the picking endpoint. Both paths
 * fill the spinner with a caption row followed by each order's soid, and both wire the same
 * Enter-key handler. Choosing a spinner row or pressing Enter sends a SCANSO request through
 * getSODetail, and the shared isProcessing flag drops further requests until the current one
 * answers. On a reply with at least one order, the order is saved to sp_pickingb2b, the picking
 * activity starts, and the host activity finishes.
 */
package com.obdenix.wms_hht.adc.outbound.standard_pick;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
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
import com.obdenix.wms_hht.util.ActivityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Ob_StdPick_ScanSO_Fragment extends BaseFragment {
    /**
     * Used only as the tag for Logger calls.
     */
    private static String FRAG = Ob_StdPick_ScanSO_Fragment.class.getSimpleName();
    /**
     * Expected to hold a map whose "soList" key is a list of order maps with "soid" and "wvid"
     * entries. It comes from the arguments, or is replaced by the serialized LIST response in
     * getList.
     */
    private String json;
    private Spinner spn_so;
    private EditText et_input;
    /**
     * Set by spinner selection and read by the no-argument getSODetail; both fields start empty.
     */
    private String soid = "";
    private String wvid = "";
    private ImageView iv_keyboard;
    InputMethodManager imm;

    public Ob_StdPick_ScanSO_Fragment() {
    }

    /**
     * Stores the order-list JSON under the "json" key, which onCreate reads back.
     */
    public static Ob_StdPick_ScanSO_Fragment newInstance(String json) {
        Ob_StdPick_ScanSO_Fragment fragment = new Ob_StdPick_ScanSO_Fragment();
        Bundle args = new Bundle();
        args.putSerializable("json", json); // key, value pair
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The cast is needed because the value was stored through putSerializable.
            json = (String) getArguments().getSerializable("json"); // retrieve the value using
            // key name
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
        return R.layout.ob_stdpick_scanso_fragment;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        spn_so = (Spinner) rootView.findViewById(R.id.spin_select_so);
        et_input = (EditText) rootView.findViewById(R.id.et_input);
        // This call needs API 21, hence the TargetApi annotation. Focusing the field does not
        // raise the soft keyboard, so only the keyboard icon brings it up.
        et_input.setShowSoftInputOnFocus(false);
        et_input.setHint(Captions.getCaption("function.hht.inputhints.picking.scanoutboundorder",
                "Scan outbound order"));
        imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides any keyboard already on screen when the view is built.
        imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0);
        iv_keyboard = (ImageView) rootView.findViewById(R.id.iv_keyboard);
        iv_keyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles, so a second tap hides the keyboard again.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        });

        // get SO list from json
        if (!Func.isEmptyStr(json)) {
            // On Enter with non-empty text, the uppercased text is sent as both order id and wave
            // id. Returning false leaves the key event to normal handling.
            et_input.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    String input = et_input.getText().toString().toUpperCase();
                    if (ActivityUtils.isEnterClick(event, keyCode) && ! Func.isEmptyStr(et_input.getText().toString())) {
                        getSODetail(et_input.getText().toString().toUpperCase(),
                                et_input.getText().toString().toUpperCase());
                    }
                    return false;
                }
            });
            // Gson parses into a raw Map, so the generic types are unchecked. The JSON must
            // contain a "soList" array for the loops below to run.
            final Map<String, List<Map<String, String>>> soList = gson.fromJson(json, Map.class);


            List<String> spinnerArray = new ArrayList<>();
            // Position 0 is a caption placeholder, so the order at list index i sits at spinner
            // position i+1.
            spinnerArray.add(Captions.getCaption("function.hht.dropdown.picking.selectoutboundorder",
                    "Outbound Order"));
            for (Map<String, String> map : soList.get("soList")) {
                // Uppercased here so it matches the uppercased comparison in onItemSelected.
                spinnerArray.add(map.get("soid").toUpperCase());
            }

            ArrayAdapter<String> so_Adapter = new ArrayAdapter<>(
                    mActivity, android.R.layout.simple_list_item_1, spinnerArray);
            so_Adapter.setDropDownViewResource(android.support.design.R.layout.support_simple_spinner_dropdown_item);
            spn_so.setAdapter(so_Adapter);
            // Selecting the placeholder still fires onItemSelected, which returns early for
            // position 0, so no request is sent.
            spn_so.setSelection(0);
            spn_so.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    if (position == 0) {
                        return;
                    }
                    soid = spn_so.getSelectedItem().toString().toUpperCase();
                    // Finds the wave id of the first order whose soid matches case-insensitively.
                    // For duplicate soids, the first entry wins.
                    for (Map<String, String> so : soList.get("soList")) {
                        if (so.get("soid").toUpperCase().equals(soid)) {
                            wvid = so.get("wvid");
                            break;
                        }
                    }
                    // Uses the soid and wvid fields just set.
                    getSODetail();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }

            });
        } else {
            // Get list from api
            getList();
        }
    }


    @Override
    public void getList() {
        // Drops the call while another request is pending. Every callback clears the flag.
        if (isProcessing) {
            return;
        }
        isProcessing = true;
        Logger.i(FRAG, "getList Start:");

        DCCaller caller = new DCCaller();

        RequestObject req = ActivityUtils.setRequestObjectGeneral(mActivity);
        // Warehouse and owner come from sp_pickingb2b and default to empty strings.
        req.setWhid(BaseActivity.sp_pickingb2b.getString("whid", ""));
        req.setOwnid(BaseActivity.sp_pickingb2b.getString("ownid", ""));
        req.setType(Pubvar.ApiType.LIST);
        // The endpoint is the profile URL with the picking path appended.
        req.setReqip(BaseActivity.sp_profile.getString("url", "") + Pubvar.ApiLink.PICKINGB2B);

        caller.DC_Call(mActivity, req, new ResponseReturnedAdapter() {
            @Override
            public void onProcessSuccess(Context context, ResponseObject resObj) {
                // Caches the response in the same serialized form that newInstance receives.
                json = gson.toJson(resObj.getData());
                final Map<String, List<Map<String, String>>> soList = (Map) resObj.getData();
                et_input.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        String input = et_input.getText().toString().toUpperCase();
                        if (ActivityUtils.isEnterClick(event, keyCode) && ! Func.isEmptyStr(et_input.getText().toString())) {
                            getSODetail(et_input.getText().toString().toUpperCase(),
                                    et_input.getText().toString().toUpperCase());
                        }
                        return false;
                    }
                });
                List<String> spinnerArray = new ArrayList<>();
                spinnerArray.add(Captions.getCaption("function.hht.dropdown.picking.selectoutboundorder",
                        "Outbound Order"));
                for (Map<String, String> map : soList.get("soList")) {
                    // Unlike the argument path, soid is shown as received. The selection lookup
                    // still matches because both sides are uppercased there.
                    spinnerArray.add(map.get("soid"));
                }

                ArrayAdapter<String> so_Adapter = new ArrayAdapter<>(
                        mActivity, android.R.layout.simple_list_item_1, spinnerArray);
                so_Adapter.setDropDownViewResource(android.support.design.R.layout.support_simple_spinner_dropdown_item);
                spn_so.setAdapter(so_Adapter);
                spn_so.setSelection(0);
                spn_so.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                        if (position == 0) {
                            return;
                        }
                        soid = spn_so.getSelectedItem().toString().toUpperCase();
                        for (Map<String, String> so : soList.get("soList")) {
                            if (so.get("soid").toUpperCase().equals(soid)) {
                                wvid = so.get("wvid");
                                break;
                            }
                        }
                        getSODetail();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parentView) {
                    }

                });
                // Cleared only after the spinner and key handler are wired, so a second LIST call
                // cannot start midway.
                isProcessing = false;

            }

            @Override
            public void onConnectionFailure(Context context, ResponseObject resObj) {
                // A failed list call leaves the spinner unchanged and only releases the flag so
                // the list can be requested again.
                super.onConnectionFailure(context, resObj);
                isProcessing = false;
            }

            @Override
            public void onProcessFailure(Context context, ResponseObject resObj) {
                super.onProcessFailure(context, resObj);
                isProcessing = false;
            }
        });
    }

    /**
     * Relies on soid and wvid having been set by a spinner selection.
     */
    public void getSODetail() {
        getSODetail(this.soid, this.wvid);
    }

    public void getSODetail(String ordno, String waveid) {
        if (isProcessing) {
            return;
        }
        isProcessing = true;
        Logger.i(FRAG, "getSODetail() Start:");

        DCCaller caller = new DCCaller();
        RequestObject req = ActivityUtils.setRequestObjectGeneral(mActivity);
        req.setOwnid(BaseActivity.sp_pickingb2b.getString("ownid", ""));
        req.setWhid(BaseActivity.sp_pickingb2b.getString("whid", ""));
        req.setSoid(ordno);
        // An empty wave id falls back to the order number. For example, soid "SO123" with wvid ""
        // sends wvid "SO123". The Enter path already passes the same text for both.
        req.setWvid(waveid.isEmpty() ? ordno : waveid);
        req.setType(Pubvar.ApiType.SCANSO);
        req.setReqip(BaseActivity.sp_profile.getString("url", "") + Pubvar.ApiLink.PICKINGB2B);

        caller.DC_Call(mActivity, req, new ResponseReturnedAdapter() {
            @Override
            public void onProcessSuccess(Context context, ResponseObject resObj) {
                // Only a non-empty soList moves on. An empty list just clears the flag and leaves
                // the screen as it is.
                if (((List)((Map) resObj.getData()).get("soList")).size() > 0) {
                    // Selecting the text lets the next scan replace it.
                    et_input.selectAll();
                    String json = gson.toJson(((Map) resObj.getData()).get("soList"));
                    Logger.i(FRAG, "SO: " + json);
                    // The first order supplies the ids saved below, while the whole list goes to
                    // the picking activity as the "SO" extra.
                    Map<String, String> so = (Map<String, String>) ((List) ((Map) resObj.getData())
                            .get("soList")).get(0);
                    Intent go = new Intent(mActivity, Ob_StdPick_Activity.class);
                    go.putExtra("SO", json);
                    startActivity(go);
                    // A fresh UUID is stored under actbt each time an order is opened. The three
                    // keys are written in separate apply calls.
                    BaseActivity.sp_pickingb2b.edit().putString("actbt", Func.getUUID()).apply();
                    BaseActivity.sp_pickingb2b.edit().putString("soid", so.get("soid")).apply();
                    BaseActivity.sp_pickingb2b.edit().putString("wvid", so.get("wvid")).apply();
                    // Finishing removes the scan screen, so going back from picking does not
                    // return here.
                    mActivity.finish();
                }
                isProcessing = false;
            }

            @Override
            public void onConnectionFailure(Context context, ResponseObject resObj) {
                // Cleared first, so the placeholder selection below, and anything the base handler
                // triggers, is not blocked.
                isProcessing = false;
                // Resetting to the placeholder makes onItemSelected return early, so no new
                // request is sent.
                spn_so.setSelection(0);
                et_input.selectAll();
                super.onConnectionFailure(context, resObj);
            }

            @Override
            public void onProcessFailure(Context context, ResponseObject resObj) {
                // Same reset as for connection failure: release the flag, show the placeholder,
                // select the input, then hand off to the base handler.
                isProcessing = false;
                spn_so.setSelection(0);
                et_input.selectAll();
                super.onProcessFailure(context, resObj);
            }

        });
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Makes the refresh item visible on this screen.
        menu.findItem(R.id.menu_refresh).setVisible(true);
    }
}
