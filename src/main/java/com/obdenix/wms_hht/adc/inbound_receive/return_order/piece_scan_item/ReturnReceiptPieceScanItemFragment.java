/*
 * Runs the handheld screen that receives a return order one piece at a time. The operator scans an
 * item id, then whichever of lot number, date code and serial number the validated item is
 * controlled by, and the piece is posted with quantity 1. Each Enter on the scan field fills one
 * property of a shared ReceiptPostRequest and asks the presenter to validate it. The presenter
 * answers through the view callbacks below, chiefly showNeedScanItemData, which extends the step
 * list and moves the cursor through switchCursor. Steps are numbered 0 item, 1 lot, 2 date code, 3
 * serial and 4 post, and are tracked by processing, process and lstprocess. Order header ids, the
 * on-hand count and the confirmation flags live in the return SharedPreferences, which also gate
 * the two buttons that leave for the drop screens.
 */
package com.obdenix.wms_hht.adc.inbound_receive.return_order.piece_scan_item;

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
import com.obdenix.wms_hht.adc.inbound_receive.return_order.piece_drop.ReturnReceiptPieceDropActivity;
import com.obdenix.wms_hht.adc.inbound_receive.return_order.piece_drop_to_loc.ReturnReceiptDropToLocActivity;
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

public class ReturnReceiptPieceScanItemFragment extends BaseFragment2 implements ReturnReceiptPieceScanItemContract.View {
    /**
     * Log tag used by beforeSwitchCursor and switchCursor.
     */
    private static String CLASS = ReturnReceiptPieceScanItemFragment.class.getSimpleName();
    /**
     * Both static handles are reassigned on every initView. In this class sp_profile is only
     * assigned, while sp_return supplies order header ids, the stored on-hand count and the flags
     * that decide whether confirmation dialogs appear.
     */
    public static SharedPreferences sp_profile;
    public static SharedPreferences sp_return;

    /**
     * Must be set through setPresenter before onResume, because onResume calls start() on it
     * unconditionally.
     */
    private ReturnReceiptPieceScanItemContract.Presenter mPresenter;
    /**
     * btn_skipscan is a TextView used as a button. switchCursor shows it at the serial step only
     * when the serial is not mandatory, and beforeSwitchCursor hides it again when that step is
     * left.
     */
    private TextView tv_itmid, tv_lotno, tv_dtcd, tv_srl, tv_uom, tv_onhand,btn_skipscan;
    private EditText et_input;
    private ImageView iv_lotno_warn,iv_dtcd_warn,iv_keyboard,iv_progressbar_receive,iv_item_desc_pic;
    private ConstraintLayout scan_area;
    private InputMethodManager imm;
    private TextView tv_item_desc, tv_item_desc_itmid, tv_item_desc_itmdesc, tv_item_desc_itmclass;
    /**
     * Lot or date code re-entry dialog, kept in a field so dismissEditText can close it once a
     * re-entered value validates.
     */
    private Dialog_box_EditText dialog_box_editText;
    /**
     * Current step, 0 to 4. The Enter handler switches on it to decide which request property the
     * scan fills.
     */
    private int processing = 0;
    /**
     * Sorted list of steps the current item needs. It always starts as [0], and
     * showNeedScanItemData adds 1, 2 or 3 for the item's controls plus 4 for the post.
     */
    private ArrayList<Integer> process = new ArrayList<Integer>();
    /**
     * Furthest step reached for the current item. It is -1 until initView, only grows in
     * switchCursor, and is stepped back by showWarningMessage or reset by initScanItemScreen.
     */
    private int lstprocess = -1;
    private ProgressDialog progressDialog;
    private Button btn_pieces_drop,btn_drop_to_location;
    /**
     * Request built up across the steps and sent both to validateReceipt and postReceipt.
     * initScanItemScreen replaces it with a fresh one for each piece.
     */
    private ReceiptPostRequest receiptPostRequest;
    /**
     * Item id taken from the validation response rather than the raw scan. beforeSwitchCursor
     * writes it to tv_itmid when step 0 is left; lotno, dtcd and srl hold the scans committed for
     * steps 1 to 3.
     */
    private String itmid = "";
    private String dtcd = "";
    private String lotno = "";
    private String srl = "";
    /**
     * Copied from each validation response; at step 3 it decides whether the skip-scan control is
     * offered.
     */
    private boolean isSerialMandatory = false;
    private String itemImage = "";

    public static ReturnReceiptPieceScanItemFragment newInstance() {
        return new ReturnReceiptPieceScanItemFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter is restarted on every resume, not only on first creation.
        mPresenter.start();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.return_piece_scan_fragment;
    }

    @Override
    protected void getList() {

    }

    @Override
    public void setPresenter(@NonNull ReturnReceiptPieceScanItemContract.Presenter presenter) {
        // checkNotNull throws NullPointerException on a null presenter, so a missing presenter
        // fails here rather than later in onResume.
        mPresenter = Preconditions.checkNotNull(presenter);
    }

    /**
     * Raised to API 21 because setShowSoftInputOnFocus below needs it.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Nullable
    @Override
    public void initView(View view, Bundle savedInstanceState) {
        sp_profile = getActivity().getSharedPreferences(SharedPreferencesMain.PROFILE.getCode(), Context.MODE_PRIVATE);
        sp_return = getActivity().getSharedPreferences(SharedPreferencesMain.RETURN.getCode(), Context.MODE_PRIVATE);

        iv_progressbar_receive = view.findViewById(R.id.receive);
        iv_progressbar_receive.setImageResource(R.drawable.progress_receive_step);

        tv_itmid = view.findViewById(R.id.tv_item_id);
        tv_lotno = view.findViewById(R.id.tv_lotno);
        tv_dtcd = view.findViewById(R.id.tv_dtcd);
        tv_srl = view.findViewById(R.id.tv_srl);
        tv_uom = view.findViewById(R.id.tv_uom_id);
        tv_onhand = view.findViewById(R.id.tv_onhand);
        btn_skipscan = view.findViewById(R.id.function_hht_caption_common_skipscan);

        // Builds a request for the location formed from the user id plus Pubvar.FORK, the same id
        // switchCursor later uses as the drop location at step 4.
        RequestObject req = new RequestObject();
        req.setDevid(DeviceUtils.getDeviceId(getContext()));
        req.setCompid(MyApplication.getCompid());
        req.setToken(MyApplication.getToken());
        req.setUsrid(MyApplication.getUsrid());
        req.setUsername(MyApplication.getUsrid());
        req.setDefadc(MyApplication.getUsrid()+ Pubvar.FORK);
        SharedPreferences sp = getContext().getSharedPreferences(SharedPreferencesMain.PROFILE.getCode(), Context.MODE_PRIVATE);
        // Endpoint is the url saved in the profile preferences followed by Pubvar.ApiLink.FORK.
        req.setReqip(sp.getString("url","")+ Pubvar.ApiLink.FORK);

        // Results arrive through the adapter callbacks. Success sets the on-hand count that is
        // displayed and that both drop buttons check before leaving this screen.
        DCCaller caller = new DCCaller();
        caller.DC_Call(getContext(),req,new ResponseReturnedAdapter(){

            @Override
            public void onProcessSuccess(Context context, ResponseObject response) {
                // A non-empty forkList whose processCode matches the return-receipt code has its
                // invqty values summed; for example, rows with invqty "2" and "3" store 5. A
                // non-empty list with another process code leaves the stored count unchanged, and
                // an empty list stores 0.
                if ( ((List<Map<String, String>>) ((Map<String, Object>) response.getData()).get("forkList")).size() > 0){
                    String processCode = (String)((Map<String, Object>) response.getData()).get("processCode");
                    if (processCode.equalsIgnoreCase(Pubvar.ProcessCode.RETURN_RECEIPT)){
                        List<Map<String, String>> list = (List<Map<String, String>>) ((Map<String, Object>) response.getData()).get("forkList");
                        int onhand = 0;
                        for (Map<String, String> map : list){
                            onhand = onhand + Func.toInt(map.get("invqty"));
                        }
                        sp_return.edit().putInt("onhand",onhand).apply();
                    }
                }else {
                    sp_return.edit().putInt("onhand",0).apply();
                }
                // The display reads the count back from preferences, so it shows the stored value
                // even when this response left it unchanged.
                Logger.i("inbound onhand:"+sp_return.getInt("onhand",0));
                tv_onhand.setText(sp_return.getInt("onhand",0)+"");
            }

            // Failure changes nothing, so the stored count and the displayed text stay as they
            // were.
            @Override
            public void onProcessFailure(Context context, ResponseObject response) {

            }
        });

        iv_lotno_warn = view.findViewById(R.id.iv_lotno_warn);
        iv_dtcd_warn = view.findViewById(R.id.iv_dtcd_warn);

        btn_pieces_drop = view.findViewById(R.id.btn_pieces_drop);
        btn_pieces_drop.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Leaving for the pieces-drop screen needs a non-zero stored count; the check
                // reads preferences, not tv_onhand.
                if (sp_return.getInt("onhand",0) == 0){
                    showWarningMessage(Captions.getCaption("message.hht.info.inbound.pieces.noitemtodrop", "No item to drop"));
                    return;
                }
                showPiecesDropScreen();
            }
        });

        btn_drop_to_location = view.findViewById(R.id.btn_drop_to_location);
        btn_drop_to_location.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (sp_return.getInt("onhand",0) == 0){
                    showWarningMessage(Captions.getCaption("message.hht.info.inbound.pieces.noitemtodrop", "No item to drop"));
                    return;
                }
                // haveExpectedLocation comes from sp_return. When it is true the operator must
                // confirm before drop-to-location opens, and NO only closes the dialog.
                if (sp_return.getBoolean("haveExpectedLocation", false)) {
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
                    dialog_box_selection.setNegativeButton(Captions.getCaption("function.common.button.no", "NO"), new View.OnClickListener(){

                        @Override
                        public void onClick(View view) {
                            dialog_box_selection.dismiss();
                        }
                    });
                    dialog_box_selection.setCancelable(false);
                    dialog_box_selection.show();

                }else {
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

        // Input is expected from a scanner, so focus must not pop the soft keyboard; iv_keyboard
        // toggles it explicitly.
        et_input.setShowSoftInputOnFocus(false);
        et_input.setHint(Captions.getCaption("function.hht.inputhints.common.scanitemid", "ItemID"));
        et_input.requestFocus();

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Each item starts with only step 0 listed and reached; later steps are added only after
        // the item validates.
        process.add(0);
        lstprocess = 0;
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0);

        // Pre-filled with the order header ids from sp_return and a quantity of one piece.
        // initScanItemScreen repeats the same setup for every following piece.
        receiptPostRequest = new ReceiptPostRequest();

        receiptPostRequest.setWarehouseId(sp_return.getString("whid",""));
        receiptPostRequest.setOwnerId(sp_return.getString("ownid", ""));
        receiptPostRequest.setOrderId(sp_return.getString("orderid",""));
        receiptPostRequest.setActionBatchId(sp_return.getString("actbt",""));
        receiptPostRequest.setReceiptId(sp_return.getString("rcpid",""));
        receiptPostRequest.setQuantity(BigDecimal.valueOf(1));

        et_input.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent keyEvent) {
                // The scan is upper-cased before use, as are the values copied from fields in
                // beforeSwitchCursor and setReceiptPostRequestObject.
                String input = et_input.getText().toString().toUpperCase();
                // Non-Enter keys and empty input are ignored. The listener returns false in every
                // path, so the key event is never marked as consumed.
                if (!ActivityUtils.isEnterClick(keyEvent, keyCode) || Func.isEmptyStr(input)) {
                    return false;
                }

                // Each step writes only its own property and revalidates the whole request. The
                // step advances only when a callback such as showNeedScanItemData runs, and step 4
                // has no case here, so Enter does nothing while a post is under way.
                switch (processing) {
                    case 0:
                        // The raw scan is sent as the item id; showNeedScanItemData later
                        // overwrites it with the id from the validation response.
                        receiptPostRequest.setItemId(input);
                        mPresenter.validateReceipt(receiptPostRequest);
                        break;
                    case 1:
                        // The lot format is checked locally before any validation call. On failure
                        // the warning's OK selects the text, so the next scan replaces it.
                        if (!ActivityUtils.checkLotno(input)) {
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
                        } else {
                            receiptPostRequest.setLotNumber(input);
                            mPresenter.validateReceipt(receiptPostRequest);
                        }
                        break;
                    case 2:
                        // The date code gets the same local format check, with the branches in the
                        // opposite order.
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
                        }
                        break;
                    case 3:
                        // The serial is sent as a one-element list because the request holds
                        // serial numbers as a collection.
                        receiptPostRequest.setSerialNumber(Collections.singletonList(input));
                        mPresenter.validateReceipt(receiptPostRequest);
                        break;

                }

                return false;
            }
        });

        // Opens the item description panel and disables the scan field, so scans cannot land in it
        // while the scan area is hidden.
        view.findViewById(R.id.iv_item_desc_extend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().findViewById(R.id.item_desc_area).setVisibility(View.VISIBLE);
                scan_area.setVisibility(View.GONE);
                et_input.setEnabled(false);
                et_input.setClickable(false);
                // The image lookup uses the item id currently displayed and the order's owner id,
                // and fills the class text and picture.
                ItemImageHandler.getItemImage(tv_itmid.getText().toString(), sp_return.getString("ownid",""),tv_item_desc_itmclass, iv_item_desc_pic, getContext());
            }
        });

        view.findViewById(R.id.iv_item_desc_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing the panel restores the scan area and clears any text left in the input.
                getActivity().findViewById(R.id.item_desc_area).setVisibility(View.GONE);
                scan_area.setVisibility(View.VISIBLE);
                et_input.setText("");
                et_input.setEnabled(true);
                et_input.setClickable(true);
            }
        });

        // This icon becomes visible only when a validation response flags the lot number as
        // specified. The date code icon below shows the same information caption.
        iv_lotno_warn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(getContext(), "INFO");
                dialog_box_warning.setMessage(Captions.getCaption("function.hht.info.picking.lotnodtcdspecified"));
                dialog_box_warning.setContent(Captions.getCaption("function.hht.info.picking.lotnodtcdspecified:info"));
                dialog_box_warning.setOnCancelListener(new DialogInterface.OnCancelListener() {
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
                dialog_box_warning.setOnCancelListener(new DialogInterface.OnCancelListener() {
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

        // Skip sends the request unchanged with an empty scan field. When validation succeeds,
        // beforeSwitchCursor commits that empty input as the serial and moves on to the next step.
        btn_skipscan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_input.getText().clear();
                mPresenter.validateReceipt(receiptPostRequest);
            }
        });

        // Re-entry of the lot is allowed only if the item has a lot step and the cursor has
        // already passed it. For example, with process [0,1,3,4] and lstprocess 3 a tap opens the
        // dialog, but at step 1 it does nothing.
        tv_lotno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (process.contains(1) && lstprocess > 1) {
                    dialog_box_editText = new Dialog_box_EditText(getActivity(), "");
                    dialog_box_editText.setTitle(Captions.getCaption("function.hht.inputhints.common.scanlotno", "ScanLotno"));
                    dialog_box_editText.setMessage(tv_lotno.getText().toString());
                    dialog_box_editText.setCancelable(false);
                    dialog_box_editText.setPositveButton(Captions.getCaption("function.common.button.confirm", "Confirm"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // The same local lot format check as the scan path. On failure, OK
                            // selects the text inside the dialog's own input so a rescan
                            // overwrites it.
                            if (!ActivityUtils.checkLotno(dialog_box_editText.getInput())) {
                                final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(getActivity(), "WARN");
                                dialog_box_warning.setMessage(Captions.getCaption("message.hht.alert.invalidlotnoformat"));
                                dialog_box_warning.setContent(Captions.getCaption("message.hht.alert.invalidlotnoformat:info"));
                                dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        EditText editText = dialog_box_editText.findViewById(R.id.et_input_dialog);
                                        editText.selectAll();
                                        dialog_box_warning.dismiss();
                                    }
                                });
                                dialog_box_warning.setCancelable(false);
                                dialog_box_warning.show();
                            } else {
                                // Setting processing to 1 makes showNeedScanItemData take its
                                // mismatch branch after validation. That branch puts the cursor
                                // back at lstprocess and refreshes the fields instead of
                                // advancing, and its dismissEditText call closes this dialog.
                                processing = 1;
                                receiptPostRequest.setLotNumber(dialog_box_editText.getInput().toUpperCase());
                                mPresenter.validateReceipt(receiptPostRequest);
                            }
                        }
                    });
                    dialog_box_editText.setNegativeButton(Captions.getCaption("function.common.button.cancel", "Cancel"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog_box_editText.dismiss();
                            // Cancelling leaves the request untouched and puts the cursor back on
                            // the furthest step reached.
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
                // Same re-entry rule as the lot field: the item must have step 2 and the cursor
                // must already be beyond it.
                if (process.contains(2) && lstprocess > 2) {
                    dialog_box_editText = new Dialog_box_EditText(getActivity(), "");
                    dialog_box_editText.setTitle(Captions.getCaption("function.hht.inputhints.common.scandatecode", "Scan Date Code"));
                    dialog_box_editText.setMessage(tv_dtcd.getText().toString());
                    dialog_box_editText.setCancelable(false);
                    dialog_box_editText.setPositveButton(Captions.getCaption("function.common.button.confirm", "Confirm"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            if (!ActivityUtils.checkDateCode(dialog_box_editText.getInput())) {
                                final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(getActivity(), "WARN");
                                dialog_box_warning.setMessage(Captions.getCaption("message.hht.alert.invaliddatecodeformat"));
                                dialog_box_warning.setContent(Captions.getCaption("message.hht.alert.invaliddatecodeformat:info"));
                                dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        EditText editText = dialog_box_editText.findViewById(R.id.et_input_dialog);
                                        editText.selectAll();
                                        dialog_box_warning.dismiss();
                                    }
                                });
                                dialog_box_warning.setCancelable(false);
                                dialog_box_warning.show();
                            } else {
                                // Setting processing to 2 marks this as a re-entry, so a
                                // successful validation restores the cursor instead of advancing
                                // it.
                                processing = 2;
                                receiptPostRequest.setDateCode(dialog_box_editText.getInput().toUpperCase());
                                mPresenter.validateReceipt(receiptPostRequest);
                            }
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
                    dialog_box_editText.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
        });
        iv_keyboard = view.findViewById(R.id.iv_keyboard);
        iv_keyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Needed because focus on et_input never shows the keyboard by itself.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        });


        // no options menu on this screen
        setHasOptionsMenu(false);
    }

    /**
     * Rebuilds the request from the displayed fields just before posting, and is called only from
     * switchCursor step 4. Fields cleared by initScanItemScreen and never filled are sent as empty
     * strings, and the serial is always a one-element list even when its text is empty.
     */
    public void setReceiptPostRequestObject() {
        receiptPostRequest.setItemId(tv_itmid.getText().toString().toUpperCase());
        receiptPostRequest.setLotNumber(tv_lotno.getText().toString().toUpperCase());
        receiptPostRequest.setDateCode(tv_dtcd.getText().toString().toUpperCase());
        receiptPostRequest.setSerialNumber(Collections.singletonList(tv_srl.getText().toString().toUpperCase()));
        receiptPostRequest.setQuantity(BigDecimal.valueOf(1));
    }

    @Override
    public void showSelectItem(ReceiptValidationResponse receiptValidationResponse) {
        List<ValidatedItem> itmList = receiptValidationResponse.getValidatedItems();

        List<String> list = new ArrayList<>();
        for (ValidatedItem itm : itmList){
            list.add(itm.getItemId());
        }

        Dialog_box_DropDownBox dialog_box_dropDownBox = new Dialog_box_DropDownBox(getContext(),list, MenuType.StockTake);
        dialog_box_dropDownBox.setTitle(Captions.getCaption("message.hht.select.item","Which item do you pick?"));
        dialog_box_dropDownBox.setCancelable(false);
        dialog_box_dropDownBox.setPositveButton(Captions.getCaption("function.common.button.ok","OK"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selected position indexes the same list order the dropdown was built from,
                // so it is passed straight to showNeedScanItemData.
                int i = dialog_box_dropDownBox.getMessage();
                showNeedScanItemData(receiptValidationResponse,i);
                Logger.i("itmselect:",itmList.get(i).getItemId());
                dialog_box_dropDownBox.dismiss();
            }
        });
        dialog_box_dropDownBox.show();
        dialog_box_dropDownBox.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    @Override
    public void initScanItemScreen() {
        tv_itmid.setText("");
        tv_lotno.setText("");
        tv_dtcd.setText("");
        tv_srl.setText("");
        tv_uom.setText("");
        tv_onhand.setText(sp_return.getInt("onhand",0)+"");
        // A fresh request stops values from the previous piece from reaching the next validation.
        receiptPostRequest = new ReceiptPostRequest();

        receiptPostRequest.setWarehouseId(sp_return.getString("whid",""));
        receiptPostRequest.setOwnerId(sp_return.getString("ownid", ""));
        receiptPostRequest.setOrderId(sp_return.getString("orderid",""));
        receiptPostRequest.setActionBatchId(sp_return.getString("actbt",""));
        receiptPostRequest.setReceiptId(sp_return.getString("rcpid",""));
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

        // Grey marks a field the item does not use; showNeedScanItemData turns each needed field
        // transparent again.
        getActivity().findViewById(R.id.tv_lotno).setBackgroundColor(getResources().getColor(R.color.inbound_field_not_used));
        getActivity().findViewById(R.id.tv_dtcd).setBackgroundColor(getResources().getColor(R.color.inbound_field_not_used));
        getActivity().findViewById(R.id.tv_srl).setBackgroundColor(getResources().getColor(R.color.inbound_field_not_used));

        getActivity().findViewById(R.id.tv_lotno_cursor).setBackgroundDrawable(getResources().getDrawable(R.drawable.inbound_cursor_pending));
        getActivity().findViewById(R.id.tv_dtcd_cursor).setBackgroundDrawable(getResources().getDrawable(R.drawable.inbound_cursor_pending));
        getActivity().findViewById(R.id.tv_srl_cursor).setBackgroundDrawable(getResources().getDrawable(R.drawable.inbound_cursor_pending));

        et_input.getText().clear();
        et_input.setHint(Captions.getCaption("function.hht.inputhints.common.scanitemid","scanitem"));
        et_input.requestFocus();

        // Step 0 and a single-entry list mean the next Enter is treated as an item scan.
        processing = 0;

        process.clear();
        process.add(0);
        lstprocess = 0;

        iv_keyboard.setImageResource(R.drawable.ic_arrow_drop_down_white_24dp);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void showNeedScanItemData(ReceiptValidationResponse receiptValidationResponse, int index) {

        // If this validation came from a lot or date code re-entry, its dialog is closed here.
        dismissEditText();

        // The response field name is used as it stands in the response class.
        isSerialMandatory = receiptValidationResponse.isSerialMandayory();

        // The index is 0 except when it comes from the showSelectItem dropdown.
        ValidatedItem validatedItem = receiptValidationResponse.getValidatedItems().get(index);

        // This id from the response is what step 0 commits and what the request carries from here
        // on.
        itmid = String.valueOf(validatedItem.getItemId());

        tv_uom.setText(validatedItem.getDef_uom());
        receiptPostRequest.setItemId(itmid);

        tv_item_desc_itmid.setText(getContext().getResources().getString(R.string.item_id_label)+" "+validatedItem.getItemId());
        tv_item_desc.setText(validatedItem.getDescription());
        tv_item_desc_itmdesc.setText(validatedItem.getDescription());

        // The warning icons are only ever shown here and hidden again only by initScanItemScreen,
        // so they stay for the rest of the piece.
        if(receiptValidationResponse.isLotNumberSpecified()){
            iv_lotno_warn.setVisibility(View.VISIBLE);
        }

        if(receiptValidationResponse.isDateCodeSpecified()){
            iv_dtcd_warn.setVisibility(View.VISIBLE);
        }

        // Each control step is added once; the contains check prevents duplicates when the same
        // item is revalidated at later steps.
        if(validatedItem.isLotNumberControl() && !process.contains(1)) {
            process.add(1);
            tv_lotno.setBackgroundColor(Color.TRANSPARENT);
        }

        if (validatedItem.isDateCodeControl() && !process.contains(2)) {
            process.add(2);
            tv_dtcd.setBackgroundColor(Color.TRANSPARENT);
        }

        if (validatedItem.isSerialNumberControl() && !process.contains(3)) {
            process.add(3);
            tv_srl.setBackgroundColor(Color.TRANSPARENT);
        }

        // Step 4 (post) is appended while lstprocess is still 0, and sorting keeps it after every
        // control step.
        if (lstprocess == 0) {
            process.add(4);
        }
        // Sorting keeps the steps in 0 to 4 order whatever order they were appended in.
        Collections.sort(process);

        // A mismatch comes from the re-entry dialogs, which set processing below lstprocess. The
        // cursor returns to the furthest step, and the lot, date code and serial fields are
        // refreshed from the request that was just validated.
        if (processing != lstprocess) {
            processing = lstprocess;
            tv_lotno.setText(receiptPostRequest.getLotNumber());
            tv_dtcd.setText(receiptPostRequest.getDateCode());
            if (receiptPostRequest.getSerialNumber() != null)
                tv_srl.setText(receiptPostRequest.getSerialNumber().iterator().next());
        } else {
            // Normal path: advance to the entry after the current one. For example, with process
            // [0,1,3,4] a validated item at step 0 moves to 1, a lot at step 1 moves to 3, and a
            // serial at step 3 moves to 4, which posts.
            switchCursor(process.get(process.indexOf(processing) + 1));
        }
    }

    @Override
    public void showWarningMessage(String message) {
        // The message doubles as a caption key and as its own fallback, and the content caption
        // key is the message with ":INFO" appended.
        final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(getActivity(), "WARN");
        dialog_box_warning.setMessage(Captions.getCaption(message,message));
        dialog_box_warning.setContent(Captions.getCaption(message+":INFO"));
        dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A warning during the post step moves the cursor back one entry and makes that
                // the furthest step, so the next Enter revalidates instead of doing nothing.
                if (processing == 4) {
                    // For example, with process [0,1,3,4] a warning at step 4 finds index 3, so
                    // processing and lstprocess both become 3.
                    processing = process.get(process.indexOf(processing) - 1);
                    lstprocess = processing;
                }
                // Selecting the text lets the next scan replace the rejected value.
                et_input.selectAll();
                dialog_box_warning.dismiss();
            }
        });
        dialog_box_warning.show();
    }

    @Override
    public void showLineInfo(ReceiptValidationResponse receiptValidationResponse) {
        // Shows the line remark from the validation response as information only; dismissing it
        // changes no step state.
        final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(getActivity(), "INFO");
        dialog_box_warning.setMessage(Captions.getCaption("function.web.outbound.lineremark", "Line Remark"));
        dialog_box_warning.setContent(receiptValidationResponse.getLineRemark());
        dialog_box_warning.setOnCancelListener(new DialogInterface.OnCancelListener() {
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

    public void dismissEditText(){
        // Does nothing when no re-entry dialog was opened or it is already closed.
        if (dialog_box_editText != null && dialog_box_editText.isShowing()){
            dialog_box_editText.dismiss();
        }
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        // Each true shows a new indeterminate dialog in the field; false dismisses whichever
        // dialog the field holds last.
        if (active) {
            progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.loading), true);
        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Finishing the host activity means Back from the drop screen does not return to this scan
     * screen; showDropToLocationScreen does the same for the drop-to-location screen.
     */
    public void showPiecesDropScreen(){
        Intent intent = new Intent(getContext(), ReturnReceiptPieceDropActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

    public void showDropToLocationScreen(){
        Intent intent = new Intent(getContext(), ReturnReceiptDropToLocActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void showReceiveMessage(String item) {
        // Quantity is shown as a fixed "1", matching the single piece each request carries.
        Toast.makeText(getContext(), Captions.getCaption("message.hht.info.inbound.pieces.itemreceived", "Item: {?1} Qty.: {?2}")
                .replace("{?1}",item)
                .replace("{?2}","1"), Toast.LENGTH_LONG).show();
    }

    @Override
    public void confirmInboundRule(ReceiptValidationResponse receiptValidationResponse, String message, String content,String inboundRule) {
        // Over-receipt is asked once per order line. The key is the order id, a dash and the line,
        // for example "R1-2". contains checks only that the key exists, so the false stored on OK
        // is enough to skip the prompt next time.
        if (inboundRule.equalsIgnoreCase(Pubvar.InboundRule.ALLOW_OVER_RECEIPT) && sp_return.contains(sp_return.getString("orderid","")+"-"+receiptValidationResponse.getLine())){
            showNeedScanItemData(receiptValidationResponse,0);
            return;
        }
        // Unplanned items are asked about until the first OK, which stores false under this flag,
        // whose default is true.
        if (inboundRule.equalsIgnoreCase(Pubvar.InboundRule.ALLOW_UNPLANNED_ITEM) && !sp_return.getBoolean("showUnplannedItemConfirm",true)){
            showNeedScanItemData(receiptValidationResponse,0);
            return;
        }
        Dialog_box_Selection dialog_box_selection = new Dialog_box_Selection(getContext());
        dialog_box_selection.setMessage(message);
        dialog_box_selection.setContent(content);
        dialog_box_selection.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // OK records the answer so the matching shortcut above skips the dialog next time,
                // then continues with the first validated item. NO only closes the dialog and
                // leaves the step unchanged.
                if (inboundRule.equalsIgnoreCase(Pubvar.InboundRule.ALLOW_OVER_RECEIPT)) {
                    sp_return.edit().putBoolean(sp_return.getString("orderid","") + "-" + receiptValidationResponse.getLine(), false).apply();
                }
                if (inboundRule.equalsIgnoreCase(Pubvar.InboundRule.ALLOW_UNPLANNED_ITEM)){
                    sp_return.edit().putBoolean("showUnplannedItemConfirm",false).apply();
                }
                showNeedScanItemData(receiptValidationResponse,0);
                dialog_box_selection.dismiss();
            }
        });
        dialog_box_selection.setNegativeButton(Captions.getCaption("function.common.button.no", "NO"), new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                dialog_box_selection.dismiss();
            }
        });
        dialog_box_selection.setCancelable(false);
        dialog_box_selection.show();
    }


    @Override
    public void confirmVoidedSerialNumber(ReceiptValidationResponse receiptValidationResponse, String message, String content) {
        // OK continues with the first validated item as if the serial had passed. NO closes the
        // dialog and leaves the cursor on the same step.
        Dialog_box_Selection dialog_box_selection = new Dialog_box_Selection(getContext());
        dialog_box_selection.setMessage(message);
        dialog_box_selection.setContent(content);
        dialog_box_selection.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNeedScanItemData(receiptValidationResponse,0);
                dialog_box_selection.dismiss();
            }
        });
        dialog_box_selection.setNegativeButton(Captions.getCaption("function.common.button.no", "NO"), new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                dialog_box_selection.dismiss();
            }
        });
        dialog_box_selection.setCancelable(false);
        dialog_box_selection.show();
    }

    /**
     * Commits the value of the step being left before switchCursor moves on. Step 0 writes the
     * validated itmid rather than the raw scan, steps 1 to 3 copy the upper-cased scan input, and
     * any exception is shown as a warning instead of being thrown.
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
                    // The skip control belongs only to the serial step, so it is hidden as soon as
                    // that step is committed.
                    btn_skipscan.setVisibility(View.GONE);
                    break;
            }
        } catch (Exception e) {
            final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(getActivity(), "WARN");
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

    public void switchCursor(int cursor) {

        // Must run before processing changes, because beforeSwitchCursor switches on the old step.
        beforeSwitchCursor();

        processing = cursor;

        // lstprocess only grows here, which is what lets the re-entry taps and the mismatch branch
        // in showNeedScanItemData tell a revisit from an advance.
        if (processing > lstprocess) {
            lstprocess = processing;
        }

        Logger.i(CLASS, "processing = " + processing);

        // The input is cleared and then pre-filled with the target field's current value. After
        // selectAll at the end, a new scan replaces that value.
        et_input.getText().clear();


        switch (cursor) {
            case 0:
                et_input.setHint(Captions.getCaption("function.hht.inputhints.common.scanitemid","ScanItem"));
                et_input.setText(tv_itmid.getText().toString());
                getActivity().findViewById(R.id.tv_item_id_cursor).setBackgroundColor(getResources().getColor(R.color.white));
                break;
            case 1:
                et_input.setHint(Captions.getCaption("function.hht.inputhints.common.scanlotno","ScanLotno"));
                et_input.setText(tv_lotno.getText().toString());
                getActivity().findViewById(R.id.tv_lotno_cursor).setBackgroundColor(getResources().getColor(R.color.white));
                break;
            case 2:
                et_input.setHint(Captions.getCaption("function.hht.inputhints.common.scandatecode","ScanDateCode"));
                et_input.setText(tv_dtcd.getText().toString());
                getActivity().findViewById(R.id.tv_dtcd_cursor).setBackgroundColor(getResources().getColor(R.color.white));
                break;
            case 3:
                // A mandatory serial offers no skip, so the operator must scan one.
                if (!isSerialMandatory){
                    btn_skipscan.setVisibility(View.VISIBLE);
                }
                et_input.setHint(Captions.getCaption("function.hht.inputhints.common.scanserialnumber","ScanSerialNumber"));
                et_input.setText(tv_srl.getText().toString());
                getActivity().findViewById(R.id.tv_srl_cursor).setBackgroundColor(getResources().getColor(R.color.white));
                break;
            case 4:
                // Posting rebuilds the request from the displayed fields and drops the piece at
                // the user's own location id. The outcome comes back through the presenter's
                // callbacks, not through this method.
                setReceiptPostRequestObject();
                receiptPostRequest.setDropLocationId(MyApplication.getUsrid()+Pubvar.FORK);
                mPresenter.postReceipt(receiptPostRequest);
                break;
        }

        // Focus and selection are restored after every switch, including the post step.
        et_input.requestFocus();
        et_input.selectAll();
    }
}
