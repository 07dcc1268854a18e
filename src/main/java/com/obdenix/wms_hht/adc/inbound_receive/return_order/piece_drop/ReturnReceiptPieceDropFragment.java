/*
 * Drives the handheld screen that drops one returned piece into a warehouse location: it scans an
 * item, then a lot number and date code when the item needs them, then a location, and posts the
 * drop. The step is picked by `processing`, and the steps this item needs sit in `process`.
 * `lstprocess` records the furthest step reached, so finished fields can be reopened and edited
 * without losing the current step. Each Enter press sends one presenter call, and the presenter
 * answers through the View callbacks. `showNeedScanItemData` moves to the next step, and
 * `checkInputLocationInfo` decides whether to post. `setPresenter` must be called before
 * `onResume`, because `onResume` starts the presenter.
 */
package com.obdenix.wms_hht.adc.inbound_receive.return_order.piece_drop;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.obdenix.wms_hht.adc.inbound_receive.return_order.piece_scan_item.ReturnReceiptPieceScanItemActivity;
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
 * Fragment side of the piece-drop MVP contract. It holds the step state and the
 * `ReceiptPostRequest` being built, and reads the header fields of the return order from the
 * return preferences.
 */
public class ReturnReceiptPieceDropFragment extends BaseFragment2 implements ReturnReceiptPieceDropContract.View {

    /**
     * Tag used in the `Logger` calls that trace step changes.
     */
    private static String CLASS = ReturnReceiptPieceDropFragment.class.getSimpleName();

    /**
     * Profile preferences, loaded again in `initView`. Static, so every instance of this fragment
     * shares the last one loaded.
     */
    public static SharedPreferences sp_profile;
    /**
     * Return-order preferences. They supply the warehouse, owner, order, action batch and receipt
     * ids, and the on-hand count shown on screen.
     */
    public static SharedPreferences sp_return;

    /**
     * Single scan field. Every step reads its value from here, and switching steps refills it.
     */
    private EditText et_input;
    private TextView tv_itmid, tv_lotno, tv_dtcd, tv_uom, tv_loc, tv_onhand, tv_item_desc_itmid, tv_item_desc_itmdesc, tv_item_desc_itmclass, tv_loc_class_desc,tv_expectloc,tv_expectsuggestloc;
    private TextView tv_item_desc;
    private InputMethodManager imm;
    private ImageView iv_keyboard, iv_progressbar_receive, iv_item_desc_pic, iv_lotno_warn, iv_dtcd_warn, iv_loc_class_desc_extend;
    private ConstraintLayout scan_area, layout_show_expectloc;
    /**
     * Edit dialog opened from the lot or date-code field. It is kept so that
     * `showNeedScanItemData` can close it once the new value validates.
     */
    private Dialog_box_EditText dialog_box_editText;

    private ReturnReceiptPieceDropContract.Presenter mPresenter;
    /**
     * Holds the most recently shown loading dialog, so that `setLoadingIndicator(false)` can
     * dismiss it.
     */
    private ProgressDialog progressDialog;
    /**
     * Request that builds up over one piece: header ids at creation, then item, lot and date code
     * as each validates, then the drop location just before posting.
     */
    private ReceiptPostRequest receiptPostRequest;

    /**
     * Current step: 0 item, 1 lot number, 2 date code, 3 location. The Enter handler and
     * `beforeSwitchCursor` both branch on it.
     */
    private int processing = 0;
    /**
     * Steps needed for the current item, in the order they are visited. It always starts as [0]; 1
     * and 2 are added for lot- or date-controlled items, then 3. For example, an item with only
     * lot control gives [0, 1, 3].
     */
    private ArrayList<Integer> process = new ArrayList<Integer>();
    /**
     * Furthest step reached so far. It only grows in `switchCursor` and is reset to 0 for each new
     * piece. The lot and date-code edit dialogs compare against it.
     */
    private int lstprocess = -1;

    /**
     * Values that `beforeSwitchCursor` copies into the display fields when a step is left.
     */
    private String itmid = "", dtcd = "", lotno = "", itemImage = "";
    /**
     * Suggested drop location from the presenter; empty when none was given. It is passed to
     * `ReceiveHandler` when the scanned location is judged.
     */
    private String suggestedLocation = "";
    /**
     * Location classes allowed for the suggestion. It is compared with `currentitemClass`, both
     * for the warning icon and for the confirmation message.
     */
    private ArrayList<String> suggestedLocationClass = new ArrayList<String>();
    /**
     * Class of the validated item, set in `showNeedScanItemData`.
     */
    private String currentitemClass = "";

    public static ReturnReceiptPieceDropFragment newInstance() {
        return new ReturnReceiptPieceDropFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Starts the presenter each time the fragment becomes visible. `mPresenter` must already be
     * set by `setPresenter`, or this throws.
     */
    @Override
    public void onResume() {
        super.onResume();
        mPresenter.start();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.return_piece_drop_fragment;
    }

    /**
     * Left empty: this screen has no list to load.
     */
    @Override
    protected void getList() {

    }

    /**
     * Rejects a null presenter at once with a `NullPointerException`, instead of failing later in
     * `onResume`.
     */
    @Override
    public void setPresenter(@NonNull ReturnReceiptPieceDropContract.Presenter presenter) {
        mPresenter = Preconditions.checkNotNull(presenter);
    }

    /**
     * Finds the views, builds the first request and wires every listener. It leaves the screen at
     * step 0, waiting for an item scan.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Nullable
    @Override
    public void initView(View view, Bundle savedInstanceState) {
        Logger.i("ReturnReceiptPieceDropFragment.initView");
        sp_profile = getActivity().getSharedPreferences(SharedPreferencesMain.PROFILE.getCode(), 0);
        sp_return = getActivity().getSharedPreferences(SharedPreferencesMain.RETURN.getCode(),0);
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
        // Shows the on-hand count saved in the return preferences; it reads 0 when no count is
        // stored.
        tv_onhand.setText("" + sp_return.getInt("onhand", 0));

        iv_keyboard = (ImageView) view.findViewById(R.id.iv_keyboard);
        scan_area = (ConstraintLayout) view.findViewById(R.id.scan_area);

        tv_item_desc = (TextView) view.findViewById(R.id.tv_item_desc);
        tv_item_desc_itmid = (TextView) view.findViewById(R.id.tv_item_desc_itmid);
        tv_item_desc_itmdesc = (TextView) view.findViewById(R.id.tv_item_desc_itmdesc);
        tv_item_desc_itmclass = (TextView) view.findViewById(R.id.tv_item_desc_itmclass);
        iv_item_desc_pic = (ImageView) view.findViewById(R.id.iv_item_desc_pic);

        tv_loc_class_desc = (TextView) view.findViewById(R.id.tv_loc_class_desc);
        iv_loc_class_desc_extend = (ImageView) view.findViewById(R.id.iv_loc_class_desc_extend);

        et_input = (EditText) view.findViewById(R.id.et_input);
        // Input arrives by scanning, so the soft keyboard stays hidden on focus. Only the keyboard
        // icon can force it open.
        et_input.setShowSoftInputOnFocus(false);
        et_input.setHint(Captions.getCaption("function.hht.inputhints.common.scanitemid", "ItemID"));
        et_input.requestFocus();
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Step 0 (item) is the only step known before an item validates.
        process.add(0);
        lstprocess = 0;

        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0);

        // Header fields come from the return preferences, so every piece posted here belongs to
        // the same order and receipt. Quantity is fixed at 1 per drop.
        receiptPostRequest = new ReceiptPostRequest();
        receiptPostRequest.setWarehouseId(sp_return.getString("whid",""));
        receiptPostRequest.setOwnerId(sp_return.getString("ownid",""));
        receiptPostRequest.setOrderId(sp_return.getString("orderid",""));
        receiptPostRequest.setActionBatchId(sp_return.getString("actbt",""));
        receiptPostRequest.setReceiptId(sp_return.getString("rcpid",""));
        receiptPostRequest.setQuantity(BigDecimal.valueOf(1));

        // Enter key handler. It upper-cases the scan and sends it to the presenter call that fits
        // the current step. Empty input is ignored.
        et_input.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent keyEvent) {
                String input = et_input.getText().toString().toUpperCase();

                if (ActivityUtils.isEnterClick(keyEvent, keyCode)) {
                    if (!Func.isEmptyStr(input)) {
                        // Steps 0 to 2 all re-run on-hand validation with the growing request. The
                        // presenter's reply, through `showNeedScanItemData`, moves the cursor on.
                        // Step 3 asks for location info instead.
                        switch (processing) {
                            case 0:
                                // Validate itemId
                                receiptPostRequest.setItemId(input);
                                mPresenter.validateOnhandItem(receiptPostRequest);

                                break;
                            case 1:
                                // A lot number that fails the format check never reaches the
                                // request. The warning's OK button selects the text so the next
                                // scan overwrites it.
                                if (ActivityUtils.checkLotno(input)) {
                                    receiptPostRequest.setLotNumber(input);
                                    mPresenter.validateOnhandItem(receiptPostRequest);
                                } else {
                                    Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(getContext(), "WARN");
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
                                break;
                            case 2:
                                // Same pattern as the lot step, using the date-code format check.
                                if (ActivityUtils.checkDateCode(input)) {
                                    receiptPostRequest.setDateCode(input);
                                    mPresenter.validateOnhandItem(receiptPostRequest);
                                } else {
                                    Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(getContext(), "WARN");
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
                                break;
                            case 3:
                                // These two log lines only record how the scan compares with the
                                // expected location. The real comparison happens in
                                // `checkInputLocationInfo`, after the presenter returns the
                                // location's info.
                                Log.e("tvexpect::",tv_expectloc.getText().toString());
                                Log.e("aaaaa",""+ tv_expectloc.getText().toString().equalsIgnoreCase(input));

                                // The warehouse id comes from the request, so the location is
                                // looked up in the same warehouse the receipt belongs to.
                                GetLocationInfoRequest getLocationInfoRequest = new GetLocationInfoRequest();
                                getLocationInfoRequest.setWarehouseId(receiptPostRequest.getWarehouseId());
                                getLocationInfoRequest.setLocationId(input);
                                mPresenter.getLocaitonInfo(getLocationInfoRequest);

                                break;
                        }
                    }
                }

                // Returning false leaves the key event unconsumed, so the default handling of the
                // `EditText` still runs.
                return false;
            }
        });

        // Opens the item detail panel over the scan area. The input is disabled while it is open
        // so that scans don't land in the hidden field. The image is fetched for the item id now
        // shown, under the order's owner.
        view.findViewById(R.id.iv_item_desc_extend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().findViewById(R.id.item_desc_area).setVisibility(View.VISIBLE);
                getActivity().findViewById(R.id.loc_class_area).setVisibility(View.GONE);
                scan_area.setVisibility(View.GONE);
                et_input.setEnabled(false);
                et_input.setClickable(false);
                ItemImageHandler.getItemImage(tv_itmid.getText().toString(), sp_return.getString("ownid", ""), tv_item_desc_itmclass, iv_item_desc_pic, getContext());
            }
        });

        // Closes the item panel, restores the scan area and clears the input.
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

        // Opens the location-class panel. As with the item panel, the scan input is disabled while
        // it shows.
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

        // Closes the location-class panel and re-enables scanning with an empty input.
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

        // Shown when the validation reply says the lot number was specified. Tapping the icon
        // explains this with an info dialog.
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
                    public void onClick(View view) {
                        dialog_box_warning.dismiss();
                    }
                });

                dialog_box_warning.show();
            }
        });

        // Same info dialog as the lot icon, for a specified date code.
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
                    public void onClick(View view) {
                        dialog_box_warning.dismiss();
                    }
                });

                dialog_box_warning.show();
            }
        });

        // Lets the user re-enter a lot number already passed. It only opens when the item uses the
        // lot step and a later step has been reached; for example, `lstprocess` 3 with `process`
        // [0, 1, 3] allows it.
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
                            if (ActivityUtils.checkLotno(dialog_box_editText.getInput().toUpperCase())) {
                                // Sets `processing` to 1 for the moment, so that
                                // `showNeedScanItemData` sees `processing != lstprocess`. It then
                                // restores the later step and shows the new lot, instead of moving
                                // the cursor forward.
                                processing = 1;
                                receiptPostRequest.setLotNumber(dialog_box_editText.getInput().toUpperCase());
                                mPresenter.validateOnhandItem(receiptPostRequest);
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

                    // Cancel returns `processing` to the furthest step, undoing any change made by
                    // a confirm that went out to validation.
                    dialog_box_editText.setNegativeButton(Captions.getCaption("function.common.button.cancel", "Cancel"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog_box_editText.dismiss();
                            processing = lstprocess;
                        }
                    });

                    dialog_box_editText.show();
                    dialog_box_editText.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                }
            }
        });

        // Date-code version of the lot edit dialog. It opens only when step 2 is in use and a
        // later step has been reached.
        tv_dtcd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (process.contains(2) && lstprocess > 2) {
                    dialog_box_editText = new Dialog_box_EditText(getActivity(), "");
                    dialog_box_editText.setTitle(Captions.getCaption("function.hht.inputhints.common.scandatecode", "Scan Date Code"));
                    dialog_box_editText.setMessage(tv_dtcd.getText().toString());
                    dialog_box_editText.setCancelable(false);

                    dialog_box_editText.setPositveButton(Captions.getCaption("function.common.button.confirm", "Confirm"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (ActivityUtils.checkDateCode(dialog_box_editText.getInput())) {
                                // As with the lot dialog, step 2 is set for the moment so that the
                                // validation reply goes back to `lstprocess` and does not move the
                                // cursor.
                                processing = 2;
                                receiptPostRequest.setDateCode(dialog_box_editText.getInput().toUpperCase());
                                mPresenter.validateOnhandItem(receiptPostRequest);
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

                    dialog_box_editText.setNegativeButton(Captions.getCaption("function.common.button.cancel", "Cancel"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog_box_editText.dismiss();
                            processing = lstprocess;
                        }
                    });
                    dialog_box_editText.show();
                    dialog_box_editText.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);


                }
            }
        });

        // The keyboard icon is the only way to bring up the soft keyboard, since the input hides
        // it on focus.
        iv_keyboard = (ImageView) view.findViewById(R.id.iv_keyboard);
        iv_keyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);


            }
        });

        // This screen adds no options menu items.
        setHasOptionsMenu(false);
    }


    /**
     * Copies the item, lot and date code from the display fields back into the request just before
     * posting. What the user sees is then what gets posted, including values changed through the
     * edit dialogs. Quantity is reset to 1.
     */
    public void setReceiptPostRequestObject() {
        receiptPostRequest.setItemId(tv_itmid.getText().toString().toUpperCase());
        receiptPostRequest.setLotNumber(tv_lotno.getText().toString().toUpperCase());
        receiptPostRequest.setDateCode(tv_dtcd.getText().toString().toUpperCase());
        receiptPostRequest.setQuantity(BigDecimal.valueOf(1));
    }

    /**
     * Shows the warning triangle on the location-class icon when the item's class is not one of
     * the suggested classes. An empty class list counts as no match. A match leaves the icon as it
     * was.
     */
    @Override
    public void checkItemSuggestedClassMatch(){
        boolean isMatchClass = false;
        for(String locationClass:suggestedLocationClass){
            if(locationClass.equals(currentitemClass)){
                isMatchClass=true;
                break;
            }
        }
        if(!isMatchClass)
            iv_loc_class_desc_extend.setImageDrawable(getContext().getResources().getDrawable(R.drawable.yellow_triangle_exclamation_point));

    }
    /**
     * An empty suggestion is ignored, leaving the expected-location panel as `initScanItemScreen`
     * left it: hidden, with an empty `suggestedLocation`.
     */
    @Override
    public void setSuggestLocation(String location){
        if(!Func.isEmptyStr(location)){
            Log.e("sug::","not empty");

            layout_show_expectloc.setVisibility(View.VISIBLE);
            tv_expectsuggestloc.setText(Captions.getCaption("function.hht.inbound.suggestlocation"));
            Log.e("sug:::",location);
            tv_expectloc.setText(location);
            suggestedLocation=location;
        }
    }
    /**
     * Joins the allowed classes with ", " after the label resource; for example ["A", "B"] shows
     * as label + "A, B". A null list is ignored, and the list itself is kept for later class
     * checks.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void setSuggestLocationClass(ArrayList<String> locationClass){
        if(locationClass!=null){
            Log.e("sug::","not empty");

            StringBuilder sb = new StringBuilder();
            for (int i=0;i<locationClass.size();i++){
                sb.append(locationClass.get(i));
                if(i+1<locationClass.size())
                    sb.append(", ");
            }
            Log.e("sug:::",sb.toString());

            tv_loc_class_desc.setText(getContext().getResources().getString(R.string.hht_loc_class_desc)+sb.toString());
            suggestedLocationClass = locationClass;
        }
    }

    /**
     * Presenter reply to the location scan. An unknown location only shows a warning. Otherwise
     * `ReceiveHandler` builds a message from the suggestion, the classes and the scan. An empty
     * message posts the drop at once; any other message asks the user to confirm first.
     */
    @Override
    public void checkInputLocationInfo(final String inputLocation,final String inputLocationClass,boolean isExist){
        if(!isExist){
            showWarningMessage(getContext().getResources().getString(R.string.hht_wrong_location_alert));
            return;
        }
        // This message is the only test of whether the scanned location differs from the suggested
        // location or class. Its text decides which branch runs below.
        String message = ReceiveHandler.setSubmitReceiveMessage(suggestedLocation,suggestedLocationClass,currentitemClass, inputLocation, inputLocationClass, getContext());
        String content = "";
        if(message.equals("")){
            setReceiptPostRequestObject();
            receiptPostRequest.setDropLocationId(inputLocation);
            mPresenter.postPiecesDropOff(receiptPostRequest);
        }else{
            // The drop is posted only on OK. NO just closes the dialog and leaves the screen at
            // the location step, so a different location can be scanned.
            final Dialog_box_Selection dialog_box_selection = new Dialog_box_Selection(getContext());
            dialog_box_selection.setMessage(message);
            dialog_box_selection.setContent(content);

            dialog_box_selection.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"),new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setReceiptPostRequestObject();
                    receiptPostRequest.setDropLocationId(inputLocation);
                    mPresenter.postPiecesDropOff(receiptPostRequest);
                    dialog_box_selection.dismiss();

                }
            });
            dialog_box_selection.setNegativeButton(Captions.getCaption("function.common.button.no", "NO"),new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog_box_selection.dismiss();
                }
            });
            dialog_box_selection.setCancelable(false);
            dialog_box_selection.show();

        }


    }
    /**
     * Called when validation returns more than one matching item. It lists their ids in a
     * dropdown. The dialog can't be cancelled and has only OK, so a choice is always made. The
     * chosen index then drives `showNeedScanItemData`.
     */
    @Override
    public void showSelectItem(final OnhandValidationResponse onhandValidationResponse) {
        final List<ValidatedItem> itmList = onhandValidationResponse.getValidatedItems();
        List<String> list = new ArrayList<>();
        for (ValidatedItem itm : itmList) {
            list.add(itm.getItemId());
        }

        final Dialog_box_DropDownBox dialog_box_dropDownBox = new Dialog_box_DropDownBox(getContext(), list, MenuType.StockTake);
        dialog_box_dropDownBox.setTitle(Captions.getCaption("message.hht.select.item", "Which item do you pick?"));
        dialog_box_dropDownBox.setCancelable(false);
        dialog_box_dropDownBox.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // `getMessage()` returns the selected position, which lines up with `itmList`
                // because `list` was built from it in the same order.
                int i = dialog_box_dropDownBox.getMessage();

                showNeedScanItemData(onhandValidationResponse, i);
                Logger.i("itmselect:", itmList.get(i).getItemId());
                dialog_box_dropDownBox.dismiss();
            }
        });
        dialog_box_dropDownBox.show();
        dialog_box_dropDownBox.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Clears the screen and state for the next piece. It rebuilds the request from the return
     * preferences, resets the steps to [0] and refreshes the on-hand count. It marks the lot and
     * date-code fields as unused until an item turns them on.
     */
    @Override
    public void initScanItemScreen() {
        tv_itmid.setText("");
        tv_lotno.setText("");
        tv_dtcd.setText("");
        tv_uom.setText("");
        tv_onhand.setText("" + sp_return.getInt("onhand", 0));

        // A new request object is built so that no item, lot, date code or drop location from the
        // last piece carries over.
        receiptPostRequest = new ReceiptPostRequest();
        receiptPostRequest.setWarehouseId(sp_return.getString("whid",""));
        receiptPostRequest.setOwnerId(sp_return.getString("ownid",""));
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
        tv_loc_class_desc.setText("");

        itmid = "";
        lotno = "";
        dtcd = "";
        layout_show_expectloc.setVisibility(View.GONE);
        suggestedLocation = "";
        suggestedLocationClass = new ArrayList<String>();
        currentitemClass = "";

        getActivity().findViewById(R.id.tv_lotno).setBackgroundColor(getResources().getColor(R.color.inbound_field_not_used));
        getActivity().findViewById(R.id.tv_dtcd).setBackgroundColor(getResources().getColor(R.color.inbound_field_not_used));

        getActivity().findViewById(R.id.tv_lotno_cursor).setBackgroundDrawable(getResources().getDrawable(R.drawable.inbound_cursor_pending));
        getActivity().findViewById(R.id.tv_dtcd_cursor).setBackgroundDrawable(getResources().getDrawable(R.drawable.inbound_cursor_pending));

        et_input.getText().clear();
        et_input.setHint(Captions.getCaption("function.hht.inputhints.common.scanitemid", "scanitem"));
        et_input.requestFocus();


        // Resetting `process`, `processing` and `lstprocess` together is needed.
        // `showNeedScanItemData` adds step 3 only when `lstprocess` is 0, and it finds the next
        // step by its position in `process`.
        processing = 0;
        process.clear();
        process.add(0);
        lstprocess = 0;

        iv_keyboard.setImageResource(R.drawable.ic_arrow_drop_down_white_24dp);
    }

    /**
     * Handles a successful on-hand validation. It records the item's id, unit and class, and adds
     * the lot and date-code steps the item controls, plus the location step on the first pass. It
     * then either moves to the next step or, after an edit from a dialog, returns to the furthest
     * step.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void showNeedScanItemData(OnhandValidationResponse onhandValidationResponse, int index) {
        // Closes any lot or date-code edit dialog, since its value has now validated.
        dismissEditText();
        ValidatedItem validatedItem = onhandValidationResponse.getValidatedItems().get(index);
        itmid = String.valueOf(validatedItem.getItemId());
        tv_uom.setText(validatedItem.getDef_uom());
        receiptPostRequest.setItemId(itmid);

        // `String.valueOf` turns a null class into the text "null". The class checks later compare
        // against this text.
        currentitemClass=String.valueOf(validatedItem.getItemClass());

        tv_item_desc_itmid.setText(getContext().getResources().getString(R.string.item_id_label)+ " "+ validatedItem.getItemId());
        tv_item_desc.setText(validatedItem.getDescription());
        tv_item_desc_itmdesc.setText(validatedItem.getDescription());


        if (onhandValidationResponse.isLotNumberSpecified()) {
            iv_lotno_warn.setVisibility(View.VISIBLE);
        }

        if (onhandValidationResponse.isDateCodeSpecified()) {
            iv_dtcd_warn.setVisibility(View.VISIBLE);
        }


        // The contains checks stop duplicate steps when validation runs again for lot or date
        // code. A background of 0 clears the "not used" colour to mark the field active.
        if (validatedItem.isLotNumberControl() && !process.contains(1)) {
            process.add(1);
            tv_lotno.setBackgroundColor(0);
        }

        if (validatedItem.isDateCodeControl() && !process.contains(2)) {
            process.add(2);
            tv_dtcd.setBackgroundColor(0);
        }

        // Step 3 is appended only on the first validation, while `lstprocess` is still 0, so it
        // always ends up last. For example, [0, 2] becomes [0, 2, 3].
        if(lstprocess==0) {
            process.add(3);

        }

        // These differ only after an edit dialog set `processing` for the moment. The cursor goes
        // back to the furthest step, and the lot and date code are redrawn from the request.
        if (processing != lstprocess) {
            processing = lstprocess;
            tv_lotno.setText(receiptPostRequest.getLotNumber());
            tv_dtcd.setText(receiptPostRequest.getDateCode());

        } else {
            // Moves to the step after the current one in `process`. For example, with [0, 1, 3]
            // and `processing` 1, the index of 1 is 1, so step 3 comes next.
            switchCursor(process.get(process.indexOf(processing) + 1));
        }
    }

    /**
     * The message is used as a caption key, with the message itself as fallback. Its detail text
     * comes from the key with ":INFO" added.
     */
    @Override
    public void showWarningMessage(String message) {
        final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(getActivity(), "WARN");
        dialog_box_warning.setMessage(Captions.getCaption(message, message));
        dialog_box_warning.setContent(Captions.getCaption(message + ":INFO"));
        dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
            public void onClick(View view) {
                et_input.selectAll();
                dialog_box_warning.dismiss();
            }
        });

        dialog_box_warning.show();
    }
    /**
     * Fills the two placeholders; for example item "A1" and location "L1" give "Item A1 dropped to
     * L1".
     */
    @Override
    public void showDroppedMessage(String item, String location) {
        Toast.makeText(getContext(), "Item {?1} dropped to {?2}".replace("{?1}",item).replace("{?2}",location), Toast.LENGTH_LONG).show();
    }

    /**
     * Returns to the piece scan-item screen. This activity is finished so Back does not come back
     * to a completed drop.
     */
    @Override
    public void showPiecesReceiveScreen(){
        Intent intent = new Intent(getContext(),ReturnReceiptPieceScanItemActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Closes the edit dialog only if one was created and is still showing.
     */
    public void dismissEditText() {
        if (dialog_box_editText != null && dialog_box_editText.isShowing()) {
            dialog_box_editText.dismiss();
        }
    }
    /**
     * Each true call shows a new indeterminate dialog, and false dismisses only the last one
     * stored.
     */
    @Override
    public void setLoadingIndicator(boolean active) {
        if (active == true) {
            progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.loading), true);

        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

        }
    }

    /**
     * Writes the value of the step being left into its display field and marks that field white as
     * filled. It must run before `switchCursor` clears the input, because steps 1 to 3 read their
     * value from `et_input`.
     */
    public void beforeSwitchCursor() {
        Logger.i(CLASS, "beforeSwitchCursorProcessing: " + processing);
        try {
            switch (processing) {
                case 0:
                    // Step 0 uses the validated `itmid`, not the raw scan, so the field shows the
                    // id the server matched.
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
     * Moves the scan field to step `cursor`: it saves the old step's value, raises `lstprocess` if
     * this step is further on, and clears the input. It then sets the step's hint, refills the
     * input with any value the step already holds and highlights its cursor marker.
     */
    public void switchCursor(int cursor) {

        // Must come first: it reads `processing` and `et_input` before they change below.
        beforeSwitchCursor();
        processing = cursor;
        // Keeps `lstprocess` as a high-water mark, so going back to an earlier step never lowers
        // it.
        if (cursor > lstprocess) {
            lstprocess = cursor;
        }

        Logger.i(CLASS, "processing = " + processing);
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
        // Selecting the refilled text lets the next scan replace it instead of appending to it.
        et_input.requestFocus();
        et_input.selectAll();
    }

}
