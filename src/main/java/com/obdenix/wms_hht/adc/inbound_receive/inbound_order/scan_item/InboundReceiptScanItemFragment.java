/*
 * Runs the handheld screen that receives one scanned item into an inbound receipt, stepping the
 * operator through numbered steps: 0 item, 1 lot number, 2 date code, 3 quantity, 4 serials and 5
 * drop location. Each scan or dialog entry is written into one shared ReceiptPostRequest and sent
 * to the presenter for validation. The answer returns through the View callbacks, where
 * showNeedScanItemData decides which steps apply and moves the cursor with switchCursor. The
 * fields processing, process and lstprocess are shared by the key listener, the edit dialogs and
 * the callbacks, so they must stay consistent. A scanned location that passes its checks posts the
 * receipt and opens the label screen.
 */
package com.obdenix.wms_hht.adc.inbound_receive.inbound_order.scan_item;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import android.widget.RadioGroup;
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
import com.obdenix.wms_hht.adc.inbound_receive.inbound_order.print_label.InboundReceiptPrintLabelActivity;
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

/**
 * Implements the View side of the scan-item contract. setPresenter must be called before onResume,
 * because onResume calls start on the presenter.
 */
public class InboundReceiptScanItemFragment extends BaseFragment2 implements InboundReceiptScanItemContract.View {
    /**
     * Log tag used by the step tracing in beforeSwitchCursor and switchCursor.
     */
    private static String CLASS = InboundReceiptScanItemFragment.class.getSimpleName();

    /**
     * These preference handles are static, so every instance shares them, and each run of initView
     * reassigns them. sp_inbound supplies the warehouse, owner, order, batch and receipt ids that
     * seed the request. It also holds the confirmation flags written by confirmInboundRule and the
     * receipt id stored by showPrintLabelScreen.
     */
    public static SharedPreferences sp_profile;
    public static SharedPreferences sp_inbound;

    // UI Widgets
    private ConstraintLayout layout_show_expectloc;
    /**
     * Hidden while the item description or location class panel covers the screen, and shown again
     * when the panel is closed.
     */
    private ConstraintLayout scan_area;

    /**
     * The single input box that receives every scan; what the text means depends on the current
     * value of processing.
     */
    private EditText et_input;

    /**
     * Each TextView holds the confirmed value of one step. setReceiptPostRequestObject reads them
     * back just before posting, so at post time they are the source of truth.
     */
    private TextView tv_itmid, tv_lotno, tv_dtcd, tv_qty, tv_srl, tv_loc, tv_uom;
    private TextView tv_expectloc , tv_expectsuggestloc;
    private ImageView iv_keyboard;
    /**
     * The numpad display, kept apart from et_input; its text is copied into et_input only when
     * Enter accepts a valid quantity.
     */
    private EditText mQtyField;
    private LinearLayout numericpad;
    Animation slide_in;
    Animation slide_out;

    private ProgressDialog progressDialog;

    private InputMethodManager imm;

    private ImageView iv_progressbar_receive;
    private TextView tv_item_desc, tv_item_desc_itmid, tv_item_desc_itmdesc, tv_item_desc_itmclass;
    private ImageView iv_item_desc_pic;
    private ImageView iv_lotno_warn, iv_dtcd_warn;
    private ImageView iv_loc_class_desc_extend;
    private TextView tv_loc_class_desc;
    /**
     * Kept as fields so dismissEditText and dismissSerialList can close them when a validation
     * result arrives. Each edit click or serial step replaces the previous reference.
     */
    private Dialog_box_EditText dialog_box_editText;
    private Dialog_box_InputList dialog_box_inputList;

    private InboundReceiptScanItemContract.Presenter mPresenter;

    /**
     * One request object serves every validation and the final post. Each step overwrites only its
     * own field, so values from earlier steps carry forward.
     */
    private ReceiptPostRequest receiptPostRequest;

    /**
     * The step that currently accepts input, numbered as in the key listener (0 item to 5
     * location). The edit dialogs set it to an earlier step for one validation, and it is then
     * restored to lstprocess.
     */
    private int processing = 0;
    /**
     * The steps that apply to the current item, in the order they were added. The next step is
     * always the element after processing. The list starts as [0] and is extended only by
     * showNeedScanItemData.
     */
    private ArrayList<Integer> process = new ArrayList<>();
    /**
     * The furthest step reached so far; it is only raised, by switchCursor. The edit clicks
     * compare against it so that only finished steps can be reopened.
     */
    private int lstprocess = -1;

    /**
     * lotno and dtcd are copied out of et_input by beforeSwitchCursor. itmid is filled from the
     * validated item in showNeedScanItemData.
     */
    private String itmid = "", dtcd = "", lotno = "";

    private String itemImage = "";
    private String suggestedLocation = "";
    /**
     * Location classes supplied by the presenter. They are compared with currentitemClass in
     * checkItemSuggestedClassMatch and passed to ReceiveHandler when a location is scanned.
     */
    private ArrayList<String> suggestedLocationClass = new ArrayList<String>();
    private String currentitemClass="";

    /**
     * Serials accepted for this receipt. The list is replaced by the dialog's list when Done
     * succeeds, and it is shown joined by commas in tv_srl.
     */
    private List<String> serials = new ArrayList<String>();
    /**
     * Taken from the last validation response. When true, the Done button refuses a list with
     * fewer serials than the quantity.
     */
    private boolean isSerialMandatory = false;
    public static InboundReceiptScanItemFragment newInstance() {
        return new InboundReceiptScanItemFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so mPresenter must already have been supplied through
        // setPresenter.
        mPresenter.start();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.inbound_scan_item_fragment;
    }

    @Override
    protected void getList(){

    }

    @Override
    public void setPresenter(@NonNull InboundReceiptScanItemContract.Presenter presenter) {
        // checkNotNull throws NullPointerException for a null presenter, so a missing presenter
        // fails here rather than at the first callback.
        mPresenter = Preconditions.checkNotNull(presenter);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Nullable
    public void initView(View view, Bundle savedInstanceState) {
        // Binds the views of the inflated layout, seeds the request from the stored order context
        // and wires every listener. The numpad listener is built here because its vibrator field
        // needs the attached activity.
        sp_profile = getActivity().getSharedPreferences(SharedPreferencesMain.PROFILE.getCode(), Context.MODE_PRIVATE);
        sp_inbound = getActivity().getSharedPreferences(SharedPreferencesMain.INBOUND.getCode(), Context.MODE_PRIVATE);

        iv_progressbar_receive = view.findViewById(R.id.receive);
        iv_progressbar_receive.setImageResource(R.drawable.progress_receive_step);

        layout_show_expectloc= view.findViewById(R.id.layout_show_expectloc);
        tv_itmid = view.findViewById(R.id.tv_item_id);
        tv_lotno = view.findViewById(R.id.tv_lotno);
        tv_dtcd = view.findViewById(R.id.tv_dtcd);
        tv_qty = view.findViewById(R.id.tv_qty);
        tv_uom = view.findViewById(R.id.tv_uom_id);
        tv_srl = view.findViewById(R.id.tv_srl);
        tv_loc = view.findViewById(R.id.tv_loc);
        tv_expectloc = view.findViewById(R.id.tv_expectloc);
        tv_expectsuggestloc = view.findViewById(R.id.tv_expectsuggestloc);

        iv_lotno_warn = view.findViewById(R.id.iv_lotno_warn);
        iv_dtcd_warn = view.findViewById(R.id.iv_dtcd_warn);

        // One listener instance serves all numpad buttons, so the pending calculation it holds is
        // shared by every button.
        Numpad_OnClickListeners numpad_onClickListeners = new Numpad_OnClickListeners();
        view.findViewById(R.id.numpad_0).setOnClickListener(numpad_onClickListeners);
        view.findViewById(R.id.numpad_1).setOnClickListener(numpad_onClickListeners);
        view.findViewById(R.id.numpad_2).setOnClickListener(numpad_onClickListeners);
        view.findViewById(R.id.numpad_3).setOnClickListener(numpad_onClickListeners);
        view.findViewById(R.id.numpad_4).setOnClickListener(numpad_onClickListeners);
        view.findViewById(R.id.numpad_5).setOnClickListener(numpad_onClickListeners);
        view.findViewById(R.id.numpad_6).setOnClickListener(numpad_onClickListeners);
        view.findViewById(R.id.numpad_7).setOnClickListener(numpad_onClickListeners);
        view.findViewById(R.id.numpad_8).setOnClickListener(numpad_onClickListeners);
        view.findViewById(R.id.numpad_9).setOnClickListener(numpad_onClickListeners);

        view.findViewById(R.id.numpad_button_back).setOnClickListener(numpad_onClickListeners);
        view.findViewById(R.id.numpad_button_multiply).setOnClickListener(numpad_onClickListeners);
        view.findViewById(R.id.numpad_button_division).setOnClickListener(numpad_onClickListeners);
        view.findViewById(R.id.numpad_button_enter).setOnClickListener(numpad_onClickListeners);
        view.findViewById(R.id.numpad_button_close).setOnClickListener(numpad_onClickListeners);

        iv_keyboard = view.findViewById(R.id.iv_keyboard);

        scan_area = view.findViewById(R.id.scan_area);

        // mQtyField and numericpad are the numpad's display and container; the numpad listener and
        // switchCursor read them.
        mQtyField = (EditText) view.findViewById(R.id.numpad_qty);
        numericpad = (LinearLayout) view.findViewById(R.id.numpad);
        slide_in = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_bottom);
        slide_out = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_bottom);


        //set description
        tv_item_desc = view.findViewById(R.id.tv_item_desc);
        tv_item_desc_itmid = view.findViewById(R.id.tv_item_desc_itmid);
        tv_item_desc_itmdesc = view.findViewById(R.id.tv_item_desc_itmdesc);
        tv_item_desc_itmclass = view.findViewById(R.id.tv_item_desc_itmclass);
        iv_item_desc_pic = view.findViewById(R.id.iv_item_desc_pic);

        //set location_class_desc
        tv_loc_class_desc = view.findViewById(R.id.tv_loc_class_desc);
        iv_loc_class_desc_extend = view.findViewById(R.id.iv_loc_class_desc_extend);

        //input box control
        et_input = view.findViewById(R.id.et_input);
        // setShowSoftInputOnFocus needs API 21, hence the TargetApi annotation. Turning it off
        // keeps the on-screen keyboard from covering the screen when the box gains focus, so
        // scanner input goes straight in. The keyboard icon remains the way to open a keyboard by
        // hand.
        et_input.setShowSoftInputOnFocus(false);
        et_input.setHint(Captions.getCaption("function.hht.inputhints.common.scanitemid", "ItemID"));
        et_input.requestFocus();
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        //initial the process and put first element
        process.add(0);
        // The flow begins on step 0 with only the item step known. showNeedScanItemData tests
        // lstprocess == 0 to detect the first validation and append the remaining steps.
        lstprocess = 0;
        //initialize inputmanager
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0);

        // Built once from the order context. Missing keys become empty strings, and the quantity
        // starts at 1 until the quantity step sets it.
        receiptPostRequest = new ReceiptPostRequest();
        receiptPostRequest.setWarehouseId(sp_inbound.getString("whid", ""));
        receiptPostRequest.setOwnerId(sp_inbound.getString("ownid", ""));
        receiptPostRequest.setOrderId(sp_inbound.getString("orderid", ""));
        receiptPostRequest.setActionBatchId(sp_inbound.getString("actbt", ""));
        receiptPostRequest.setReceiptId(sp_inbound.getString("rcpid", ""));
        receiptPostRequest.setQuantity(BigDecimal.valueOf(1L));

        et_input.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent keyEvent) {
                // Upper-casing every scan means item ids, lot numbers, date codes and locations
                // are sent in one case whatever the scanner produced.
                final String input = et_input.getText().toString().toUpperCase();

                if (ActivityUtils.isEnterClick(keyEvent, keyCode)) {
                    // Empty input is ignored. Steps 3 and 4 have no case here because quantity
                    // comes from the numpad and serials from the serial dialog, so Enter in the
                    // box does nothing on those steps.
                    if(!Func.isEmptyStr(input)){
                        switch (processing) {
                            case 0: // item
                                // Only the item id changes before validation; the answer arrives
                                // through one of the View callbacks below.
                                receiptPostRequest.setItemId(input);
                                mPresenter.validateReceipt(receiptPostRequest);
                                break;

                            case 1://lotno
                                // The format is checked before anything is sent. On failure the
                                // request keeps its previous lot number, and the warning's OK
                                // selects the text so the next scan replaces it.
                                if (ActivityUtils.checkLotno(input)) {
                                    receiptPostRequest.setLotNumber(input);
                                    mPresenter.validateReceipt(receiptPostRequest);
                                } else {
                                    final Dialog_box_Warning warning = new Dialog_box_Warning(getContext(), "WARN");
                                    warning.setMessage(Captions.getCaption("message.hht.alert.invalidlotnoformat"));
                                    warning.setContent(Captions.getCaption("message.hht.alert.invalidlotnoformat:info"));
                                    warning.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            et_input.selectAll();
                                            warning.dismiss();
                                        }
                                    });
                                    warning.setCancelable(false);
                                    warning.show();
                                }
                                break;
                            case 2://dtcd
                                // Same pattern as the lot number: a bad date code is never written
                                // into the request, and the text is selected for a rescan.
                                if(ActivityUtils.checkDateCode(input)){
                                    receiptPostRequest.setDateCode(input);
                                    mPresenter.validateReceipt(receiptPostRequest);
                                }else{
                                    final Dialog_box_Warning warning = new Dialog_box_Warning(getContext(), "WARN");
                                    warning.setMessage(Captions.getCaption("message.hht.alert.invaliddatecodeformat"));
                                    warning.setContent(Captions.getCaption("message.hht.alert.invaliddatecodeformat:info"));
                                    warning.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            et_input.selectAll();
                                            warning.dismiss();
                                        }
                                    });
                                    warning.setCancelable(false);
                                    warning.show();
                                }

                                break;
                            case 5:
                                // The location is looked up only once a quantity is shown;
                                // otherwise the text is selected and nothing is sent. The lookup
                                // result comes back through checkInputLocationInfo.
                                if(!Func.isEmptyStr(tv_qty.getText().toString())){
                                    Log.e("tvexpect::", tv_expectloc.getText().toString());
                                    Log.e("aaaaa", tv_expectloc.getText().toString().equalsIgnoreCase(input)+"");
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
                }

                // Returning false lets the EditText handle the key itself as well.
                return false;
            }
        });



        view.findViewById(R.id.iv_item_desc_extend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening a panel disables the input box, so scans made while the panel covers the
                // screen cannot reach a step.
                getActivity().findViewById(R.id.item_desc_area).setVisibility(View.VISIBLE);
                getActivity().findViewById(R.id.loc_class_area).setVisibility(View.GONE);
                scan_area.setVisibility(View.GONE);
                et_input.setEnabled(false);
                et_input.setClickable(false);

                // The image and class are loaded for the item currently shown in tv_itmid, using
                // the owner from the inbound preferences.
                ItemImageHandler.getItemImage(tv_itmid.getText().toString(), sp_inbound.getString("ownid",""),tv_item_desc_itmclass,iv_item_desc_pic, getContext());
            }
        });

        view.findViewById(R.id.iv_item_desc_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().findViewById(R.id.item_desc_area).setVisibility(View.GONE);
                getActivity().findViewById(R.id.loc_class_area).setVisibility(View.GONE);
                scan_area.setVisibility(View.VISIBLE);
                // Closing clears any partly typed text for the current step; the confirmed value
                // stays in its TextView.
                et_input.setText("");
                et_input.setEnabled(true);
                et_input.setClickable(true);
            }
        });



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
            public void onClick(View view) {
                getActivity().findViewById(R.id.item_desc_area).setVisibility(View.GONE);
                getActivity().findViewById(R.id.loc_class_area).setVisibility(View.GONE);
                scan_area.setVisibility(View.VISIBLE);
                et_input.setText("");
                et_input.setEnabled(true);
                et_input.setClickable(true);
            }
        });

        // Both warning icons open the same info caption. showNeedScanItemData makes them visible
        // when the response flags lot number or date code as specified.
        iv_lotno_warn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog_box_Warning error = new Dialog_box_Warning(getContext(), "INFO");
                error.setMessage(Captions.getCaption("function.hht.info.picking.lotnodtcdspecified"));
                error.setContent(Captions.getCaption("function.hht.info.picking.lotnodtcdspecified:info"));
                error.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        error.dismiss();
                    }
                });
                error.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        error.dismiss();
                    }
                });
                error.show();
            }
        });

        iv_dtcd_warn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog_box_Warning error = new Dialog_box_Warning(getContext(), "INFO");
                error.setMessage(Captions.getCaption("function.hht.info.picking.lotnodtcdspecified"));
                error.setContent(Captions.getCaption("function.hht.info.picking.lotnodtcdspecified:info"));
                error.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        error.dismiss();
                    }
                });
                error.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        error.dismiss();
                    }
                });
                error.show();
            }
        });

        //edit lotno
        tv_lotno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Editing is allowed only when the lot step applies to this item and the flow has
                // already moved past it.
                if(process.contains(1) && lstprocess > 1){
                    dialog_box_editText = new Dialog_box_EditText(getActivity(), "");
                    dialog_box_editText.setTitle(Captions.getCaption("function.hht.inputhints.common.scanlotno", "ScanLotno"));
                    dialog_box_editText.setMessage(tv_lotno.getText().toString());
                    dialog_box_editText.setCancelable(false);
                    dialog_box_editText.setPositveButton(Captions.getCaption("function.common.button.confirm", "Confirm"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(ActivityUtils.checkLotno(dialog_box_editText.getInput())){
                                // Setting processing to 1 makes it differ from lstprocess.
                                // showNeedScanItemData then restores the cursor to lstprocess and
                                // redisplays the values instead of advancing. The dialog is left
                                // open here and is closed by dismissEditText in that callback.
                                processing = 1;
                                receiptPostRequest.setLotNumber(dialog_box_editText.getInput().toUpperCase());
                                mPresenter.validateReceipt(receiptPostRequest);
                            }else {
                                final Dialog_box_Warning warning = new Dialog_box_Warning(getActivity(), "WARN");
                                warning.setMessage(Captions.getCaption("message.hht.alert.invalidlotnoformat"));
                                warning.setContent(Captions.getCaption("message.hht.alert.invalidlotnoformat:info"));
                                warning.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        EditText et = (EditText) dialog_box_editText.findViewById(R.id.et_input_dialog);
                                        et.selectAll();
                                        warning.dismiss();
                                    }
                                });
                                warning.setCancelable(false);
                                warning.show();
                            }

                        }
                    });
                    dialog_box_editText.setNegativeButton(Captions.getCaption("function.common.button.cancel", "Cancel"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog_box_editText.dismiss();
                            // Cancel puts processing back on the furthest step, so Enter on the
                            // input box applies to that step again.
                            processing = lstprocess;
                        }
                    });

                    dialog_box_editText.show();
                    dialog_box_editText.getWindow().setLayout(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                }
            }
        });

        //edit dtcd
        tv_dtcd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same rule as the lot number: the date code can be reopened only when it applies
                // and has been passed.
                if(process.contains(2) && lstprocess > 2) {
                    dialog_box_editText = new Dialog_box_EditText(getActivity(), "");
                    dialog_box_editText.setTitle(Captions.getCaption("function.hht.inputhints.common.scandatecode", "Scan Date Code"));
                    dialog_box_editText.setMessage(tv_dtcd.getText().toString());
                    dialog_box_editText.setCancelable(false);
                    dialog_box_editText.setPositveButton(Captions.getCaption("function.common.button.confirm", "Confirm"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(!ActivityUtils.checkDateCode(dialog_box_editText.getInput())){
                                final Dialog_box_Warning warning = new Dialog_box_Warning(getActivity(), "WARN");
                                warning.setMessage(Captions.getCaption("message.hht.alert.invaliddatecodeformat"));
                                warning.setContent(Captions.getCaption("message.hht.alert.invaliddatecodeformat:info"));
                                warning.setPositveButton(Captions.getCaption("function.common.button.ok","OK"), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        EditText et = (EditText) dialog_box_editText.findViewById(R.id.et_input_dialog);
                                        et.selectAll();
                                        warning.dismiss();
                                    }
                                });
                                warning.setCancelable(false);
                                warning.show();
                            }else {
                                // Marks the date code as the step being revalidated, so the reply
                                // restores the cursor rather than advancing it.
                                processing = 2;
                                receiptPostRequest.setDateCode(dialog_box_editText.getInput().toUpperCase());
                                mPresenter.validateReceipt(receiptPostRequest);
                            }
                        }
                    });
                    dialog_box_editText.setNegativeButton(Captions.getCaption("function.common.button.cancel","Cancel"),new View.OnClickListener(){
                        @Override
                        public void onClick(View view) {
                            dialog_box_editText.dismiss();
                            processing = lstprocess;
                        }
                    });
                    dialog_box_editText.show();
                    dialog_box_editText.getWindow().setLayout(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                }
            }
        });

        //edit qty
        tv_qty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The quantity can be reopened once the flow is past step 3.
                if(lstprocess > 3){
                    dialog_box_editText = new Dialog_box_EditText(getActivity(), "qty");
                    dialog_box_editText.setTitle(Captions.getCaption("function.hht.inputhints.common.inputqty", "InputQty"));
                    dialog_box_editText.setMessage(tv_qty.getText().toString());
                    dialog_box_editText.setCancelable(false);
                    dialog_box_editText.setPositveButton(Captions.getCaption("function.common.button.confirm", "Confirm"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The new text goes into tv_qty before validation replies. Because
                            // processing 3 is below lstprocess, the reply restores the cursor
                            // instead of advancing.
                            processing = 3;
                            tv_qty.setText(dialog_box_editText.getInput());
                            receiptPostRequest.setQuantity(BigDecimal.valueOf(Func.toDouble(dialog_box_editText.getInput()).doubleValue()));
                            mPresenter.validateReceipt(receiptPostRequest);
                        }
                    });
                    dialog_box_editText.setNegativeButton(Captions.getCaption("function.common.button.cancel", "Cancel"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog_box_editText.dismiss();
                            processing = lstprocess;
                        }
                    });
                    dialog_box_editText.show();
                    dialog_box_editText.getWindow().setLayout(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                }
            }
        });

        //serial
        tv_srl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The serial list reopens only when serials apply to this item and the flow has
                // passed step 4.
                if(process.contains(4) && lstprocess > 4)
                    setSerialInputDialog();
            }
        });

        //keyboard
        iv_keyboard = view.findViewById(R.id.iv_keyboard);
        iv_keyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On the quantity step, the icon reopens the numpad with an empty display; on any
                // other step it toggles the system keyboard.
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

        setHasOptionsMenu(false);
    }

    /**
     * Opens the serial scanning dialog on the current serials, bounded by the quantity shown in
     * tv_qty. Each scanned serial passes local checks and then the presenter's warehouse check.
     * Accepted serials are added by updateSerialInputList, and Done stores the list in the request
     * and validates it. The mandatory flag passed to the dialog is forced to false when the list
     * already holds more serials than the quantity, for example 4 serials with quantity 3.
     */
    public void setSerialInputDialog() {
        dialog_box_inputList = new Dialog_box_InputList(getActivity(), serials, null, tv_itmid.getText().toString(),serials.size()>Func.toInt(tv_qty.getText().toString())?false:isSerialMandatory,Func.toInt(tv_qty.getText().toString()));
        dialog_box_inputList.setTitle(Captions.getCaption("function.hht.inputhints.common.scanserialnumber", "ScanSerialNumber"));
        dialog_box_inputList.setCancelable(false);
        // The positive button, which has an empty label, fires for each scanned serial. The checks
        // run in order: length over 50, already in the dialog's list, and the serials count
        // already at or above the quantity. Each failure warns and resets the input box.
        dialog_box_inputList.setPositveButton("", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String input = dialog_box_inputList.getInput();
                if (!Func.isEmptyStr(input)) {
                    if(input.length() > 50){
                        final Dialog_box_Warning warning = new Dialog_box_Warning(getContext(), "WARN");
                        warning.setMessage(Captions.getCaption("message.hht.alert.common.seriallengthtoolong","LengthTooLong"));
                        warning.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog_box_inputList.initInputBox();
                                warning.dismiss();
                            }
                        });
                        warning.setCancelable(false);
                        warning.show();
                    }else if (dialog_box_inputList.getList().contains(input)) {
                        final Dialog_box_Warning warning = new Dialog_box_Warning(getContext(), "WARN");
                        warning.setMessage(Captions.getCaption("message.hht.alert.common.serialalreadyinlist", "AlreadyInList"));
                        warning.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog_box_inputList.initInputBox();
                                warning.dismiss();
                            }
                        });
                        warning.setCancelable(false);
                        warning.show();
                    } else if (serials.size() >= Func.toInt(tv_qty.getText().toString())){
                        final Dialog_box_Warning warning = new Dialog_box_Warning(getActivity(), "WARN");
                        warning.setMessage(Captions.getCaption("message.hht.alert.common.scannedserialcannotmorethanqty"));
                        warning.setContent(Captions.getCaption("message.hht.alert.common.scannedserialcannotmorethanqty:info"));
                        warning.setPositveButton(Captions.getCaption("function.common.button.ok","OK"), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog_box_inputList.initInputBox();
                                warning.dismiss();
                            }
                        });
                        warning.setCancelable(false);
                        warning.show();
                    }else {
                        // The last argument is empty here; updateSerialInputListWithCheck sends
                        // the same serial again with "void" for the second check.
                        mPresenter.checkSrlnoStatusInWarehouse(receiptPostRequest.getWarehouseId(), receiptPostRequest.getOwnerId(), receiptPostRequest.getItemId(),
                                input, "");
                    }


                }

            }
        });

        // Done refuses two cases: a mandatory list shorter than the quantity, and a dialog list
        // longer than the quantity. Any other list is accepted and validated.
        dialog_box_inputList.setNegativeButton(Captions.getCaption("function.hht.common.button.done", "Done"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isSerialMandatory && serials.size()<Func.toInt(tv_qty.getText().toString())){
                    final Dialog_box_Warning warning = new Dialog_box_Warning(getActivity(), "WARN");
                    warning.setMessage(Captions.getCaption("message.hht.alert.common.scannedserialcannotlessthanqty"));
                    warning.setContent(Captions.getCaption("message.hht.alert.common.scannedserialcannotlessthanqty:info"));
                    warning.setPositveButton(Captions.getCaption("function.common.button.ok","OK"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog_box_inputList.initInputBox();
                            warning.dismiss();
                        }
                    });
                    warning.setCancelable(false);
                    warning.show();
                }else if (dialog_box_inputList.getList().size() > Func.toInt(tv_qty.getText().toString())){
                    final Dialog_box_Warning warning = new Dialog_box_Warning(getActivity(), "WARN");
                    warning.setMessage(Captions.getCaption("message.hht.alert.common.scannedserialcannotmorethanqty"));
                    warning.setContent(Captions.getCaption("message.hht.alert.common.scannedserialcannotmorethanqty:info"));
                    warning.setPositveButton(Captions.getCaption("function.common.button.ok","OK"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog_box_inputList.initInputBox();
                            warning.dismiss();
                        }
                    });
                    warning.setCancelable(false);
                    warning.show();
                }else {
                    dialog_box_inputList.dismiss();
                    // With processing 4, a first pass (where switchCursor has set lstprocess to 4)
                    // advances to the next step, normally location. Reopening from tv_srl after
                    // reaching 5 restores the cursor instead.
                    processing = 4;
                    receiptPostRequest.setSerialNumber(dialog_box_inputList.getList());
                    // serials takes the dialog's list, so the next opening and
                    // setReceiptPostRequestObject both see the accepted serials.
                    serials = dialog_box_inputList.getList();

                    mPresenter.validateReceipt(receiptPostRequest);
                }

            }
        });

        dialog_box_inputList.show();
        dialog_box_inputList.getWindow().setLayout(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
    }



    @Override
    public void updateSerialInputListWithCheck(boolean isExists, String srlno) {
        if(!isExists){
            mPresenter.checkSrlnoStatusInWarehouse(receiptPostRequest.getWarehouseId(), receiptPostRequest.getOwnerId(), receiptPostRequest.getItemId(),
                    srlno, "void");
        }else {
            final Dialog_box_Warning warning = new Dialog_box_Warning(getActivity(), "WARN");
            warning.setMessage(Captions.getCaption("message.hht.alert.inbound.scanitem.serialnumberalreadyinwarehouse"));
            warning.setContent(Captions.getCaption("message.hht.alert.inbound.scanitem.serialnumberalreadyinwarehouse:info"));
            warning.setPositveButton(Captions.getCaption("function.common.button.ok","OK"), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog_box_inputList.initInputBox();
                    warning.dismiss();
                }
            });
            warning.setCancelable(false);
            warning.show();
        }
    }

    @Override
    public void updateSerialInputList(boolean isExists,final String srlno) {
        if (!isExists) {
            dialog_box_inputList.getList().add(0, srlno);
            dialog_box_inputList.refreshList();
            if (dialog_box_inputList.getList().size() == Func.toInt(tv_qty.getText().toString())){
                dialog_box_inputList.setEnableNagativeButton();
            }
        }else {
            final Dialog_box_Selection ds = new Dialog_box_Selection(getContext());
            ds.setMessage(Captions.getCaption("message.hht.select.inbound.scanserial.alreadyvoided"));
            ds.setContent(Captions.getCaption("message.hht.select.inbound.scanserial.alreadyvoided"));
            ds.setPositveButton(Captions.getCaption("function.common.button.ok","OK"), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog_box_inputList.getList().add(0, srlno);
                    dialog_box_inputList.refreshList();
                    if (dialog_box_inputList.getList().size() == Func.toInt(tv_qty.getText().toString())){
                        dialog_box_inputList.setEnableNagativeButton();
                    }
                    ds.dismiss();
                }
            });

            ds.setNegativeButton(Captions.getCaption("function.common.button.no","NO"), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog_box_inputList.initInputBox();
                    ds.dismiss();
                }
            });
            ds.setCancelable(false);
            ds.show();
        }

    }

    /**
     * Rebuilds the request from the displayed TextViews and the serials list just before posting,
     * so it carries what the operator sees, including any edits made after validation.
     */
    public void setReceiptPostRequestObject() {
        // set Itemid,lotno,dtcd,qty,serial
        receiptPostRequest.setItemId(tv_itmid.getText().toString().toUpperCase());
        receiptPostRequest.setLotNumber(tv_lotno.getText().toString().toUpperCase());
        receiptPostRequest.setDateCode(tv_dtcd.getText().toString().toUpperCase());
        receiptPostRequest.setQuantity(BigDecimal.valueOf(Func.toDouble(tv_qty.getText()).doubleValue()));
        receiptPostRequest.setSerialNumber(serials);
    }

    @Override
    public void checkItemSuggestedClassMatch() {
        boolean isMatchClass = false;
        for(String locationClass : suggestedLocationClass){
            if(locationClass.equals(currentitemClass)){
                isMatchClass = true;
                break;
            }
        }

        if (!isMatchClass){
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
            for(int i=0; i<locationClass.size(); i++){
                sb.append(locationClass.get(i));
                if((i+1)<locationClass.size()){
                    sb.append(", ");
                }
            }
            Log.e("sug:::", sb.toString());
            tv_loc_class_desc.setText(getContext().getResources().getString(R.string.hht_loc_class_desc) + sb.toString());
            suggestedLocationClass = locationClass;
        }
    }

    @Override
    public void checkInputLocationInfo(final String inputLocation,final String inputLocationClass, boolean isExist) {
        if(!isExist){
            showWarningMessage(getContext().getResources().getString(R.string.hht_wrong_location_alert));
        }else {
            //check suggestedLocationClass
            String message = ReceiveHandler.setSubmitReceiveMessage(suggestedLocation,suggestedLocationClass,currentitemClass,inputLocation, inputLocationClass, getContext());
            // The confirmation carries only the comparison message; its content stays empty.
            String content = "";
            if (message.equals("")){

                setReceiptPostRequestObject();
                receiptPostRequest.setDropLocationId(inputLocation);
                mPresenter.postReceipt(receiptPostRequest);

            }else {
                final Dialog_box_Selection ds = new Dialog_box_Selection(getContext());
                ds.setMessage(message);
                ds.setContent(content);
                ds.setPositveButton(Captions.getCaption("function.common.button.ok","OK"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setReceiptPostRequestObject();
                        receiptPostRequest.setDropLocationId(inputLocation);
                        mPresenter.postReceipt(receiptPostRequest);
                        ds.dismiss();
                    }
                });

                ds.setNegativeButton(Captions.getCaption("function.common.button.no","NO"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ds.dismiss();
                    }
                });
                ds.setCancelable(false);
                ds.show();
            }
        }
    }

    @Override
    public void showSelectItem(final ReceiptValidationResponse receiptValidationResponse) {
        final List<ValidatedItem> itmList = receiptValidationResponse.getValidatedItems();
        List<String> list = new ArrayList<String>();
        for(ValidatedItem itm: itmList){
            // Entries are added in the response's order, so the index returned by the dialog
            // addresses the same item in getValidatedItems.
            list.add(itm.getItemId());
        }
        final Dialog_box_DropDownBox dialog_box_dropDownBox = new Dialog_box_DropDownBox(getContext(), list,
                MenuType.StockTake);

        dialog_box_dropDownBox.setTitle(Captions.getCaption("message.hht.select.item","Which item do you pick?"));
        dialog_box_dropDownBox.setCancelable(false);
        dialog_box_dropDownBox.setPositveButton(Captions.getCaption("function.common.button.ok","OK"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int i = dialog_box_dropDownBox.getMessage();
                showNeedScanItemData(receiptValidationResponse, i);
                Logger.i("itmselect:",itmList.get(i).getItemId());
                dialog_box_dropDownBox.dismiss();
            }
        });
        dialog_box_dropDownBox.show();
        dialog_box_dropDownBox.getWindow().setLayout(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);

    }

    /**
     * Show Item attributes on screen using retrieved 'receiptValidationResponse'.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void showNeedScanItemData(final ReceiptValidationResponse receiptValidationResponse, int index) {
        // Open edit and serial dialogs are closed first, because their confirm buttons leave them
        // open while validation runs.
        dismissEditText();
        dismissSerialList();

        // The mandatory flag comes from the response as a whole; the remaining attributes come
        // from the item at index.
        isSerialMandatory = receiptValidationResponse.isSerialMandayory();
        ValidatedItem validatedItem = receiptValidationResponse.getValidatedItems().get(index);
        itmid = String.valueOf(validatedItem.getItemId());
        tv_uom.setText(validatedItem.getDef_uom());
        receiptPostRequest.setItemId(itmid);

        // Kept for the location-class checks in checkItemSuggestedClassMatch and
        // checkInputLocationInfo.
        currentitemClass = String.valueOf(validatedItem.getItemClass());

        tv_item_desc_itmid.setText(getContext().getResources().getString(R.string.item_id_label)+" "+validatedItem.getItemId());
        tv_item_desc.setText(validatedItem.getDescription());
        tv_item_desc_itmdesc.setText(validatedItem.getDescription());

        // The warning icons are only ever made visible here; nothing in this class hides them
        // again.
        if (receiptValidationResponse.isLotNumberSpecified())
            iv_lotno_warn.setVisibility(View.VISIBLE);

        if (receiptValidationResponse.isDateCodeSpecified())
            iv_dtcd_warn.setVisibility(View.VISIBLE);

        // The lot and date code steps are appended when the item controls them and they are not
        // yet listed. A transparent background marks the field as one that will take input.
        if (validatedItem.isLotNumberControl() && !process.contains(1)) {
            process.add(1);
            tv_lotno.setBackgroundColor(Color.TRANSPARENT);
        }


        if (validatedItem.isDateCodeControl() && !process.contains(2)) {
            process.add(2);
            tv_dtcd.setBackgroundColor(Color.TRANSPARENT);
        }


        // Quantity, serials and location are appended only on the first validation. For example,
        // an item with lot and serial control but no date code gives [0,1,3,4,5]; with no serial
        // control it gives [0,1,3,5].
        if (lstprocess == 0) {
            process.add(3);
            if (validatedItem.isSerialNumberControl() && !process.contains(4)) {
                process.add(4);
                tv_srl.setBackgroundColor(Color.TRANSPARENT);
            }
            process.add(5);
        }

        // A differing processing means an earlier step was reopened for editing. The cursor
        // returns to the furthest step, and the lot, date code and serials are redisplayed from
        // the request.
        if (processing != lstprocess) {
            processing = lstprocess;
            tv_lotno.setText(receiptPostRequest.getLotNumber());
            tv_dtcd.setText(receiptPostRequest.getDateCode());
            if (receiptPostRequest.getSerialNumber() != null)
                tv_srl.setText(TextUtils.join(",", receiptPostRequest.getSerialNumber()));
        } else {
            // Advances to the step after the current one. With process [0,1,3,4,5], item
            // validation (processing 0) moves to 1, and lot validation (processing 1) then moves
            // to 3.
            switchCursor(process.get(process.indexOf(processing) + 1));
        }

    }

    @Override
    public void showPrintLabelScreen(ReceiptPostRequest receiptPostRequest, String rcpId, boolean isAllReceived) {
        sp_inbound.edit().putString("rcpid", rcpId).apply();
        Intent intent = new Intent(getActivity(), InboundReceiptPrintLabelActivity.class);
        intent.putExtra("IS_ALLRECEIVED", isAllReceived);
        // The receipt id is put on the request before the request is placed in the intent, so the
        // label screen receives it.
        receiptPostRequest.receiptId(rcpId);
        intent.putExtra("RECEIPTDETAIL", receiptPostRequest);
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void showWarningMessage(String message) {
        final Dialog_box_Warning warning = new Dialog_box_Warning(getActivity(),"WARN");
        warning.setMessage(Captions.getCaption(message,message));
        warning.setContent(Captions.getCaption(message + ":INFO"));
        warning.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_input.selectAll();
                warning.dismiss();
            }
        });
        warning.show();
    }

    @Override
    public void showLineInfo(String line,String lineInfo) {
        // Displays lineInfo under the fixed "Line Remark" caption; only lineInfo appears in the
        // dialog.
        final Dialog_box_Warning error = new Dialog_box_Warning(getActivity(),"INFO");
        error.setMessage(Captions.getCaption("function.web.outbound.lineremark","Line Remark"));
        error.setContent(lineInfo);
        error.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                error.dismiss();
            }
        });
        error.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                error.dismiss();
            }
        });
        error.show();
    }

    public void dismissEditText() {
        // Does nothing when no edit dialog has been created yet or it is already closed.
        if(dialog_box_editText != null && dialog_box_editText.isShowing()){
            dialog_box_editText.dismiss();
        }
    }

    public void dismissSerialList() {
        // Same guard for the serial dialog, which showNeedScanItemData closes before moving on.
        if(dialog_box_inputList != null && dialog_box_inputList.isShowing()){
            dialog_box_inputList.dismiss();
        }
    }


    @Override
    public void setLoadingIndicator(boolean active) {
        // Each true call opens a new indeterminate dialog and keeps only that one in
        // progressDialog. False dismisses the kept dialog, and does nothing before the first true
        // call.
        if (active) {
            progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.loading), true);
        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void confirmInboundRule(final ReceiptValidationResponse receiptValidationResponse, String message, String content, final String inboundRule) {
        if(inboundRule.equalsIgnoreCase(Pubvar.InboundRule.ALLOW_OVER_RECEIPT) && sp_inbound.contains(sp_inbound.getString("orderid","") + "-" + receiptValidationResponse.getLine())){
            showNeedScanItemData(receiptValidationResponse, 0);
        }else if(inboundRule.equalsIgnoreCase(Pubvar.InboundRule.ALLOW_UNPLANNED_ITEM) && !sp_inbound.getBoolean("showUnplannedItemConfirm",true)){
            showNeedScanItemData(receiptValidationResponse, 0);
        }else {
            final Dialog_box_Selection ds = new Dialog_box_Selection(getContext());
            ds.setMessage(message);
            ds.setContent(content);
            ds.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // OK records the answer so the tests above skip the prompt next time, then
                    // shows the first item of the response.
                    if (inboundRule.equalsIgnoreCase(Pubvar.InboundRule.ALLOW_OVER_RECEIPT))
                        sp_inbound.edit().putBoolean(sp_inbound.getString("orderid", "") + "-" + receiptValidationResponse.getLine(), false).apply();
                    if(inboundRule.equalsIgnoreCase(Pubvar.InboundRule.ALLOW_UNPLANNED_ITEM)){
                        sp_inbound.edit().putBoolean("showUnplannedItemConfirm",false).apply();
                    }
                    showNeedScanItemData(receiptValidationResponse, 0);
                    ds.dismiss();
                }
            });

            ds.setNegativeButton(Captions.getCaption("function.common.button.no","NO"), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // NO only closes the dialog, leaving the current step open for another scan.
                    ds.dismiss();
                }
            });
            ds.setCancelable(false);
            ds.show();
        }
    }

    /**
     * Copies the current input into the TextView of the step being left
     * and marks that step as done.
     */
    public void beforeSwitchCursor() {
        // Called by switchCursor before processing changes, so the switch below sees the step
        // being left.
        Logger.i(CLASS, "beforeSwitchCursorProcessing: " + processing);
        try {
            switch (processing) {
                case 0://item
                    // The item text comes from itmid, set from the validated item, rather than
                    // from the raw scan in et_input.
                    tv_itmid.setText(itmid);
                    getActivity().findViewById(R.id.tv_item_id).setBackgroundColor(getResources().getColor(R.color.white));
                    Logger.i(CLASS, "process size: " + process.size());
                    break;

                case 1://lotno
                    // Lot and date code are read from et_input, which still holds the validated
                    // scan at this point.
                    lotno = et_input.getText().toString().toUpperCase();
                    tv_lotno.setText(lotno);
                    getActivity().findViewById(R.id.tv_lotno).setBackgroundColor(getResources().getColor(R.color.white));
                    break;

                case 2://dtcd
                    dtcd = et_input.getText().toString().toUpperCase();
                    tv_dtcd.setText(dtcd);
                    getActivity().findViewById(R.id.tv_dtcd).setBackgroundColor(getResources().getColor(R.color.white));
                    break;

                case 3://qty
                    // Numpad Enter writes the accepted quantity into et_input before validating,
                    // so this copy moves it into tv_qty.
                    tv_qty.setText(et_input.getText().toString());
                    Logger.i("ProcessFlow.QTY", "QTY inside?" + tv_qty.getText().toString());
                    ((ImageView) getActivity().findViewById(R.id.iv_keyboard)).setImageResource(R.drawable.ic_arrow_drop_down_white_24dp);
                    getActivity().findViewById(R.id.tv_qty).setBackgroundColor(getResources().getColor(R.color.white));
                    break;
                case 4://InputSerial
                    // The serial step reads the serials list because serials are never typed into
                    // et_input.
                    tv_srl.setText(TextUtils.join(",",serials));
                    getActivity().findViewById(R.id.tv_srl).setBackgroundColor(getResources().getColor(R.color.white));
                    break;
                case 5://location
                    tv_loc.setText(et_input.getText().toString().toUpperCase());
                    Logger.i("ProcessFlow.LOCATION", "loc inside?" + tv_loc.getText().toString());
                    getActivity().findViewById(R.id.tv_loc).setBackgroundColor(getResources().getColor(R.color.white));
                    break;
            }
        }catch (Exception e1){
            final Dialog_box_Warning warning = new Dialog_box_Warning(getActivity(), "WARN");
            warning.setMessage(e1.getMessage());
            warning.setPositveButton(Captions.getCaption("function.common.button.ok","OK"), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    warning.dismiss();
                }
            });
            warning.setCancelable(false);
            warning.show();
        }
    }

    /**
     * Moves input to step cursor. It saves the step being left and raises lstprocess if cursor is
     * further along. It then prefills et_input with the new step's stored value and selects it.
     * Quantity opens the numpad and serials open the serial dialog, while location waits for a
     * scan. A cursor outside 0 to 5 only saves, clears and refocuses.
     */
    public void switchCursor(int cursor){
        beforeSwitchCursor();
        processing = cursor;
        if (cursor > lstprocess)
            lstprocess = cursor;
        Logger.i(CLASS, "processing = " + processing);

        // Clearing first means a step with no prefill, such as serials, starts with an empty box.
        et_input.getText().clear();

        switch (cursor) {
            case 0://item
                et_input.setHint(Captions.getCaption("function.hht.inputhints.common.scanitemid","ScanItem"));
                et_input.setText(tv_itmid.getText().toString());
                getActivity().findViewById(R.id.tv_item_id_cursor).setBackgroundColor(getResources().getColor(R.color.white));
                break;

            case 1://lotno
                et_input.setHint(Captions.getCaption("function.hht.inputhints.common.scanlotno","ScanLotno"));
                et_input.setText(tv_lotno.getText().toString());
                getActivity().findViewById(R.id.tv_lotno_cursor).setBackgroundColor(getResources().getColor(R.color.white));
                break;

            case 2://dtcd
                et_input.setHint(Captions.getCaption("function.hht.inputhints.common.scandatecode","ScanDateCode"));
                et_input.setText(tv_dtcd.getText().toString());
                getActivity().findViewById(R.id.tv_dtcd_cursor).setBackgroundColor(getResources().getColor(R.color.white));
                break;

            case 3:
                et_input.setHint(Captions.getCaption("function.hht.inputhints.common.inputqty","InputQty"));
                et_input.setText(tv_qty.getText().toString());
                getActivity().findViewById(R.id.tv_qty_cursor).setBackgroundColor(getResources().getColor(R.color.white));
                // The numpad opens automatically on the quantity step, and its icon shows the open
                // state.
                iv_keyboard.setImageResource(R.drawable.ic_keyboard_numpad_open);
                numericpad.setVisibility(View.VISIBLE);
                numericpad.startAnimation(slide_in);
                break;
            case 4://InputSerial
                et_input.setHint(Captions.getCaption("function.hht.inputhints.common.scanserialnumber","ScanSerialNumber"));
                getActivity().findViewById(R.id.tv_srl_cursor).setBackgroundColor(getResources().getColor(R.color.white));
                // Serial entry happens entirely in the dialog; et_input only shows the hint.
                setSerialInputDialog();
                break;
            case 5://loc
                et_input.setHint(Captions.getCaption("function.hht.inputhints.common.scanlocation","ScanLocation"));
                et_input.setText(tv_loc.getText().toString());

                et_input.requestFocus();
                getActivity().findViewById(R.id.tv_loc_cursor).setBackgroundColor(getResources().getColor(R.color.white));
                break;
            default:
                break;
        }

        // Selecting the prefilled text makes the next scan overwrite it instead of appending to
        // it.
        et_input.requestFocus();
        et_input.selectAll();
    }


    /**
     * A two-operand calculator behind the on-screen numpad. Digits append to mQtyField, and
     * multiply or divide stores the first operand and the operator. Enter either completes a
     * pending calculation into the display or, with none pending, validates the displayed quantity
     * and sends it. The state in these fields lasts across presses until Close or a completed
     * calculation resets it.
     */
    public class Numpad_OnClickListeners implements View.OnClickListener {
        /**
         * Starts as '\0'. Close and a completed calculation set it to '0', which Enter treats as
         * an operator, but valueOne is NaN then, so no calculation runs.
         */
        private char CURRENT_ACTION;
        /**
         * NaN means no first operand is stored.
         */
        private double valueOne = Double.NaN;
        private double valueTwo;
        /**
         * Gives one fraction digit and a '.' separator whatever the device locale, so parseDouble
         * can read the text back; for example, 7/2 shows "3.5" and 10/3 shows "3.3".
         */
        private DecimalFormat decimalFormat = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US));
        /**
         * Created when the listener is constructed in initView, which requires the fragment to be
         * attached to its activity.
         */
        Vibrator vb = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);

        /**
         * With a stored operand and text in the display, applies the pending operator and clears
         * the display; for example, 12, then *, then 3 gives 36. Otherwise the display becomes the
         * first operand, and unparseable text such as an empty display leaves valueOne unchanged.
         */
        private void computeCalculation() {
            if (!Double.isNaN(valueOne) && mQtyField.getText().length() > 0) {
                valueTwo = Double.parseDouble(mQtyField.getText().toString());
                mQtyField.setText(null);

                if (CURRENT_ACTION == '+')
                    valueOne = this.valueOne + valueTwo;
                else if (CURRENT_ACTION == '-')
                    valueOne = this.valueOne - valueTwo;
                else if (CURRENT_ACTION == '*')
                    valueOne = this.valueOne * valueTwo;
                else if (CURRENT_ACTION == '/')
                    valueOne = this.valueOne / valueTwo;
            } else {
                try {
                    valueOne = Double.parseDouble(mQtyField.getText().toString());
                } catch (Exception e) {

                }
            }

        }

        @Override
        public void onClick(View v) {

            // Digit buttons are recognised by their "number_button" tag rather than by id, and
            // each appends its own label text.
            if (v.getTag() != null
                    && "number_button".equals(v.getTag())) {

                vb.vibrate(50);
                InboundReceiptScanItemFragment.this.mQtyField.append(((TextView) v).getText());

                return;
            }
            switch (v.getId()) {
                case R.id.numpad_button_close:
                    // Close discards any pending calculation, so reopening the pad starts fresh.
                    valueOne = Double.NaN;
                    CURRENT_ACTION = '0';
                    InboundReceiptScanItemFragment.this.numericpad.setVisibility(View.GONE);
                    InboundReceiptScanItemFragment.this.numericpad.startAnimation(slide_out);
                    break;
                case R.id.numpad_button_back:
                    vb.vibrate(50);
                    Editable editable = InboundReceiptScanItemFragment.this.mQtyField.getText();
                    int charCount = editable.length();
                    // Backspace removes the last character and leaves an empty display untouched.
                    if (charCount > 0) {
                        editable.delete(charCount - 1, charCount);
                    }
                    break;
                case R.id.numpad_button_division:
                    vb.vibrate(50);
                    computeCalculation();
                    // The display is folded into the running value before the new operator
                    // replaces the old one. For 2 * 3 * 4, the first * stores 2, the second *
                    // computes 6, and Enter then gives 24.
                    CURRENT_ACTION = '/';
                    mQtyField.setText(null);
                    break;
                case R.id.numpad_button_multiply:
                    vb.vibrate(50);
                    computeCalculation();
                    CURRENT_ACTION = '*';
                    mQtyField.setText(null);
                    break;
                case R.id.numpad_button_enter:
                    // Enter is ignored while the pad is hidden.
                    if(InboundReceiptScanItemFragment.this.numericpad.getVisibility() == View.GONE){
                        return;
                    }
                    vb.vibrate(50);
                    // A pending calculation is only shown, not submitted; a second Enter submits
                    // it. An infinite or NaN result, such as division by zero, leaves the display
                    // empty.
                    if ((!Double.isNaN(valueOne)) && (CURRENT_ACTION != '\0')) {
                        computeCalculation();
                        mQtyField.setText(Double.isInfinite(valueOne) || Double.isNaN(valueOne) ? "" : decimalFormat.format(valueOne));
                        valueOne = Double.NaN;
                        CURRENT_ACTION = '0';
                    } else {
                        // Rejects empty input, zero or negative values, and fractions. "2.5" has
                        // ceiling 3 and floor 2, so it is refused, while "3" passes.
                        if ((mQtyField.getText().toString()
                                .equalsIgnoreCase(""))
                                || (Double.parseDouble(mQtyField.getText().toString()) <= 0.0)
                                || (((Math.ceil(Func.toDouble(mQtyField.getText().toString())))
                                != Math.floor(Func.toDouble(mQtyField.getText().toString()))))) {
                            // The alert only informs; its button just closes it and leaves the pad
                            // open for correction.
                            new AlertDialog.Builder(getContext())
                                    .setMessage(Captions.getCaption("message.hht.alert.invalidqty"))
                                    .setNeutralButton(Captions.getCaption("function.common.button.no"),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                }
                                            }).create().show();
                        } else {
                            // An accepted value hides the pad and is copied into et_input for
                            // beforeSwitchCursor. Lot and date code are refreshed from the screen,
                            // and the request is validated. When quantity is the furthest step,
                            // the reply advances the cursor.
                            InboundReceiptScanItemFragment.this.numericpad.setVisibility(View.GONE);
                            et_input.setText(mQtyField.getText().toString());
                            //assign value to request class
                            receiptPostRequest.setLotNumber(tv_lotno.getText().toString());
                            receiptPostRequest.setDateCode(tv_dtcd.getText().toString());
                            receiptPostRequest.setQuantity(BigDecimal.valueOf(Func.toDouble(mQtyField.getText().toString()).doubleValue()));
                            Log.e("validateQty::", new Gson().toJson(receiptPostRequest));
                            mPresenter.validateReceipt(receiptPostRequest);

                        }
                    }
                    break;
            }
        }
    }
}
