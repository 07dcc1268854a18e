/*
 * Lets the operator choose or scan an outbound order or shipment, asks the server to resolve it,
 * and on a hit stores its keys in the packing preferences and opens the packing activity. The
 * order list comes either from the JSON handed to newInstance or, when that is empty, from a LIST
 * call in getList; both paths build the same spinner and Enter-key handler. Picking a spinner row
 * fills the selection fields and calls getSODetail(), while a scanned value is sent as order, wave
 * and shipment id at once. The inherited isProcessing flag blocks a new server call until the
 * running call's callback clears it.
 */
package com.obdenix.wms_hht.adc.outbound.scan_pack;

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

public class Ob_ScanPack_ScanSO_Fragment extends BaseFragment {
    private static String FRAG = Ob_ScanPack_ScanSO_Fragment.class.getSimpleName();

    private ImageView iv_keyboard;
    private EditText et_input;
    private Spinner spn_so;

    /**
     * soid and spid come from the chosen spinner pair, wvid and locid from the matching list
     * entry; getSODetail() sends soid, wvid and spid, so locid is only kept here.
     */
    private String soid = "", wvid = "", spid = "", locid = "";
    /**
     * Holds the order-list JSON from the arguments and is overwritten with the server data after
     * each successful LIST call.
     */
    private String json;
    InputMethodManager imm;
    /**
     * use this method to instantiate fragment
     * @param json SO list as JSON, or empty to load the list from the server
     */
    public static Ob_ScanPack_ScanSO_Fragment newInstance(String json) {
        Ob_ScanPack_ScanSO_Fragment fragment = new Ob_ScanPack_ScanSO_Fragment();
        Bundle args = new Bundle();
        // onCreate reads this back under the same "json" key.
        args.putSerializable("json", json);
        fragment.setArguments(args);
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
    public void onResume(){
    	// isOnCreate is cleared after every resume, so only the first resume after creation skips
    	// the reload; each later resume refetches the list from the server, even if it first came
    	// from the argument.
    	if(!isOnCreate){
    		getList();
    	}
    	isOnCreate=false;
    	super.onResume();
    }

    /**
     * Results from activities started here are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.ob_scanpack_scanso_fr;
    }

    @TargetApi(21)
	@Override
    protected void initView(View view, Bundle savedInstanceState) {

		spn_so = view.findViewById(R.id.spin_select_so);
        et_input = view.findViewById(R.id.et_input);

		// Focus no longer raises the soft keyboard, so scanner input lands in the field with no
		// on-screen keyboard; this call needs API 21, hence the TargetApi annotation.
		et_input.setShowSoftInputOnFocus(false);

		et_input.setHint(Captions.getCaption("function.hht.inputhints.packing.scanoutboundordershipmentid", "Scan outbound order/ Shipment ID"));
		et_input.requestFocus();
		imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0);

		iv_keyboard = view.findViewById(R.id.iv_keyboard);
		iv_keyboard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keyboard icon is the only way shown here to bring the keyboard up, toggling
				// it on each tap.
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
			}
		});

        // A non-empty argument is parsed locally and no LIST call is made.
        if(!Func.isEmptyStr(json)) {

            et_input.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Input is uppercased before use; returning false lets the key event go on to
                    // the field's default handling.
                    String input = et_input.getText().toString().toUpperCase();
                    if (ActivityUtils.isEnterClick(event, keyCode)) {
                        // The scan may be an order, wave or shipment id, so the same text fills
                        // all three request fields; empty input is ignored.
                        if (!Func.isEmptyStr(input))
                            getSODetail(input, input, input);
                    }
                    return false;
                }
            });

            // Expects a top-level "soList" array of maps carrying soid, spid, wvid and locid.
            Map<String, List<Map<String, String>>> soList = gson.fromJson(json, Map.class);
            List<DropdownListPairObject> list = new ArrayList<>();
            // Row 0 is a caption placeholder with an empty value; the selection listener returns
            // early on index 0, so setSelection(0) here and on failure sends no request.
            list.add(new DropdownListPairObject(Captions.getCaption("function.hht.dropdown.packing.selectoutboundordershipid", "Outbound Order / Ship. ID"), ""));
            for (Map<String, String> so : soList.get("soList")) {
                // Key is soid and value is spid, read back in onItemSelected through getKey and
                // getValue.
                DropdownListPairObject dropdownListPairObject = new DropdownListPairObject(so.get("soid"), so.get("spid"));
                list.add(dropdownListPairObject);
            }
            ArrayAdapter<DropdownListPairObject> so_Adapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_spinner_item, list);
            so_Adapter.setDropDownViewResource(android.support.design.R.layout.support_simple_spinner_dropdown_item);
            spn_so.setAdapter(so_Adapter);
            spn_so.setSelection(0);
            spn_so.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    if (i == 0)
                        return;
                    soid = ((DropdownListPairObject) spn_so.getSelectedItem()).getKey();
                    spid = ((DropdownListPairObject) spn_so.getSelectedItem()).getValue();
                    for (Map<String, String> so : soList.get("soList")) {
                        // Takes wave and location from the first entry whose soid equals the
                        // selected key. If none matches, wvid and locid keep the values from the
                        // previous selection.
                        if (Func.parseNull(so.get("soid")).equals(soid)) {
                            wvid = Func.parseNull(so.get("wvid"));
                            locid = Func.parseNull(so.get("locid"));
                            break;
                        }
                    }
                    // Runs only after soid, spid, wvid and locid are set, since the no-argument
                    // overload reads these fields.
                    getSODetail();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        } else {
            // get list from server
			getList();
        }
    }

	@Override
	public void getList() {
		// Returns at once while another call is running, so a resume during a lookup does not
		// start a second request.
		if(isProcessing) return;
		Logger.i(FRAG, "getList() Start:");
		isProcessing=true;
		DCCaller caller = new DCCaller();
		RequestObject req = ActivityUtils.setRequestObjectGeneral(mActivity);
		// Warehouse and owner come from the packing preferences; the endpoint is the profile's
		// base url followed by the PACKINGB2B path.
		req.setWhid(BaseActivity.sp_packingb2b.getString("whid", ""));
		req.setOwnid(BaseActivity.sp_packingb2b.getString("ownid",  ""));
		req.setType(Pubvar.ApiType.LIST);
		req.setPktyp(TypePacking.ScanPack.getCode());
		req.setReqip(BaseActivity.sp_profile.getString("url", "") +  Pubvar.ApiLink.PACKINGB2B);

		caller.DC_Call(mActivity, req, new ResponseReturnedAdapter() {

			@Override
			public void onProcessSuccess(Context context, ResponseObject response) {
				// The response data is taken to have the same shape as the argument JSON, and is
				// re-serialized into the json field.
				Map<String, List<Map<String, String>>> soList = (Map<String, List<Map<String, String>>>)response.getData();
				json = gson.toJson(response.getData());
				List<DropdownListPairObject> list = new ArrayList<>();
				// Same placeholder caption key as in initView, but with a shorter default text.
				list.add(new DropdownListPairObject(Captions.getCaption("function.hht.dropdown.packing.selectoutboundordershipid", "Outbound Order"), ""));
				for(Map<String, String> so : soList.get("soList")){
					DropdownListPairObject dropdownListPairObject = new DropdownListPairObject(so.get("soid"), so.get("spid"));
					list.add(dropdownListPairObject);
				}
				ArrayAdapter<DropdownListPairObject> so_Adapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_spinner_item, list);
				so_Adapter.setDropDownViewResource(android.support.design.R.layout.support_simple_spinner_dropdown_item);
				spn_so.setAdapter(so_Adapter);
				spn_so.setSelection(0);
				spn_so.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
						if(i == 0)
							return;
						soid = ((DropdownListPairObject)spn_so.getSelectedItem()).getKey();
						spid = ((DropdownListPairObject)spn_so.getSelectedItem()).getValue();
						for (Map<String, String> so : soList.get("soList")) {
							if (Func.parseNull(so.get("soid")).equals(soid)) {
								wvid = Func.parseNull(so.get("wvid"));
								locid = Func.parseNull(so.get("locid"));
								break;
							}
						}
						getSODetail();
					}

					@Override
					public void onNothingSelected(AdapterView<?> adapterView) {
					}
				});

				et_input.setOnKeyListener(new View.OnKeyListener() {
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						String input = et_input.getText().toString().toUpperCase();
						if(ActivityUtils.isEnterClick(event, keyCode)) {
							if (!Func.isEmptyStr(input))
								getSODetail(input, input, input);
						}
						return false;
					}
				});
				// The flag is cleared only after the spinner and key handler are rebuilt.
				isProcessing = false;
			}

			@Override
            public void onConnectionFailure(Context context, ResponseObject response) {
				super.onConnectionFailure(context, response);
				// Both failure callbacks run the base handling first and then clear the flag so
				// the list can be requested again.
				isProcessing=false;
            }

			@Override
			public void onProcessFailure(Context context, ResponseObject response) {
				super.onProcessFailure(context, response);
				isProcessing=false;
			}
        });
	}

	/**
	 * Sends the current selection: soid as order, wvid as wave and spid as shipment.
	 */
	public void getSODetail() {
    	getSODetail(soid, wvid, spid);
	}
    public void getSODetail(String ordno, final String waveid, String shipid) {
		if(isProcessing) return;
		isProcessing=true;
	        // call the api and logic to process it
	        Logger.i(FRAG, "getSODetail()Start:");
	        final DCCaller caller = new DCCaller();
	        RequestObject req = ActivityUtils.setRequestObjectGeneral(this.mActivity);
		req.setOwnid(BaseActivity.sp_packingb2b.getString("ownid",  ""));
		req.setWhid(BaseActivity.sp_packingb2b.getString("whid",  ""));
	        req.setSoid(ordno);
		// An empty wave falls back to the order number; for example, selecting order "A1" whose
		// entry has no wvid sends wave "A1".
		req.setWvid(waveid.isEmpty() ? ordno : waveid);
		req.setSpid(shipid);
	        req.setType(Pubvar.ApiType.SCANSO);
		req.setPktyp(TypePacking.ScanPack.getCode());
		req.setReqip(BaseActivity.sp_profile.getString("url", "") +  Pubvar.ApiLink.PACKINGB2B);

	        caller.DC_Call(this.mActivity, req, new ResponseReturnedAdapter() {
				@Override
				public void onProcessSuccess(Context context, ResponseObject response) {
					// When the returned soList is empty nothing happens but clearing the flag; the
					// input and spinner keep their state.
					if(((List<Map<String, String>>)((Map<String,Object>)response.getData()).get("soList"))
									.size() > 0){
						et_input.selectAll();
						// This local json shadows the field and holds only the returned soList,
						// which is passed to the packing activity.
						String json = gson.toJson(((Map<String,Object>)response.getData()).get("soList"));

						Map<String,String> soList = ((List<Map<String, String>>)((Map<String,Object>)response.getData()).get("soList")).get(0);
						Logger.i(FRAG,"SO: " + json);
						// Clears cartonid, stores the keys of the first returned entry and puts a
						// new random id in actbt before the next screen starts.
						BaseActivity.sp_packingb2b.edit().putString("cartonid", "").apply();
						BaseActivity.sp_packingb2b.edit().putString("soid", soList.get("soid")).apply();
						BaseActivity.sp_packingb2b.edit().putString("wvid", soList.get("wvid")).apply();
						BaseActivity.sp_packingb2b.edit().putString("spid", soList.get("spid")).apply();
						BaseActivity.sp_packingb2b.edit().putString("locid", soList.get("locid")).apply();
						BaseActivity.sp_packingb2b.edit().putString("actbt", Func.getUUID()).apply();
						Intent intent = new Intent(mActivity, Ob_ScanPack_Activity.class);
						intent.putExtra(Ob_ScanPack_Activity.EXTRA_SO, json);
						startActivity(intent);
						// Finishing the host activity means Back from the packing screen does not
						// return here.
						mActivity.finish();
					}
					isProcessing=false;
				}

				@Override
				public void onConnectionFailure(Context context, ResponseObject response) {
					isProcessing=false;
					// Resets the spinner to the ignored placeholder and selects the input text so
					// the next scan replaces it; the flag is cleared before the base failure
					// handling runs.
					spn_so.setSelection(0);
					et_input.selectAll();
					super.onConnectionFailure(context, response);
				}

				@Override
				public void onProcessFailure(Context context, ResponseObject response) {
					isProcessing=false;
					spn_so.setSelection(0);
					et_input.selectAll();
					super.onProcessFailure(context, response);
				}
			});
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Shows the refresh item whenever this fragment's options menu is prepared.
        menu.findItem(R.id.menu_refresh).setVisible(true);
    }
}
