/*
 * Start of a bulk pick: the picker scans a location, the fragment asks the server for the pick
 * lines there, and it moves on to item scanning. initView sets up the input for a hardware
 * scanner. Enter with non-empty text calls getPickLocation. That method builds the request from
 * the profile URL and the bulk-pick preferences, and sends it through DCCaller. An empty "soList"
 * shows a warning and keeps the scan selected for retry. Otherwise the response is forwarded to
 * the item-scan screen and the location is saved in Ob_BulkPick_Activity.curloc. The base-class
 * isProcessing flag blocks overlapping requests until a callback clears it.
 */
package com.obdenix.wms_hht.adc.outbound.bulk_pick;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdenix.Utility.Func;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.BaseActivity;
import com.obdenix.wms_hht.adc.DCCaller;
import com.obdenix.wms_hht.adc.Dialog_box_Warning;
import com.obdenix.wms_hht.adc.RequestObject;
import com.obdenix.wms_hht.adc.ResponseObject;
import com.obdenix.wms_hht.adc.ResponseReturnedAdapter;
import com.obdenix.wms_hht.adc.outbound.wave_pick.WavePickBaseFragment;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.Logger;
import com.obdenix.wms_hht.adc.utils.Pubvar;
import com.obdenix.wms_hht.util.ActivityUtils;

import java.util.List;
import java.util.Map;

public class Ob_BulkPick_ScanLoc_Fragment extends WavePickBaseFragment {
 	private static String FRAG = Ob_BulkPick_ScanLoc_Fragment.class.getSimpleName();
	private String msg;
	private TextView tv_onHand;
	private ImageView iv_summary;
	private EditText et_input;
	private ImageView iv_keyboard;
	InputMethodManager imm;
	
	public static Ob_BulkPick_ScanLoc_Fragment newInstance(String msg){
		Ob_BulkPick_ScanLoc_Fragment fragment = new Ob_BulkPick_ScanLoc_Fragment();
		Bundle bundle = new Bundle();
        bundle.putSerializable(FRAG, msg);
        fragment.setArguments(bundle);
        return fragment;
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.ob_pick_scanloc_fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		if (getArguments() != null){
			msg = (String) getArguments().getSerializable(FRAG);
		} 
	}
	@Override
	public void onResume(){
		super.onResume();
		Logger.i(FRAG, "onresume");
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
	
	}
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	protected void initView(View view, Bundle savedInstanceState) {
			
		tv_onHand = (TextView) view.findViewById(R.id.tv_onhand);
		tv_onHand.setText(String.valueOf(Ob_BulkPick_Activity.ON_HAND));
		// Keeps the soft keyboard from opening by itself when the window gains focus. Scanned text
		// arrives as key input instead.
		mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		iv_summary = (ImageView) view.findViewById(R.id.picking);
		iv_summary.setAlpha(1.0f);
		et_input = (EditText) view.findViewById(R.id.et_input);
		// input comes from the scanner; the keyboard is opened on demand
		et_input.setShowSoftInputOnFocus(false);
		et_input.setHint(Captions.getCaption("function.hht.inputhints.picking.scanstartlocation", "Scan start location"));
		iv_keyboard = (ImageView) view.findViewById(R.id.iv_keyboard);
		iv_keyboard.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// SHOW_FORCED toggles the keyboard on or off on each tap of the keyboard icon.
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
			}
		});
		// imm is assigned after the icon listener is set. This works only because the listener
		// reads imm at click time, not at set-up time.
		imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0);
		et_input.requestFocus();
		et_input.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter on an empty field is ignored. Returning false lets the key event continue
				// to other handlers.
				if(ActivityUtils.isEnterClick(event, keyCode)){
					if(!Func.isEmptyStr(et_input.getText().toString()))
						getPickLocation();
				}
				return false;
			}
		});
	}
	
	public void getPickLocation(){
		// A second Enter while a request is in flight is dropped. Every callback below resets the
		// flag, so the guard is released on success and on both failure paths.
		if (isProcessing)
			return;
		isProcessing = true;	
		Logger.i(FRAG, "getPickLocation() start");
		DCCaller caller = new DCCaller();
		RequestObject req = ActivityUtils.setRequestObjectGeneral(mActivity);
		req.setReqip(BaseActivity.sp_profile.getString("url", "") + Pubvar.ApiLink.PICKINGB2B);
		req.setWhid(BaseActivity.sp_bulkpick.getString("whid", ""));
		req.setOwnid(BaseActivity.sp_bulkpick.getString("ownid", ""));
		req.setWvid(BaseActivity.sp_bulkpick.getString("wvid", ""));
		req.setWkqid(BaseActivity.sp_bulkpick.getString("wkqid", ""));
		req.setType(Pubvar.ApiType.WAVEGETPICKLOCATION);
		// The location is sent upper-cased, and the same upper-cased text is later stored as
		// curloc.
		req.setLocid(et_input.getText().toString().toUpperCase());
		req.setAction("getLocation");
		req.setSubtyp("BUK");
		caller.DC_Call(mActivity, req, new ResponseReturnedAdapter() {

			@Override
			public void onProcessSuccess(Context context, ResponseObject response) {
		        // The response data is used directly as a map here but re-serialised with Gson
		        // when passed to the next screen.
		        Map<String, List<Map<String,String>>> json = (Map<String, List<Map<String, String>>>) response.getData();

		        List<Map<String,String>> X = (List<Map<String,String>>) json.get("soList");
		        // A known location with no pick lines returns an empty soList. The warning is
		        // modal and the scan stays selected so the next scan replaces it.
		        if(X.isEmpty()){
					final Dialog_box_Warning dialog_box_warning= new Dialog_box_Warning(mActivity, "WARN");
					dialog_box_warning.setMessage(Captions.getCaption("message.hht.alert.pickb2c.noitemtopick", "No item to pick"));
					dialog_box_warning.setContent(Captions.getCaption("message.hht.alert.pickb2c.noitemtopick:info"));
					dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok","OK"),new View.OnClickListener(){
	
						@Override
						public void onClick(View v) {
							dialog_box_warning.dismiss();	
						}});
					dialog_box_warning.setCancelable(false);
					dialog_box_warning.show();
					et_input.selectAll();
				} else {
		        	addFragmentWithAnim(Ob_BulkPick_ScanItem_Fragment.newInstance(gson.toJson(response.getData())));
		        	// curloc is read from the field before setText clears it; reversing these two
		        	// lines would store an empty location.
		        	Ob_BulkPick_Activity.curloc = et_input.getText().toString().toUpperCase();
			        et_input.setText("");
		        }
		        isProcessing = false;
			}

			@Override
			public void onConnectionFailure(Context context, ResponseObject response) {
				isProcessing = false;
				// Selecting the text lets a rescan overwrite the failed value before the default
				// failure handling runs.
				et_input.selectAll();
				super.onConnectionFailure(context, response);
			}

			@Override
			public void onProcessFailure(Context context, ResponseObject response) {
				isProcessing = false;
				et_input.selectAll();
				super.onProcessFailure(context, response);
			}
		});
	}
}
