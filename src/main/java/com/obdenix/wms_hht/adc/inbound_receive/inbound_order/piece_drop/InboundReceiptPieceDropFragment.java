/*
 * Runs the drop-off step of piece-by-piece inbound receiving. The worker scans an item id, then
 * any lot number and date code the item needs, then a drop location, and one piece is posted to
 * that location. One input field serves every step: `processing` holds the current step (0 item, 1
 * lot, 2 date code, 3 location), `process` lists the steps this item needs in order, and
 * `lstprocess` holds the furthest step reached. Key presses and dialog confirmations pass the
 * partly filled ReceiptPostRequest to the presenter. The view methods of the contract then move
 * the cursor forward, check the location or reset the screen for the next piece.
 */
package com.obdenix.wms_hht.adc.inbound_receive.inbound_order.piece_drop;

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
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.base.Preconditions;
import com.obdenix.Utility.Func;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.BaseFragment2;
import com.obdenix.wms_hht.adc.Dialog_box_DropDownBox;
import com.obdenix.wms_hht.adc.Dialog_box_EditText;
import com.obdenix.wms_hht.adc.Dialog_box_Selection;
import com.obdenix.wms_hht.adc.Dialog_box_Warning;
import com.obdenix.wms_hht.adc.entity.GetLocationInfoRequest;
import com.obdenix.wms_hht.adc.entity.OnhandValidationResponse;
import com.obdenix.wms_hht.adc.entity.ReceiptPostRequest;
import com.obdenix.wms_hht.adc.entity.ValidatedItem;
import com.obdenix.wms_hht.adc.inbound_receive.inbound_order.piece_scan_item.InboundReceiptPieceScanItemActivity;
import com.obdenix.wms_hht.adc.utility.item_image.ItemImageHandler;
import com.obdenix.wms_hht.adc.utility.receive.ReceiveHandler;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.Logger;
import com.obdenix.wms_hht.adc.utils.MenuType;
import com.obdenix.wms_hht.adc.utils.SharedPreferencesMain;
import com.obdenix.wms_hht.util.ActivityUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The view half of the drop-off screen. It turns presenter callbacks into field updates, cursor
 * moves and dialogs. It keeps the step state and the request being built between those callbacks.
 */
public class InboundReceiptPieceDropFragment extends BaseFragment2 implements InboundReceiptPieceDropContract.View {
    private static String CLASS = InboundReceiptPieceDropFragment.class.getSimpleName();
    private InputMethodManager imm;
    private ProgressDialog progressDialog;
    private Dialog_box_EditText dialog_box_editText;
    /**
     * Profile and inbound preference stores. They are assigned in initView. The inbound store
     * supplies the warehouse, owner, order, action batch and receipt ids and the onhand count
     * shown on screen.
     */
    public static SharedPreferences sp_profile;
    public static SharedPreferences sp_inbound;
    private ImageView iv_progressbar_receive;
    private EditText et_input;
    private TextView tv_itmid, tv_lotno, tv_dtcd, tv_uom, tv_loc, tv_onhand;
    private TextView tv_item_desc_itmid, tv_item_desc_itmdesc, tv_item_desc_itmclass, tv_loc_class_desc;
    private ImageView iv_item_desc_pic, iv_loc_class_desc_extend, iv_lotno_warn, iv_dtcd_warn;
    private ConstraintLayout scan_area , layout_show_expectloc;
    private TextView tv_item_desc, tv_expectloc, tv_expectsuggestloc;

    private ImageView iv_keyboard;
    /**
     * Step currently being edited. It picks which branch the Enter key runs and which field
     * beforeSwitchCursor fills when the cursor leaves a step.
     */
    private int processing = 0;
    /**
     * Ordered step codes the current item needs. It always starts with 0. Lot (1) and date code
     * (2) are added only for items under those controls, and location (3) is appended once.
     * Example: an item with lot control but no date-code control gives [0, 1, 3].
     */
    private ArrayList<Integer> process = new ArrayList<>();
    /**
     * Highest step the cursor has reached for this piece. The lot and date-code fields can be
     * reopened for editing only once this has moved past them, and after an edit the cursor
     * returns here.
     */
    private int lstprocess = -1;
    private InboundReceiptPieceDropContract.Presenter mPresenter;
    /**
     * Request built up across the steps and posted on drop-off. It is rebuilt from the inbound
     * preferences in initView and initScanItemScreen.
     */
    private ReceiptPostRequest receiptPostRequest;
    /**
     * Item id, lot number and date code accepted for the current piece. beforeSwitchCursor copies
     * them into the display fields.
     */
    private String itmid = "";
    private String dtcd = "";
    private String lotno = "";
    private String itemImage = "";
    /**
     * Suggested drop location and location classes, plus the class of the validated item.
     * checkInputLocationInfo and checkItemSuggestedClassMatch compare the scanned location against
     * these.
     */
    private String suggestedLocation = "";
    private ArrayList<String> suggestedLocationClass = new ArrayList<>();
    private String currentitemClass = "";

    public InboundReceiptPieceDropFragment() {
        // Requires empty public constructor
    }

    /**
     * Returns a plain instance. The presenter still has to be attached with setPresenter before
     * the fragment resumes.
     */
    public static InboundReceiptPieceDropFragment newInstance() {
        return new InboundReceiptPieceDropFragment();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Starts the presenter on every resume, so mPresenter must already be set by then or this call
     * fails with a NullPointerException.
     */
    @Override
    public void onResume() {
        super.onResume();
        mPresenter.start();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.inbound_piece_drop_fragment;
    }

    @Override
    protected void getList() {

    }

    /**
     * Guava's checkNotNull throws NullPointerException on a null presenter, so a missing presenter
     * fails here rather than later at onResume.
     */
    @Override
    public void setPresenter(@NonNull InboundReceiptPieceDropContract.Presenter presenter) {
        mPresenter = Preconditions.checkNotNull(presenter);
    }

    /**
     * Binds the views, hides the soft keyboard for the input field, seeds the request from the
     * inbound preferences and wires every listener. The step state starts at item scanning:
     * process is [0] and lstprocess is 0.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    @Nullable
    public void initView(View view, Bundle savedInstanceState) {
        sp_profile = getActivity().getSharedPreferences(SharedPreferencesMain.PROFILE.getCode(), Context.MODE_PRIVATE);
        sp_inbound = getActivity().getSharedPreferences(SharedPreferencesMain.INBOUND.getCode(), Context.MODE_PRIVATE);
        iv_progressbar_receive = (ImageView) view.findViewById(R.id.receive);
        iv_progressbar_receive.setImageResource(R.drawable.progress_receive_step);
        layout_show_expectloc = (ConstraintLayout) view.findViewById(R.id.layout_show_expectloc);
        tv_itmid = (TextView) view.findViewById(R.id.tv_item_id);
        tv_lotno = (TextView) view.findViewById(R.id.tv_lotno);
        tv_dtcd = (TextView) view.findViewById(R.id.tv_dtcd);
        tv_uom = (TextView) view.findViewById(R.id.tv_uom_id);
        tv_loc = (TextView) view.findViewById(R.id.tv_loc);
        tv_expectloc = (TextView) view.findViewById(R.id.tv_expectloc);
        tv_expectsuggestloc = (TextView) view.findViewById(R.id.tv_expectsuggestloc);
        iv_lotno_warn = (ImageView) view.findViewById(R.id.iv_lotno_warn);
        iv_dtcd_warn = (ImageView) view.findViewById(R.id.iv_dtcd_warn);
        tv_onhand = (TextView) view.findViewById(R.id.tv_onhand);
        // Shows the onhand count stored in the inbound preferences, or 0 when none is stored.
        tv_onhand.setText("" + sp_inbound.getInt("onhand", 0));
        iv_keyboard = (ImageView) view.findViewById(R.id.iv_keyboard);
        scan_area = (ConstraintLayout) view.findViewById(R.id.scan_area);
        //ItemImage
        tv_item_desc = (TextView) view.findViewById(R.id.tv_item_desc);
        tv_item_desc_itmid = (TextView) view.findViewById(R.id.tv_item_desc_itmid);
        tv_item_desc_itmdesc = (TextView) view.findViewById(R.id.tv_item_desc_itmdesc);
        tv_item_desc_itmclass = (TextView) view.findViewById(R.id.tv_item_desc_itmclass);
        iv_item_desc_pic = (ImageView) view.findViewById(R.id.iv_item_desc_pic);
        //Location Class
        tv_loc_class_desc = (TextView) view.findViewById(R.id.tv_loc_class_desc);
        iv_loc_class_desc_extend = (ImageView) view.findViewById(R.id.iv_loc_class_desc_extend);
        et_input = (EditText) view.findViewById(R.id.et_input);
        // setShowSoftInputOnFocus needs API 21, which is why the method carries the Lollipop
        // target annotation. The keyboard stays hidden while the field has focus, and the keyboard
        // icon is the only way to bring it up.
        et_input.setShowSoftInputOnFocus(false);
        et_input.setHint(Captions.getCaption("function.hht.inputhints.common.scanitemid", "ItemID"));
        et_input.requestFocus();
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Item scanning is always the first step, so the step list begins with 0 before any item
        // is known.
        process.add(0);
        lstprocess = 0;
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0);

        // Initial ReceiptPostRequest Object
        receiptPostRequest = new ReceiptPostRequest();
        // Ids missing from the inbound preferences become empty strings rather than null.
        receiptPostRequest.setWarehouseId(sp_inbound.getString("whid", ""));
        receiptPostRequest.setOwnerId(sp_inbound.getString("ownid", ""));
        receiptPostRequest.setOrderId(sp_inbound.getString("orderid", ""));
        receiptPostRequest.setActionBatchId(sp_inbound.getString("actbt", ""));
        receiptPostRequest.setReceiptId(sp_inbound.getString("rcpid", ""));
        // Each drop-off posts exactly one piece, so the quantity is fixed at 1 here and again in
        // setReceiptPostRequestObject.
        receiptPostRequest.setQuantity(BigDecimal.valueOf(1));


        // One key listener handles every step. On Enter with non-empty input it validates
        // according to `processing`. Any other key, or Enter on an empty field, does nothing.
        et_input.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent keyEvent) {
                // Input is upper-cased before any check or request field uses it, so ids, lots and
                // locations are compared in upper case.
                String input = et_input.getText().toString().toUpperCase();
                // Only Enter with some input acts. The listener returns false either way, so the
                // key event still reaches the EditText.
                if (ActivityUtils.isEnterClick(keyEvent, keyCode) && !Func.isEmptyStr(input)) {
                    switch (processing) {
                        // Item step: the scanned id goes into the request and the presenter
                        // validates it against onhand stock. showSelectItem or
                        // showNeedScanItemData can then pick the item and move the cursor.
                        case 0:
                            receiptPostRequest.setItemId(input);
                            mPresenter.validateOnhandItem(receiptPostRequest);
                            break;
                        // Lot step: the format is checked locally first, so only well-formed lots
                        // reach the presenter. A bad format shows a warning that selects the input
                        // for rescanning and leaves the step unchanged.
                        case 1:
                            // validate lotnumber
                            if (ActivityUtils.checkLotno(input)) {
                                receiptPostRequest.setLotNumber(input);
                                mPresenter.validateOnhandItem(receiptPostRequest);
                            } else {
                                final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(getContext(), "WARN");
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
                            }
                            break;
                        // Date-code step: works like the lot step, using the date-code format
                        // check and request field.
                        case 2:
                            //validate date code
                            if (ActivityUtils.checkDateCode(input)) {
                                receiptPostRequest.setDateCode(input);
                                mPresenter.validateOnhandItem(receiptPostRequest);
                            } else {
                                final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(getContext(), "WARN");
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
                        // Location step: the scanned id is looked up in the request's warehouse.
                        // checkInputLocationInfo receives the location's existence and class and
                        // decides whether to post.
                        case 3:
                            //validate location
                            Log.e("tvexpect::", tv_expectloc.getText().toString());
                            Log.e("aaaaa", tv_expectloc.getText().toString().equalsIgnoreCase(input) + "");
                            // Only the warehouse and location ids are sent for the lookup. The
                            // item, lot and date code stay in receiptPostRequest until posting.
                            GetLocationInfoRequest getLocationInfoRequest = new GetLocationInfoRequest();
                            getLocationInfoRequest.setWarehouseId(receiptPostRequest.getWarehouseId());
                            getLocationInfoRequest.setLocationId(input);
                            mPresenter.getLocaitonInfo(getLocationInfoRequest);
                            break;
                    }
                }
                // Returning false leaves the key event unconsumed, so the EditText goes on to
                // process it as well.
                return false;
            }
        });

        // Item desc
        view.findViewById(R.id.iv_item_desc_extend).setOnClickListener(new View.OnClickListener() {
                                                                           @Override
                                                                           public void onClick(View v) {
                                                                               // Opening the item panel hides the location-class
                                                                               // panel and the scan area and disables the input, so
                                                                               // scans are not taken while the panel covers the
                                                                               // field. The item image and class are loaded for the
                                                                               // id currently shown.
                                                                               getActivity().findViewById(R.id.item_desc_area).setVisibility(View.VISIBLE);
                                                                               getActivity().findViewById(R.id.loc_class_area).setVisibility(View.GONE);
                                                                               scan_area.setVisibility(View.GONE);
                                                                               et_input.setEnabled(false);
                                                                               et_input.setClickable(false);
                                                                               ItemImageHandler.getItemImage(tv_itmid.getText().toString(), sp_inbound.getString("ownid", ""), tv_item_desc_itmclass, iv_item_desc_pic, getContext());
                                                                           }
                                                                       }
        );

        // Closing either panel restores the scan area and re-enables the input. It also clears any
        // text typed into the input field.
        view.findViewById(R.id.iv_item_desc_close).setOnClickListener(new View.OnClickListener() {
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

        // Location class
        view.findViewById(R.id.iv_loc_class_desc_extend).setOnClickListener(new View.OnClickListener()

                                                                            {
                                                                                @Override
                                                                                public void onClick(View v) {
                                                                                    // Shows the suggested location classes in place of
                                                                                    // the scan area, with input disabled as for the item
                                                                                    // panel.
                                                                                    getActivity().findViewById(R.id.loc_class_area).setVisibility(View.VISIBLE);
                                                                                    getActivity().findViewById(R.id.item_desc_area).setVisibility(View.GONE);
                                                                                    scan_area.setVisibility(View.GONE);
                                                                                    et_input.setEnabled(false);
                                                                                    et_input.setClickable(false);
                                                                                }
                                                                            }

        );

        // Same restore as the item panel's close button: both panels are hidden and the input is
        // cleared and re-enabled.
        view.findViewById(R.id.iv_loc_class_desc_close).setOnClickListener(new View.OnClickListener()

                                                                           {
                                                                               @Override
                                                                               public void onClick(View view) {
                                                                                   getActivity().findViewById(R.id.item_desc_area).setVisibility(View.GONE);
                                                                                   getActivity().findViewById(R.id.loc_class_area).setVisibility(View.GONE);
                                                                                   scan_area.setVisibility(View.VISIBLE);
                                                                                   et_input.setText("");
                                                                                   et_input.setEnabled(true);
                                                                                   et_input.setClickable(true);
                                                                               }
                                                                           }

        );

        // The lot and date-code warning icons open the same informational dialog. They become
        // visible only when the onhand validation reports a lot or date code as specified.
        iv_lotno_warn.setOnClickListener(new View.OnClickListener()

                                         {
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
                                         }

        );

        // Same informational dialog as the lot icon, for the date-code field.
        iv_dtcd_warn.setOnClickListener(new View.OnClickListener()

                                        {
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
                                        }

        );

        //Check lot number
        tv_lotno.setOnClickListener(new View.OnClickListener()

                                    {
                                        @Override
                                        public void onClick(View view) {
                                            // A lot can be edited only if this item uses the lot
                                            // step and the cursor has already moved past it
                                            // (lstprocess of 2 or 3). Before that, the lot is
                                            // still entered through the main input.
                                            if (process.contains(1) && lstprocess > 1) {
                                                dialog_box_editText = new Dialog_box_EditText(getActivity(), "");
                                                dialog_box_editText.setTitle(Captions.getCaption("function.hht.inputhints.common.scanlotno", "ScanLotno"));
                                                dialog_box_editText.setMessage(tv_lotno.getText().toString());
                                                dialog_box_editText.setCancelable(false);
                                                dialog_box_editText.setPositveButton(Captions.getCaption("function.common.button.confirm", "Confirm"), new View.OnClickListener() {

                                                    @Override
                                                    public void onClick(View view) {
                                                        // Confirm checks the lot format first. A bad format
                                                        // keeps the edit dialog open and selects its text. A
                                                        // valid lot sets processing to 1 before validating,
                                                        // so showNeedScanItemData sees processing differ
                                                        // from lstprocess and returns to the furthest step
                                                        // instead of advancing.
                                                        if (ActivityUtils.checkLotno(dialog_box_editText.getInput().toUpperCase())) {
                                                            processing = 1;
                                                            receiptPostRequest.setLotNumber(dialog_box_editText.getInput().toUpperCase());
                                                            mPresenter.validateOnhandItem(receiptPostRequest);
                                                        } else {
                                                            final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(getActivity(), "WARN");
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

                                                // Confirm does not close this dialog;
                                                // dismissEditText does that after a successful
                                                // validation. If validation fails, the dialog stays
                                                // open with processing still 1, so Cancel puts
                                                // processing back to the furthest step reached.
                                                dialog_box_editText.setNegativeButton(Captions.getCaption("function.common.button.cancel", "Cancel"), new View.OnClickListener()

                                                {
                                                    @Override
                                                    public void onClick(View view) {
                                                        dialog_box_editText.dismiss();
                                                        // Reset processing status
                                                        processing = lstprocess;
                                                    }
                                                });

                                                dialog_box_editText.show();
                                                // The dialog window is widened to the full screen
                                                // width after show, with its height wrapping the
                                                // content.
                                                dialog_box_editText.getWindow().setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                                            }
                                        }
                                    }

        );

        //Check date code
        tv_dtcd.setOnClickListener(new View.OnClickListener()

                                   {
                                       @Override
                                       public void onClick(View view) {

                                           // Date-code editing follows the lot rules: the item
                                           // must use step 2 and the cursor must already be at the
                                           // location step (lstprocess 3).
                                           if (process.contains(2) && lstprocess > 2) {
                                               dialog_box_editText = new Dialog_box_EditText(getActivity(), "");
                                               dialog_box_editText.setTitle(Captions.getCaption("function.hht.inputhints.common.scandatecode", "Scan Date Code"));
                                               dialog_box_editText.setMessage(tv_dtcd.getText().toString());
                                               dialog_box_editText.setCancelable(false);
                                               dialog_box_editText.setPositveButton(Captions.getCaption("function.common.button.confirm", "Confirm"), new View.OnClickListener() {

                                                   @Override
                                                   public void onClick(View view) {
                                                       if (ActivityUtils.checkDateCode(dialog_box_editText.getInput().toUpperCase())) {
                                                           // Sets processing to 2 so the validation callback
                                                           // sees an edit, not a forward scan, and keeps the
                                                           // cursor at lstprocess.
                                                           processing = 2;
                                                           receiptPostRequest.setDateCode(dialog_box_editText.getInput().toUpperCase());
                                                           mPresenter.validateOnhandItem(receiptPostRequest);
                                                       } else {
                                                           final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(getActivity(), "WARN");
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

                                               dialog_box_editText.setNegativeButton(Captions.getCaption("function.common.button.cancel", "Cancel"), new View.OnClickListener()

                                               {
                                                   @Override
                                                   public void onClick(View view) {
                                                       // Cancel restores processing, which a confirmed but
                                                       // unaccepted entry may have left at 2.
                                                       dialog_box_editText.dismiss();
                                                       // Reset processing status
                                                       processing = lstprocess;
                                                   }
                                               });

                                               dialog_box_editText.show();
                                               dialog_box_editText.getWindow().setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                                           }
                                       }
                                   }

        );

        iv_keyboard = (ImageView) view.findViewById(R.id.iv_keyboard);
        iv_keyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Forces the soft keyboard to toggle, since focusing the field never shows it.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        });

        setHasOptionsMenu(false);

    }

    /**
     * Copies the displayed item, lot and date code into the request, upper-cased, with quantity 1.
     * The post then matches what the worker sees. An item without lot or date-code control posts
     * whatever text those fields show, empty after a reset.
     */
    public void setReceiptPostRequestObject() {
        // Set request object value to post
        receiptPostRequest.setItemId(tv_itmid.getText().toString().toUpperCase());
        receiptPostRequest.setLotNumber(tv_lotno.getText().toString().toUpperCase());
        receiptPostRequest.setDateCode(tv_dtcd.getText().toString().toUpperCase());
        receiptPostRequest.setQuantity(BigDecimal.valueOf(1));
    }

    /**
     * Compares the item's class with each suggested location class by exact, case-sensitive
     * equality. With no match, including an empty suggestion list, the class-panel icon becomes a
     * warning triangle. A match leaves the icon unchanged.
     */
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

    /**
     * Only a non-empty suggestion is shown and stored. An empty one keeps the previous state,
     * which initScanItemScreen leaves hidden with an empty suggestedLocation.
     */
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

    /**
     * Joins the classes with commas after the caption. ["A", "B"] becomes "A, B", and an empty
     * list gives the caption alone. A null list leaves the text and the stored classes unchanged.
     */
    @Override
    @SuppressLint("SetTextI18n")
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
            // The list passed in is kept as given and is used later by
            // checkItemSuggestedClassMatch and the submit message.
            suggestedLocationClass = locationClass;
        }
    }

    /**
     * Decides whether the scanned location can be posted to. An unknown location shows a warning
     * and nothing is posted. Otherwise ReceiveHandler builds a message from the suggestion and
     * class comparisons. An empty message posts at once; any other message asks for confirmation
     * first.
     */
    @Override
    public void checkInputLocationInfo(final String inputLocation, final String inputLocationClass, boolean isExist) {
        // Check if location is existed or not
        if (!isExist) {
            showWarningMessage(getContext().getResources().getString(R.string.hht_wrong_location_alert));
        } else {
            // check the suggestedLocation is equals to input location or not
            // check the locationClass is matching to a list suggestedLocationClass or not
            String message = ReceiveHandler.setSubmitReceiveMessage(suggestedLocation, suggestedLocationClass, currentitemClass, inputLocation, inputLocationClass, getContext());
            // The confirmation dialog's content line is always empty; only the message is shown.
            String content = "";
            if (message.equals("")) {
                setReceiptPostRequestObject();
                receiptPostRequest.setDropLocationId(inputLocation);
                mPresenter.postPiecesDropOff(receiptPostRequest);
            } else {
                // OK posts to the scanned location, exactly as the no-message path does. NO only
                // closes the dialog, leaving the cursor on the location step so another location
                // can be scanned.
                final Dialog_box_Selection dialog_box_selection = new Dialog_box_Selection(getContext());
                dialog_box_selection.setMessage(message);
                dialog_box_selection.setContent(content);
                dialog_box_selection.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setReceiptPostRequestObject();
                        receiptPostRequest.setDropLocationId(inputLocation);
                        mPresenter.postPiecesDropOff(receiptPostRequest);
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
        }
    }

    /**
     * Lets the worker choose among several validated items by id. The dialog cannot be cancelled
     * and has only an OK button, so one entry must be picked. The chosen index is then handled as
     * a single match would be.
     */
    @Override
    public void showSelectItem(final OnhandValidationResponse onhandValidationResponse) {
        final List<ValidatedItem> itmList = onhandValidationResponse.getValidatedItems();
        final List<String> list = new ArrayList<>();
        for (ValidatedItem itm : itmList) {
            list.add(itm.getItemId());
        }

        final Dialog_box_DropDownBox dialog_box_dropDownBox = new Dialog_box_DropDownBox(getContext(), list, MenuType.StockTake);
        dialog_box_dropDownBox.setTitle(Captions.getCaption("message.hht.select.item", "Which item do you pick?"));
        dialog_box_dropDownBox.setCancelable(false);
        dialog_box_dropDownBox.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getMessage returns the selected position, which indexes both the id list and the
                // response's validated items, since the list was built from them in the same
                // order.
                final int i = dialog_box_dropDownBox.getMessage();
                showNeedScanItemData(onhandValidationResponse, i);
                Logger.i("itmselect:", itmList.get(i).getItemId());
                dialog_box_dropDownBox.dismiss();
            }
        });
        dialog_box_dropDownBox.show();
        dialog_box_dropDownBox.getWindow().setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Resets everything for the next piece: display fields, a fresh request from the inbound
     * preferences, warning icons, item and class descriptions, suggestions, field colours and the
     * step state, which goes back to [0] on the item step.
     */
    @Override
    public void initScanItemScreen() {
        tv_itmid.setText("");
        tv_lotno.setText("");
        tv_dtcd.setText("");
        tv_uom.setText("");
        tv_onhand.setText("" + sp_inbound.getInt("onhand", 0));

        // Initial ReceiptPostRequest Object
        receiptPostRequest = new ReceiptPostRequest();
        // A new request object is built so values from the previous piece, such as the drop
        // location, lot and date code, are not carried over.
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
        tv_loc_class_desc.setText("");

        itmid = "";
        lotno = "";
        dtcd = "";

        layout_show_expectloc.setVisibility(View.GONE);
        suggestedLocation = "";
        suggestedLocationClass = new ArrayList<>();
        currentitemClass = "";

        // Lot and date-code fields are greyed out again until the next item shows it needs them.
        getActivity().findViewById(R.id.tv_lotno).setBackgroundColor(getResources().getColor(R.color.inbound_field_not_used));
        getActivity().findViewById(R.id.tv_dtcd).setBackgroundColor(getResources().getColor(R.color.inbound_field_not_used));
        getActivity().findViewById(R.id.tv_lotno_cursor).setBackgroundDrawable(getResources().getDrawable(R.drawable.inbound_cursor_pending));
        getActivity().findViewById(R.id.tv_dtcd_cursor).setBackgroundDrawable(getResources().getDrawable(R.drawable.inbound_cursor_pending));
        et_input.getText().clear();
        et_input.setHint(Captions.getCaption("function.hht.inputhints.common.scanitemid", "scanitem"));
        et_input.requestFocus();
        // The step list is cleared before 0 is added back, so showNeedScanItemData rebuilds it
        // from the next item's controls.
        processing = 0;
        process.clear();
        process.add(0);
        lstprocess = 0;
        iv_keyboard.setImageResource(R.drawable.ic_arrow_drop_down_white_24dp);
    }

    /**
     * Applies one validated item and moves the cursor. After an edit through the lot or date-code
     * dialog it returns to the furthest step; otherwise it advances to the next step in `process`.
     */
    @Override
    @SuppressLint("SetTextI18n")
    public void showNeedScanItemData(final OnhandValidationResponse onhandValidationResponse, int index) {
        // Closes any open lot or date-code edit dialog, since reaching this point means the edited
        // value was accepted.
        dismissEditText();
        final ValidatedItem validatedItem = onhandValidationResponse.getValidatedItems().get(index);
        itmid = String.valueOf(validatedItem.getItemId());
        tv_uom.setText(validatedItem.getDef_uom());
        receiptPostRequest.setItemId(itmid);
        currentitemClass = String.valueOf(validatedItem.getItemClass());
        tv_item_desc_itmid.setText(getContext().getResources().getString(R.string.item_id_label) + " " + validatedItem.getItemId());
        tv_item_desc.setText(validatedItem.getDescription());
        tv_item_desc_itmdesc.setText(validatedItem.getDescription());
        // The warning icons are only switched on here; initScanItemScreen hides them again.
        if (onhandValidationResponse.isLotNumberSpecified())
            iv_lotno_warn.setVisibility(View.VISIBLE);
        if (onhandValidationResponse.isDateCodeSpecified())
            iv_dtcd_warn.setVisibility(View.VISIBLE);
        // The contains checks stop step codes from being added twice when a lot or date-code edit
        // validates the same item again.
        if (validatedItem.isLotNumberControl() && !process.contains(1)) {
            process.add(1);
            tv_lotno.setBackgroundColor(Color.TRANSPARENT);
        }
        if (validatedItem.isDateCodeControl() && !process.contains(2)) {
            process.add(2);
            tv_dtcd.setBackgroundColor(Color.TRANSPARENT);
        }
        // Location is appended only on the first validation, when the cursor is still on the item
        // step. It therefore always ends the list after any lot and date-code steps.
        if (lstprocess == 0)
            process.add(3);

        // processing differs from lstprocess only after a dialog edit. In that case the lot and
        // date-code fields are refreshed from the request, because the edit never passed through
        // the main input.
        if (processing != lstprocess) {
            processing = lstprocess;
            tv_lotno.setText(receiptPostRequest.getLotNumber());
            tv_dtcd.setText(receiptPostRequest.getDateCode());
        } else {
            // Moves to the step after the current one. Example: with process [0, 2, 3] and
            // processing 0, indexOf gives 0, so the cursor goes to step 2.
            switchCursor(process.get(process.indexOf(processing) + 1));
        }
    }

    /**
     * The message is used as a caption key, with the raw message as fallback. The detail line is
     * looked up under the same key with an ":INFO" suffix.
     */
    @Override
    public void showWarningMessage(String message) {
        final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(getActivity(), "WARN");
        dialog_box_warning.setMessage(Captions.getCaption(message, message));
        dialog_box_warning.setContent(Captions.getCaption(message + ":INFO"));
        dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_input.selectAll();
                dialog_box_warning.dismiss();
            }
        });
        dialog_box_warning.show();
    }

    @Override
    public void showDroppedMessage(String item, String location) {
        // Fills the two placeholders of the template with the item and location ids.
        Toast.makeText(getContext(), "Item {?1} dropped to {?2}".replace("{?1}", item).replace("{?2}", location), Toast.LENGTH_LONG).show();
    }

    /**
     * Starts the piece scan-item screen and finishes the activity hosting this fragment, so Back
     * does not return to the drop-off step.
     */
    @Override
    public void showPiecesReceiveScreen() {
        Intent intent = new Intent(getContext(), InboundReceiptPieceScanItemActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Safe to call whether or not an edit dialog was ever created.
     */
    public void dismissEditText() {
        if (dialog_box_editText != null && dialog_box_editText.isShowing()) {
            dialog_box_editText.dismiss();
        }
    }

    /**
     * Set loading indicator.
     *
     * @param active
     */
    @Override
    public void setLoadingIndicator(final boolean active) {
        // Shows a modal, indeterminate progress dialog while the presenter works. Hiding dismisses
        // the last dialog shown, if there is one.
        if (active) {
            progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.loading), true);
        } else {
            if (progressDialog != null)
                progressDialog.dismiss();
        }
    }

    /**
     * Commits the step being left into its display field before the cursor moves, so it must run
     * while processing still holds the old step. Any exception is shown in a warning dialog
     * instead of being thrown.
     */
    public void beforeSwitchCursor() {
        Logger.i(CLASS, "beforeSwitchCursorProcessing: " + processing);
        try {
            switch (processing) {
                case 0:
                    // The item field takes the validated id rather than the raw input, because the
                    // id picked in showSelectItem may differ from what was scanned.
                    tv_itmid.setText(itmid);
                    getActivity().findViewById(R.id.tv_item_id).setBackgroundColor(getResources().getColor(R.color.white));
                    Logger.i(CLASS, "process size: " + process.size());
                    break;
                case 1:
                    // Lot, date-code and location steps take the current input text, upper-cased,
                    // as the value to display.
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
                    tv_loc.setText(et_input.getText().toString().toUpperCase());
                    Logger.i("ProcessFlow.LOCATION", "loc inside?" + tv_loc.getText().toString());
                    getActivity().findViewById(R.id.tv_loc).setBackgroundColor(getResources().getColor(R.color.white));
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

    /**
     * Moves the cursor to a step: commits the old step, updates processing and the furthest-step
     * marker, pre-fills the input with that step's current value and highlights its cursor marker.
     */
    public void switchCursor(int cursor) {
        // Must run before processing is reassigned, since it reads processing to decide which
        // field to fill.
        beforeSwitchCursor();
        processing = cursor;
        // lstprocess only grows here. Going back to an earlier step never lowers the furthest step
        // reached.
        if (cursor > lstprocess) {
            lstprocess = cursor;
        }
        Logger.i(CLASS, "processing = " + processing);
        // Cleared first so the pre-fill below replaces the previous step's text rather than adding
        // to it.
        et_input.getText().clear();
        switch (cursor) {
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
                et_input.setHint(Captions.getCaption("function.hht.inputhints.common.scanlocation", "ScanLocation"));
                et_input.setText(tv_loc.getText().toString());
                et_input.requestFocus();
                getActivity().findViewById(R.id.tv_loc_cursor).setBackgroundColor(getResources().getColor(R.color.white));
                break;
        }
        // Selecting all pre-filled text lets the next scan overwrite it instead of appending.
        et_input.requestFocus();
        et_input.selectAll();
    }
}
