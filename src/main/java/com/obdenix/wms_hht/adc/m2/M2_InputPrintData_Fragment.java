/*
 * Drives a label-printing entry screen whose behaviour depends on the action type code passed to
 * newInstance. For order, wave, waybill, carton and bulk-pick modes, one input field takes a
 * single id on Enter and sends one lookup request. On success, a print fragment is added with the
 * scanned value or the returned data. For item labels the same field instead walks a list of steps
 * held in process: item first, then lot number and date code only if the chosen item requires
 * them, with processing as the current step and lstprocess as the furthest step reached. validItem
 * and setItem build that list, while switchCursor and beforeSwitchCursor move between steps and
 * copy each step's value into its display field. Every request sets the inherited isProcessing
 * flag first and clears it in each of its three callbacks, so a second Enter while a call is
 * pending is dropped.
 */
package com.obdenix.wms_hht.adc.m2;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdenix.Utility.Func;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.BaseActivity;
import com.obdenix.wms_hht.adc.DCCaller;
import com.obdenix.wms_hht.adc.Dialog_box_DropDownBox;
import com.obdenix.wms_hht.adc.Dialog_box_EditText;
import com.obdenix.wms_hht.adc.Dialog_box_Warning;
import com.obdenix.wms_hht.adc.RequestObject;
import com.obdenix.wms_hht.adc.ResponseObject;
import com.obdenix.wms_hht.adc.ResponseReturnedAdapter;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.Logger;
import com.obdenix.wms_hht.adc.utils.MenuType;
import com.obdenix.wms_hht.adc.utils.Pubvar;
import com.obdenix.wms_hht.util.ActivityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class M2_InputPrintData_Fragment extends M2BaseFragment {
    /**
     * Serves both as the log tag and as the Bundle key under which newInstance stores the action
     * type that onCreate reads back.
     */
    private static String FRAG = M2_InputPrintData_Fragment.class.getSimpleName();

    /**
     * Made visible only in item-label mode; the other modes leave it as the layout defines it.
     */
    private ConstraintLayout scanItm;

    private EditText et_input;
    private ImageView iv_close, iv_keyboard;

    private TextView tv_item_id, tv_dtcd, tv_lotno;

    /**
     * Obtained in initView, then used to hide the keyboard at start and to toggle it when
     * iv_keyboard is tapped.
     */
    InputMethodManager imm;
    private String actionType;

    /**
     * itmid is the item id chosen through validItem and setItem, and beforeSwitchCursor copies it
     * into tv_item_id when step 0 is left; uom is the string form of the item's "uomList" entry
     * and is only logged here.
     */
    private String itmid = "", uom = "";
    // input steps: 0 = item, 1 = lot number, 2 = date code
    private ArrayList<Integer> process = new ArrayList<>();
    /**
     * Mirrors process: each step added to the list is also put here, mapped to false.
     */
    private Map<Integer, Boolean> process_ = new HashMap<>();
    /**
     * Current step number, starting at 0 so item mode begins on the item step and the Enter
     * listener sends the first scan to validItem.
     */
    private int processing = 0;
    /**
     * Highest step switchCursor has moved to, or -1 outside item mode; the tv_lotno click handler
     * tests it against 1 to see whether the date code step has been reached.
     */
    private int lstprocess = -1;

    /**
     * msg is the action type code that initView compares against MenuType codes. initView calls
     * methods on actionType directly, so the fragment must be built here with a non-null code.
     */
    public static M2_InputPrintData_Fragment newInstance(String msg) {
        M2_InputPrintData_Fragment fragment = new M2_InputPrintData_Fragment();
        Bundle args = new Bundle();
        args.putSerializable(FRAG, msg);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            actionType = (String) getArguments().getSerializable(FRAG);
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
        return R.layout.m2_input_print_data_fragment;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void initView(final View view, Bundle savedInstanceState) {

        scanItm = view.findViewById(R.id.scanitem);

        iv_keyboard = view.findViewById(R.id.iv_keyboard);

        iv_close = (ImageView) view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });

        et_input = view.findViewById(R.id.et_input);
        // Focusing the field never pops up the soft keyboard; it appears only when iv_keyboard
        // toggles it.
        et_input.setShowSoftInputOnFocus(false);
        et_input.setHint(Captions.getCaption("function.hht.common.scanitem"));
        et_input.requestFocus();

        // Only item-label mode sets up the step list: process starts as [0] with lstprocess 0, and
        // setItem appends steps 1 and 2 later as the item requires.
        if (actionType.equalsIgnoreCase(MenuType.PrintItmLabel.getCode())) {
            scanItm.setVisibility(View.VISIBLE);

            et_input.setHint(Captions.getCaption("function.hht.common.scanitem"));

            process.add(0);
            lstprocess = 0;
            process_.put(0, false);
        } else if (actionType.equalsIgnoreCase(MenuType.PrintSpmSlipLabel.getCode()))
            et_input.setHint(Captions.getCaption("function.hht.inputhints.picking.scanoutboundorder"));
        else if (actionType.equalsIgnoreCase(MenuType.PrintWaveSpmSlipLabel.getCode()))
            et_input.setHint(Captions.getCaption("function.hht.inputhints.picking.scanwaveid"));
        else if (actionType.equalsIgnoreCase(MenuType.PrintWaybillLabel.getCode()))
            et_input.setHint(Captions.getCaption("function.hht.inputhints.picking.scanoutboundorder"));
        else if (actionType.equalsIgnoreCase(MenuType.PrintCartonLabel.getCode()))
            et_input.setHint(Captions.getCaption("function.hht.inputhints.m2.scanshipmentid"));
        else if (actionType.equalsIgnoreCase(MenuType.PrintBulkPickLabel.getCode()))
            et_input.setHint(Captions.getCaption("function.hht.inputhints.pickingb2c.scanwkqwave"));



        tv_item_id = view.findViewById(R.id.tv_item_id);
        tv_dtcd = view.findViewById(R.id.tv_dtcd);
        tv_lotno = view.findViewById(R.id.tv_lotno);

        // The window mode and the explicit hide together make sure the keyboard starts closed even
        // though et_input already holds focus.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0);
        iv_keyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips keyboard visibility, so a second tap closes it again.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        });

        et_input.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Input is uppercased here, and every lookup and printed value below uses the
                // uppercase form.
                String input = et_input.getText().toString().toUpperCase();
                // Acts only on Enter with non-empty text. The action type is checked before
                // processing, so the step branches run only when actionType matches none of the
                // five codes named here.
                if (ActivityUtils.isEnterClick(event, keyCode) && !Func.isEmptyStr(input)) {
                    if (actionType.equalsIgnoreCase(MenuType.PrintSpmSlipLabel.getCode())) checkSO(Pubvar.ApiLink.PICKINGB2B);
                    else if (actionType.equalsIgnoreCase(MenuType.PrintWaveSpmSlipLabel.getCode())) checkWave(Pubvar.ApiLink.PICKINGB2B);
                    else if (actionType.equalsIgnoreCase(MenuType.PrintWaybillLabel.getCode())) scanWaybillSO();
                    else if (actionType.equalsIgnoreCase(MenuType.PrintCartonLabel.getCode())) getListCarton();
                    else if (actionType.equalsIgnoreCase(MenuType.PrintBulkPickLabel.getCode())) scanWkqWave();
                    else if (processing == 2) {
                        // Date code step: a valid code adds the print fragment with the item id
                        // and lot number from the display fields (tv_lotno was filled by
                        // beforeSwitchCursor when step 1 was left) and the input as the date code.
                        if (ActivityUtils.checkDateCode(input) || et_input.length() == 0) {
                            addFragmentWithAnim(M2_PrintItem_Fragment.newInstance(MenuType.PrintItmLabel.getCode(), tv_item_id.getText().toString(), tv_lotno.getText().toString(), et_input.getText().toString().toUpperCase()));
                        } else {
                            // An invalid date code opens a modal warning; its OK button selects
                            // the whole input so the next entry replaces it.
                            final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity, "WARN");
                            dialog_box_warning.setMessage(Captions.getCaption("message.hht.alert.invaliddatecodeformat"));
                            dialog_box_warning.setContent(Captions.getCaption("message.hht.alert.invaliddatecodeformat:info"));
                            dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    et_input.selectAll();
                                    dialog_box_warning.dismiss();
                                }
                            });
                            dialog_box_warning.setCancelable(false);
                            dialog_box_warning.show();
                        }
                    }
                    else if (processing == 0)validItem();
                    else if (processing == 1) {
                        // Lot step: after a valid lot, printing starts only if lot is the last
                        // step. With process [0,1], indexOf(1)+1 = 2 > 1, so printing starts with
                        // an empty date code. With [0,1,2], 2 > 2 is false, so switchCursor(2)
                        // moves on to the date code step.
                        if (ActivityUtils.checkLotno(input)) {
                            if (process.indexOf(processing) + 1 > process.size() - 1) {
                                // The lot is read from et_input, not tv_lotno, because tv_lotno is
                                // only filled when beforeSwitchCursor runs on leaving the step.
                                addFragmentWithAnim(M2_PrintItem_Fragment.newInstance(MenuType.PrintItmLabel.getCode(), tv_item_id.getText().toString(), et_input.getText().toString().toUpperCase(), ""));
                            } else {
                                switchCursor(process.get(process.indexOf(processing) + 1));
                            }
                        }
                        else {
                            // An invalid lot number keeps the lot step active and shows a modal
                            // warning; its OK button selects the input for re-entry.
                            final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity, "WARN");
                            dialog_box_warning.setMessage(Captions.getCaption("message.hht.alert.invalidlotnoformat"));
                            dialog_box_warning.setContent(Captions.getCaption("message.hht.alert.invalidlotnoformat:info"));
                            dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    et_input.selectAll();
                                    dialog_box_warning.dismiss();
                                }
                            });
                            dialog_box_warning.setCancelable(false);
                            dialog_box_warning.show();
                        }
                    }
                }

                // Returning false leaves the key event unconsumed, so the EditText still receives
                // its normal handling.
                return false;
            }
        });

        tv_lotno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offers a lot correction dialog only when the item uses a lot step and the user
                // has already moved past it (lstprocess 2); until then the lot is edited in
                // et_input itself.
                if (process.contains(1) && lstprocess > 1) {
                    final Dialog_box_EditText dialog_box_editText = new Dialog_box_EditText(mActivity, "");
                    dialog_box_editText.setTitle(Captions.getCaption("function.hht.common.scanlotnumber", getResources().getString(R.string.m2_hint_scan_lot_number)));
                    dialog_box_editText.setMessage(tv_lotno.getText().toString());
                    dialog_box_editText.setCancelable(false);
                    dialog_box_editText.setPositveButton(Captions.getCaption("function.common.button.confirm", "Confirm"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Applies the same lot format rule as the Enter path. A valid entry
                            // replaces tv_lotno in uppercase and closes the dialog, while an
                            // invalid one leaves the dialog open behind a warning.
                            if (ActivityUtils.checkLotno(dialog_box_editText.getInput())) {
                                tv_lotno.setText(dialog_box_editText.getInput().toUpperCase());
                                dialog_box_editText.dismiss();
                            } else {
                                final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity, "WARN");
                                dialog_box_warning.setMessage(Captions.getCaption("message.hht.alert.invalidlotnoformat"));
                                dialog_box_warning.setContent(Captions.getCaption("message.hht.alert.invalidlotnoformat:info"));
                                dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Selects the text inside the dialog's own input, so the
                                        // corrected lot replaces it.
                                        final EditText editText = dialog_box_editText.findViewById(R.id.et_input_dialog);
                                        editText.selectAll();
                                        dialog_box_warning.dismiss();
                                    }
                                });
                                dialog_box_warning.setCancelable(false);
                                dialog_box_warning.show();
                            }
                        }
                    });
                    dialog_box_editText.setNegativeButton(Captions.getCaption("function.common.button.cancel", "Cancel"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog_box_editText.dismiss();
                        }
                    });
                    dialog_box_editText.show();
                    // The width is set after show() so the dialog spans the screen width.
                    dialog_box_editText.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
        });
    }

    /**
     * Sends CHECKSO with the scanned order id to the profile "url" preference plus apiLink.
     * Success adds the print fragment for the current action type and that id. Failures clear the
     * flag and leave the message handling to the adapter's default behaviour through super.
     */
    public void checkSO(String apiLink) {
        if (isProcessing) {
            return;
        }
        isProcessing = true;
        Logger.i(FRAG, "checkSO() start");
        DCCaller caller = new DCCaller();
        RequestObject req = ActivityUtils.setRequestObjectGeneral(mActivity);

        req.setWhid(Pubvar.getWhid());
        req.setOwnid(Pubvar.getOwnid());
        req.setReqip(BaseActivity.sp_profile.getString("url","") + apiLink);
        req.setType(Pubvar.ApiType.CHECKSO);
        // Captured before the call, so the success path uses the id that was sent, not whatever
        // et_input holds by then.
        final String soid = et_input.getText().toString().toUpperCase();
        req.setSoid(soid);

        caller.DC_Call(mActivity, req, new ResponseReturnedAdapter() {
            @Override
            public void onConnectionFailure(Context context, ResponseObject errorResponseObject) {
                isProcessing = false;
                super.onConnectionFailure(context, errorResponseObject);
            }

            @Override
            public void onProcessFailure(Context context, ResponseObject errorResponseObject) {
                isProcessing = false;
                super.onProcessFailure(context, errorResponseObject);
            }

            @Override
            public void onProcessSuccess(Context c, ResponseObject successResponseObject) {

                isProcessing = false;

                // The order id is the one sent with the request, not what et_input holds when the
                // response arrives.
                addFragmentWithAnim(M2_PrintItem_Fragment.newInstance(actionType, soid));
            }
        });
    }

    /**
     * Same flow as checkSO, but sends the uppercased input as a wave id with CHECKWAVE and passes
     * that wave id to the print fragment.
     */
    public void checkWave(String apiLink) {
        if (isProcessing) {
            return;
        }
        isProcessing = true;
        Logger.i(FRAG, "checkWave() start");
        DCCaller caller = new DCCaller();
        RequestObject req = ActivityUtils.setRequestObjectGeneral(mActivity);

        req.setWhid(Pubvar.getWhid());
        req.setOwnid(Pubvar.getOwnid());
        req.setReqip(BaseActivity.sp_profile.getString("url","") + apiLink);
        req.setType(Pubvar.ApiType.CHECKWAVE);
        final String wvid = et_input.getText().toString().toUpperCase();
        req.setWvid(wvid);

        caller.DC_Call(mActivity, req, new ResponseReturnedAdapter() {
            @Override
            public void onConnectionFailure(Context context, ResponseObject errorResponseObject) {
                isProcessing = false;
                super.onConnectionFailure(context, errorResponseObject);
            }

            @Override
            public void onProcessFailure(Context context, ResponseObject errorResponseObject) {
                isProcessing = false;
                super.onProcessFailure(context, errorResponseObject);
            }

            @Override
            public void onProcessSuccess(Context c, ResponseObject successResponseObject) {

                isProcessing = false;

                addFragmentWithAnim(M2_PrintItem_Fragment.newInstance(actionType, wvid));
            }
        });
    }

    /**
     * isProcessing drops repeated Enters while this lookup is in flight. The scanned value is sent
     * in the shipment, order and carton id fields alike.
     */
    public void getListCarton() {
        if (isProcessing) {
            return;
        }
        isProcessing = true;
        Logger.i(FRAG, "getListCarton() start...");
        RequestObject req = ActivityUtils.setRequestObjectGeneral(mActivity);
        // The packing endpoint is used here regardless of the action type's own code.
        req.setReqip(BaseActivity.sp_profile.getString("url","") + Pubvar.ApiLink.PACKINGB2B);
        req.setType(Pubvar.ApiType.LISTCARTON);
        req.setWhid(Pubvar.getWhid());
        req.setOwnid(Pubvar.getOwnid());
        req.setSpid(et_input.getText().toString().toUpperCase());
        req.setSoid(et_input.getText().toString().toUpperCase());
        req.setCartonid(et_input.getText().toString().toUpperCase());

        DCCaller caller = new DCCaller();
        caller.DC_Call(mActivity, req, new ResponseReturnedAdapter() {
            @Override
            public void onConnectionFailure(Context context, ResponseObject errorResponseObject) {
                isProcessing = false;
                super.onConnectionFailure(context, errorResponseObject);
            }

            @Override
            public void onProcessFailure(Context context, ResponseObject errorResponseObject) {
                isProcessing = false;
                super.onProcessFailure(context, errorResponseObject);
            }

            @Override
            public void onProcessSuccess(Context c, ResponseObject successResponseObject) {
                isProcessing = false;
                // Success expects the data as a map with a "cartonList" list and a "spid" string.
                // The list is re-serialized to JSON with gson for the carton-label fragment, and
                // spid comes from the response rather than from the scanned text.
                List<Map<String, Object>> datas = (List<Map<String, Object>>) ((Map) successResponseObject.getData()).get("cartonList");
                addFragmentWithAnim(M2_Packing_PrintCartonLabel_Fragment.newInstance(MenuType.PrintCartonLabel.getCode(),
                        (String) ((Map) successResponseObject.getData()).get("spid"),
                        gson.toJson(datas)));

            }
        });
    }

    /**
     * Sends SCANSO with the scanned order id to the waybill labelling endpoint, and on success
     * adds the print fragment in waybill mode with that id.
     */
    public void scanWaybillSO() {

        if (isProcessing) {
            return;
        }
        isProcessing = true;
        Logger.i(FRAG, "scanWaybillSO() start");
        DCCaller caller = new DCCaller();
        RequestObject req = ActivityUtils.setRequestObjectGeneral(mActivity);

        req.setWhid(Pubvar.getWhid());
        req.setOwnid(Pubvar.getOwnid());
        req.setReqip(BaseActivity.sp_profile.getString("url","") + Pubvar.ApiLink.WAYBILLLABELLING);
        req.setType(Pubvar.ApiType.SCANSO);
        final String soid = et_input.getText().toString().toUpperCase();
        req.setSoid(soid);

        caller.DC_Call(mActivity, req, new ResponseReturnedAdapter() {
            @Override
            public void onConnectionFailure(Context context, ResponseObject errorResponseObject) {
                isProcessing = false;
                super.onConnectionFailure(context, errorResponseObject);
            }

            @Override
            public void onProcessFailure(Context context, ResponseObject errorResponseObject) {
                isProcessing = false;
                super.onProcessFailure(context, errorResponseObject);
            }

            @Override
            public void onProcessSuccess(Context c, ResponseObject successResponseObject) {

                isProcessing = false;

                addFragmentWithAnim(M2_PrintItem_Fragment.newInstance(MenuType.PrintWaybillLabel.getCode(), soid));
            }
        });
    }

    /**
     * Sends WAVESCANSO with the scanned wave id and subtype "BUK" to the picking endpoint, and on
     * success adds the print fragment in bulk-pick mode with that id.
     */
    public void scanWkqWave() {
        if (isProcessing) return;

        isProcessing = true;

        Logger.i(FRAG, "scanWkqWave() start");

        DCCaller caller = new DCCaller();
        RequestObject req = ActivityUtils.setRequestObjectGeneral(mActivity);
        req.setWhid(Pubvar.getWhid());
        req.setOwnid(Pubvar.getOwnid());
        req.setReqip(BaseActivity.sp_profile.getString("url","") + Pubvar.ApiLink.PICKINGB2B);
        req.setType(Pubvar.ApiType.WAVESCANSO);
        final String wvid = et_input.getText().toString().toUpperCase();
        req.setWvid(wvid);
        req.setSubtyp("BUK");

        caller.DC_Call(mActivity, req, new ResponseReturnedAdapter() {
            @Override
            public void onConnectionFailure(Context context, ResponseObject errorResponseObject) {
                isProcessing = false;
                super.onConnectionFailure(context, errorResponseObject);
            }

            @Override
            public void onProcessFailure(Context context, ResponseObject errorResponseObject) {
                isProcessing = false;
                super.onProcessFailure(context, errorResponseObject);
            }

            @Override
            public void onProcessSuccess(Context c, ResponseObject successResponseObject) {

                isProcessing = false;

                addFragmentWithAnim(M2_PrintItem_Fragment.newInstance(MenuType.PrintBulkPickLabel.getCode(), wvid));
            }
        });
    }

    /**
     * Copies the input into the field of the step being left (for the item step, the item id the
     * scan was resolved to, not the scanned barcode). An empty result marks that step's
     * cursor view instead of the field itself. Any exception thrown here is swallowed, so the step
     * switch still goes ahead.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void beforeSwitchCursor(){
        Logger.i(FRAG, "beforeSwitchCursor: " + processing);
        try {
            // This must run while processing still names the step being left, which is why
            // switchCursor calls it before updating processing.
            switch (processing) {
                case 0:
                    // The item step stores the resolved itmid rather than the raw input, because
                    // the scanned value may differ from the id chosen in validItem.
                    tv_item_id.setText(this.itmid);
                    TextView itmid = mActivity.findViewById(R.id.tv_item_id);
                    if (itmid.getText().toString().isEmpty())
                        mActivity.findViewById(R.id.tv_item_id_cursor).setBackground(getResources().getDrawable(R.drawable.m2_cursor_empty));
                    else
                        mActivity.findViewById(R.id.tv_item_id).setBackgroundColor(getResources().getColor(R.color.m2_step_filled));
                    break;
                case 1:
                    tv_lotno.setText(et_input.getText().toString().toUpperCase());
                    TextView txtTxt = mActivity.findViewById(R.id.tv_lotno);
                    if (txtTxt.getText().toString().isEmpty())
                        mActivity.findViewById(R.id.tv_lotno_cursor).setBackground(getResources().getDrawable(R.drawable.m2_cursor_empty));
                    else
                        mActivity.findViewById(R.id.tv_lotno).setBackgroundColor(getResources().getColor(R.color.m2_step_filled));
                    break;
                case 2:
                    tv_dtcd.setText(et_input.getText().toString().toUpperCase());

                    TextView txt = mActivity.findViewById(R.id.tv_dtcd);
                    if (txt.getText().toString().isEmpty())
                        mActivity.findViewById(R.id.tv_dtcd_cursor).setBackground(getResources().getDrawable(R.drawable.m2_cursor_empty));
                    else
                        mActivity.findViewById(R.id.tv_dtcd).setBackgroundColor(getResources().getColor(R.color.m2_step_filled));
                    break;
            }
        }catch (Exception e){}
    }

    /**
     * Moves the single input field to another step. The value of the step being left is saved
     * first, then processing and the high-water mark lstprocess are updated. For example, setItem
     * on process [0,1,2] calls switchCursor(1): tv_item_id receives itmid, processing becomes 1,
     * lstprocess becomes 1, and et_input is refilled with tv_lotno's text, which is empty the
     * first time.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void switchCursor(int cursor) {
        beforeSwitchCursor();
        processing = cursor;
        if (cursor > lstprocess) lstprocess = cursor;
        Logger.i(FRAG, "processing = " + processing);
        // Cleared before the refill so et_input ends up holding only the stored value of the
        // target step.
        et_input.getText().clear();
        switch (cursor) {
            case 0:
                et_input.setHint(Captions.getCaption("function.hht.common.scanitem", getResources().getString(R.string.m2_hint_scan_item)));
                et_input.setText(tv_item_id.getText().toString());
                mActivity.findViewById(R.id.tv_item_id_cursor).setBackgroundColor(getResources().getColor(R.color.m2_step_filled));
                break;
            case 1:
                et_input.setHint(Captions.getCaption("function.hht.common.scanlotnumber", getResources().getString(R.string.m2_hint_scan_lot_number)));
                et_input.setText(tv_lotno.getText().toString());
                mActivity.findViewById(R.id.tv_lotno_cursor).setBackgroundColor(getResources().getColor(R.color.m2_step_filled));
                break;
            case 2:
                et_input.setHint(Captions.getCaption("function.hht.common.scandatecode", getResources().getString(R.string.m2_hint_scan_date_code)));
                et_input.setText(tv_dtcd.getText().toString());
                mActivity.findViewById(R.id.tv_dtcd_cursor).setBackgroundColor(getResources().getColor(R.color.m2_step_filled));
                break;
        }
        // Selecting the prefilled text makes the next entry replace it instead of appending to it.
        et_input.selectAll();
    }


    /**
     * Sends VALIDITEM with the uppercased input as the item id to the inbound endpoint. On
     * success, data carries "itmList": with more than one entry, a dropdown of their itmid values
     * lets the user choose and the selected index picks the map passed to setItem; otherwise the
     * first entry is passed directly.
     */
    public void validItem() {
        if (isProcessing) return;
        isProcessing = true;
        Logger.i(FRAG, "validItemStart:");
        DCCaller caller = new DCCaller();

        RequestObject req = ActivityUtils.setRequestObjectGeneral(mActivity);

        req.setReqip(BaseActivity.sp_profile.getString("url","") + Pubvar.ApiLink.INBOUND);
        req.setOwnid(Pubvar.getOwnid());
        req.setWhid(Pubvar.getWhid());
        req.setItmid(et_input.getText().toString().toUpperCase());
        req.setType(Pubvar.ApiType.VALIDITEM);

        caller.DC_Call(mActivity, req, new ResponseReturnedAdapter() {
            @Override
            public void onProcessSuccess(Context c, final ResponseObject successResponseObject) {
                // The flag is cleared before the dropdown opens, so the lookup counts as finished
                // while the choice is still pending.
                isProcessing = false;
                final List<Map<String, Object>> itmList = (List<Map<String, Object>>) ((Map) successResponseObject.getData()).get("itmList");
                Logger.i(FRAG, "itmList: " + itmList);
                final int index[] = {0};
                final List<String> list = new ArrayList<>();

                if (itmList.size() > 1) {
                    for (Map<String, Object> map : itmList) {
                        list.add(String.valueOf(map.get("itmid")));
                    }
                    final Dialog_box_DropDownBox dialog_box_dropDownBox = new Dialog_box_DropDownBox(mActivity, list, MenuType.Inbound);
                    dialog_box_dropDownBox.setTitle(Captions.getCaption("message.hht.select.item", "Which Item do you pick?"));
                    dialog_box_dropDownBox.setCancelable(false);
                    dialog_box_dropDownBox.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            index[0] = dialog_box_dropDownBox.getMessage();
                            setItem(itmList.get(index[0]));
                            Logger.i("itm", itmList.get(index[0]).toString());
                            dialog_box_dropDownBox.dismiss();
                        }
                    });
                    dialog_box_dropDownBox.show();
                    dialog_box_dropDownBox.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                } else {
                    setItem(itmList.get(index[0]));
                }
            }

            @Override
            public void onConnectionFailure(Context context, ResponseObject errorResponseObject) {
                isProcessing = false;
                // On either failure, the input is selected so a fresh scan overwrites the rejected
                // value.
                et_input.selectAll();
                super.onConnectionFailure(context, errorResponseObject);
            }

            @Override
            public void onProcessFailure(Context context, ResponseObject errorResponseObject) {
                isProcessing = false;
                et_input.selectAll();
                super.onProcessFailure(context, errorResponseObject);
            }
        });
    }

    /**
     * Records the chosen item and appends its extra steps in the fixed order lot then date code,
     * giving process as [0], [0,1], [0,2] or [0,1,2]. It then either moves to the next step or
     * prints at once.
     */
    public void setItem(Map<String, Object> itm) {
        uom = String.valueOf(itm.get("uomList"));
        Logger.i(FRAG, "UOM = " + uom);
        itmid = String.valueOf(itm.get("itmid"));
        tv_item_id.setText(itmid);
        tv_item_id.setBackgroundColor(getResources().getColor(R.color.m2_step_filled));
        // The "lotctr" and "dtctr" entries are cast straight to Boolean, so the response must
        // carry both as booleans.
        if ((Boolean)itm.get("lotctr")) {
            process.add(1);
            process_.put(1, false);
            // Each step the item uses gets its display field's background reset to transparent.
            tv_lotno.setBackgroundColor(Color.TRANSPARENT);
        }
        if ((Boolean)itm.get("dtctr")) {
            process.add(2);
            process_.put(2, false);
            tv_dtcd.setBackgroundColor(Color.TRANSPARENT);
        }
        Logger.i(FRAG, "process size: " + process.size());
        // processing is still 0 here, so process.get(indexOf(0)+1) is process.get(1), which is
        // step 1 if the item uses a lot step and step 2 otherwise.
        if (process.size() > 1) {
            switchCursor(process.get(process.indexOf(processing) + 1));
        } else {
            // With only the item step, printing starts immediately, using whatever text the lot
            // and date code fields currently hold.
            addFragmentWithAnim(M2_PrintItem_Fragment.newInstance(MenuType.PrintItmLabel.getCode(), tv_item_id.getText().toString(), tv_lotno.getText().toString(), tv_dtcd.getText().toString()));
        }
    }
}
