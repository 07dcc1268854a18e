/*
 * Runs one stock take count on a handheld scanner. The user scans an item id, then a lot number
 * and a date code when the item controls them, then keys a quantity on an on-screen number pad,
 * and that quantity is posted as the count result. The steps are numbered 0 to 3: `process` holds
 * the steps that apply to the current item in visiting order, `processing` is the step being typed
 * and `lstprocess` is the furthest step reached. Every scan enters through the Enter key on one
 * input field, and switchCursor commits the step being left into its label before it moves on.
 * Item validation, posting and location release go to the presenter, which answers through the
 * contract methods here, and every request takes its owner, warehouse, work queue and location ids
 * from the stock take shared preferences.
 */
package com.obdenix.wms_hht.adc.workorder.stocktake.scan_item;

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
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.widget.PopupMenu;
import android.text.Editable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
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
import com.obdenix.wms_hht.adc.Dialog_box_Warning;
import com.obdenix.wms_hht.adc.RequestObject;
import com.obdenix.wms_hht.adc.entity.StockTakeLocationRequest;
import com.obdenix.wms_hht.adc.entity.StockTakePostRequest;
import com.obdenix.wms_hht.adc.entity.ValidatedItem;
import com.obdenix.wms_hht.adc.utility.item_image.ItemImageHandler;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.Config;
import com.obdenix.wms_hht.adc.utils.Logger;
import com.obdenix.wms_hht.adc.utils.MenuType;
import com.obdenix.wms_hht.adc.utils.SharedPreferencesMain;
import com.obdenix.wms_hht.adc.workorder.stocktake.scan_location.StockTakeScanLocationActivity;
import com.obdenix.wms_hht.util.ActivityUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the View of StockTakeScanItemContract. Input handlers send requests to the presenter set
 * in setPresenter, and the overridden contract methods below are how the presenter moves the
 * screen on.
 */
public class StockTakeScanItemFragment extends BaseFragment2 implements StockTakeScanItemContract.View {

    /**
     * Set once through setPresenter. onResume and every input handler dereference it, so
     * setPresenter must have run before the fragment resumes.
     */
    private StockTakeScanItemContract.Presenter mPresenter;
    private TextView tv_itmid, tv_lotno, tv_dtcd, tv_qty, tv_uom, tv_item_desc_itmid, tv_item_desc_itmdesc, tv_item_desc_itmclass;
    private EditText et_input, mQtyField;
    private InputMethodManager imm;
    private Dialog_box_EditText dialog_box_editText;
    private ImageView iv_keyboard, iv_item_desc_pic, iv_m3_menu, iv_progressbar_receive;
    private LinearLayout numericpad;
    private ConstraintLayout scan_area;
    Animation slide_in, slide_out;
    /**
     * These are static, so every instance shares the preference files last loaded by initView.
     * sp_stocktake is read again on each request, so ownid, whid, wkqid and locid are always taken
     * as currently stored.
     */
    public static SharedPreferences sp_profile,sp_stocktake;
    private ProgressDialog progressDialog;
    /**
     * Step now being typed into et_input: 0 item id, 1 lot number, 2 date code, 3 quantity. The
     * Enter handler and beforeSwitchCursor branch on this value.
     */
    private int processing = 0;
    /**
     * Steps that apply to the current item, in visiting order. It starts as [0], and
     * showNeedScanItemData appends 1, 2 and 3 in that order. The next step is the entry just after
     * processing's index.
     */
    private ArrayList<Integer> process = new ArrayList<Integer>();
    /**
     * Highest step reached so far; switchCursor only ever raises it. The lot and date code labels
     * allow re-editing only after this has moved past their step.
     */
    private int lstprocess = -1;
    /**
     * Values committed when a step is left. itmid and itemClass are filled by
     * showNeedScanItemData, and lotno and dtcd by beforeSwitchCursor.
     */
    private String itmid = "", dtcd = "", lotno = "", itemClass = "";
    /**
     * Log tag for the Logger calls in the cursor methods.
     */
    private static String CLASS = StockTakeScanItemFragment.class.getSimpleName();
    PopupMenu popup;

    public static StockTakeScanItemFragment newInstance() {
        return new StockTakeScanItemFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.stock_take_scan_item_fragment;
    }

    @Override
    protected void getList() {

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onResume() {
        // Called on every return to the foreground, so the presenter is restarted each time.
        super.onResume();
        mPresenter.start();
    }

    @Override
    public void setPresenter(@NonNull StockTakeScanItemContract.Presenter presenter) {
        // Preconditions.checkNotNull throws NullPointerException on a null presenter, so
        // mPresenter is never left null by this setter.
        mPresenter = Preconditions.checkNotNull(presenter);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Nullable
    public void initView(View view, Bundle savedInstanceState) {
        // Both files are opened in private mode by their names from SharedPreferencesMain.
        sp_profile = getActivity().getSharedPreferences(SharedPreferencesMain.PROFILE.getCode(), Context.MODE_PRIVATE);
        sp_stocktake = getActivity().getSharedPreferences(SharedPreferencesMain.STOCKTAKE.getCode(), Context.MODE_PRIVATE);

        iv_progressbar_receive = (ImageView) view.findViewById(R.id.receive);
        iv_progressbar_receive.setImageResource(R.drawable.progress_receive_step);
        // TextView

        tv_itmid = (TextView) view.findViewById(R.id.tv_item_id);
        tv_lotno = (TextView) view.findViewById(R.id.tv_lotno);
        tv_dtcd = (TextView) view.findViewById(R.id.tv_dtcd);
        tv_qty = (TextView) view.findViewById(R.id.tv_qty);
        tv_uom = (TextView) view.findViewById(R.id.tv_uom_id);


        // One listener instance serves every pad key, so its pending operand and operator are
        // shared by all the keys for the life of the view.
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
        iv_keyboard = (ImageView) view.findViewById(R.id.iv_keyboard);
        scan_area = (ConstraintLayout) view.findViewById(R.id.scan_area);
        mQtyField = (EditText)view.findViewById(R.id.numpad_qty);
        numericpad = (LinearLayout) view.findViewById(R.id.numpad);
        // Slide-in and slide-out animations used when the number pad is shown or hidden.
        slide_in = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_bottom);
        slide_out = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_bottom);



        tv_item_desc_itmid = (TextView) view.findViewById(R.id.tv_item_desc_itmid);
        tv_item_desc_itmdesc = (TextView) view.findViewById(R.id.tv_item_desc_itmdesc);
        tv_item_desc_itmclass = (TextView) view.findViewById(R.id.tv_item_desc_itmclass);
        iv_item_desc_pic = (ImageView) view.findViewById(R.id.iv_item_desc_pic);

        et_input = (EditText) view.findViewById(R.id.et_input);

        /* 關閉預設鍵盤 */
        et_input.setShowSoftInputOnFocus(false);
        /* 開始要求輸入ItemId */
        et_input.setHint(Captions.getCaption("function.hht.inputhints.common.scanitemid", "ItemID"));
        et_input.requestFocus();

        // Keeps the system keyboard hidden for the window, because input comes from the scanner or
        // from the custom number pad.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        );

        // the item id step is always first
        process.add(0);
        // Marks step 0 as reached. showNeedScanItemData tests lstprocess == 0 so that it appends
        // the quantity step only on the first validation.
        lstprocess = 0;

        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides any keyboard that is already showing.
        imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0);

        // Handles every scan. A scanner's Enter key, as recognised by ActivityUtils.isEnterClick,
        // completes the current step.
        et_input.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent keyEvent) {
                // Uppercasing here means item ids, lot numbers and date codes are checked and
                // stored in upper case.
                String input = et_input.getText().toString().toUpperCase();
                if (ActivityUtils.isEnterClick(keyEvent, keyCode)) {
                    // Empty input is ignored. The switch has no case 3, so the quantity can only
                    // be entered through the number pad.
                    if (!Func.isEmptyStr(input)) {
                        switch (processing) {
                            case 0:
                                RequestObject requestObject = new RequestObject();
                                // Item step: the presenter validates the id against owner,
                                // warehouse and work queue. The step advances only when
                                // showNeedScanItemData is later called with a validated item.
                                mPresenter.validateItem(requestObject, input, sp_stocktake.getString("ownid",""),sp_stocktake.getString("whid",""), sp_stocktake.getString("wkqid",""));
                                break;
                            case 1:
                                // Lot step: a bad format shows a warning whose OK button selects
                                // the text for rescanning, and the step stays at 1. A good format
                                // moves on, and beforeSwitchCursor then copies the text into
                                // tv_lotno.
                                if (ActivityUtils.checkLotno(input) == false) {
                                    Dialog_box_Warning  dialog_box_warning = new Dialog_box_Warning(getContext(), "WARN");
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
                                    // Example: with process [0,1,2,3], indexOf(1)+1 = 2 gives step
                                    // 2; with [0,1,3] the same index gives step 3.
                                    switchCursor(process.get((process.indexOf(processing) + 1)));
                                }

                                break;
                            case 2:
                                // Date code step: it mirrors the lot step but uses the date code
                                // check and warning captions.
                                if (ActivityUtils.checkDateCode(input) == false) {
                                    Dialog_box_Warning  dialog_box_warning = new Dialog_box_Warning(getContext(), "WARN");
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
                                } else {
                                    switchCursor(process.get((process.indexOf(processing) + 1)));
                                }

                        }
                    }
                }
                // Returning false leaves the key event unconsumed, so the field's own handling
                // still runs.
                return false;
            }
        });

        view.findViewById(R.id.iv_item_desc_extend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Swaps the scan area for the item description panel. It disables the input so
                // scans cannot land in it, then loads the picture and class for the id shown in
                // tv_itmid.
                getActivity().findViewById(R.id.item_desc_area).setVisibility(View.VISIBLE);
                scan_area.setVisibility(View.GONE);
                et_input.setEnabled(false);
                et_input.setClickable(false);

                ItemImageHandler.getItemImage(tv_itmid.getText().toString(), sp_stocktake.getString("ownid", ""), tv_item_desc_itmclass, iv_item_desc_pic, getContext());
            }
        });
        view.findViewById(R.id.iv_item_desc_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restores the scan area and clears whatever the input held before re-enabling it.
                getActivity().findViewById(R.id.item_desc_area).setVisibility(View.GONE);
                scan_area.setVisibility(View.VISIBLE);
                et_input.setText("");
                et_input.setEnabled(true);
                et_input.setClickable(true);
            }
        });
        tv_lotno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Re-editing is allowed only when the item has a lot step and the user has already
                // moved past it (lstprocess 2 or 3).
                if (process.contains(1) && lstprocess > 1) {
                    dialog_box_editText = new Dialog_box_EditText(getActivity(), "");
                    dialog_box_editText.setTitle(Captions.getCaption("function.hht.inputhints.receipt.scanlotno", "Scan Lot no"));
                    dialog_box_editText.setMessage(tv_lotno.getText().toString());
                    dialog_box_editText.setCancelable(false);
                    dialog_box_editText.setPositveButton(Captions.getCaption("function.common.button.confirm", "Confirm"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (ActivityUtils.checkLotno(dialog_box_editText.getInput())) {
                                // A valid entry replaces the label directly, without switchCursor.
                                // processing is then set back to lstprocess so that the step in
                                // progress continues.
                                processing = 1;
                                tv_lotno.setText(dialog_box_editText.getInput());
                                dialog_box_editText.dismiss();
                                processing = lstprocess;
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
                    dialog_box_editText.setNegativeButton(Captions.getCaption("function.common.button.cancel", "Cancel"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog_box_editText.dismiss();
                            // Cancel leaves the label unchanged and returns processing to the
                            // furthest step.
                            processing = lstprocess;
                        }
                    });
                    dialog_box_editText.show();
                    dialog_box_editText.getWindow().setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                }
            }
        });
        tv_dtcd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same rule as the lot label, but since the date code is step 2, editing opens
                // only once the quantity step (3) has been reached.
                if (process.contains(2) && lstprocess > 2) {
                    dialog_box_editText = new Dialog_box_EditText(getActivity(), "");
                    dialog_box_editText.setTitle(Captions.getCaption("function.hht.inputhints.receipt.scandatecode", "Scan Date Code"));
                    dialog_box_editText.setMessage(tv_dtcd.getText().toString());
                    dialog_box_editText.setCancelable(false);
                    dialog_box_editText.setPositveButton(Captions.getCaption("function.common.button.confirm", "Confirm"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (ActivityUtils.checkDateCode(dialog_box_editText.getInput()) == false) {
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

                            } else {
                                // Same direct update as the lot label, with processing restored to
                                // lstprocess afterwards.
                                processing = 2;
                                tv_dtcd.setText(dialog_box_editText.getInput());
                                dialog_box_editText.dismiss();
                                processing = lstprocess;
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
                    dialog_box_editText.getWindow().setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                }
            }
        });

        /**
         * Number pad open / close
         */
        iv_keyboard = (ImageView) view.findViewById(R.id.iv_keyboard);
        iv_keyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // At the quantity step, this icon reopens the pad with an empty field. At any
                // other step it toggles the system keyboard.
                if (processing == 3) {
                    et_input.requestFocus();
                    mQtyField.setText("");
                    mQtyField.selectAll();
                    numericpad.setVisibility(View.VISIBLE);
                    numericpad.startAnimation(slide_in);
                } else
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        });

        /**
         * Menu Button
         */
        iv_m3_menu = (ImageView) view.findViewById(R.id.iv_m3_menu);
        iv_m3_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new popup is built on every tap, so captions are looked up again each time.
                popup = new PopupMenu(getActivity(), iv_m3_menu);

                popup.inflate(R.menu.stock_take_location_done_menu);
                // Replaces each menu title with its caption, looked up by the view name of the
                // item's id. An empty caption keeps the title from the menu resource.
                for (int j = 0; j < popup.getMenu().size(); j++) {
                    String viewName = Config.getViewNameById(popup.getMenu().getItem(j).getItemId());
                    String caption = Captions.getCaption(viewName);
                    if (!caption.equals("")) {
                        popup.getMenu().getItem(j).setTitle(caption);
                    }
                }
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {

                            // Location done sends the stored location, owner, warehouse and work
                            // queue to the presenter for release.
                            case R.id.function_hht_menu_m3_stocktake_locationdone:
                                RequestObject requestObject = new RequestObject();
                                StockTakeLocationRequest locationRequest = new StockTakeLocationRequest();
                                locationRequest.setLocationId(sp_stocktake.getString("locid",""));
                                locationRequest.setOwnerId(sp_stocktake.getString("ownid",""));
                                locationRequest.setWarehouseId(sp_stocktake.getString("whid",""));
                                locationRequest.setWorkQueueId(sp_stocktake.getString("wkqid",""));
                                mPresenter.releaseLocation(requestObject, locationRequest);

                                break;

                            default:
                                break;
                        }
                        // Every click is reported as handled, including ids that are not matched
                        // above.
                        return true;
                    }
                });

                // MenuPopupHelper is used instead of popup.show() so that icons can be forced on.
                MenuPopupHelper menuHelper = new MenuPopupHelper(getActivity(), (MenuBuilder) popup.getMenu(), iv_m3_menu);
                menuHelper.setForceShowIcon(true);

                menuHelper.show();
            }
        });

        setHasOptionsMenu(false);
    }

    @Override
    public void showNextScanItemScreen() {
        // Opens a new StockTakeScanItemActivity for the next item and finishes this one. finish
        // only schedules the close, so getActivity is still valid for the following startActivity.
        Intent intent = new Intent(getActivity(), StockTakeScanItemActivity.class);
        getActivity().finish();
        startActivity(intent);
    }

    @Override
    public void showSelectItem(List<ValidatedItem> itmList) {
        // The dropdown lists ids in the same order as itmList, so the index it returns maps
        // straight back to the chosen ValidatedItem.
        List<String> itmDropDownList = new ArrayList<>();
        for (ValidatedItem itm : itmList) {
            itmDropDownList.add(itm.getItemId());
        }

        final Dialog_box_DropDownBox dialog_box_dropDownBox = new Dialog_box_DropDownBox(getContext(), itmDropDownList, MenuType.StockTake);
        dialog_box_dropDownBox.setTitle(Captions.getCaption("message.hht.select.item", "Which item do you pick?"));
        dialog_box_dropDownBox.setCancelable(false);
        final List<ValidatedItem> finalItmList = itmList;
        dialog_box_dropDownBox.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getMessage here yields the selected position, which is used as the index into
                // finalItmList.
                int i = dialog_box_dropDownBox.getMessage();
                showNeedScanItemData(finalItmList.get(i));
                Logger.i("itmselect:", finalItmList.get(i).getItemId());
                dialog_box_dropDownBox.dismiss();
            }
        });
        dialog_box_dropDownBox.show();
        dialog_box_dropDownBox.getWindow().setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void showNeedScanItemData(ValidatedItem validatedItem) {
        // itmid is only stored here; beforeSwitchCursor writes it into tv_itmid when step 0 is
        // left.
        itmid = String.valueOf(validatedItem.getItemId());
        tv_uom.setText(validatedItem.getDef_uom());
        itemClass = String.valueOf(validatedItem.getItemClass());

        tv_item_desc_itmid.setText( getContext().getResources().getString(R.string.item_id_label) + " " + validatedItem.getItemId());
        tv_item_desc_itmdesc.setText(validatedItem.getDescription());
        // The lot and date code steps are appended only when the item controls them and they are
        // not already in process, so a second validation does not duplicate them.
        if (validatedItem.isLotNumberControl() && !process.contains(1)) {
            process.add(1);
            tv_lotno.setBackgroundColor(Color.TRANSPARENT);
        }

        if (validatedItem.isDateCodeControl() && !process.contains(2)) {
            process.add(2);
            tv_dtcd.setBackgroundColor(Color.TRANSPARENT);
        }
        // The quantity step is appended only while lstprocess is still 0. Because it is added
        // after 1 and 2, it is always visited last.
        if (lstprocess == 0) {
            process.add(3);
        }
        // Example: an item with date code control only, validated at step 0, gives process
        // [0,2,3]. indexOf(0)+1 = 1, so switchCursor(2) is called.
        switchCursor(process.get((process.indexOf(processing) + 1)));
    }

    @Override
    public void showScanLocationScreen() {
        // Clears the stored location before leaving, so the location screen starts without one.
        sp_stocktake.edit().putString("locid","").apply();

        Intent intent = new Intent(getActivity(), StockTakeScanLocationActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void showWarningMessage(String message) {
        final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(getActivity(), "WARN");
        // The message is passed both as caption key and as second argument, and the detail text
        // uses the same key with ":INFO" appended.
        dialog_box_warning.setMessage(Captions.getCaption(message, message));
        dialog_box_warning.setContent(Captions.getCaption(message + ":INFO"));
        dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // OK selects the input so the next scan overwrites the rejected value.
                et_input.selectAll();
                dialog_box_warning.dismiss();
            }
        });
        dialog_box_warning.show();

    }

    @Override
    public void setLoadingIndicator(boolean active) {
        if (active) {
            // Shows an indeterminate progress dialog with an empty title and the loading text.
            progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.loading), true);
        } else {
            // The null check covers a hide request that arrives before any dialog was shown.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }


    /**
     * Turns the pad into a small calculator for the quantity. Digits build up mQtyField, × and ÷
     * chain operations through valueOne, and Enter either finishes a pending calculation or posts
     * the count.
     */
    public class Numpad_OnClickListeners implements View.OnClickListener {

        /**
         * NaN means no first operand is held yet.
         */
        private double valueOne = Double.NaN;
        private double valueTwo;
        /**
         * Pending operator. It starts as '\0' and is set to '0' after a result is shown or the pad
         * is closed.
         */
        private char CURRENT_ACTION;
        /**
         * Formats with at most one decimal digit and '.' as separator on every device locale. For
         * example, 10 ÷ 3 shows as "3.3".
         */
        private DecimalFormat decimalFormat = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US));
        /**
         * Created when the listener is built in initView, while the fragment is attached to its
         * activity.
         */
        Vibrator vb = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);


        /**
         * With no operand held, this parses the field into valueOne, and a field that does not
         * parse leaves it NaN. With an operand held, it applies the pending operator to the
         * field's value and clears the field. An empty field leaves valueOne unchanged, so
         * pressing × twice keeps the first operand.
         */
        private void computeCalculation() {
            if (!Double.isNaN(valueOne)) {
                if (mQtyField.getText().length() > 0) {
                    valueTwo = Double.parseDouble(mQtyField.getText().toString());
                    mQtyField.setText(null);
                    if (CURRENT_ACTION == '+')
                        valueOne = valueOne + valueTwo;
                    else if (CURRENT_ACTION == '-')
                        valueOne = valueOne - valueTwo;
                    else if (CURRENT_ACTION == '*')
                        valueOne = valueOne * valueTwo;
                    else if (CURRENT_ACTION == '/')
                        valueOne = valueOne / valueTwo;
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
            // Digit keys are recognised by their "number_button" tag and append their own label to
            // the field, then return before the id switch.
            if (v.getTag() != null && "number_button".equals(v.getTag())) {
                vb.vibrate(50L);
                mQtyField.append(((TextView) v).getText());
                return;
            }
            switch (v.getId()) {
                case R.id.numpad_button_division:
                    vb.vibrate(50L);
                    // Folds any pending operation into valueOne before recording the new operator.
                    // So 2, ×, 3, ÷ leaves valueOne at 6 with '/' pending and an empty field.
                    computeCalculation();
                    CURRENT_ACTION = '/';
                    mQtyField.setText(null);
                    break;

                case R.id.numpad_button_multiply:
                    vb.vibrate(50L);
                    computeCalculation();
                    CURRENT_ACTION = '*';
                    mQtyField.setText(null);
                    break;

                case R.id.numpad_button_enter: {
                    // Enter does nothing while the pad is hidden.
                    if (numericpad.getVisibility() == View.GONE)
                        return;
                    vb.vibrate(50L);

                    // Example: 3, ×, 4, Enter. × stores valueOne 3 and clears the field; Enter
                    // computes 3 × 4 = 12, shows "12" and drops the operand. A second Enter then
                    // takes the posting branch with 12.
                    if (!Double.isNaN(valueOne) && (CURRENT_ACTION != '\0')) {
                        computeCalculation();
                        mQtyField.setText(decimalFormat.format(valueOne));
                        valueOne = Double.NaN;
                        CURRENT_ACTION = '0';
                    } else {
                        // Posts only a non-empty, positive, whole quantity, because ceil equals
                        // floor only for integers. "2.5", "0" and text that is no number, such as
                        // "∞" after a division by 0, bring up the invalid quantity alert instead.
                        if (!mQtyField.getText().toString().equalsIgnoreCase("")
                                && Func.toDouble(mQtyField.getText().toString(), 0) > 0
                                && Math.ceil(Func.toDouble(mQtyField.getText().toString())) == Math.floor(Func.toDouble(mQtyField.getText().toString()))) {
                            // The accepted quantity is echoed into et_input. The item id, lot
                            // number and date code are read from their labels, so any values
                            // re-edited through the label dialogs are the ones posted.
                            numericpad.setVisibility(View.GONE);
                            et_input.setText(mQtyField.getText().toString());

                            RequestObject request = new RequestObject();
                            StockTakePostRequest obj = new StockTakePostRequest();
                            obj.setOwnerId(sp_stocktake.getString("ownid",""));
                            obj.setItemId(Func.parseNull(tv_itmid.getText()));
                            obj.setLotNumber(Func.parseNull(tv_lotno.getText()));
                            obj.setDateCode(Func.parseNull(tv_dtcd.getText()));
                            // BigDecimal.valueOf builds from the double's decimal string, so 12 is
                            // sent as 12.0 rather than a binary expansion.
                            obj.setQuantity(BigDecimal.valueOf(Func.toDouble(mQtyField.getText().toString())));
                            obj.setLocationId(sp_stocktake.getString("locid",""));
                            obj.setWarehouseId(sp_stocktake.getString("whid",""));
                            obj.setWorkQueueId(sp_stocktake.getString("wkqid",""));
                            // Logs the request body as JSON before it is sent.
                            Log.e("post",new Gson().toJson(obj));
                            mPresenter.postCountResult(request, obj);

                        } else {
                            // Rejected quantities leave the pad open. The alert's only button just
                            // closes it, so the user can correct the field.
                            new android.support.v7.app.AlertDialog.Builder(getContext())
                                    .setMessage(Captions.getCaption("message.hht.alert.invalidqty"))
                                    .setNeutralButton(Captions.getCaption("function.common.button.no"), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                        }
                                    })
                                    .create()
                                    .show();
                        }
                    }
                    break;
                }
                case R.id.numpad_button_close:
                    // Close discards the pending calculation and hides the pad with the slide-out
                    // animation. It then falls into the back case, which also removes the last
                    // character of the field.
                    valueOne = Double.NaN;
                    CURRENT_ACTION = '0';

                    numericpad.setVisibility(View.GONE);
                    numericpad.startAnimation(slide_out);
                    // falls through to the back handling
                case R.id.numpad_button_back:{
                    vb.vibrate(50L);
                    // Back removes one trailing character, and an empty field is left as it is.
                    Editable value = mQtyField.getText();
                    int userValueLength = value.length();
                    if (userValueLength > 0) {
                        value.delete(userValueLength - 1, userValueLength);
                    }
                    break;
                }
                default:
                    break;
            }


        }
    }

    /**
     * Commits the step being left. Step 0 copies itmid into tv_itmid, while steps 1 and 2 copy the
     * uppercased input into their labels and stored values; each marked field gets the done
     * colour. Step 3 commits nothing here. Any exception is shown as a warning dialog carrying its
     * message.
     */
    public void beforeSwitchCursor() {
        Logger.i(CLASS, "beforeSwitchCursorProcessing: " + processing);
        try {
            switch (processing) {
                case 0:
                    tv_itmid.setText(itmid);
                    getActivity().findViewById(R.id.tv_item_id).setBackgroundColor(getResources().getColor(R.color.stock_take_field_done));
                    Logger.i(CLASS, "process size: " + process.size());
                    break;
                case 1:
                    lotno = et_input.getText().toString().toUpperCase();
                    tv_lotno.setText(lotno);
                    getActivity().findViewById(R.id.tv_lotno).setBackgroundColor(getResources().getColor(R.color.stock_take_field_done));
                    break;
                case 2:
                    dtcd = et_input.getText().toString().toUpperCase();
                    tv_dtcd.setText(dtcd);
                    getActivity().findViewById(R.id.tv_dtcd).setBackgroundColor(getResources().getColor(R.color.stock_take_field_done));
                    break;
                case 3:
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
            return;
        }
    }

    /**
     * Moves input to the given step. beforeSwitchCursor must run first because it reads processing
     * and et_input to commit the step being left; changing processing or clearing the field
     * earlier would commit the wrong value or an empty one.
     */
    public void switchCursor(int cursor) {
        beforeSwitchCursor();
        processing = cursor;
        // lstprocess only rises, so it keeps the furthest step even if a lower cursor is passed.
        if (cursor > lstprocess)
            lstprocess = cursor;
        Logger.i(CLASS, "processing = " + processing);
        et_input.getText().clear();
        switch (cursor) {
            case 0:
                et_input.setHint(Captions.getCaption("function.hht.inputhints.common.scanitemid", "ScanItem"));
                // Each case prefills the input with its label's current text, so returning to a
                // step shows the value already committed, and marks that step's cursor indicator.
                et_input.setText(tv_itmid.getText().toString());
                getActivity().findViewById(R.id.tv_item_id_cursor).setBackgroundColor(getResources().getColor(R.color.stock_take_field_done));
                break;
            case 1:
                et_input.setHint(Captions.getCaption("function.hht.inputhints.common.scanlotno", "ScanLotno"));
                et_input.setText(tv_lotno.getText().toString());
                getActivity().findViewById(R.id.tv_lotno_cursor).setBackgroundColor(getResources().getColor(R.color.stock_take_field_done));
                break;
            case 2:
                et_input.setHint(Captions.getCaption("function.hht.inputhints.common.scandatecode", "ScanDateCode"));
                et_input.setText(tv_dtcd.getText().toString());
                getActivity().findViewById(R.id.tv_dtcd_cursor).setBackgroundColor(getResources().getColor(R.color.stock_take_field_done));
                break;
            case 3:
                et_input.setHint(Captions.getCaption("function.hht.inputhints.common.inputqty", "InputQty"));
                et_input.setText(tv_qty.getText().toString());
                getActivity().findViewById(R.id.tv_qty_cursor).setBackgroundColor(getResources().getColor(R.color.stock_take_field_done));
                // The quantity step switches the keyboard icon to the numpad image and slides the
                // pad in.
                iv_keyboard.setImageResource(R.drawable.ic_keyboard_numpad_open);
                numericpad.setVisibility(View.VISIBLE);
                numericpad.startAnimation(slide_in);
                break;
        }

        // Focus and select-all let the next scan overwrite the prefilled text.
        et_input.requestFocus();
        et_input.selectAll();
    }


}
