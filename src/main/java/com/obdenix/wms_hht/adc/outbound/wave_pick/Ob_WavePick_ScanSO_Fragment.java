/*
 * Lets the user pick a wave, either by choosing a work-queue/wave pair from a spinner or by
 * scanning a wave number into a text field. The list comes from the "json" argument when it is
 * non-empty; otherwise getList fetches it from the server and caches it back into json. Both input
 * paths end in getwaveDetail. A non-empty answer from getwaveDetail saves the wave's ids and flags
 * to the sp_pickingb2c preferences, opens Ob_WavePick_Activity and finishes the host activity. The
 * inherited isProcessing flag allows only one request at a time, and every callback clears it.
 */
package com.obdenix.wms_hht.adc.outbound.wave_pick;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

public class Ob_WavePick_ScanSO_Fragment extends BaseFragment {
    /**
     * Log tag passed to Logger in both request methods.
     */
    private static String FRAG = Ob_WavePick_ScanSO_Fragment.class.getSimpleName();
    /**
     * Serialized wave list, a map whose "soList" entry is a list of maps with "wkqid" and "wvid"
     * keys. It is set from the arguments or replaced by getList's response.
     */
    private String json;

    private Spinner spn_so;
    private EditText et_input;
    private ImageView iv_keyboard;
    InputMethodManager imm;

    /**
     * Filled only by spinner selection; getwaveDetail() sends wvid, and wkqid is kept beside it.
     */
    private String wkqid = "";
    private String wvid = "";

    /**
     * The string is stored as a Serializable under "json" and read back in onCreate; a null or
     * empty value makes initView fetch the list instead.
     */
    public static Ob_WavePick_ScanSO_Fragment newInstance(String json){
        Ob_WavePick_ScanSO_Fragment fragment = new Ob_WavePick_ScanSO_Fragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("json",json);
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
    protected int getLayoutId() {
        return R.layout.ob_wavepick_scanso_fragment;
    }

    @TargetApi(21)
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        spn_so = view.findViewById(R.id.spin_select_so);
        et_input = view.findViewById(R.id.et_input);
        // Needs API 21, hence @TargetApi(21); focusing the field for scanner input does not raise
        // the soft keyboard.
        et_input.setShowSoftInputOnFocus(false);
        et_input.setHint(Captions.getCaption("function.hht.inputhints.pickingb2c.scanwkqwave", "Scan wkq#/ wave#"));

        imm =(InputMethodManager) mActivity.getSystemService(mActivity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0);

        // The keyboard icon is the only way to bring up the soft keyboard for manual typing.
        iv_keyboard = view.findViewById(R.id.iv_keyboard);
        iv_keyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imm.toggleSoftInput(2,0);
            }
        });

        if(!Func.isEmptyStr(json)){
            // On Enter with non-empty text, the uppercased text is sent as the wave id, so "wv01"
            // is requested as "WV01". Returning false leaves the key to the EditText's normal
            // handling.
            et_input.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int i, KeyEvent keyEvent) {
                    String input = et_input.getText().toString().toUpperCase();
                    if(ActivityUtils.isEnterClick(keyEvent,i) && !Func.isEmptyStr(et_input.getText().toString())){
                        getwaveDetail(et_input.getText().toString().toUpperCase());
                    }
                    return false;
                }
            });

            // The cached json is parsed here; it must contain a "soList" entry, or the loop below
            // fails on null.
            Map<String, List<Map<String, String>>> soList = gson.fromJson(json, Map.class);
            List<DropdownListPairObject> list = new ArrayList<>();
            // Placeholder at position 0 with an empty value; the listener ignores position 0, so
            // it never triggers a request.
            DropdownListPairObject item = new DropdownListPairObject(Captions.getCaption("function.hht.dropdown.pickb2c.selectwkqidwvid","WKQ#/WVID"),"");
            list.add(item);
            for(Map<String, String> so : soList.get("soList")){
                // The pair's key is the wkqid and its value the wvid, which is what gets
                // requested.
                DropdownListPairObject dropdownListPairObject = new DropdownListPairObject(so.get("wkqid"),so.get("wvid"));
                list.add(dropdownListPairObject);
            }
            ArrayAdapter<DropdownListPairObject> so_Adapter = new ArrayAdapter<DropdownListPairObject>(mActivity, android.R.layout.simple_spinner_item,list);
            so_Adapter.setDropDownViewResource(android.support.design.R.layout.support_simple_spinner_dropdown_item);
            spn_so.setAdapter(so_Adapter);
            // A Spinner reports its initial selection once laid out, which lands on position 0 and
            // is swallowed by the guard below.
            spn_so.setSelection(0);
            spn_so.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    if (i ==0){
                        return;
                    }
                    // The selection is copied into the fields because getwaveDetail() reads wvid
                    // from them rather than taking it as an argument.
                    wkqid = ((DropdownListPairObject) adapterView.getSelectedItem()).getKey();
                    wvid = ((DropdownListPairObject) adapterView.getSelectedItem()).getValue();
                    getwaveDetail();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }else{
            // No preloaded list, so the spinner and scan listener are only set up once the server
            // answers.
            getList();
        }
    }

    @Override
    public void getList(){
        // Drops the call while another request is pending; the flag is cleared in each callback.
        if (isProcessing) return;
        isProcessing = true;
        Logger.i(FRAG, "getList() Start:");

        DCCaller caller = new DCCaller();
        RequestObject req = ActivityUtils.setRequestObjectGeneral(mActivity);
        // Warehouse and owner come from the pickingb2c preferences and default to empty strings.
        req.setWhid(BaseActivity.sp_pickingb2c.getString("whid", ""));
        req.setOwnid(BaseActivity.sp_pickingb2c.getString("ownid", ""));
        req.setType(Pubvar.ApiType.WAVELIST);
        req.setSubtyp("WAV");
        // Endpoint is the profile base URL followed by the PICKINGB2B path.
        req.setReqip(BaseActivity.sp_profile.getString("url", "") + Pubvar.ApiLink.PICKINGB2B);
        caller.DC_Call(mActivity, req, new ResponseReturnedAdapter() {
            @Override
            public void onProcessSuccess(Context context, ResponseObject response) {
                    Map<String, List<Map<String, String>>> soList = (Map<String, List<Map<String, String>>>) response.getData();
                    // Caches the response so json holds the same structure as the argument path
                    // uses.
                    json =  gson.toJson(response.getData());
                    // 先加一個特殊初值
                    DropdownListPairObject item = new DropdownListPairObject(Captions.getCaption("function.hht.dropdown.pickb2c.selectwkqidwvid","WKQ#/WVID"),"");
                    List<DropdownListPairObject> list = new ArrayList<>();
                    list.add(item);
                    for(Map<String, String> so : soList.get("soList")){
                        DropdownListPairObject dropdownListPairObject = new DropdownListPairObject(so.get("wkqid"),so.get("wvid"));
                        list.add(dropdownListPairObject);
                    }
                    ArrayAdapter<DropdownListPairObject> so_Adapter = new ArrayAdapter<DropdownListPairObject>(mActivity, android.R.layout.simple_spinner_item,list);
                    so_Adapter.setDropDownViewResource(android.support.design.R.layout.support_simple_spinner_dropdown_item);
                    spn_so.setAdapter(so_Adapter);
                    spn_so.setSelection(0);

                    spn_so.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            if (i == 0){
                                return;
                            }
                            wkqid = ((DropdownListPairObject) adapterView.getSelectedItem()).getKey();
                            wvid = ((DropdownListPairObject) adapterView.getSelectedItem()).getValue();
                            getwaveDetail();
                        }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
                // Attached only after the list loads, so Enter in the field does nothing until
                // then.
                et_input.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View view, int i, KeyEvent keyEvent) {
                        String input = et_input.getText().toString().toUpperCase();
                        if(ActivityUtils.isEnterClick(keyEvent,i) && !Func.isEmptyStr(et_input.getText().toString())){
                            getwaveDetail(input);
                        }
                        return false;
                    }
                });
                // Cleared only after the adapter and listeners are in place.
                isProcessing = false;
            }

            @Override
            public void onConnectionFailure(Context context, ResponseObject response) {
                super.onConnectionFailure(context, response);
                // Clearing the flag on failure lets a later getList call run again.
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
     * Uses the wvid chosen in the spinner; before any selection this is an empty string.
     */
    public void getwaveDetail(){
        getwaveDetail(wvid);
    }

    public void getwaveDetail(String waveid){
        if (isProcessing) return;
        isProcessing = true;
        Logger.i(FRAG, "getwaveDetail() Start:");

        DCCaller caller = new DCCaller();
        RequestObject req = ActivityUtils.setRequestObjectGeneral(mActivity);
        req.setOwnid(BaseActivity.sp_pickingb2c.getString("ownid", ""));
        req.setWhid(BaseActivity.sp_pickingb2c.getString("whid", ""));
        // Either the spinner's wvid or the scanned, uppercased text.
        req.setWvid(waveid);
        req.setSubtyp("WAV");
        req.setType(Pubvar.ApiType.WAVESCANSO);
        req.setReqip(BaseActivity.sp_profile.getString("url", "") + Pubvar.ApiLink.PICKINGB2B);
        caller.DC_Call(mActivity, req, new ResponseReturnedAdapter() {
            @Override
            public void onProcessSuccess(Context context, ResponseObject response) {
                // An empty soList leaves the user on this screen with nothing else changed besides
                // the cleared flag; a missing soList throws here.
                if (((List<Map<String, String>>) ((Map)response.getData()).get("soList")).size() > 0){
                    // Selects the text so the next scan overwrites it.
                    et_input.selectAll();
                    String json = gson.toJson(((Map)response.getData()).get("soList"));
                    String orderInfoJson = gson.toJson(((Map)response.getData()).get("orderInfoList"));

                    // Only the first entry supplies wkqid, wvid and autodatecode for the whole
                    // wave.
                    Map<String, String> soList = (Map<String, String>) ((List<Map<String, String>>) ((Map)response.getData()).get("soList")).get(0);
                    // parseBoolean gives true only for "true" in any case; null or any other text
                    // gives false.
                    boolean autodatecode = Boolean.parseBoolean(soList.get("autodatecode"));
                    BaseActivity.sp_pickingb2c.edit().putBoolean("autodatecode", autodatecode).apply();

                    Logger.i(FRAG, "SO: " + json);
                    BaseActivity.sp_pickingb2c.edit().putString("wkqid", soList.get("wkqid")).apply();
                    BaseActivity.sp_pickingb2c.edit().putString("wvid", soList.get("wvid")).apply();
                    // A fresh UUID is stored as actbt each time a wave is opened.
                    BaseActivity.sp_pickingb2c.edit().putString("actbt", Func.getUUID()).apply();
                    Intent intent = new Intent(mActivity, Ob_WavePick_Activity.class);
                    // The picking screen gets the raw soList and orderInfoList as JSON strings.
                    intent.putExtra("SO", json);
                    intent.putExtra("ORDER_INFO", orderInfoJson);
                    startActivity(intent);
                    // Finishing the activity means Back does not return to this selection screen.
                    mActivity.finish();
                }
                isProcessing = false;
            }

            @Override
            public void onConnectionFailure(Context context, ResponseObject response) { // error回來時，spn和et_input都改變
                // The flag is cleared before the base handling runs. Resetting the spinner to
                // position 0 does not re-request, because of the guard in its listener.
                isProcessing = false;
                // Both controls are reset so the user can choose or scan again.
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
    public void onPrepareOptionsMenu (Menu menu){
        // The refresh action is shown on this screen.
        MenuItem item = menu.findItem(R.id.menu_refresh);
        item.setVisible(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
    }
}
