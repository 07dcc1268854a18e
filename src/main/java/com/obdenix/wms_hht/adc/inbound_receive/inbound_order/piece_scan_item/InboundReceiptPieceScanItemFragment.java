/*
 * Drives a piece-by-piece receiving screen for an inbound order. Each scan is written into a
 * ReceiptPostRequest and sent to the presenter for validation, and the presenter answers through
 * this view's callbacks (showNeedScanItemData, showSelectItem, confirmInboundRule,
 * confirmVoidedSerialNumber, showWarningMessage, initScanItemScreen). The scan steps are numbered
 * 0 item, 1 lot number, 2 date code, 3 serial number and 4 post. `process` holds the sorted steps
 * the current item needs, `processing` the step being scanned and `lstprocess` the furthest step
 * reached, and switchCursor moves between them, posting one piece to the user's fork location on
 * step 4. The quantity already on the fork is kept in the shared inbound preferences under
 * "onhand" and gates the two drop buttons, which hand over to the drop activities.
 */
package com.obdenix.wms_hht.adc.inbound_receive.inbound_order.piece_scan_item;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.base.Preconditions;
import com.obdenix.Utility.Func;
import com.obdenix.wms_hht.MyApplication;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.BaseFragment2;
import com.obdenix.wms_hht.adc.DCCaller;
import com.obdenix.wms_hht.adc.Dialog_box_DropDownBox;
import com.obdenix.wms_hht.adc.Dialog_box_EditText;
import com.obdenix.wms_hht.adc.Dialog_box_Selection;
import com.obdenix.wms_hht.adc.Dialog_box_Warning;
import com.obdenix.wms_hht.adc.RequestObject;
import com.obdenix.wms_hht.adc.ResponseObject;
import com.obdenix.wms_hht.adc.ResponseReturnedAdapter;
import com.obdenix.wms_hht.adc.entity.ReceiptPostRequest;
import com.obdenix.wms_hht.adc.entity.ReceiptValidationResponse;
import com.obdenix.wms_hht.adc.entity.ValidatedItem;
import com.obdenix.wms_hht.adc.inbound_receive.inbound_order.piece_drop.InboundReceiptPieceDropActivity;
import com.obdenix.wms_hht.adc.inbound_receive.inbound_order.piece_drop_to_loc.InboundReceiptDropToLocActivity;
import com.obdenix.wms_hht.adc.utility.item_image.ItemImageHandler;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.Logger;
import com.obdenix.wms_hht.adc.utils.MenuType;
import com.obdenix.wms_hht.adc.utils.Pubvar;
import com.obdenix.wms_hht.adc.utils.SharedPreferencesMain;
import com.obdenix.wms_hht.util.ActivityUtils;
import com.obdenix.wms_hht.util.DeviceUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class InboundReceiptPieceScanItemFragment extends BaseFragment2 implements InboundReceiptPieceScanItemContract.View {
    /**
     * Log tag used by the Logger calls in beforeSwitchCursor and switchCursor.
     */
    private static String CLASS = InboundReceiptPieceScanItemFragment.class.getSimpleName();
    private InboundReceiptPieceScanItemContract.Presenter mPresenter;
    /**
     * Kept so that setLoadingIndicator(false) can dismiss the dialog opened by the last
     * setLoadingIndicator(true); only the latest dialog is held.
     */
    private ProgressDialog progressDialog;
    /**
     * Last lot or date code edit dialog opened by tapping those fields; dismissEditText closes it
     * when a validation result arrives.
     */
    private Dialog_box_EditText dialog_box_editText;

    private EditText et_input;
    /**
     * Static, so whichever instance last ran initView sets them for all instances.
     */
    public static SharedPreferences sp_profile;
    /**
     * Holds the receipt context (whid, ownid, orderid, actbt, rcpid), the fork count under
     * "onhand", and the flags read and written by confirmInboundRule.
     */
    public static SharedPreferences sp_inbound;
    private TextView tv_itmid, tv_lotno, tv_dtcd, tv_srl, tv_uom, tv_onhand, btn_skipscan;
    private ImageView iv_lotno_warn, iv_dtcd_warn, iv_keyboard, iv_progressbar_receive;
    private Button btn_pieces_drop, btn_drop_to_location;
    /**
     * Built up across the scan steps and sent with every validateReceipt call; initScanItemScreen
     * swaps in a new one with the same context fields.
     */
    private ReceiptPostRequest receiptPostRequest;

    /**
     * Step that the Enter key currently feeds: 0 item, 1 lot number, 2 date code, 3 serial number,
     * 4 post.
     */
    private int processing = 0;
    /**
     * Steps the current item needs, in ascending order after showNeedScanItemData sorts it; it
     * starts as [0] and gains control steps and 4 from the first validation.
     */
    private ArrayList<Integer> process = new ArrayList<>();
    /**
     * Highest step reached for the current piece. switchCursor only raises it, showWarningMessage
     * lowers it after a warning at step 4, and the lot and date code taps compare against it to
     * decide whether a field may be reopened.
     */
    private int lstprocess = -1;
    private InputMethodManager imm;
    /**
     * Values committed by beforeSwitchCursor when the cursor leaves a step.
     */
    private String itmid = "", dtcd = "", lotno = "", srl = "";
    /**
     * Taken from the latest validation response; when false, the serial step offers the skip
     * button.
     */
    private boolean isSerialMandatory = false;

    private ConstraintLayout scan_area;
    private TextView tv_item_desc, tv_item_desc_itmid, tv_item_desc_itmdesc, tv_item_desc_itmclass;
    private ImageView iv_item_desc_pic;
    private String itemImage = "";

    public static InboundReceiptPieceScanItemFragment newInstance() {
        return new InboundReceiptPieceScanItemFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the presenter each time the screen returns to the foreground.
        mPresenter.start();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.inbound_piece_scan_fragment;
    }

    @Override
    protected void getList() {

    }

    @Override
    public void setPresenter(@NonNull InboundReceiptPieceScanItemContract.Presenter presenter) {
        // Fails immediately on a null presenter rather than later at the first scan.
        mPresenter = Preconditions.checkNotNull(presenter);
    }

    @Nullable
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void initView(View view, Bundle savedInstanceState) {
        sp_profile = getActivity().getSharedPreferences(SharedPreferencesMain.PROFILE.getCode(), Context.MODE_PRIVATE);
        sp_inbound = getActivity().getSharedPreferences(SharedPreferencesMain.INBOUND.getCode(), Context.MODE_PRIVATE);

        iv_progressbar_receive = view.findViewById(R.id.receive);
        // Shows the receive step of the progress bar image.
        iv_progressbar_receive.setImageResource(R.drawable.progress_receive_step);

        tv_itmid = view.findViewById(R.id.tv_item_id);
        tv_lotno = view.findViewById(R.id.tv_lotno);
        tv_dtcd = view.findViewById(R.id.tv_dtcd);
        tv_srl = view.findViewById(R.id.tv_srl);
        tv_uom = view.findViewById(R.id.tv_uom_id);
        tv_onhand = view.findViewById(R.id.tv_onhand);
        btn_skipscan = view.findViewById(R.id.function_hht_caption_common_skipscan);

        // fetch the quantity currently held on the user's fork
        RequestObject req = new RequestObject();
        req.setDevid(DeviceUtils.getDeviceId(getContext()));
        req.setCompid(MyApplication.getCompid());
        req.setToken(MyApplication.getToken());
        req.setUsrid(MyApplication.getUsrid());
        req.setUsername(MyApplication.getUsrid());
        // The default location is the user id followed by Pubvar.FORK, the same id switchCursor
        // later sets as drop location when posting.
        req.setDefadc(MyApplication.getUsrid() + Pubvar.FORK);
        SharedPreferences sp = getContext().getSharedPreferences(SharedPreferencesMain.PROFILE.getCode(),
                Context.MODE_PRIVATE);

        // Endpoint is the server url stored in the profile preferences joined with the fork API
        // path.
        req.setReqip(sp.getString("url", "") + Pubvar.ApiLink.FORK);
        DCCaller caller = new DCCaller();
        caller.DC_Call(getContext(), req, new ResponseReturnedAdapter() {
            @Override
            public void onProcessSuccess(Context context, ResponseObject response) {
                // An empty fork list resets onhand to 0. A non-empty list is summed only when
                // processCode matches an order receipt; otherwise the stored value is left as it
                // was. Example: two rows with invqty "3" and "2" give onhand 5.
                if (((List<Map<String, String>>) ((Map<String, Object>) response.getData()).get("forkList")).size() > 0) {
                    String processCode = ((Map<String, String>) response.getData()).get("processCode");
                    if (processCode.equalsIgnoreCase(Pubvar.ProcessCode.ORDER_RECEIPT)) {
                        List<Map<String, String>> list = (List<Map<String, String>>) ((Map<String, Object>) response.getData()).get("forkList");
                        int onhand = 0;
                        for (Map<String, String> map : list) {
                            onhand = onhand + Func.toInt(map.get("invqty"));
                        }
                        // Stored in preferences so the drop buttons and initScanItemScreen can
                        // read the count without another call.
                        sp_inbound.edit().putInt("onhand", onhand).apply();
                    }
                } else {
                    sp_inbound.edit().putInt("onhand", 0).apply();
                }
                Logger.i("inbound onhand:"+sp_inbound.getInt("onhand", 0));
                tv_onhand.setText(sp_inbound.getInt("onhand", 0)+"");
            }

            @Override
            public void onProcessFailure(Context context, ResponseObject response) { }
        });

        iv_lotno_warn = view.findViewById(R.id.iv_lotno_warn);
        iv_dtcd_warn = view.findViewById(R.id.iv_dtcd_warn);
        btn_pieces_drop = view.findViewById(R.id.btn_pieces_drop);
        btn_pieces_drop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dropping is refused while the stored fork count is 0.
                if(sp_inbound.getInt("onhand", 0) == 0){
                    showWarningMessage(Captions.getCaption("message.hht.info.inbound.pieces.noitemtodrop", "No item to drop"));
                    return;
                }
                showPiecesDropScreen();
            }
        });
        btn_drop_to_location = view.findViewById(R.id.btn_drop_to_location);
        btn_drop_to_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sp_inbound.getInt("onhand", 0) == 0){
                    showWarningMessage(Captions.getCaption("message.hht.info.inbound.pieces.noitemtodrop", "No item to drop"));
                    return;
                }
                // When the haveExpectedLocation flag is true (default false), the user must
                // confirm before going to drop-to-location.
                if(sp_inbound.getBoolean("haveExpectedLocation", false)){
                    Dialog_box_Selection dialog_box_selection = new Dialog_box_Selection(getContext());
                    dialog_box_selection.setMessage(Captions.getCaption("message.hht.info.inbound.pieces.haveexpectedloc", "Items have expected location"));
                    dialog_box_selection.setContent(Captions.getCaption("message.hht.info.inbound.pieces.askconfirmtoproceed", "Do you confirm to proceed?"));
                    dialog_box_selection.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showDropToLocationScreen();
                            dialog_box_selection.dismiss();
                        }
                    });
                    dialog_box_selection.setNegativeButton(Captions.getCaption("function.common.button.no", "NO"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog_box_selection.dismiss();
                        }
                    });
                    // Not cancelable, so the dialog closes only through OK or NO.
                    dialog_box_selection.setCancelable(false);
                    dialog_box_selection.show();
                } else {
                    showDropToLocationScreen();
                }
            }
        });

        iv_keyboard = view.findViewById(R.id.iv_keyboard);
        scan_area = view.findViewById(R.id.scan_area);
        tv_item_desc = view.findViewById(R.id.tv_item_desc);
        tv_item_desc_itmid = view.findViewById(R.id.tv_item_desc_itmid);
        tv_item_desc_itmdesc = view.findViewById(R.id.tv_item_desc_itmdesc);
        tv_item_desc_itmclass = view.findViewById(R.id.tv_item_desc_itmclass);
        iv_item_desc_pic = view.findViewById(R.id.iv_item_desc_pic);

        et_input = view.findViewById(R.id.et_input);
        // Focus never raises the soft keyboard, so scanner input goes straight in; the keyboard
        // icon toggles it by hand. This call needs API 21, hence the TargetApi annotation.
        et_input.setShowSoftInputOnFocus(false);
        et_input.setHint(Captions.getCaption("function.hht.inputhints.common.scanitemid", "ItemID"));
        et_input.requestFocus();
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The cursor starts at the item step, which is also the furthest step reached.
        process.add(0);
        lstprocess = 0;

        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0);

        // Context fields come from the inbound preferences, and each request is for a single
        // piece.
        receiptPostRequest = new ReceiptPostRequest();
        receiptPostRequest.setWarehouseId(sp_inbound.getString("whid", ""));
        receiptPostRequest.setOwnerId(sp_inbound.getString("ownid", ""));
        receiptPostRequest.setOrderId(sp_inbound.getString("orderid", ""));
        receiptPostRequest.setActionBatchId(sp_inbound.getString("actbt", ""));
        receiptPostRequest.setReceiptId(sp_inbound.getString("rcpid", ""));
        receiptPostRequest.setQuantity(BigDecimal.valueOf(1));

        et_input.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent keyEvent) {
                // Input is uppercased before any step stores it.
                String input = et_input.getText().toString().toUpperCase();
                if (ActivityUtils.isEnterClick(keyEvent, keyCode)) {
                    // Empty input is ignored, so pressing Enter on a blank field sends nothing.
                    if (!Func.isEmptyStr(input)) {
                        // Each case stores the input in the request field for the current step and
                        // asks the presenter to validate. The cursor only moves later, in
                        // showNeedScanItemData. There is no case for step 4, so Enter there sends
                        // nothing.
                        switch (processing) {
                            case 0:
                                receiptPostRequest.setItemId(input);
                                mPresenter.validateReceipt(receiptPostRequest);
                                break;
                            case 1:
                                // The lot format is checked locally before any validation call. On
                                // failure, OK selects the input so the next scan replaces it.
                                if (ActivityUtils.checkLotno(input)) {
                                    receiptPostRequest.setLotNumber(input);
                                    mPresenter.validateReceipt(receiptPostRequest);
                                } else {
                                    Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(getContext(), "WARN");
                                    dialog_box_warning.setMessage(Captions.getCaption("message.hht.alert.invalidlotnoformat"));
                                    dialog_box_warning.setContent(Captions.getCaption("message.hht.alert.invalidlotnoformat:info"));
                                    dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            et_input.selectAll();
                                            dialog_box_warning.dismiss();
                                        }
                                    });
                                    dialog_box_warning.setCancelable(false);
                                    dialog_box_warning.show();
                                    break;
                                }
                                break;
                            case 2:
                                // Same local format check as the lot step, for the date code.
                                if (ActivityUtils.checkDateCode(input)) {
                                    receiptPostRequest.setDateCode(input);
                                    mPresenter.validateReceipt(receiptPostRequest);
                                } else {
                                    Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(getContext(), "WARN");
                                    dialog_box_warning.setMessage(Captions.getCaption("message.hht.alert.invaliddatecodeformat"));
                                    dialog_box_warning.setContent(Captions.getCaption("message.hht.alert.invaliddatecodeformat:info"));
                                    dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            et_input.selectAll();
                                            dialog_box_warning.dismiss();
                                        }
                                    });
                                    dialog_box_warning.setCancelable(false);
                                    dialog_box_warning.show();
                                    break;
                                }
                                break;
                            case 3:
                                // The serial number is sent as a one-element list.
                                receiptPostRequest.setSerialNumber(Collections.singletonList(input));
                                mPresenter.validateReceipt(receiptPostRequest);
                                break;
                        }
                    }
                }
                // Returning false leaves the key event to the EditText's own handling.
                return false;
            }
        });

        view.findViewById(R.id.iv_item_desc_extend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the description panel and disables the input so scans cannot land while it
                // is shown. The image and class are fetched by the displayed item id and the owner
                // id.
                getActivity().findViewById(R.id.item_desc_area).setVisibility(View.VISIBLE);
                scan_area.setVisibility(View.GONE);
                et_input.setEnabled(false);
                et_input.setClickable(false);
                ItemImageHandler.getItemImage(tv_itmid.getText().toString(),sp_inbound.getString("ownid",""),
                        tv_item_desc_itmclass,iv_item_desc_pic,getContext());
            }
        });

        view.findViewById(R.id.iv_item_desc_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().findViewById(R.id.item_desc_area).setVisibility(View.GONE);
                scan_area.setVisibility(View.VISIBLE);
                // Closing the panel clears and re-enables the input.
                et_input.setText("");
                et_input.setEnabled(true);
                et_input.setClickable(true);
            }
        });

        // Both warning icons open the same information dialog about lot number or date code being
        // specified.
        iv_lotno_warn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(getContext(), "INFO");
                dialog_box_warning.setMessage(Captions.getCaption("function.hht.info.picking.lotnodtcdspecified"));
                dialog_box_warning.setContent(Captions.getCaption("function.hht.info.picking.lotnodtcdspecified:info"));
                dialog_box_warning.setOnCancelListener(new Dialog.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        dialog_box_warning.dismiss();
                    }
                });
                dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_box_warning.dismiss();
                    }
                });
                dialog_box_warning.show();
            }
        });

        iv_dtcd_warn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(getContext(), "INFO");
                dialog_box_warning.setMessage(Captions.getCaption("function.hht.info.picking.lotnodtcdspecified"));
                dialog_box_warning.setContent(Captions.getCaption("function.hht.info.picking.lotnodtcdspecified:info"));
                dialog_box_warning.setOnCancelListener(new Dialog.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        dialog_box_warning.dismiss();
                    }
                });
                dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_box_warning.dismiss();
                    }
                });
                dialog_box_warning.show();
            }
        });

        btn_skipscan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip clears the input and revalidates the request unchanged. When the response
                // advances the cursor, beforeSwitchCursor commits an empty serial field.
                et_input.getText().clear();
                mPresenter.validateReceipt(receiptPostRequest);
            }
        });

        tv_lotno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A lot number may be reopened only when the item needs the lot step and the
                // cursor has moved past it. Example: with process [0,1,2,4], lstprocess 2 allows
                // it, while lstprocess 1 ignores the tap because lot is still the active step.
                if (process.contains(1) && lstprocess > 1) {
                    dialog_box_editText = new Dialog_box_EditText(getActivity(), "");
                    dialog_box_editText.setTitle(Captions.getCaption("function.hht.inputhints.common.scanlotno", "ScanLotno"));
                    dialog_box_editText.setMessage(tv_lotno.getText().toString());
                    dialog_box_editText.setCancelable(false);
                    dialog_box_editText.setPositveButton(Captions.getCaption("function.common.button.confirm",
                            "Confirm"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (ActivityUtils.checkLotno(dialog_box_editText.getInput())) {
                                processing = 1; // set directly so beforeSwitchCursor() is not invoked
                                receiptPostRequest.setLotNumber(dialog_box_editText.getInput().toUpperCase());
                                // On the response, showNeedScanItemData sees processing 1 differ
                                // from lstprocess, sets processing back and reloads the fields
                                // from the request, so the cursor does not move.
                                mPresenter.validateReceipt(receiptPostRequest);
                            } else {
                                Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(getActivity(), "WARN");
                                dialog_box_warning.setMessage(Captions.getCaption("message.hht.alert.invalidlotnoformat"));
                                dialog_box_warning.setContent(Captions.getCaption("message.hht.alert.invalidlotnoformat:info"));
                                dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        ((EditText) dialog_box_editText.findViewById(R.id.et_input_dialog)).selectAll();
                                        dialog_box_warning.dismiss();
                                    }
                                });
                                dialog_box_warning.setCancelable(false);
                                dialog_box_warning.show();
                            }
                        }
                    });
                    dialog_box_editText.setNegativeButton(Captions.getCaption("function.common.button.cancel",
                            "Cancel"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog_box_editText.dismiss();
                            // Cancel puts processing back to the furthest step.
                            processing = lstprocess;
                        }
                    });
                    dialog_box_editText.show();
                    dialog_box_editText.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
        });

        tv_dtcd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same reopen rule for the date code: the date code step must be needed and
                // lstprocess must be above 2.
                if (process.contains(2) && lstprocess > 2) {
                    dialog_box_editText = new Dialog_box_EditText(getActivity(), "");
                    dialog_box_editText.setTitle(Captions.getCaption("function.hht.inputhints.common.scandatecode",
                            "Scan Date Code"));
                    dialog_box_editText.setMessage(tv_dtcd.getText().toString());
                    dialog_box_editText.setCancelable(false);
                    dialog_box_editText.setPositveButton(Captions.getCaption("function.common.button.confirm",
                            "Confirm"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Same rules as the lot dialog: a local format check, then a
                            // revalidation that leaves the cursor where it was.
                            if (ActivityUtils.checkDateCode(dialog_box_editText.getInput())) {
                                processing = 2; // set directly so beforeSwitchCursor() is not invoked
                                receiptPostRequest.setDateCode(dialog_box_editText.getInput().toUpperCase());
                                mPresenter.validateReceipt(receiptPostRequest);
                            } else {
                                Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(getActivity(), "WARN");
                                dialog_box_warning.setMessage(Captions.getCaption("message.hht.alert.invaliddatecodeformat"));
                                dialog_box_warning.setContent(Captions.getCaption("message.hht.alert.invaliddatecodeformat:info"));
                                dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        ((EditText) dialog_box_editText.findViewById(R.id.et_input_dialog)).selectAll();
                                        dialog_box_warning.dismiss();
                                    }
                                });
                                dialog_box_warning.setCancelable(false);
                                dialog_box_warning.show();
                            }
                        }
                    });
                    dialog_box_editText.setNegativeButton(Captions.getCaption("function.common.button.cancel",
                            "Cancel"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog_box_editText.dismiss();
                            processing = lstprocess;
                        }
                    });
                    dialog_box_editText.show();
                    dialog_box_editText.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
        });

        iv_keyboard = view.findViewById(R.id.iv_keyboard);
        iv_keyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the soft keyboard, because focusing the input never shows it.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        });

        setHasOptionsMenu(false);
    }

    /**
     * Rebuilds the request from the displayed fields, uppercased, so the post carries what the
     * screen shows; the quantity is reset to 1.
     */
    public void setReceiptPostRequestObject() {
        receiptPostRequest.setItemId(tv_itmid.getText().toString().toUpperCase());
        receiptPostRequest.setLotNumber(tv_lotno.getText().toString().toUpperCase());
        receiptPostRequest.setDateCode(tv_dtcd.getText().toString().toUpperCase());
        receiptPostRequest.setSerialNumber(Collections.singletonList(tv_srl.getText().toString().toUpperCase()));
        receiptPostRequest.setQuantity(BigDecimal.valueOf(1));
    }

    @Override
    public void showSelectItem(final ReceiptValidationResponse receiptValidationResponse) {
        // Builds the list of candidate item ids for the user to choose from. The chosen position
        // then indexes the same validated list in showNeedScanItemData.
        final List<ValidatedItem> itmList = receiptValidationResponse.getValidatedItems();
        List<String> list = new ArrayList<String>();
        for (ValidatedItem itm : itmList) {
            list.add(itm.getItemId());
        }
        final Dialog_box_DropDownBox dialog_box_dropDownBox = new Dialog_box_DropDownBox(getContext(), list, MenuType.StockTake);
        dialog_box_dropDownBox.setTitle(Captions.getCaption("message.hht.select.item", "Which item do you pick?"));
        dialog_box_dropDownBox.setCancelable(false);
        dialog_box_dropDownBox.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getMessage is used here as the selected position in itmList.
                int i = dialog_box_dropDownBox.getMessage();
                showNeedScanItemData(receiptValidationResponse, i);
                Logger.i("itmselect:", itmList.get(i).getItemId());
                dialog_box_dropDownBox.dismiss();
            }
        });
        dialog_box_dropDownBox.show();
        dialog_box_dropDownBox.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void initScanItemScreen() {
        // Resets the screen for the next piece: clears the fields, creates a new request, clears
        // the warning icons and description, and puts the step state back to [0].
        tv_itmid.setText("");
        tv_lotno.setText("");
        tv_dtcd.setText("");
        tv_srl.setText("");
        tv_uom.setText("");
        // The fork count is redisplayed from preferences.
        tv_onhand.setText(sp_inbound.getInt("onhand", 0)+"");

        receiptPostRequest = new ReceiptPostRequest();
        receiptPostRequest.setWarehouseId(sp_inbound.getString("whid", ""));
        receiptPostRequest.setOwnerId(sp_inbound.getString("ownid", ""));
        receiptPostRequest.setOrderId(sp_inbound.getString("orderid", ""));
        receiptPostRequest.setActionBatchId(sp_inbound.getString("actbt", ""));
        receiptPostRequest.setReceiptId(sp_inbound.getString("rcpid", ""));
        receiptPostRequest.setQuantity(BigDecimal.valueOf(1));

        iv_dtcd_warn.setVisibility(View.GONE);
        iv_lotno_warn.setVisibility(View.GONE);

        tv_item_desc.setText("");
        tv_item_desc_itmid.setText("");
        tv_item_desc_itmdesc.setText("");
        tv_item_desc_itmclass.setText("");
        iv_item_desc_pic.setImageBitmap(null);

        itmid = "";
        lotno = "";
        dtcd = "";
        // Optional fields are greyed as unused until an item's control flags make them transparent
        // in showNeedScanItemData.
        getActivity().findViewById(R.id.tv_lotno).setBackgroundColor(getResources().getColor(R.color.inbound_field_not_used));
        getActivity().findViewById(R.id.tv_dtcd).setBackgroundColor(getResources().getColor(R.color.inbound_field_not_used));
        getActivity().findViewById(R.id.tv_srl).setBackgroundColor(getResources().getColor(R.color.inbound_field_not_used));

        getActivity().findViewById(R.id.tv_lotno_cursor).setBackgroundDrawable(getResources().getDrawable(R.drawable.inbound_cursor_pending));
        getActivity().findViewById(R.id.tv_dtcd_cursor).setBackgroundDrawable(getResources().getDrawable(R.drawable.inbound_cursor_pending));
        getActivity().findViewById(R.id.tv_srl_cursor).setBackgroundDrawable(getResources().getDrawable(R.drawable.inbound_cursor_pending));

        et_input.getText().clear();
        et_input.setHint(Captions.getCaption("function.hht.inputhints.common.scanitemid", "scanitem"));
        et_input.requestFocus();

        // Step state returns to the item step, with process holding only 0.
        processing = 0;
        process.clear();
        process.add(0);
        lstprocess = 0;
        iv_keyboard.setImageResource(R.drawable.ic_arrow_drop_down_white_24dp);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void showNeedScanItemData(final ReceiptValidationResponse receiptValidationResponse, int index) {
        // A result closes any open lot or date code edit dialog first.
        dismissEditText();

        // Decides in switchCursor whether the serial step shows the skip button.
        isSerialMandatory = receiptValidationResponse.isSerialMandayory();

        ValidatedItem validatedItem = receiptValidationResponse.getValidatedItems().get(index);
        // The item id comes from the validated item, not the typed input, so an item picked from
        // the dropdown or returned by the server replaces the scanned value in the request.
        itmid = String.valueOf(validatedItem.getItemId());
        tv_uom.setText(validatedItem.getDef_uom());
        receiptPostRequest.setItemId(itmid);

        tv_item_desc_itmid.setText(getContext().getResources().getString(R.string.item_id_label)+" "+validatedItem.getItemId());
        tv_item_desc.setText(validatedItem.getDescription());
        tv_item_desc_itmdesc.setText(validatedItem.getDescription());

        // These icons are only made visible here; initScanItemScreen hides them again.
        if (receiptValidationResponse.isLotNumberSpecified()) {
            iv_lotno_warn.setVisibility(View.VISIBLE);
        }
        if (receiptValidationResponse.isDateCodeSpecified()) {
            iv_dtcd_warn.setVisibility(View.VISIBLE);
        }

        // Each control flag adds its step once; the contains check keeps repeated validations of
        // the same piece from duplicating steps.
        if (validatedItem.isLotNumberControl() && !process.contains(1)) {
            process.add(1);
            tv_lotno.setBackgroundColor( Color.TRANSPARENT );
        }
        if (validatedItem.isDateCodeControl() && !process.contains(2)) {
            process.add(2);
            tv_dtcd.setBackgroundColor( Color.TRANSPARENT );
        }
        if (validatedItem.isSerialNumberControl() && !process.contains(3)) {
            process.add(3);
            tv_srl.setBackgroundColor( Color.TRANSPARENT );
        }
        // The post step is added while lstprocess is still 0, and sorting keeps it after every
        // control step.
        if (lstprocess == 0) {
            process.add(4);
        }
        Collections.sort(process);

        // These differ only when a reopened lot or date code set processing directly. Example:
        // with process [0,1,2,4], lstprocess 2 and the lot edited (processing 1), processing goes
        // back to 2 and the lot, date and serial fields are reloaded from the request. Otherwise
        // the cursor advances to the next step in process; for example, processing 0 with
        // [0,1,3,4] calls switchCursor(1).
        if (processing != lstprocess) {
            processing = lstprocess;
            tv_lotno.setText(receiptPostRequest.getLotNumber());
            tv_dtcd.setText(receiptPostRequest.getDateCode());
            // The serial field is refreshed only when the request already holds a serial list,
            // using its first entry.
            if (receiptPostRequest.getSerialNumber() != null)
                tv_srl.setText(receiptPostRequest.getSerialNumber().iterator().next());
        } else {
            switchCursor(process.get(process.indexOf(processing) + 1));
        }
    }

    @Override
    public void showWarningMessage(String message) {
        // The message is used both as caption key and as fallback text; the detail text is looked
        // up under the key with ":INFO" appended.
        Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(getActivity(), "WARN");
        dialog_box_warning.setMessage(Captions.getCaption(message, message));
        dialog_box_warning.setContent(Captions.getCaption(message + ":INFO"));
        dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A warning while at the post step moves the cursor back to the previous required
                // step, and lstprocess with it. Example: process [0,1,3,4] at 4 goes back to 3,
                // and the next validated scan there advances to 4 again and posts.
                if (processing == 4) {
                    processing = process.get(process.indexOf(processing) - 1);
                    lstprocess = processing;
                }
                // Selecting the input lets the next scan overwrite it.
                et_input.selectAll();
                dialog_box_warning.dismiss();
            }
        });
        dialog_box_warning.show();
    }

    @Override
    public void showLineInfo(ReceiptValidationResponse receiptValidationResponse) {
        // Shows the remark of the order line from the validation response, as information only.
        final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(getActivity(), "INFO");
        dialog_box_warning.setMessage(Captions.getCaption("function.web.outbound.lineremark", "Line Remark"));
        dialog_box_warning.setContent(receiptValidationResponse.getLineRemark());
        dialog_box_warning.setOnCancelListener(new Dialog.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialog_box_warning.dismiss();
            }
        });
        dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_box_warning.dismiss();
            }
        });
        dialog_box_warning.show();
    }

    /**
     * Closes the edit dialog only when one exists and is showing.
     */
    public void dismissEditText() {
        if (dialog_box_editText != null && dialog_box_editText.isShowing()) {
            dialog_box_editText.dismiss();
        }
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        if (active) {
            // Indeterminate progress with the "loading" text; the dialog is kept in progressDialog
            // for the later dismiss.
            progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.loading), true);
        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    public void showPiecesDropScreen() {
        Intent intent = new Intent(getContext(), InboundReceiptPieceDropActivity.class);
        // The current activity is finished so that back does not return to this scanning screen.
        startActivity(intent);
        getActivity().finish();
    }

    public void showDropToLocationScreen() {
        Intent intent = new Intent(getContext(), InboundReceiptDropToLocActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void showReceiveMessage(String item) {
        // {?1} is filled with the item and {?2} with "1", matching the one-piece quantity of each
        // post.
        Toast.makeText(getContext(), Captions.getCaption("message.hht.info.inbound.pieces.itemreceived")
                .replace("{?1}", item).replace("{?2}", "1")
                , Toast.LENGTH_LONG ).show();
    }

    @Override
    public void confirmInboundRule(final ReceiptValidationResponse receiptValidationResponse, String message, String content
            , final String inboundRule) {
        // For over-receipt, the confirmation is asked once per order line. The key
        // "<orderid>-<line>" is stored on OK; only its presence is tested, not the stored boolean.
        if(inboundRule.equalsIgnoreCase(Pubvar.InboundRule.ALLOW_OVER_RECEIPT)
                && sp_inbound.contains(sp_inbound.getString("orderid", "")+"-"+receiptValidationResponse.getLine())) {
            showNeedScanItemData(receiptValidationResponse, 0);
            return;
        }
        // For an unplanned item, once the user confirms, showUnplannedItemConfirm is false and
        // later unplanned items skip the dialog.
        if(inboundRule.equalsIgnoreCase(Pubvar.InboundRule.ALLOW_UNPLANNED_ITEM)
                && sp_inbound.getBoolean("showUnplannedItemConfirm", true) == false) {
            showNeedScanItemData(receiptValidationResponse, 0);
            return;
        }

        // Any other rule, or a rule not yet confirmed, asks the user each time.
        final Dialog_box_Selection dialog_box_selection = new Dialog_box_Selection(getContext());
        dialog_box_selection.setMessage(message);
        dialog_box_selection.setContent(content);
        dialog_box_selection.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(inboundRule.equalsIgnoreCase(Pubvar.InboundRule.ALLOW_OVER_RECEIPT)) {
                    sp_inbound.edit()
                            .putBoolean(sp_inbound.getString("orderid", "") + "-" + receiptValidationResponse.getLine(), false)
                            .apply();
                }
                if(inboundRule.equalsIgnoreCase(Pubvar.InboundRule.ALLOW_UNPLANNED_ITEM)) {
                    sp_inbound.edit()
                            .putBoolean("showUnplannedItemConfirm", false)
                            .apply();
                }
                // Confirming carries on with the first validated item, exactly as an accepted
                // validation would.
                showNeedScanItemData(receiptValidationResponse, 0);
                dialog_box_selection.dismiss();
            }
        });
        dialog_box_selection.setNegativeButton(Captions.getCaption("function.common.button.no", "NO"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // NO only closes the dialog; the cursor stays and the scanned value remains in the
                // request.
                dialog_box_selection.dismiss();
            }
        });
        dialog_box_selection.setCancelable(false);
        dialog_box_selection.show();
    }

    @Override
    public void confirmVoidedSerialNumber(final ReceiptValidationResponse receiptValidationResponse, String message,
                                          String content) {
        // Asks whether to go on with a voided serial number; OK continues with the first validated
        // item, and NO leaves the cursor where it is.
        final Dialog_box_Selection dialog_box_selection = new Dialog_box_Selection(getContext());
        dialog_box_selection.setMessage(message);
        dialog_box_selection.setContent(content);
        dialog_box_selection.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNeedScanItemData(receiptValidationResponse, 0);
                dialog_box_selection.dismiss();
            }
        });
        dialog_box_selection.setNegativeButton(Captions.getCaption("function.common.button.no", "NO"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_box_selection.dismiss();
            }
        });
        dialog_box_selection.setCancelable(false);
        dialog_box_selection.show();
    }

    /**
     * Commits the current step before the cursor moves. The item step shows the validated itmid,
     * while the other steps copy the uppercased input into their field, and each committed field
     * turns white. Any exception is shown as a warning instead of being thrown.
     */
    public void beforeSwitchCursor() {
        Logger.i(CLASS, "beforeSwitchCursorProcessing: " + processing);
        try {
            switch (processing) {
                case 0:
                    tv_itmid.setText(itmid);
                    getActivity().findViewById(R.id.tv_item_id).setBackgroundColor(getResources().getColor(R.color.white));
                    Logger.i(CLASS, "process size: " + process.size());
                    break;
                case 1:
                    lotno = et_input.getText().toString().toUpperCase();
                    tv_lotno.setText(lotno);
                    getActivity().findViewById(R.id.tv_lotno).setBackgroundColor(getResources().getColor(R.color.white));
                    break;
                case 2:
                    dtcd = et_input.getText().toString().toUpperCase();
                    tv_dtcd.setText(dtcd);
                    getActivity().findViewById(R.id.tv_dtcd).setBackgroundColor(getResources().getColor(R.color.white));
                    break;
                case 3:
                    srl = et_input.getText().toString().toUpperCase();
                    tv_srl.setText(srl);
                    getActivity().findViewById(R.id.tv_srl).setBackgroundColor(getResources().getColor(R.color.white));
                    // Leaving the serial step hides the skip button that switchCursor may have
                    // shown.
                    btn_skipscan.setVisibility(View.GONE);
                    break;
            }
        } catch (Exception e) {
            Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(getActivity(), "WARN");
            dialog_box_warning.setMessage(e.getMessage());
            dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog_box_warning.dismiss();
                }
            });
            dialog_box_warning.setCancelable(false);
            dialog_box_warning.show();
        }
    }

    /**
     * Moves the cursor to the given step after committing the current one. The input is prefilled
     * from that step's field, so revisiting a step shows its earlier value, and step 4 posts the
     * receipt.
     */
    public void switchCursor(int cursor) {
        beforeSwitchCursor();
        processing = cursor;
        // lstprocess only grows here, so it records the furthest step reached.
        if (cursor > lstprocess) {
            lstprocess = processing;
        }
        Logger.i(CLASS, "processing = " + processing);
        // Clearing first means a step with an empty field starts with an empty input.
        et_input.getText().clear();
        switch (processing) {
            case 0:
                et_input.setHint(Captions.getCaption("function.hht.inputhints.common.scanitemid", "ScanItem"));
                et_input.setText(tv_itmid.getText().toString());
                getActivity().findViewById(R.id.tv_item_id_cursor).setBackgroundColor(getResources().getColor(R.color.white));
                break;
            case 1:
                et_input.setHint(Captions.getCaption("function.hht.inputhints.common.scanlotno", "ScanLotno"));
                et_input.setText(tv_lotno.getText().toString());
                getActivity().findViewById(R.id.tv_lotno_cursor).setBackgroundColor(getResources().getColor(R.color.white));
                break;
            case 2:
                et_input.setHint(Captions.getCaption("function.hht.inputhints.common.scandatecode", "ScanDateCode"));
                et_input.setText(tv_dtcd.getText().toString());
                getActivity().findViewById(R.id.tv_dtcd_cursor).setBackgroundColor(getResources().getColor(R.color.white));
                break;
            case 3:
                // The skip button appears only when the serial number is not mandatory.
                if(isSerialMandatory == false) {
                    btn_skipscan.setVisibility(View.VISIBLE);
                }
                et_input.setHint(Captions.getCaption("function.hht.inputhints.common.scanserialnumber",
                        "ScanSerialNumber"));
                et_input.setText(tv_srl.getText().toString());
                getActivity().findViewById(R.id.tv_srl_cursor).setBackgroundColor(getResources().getColor(R.color.white));
                break;
            case 4:
                // The post uses the displayed values, with the user's fork as drop location (the
                // same id used for the fork query in initView).
                setReceiptPostRequestObject();
                receiptPostRequest.setDropLocationId(MyApplication.getUsrid() + Pubvar.FORK);
                mPresenter.postReceipt(receiptPostRequest);
                break;
        }
        // Focus and select-all let the next scan replace any prefilled value.
        et_input.requestFocus();
        et_input.selectAll();

    }

}
