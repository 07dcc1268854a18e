/*
 * Drives a handheld-scanner screen that receives one item of a return order step by step: item ID
 * (0), lot number (1), date code (2), quantity (3), serial numbers (4) and drop-off location (5).
 * `process` lists the steps that apply to the current item, `processing` is the step awaiting
 * input, and `lstprocess` is the furthest step reached. Scans, dialog confirmations and the numpad
 * fill the shared `receiptPostRequest` and pass it to the presenter for validation. Results come
 * back through the overridden View methods, which either advance via `switchCursor` or restore the
 * fields after a re-edit. At the location step a location lookup leads to `postReceipt`, and
 * `showPrintLabelScreen` then hands the receipt to the print-label activity and closes this one.
 */
package com.obdenix.wms_hht.adc.inbound_receive.return_order.scan_item;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.common.base.Preconditions;
import com.google.gson.Gson;
import com.obdenix.Utility.Func;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.BaseFragment2;
import com.obdenix.wms_hht.adc.Dialog_box_DropDownBox;
import com.obdenix.wms_hht.adc.Dialog_box_EditText;
import com.obdenix.wms_hht.adc.Dialog_box_InputList;
import com.obdenix.wms_hht.adc.Dialog_box_Selection;
import com.obdenix.wms_hht.adc.Dialog_box_Warning;
import com.obdenix.wms_hht.adc.entity.GetLocationInfoRequest;
import com.obdenix.wms_hht.adc.entity.ReceiptPostRequest;
import com.obdenix.wms_hht.adc.entity.ReceiptValidationResponse;
import com.obdenix.wms_hht.adc.entity.ValidatedItem;
import com.obdenix.wms_hht.adc.inbound_receive.return_order.print_label.ReturnReceiptPrintLabelActivity;
import com.obdenix.wms_hht.adc.utility.item_image.ItemImageHandler;
import com.obdenix.wms_hht.adc.utility.receive.ReceiveHandler;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.Logger;
import com.obdenix.wms_hht.adc.utils.MenuType;
import com.obdenix.wms_hht.adc.utils.Pubvar;
import com.obdenix.wms_hht.adc.utils.SharedPreferencesMain;
import com.obdenix.wms_hht.util.ActivityUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.ArrayList;
import java.util.List;

public class ReturnReceiptScanItemFragment extends BaseFragment2
        implements ReturnReceiptScanItemContract.View {
    /**
     * Tag passed to Logger.i so log lines from this screen can be filtered.
     */
    private static String CLASS = ReturnReceiptScanItemFragment.class.getSimpleName();
    /**
     * Static handles to the app's private preference files; sp_return supplies the receipt header
     * keys (whid, ownid, orderid, actbt, rcpid) and stores the confirmation flags written in
     * confirmInboundRule and the receipt id saved in showPrintLabelScreen.
     */
    public static SharedPreferences sp_return, sp_profile;
    private ReturnReceiptScanItemContract.Presenter mPresenter;
    private ImageView iv_progressbar_receive,
            iv_lotno_warn, iv_dtcd_warn, iv_loc_class_desc_extend, iv_item_desc_pic, iv_keyboard;
    private ConstraintLayout layout_show_expectloc, scan_area;
    private TextView tv_itmid, tv_lotno, tv_dtcd, tv_qty, tv_uom,
            tv_srl, tv_loc, tv_expectloc, tv_expectsuggestloc, tv_item_desc, tv_item_desc_itmid, tv_item_desc_itmdesc, tv_item_desc_itmclass, tv_item_desc_extend, tv_loc_class_desc;
    /**
     * Step currently accepting input, using the numbering in the switchCursor javadoc; the Enter
     * handler in initView and showNeedScanItemData both branch on it.
     */
    private int processing = 0;
    /**
     * Ordered steps that apply to the current item; the next step is the element after the current
     * one, so a lot-controlled, serial-controlled item yields [0, 1, 3, 4, 5].
     */
    private ArrayList<Integer> process = new ArrayList<>();
    /**
     * Highest step reached so far, raised only in switchCursor; the tap-to-edit listeners compare
     * against it so a field can be re-edited only after the flow has moved past it.
     */
    private int lstprocess = -1;
    /**
     * itmid is filled from the validated item and copied into tv_itmid by beforeSwitchCursor;
     * lotno and dtcd hold the uppercased scan text captured when their steps are left.
     */
    private String itmid = "", dtcd = "", lotno = "", itemImage = "";
    /**
     * Suggested drop-off location from setSuggestLocation; it stays empty unless a non-empty value
     * arrives, and it is passed to ReceiveHandler when the scanned location is checked.
     */
    private String suggestedLocation = "";
    /**
     * Location classes suggested for the item, compared by exact string match with
     * currentitemClass in checkItemSuggestedClassMatch.
     */
    private ArrayList<String> suggestedLocationClass = new ArrayList<>();
    private String currentitemClass = "";
    /**
     * Serial numbers committed by the Done button of the serial dialog; they seed the next serial
     * dialog and are copied into the request by setReceiptPostRequestObject.
     */
    private List<String> serials = new ArrayList<>();
    /**
     * Taken from the validation response; when true, Done in the serial dialog refuses fewer
     * serials than the displayed quantity.
     */
    private boolean isSerialMandatory = false;
    /**
     * Kept as fields so dismissEditText and dismissSerialList, and the serial-check callbacks, can
     * reach the dialog currently open.
     */
    private Dialog_box_EditText dialog_box_editText;
    private Dialog_box_InputList dialog_box_inputList;
    private ProgressDialog progressDialog;
    /**
     * One request object reused for the whole screen: every step mutates it and re-sends it to
     * validateReceipt, and it is finally sent to postReceipt, so it holds the latest value of each
     * field.
     */
    private ReceiptPostRequest receiptPostRequest;
    // Use numpad dialog
    private EditText mQtyField, et_input;
    Animation slide_in, slide_out;
    private LinearLayout numericpad;
    //Hide soft input keyboard manually.
    private InputMethodManager imm;

    /**
     * Factory returning a bare fragment; setPresenter must be called before the fragment resumes
     * because onResume uses mPresenter.
     */
    public static ReturnReceiptScanItemFragment newInstance() {
        return new ReturnReceiptScanItemFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so the presenter's start logic repeats after
        // returning from another screen.
        mPresenter.start();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_return_scan_item;
    }

    @Override
    protected void getList() {

    }

    @Override
    public void setPresenter(@NonNull ReturnReceiptScanItemContract.Presenter presenter) {
        // Rejects a null presenter at once with a NullPointerException, so later calls through
        // mPresenter can't fail with a null reference.
        mPresenter = Preconditions.checkNotNull(presenter);
    }

    /**
     * Targeted at Lollipop because setShowSoftInputOnFocus below needs API 21.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Nullable
    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // Mode 0 is Context.MODE_PRIVATE; both files are keyed by SharedPreferencesMain codes.
        sp_profile = getActivity().getSharedPreferences(SharedPreferencesMain.PROFILE.getCode(), 0);
        sp_return = getActivity().getSharedPreferences(SharedPreferencesMain.RETURN.getCode(), 0);

        iv_progressbar_receive = (ImageView) view.findViewById(R.id.receive);
        iv_progressbar_receive.setImageResource(R.drawable.purplestick_3);

        layout_show_expectloc = (ConstraintLayout) view.findViewById(R.id.layout_show_expectloc);
        tv_itmid = (TextView) view.findViewById(R.id.tv_item_id);
        tv_lotno = (TextView) view.findViewById(R.id.tv_lotno);
        tv_dtcd = (TextView) view.findViewById(R.id.tv_dtcd);
        tv_qty = (TextView) view.findViewById(R.id.tv_qty);
        tv_uom = (TextView) view.findViewById(R.id.tv_uom_id);
        tv_srl = (TextView) view.findViewById(R.id.tv_srl);
        tv_loc = (TextView) view.findViewById(R.id.tv_loc);
        tv_expectloc = (TextView) view.findViewById(R.id.tv_expectloc);
        tv_expectsuggestloc = (TextView) view.findViewById(R.id.tv_expectsuggestloc);
        iv_lotno_warn = (ImageView) view.findViewById(R.id.iv_lotno_warn);
        iv_dtcd_warn = (ImageView) view.findViewById(R.id.iv_dtcd_warn);

        // A single listener instance serves every numpad key, so the calculator state it holds
        // (valueOne, CURRENT_ACTION) is shared across all of them.
        Numpad_OnClickListeners onClickListeners = new Numpad_OnClickListeners();
        view.findViewById(R.id.numpad_0).setOnClickListener(onClickListeners);
        view.findViewById(R.id.numpad_1).setOnClickListener(onClickListeners);
        view.findViewById(R.id.numpad_2).setOnClickListener(onClickListeners);
        view.findViewById(R.id.numpad_3).setOnClickListener(onClickListeners);
        view.findViewById(R.id.numpad_4).setOnClickListener(onClickListeners);
        view.findViewById(R.id.numpad_5).setOnClickListener(onClickListeners);
        view.findViewById(R.id.numpad_6).setOnClickListener(onClickListeners);
        view.findViewById(R.id.numpad_7).setOnClickListener(onClickListeners);
        view.findViewById(R.id.numpad_8).setOnClickListener(onClickListeners);
        view.findViewById(R.id.numpad_9).setOnClickListener(onClickListeners);


        view.findViewById(R.id.numpad_button_back).setOnClickListener(onClickListeners);
        view.findViewById(R.id.numpad_button_multiply).setOnClickListener(onClickListeners);
        view.findViewById(R.id.numpad_button_division).setOnClickListener(onClickListeners);
        view.findViewById(R.id.numpad_button_enter).setOnClickListener(onClickListeners);
        view.findViewById(R.id.numpad_button_close).setOnClickListener(onClickListeners);


        iv_keyboard = (ImageView) view.findViewById(R.id.iv_keyboard);
        scan_area = (ConstraintLayout) view.findViewById(R.id.scan_area);
        mQtyField = (EditText) view.findViewById(R.id.numpad_qty);
        numericpad = (LinearLayout) view.findViewById(R.id.numpad);

        // Slide-in and slide-out animations played when the numpad is shown for the quantity step
        // or closed.
        slide_in = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_down);
        slide_out = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_down);

        tv_item_desc = (TextView) view.findViewById(R.id.tv_item_desc);
        tv_item_desc_extend = (TextView) view.findViewById(R.id.tv_item_desc_content);
        tv_item_desc = (TextView) view.findViewById(R.id.tv_item_desc);
        tv_item_desc_itmid = (TextView) view.findViewById(R.id.tv_item_desc_itmid);
        tv_item_desc_itmdesc = (TextView) view.findViewById(R.id.tv_item_desc_itmdesc);
        tv_item_desc_itmclass = (TextView) view.findViewById(R.id.tv_item_desc_itmclass);
        iv_item_desc_pic = (ImageView) view.findViewById(R.id.iv_item_desc_pic);
        tv_loc_class_desc = (TextView) view.findViewById(R.id.tv_loc_class_desc);
        iv_loc_class_desc_extend = (ImageView) view.findViewById(R.id.iv_loc_class_desc_extend);

        et_input = (EditText) view.findViewById(R.id.et_input);
        // Focusing the scan field must not pop up the soft keyboard, because input normally
        // arrives from the hardware scanner; the keyboard icon toggles it on request.
        et_input.setShowSoftInputOnFocus(false);
        // Caption lookups fall back to the second argument when no translation is found for the
        // key.
        et_input.setHint(Captions.getCaption("function.hht.inputhints.common.scanitemid", "ItemID"));
        et_input.requestFocus();
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The flow starts at the item step: process becomes [0] and lstprocess 0, which is the
        // state in which showNeedScanItemData appends the quantity and location steps on the first
        // validation.
        process.add(0);
        lstprocess = 0;

        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides any keyboard that was already showing when the screen opened.
        imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0);

        // Builds the receipt header from the return preferences, with empty strings for missing
        // keys. Quantity starts at 1 so that the first item validation carries a quantity before
        // the user enters one.
        receiptPostRequest = new ReceiptPostRequest();
        receiptPostRequest.setWarehouseId(sp_return.getString("whid", ""));
        receiptPostRequest.setOwnerId(sp_return.getString("ownid", ""));
        receiptPostRequest.setOrderId(sp_return.getString("orderid", ""));
        receiptPostRequest.setActionBatchId(sp_return.getString("actbt", ""));
        receiptPostRequest.setReceiptId(sp_return.getString("rcpid", ""));
        receiptPostRequest.setQuantity(BigDecimal.valueOf(1));

        // Reacts only to Enter with non-empty input and routes the uppercased text by the current
        // step. Steps 3 and 4 have no case here because quantity comes from the numpad Enter key
        // and serials from the serial dialog. Returning false lets the key event continue to
        // default handling.
        et_input.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                String input = et_input.getText().toString().toUpperCase();
                if (ActivityUtils.isEnterClick(event, keyCode) && !Func.isEmptyStr(input)) {
                    switch (processing) {
                        case 0:
                            // The item step sends only the scanned ID; the presenter's reply
                            // decides which of the other steps apply to this item.
                            receiptPostRequest.setItemId(input);
                            mPresenter.validateReceipt(receiptPostRequest);
                            break;
                        case 1:
                            // A lot number that fails ActivityUtils.checkLotno is not stored; the
                            // warning's OK button selects the text so the next scan replaces it.
                            if (!ActivityUtils.checkLotno(input)) {
                                final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(getContext(), "WARN");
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
                            } else {
                                receiptPostRequest.setLotNumber(input);
                                mPresenter.validateReceipt(receiptPostRequest);
                            }
                            break;
                        case 2:
                            // Same handling for the date code: a format failure leaves the request
                            // unchanged and selects the field for a rescan.
                            if (!ActivityUtils.checkDateCode(input)) {
                                final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(getContext(), "WARN");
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
                            } else {
                                receiptPostRequest.setDateCode(input);
                                mPresenter.validateReceipt(receiptPostRequest);
                            }
                            break;
                        // The location is looked up only when a quantity is shown; otherwise the
                        // text is just selected for rescanning. The warehouse comes from the
                        // request header, and the lookup result is handled in
                        // checkInputLocationInfo.
                        case 5:
                            if (!Func.isEmptyStr(tv_qty.getText().toString())) {
                                Log.e("tvexpect::", tv_expectloc.getText().toString());
                                Log.e("aaaaa", tv_expectloc.getText().toString().equalsIgnoreCase(input) + "");
                                GetLocationInfoRequest getLocationInfoRequest = new GetLocationInfoRequest();
                                getLocationInfoRequest.setWarehouseId(receiptPostRequest.getWarehouseId());
                                getLocationInfoRequest.setLocationId(input);
                                mPresenter.getLocaitonInfo(getLocationInfoRequest);
                            } else {
                                et_input.selectAll();
                            }
                            break;
                    }
                }
                return false;
            }
        });

        // Opens the item-detail panel over the scan area and disables the scan field while it is
        // open, so scans can't change the flow. The image is loaded for the displayed item ID and
        // the owner ID stored in the return preferences.
        view.findViewById(R.id.iv_item_desc_extend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().findViewById(R.id.item_desc_area).setVisibility(View.VISIBLE);
                getActivity().findViewById(R.id.loc_class_area).setVisibility(View.GONE);
                scan_area.setVisibility(View.GONE);
                et_input.setEnabled(false);
                et_input.setClickable(false);
                ItemImageHandler.getItemImage(
                        tv_itmid.getText().toString(),
                        sp_return.getString("ownid", ""),
                        tv_item_desc_itmclass,
                        iv_item_desc_pic,
                        getContext()
                );
            }
        });

        // Closing the panel restores the scan area and clears the scan field, so text typed while
        // it was open does not carry over.
        view.findViewById(R.id.iv_item_desc_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().findViewById(R.id.item_desc_area).setVisibility(View.GONE);
                getActivity().findViewById(R.id.loc_class_area).setVisibility(View.GONE);
                scan_area.setVisibility(View.VISIBLE);
                et_input.setText("");
                et_input.setEnabled(true);
                et_input.setClickable(true);
            }
        });

        // Opens the location-class panel, which shows the suggested classes set by
        // setSuggestLocationClass; the scan field stays disabled until the panel is closed.
        view.findViewById(R.id.iv_loc_class_desc_extend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().findViewById(R.id.loc_class_area).setVisibility(View.VISIBLE);
                getActivity().findViewById(R.id.item_desc_area).setVisibility(View.GONE);
                scan_area.setVisibility(View.GONE);
                et_input.setEnabled(false);
                et_input.setClickable(false);
            }
        });

        view.findViewById(R.id.iv_loc_class_desc_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().findViewById(R.id.item_desc_area).setVisibility(View.GONE);
                getActivity().findViewById(R.id.loc_class_area).setVisibility(View.GONE);
                scan_area.setVisibility(View.VISIBLE);
                et_input.setText("");
                et_input.setEnabled(true);
                et_input.setClickable(true);
            }
        });

        // Information popup behind the lot icon, which showNeedScanItemData makes visible when the
        // response reports a specified lot number; both dismiss paths just close it.
        iv_lotno_warn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(getContext(), "INFO");
                dialog_box_warning.setMessage(Captions.getCaption("function.hht.info.picking.lotnodtcdspecified"));
                dialog_box_warning.setContent(Captions.getCaption("function.hht.info.picking.lotnodtcdspecified:info"));
                dialog_box_warning.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog_box_warning.dismiss();
                    }
                });

                dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_box_warning.dismiss();
                    }
                });
                dialog_box_warning.show();
            }
        });

        // Same popup for the date-code icon, shown when the response reports a specified date
        // code.
        iv_dtcd_warn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(getContext(), "INFO");
                dialog_box_warning.setMessage(Captions.getCaption("function.hht.info.picking.lotnodtcdspecified"));
                dialog_box_warning.setContent(Captions.getCaption("function.hht.info.picking.lotnodtcdspecified:info"));
                dialog_box_warning.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog_box_warning.dismiss();
                    }
                });

                dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_box_warning.dismiss();
                    }
                });
                dialog_box_warning.show();
            }
        });
        // Re-edits the lot number after the flow has passed it: allowed only when the item is
        // lot-controlled and lstprocess is above 1. Confirm does not close the dialog itself;
        // showNeedScanItemData closes it through dismissEditText when the validation reply
        // arrives.
        tv_lotno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (process.contains(1) && lstprocess > 1) {
                    dialog_box_editText = new Dialog_box_EditText(getActivity(), "");
                    dialog_box_editText.setTitle(Captions.getCaption("function.hht.inputhints.common.scanlotno", "ScanLotno"));
                    dialog_box_editText.setMessage(tv_lotno.getText().toString());
                    dialog_box_editText.setCancelable(false);

                    dialog_box_editText.setPositveButton(Captions.getCaption("function.common.button.confirm", "Confirm"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!ActivityUtils.checkLotno(dialog_box_editText.getInput())) {
                                final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(getActivity(), "WARN");
                                dialog_box_warning.setMessage(Captions.getCaption("message.hht.alert.invalidlotnoformat"));
                                dialog_box_warning.setContent(Captions.getCaption("message.hht.alert.invalidlotnoformat:info"));
                                dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ((EditText) dialog_box_editText.findViewById(R.id.et_input_dialog)).selectAll();
                                        dialog_box_warning.dismiss();
                                    }
                                });
                                dialog_box_warning.setCancelable(false);
                                dialog_box_warning.show();
                            } else {
                                // Setting processing to 1 while lstprocess is higher makes
                                // showNeedScanItemData restore the fields instead of advancing.
                                // For example, with lstprocess 5, processing becomes 1, the reply
                                // sets it back to 5 and tv_lotno is refreshed from the request.
                                processing = 1;
                                receiptPostRequest.setLotNumber(dialog_box_editText.getInput().toUpperCase());
                                mPresenter.validateReceipt(receiptPostRequest);
                            }
                        }
                    });
                    dialog_box_editText.setNegativeButton(Captions.getCaption("function.common.button.cancel", "Cancel"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog_box_editText.dismiss();
                            // Cancel returns the flow to the furthest step, which is where the
                            // user was before tapping the field.
                            processing = lstprocess;
                        }
                    });
                    dialog_box_editText.show();
                    dialog_box_editText.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                }
            }
        });

        tv_dtcd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Date-code re-edit, with the same rules as the lot edit: the step must be in
                // process and lstprocess must be above 2.
                if (process.contains(2) && lstprocess > 2) {
                    dialog_box_editText = new Dialog_box_EditText(getActivity(), "");
                    dialog_box_editText.setTitle(Captions.getCaption("function.hht.inputhints.common.scandatecode", "Scan Date Code"));
                    dialog_box_editText.setMessage(tv_dtcd.getText().toString());
                    dialog_box_editText.setCancelable(false);

                    dialog_box_editText.setPositveButton(Captions.getCaption("function.common.button.confirm", "Confirm"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!ActivityUtils.checkDateCode(dialog_box_editText.getInput())) {
                                final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(getActivity(), "WARN");
                                dialog_box_warning.setMessage(Captions.getCaption("message.hht.alert.invaliddatecodeformat"));
                                dialog_box_warning.setContent(Captions.getCaption("message.hht.alert.invaliddatecodeformat:info"));
                                dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ((EditText) dialog_box_editText.findViewById(R.id.et_input_dialog)).selectAll();
                                        dialog_box_warning.dismiss();
                                    }
                                });
                                dialog_box_warning.setCancelable(false);
                                dialog_box_warning.show();
                            } else {
                                // Marks a re-edit of step 2 so the validation reply refreshes the
                                // fields rather than moving the cursor.
                                processing = 2;
                                receiptPostRequest.setDateCode(dialog_box_editText.getInput().toUpperCase());
                                mPresenter.validateReceipt(receiptPostRequest);
                            }
                        }
                    });
                    dialog_box_editText.setNegativeButton(Captions.getCaption("function.common.button.cancel", "Cancel"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog_box_editText.dismiss();
                            processing = lstprocess;
                        }
                    });
                    dialog_box_editText.show();
                    dialog_box_editText.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                }
            }
        });

        tv_qty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The quantity can be re-edited once the flow is past step 3; no process check is
                // needed because showNeedScanItemData adds step 3 for every item on the first
                // validation.
                if (lstprocess > 3) {
                    dialog_box_editText = new Dialog_box_EditText(getActivity(), "qty");
                    dialog_box_editText.setTitle(Captions.getCaption("function.hht.inputhints.common.inputqty", "InputQty"));
                    dialog_box_editText.setMessage(tv_qty.getText().toString());
                    dialog_box_editText.setCancelable(false);
                    dialog_box_editText.setPositveButton(Captions.getCaption("function.common.button.confirm", "Confirm"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Marks a re-edit of the quantity, so the reply restores processing to
                            // lstprocess instead of advancing.
                            processing = 3;
                            tv_qty.setText(dialog_box_editText.getInput());
                            receiptPostRequest.setQuantity(BigDecimal.valueOf(Func.toDouble(dialog_box_editText.getInput())));
                            mPresenter.validateReceipt(receiptPostRequest);
                        }
                    });
                    dialog_box_editText.setNegativeButton(Captions.getCaption("function.common.button.cancel", "Cancel"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog_box_editText.dismiss();
                            processing = lstprocess;
                        }
                    });
                    dialog_box_editText.show();
                    dialog_box_editText.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                }
            }
        });

        tv_srl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Serials can be re-edited only for serial-controlled items once the flow is past
                // step 4; the same dialog is reused with the serials already committed.
                if (process.contains(4) && lstprocess > 4) {
                    setSerialInputDialog();
                }
            }
        });

        //enable softkey when user click softkey
        iv_keyboard = (ImageView) view.findViewById(R.id.iv_keyboard);
        // During the quantity step the icon reopens the numpad with an empty display. At any other
        // step it toggles the soft keyboard, which the scan field suppresses on focus.
        iv_keyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (processing == 3) {
                    et_input.requestFocus();
                    mQtyField.setText("");
                    mQtyField.selectAll();
                    numericpad.setVisibility(View.VISIBLE);
                    numericpad.startAnimation(slide_in);
                } else {
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                }
            }
        });

        // This screen adds no options-menu entries.
        setHasOptionsMenu(false);
    }

    /**
     * Opens the serial list dialog pre-filled with the committed serials, the item ID and the
     * displayed quantity as the target count. The mandatory flag is passed as false when more
     * serials are held than the quantity, for example 5 serials after the quantity was lowered to
     * 3.
     */
    public void setSerialInputDialog() {
        dialog_box_inputList = new Dialog_box_InputList(getActivity(), serials, null, tv_itmid.getText().toString(),
                serials.size() > Func.toInt(tv_qty.getText().toString()) ? false :
                        isSerialMandatory, Func.toInt(tv_qty.getText().toString()));
        dialog_box_inputList.setTitle(Captions.getCaption("function.hht.inputhints.common.scanserialnumber", "ScanSerialNumber"));
        dialog_box_inputList.setCancelable(false);
        dialog_box_inputList.setPositveButton("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each entered serial is checked in order: longer than 50 characters, already in
                // the dialog's list, or the committed count already reaching the quantity. Each
                // failure shows a warning whose OK clears the input box. Only a serial that passes
                // all three goes to the warehouse check.
                String input = dialog_box_inputList.getInput();

                if (!Func.isEmptyStr(input)) {
                    if (input.length() > 50) {
                        final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(getContext(), "WARN");
                        dialog_box_warning.setMessage(Captions.getCaption("message.hht.alert.common.seriallengthtoolong", "LengthTooLong"));
                        dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog_box_inputList.initInputBox();
                                dialog_box_warning.dismiss();
                            }
                        });
                        dialog_box_warning.setCancelable(false);
                        dialog_box_warning.show();
                    } else if (dialog_box_inputList.getList().contains(input)) {
                        final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(getContext(), "WARN");
                        dialog_box_warning.setMessage(Captions.getCaption("message.hht.alert.common.serialalreadyinlist", "AlreadyInList"));
                        dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog_box_inputList.initInputBox();
                                dialog_box_warning.dismiss();
                            }
                        });
                        dialog_box_warning.setCancelable(false);
                        dialog_box_warning.show();
                    } else if (serials.size() >= Func.toInt(tv_qty.getText().toString())) {
                        final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(getActivity(), "WARN");
                        dialog_box_warning.setMessage(Captions.getCaption("message.hht.alert.common.scannedserialcannotmorethanqty"));
                        dialog_box_warning.setContent(Captions.getCaption("message.hht.alert.common.scannedserialcannotmorethanqty:info"));
                        dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog_box_inputList.initInputBox();
                                dialog_box_warning.dismiss();
                            }
                        });
                        dialog_box_warning.setCancelable(false);
                        dialog_box_warning.show();
                    } else {
                        // First warehouse check for the serial. The empty last argument
                        // distinguishes it from the follow-up check that
                        // updateSerialInputListWithCheck makes with "void".
                        mPresenter.checkSrlnoStatusInWarehouse(
                                receiptPostRequest.getWarehouseId(),
                                receiptPostRequest.getOwnerId(),
                                receiptPostRequest.getItemId(),
                                input,
                                ""
                        );
                    }
                }
            }
        });

        // Done commits the list only when its size fits the quantity. Fewer than the quantity is
        // refused only for mandatory serials; more than the quantity is refused in every case.
        dialog_box_inputList.setNegativeButton(Captions.getCaption("function.hht.common.button.done", "Done"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSerialMandatory && serials.size() < Func.toInt(tv_qty.getText().toString())) {
                    final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(getActivity(), "WARN");
                    dialog_box_warning.setMessage(Captions.getCaption("message.hht.alert.common.scannedserialcannotlessthanqty"));
                    dialog_box_warning.setContent(Captions.getCaption("message.hht.alert.common.scannedserialcannotlessthanqty:info"));
                    dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog_box_inputList.initInputBox();
                            dialog_box_warning.dismiss();
                        }
                    });
                    dialog_box_warning.setCancelable(false);
                    dialog_box_warning.show();
                } else if (dialog_box_inputList.getList().size() > Func.toInt(tv_qty.getText().toString())) {
                    final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(getActivity(), "WARN");
                    dialog_box_warning.setMessage(Captions.getCaption("message.hht.alert.common.scannedserialcannotmorethanqty"));
                    dialog_box_warning.setContent(Captions.getCaption("message.hht.alert.common.scannedserialcannotmorethanqty:info"));
                    dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog_box_inputList.initInputBox();
                            dialog_box_warning.dismiss();
                        }
                    });
                    dialog_box_warning.setCancelable(false);
                    dialog_box_warning.show();
                } else {
                    dialog_box_inputList.dismiss();
                    // Setting processing to 4 before validation means that on the first pass, when
                    // lstprocess is also 4, the reply advances to the step after serials. When
                    // re-editing from the location step, the reply only refreshes the fields.
                    processing = 4;
                    receiptPostRequest.setSerialNumber(dialog_box_inputList.getList());
                    // From here the committed serials are the dialog's own list object, which
                    // setReceiptPostRequestObject later copies into the request.
                    serials = dialog_box_inputList.getList();
                    mPresenter.validateReceipt(receiptPostRequest);
                }
            }
        });
        dialog_box_inputList.show();
        dialog_box_inputList.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void updateSerialInputListWithCheck(boolean isExists, String srlno) {
        if (!isExists) {
            mPresenter.checkSrlnoStatusInWarehouse(
                    receiptPostRequest.getWarehouseId(),
                    receiptPostRequest.getOwnerId(),
                    receiptPostRequest.getItemId(),
                    srlno,
                    "void"
            );
        } else {
            final Dialog_box_Warning existsDialog_box_warning = new Dialog_box_Warning(getActivity(), "WARN");
            existsDialog_box_warning.setMessage(Captions.getCaption("message.hht.alert.inbound.scanitem.serialnumberalreadyinwarehouse"));
            existsDialog_box_warning.setContent(Captions.getCaption("message.hht.alert.inbound.scanitem.serialnumberalreadyinwarehouse:info"));
            existsDialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_box_inputList.initInputBox();
                    existsDialog_box_warning.dismiss();
                }
            });
            existsDialog_box_warning.setCancelable(false);
            existsDialog_box_warning.show();
        }

    }

    @Override
    public void updateSerialInputList(boolean isExists, String srlno) {
        if (!isExists) {
            dialog_box_inputList.getList().add(0, srlno);
            dialog_box_inputList.refreshList();

            if (dialog_box_inputList.getList().size() == Func.toInt(tv_qty.getText().toString())) {
                dialog_box_inputList.setEnableNagativeButton();
            }
        } else {
            Dialog_box_Selection dialog_box_selection = new Dialog_box_Selection(getContext());
            dialog_box_selection.setMessage(Captions.getCaption("message.hht.select.inbound.scanserial.alreadyvoided"));
            dialog_box_selection.setContent(Captions.getCaption("message.hht.select.inbound.scanserial.alreadyvoided"));
            dialog_box_selection.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The OK path repeats the add-and-enable logic of the first branch for a
                    // serial the user chose to accept.
                    dialog_box_inputList.getList().add(0, srlno);
                    dialog_box_inputList.refreshList();

                    if (dialog_box_inputList.getList().size() == Func.toInt(tv_qty.getText().toString())) {
                        dialog_box_inputList.setEnableNagativeButton();
                    }
                    dialog_box_selection.dismiss();
                }
            });
            dialog_box_selection.setNegativeButton(Captions.getCaption("function.common.button.no", "NO"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Refusing the voided serial just clears the input box; the list is unchanged.
                    dialog_box_inputList.initInputBox();
                    dialog_box_selection.dismiss();
                }
            });
            dialog_box_selection.setCancelable(false);
            dialog_box_selection.show();
        }
    }

    public void setReceiptPostRequestObject() {
        receiptPostRequest.setItemId(tv_itmid.getText().toString().toUpperCase());
        receiptPostRequest.setLotNumber(tv_lotno.getText().toString().toUpperCase());
        receiptPostRequest.setDateCode(tv_dtcd.getText().toString().toUpperCase());
        receiptPostRequest.setQuantity(BigDecimal.valueOf(Func.toDouble(tv_qty.getText())));
        receiptPostRequest.setSerialNumber(serials);
    }

    @Override
    public void checkItemSuggestedClassMatch() {
        boolean isMatchClass = false;
        for (String locationClass : suggestedLocationClass) {
            if (locationClass.equals(currentitemClass)) {
                isMatchClass = true;
                break;
            }
        }
        if (!isMatchClass) {
            iv_loc_class_desc_extend.setImageDrawable(getContext().getResources().getDrawable(R.drawable.yellow_triangle_exclamation_point));
        }
    }


    @Override
    public void setSuggestLocation(String location) {
        if (!Func.isEmptyStr(location)) {
            Log.e("sug::", "not empty");
            layout_show_expectloc.setVisibility(View.VISIBLE);
            tv_expectsuggestloc.setText(Captions.getCaption("function.hht.inbound.suggestlocation"));
            Log.e("sug:::", location);
            tv_expectloc.setText(location);
            suggestedLocation = location;
        }
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void setSuggestLocationClass(ArrayList<String> locationClass) {
        if (locationClass != null) {
            Log.e("sug::", "not empty");
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < locationClass.size(); i++) {
                sb.append(locationClass.get(i));
                if (i + 1 < locationClass.size()) {
                    sb.append(", ");
                }
            }
            Log.e("sug:::", sb.toString());
            tv_loc_class_desc.setText(getContext().getResources().getString(R.string.hht_loc_class_desc) + sb.toString());
            suggestedLocationClass = locationClass;
        }
    }

    @Override
    public void checkInputLocationInfo(String inputLocation, String inputLocationClass, boolean isExist) {
        if (!isExist) {
            showWarningMessage(getContext().getResources().getString(R.string.hht_wrong_location_alert));
        } else {
            String message = ReceiveHandler.setSubmitReceiveMessage(suggestedLocation,
                    suggestedLocationClass,
                    currentitemClass,
                    inputLocation,
                    inputLocationClass,
                    getContext());

            String content = "";
            if (message.equals("")) {
                // The request is refreshed from the screen first because
                // setReceiptPostRequestObject does not touch the drop-off location, which is then
                // set from the scan.
                setReceiptPostRequestObject();
                receiptPostRequest.setDropLocationId(inputLocation);
                mPresenter.postReceipt(receiptPostRequest);
            } else {
                Dialog_box_Selection dialog_box_selection = new Dialog_box_Selection(getContext());
                dialog_box_selection.setMessage(message);
                dialog_box_selection.setContent(content);
                dialog_box_selection.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setReceiptPostRequestObject();
                        receiptPostRequest.setDropLocationId(inputLocation);
                        mPresenter.postReceipt(receiptPostRequest);
                        dialog_box_selection.dismiss();
                    }
                });
                dialog_box_selection.setNegativeButton(Captions.getCaption("function.common.button.no", "NO"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Declining posts nothing and leaves the flow on the location step.
                        dialog_box_selection.dismiss();
                    }
                });
                dialog_box_selection.setCancelable(false);
                dialog_box_selection.show();
            }
        }
    }

    @Override
    public void showSelectItem(final ReceiptValidationResponse receiptValidationResponse) {
        final List<ValidatedItem> itmList = receiptValidationResponse.getValidatedItems();
        List<String> list = new ArrayList<>();
        for (ValidatedItem itm : itmList) {
            list.add(itm.getItemId());
        }
        final Dialog_box_DropDownBox dialog_box_dropDownBox = new Dialog_box_DropDownBox(getContext(), list, MenuType.StockTake);
        dialog_box_dropDownBox.setTitle(Captions.getCaption("message.hht.select.item", "Which item do you pick?"));
        dialog_box_dropDownBox.setCancelable(false);
        dialog_box_dropDownBox.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int i = dialog_box_dropDownBox.getMessage();
                showNeedScanItemData(receiptValidationResponse, i);
                Logger.i("itmselect:", itmList.get(i).getItemId());
                dialog_box_dropDownBox.dismiss();
            }
        });
        dialog_box_dropDownBox.show();
        dialog_box_dropDownBox.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void showNeedScanItemData(ReceiptValidationResponse receiptValidationResponse, int index) {
        dismissEditText();
        dismissSerialList();
        isSerialMandatory = receiptValidationResponse.isSerialMandayory();
        ValidatedItem validatedItem = receiptValidationResponse.getValidatedItems().get(index);
        itmid = String.valueOf(validatedItem.getItemId());
        tv_uom.setText(validatedItem.getDef_uom());
        receiptPostRequest.setItemId(itmid);
        currentitemClass = String.valueOf(validatedItem.getItemClass());
        tv_item_desc_itmid.setText(getContext().getResources().getString(R.string.hht_lab_item) + " " + validatedItem.getItemId());
        tv_item_desc.setText(validatedItem.getDescription());
        tv_item_desc_itmdesc.setText(validatedItem.getDescription());
        tv_item_desc_itmclass.setText(getContext().getResources().getString(R.string.hht_lab_item_class) + " " + currentitemClass);

        // The info icons are only ever made visible here; a later reply without the flags leaves
        // them showing.
        if (receiptValidationResponse.isLotNumberSpecified()) {
            iv_lotno_warn.setVisibility(View.VISIBLE);
        }

        if (receiptValidationResponse.isDateCodeSpecified()) {
            iv_dtcd_warn.setVisibility(View.VISIBLE);
        }

        // The contains guards keep repeated validations from adding the same step twice.
        if (validatedItem.isLotNumberControl() && !process.contains(1)) {
            process.add(1);
            tv_lotno.setBackgroundColor(0);
        }
        if (validatedItem.isDateCodeControl() && !process.contains(2)) {
            process.add(2);
            tv_dtcd.setBackgroundColor(0);
        }
        // Only on the first item validation, while lstprocess is still 0, are the quantity step,
        // the optional serial step and the location step appended. Later replies leave these steps
        // alone.
        if (lstprocess == 0) {
            process.add(3);
            if (validatedItem.isSerialNumberControl() && !process.contains(4)) {
                process.add(4);
                tv_srl.setBackgroundColor(0);
            }
            process.add(5);
        }
        // A mismatch means a tap-to-edit dialog set processing to an earlier step, so the flow
        // returns to the furthest step and the edited fields are redrawn from the request.
        // Otherwise the cursor moves to the next listed step: with [0, 1, 3, 5] and processing 1,
        // it goes to process.get(2), which is 3.
        if (processing != lstprocess) {
            processing = lstprocess;
            tv_lotno.setText(receiptPostRequest.getLotNumber());
            tv_dtcd.setText(receiptPostRequest.getDateCode());
            if (receiptPostRequest.getSerialNumber() != null) {
                tv_srl.setText(TextUtils.join(",", receiptPostRequest.getSerialNumber()));
            }
        } else {
            switchCursor(process.get(process.indexOf(processing) + 1));
        }
    }

    @Override
    public void showPrintLabelScreen(ReceiptPostRequest receiptPostRequest, String rcpId, boolean isAllReceived) {
        // Saves the receipt ID returned by the post, so the next item scanned for this return uses
        // it as receiptId in initView.
        sp_return.edit().putString("rcpid", rcpId).apply();
        Intent intent = new Intent(getActivity(), ReturnReceiptPrintLabelActivity.class);
        // The request goes to the print-label screen as an extra with the receipt ID set.
        // Finishing the activity means Back does not return to this finished scan.
        intent.putExtra("IS_ALLRECEIVED", isAllReceived);
        receiptPostRequest.receiptId(rcpId);
        intent.putExtra("RECEIPTDETAIL", receiptPostRequest);
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void showWarningMessage(String message) {
        final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(getActivity(), "WARN");
        dialog_box_warning.setMessage(Captions.getCaption(message, message));
        dialog_box_warning.setContent(Captions.getCaption(message + ":INFO"));
        dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_input.selectAll();
                dialog_box_warning.dismiss();
            }
        });
        dialog_box_warning.show();
    }

    @Override
    public void showLineInfo(String line, String lineInfo) {
        final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(getActivity(), "INFO");
        dialog_box_warning.setMessage(Captions.getCaption("function.web.outbound.lineremark", "Line Remark"));
        dialog_box_warning.setContent(lineInfo);
        dialog_box_warning.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog_box_warning.dismiss();
            }
        });
        dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_box_warning.dismiss();
            }
        });
        dialog_box_warning.show();
    }

    /**
     * Does nothing when no edit dialog has been created yet or it is already closed.
     */
    public void dismissEditText() {
        if (dialog_box_editText != null && dialog_box_editText.isShowing()) {
            dialog_box_editText.dismiss();
        }
    }

    /**
     * Same guard for the serial dialog, which showNeedScanItemData closes before applying a reply.
     */
    public void dismissSerialList() {
        if (dialog_box_inputList != null && dialog_box_inputList.isShowing()) {
            dialog_box_inputList.dismiss();
        }
    }

    @Override
    public void setLoadingIndicator(final boolean active) {
        // Each true call creates a new indeterminate dialog and overwrites the reference, and
        // false dismisses only the latest one, so calls must come in on/off pairs.
        if (active) {
            progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.hht_loading), true);
        } else if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void confirmInboundRule(final ReceiptValidationResponse receiptValidationResponse, String message, String content, final String inboundRule) {
        if (inboundRule.equalsIgnoreCase(Pubvar.InboundRule.ALLOW_OVER_RECEIPT) && sp_return.contains(sp_return.getString("orderid", "") + "-" + receiptValidationResponse.getLine())) {
            showNeedScanItemData(receiptValidationResponse, 0);
        } else if (inboundRule.equalsIgnoreCase(Pubvar.InboundRule.ALLOW_UNPLANNED_ITEM) && !sp_return.getBoolean("showUnplannedItemConfirm", true)) {
            showNeedScanItemData(receiptValidationResponse, 0);
        } else {
            Dialog_box_Selection dialog_box_selection = new Dialog_box_Selection(getContext());
            dialog_box_selection.setMessage(message);
            dialog_box_selection.setContent(content);
            dialog_box_selection.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records the acceptance so later scans of this order line skip the question;
                    // the stored value false is never read, only whether the key exists.
                    if (inboundRule.equalsIgnoreCase(Pubvar.InboundRule.ALLOW_OVER_RECEIPT)) {
                        sp_return.edit().putBoolean(sp_return.getString("orderid", "") + "-" + receiptValidationResponse.getLine(), false).apply();
                    }
                    if (inboundRule.equalsIgnoreCase(Pubvar.InboundRule.ALLOW_UNPLANNED_ITEM)) {
                        sp_return.edit().putBoolean("showUnplannedItemConfirm", false).apply();
                    }
                    showNeedScanItemData(receiptValidationResponse, 0);
                    dialog_box_selection.dismiss();
                }
            });
            dialog_box_selection.setNegativeButton(Captions.getCaption("function.common.button.no", "NO"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Declining leaves the request and the step unchanged, so the user can scan
                    // another item.
                    dialog_box_selection.dismiss();
                }
            });
            dialog_box_selection.setCancelable(false);
            dialog_box_selection.show();
        }
    }

    /**
     * Stores the input of the step being left into its display field and
     * resets that field's background.
     */
    public void beforeSwitchCursor() {
        // Must run while processing still names the step being left, because that value decides
        // which field receives the input.
        Logger.i(CLASS, "beforeSwitchCursorProcessing: " + processing);
        try {
            switch (processing) {
                case 0://Item Scanning Processing
                    // The item step shows itmid from the validated item, not the raw scan text, so
                    // a selected candidate's ID is what appears.
                    tv_itmid.setText(itmid);
                    getActivity().findViewById(R.id.tv_item_id).setBackgroundColor(getResources().getColor(R.color.white));
                    Logger.i(CLASS, "process size: " + process.size());
                    break;
                case 1://Lotno Processing
                    lotno = et_input.getText().toString().toUpperCase();
                    tv_lotno.setText(lotno);
                    getActivity().findViewById(R.id.tv_lotno).setBackgroundColor(getResources().getColor(R.color.white));
                    break;
                case 2://DateCode Processing
                    dtcd = et_input.getText().toString().toUpperCase();
                    tv_dtcd.setText(dtcd);
                    getActivity().findViewById(R.id.tv_dtcd).setBackgroundColor(getResources().getColor(R.color.white));
                    break;
                case 3://QTY Processing
                    // Takes the value that the numpad Enter key copied into the scan field just
                    // before validation.
                    tv_qty.setText(et_input.getText().toString());
                    Logger.i("ProcessFlow.QTY", "QTY inside?" + tv_qty.getText().toString());
                    ((ImageView) getActivity().findViewById(R.id.iv_keyboard)).
                            setImageResource(R.drawable.ic_arrow_drop_down_white_24dp);
                    getActivity().findViewById(R.id.tv_qty).setBackgroundColor(getResources().getColor(R.color.white));
                    break;
                case 4://Serial Number Processing
                    tv_srl.setText(TextUtils.join(",", serials));
                    getActivity().findViewById(R.id.tv_srl).setBackgroundColor(getResources().getColor(R.color.white));
                    break;
                case 5://Location Processing
                    tv_loc.setText(et_input.getText().toString().toUpperCase());
                    Logger.i("ProcessFlow.LOCATION", "loc inside?" + tv_loc.getText().toString());
                    getActivity().findViewById(R.id.tv_loc).setBackgroundColor(getResources().getColor(R.color.white));
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(getActivity(), "WARN");
            dialog_box_warning.setMessage(e.getMessage());
            dialog_box_warning.setPositveButton(
                    Captions.getCaption("function.common.button.ok", "OK"),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog_box_warning.dismiss();
                        }
                    });
            dialog_box_warning.setCancelable(false);
            dialog_box_warning.show();
        }
    }

    /**
     * This is the main procedure of the activity.
     *
     * @param cursor : This is the process flow
     *               0 - Item ID
     *               1 - Lot no
     *               2 - Date Code
     *               3 - QTY
     *               4 - Serial Number
     *               5 - Dropoff Location
     */
    public void switchCursor(int cursor) {
        // Order matters: the leaving step is saved first, then processing changes, and lstprocess
        // rises only when moving forward, so stepping back to an earlier step keeps the furthest
        // point reached.
        beforeSwitchCursor();
        processing = cursor;
        if (cursor > lstprocess) {
            lstprocess = cursor;
        }
        Logger.i(CLASS, "processing = " + processing);
        // The field is cleared and then pre-filled with the target step's current value, and the
        // selectAll at the end makes the next scan replace it.
        et_input.getText().clear();
        switch (cursor) {
            case 0://Item
                et_input.setHint(Captions.getCaption("function.hht.inputhints.common.scanitemid", "ScanItem"));
                et_input.setText(tv_itmid.getText().toString());
                getActivity().findViewById(R.id.tv_item_id_cursor).setBackgroundColor(getResources().getColor(R.color.white));
                break;
            case 1://Lot no.
                et_input.setHint(Captions.getCaption("function.hht.inputhints.common.scanlotno", "ScanLotno"));
                et_input.setText(tv_lotno.getText().toString());
                getActivity().findViewById(R.id.tv_lotno_cursor).setBackgroundColor(getResources().getColor(R.color.white));
                break;
            case 2://Date Code
                et_input.setHint(Captions.getCaption("function.hht.inputhints.common.scandatecode", "ScanDateCode"));
                et_input.setText(tv_dtcd.getText().toString());
                getActivity().findViewById(R.id.tv_dtcd_cursor).setBackgroundColor(getResources().getColor(R.color.white));
                break;
            case 3://QTY
                et_input.setHint(Captions.getCaption("function.hht.inputhints.common.inputqty", "InputQty"));
                et_input.setText(tv_qty.getText().toString());
                getActivity().findViewById(R.id.tv_qty_cursor).setBackgroundColor(getResources().getColor(R.color.white));
                iv_keyboard.setImageResource(R.drawable.ic_keyboard_white);
                // The quantity step opens the numpad at once; its Enter key, not the scan field's,
                // submits the quantity.
                numericpad.setVisibility(View.VISIBLE);
                numericpad.startAnimation(slide_in);
                break;
            case 4://Serial Number
                et_input.setHint(Captions.getCaption("function.hht.inputhints.common.scanserialnumber", "ScanSerialNumber"));
                getActivity().findViewById(R.id.tv_srl_cursor).setBackgroundColor(getResources().getColor(R.color.white));
                // The serial dialog opens over the scan field. processing stays 4 until Done in
                // the dialog validates the serials and the flow advances.
                setSerialInputDialog();
                break;
            case 5://Dropoff Location
                et_input.setHint(Captions.getCaption("function.hht.inputhints.common.scanlocation", "ScanLocation"));
                et_input.setText(tv_loc.getText().toString());
                et_input.requestFocus();
                getActivity().findViewById(R.id.tv_loc_cursor).setBackgroundColor(getResources().getColor(R.color.white));
                break;
            default:

                break;
        }
        // Focus and selection are reapplied for every step, so scanner input lands in the field
        // and overwrites the pre-filled text.
        et_input.requestFocus();
        et_input.selectAll();
    }

    /**
     * Numpad for the quantity step with a small calculator: valueOne is NaN when no first operand
     * is pending, and CURRENT_ACTION holds the pending operator. The Enter key first resolves any
     * pending operation and, on a later press, validates and submits a whole positive quantity.
     */
    public class Numpad_OnClickListeners implements View.OnClickListener {
        private char CURRENT_ACTION;
        /**
         * Looked up when the listener is built in initView, while the fragment is attached, and
         * used for a 50 ms tap on key presses.
         */
        Vibrator vb = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        private double valueOne = Double.NaN, valueTwo;
        /**
         * Keeps at most one decimal place with a dot separator whatever the device locale: 36.0
         * formats as "36" and 2/3 as "0.7".
         */
        private DecimalFormat decimalFormat = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US));

        /**
         * With a pending operand and a non-empty display, applies the pending operator to valueOne
         * and the displayed number. Otherwise it parses the display as the first operand, and a
         * parse failure leaves valueOne unchanged. Example: type 12 and press ×, valueOne becomes
         * 12; type 3 and press Enter, the result is 36.
         */
        private void computeCalculation() {
            if (!Double.isNaN(valueOne) && mQtyField.getText().length() > 0) {
                valueTwo = Double.parseDouble(mQtyField.getText().toString());
                mQtyField.setText(null);
                if (CURRENT_ACTION == '+') {
                    valueOne = (valueOne + valueTwo);
                } else if (CURRENT_ACTION == '-') {
                    valueOne = (valueOne - valueTwo);
                } else if (CURRENT_ACTION == '*') {
                    valueOne = (valueOne * valueTwo);
                } else if (CURRENT_ACTION == '/') {
                    // Dividing by zero gives Infinity, which the Enter key turns into an empty
                    // display.
                    valueOne = (valueOne / valueTwo);
                }
            } else {
                try {
                    valueOne = Double.parseDouble(mQtyField.getText().toString());
                } catch (Exception e) {
                }
            }
        }

        @Override
        public void onClick(View v) {
            //Number Buttons
            if (v.getTag() != null && "number_button".equals(v.getTag())) {
                vb.vibrate(50);
                mQtyField.append(((TextView) v).getText());
                return;
            }
            switch (v.getId()) {
                case R.id.numpad_button_close:
                    // Closing discards any pending operation and hides the pad; the quantity step
                    // stays current.
                    valueOne = Double.NaN;
                    CURRENT_ACTION = '0';
                    numericpad.setVisibility(View.GONE);
                    numericpad.startAnimation(slide_out);
                    break;
                case R.id.numpad_button_back:
                    vb.vibrate(50);
                    Editable editable = mQtyField.getText();
                    int charCount = editable.length();
                    // Removes the last character and does nothing when the display is empty.
                    if (charCount > 0) {
                        editable.delete(charCount - 1, charCount);
                    }
                    break;
                case R.id.numpad_button_multiply:
                    vb.vibrate(50);
                    // Resolves any pending operation first, so chained presses such as 2 × 3 × 4
                    // accumulate 24.
                    computeCalculation();
                    CURRENT_ACTION = '*';
                    mQtyField.setText(null);
                    break;
                case R.id.numpad_button_division:
                    vb.vibrate(50);
                    computeCalculation();
                    CURRENT_ACTION = '/';
                    mQtyField.setText(null);
                    break;
                case R.id.numpad_button_enter:
                    // Ignores Enter while the pad is hidden, since the same listener stays
                    // attached.
                    if (numericpad.getVisibility() == View.GONE) break;
                    vb.vibrate(50);
                    // With an operation pending, Enter only shows the result and clears the
                    // calculator state; a second Enter is needed to submit it.
                    if (!Double.isNaN(valueOne) && CURRENT_ACTION != '\0') {
                        computeCalculation();
                        mQtyField.setText(Double.isInfinite(valueOne) || Double.isNaN(valueOne) ? "" : decimalFormat.format(valueOne));
                        valueOne = Double.NaN;
                        CURRENT_ACTION = '0';
                    } else if(mQtyField.getText().toString().equalsIgnoreCase("") || (Double.parseDouble(mQtyField.getText().toString())<=0)||
                            (Math.ceil(Func.toDouble(mQtyField.getText().toString())) != Math.floor(Func.toDouble(mQtyField.getText().toString())))){
                        new AlertDialog.Builder(getContext())
                                .setMessage(Captions.getCaption("message.hht.alert.invalidqty"))
                                .setNeutralButton(Captions.getCaption("function.common.button.no"), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .create()
                                .show();
                    } else {
                        // Hides the pad and copies the quantity into the scan field, where
                        // beforeSwitchCursor picks it up. The lot and date code are also refreshed
                        // from their display fields, so the request matches the screen before
                        // validation.
                        numericpad.setVisibility(View.GONE);
                        et_input.setText(mQtyField.getText().toString());
                        receiptPostRequest.setLotNumber(tv_lotno.getText().toString());
                        receiptPostRequest.setDateCode(tv_dtcd.getText().toString());
                        receiptPostRequest.setQuantity(BigDecimal.valueOf(Func.toDouble(mQtyField.getText().toString())));
                        Log.e("validateQty::", new Gson().toJson(receiptPostRequest));
                        mPresenter.validateReceipt(receiptPostRequest);
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
