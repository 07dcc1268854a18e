/*
 * Lets the operator scan the location where everything picked in the bulk pick is dropped, then
 * reports the drop to the server. The argument msg decides the mode. When msg is empty or contains
 * Pubvar.FORK, any scanned location is accepted; otherwise msg is a suggested location, shown in
 * blue, and the scan must match it, ignoring case. dropOST sends the DROPOST request under the
 * isProcessing guard. A success reply clears the shared pick state, closes the bulk-pick activity
 * and opens the sales-order scan activity, while a fail reply keeps the operator here to rescan.
 */
package com.obdenix.wms_hht.adc.outbound.bulk_pick;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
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

import java.util.Map;

public class Ob_BulkPick_DropOff_Fragment extends WavePickBaseFragment {
	private static String FRAG = Ob_BulkPick_DropOff_Fragment
			.class.getSimpleName();
	private String msg;
	private TextView tv_onHand;
	private ImageView iv_keyboard;
	private ImageView iv_drop;
	private EditText et_input;
	private ConstraintLayout consolost;
	private ConstraintLayout drop_ost;
	private TextView tv_suggestion_ost;
	InputMethodManager imm;

	/**
	 * The message travels in the arguments bundle under the class's simple name, the same key
	 * onCreate uses to read it back.
	 */
	public static Ob_BulkPick_DropOff_Fragment newInstance(String msg) {
		Ob_BulkPick_DropOff_Fragment fragment = new Ob_BulkPick_DropOff_Fragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable(FRAG, msg);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.ob_bulkpick_dropoff_fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			msg = (String) getArguments().getSerializable(FRAG);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	/**
	 * Binds the views and wires up scanning. The soft keyboard stays hidden, even on focus
	 * (setShowSoftInputOnFocus is an API 21 call, hence the annotation), so scanner input lands in
	 * et_input without a keyboard covering the screen. The keyboard icon forces it open on demand.
	 */
	@TargetApi(21)
	@Override
	protected void initView(View view, Bundle savedInstanceState) {
		tv_onHand = (TextView) view.findViewById(R.id.tv_onhand);
		iv_drop = (ImageView) view.findViewById(R.id.iv_picking_drop);
		et_input = (EditText) view.findViewById(R.id.et_input);
		iv_keyboard = (ImageView) view.findViewById(R.id.iv_keyboard);
		consolost = (ConstraintLayout) view.findViewById(R.id.consolost);
		drop_ost = (ConstraintLayout) view.findViewById(R.id.drop_ost);
		tv_suggestion_ost = (TextView) view.findViewById(R.id.tv_suggest_ost);
		tv_onHand.setText(String.valueOf(Ob_BulkPick_Activity.ON_HAND));
		mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		iv_drop.setImageResource(R.drawable.drop);

		et_input.setShowSoftInputOnFocus(false);
		et_input.setHint(Captions.getCaption("function.hht.inputhints.picking.scansorting"));
		//启动键盘
		iv_keyboard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// imm is assigned a few lines below, which works because this listener cannot run
				// until the user taps, after initView has finished.
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
			}
		});
		imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0);
		// The same mode test is repeated in onKey. A free drop shows drop_ost, while a suggested
		// location shows consolost with msg upper-cased and colored blue.
		if (Func.isEmptyStr(msg) || msg.contains(Pubvar.FORK)) {
			drop_ost.setVisibility(View.VISIBLE);
		} else {
			consolost.setVisibility(View.VISIBLE);
			Spannable ost = new SpannableString(msg.toUpperCase());
			ost.setSpan(new ForegroundColorSpan(Color.BLUE), 0, ost.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_suggestion_ost.setText(ost);
		}
		et_input.requestFocus();
		et_input.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
				// The input is upper-cased before comparing, and the same upper-cased text is sent
				// as the destination.
				String input = et_input.getText().toString().toUpperCase();
				// Only Enter with non-empty input acts. Returning false in every case leaves the
				// key event to the default handling.
				if (ActivityUtils.isEnterClick(keyEvent, keyCode) && !Func.isEmptyStr(input)) {
					if (Func.isEmptyStr(msg) || msg.contains(Pubvar.FORK)) {
						dropOST();
					} else {
						// For example, with msg "a-01", a scan of "A-01" matches and drops, while
						// "A-02" only shows the invalid-location notice and sends nothing.
						if (!input.equalsIgnoreCase(msg)) {
							Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity, "INFO");
							dialog_box_warning.setMessage(Captions.getCaption("MESSAGE.HHT.ALERT.INVALIDLOCATION"));
							dialog_box_warning.setContent(Captions.getCaption("MESSAGE.HHT.ALERT.INVALIDLOCATION:info"));

							dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									dialog_box_warning.dismiss();
								}
							});
							dialog_box_warning.show();
							return false;
						} else {
							dropOST();
						}
					}
				}
				return false;
			}
		});
	}

	/**
	 * Builds the DROPOST request with subtype BUK from the stored warehouse, owner, batch id and
	 * wave, plus the scanned text as the destination. isProcessing stops a second send, such as
	 * from a repeated Enter, while one is outstanding; each callback below clears it.
	 */
	public void dropOST() {
		if (isProcessing)
			return;
		isProcessing = true;
		Logger.i(FRAG, "dropOST() start");
		DCCaller dc = new DCCaller();
		RequestObject request = ActivityUtils.setRequestObjectGeneral(
				mActivity);
		request.setReqip(BaseActivity.sp_profile.getString("url", "") + Pubvar.ApiLink.PICKINGB2B);
		request.setWhid(BaseActivity.sp_bulkpick.getString("whid", ""));
		request.setOwnid(BaseActivity.sp_bulkpick.getString("ownid", ""));
		request.setType(Pubvar.ApiType.DROPOST);
		request.setSubtyp("BUK");
		request.setActbt(BaseActivity.sp_bulkpick.getString("actbt", ""));
		request.setWvid(BaseActivity.sp_bulkpick.getString("wvid", ""));
		request.setDestloc(et_input.getText().toString().toUpperCase());
		dc.DC_Call(mActivity, request, new ResponseReturnedAdapter() {
			@Override
			public void onProcessSuccess(Context context, ResponseObject response) {
				// Only a "result" of fail, in any case, counts as a rejection, and any other value
				// counts as success. The response data must be a Map with a String "result" entry.
				if (((String) ((Map) response.getData()).get("result")).equalsIgnoreCase("fail")) {
					final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(context, "WARN");
					dialog_box_warning.setMessage(Captions.getCaption("message.hht.alert.common.droptoostfail")
							.replace("{?}",et_input.getText().toString().toUpperCase()));
					dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							dialog_box_warning.dismiss();
							// Selecting the text lets the next scan replace the rejected location.
							et_input.selectAll();
						}
					});
					dialog_box_warning.show();
				} else {
					final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(context, "INFO");
					dialog_box_warning.setMessage(Captions.getCaption("message.hht.info.common.droptosortingsuccess")
							.replace("{?}",et_input.getText().toString().toUpperCase()));
					dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							dialog_box_warning.dismiss();
						}
					});
					// Cancel and OK run the same reset, so closing this dialog either way still
					// leaves the screen. Finishing the activity also runs its onDestroy, which
					// clears the remaining statics.
					dialog_box_warning.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							dialog_box_warning.dismiss();
							Ob_BulkPick_Activity.ON_HAND = 0;
							Ob_BulkPick_Activity.isAllPickDone = false;
							Ob_BulkPick_Activity.skiplist = "";
							mActivity.finish();
							Intent intent = new Intent(mActivity,Ob_BulkPick_ScanSO_Activity.class);
							startActivity(intent);
						}
					});
					dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							dialog_box_warning.dismiss();
							Ob_BulkPick_Activity.ON_HAND = 0;
							Ob_BulkPick_Activity.isAllPickDone = false;
							Ob_BulkPick_Activity.skiplist = "";
							mActivity.finish();
							Intent intent = new Intent(mActivity,Ob_BulkPick_ScanSO_Activity.class);
							startActivity(intent);
						}
					});
					dialog_box_warning.show();
				}
				// Cleared after the dialog is shown on either branch, so a later Enter can send
				// again.
				isProcessing = false;
			}
			@Override
			public void onConnectionFailure(Context context, ResponseObject response) {
				isProcessing = false;
				super.onConnectionFailure(context, response);
			}

			@Override
			public void onProcessFailure(Context context, ResponseObject response) {
				isProcessing = false;
				// Selected so the operator can scan over it after the failure message.
				et_input.selectAll();
				super.onProcessFailure(context, response);
			}
		});
	}
}
