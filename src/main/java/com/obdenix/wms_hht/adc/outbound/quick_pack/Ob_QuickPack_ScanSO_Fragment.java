/*
 * Lets the operator choose an outbound order for quick packing, from a dropdown or by typing or
 * scanning an ID, then asks the server for that order and hands it to Ob_QuickPack_Activity. The
 * dropdown comes from the JSON given to newInstance when that is non-empty; otherwise it comes
 * from a LIST request in getList(), which also reruns on later resumes. Selecting an entry fills
 * the soid, spid, wvid and locid fields and calls getSODetail(), while pressing Enter sends the
 * typed text as order, wave and ship ID. Both requests share the inherited isProcessing flag, so
 * only one runs at a time. A successful detail call saves the order to sp_quickpack and finishes
 * the activity.
 */
package com.obdenix.wms_hht.adc.outbound.quick_pack;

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
import com.obdenix.wms_hht.adc.utils.TypePacking;
import com.obdenix.wms_hht.adc.vo.DropdownListPairObject;
import com.obdenix.wms_hht.util.ActivityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Ob_QuickPack_ScanSO_Fragment extends BaseFragment {

    /**
     * Log tag for every Logger call in this class.
     */
    private static String FRAG = Ob_QuickPack_ScanSO_Fragment.class.getSimpleName();

    /**
     * Order list JSON, set from the newInstance argument and then replaced by each successful
     * getList() response; initView builds the dropdown from it only when it is non-empty, and
     * otherwise fetches the list.
     */
    private String json;
    private ImageView iv_keyboard;
    private Spinner spn_so;
    private EditText et_input;
    /**
     * Kept as a field so the keyboard icon's listener can reach the same manager that initView
     * used to hide the keyboard.
     */
    InputMethodManager imm;


    /**
     * Selection state written by the spinner handlers and read by getSODetail(); wvid and locid
     * change only when the selected order has a matching soList entry, so otherwise they keep
     * their previous values.
     */
    private String soid = "";
    private String wvid = "";
    private String spid = "";
    private String locid = "";


    public Ob_QuickPack_ScanSO_Fragment() {
    }

    /**
     * The JSON is stored under "json" as a fragment argument and read back in onCreate.
     */
    public static Ob_QuickPack_ScanSO_Fragment newInstance(String json) {
        Ob_QuickPack_ScanSO_Fragment fragment = new Ob_QuickPack_ScanSO_Fragment();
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
        // isOnCreate comes from the base class; when it is false the list is reloaded, and
        // clearing it here means every later resume refreshes the dropdown.
        if (!isOnCreate) {
            getList();
        }
        isOnCreate = false;
        super.onResume();
    }


    /**
     * Activity results are ignored, because the detail flow uses startActivity and then finishes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    @Override
    protected int getLayoutId() {
        return R.layout.quick_pack_scanso_fragment;
    }

    @TargetApi(21)
    @Override
    protected void initView(View view, Bundle savedInstanceState) {

        spn_so = (Spinner) view.findViewById(R.id.spin_select_so);
        et_input = (EditText) view.findViewById(R.id.et_input);
        // Focus no longer opens the soft keyboard, so a hardware scanner can type into the field;
        // the keyboard icon below is the way to open it.
        et_input.setShowSoftInputOnFocus(false);
        et_input.setHint(Captions.getCaption("function.hht.inputhints.packing.scanoutboundordershipmentid", "Scan outbound order/ Shipment ID"));
        et_input.requestFocus();
        imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0);

        iv_keyboard = (ImageView) view.findViewById(R.id.iv_keyboard);
        iv_keyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling with SHOW_FORCED lets the operator open or close the keyboard on
                // demand.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        });



        // A non-empty argument avoids a server round-trip; an empty one falls through to
        // getList(), which builds the same dropdown and key listener from the response.
        if ( !Func.isEmptyStr(json) ) {

            et_input.setOnKeyListener(new View.OnKeyListener() {
                public boolean onKey(View v, int keyCode, KeyEvent keyEvent) {
                    // Input is upper-cased before sending, so a typed "so12" goes out as "SO12".
                    String input = et_input.getText().toString().toUpperCase();
                    if (ActivityUtils.isEnterClick(keyEvent, keyCode) && !Func.isEmptyStr(input)) {
                        // The same text fills order, wave and ship ID because the scan may be any
                        // of them; "SO12" is sent as soid, wvid and spid "SO12".
                        getSODetail( input, input, input);
                    }
                    // Returning false leaves the key event unconsumed, so the EditText still
                    // handles it normally.
                    return false;
                }
            });

            // The JSON is expected to hold a "soList" array of objects with soid, spid, wvid and
            // locid strings; parsing with Map.class makes the generic type an unchecked
            // assumption.
            final Map<String, List<Map<String, String>>> soList = gson.fromJson(json, Map.class);
            final List<DropdownListPairObject> list = new ArrayList<>();
            // Position 0 is a caption placeholder with an empty value, and the selection handler
            // ignores it.
            list.add(new DropdownListPairObject(Captions.getCaption("function.hht.dropdown.packing.selectoutboundordershipid", "Outbound Order / Ship. ID"), ""));
            for (Map<String, String> so : soList.get("soList")) {
                // The key is soid and the value is spid; the handler reads them back through
                // getKey() and getValue().
                DropdownListPairObject dropdownListPairObject = new DropdownListPairObject(so.get("soid"), so.get("spid"));
                list.add(dropdownListPairObject);
            }
            ArrayAdapter<DropdownListPairObject> so_Adapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_spinner_item, list);
            so_Adapter.setDropDownViewResource(android.support.design.R.layout.support_simple_spinner_dropdown_item);
            spn_so.setAdapter(so_Adapter);
            spn_so.setSelection(0);
            spn_so.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                    // This guard means the initial selection, or resetting the spinner to 0 after
                    // a failure, never starts a request.
                    if (position == 0) {return;}
                    soid = ( (DropdownListPairObject) spn_so.getSelectedItem()).getKey();
                    spid = ( (DropdownListPairObject) spn_so.getSelectedItem()).getValue();
                    // wvid and locid are not held in the dropdown items, so they are looked up by
                    // soid in the parsed list.
                    for (Map<String, String> so : soList.get("soList")) {
                        // This is an exact match on the order ID and the first hit wins.
                        if (Func.parseNull(so.get("soid")).equals(soid)) { //exact match
                            wvid = Func.parseNull(so.get("wvid"));
                            locid = Func.parseNull(so.get("locid"));
                            break;
                        }
                    }
                    // Sends the fields just set; getSODetail() returns at once if another request
                    // is still running.
                    getSODetail();
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {}
            });


        } else {
            getList();
        }
    }



    @Override
    public void getList() {
        if ( isProcessing ) { return; } //only exec 1 time

        Logger.i(FRAG, "getList() Start:");

        // The flag is set before the call and cleared in each of the three callbacks;
        // getSODetail() checks the same flag, so a list load and a detail request never overlap.
        isProcessing = true;

        /*DC Call*/
        DCCaller caller = new DCCaller();
        RequestObject req = ActivityUtils.setRequestObjectGeneral(mActivity);
        // Warehouse and owner come from the quick-pack preferences and are empty if they were
        // never saved.
        req.setWhid(BaseActivity.sp_quickpack.getString("whid", ""));
        req.setOwnid(BaseActivity.sp_quickpack.getString("ownid", ""));
        req.setType(Pubvar.ApiType.LIST);
        req.setPktyp(TypePacking.QuickPack.getCode());
        // The endpoint is the profile's base url plus the B2B packing path; getSODetail() targets
        // the same endpoint with a different type.
        req.setReqip(BaseActivity.sp_profile.getString("url", "") + Pubvar.ApiLink.PACKINGB2B);
        caller.DC_Call(mActivity, req, new ResponseReturnedAdapter() {
            @Override
            public void onProcessSuccess(Context context, ResponseObject response) {
                // Unchecked cast: the data is assumed to have the same soList shape as the JSON
                // argument.
                final Map<String, List<Map<String, String>>> soList = (Map<String, List<Map<String, String>>>) response.getData();
                // Re-serialized so that json holds the latest list.
                json = gson.toJson(response.getData());

                final List<DropdownListPairObject> list = new ArrayList<>();
                list.add(new DropdownListPairObject(Captions.getCaption("function.hht.dropdown.packing.selectoutboundordershipid", "Outbound Order"), ""));
                for (Map<String, String> so : soList.get("soList")) {
                    DropdownListPairObject dropdownListPairObject = new DropdownListPairObject(so.get("soid"), so.get("spid"));
                    list.add(dropdownListPairObject);
                }
                ArrayAdapter<DropdownListPairObject> so_Adapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_spinner_item, list);
                so_Adapter.setDropDownViewResource(android.support.design.R.layout.support_simple_spinner_dropdown_item);
                spn_so.setAdapter(so_Adapter);
                spn_so.setSelection(0);

                // Mirrors the handler in initView, but reads wvid and locid from this response's
                // list.
                spn_so.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                        if (position == 0) {return;}
                        soid = ( (DropdownListPairObject) spn_so.getSelectedItem()).getKey();
                        spid = ( (DropdownListPairObject) spn_so.getSelectedItem()).getValue();
                        for (Map<String, String> so : soList.get("soList")) {
                            if (Func.parseNull(so.get("soid")).equals(soid)) { //exact match
                                wvid = Func.parseNull(so.get("wvid"));
                                locid = Func.parseNull(so.get("locid"));
                                break;
                            }
                        }
                        getSODetail();
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {}
                });

                // Installed here because initView attaches a key listener only when the argument
                // JSON was non-empty.
                et_input.setOnKeyListener(new View.OnKeyListener() {
                    public boolean onKey(View v, int keyCode, KeyEvent keyEvent) {
                        String input = et_input.getText().toString().toUpperCase();
                        if (ActivityUtils.isEnterClick(keyEvent, keyCode) && !Func.isEmptyStr(input)) {
                            getSODetail( input, input, input);
                        }
                        return false;
                    }
                });

                // The flag is cleared only after the dropdown and both listeners are in place.
                isProcessing = false;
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
     * Sends the current spinner selection held in soid, wvid and spid.
     */
    public void getSODetail() {
        getSODetail(soid, wvid, spid);
    }

    public void getSODetail(final String ordno, final String waveid, final String shipid) {
        // Drops the call while a list or detail request is in flight.
        if (isProcessing) { return; }
        isProcessing = true;

        Logger.i(FRAG, "getSODetail()Start:");

        /*DC Call*/
        DCCaller caller = new DCCaller();
        RequestObject req = ActivityUtils.setRequestObjectGeneral(mActivity);
        req.setOwnid(BaseActivity.sp_quickpack.getString("ownid", ""));
        req.setWhid(BaseActivity.sp_quickpack.getString("whid", ""));
        req.setSoid(ordno);
        // An empty wave ID falls back to the order ID, so selecting order "SO12" with wvid ""
        // sends wvid "SO12".
        req.setWvid(waveid.isEmpty() ? ordno : waveid);
        req.setSpid(shipid);
        req.setType(Pubvar.ApiType.SCANSO);
        req.setPktyp(TypePacking.QuickPack.getCode());
        req.setReqip(BaseActivity.sp_profile.getString("url", "") + Pubvar.ApiLink.PACKINGB2B);
        caller.DC_Call(mActivity, req, new ResponseReturnedAdapter() {
            @Override
            public void onProcessSuccess(Context context, ResponseObject response) {
                // An empty soList leaves the screen as it is and only clears isProcessing; a
                // non-empty one moves on using its first entry.
                if (((Map<String, List<Map<String, String>>>) response.getData()).get("soList").size() > 0) {
                    // Selecting the text lets the next scan overwrite it.
                    et_input.selectAll();
                    String json = gson.toJson(((Map<String, List<Map<String, String>>>) response.getData()).get("soList"));
                    Map<String, String> soList = ((Map<String, List<Map<String, String>>>) response.getData()).get("soList").get(0);
                    Logger.i(FRAG, "SO: " + json);
                    // The first order's IDs are saved to sp_quickpack, each with its own edit and
                    // apply.
                    BaseActivity.sp_quickpack.edit().putString("soid", soList.get("soid")).apply();
                    BaseActivity.sp_quickpack.edit().putString("wvid", soList.get("wvid")).apply();
                    BaseActivity.sp_quickpack.edit().putString("spid", soList.get("spid")).apply();
                    BaseActivity.sp_quickpack.edit().putString("locid", soList.get("locid")).apply();
                    // A fresh UUID is stored under actbt for each order that is opened.
                    BaseActivity.sp_quickpack.edit().putString("actbt", Func.getUUID()).apply();
                    Intent intent = new Intent(mActivity, Ob_QuickPack_Activity.class);
                    // The whole soList is passed as JSON, not only its first entry.
                    intent.putExtra(Ob_QuickPack_Activity.EXTRA_SO, json);
                    startActivity(intent);
                    // Finishing this activity keeps it off the back stack once packing starts.
                    mActivity.finish();
                }
                isProcessing = false;
            }

            @Override
            public void onConnectionFailure(Context context, ResponseObject response) {

                // On failure the flag is cleared first, the spinner returns to the placeholder
                // (which the handler ignores) and the input is selected for a rescan; only then
                // does the base class handle the response.
                isProcessing = false;
                spn_so.setSelection(0);
                et_input.selectAll();

                super.onConnectionFailure(context, response);
            }

            @Override
            public void onProcessFailure(Context context, ResponseObject response) {

                // Same reset as the connection-failure path.
                isProcessing = false;
                spn_so.setSelection(0);
                et_input.selectAll();

                super.onProcessFailure(context, response);
            }
        });
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // show refresh menu
        menu.findItem(R.id.menu_refresh).setVisible(true);
    }
}
