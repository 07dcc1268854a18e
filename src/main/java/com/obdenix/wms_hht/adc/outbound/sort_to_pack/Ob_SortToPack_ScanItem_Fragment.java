/*
 * Guides the operator through confirming one sort-to-pack pick suggestion, then posts the pick and
 * moves on to the next suggestion or to a carton screen. The suggestion arrives as a JSON string
 * in the fragment arguments. initView turns it into an ordered list of step codes: location, item,
 * optional lot and date code, quantity, optional serials, and finished. Each Enter, numpad confirm
 * or serial "Done" calls switchToNext, which advances only when beforeSwitch accepts the current
 * input. Once the finished step enables the pack button, postPackPickup sends the pick and
 * listCarton reloads the carton list to choose the next screen. State is shared through the
 * sp_sorttopack preferences and through static fields on Ob_SortToPack_Activity and
 * Ob_SortToPack_Summary_Fragment, and the inherited isProcessing flag makes a guarded call return
 * early while another one is running.
 */
package com.obdenix.wms_hht.adc.outbound.sort_to_pack;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.widget.PopupMenu;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obdenix.Utility.Func;
import com.obdenix.wms_hht.Injection;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.BaseActivity;
import com.obdenix.wms_hht.adc.DCCaller;
import com.obdenix.wms_hht.adc.Dialog_box_InputList;
import com.obdenix.wms_hht.adc.Dialog_box_Selection;
import com.obdenix.wms_hht.adc.Dialog_box_Warning;
import com.obdenix.wms_hht.adc.RequestObject;
import com.obdenix.wms_hht.adc.ResponseObject;
import com.obdenix.wms_hht.adc.ResponseReturnedAdapter;
import com.obdenix.wms_hht.adc.data.source.Outbound_SortToPackDataSource;
import com.obdenix.wms_hht.adc.data.source.Outbound_SortToPackRepository;
import com.obdenix.wms_hht.adc.data.source.SerialPoolDataSource;
import com.obdenix.wms_hht.adc.data.source.SerialPoolRepository;
import com.obdenix.wms_hht.adc.entity.PackingSuggestion;
import com.obdenix.wms_hht.adc.entity.SortToPackItemSuggestionResponse;
import com.obdenix.wms_hht.adc.entity.SortToPackPickupRequest;
import com.obdenix.wms_hht.adc.entity.SortToPackPostPickupResponse;
import com.obdenix.wms_hht.adc.outbound.usecase.OutboundSortToPackGetItemSuggestionForSorting;
import com.obdenix.wms_hht.adc.outbound.usecase.OutboundSortToPackPostPickup;
import com.obdenix.wms_hht.adc.usecase.CheckSrlnoInStatusExists;
import com.obdenix.wms_hht.adc.utility.item_image.ItemImageHandler;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.Config;
import com.obdenix.wms_hht.adc.utils.Logger;
import com.obdenix.wms_hht.adc.utils.Pubvar;
import com.obdenix.wms_hht.adc.utils.StatusSerialPool;
import com.obdenix.wms_hht.util.ActivityUtils;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Ob_SortToPack_ScanItem_Fragment extends SortToPackBaseFragment {

    /**
     * Serves both as the log tag and as the argument key under which newInstance stores the
     * suggestion JSON and onCreate reads it back.
     */
    private static String FRAG = Ob_SortToPack_ScanItem_Fragment.class.getSimpleName();
    
    private ImageView iv_packing;
    private EditText et_input;
    private Button btn_start;
    Animation slide_in;
    Animation slide_out;

    /**
     * Used both to hide the keyboard when the screen opens and to force it open from the keyboard
     * icon at non-quantity steps.
     */
    InputMethodManager imm;

    private TextView tv_onHand;

    private TextView tv_loc;
    private TextView tv_item_id;
    private TextView tv_item_desc;
    private TextView tv_lotno;
    private TextView tv_dtcd;
    private TextView tv_qty;
    private TextView tv_uom;
    private TextView tv_srl;

    private TextView tv_item_desc_itmid;
    private TextView tv_item_desc_itmdesc;
    private TextView tv_item_desc_itmclass;
    private ImageView iv_item_desc_pic;

    private ImageView iv_loc;
    private ImageView iv_item_id;
    private ImageView iv_lotno;
    private ImageView iv_dtcd;
    private ImageView iv_qty;
    private ImageView iv_srl;

    private ImageView iv_m3_menu;

    private ConstraintLayout scan_area;

    /**
     * Display field of the numpad; the numpad listener parses its text and, on a valid enter,
     * copies it into et_input.
     */
    private EditText mQtyField;
    /**
     * Quantity keypad, shown when step 4 starts or when the keyboard icon is tapped at step 4 or
     * 6, and hidden by its own enter or close key.
     */
    private LinearLayout numericpad;

    private TextView btn_autofill;

    /**
     * Set only when the flow reaches the finished step (6); the pack button refuses to post until
     * then.
     */
    private boolean isfinish = false;

    /**
     * Ordered step codes for this suggestion, built in initView. The next step is always the
     * element after the current code, so optional steps that were not added are simply passed
     * over. Example: a suggestion with no lot number, a date code and serial control gives [0, 1,
     * 3, 4, 5, 6].
     */
    private ArrayList<Integer> process = new ArrayList<>();
    /**
     * Code of the step being confirmed now, always a value taken from process; it starts at 0, the
     * location step.
     */
    private int processing = 0;

    /**
     * Barcodes from the suggestion that are accepted in place of the item id at step 1;
     * beforeSwitch looks up the upper-cased scan in this list.
     */
    private List<String> bcdList = new ArrayList<>();

    private ImageView iv_keyboard;

    /**
     * JSON of a SortToPackItemSuggestionResponse, passed in through newInstance and parsed in
     * initView.
     */
    private String msg;

    private SortToPackItemSuggestionResponse suggestionResponse = new SortToPackItemSuggestionResponse();
    private PackingSuggestion suggestion = new PackingSuggestion();

    /**
     * Stays null until the serial dialog is first opened. The pack button and postPackPickup check
     * for null before reading its serial list and actions.
     */
    private Dialog_box_InputList dialog_box_inputList;
    /**
     * Serials shown and edited in the serial dialog; replaced by the dialog's list when the
     * operator presses Done.
     */
    private List<String> capturedSerialList = new ArrayList<>();
    /**
     * Serials the response reported as already captured. postPackPickup and
     * checkSrlnoStatusInWarehouse use it to tell these original serials apart from ones scanned on
     * this screen.
     */
    private List<String> originCapturedSerialList = new ArrayList<>();
    /**
     * Map from serial number to action, edited through the serial dialog. Entries with the value
     * "remove" are filtered in postPackPickup before the map is sent.
     */
    private Map<String, String> srlActionList = new HashMap<>();

    PopupMenu popup;

    /**
     * Stores the suggestion JSON in the fragment arguments so onCreate can read it back. Callers
     * build the string with gson from a SortToPackItemSuggestionResponse, as getNextItemSuggestion
     * does.
     */
    public static Ob_SortToPack_ScanItem_Fragment newInstance(String str) {
        Ob_SortToPack_ScanItem_Fragment fragment = new Ob_SortToPack_ScanItem_Fragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(FRAG, str);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are missing only when the fragment was built without newInstance; msg then
        // stays null.
        if(getArguments() != null){
            msg = (String) getArguments().getSerializable(FRAG);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.sort_to_pack_scanitem_fragment;
    }

    /**
     * Parses the suggestion. When nothing is outstanding it offers only a way back to the
     * wave/order scan screen. Otherwise it binds the views, builds the step list and wires the
     * listeners for scanning, the numpad, the pack button, the item details panel, the menu and
     * the serial field. The Lollipop target covers setShowSoftInputOnFocus, which needs API 21.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void initView(View view, Bundle savedInstanceState) {
        Logger.i(FRAG, "initview msg: " + msg);

        Type suggetionResponseType = new TypeToken<SortToPackItemSuggestionResponse>(){}.getType();
        // gson comes from the base fragment. The suggestion and both serial lists below are read
        // straight from this parsed response.
        suggestionResponse = gson.fromJson(msg, suggetionResponseType);
        suggestion = suggestionResponse.getItemSuggestion();
        originCapturedSerialList = suggestionResponse.getCapturedSerialNumberList();
        capturedSerialList = suggestionResponse.getCapturedSerialNumberList();

        // With nothing outstanding there is nothing to confirm. The dialog cannot be cancelled, so
        // OK is the only way out: it finishes this activity and starts
        // Ob_SortToPack_ScanWaveOrder_Activity.
        if(!suggestionResponse.getHasOutstandingItems()){
            final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity, "WARN");
            dialog_box_warning.setMessage(Captions.getCaption("message.hht.alert.picking.noitemtopick", "No item to pick"));
            dialog_box_warning.setContent(Captions.getCaption("message.hht.alert.picking.noitemtopick:info"));
            dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog_box_warning.dismiss();
                    mActivity.finish();
                    Intent intent = new Intent(mActivity, Ob_SortToPack_ScanWaveOrder_Activity.class);
                    startActivity(intent);
                }
            });

            dialog_box_warning.setCancelable(false);
            dialog_box_warning.show();

        }else {

            bcdList.addAll(suggestion.getBarcodes());

            // Keeps the soft keyboard hidden on this window. Input reaches et_input through scans,
            // the numpad or the keyboard icon instead.
            mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            iv_packing = view.findViewById(R.id.iv_packing_packing);
            iv_packing.setAlpha(1.0f);

            tv_onHand = view.findViewById(R.id.tv_onhand);
            // ON_HAND is the quantity summed over cartons at FORK locations by the most recent
            // listCarton call.
            tv_onHand.setText(String.valueOf(Ob_SortToPack_Activity.ON_HAND));

            btn_autofill = view.findViewById(R.id.function_hht_caption_common_autofill);
            iv_keyboard = view.findViewById(R.id.iv_keyboard);
            scan_area = view.findViewById(R.id.scan_area);

            mQtyField = view.findViewById(R.id.numpad_qty);
            numericpad = view.findViewById(R.id.numpad);

            // A single listener instance serves every numpad key, so its pending operand and
            // operator carry over from one key press to the next.
            Outbound_Numpad_OnClickListeners numpad_onClickListeners = new Outbound_Numpad_OnClickListeners();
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

            et_input = view.findViewById(R.id.et_input);

            // Focus alone no longer opens the keyboard, and the hide call below closes one that
            // may already be open; the keyboard icon is the way to force it open.
            et_input.setShowSoftInputOnFocus(false);
            et_input.setHint(Captions.getCaption("function.hht.inputhints.common.scanlocation", "ScanLocation"));
            et_input.requestFocus();
            imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0);

            // Steps: 0 location, 1 item, 2 lot no, 3 date code, 4 quantity, 5 serial, 6 finished
            process.add(0);
            // Location and item steps are always present. The optional steps are appended below in
            // rising code order, so the list stays sorted.
            process.add(1);

            btn_start = view.findViewById(R.id.FUNCTION_HHT_BUTTON_PACKING_PACK);

            slide_in = AnimationUtils.loadAnimation(mActivity, R.anim.slide_in_bottom);
            slide_out = AnimationUtils.loadAnimation(mActivity, R.anim.slide_out_bottom);

            tv_loc = view.findViewById(R.id.tv_loc);
            tv_item_id = view.findViewById(R.id.tv_item_id);
            tv_item_desc = view.findViewById(R.id.tv_item_desc);
            tv_lotno = view.findViewById(R.id.tv_lotno);
            tv_dtcd = view.findViewById(R.id.tv_dtcd);
            tv_qty = view.findViewById(R.id.tv_qty);
            tv_uom = view.findViewById(R.id.tv_uom_id);
            tv_srl = view.findViewById(R.id.tv_srl);

            tv_item_desc_itmid = view.findViewById(R.id.tv_item_desc_itmid);
            tv_item_desc_itmdesc = view.findViewById(R.id.tv_item_desc_itmdesc);
            tv_item_desc_itmclass = view.findViewById(R.id.tv_item_desc_itmclass);
            iv_item_desc_pic = view.findViewById(R.id.iv_item_desc_pic);

            iv_loc = view.findViewById(R.id.iv_loc);
            iv_item_id = view.findViewById(R.id.iv_item_id_ckb);
            iv_lotno = view.findViewById(R.id.iv_lotno);
            iv_dtcd = view.findViewById(R.id.iv_dtcd);
            iv_qty = view.findViewById(R.id.iv_qty);
            iv_srl = view.findViewById(R.id.iv_srl);

            // The location is highlighted as the active field because the flow starts at step 0,
            // unless the same-location shortcut further down moves past it.
            tv_loc.setText(suggestion.getLocationId());
            tv_loc.setTextColor(getResources().getColor(R.color.scan_field_active_text));
            tv_item_id.setText(suggestion.getItemId());
            tv_uom.setText(suggestion.getUom());

            tv_item_desc_itmid.setText(mActivity.getResources().getString(R.string.item_id_label) + " " + suggestion.getItemId());
            tv_item_desc_itmdesc.setText(suggestion.getDescription());
            tv_item_desc.setText(suggestion.getDescription());

            // A lot step is added only when the suggestion carries a lot number; otherwise
            // tv_lotno is not filled from the suggestion.
            if(!Func.isEmptyStr(suggestion.getLotNumber())){
                process.add(2);
                tv_lotno.setText(suggestion.getLotNumber());
            }

            if(!Func.isEmptyStr(suggestion.getDateCode())){
                process.add(3);
                tv_dtcd.setText(suggestion.getDateCode());
            }

            // Copies the expected date code into the input field. The operator still has to press
            // Enter so that beforeSwitch confirms it. The button is made visible only at step 3,
            // and only when the order enables autofill.
            btn_autofill.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    et_input.setText(tv_dtcd.getText().toString());
                }
            });

            // Starts with the suggested quantity as a whole number. beforeSwitch replaces it with
            // the confirmed amount, and postPackPickup sends whatever this field holds.
            tv_qty.setText(String.valueOf(Func.toInt(suggestion.getQuantity())));
            tv_uom.setText(suggestion.getUom());
            process.add(4);

            // The serial step is added only for serial-controlled items.
            if(suggestionResponse.getSerialNumberControl()) {
                process.add(5);
            }

            // Step 6 is always last, so every earlier step has a successor in the list.
            process.add(6);

            // At the quantity or finished step, the icon opens the numpad with an empty field and
            // the suggested quantity as its hint. At any other step it forces the soft keyboard
            // open for typing into et_input.
            iv_keyboard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(processing == 4 || processing == 6) {
                        et_input.requestFocus();
                        mQtyField.setText("");
                        mQtyField.selectAll();
                        mQtyField.setHint("Qty ("+Func.toInt(suggestion.getQuantity())+")");
                        numericpad.setVisibility(View.VISIBLE);
                        numericpad.startAnimation(slide_in);
                    }
                    else{
                        et_input.requestFocus();
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    }
                }
            });

            // Enter with text present advances to the code that follows the current one in
            // process. The switch is posted to run 10 ms later, after this key event has been
            // handled. Returning false lets the EditText process the key normally as well. The
            // upper-cased input is only tested here for emptiness; beforeSwitch reads the field
            // again itself.
            et_input.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {

                    final String input = et_input.getText().toString().toUpperCase();

                    if(ActivityUtils.isEnterClick(event, keyCode)) {
                        if (!Func.isEmptyStr(input)) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    if(et_input != null) {
                                        switchToNext(process.get(process.indexOf(processing) + 1));
                                    }
                                }
                            }, 10);
                        }
                    }

                    return false;

                }
            });

            // The pick posts only after the finished step is reached and the shown quantity is no
            // more than the suggestion. If the serial dialog was used and serials are mandatory,
            // having fewer serials than the picked quantity blocks posting. Example: picked
            // quantity 5 with 3 serials entered shows the warning; with 5 serials it posts.
            btn_start.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(isfinish == true && Func.toInt(tv_qty.getText().toString()) <= Func.toInt(suggestion.getQuantity())){

                        // If the serial dialog was never opened, the serial count check is skipped
                        // and the pick posts directly.
                        if (dialog_box_inputList != null) {
                            if (suggestionResponse.getSerialNumberManday() && dialog_box_inputList.getList().size() < suggestionResponse.getCurrentItemPickedQty().intValue()) {
                                final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity, "WARN");
                                dialog_box_warning.setMessage(Captions.getCaption("message.hht.alert.packing.serialmustallinput"));
                                dialog_box_warning.setContent(Captions.getCaption("message.hht.alert.packing.serialmustallinput:info"));
                                dialog_box_warning.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface arg0) {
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
                            } else {
                                postPackPickup();
                            }
                        }
                        else{

                            postPackPickup();
                        }

                    }
                    else {

                        // Selects the input text so that the next scan replaces it.
                        et_input.selectAll();
                        final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity, "WARN");

                        dialog_box_warning.setMessage(Captions.getCaption("message.hht.alert.picking.wronginput", "Worng input"));
                        dialog_box_warning.setContent(Captions.getCaption("message.hht.alert.picking.wronginput:info"));
                        dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                dialog_box_warning.dismiss();

                            }
                        });

                        dialog_box_warning.setCancelable(false);
                        dialog_box_warning.show();

                    }

                }
            });

            // Shows the item details panel in place of the scan area. Input is disabled meanwhile,
            // so scans cannot advance steps while the panel is open. The image lookup uses the
            // displayed item id and the owner id from the sort-to-pack preferences.
            view.findViewById(R.id.iv_item_desc_extend).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    mActivity.findViewById(R.id.item_desc_area).setVisibility(View.VISIBLE);
                    scan_area.setVisibility(View.GONE);
                    et_input.setEnabled(false);
                    et_input.setClickable(false);

                    String itemImgId = tv_item_id.getText().toString();
                    String ownerId = BaseActivity.sp_sorttopack.getString("ownid", "");

                    ItemImageHandler.getItemImage(itemImgId, ownerId, tv_item_desc_itmclass, iv_item_desc_pic, mActivity);
                }
            });

            // Brings back the scan area, then clears, re-enables and focuses the input.
            view.findViewById(R.id.iv_item_desc_close).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    mActivity.findViewById(R.id.item_desc_area).setVisibility(View.GONE);
                    scan_area.setVisibility(View.VISIBLE);
                    et_input.setText("");
                    et_input.setEnabled(true);
                    et_input.setClickable(true);
                    et_input.requestFocus();
                }
            });

            iv_m3_menu = view.findViewById(R.id.iv_m3_menu);

            // Builds a fresh popup menu on each tap. Each item is retitled with the caption for
            // its Config.getViewNameById key, and keeps its menu title when that caption is empty.
            iv_m3_menu.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    popup = new PopupMenu(mActivity, iv_m3_menu);
                    popup.inflate(R.menu.sort_to_pack_scanitem_m3_menu);

                    for (int j = 0; j < popup.getMenu().size(); j++) {

                        String caption = Captions.getCaption(Config.getViewNameById(popup.getMenu().getItem(j).getItemId()));

                        if(!caption.equals("")) {

                            popup.getMenu().getItem(j).setTitle(caption);
                        }
                    }

                    // Close carton is made visible only when the last listCarton call found an
                    // open carton, that is, when cartonData is not empty.
                    if (!Func.isEmptyStr(Ob_SortToPack_Summary_Fragment.cartonData)) {
                        popup.getMenu().findItem(R.id.iv_packing_close_carton).setVisible(true);
                        iv_m3_menu.setAlpha(1f);
                    }

                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {

                            switch (item.getItemId()) {
                                // Skipping adds the item id to the activity-wide skip list, which
                                // getNextItemSuggestion passes along with its request.
                                case R.id.function_hht_menu_m3_picking_skipitem:

                                    Ob_SortToPack_Activity.skiplist.add(tv_item_id.getText().toString());
                                    getNextItemSuggestion();
                                    return true;

                                case R.id.iv_packing_drop:

                                    // Drop and close both reload the carton list first. listCarton
                                    // then opens the drop or summary screen, but only if an open
                                    // carton exists.
                                    listCarton("drop");
                                    return true;

                                case R.id.iv_packing_close_carton:

                                    listCarton("close");
                                    return true;

                            }
                            return true;
                        }
                    });
                    // Force icons to show
                    MenuPopupHelper menuHelper = new MenuPopupHelper(mActivity, (MenuBuilder) popup.getMenu(), iv_m3_menu);
                    menuHelper.setForceShowIcon(true);
                    menuHelper.show();
                }
            });

            // Skip the location step when already at this location
            if(Ob_SortToPack_Activity.curloc.equalsIgnoreCase(tv_loc.getText().toString())) {

                tv_loc.setTextColor(getResources().getColor(R.color.sort_to_pack_confirmed));
                iv_loc.setImageResource(R.drawable.packing_ic_step_done);
                // Moves from step 0 to the next code, which is always 1, without calling
                // beforeSwitch. curloc is recorded when beforeSwitch confirms a location, so a
                // following suggestion at the same location starts at the item step. The
                // comparison ignores case, so "A-01" and "a-01" match.
                processing = process.get(process.indexOf(processing) + 1);
                et_input.setHint(Captions.getCaption("function.hht.inputhints.common.scanitemid", "ScanItem"));
                et_input.requestFocus();
                tv_item_id.setTextColor(getResources().getColor(R.color.scan_field_active_text));
                view.findViewById(R.id.tv_item_id_cursor).setBackgroundColor(getResources().getColor(R.color.sort_to_pack_confirmed));
                et_input.getText().clear();

            }

            // Reopens the serial dialog only after the serial step is done, that is, at step 6 in
            // a serial-controlled flow, so serials can still be corrected before packing.
            tv_srl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.i(FRAG,  "tv_srl Click, contains serial:"+process.contains(5)+", processing:"+processing);
                    if(process.contains(5) && processing > 5){

                        setSerialInputDialog();
                    }
                }
            });

        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Asks the repository for the next suggestion, passing the warehouse, owner and shipment ids
     * from preferences along with the skip list. A returned suggestion replaces this fragment with
     * a new instance fed the same response as JSON, so all step state starts again at step 0. No
     * suggestion shows a "reached last pick" notice instead. Returns at once while isProcessing is
     * set.
     */
    public void getNextItemSuggestion(){

        if(isProcessing) return;
        isProcessing = true;
        Logger.i(FRAG, "getNextItemSuggestion() start");
        setLoadingIndicator(true);

        Outbound_SortToPackRepository outbound_sortToPackRepository = Injection.provideOutboundSortToPackRepository(mActivity);
        OutboundSortToPackGetItemSuggestionForSorting.RequestValues requestValues = new OutboundSortToPackGetItemSuggestionForSorting.RequestValues(
                BaseActivity.sp_sorttopack.getString("whid", ""),
                BaseActivity.sp_sorttopack.getString("ownid", ""),
                BaseActivity.sp_sorttopack.getString("spid", ""),
                Ob_SortToPack_Activity.skiplist);

        outbound_sortToPackRepository.getItemSuggestionForSorting(requestValues, new Outbound_SortToPackDataSource.GetItemSuggestionForSortingCallback() {
            @Override
            public void onSuccess(SortToPackItemSuggestionResponse sortToPackItemSuggestionResponse) {

                // Stored on the activity in every case, including when no suggestion comes back.
                Ob_SortToPack_Activity.outStandingItem = sortToPackItemSuggestionResponse.getHasOutstandingItems();

                if(sortToPackItemSuggestionResponse.getItemSuggestion() == null){

                    // With an empty skip list there is nothing to retry, so the notice only
                    // closes. Otherwise, dismissing it by OK or by cancelling clears the skip list
                    // and asks again, so earlier skipped items are no longer excluded from the
                    // request.
                    if(Ob_SortToPack_Activity.skiplist.isEmpty()){
                        final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity, "INFO");
                        dialog_box_warning.setMessage(Captions.getCaption("message.hht.info.sorttopack.reachedlastpick"));
                        dialog_box_warning.setContent(Captions.getCaption("message.hht.info.sorttopack.reachedlastpick:info"));
                        dialog_box_warning.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface arg0) {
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
                    }else {
                        final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity, "INFO");
                        dialog_box_warning.setMessage(Captions.getCaption("message.hht.info.sorttopack.reachedlastpick"));
                        dialog_box_warning.setContent(Captions.getCaption("message.hht.info.sorttopack.reachedlastpick:info"));
                        dialog_box_warning.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface arg0) {
                                dialog_box_warning.dismiss();

                                Ob_SortToPack_Activity.skiplist = new ArrayList<>();
                                getNextItemSuggestion();
                            }
                        });

                        dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog_box_warning.dismiss();

                                Ob_SortToPack_Activity.skiplist = new ArrayList<>();
                                getNextItemSuggestion();
                            }
                        });

                        dialog_box_warning.show();
                    }

                }else {

                    removeFragment();
                    addFragmentWithAnim(Ob_SortToPack_ScanItem_Fragment.newInstance(gson.toJson(sortToPackItemSuggestionResponse)));
                }

                // The flag is cleared before the operator can tap the notice, so the retry call
                // made from the dialog is not stopped by its own guard.
                isProcessing = false;
                setLoadingIndicator(false);
            }

            @Override
            public void onFailure(String errormsg) {
                // errormsg is used as a caption key and falls back to the raw text. The same key
                // with ":INFO" appended supplies the detail line.
                Logger.i(FRAG,"getNextItemSuggestion process fail\n"+errormsg);

                isProcessing = false;
                setLoadingIndicator(false);
                final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity, "WARN");
                dialog_box_warning.setMessage(Captions.getCaption(errormsg, errormsg));
                dialog_box_warning.setContent(Captions.getCaption(errormsg + ":INFO"));
                dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog_box_warning.dismiss();
                    }
                });

                dialog_box_warning.show();
            }
        });
    }

    /**
     * Sends the confirmed pick. Warehouse, owner, shipment and carton ids come from preferences;
     * location, item, lot, date code and quantity come from the displayed fields. On success, the
     * returned carton number replaces the stored one and the carton list is reloaded to choose the
     * next screen. Returns at once while isProcessing is set.
     */
    public void postPackPickup(){

        if(isProcessing) return;
        isProcessing = true;
        Logger.i(FRAG, "postPackPickup() start");
        setLoadingIndicator(true);

        SortToPackPickupRequest sortToPackPickupRequest = new SortToPackPickupRequest();
        sortToPackPickupRequest.setWarehouseId(BaseActivity.sp_sorttopack.getString("whid", ""));
        sortToPackPickupRequest.setOwnerId(BaseActivity.sp_sorttopack.getString("ownid", ""));
        sortToPackPickupRequest.setShipmentId(BaseActivity.sp_sorttopack.getString("spid", ""));
        sortToPackPickupRequest.setLocationId(tv_loc.getText().toString());
        sortToPackPickupRequest.setItemId(tv_item_id.getText().toString());
        sortToPackPickupRequest.setLotNumber(tv_lotno.getText().toString());
        sortToPackPickupRequest.setDateCode(tv_dtcd.getText().toString());

        // The quantity is parsed from tv_qty as an int and sent as a BigDecimal.
        sortToPackPickupRequest.setQuantity(BigDecimal.valueOf(Integer.parseInt(tv_qty.getText().toString())));
        sortToPackPickupRequest.setCartonNumber(BaseActivity.sp_sorttopack.getString("cartonid", ""));

        // Serial actions are attached only if the serial dialog was opened. A "remove" entry for a
        // serial that is not in originCapturedSerialList is left out; every other entry is copied.
        // Example: {S1: remove, S2: remove} with only S1 original sends {S1: remove}.
        if (dialog_box_inputList != null) {

            Map<String, String> userAction = new HashMap<>();
            Iterator<Map.Entry<String, String>> itr1 = dialog_box_inputList.getSrlActionList().entrySet().iterator();

            while (itr1.hasNext()) {
                Map.Entry<String, String> entry = itr1.next();

                if(entry.getValue().equalsIgnoreCase("remove") && !originCapturedSerialList.contains(entry.getKey())){
                    continue;
                }

                userAction.put(entry.getKey(), entry.getValue());
            }
            sortToPackPickupRequest.setSerialAction(userAction);
        }

        Outbound_SortToPackRepository outbound_sortToPackRepository = Injection.provideOutboundSortToPackRepository(mActivity);
        OutboundSortToPackPostPickup.RequestValues requestValues = new OutboundSortToPackPostPickup.RequestValues(sortToPackPickupRequest);

        outbound_sortToPackRepository.postSortToPackPickup(requestValues, new Outbound_SortToPackDataSource.PostSortToPackPickupCallback() {
            @Override
            public void onSuccess(SortToPackPostPickupResponse sortToPackPostPickupResponse) {

                // Clears the flag first, so the listCarton call below passes its isProcessing
                // check.
                isProcessing = false;
                setLoadingIndicator(false);

                BaseActivity.sp_sorttopack.edit().putString("cartonid", sortToPackPostPickupResponse.getCartonNumber()).apply();
                Ob_SortToPack_Activity.outStandingItem = sortToPackPostPickupResponse.getHasOutstandingItemsOfOrder();

                // If the order still has outstanding items, the "next" path fetches another
                // suggestion; otherwise "close" leads to the carton summary.
                if(Ob_SortToPack_Activity.outStandingItem) {
                    listCarton("next");
                }else{
                    listCarton("close");
                }
            }

            @Override
            public void onFailure(String errormsg) {
                Logger.i(FRAG,"postPackPickup process fail\n"+errormsg);

                isProcessing = false;
                setLoadingIndicator(false);
                final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity, "WARN");
                dialog_box_warning.setMessage(Captions.getCaption(errormsg, errormsg));
                dialog_box_warning.setContent(Captions.getCaption(errormsg + ":INFO"));
                dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog_box_warning.dismiss();
                    }
                });

                dialog_box_warning.show();
            }
        });
    }

    /**
     * Reloads the shipment's carton list through DCCaller and recomputes the shared carton state.
     * It then acts on the action: "drop" opens the box-to-drop screen, "next" fetches the next
     * suggestion and "close" opens the carton summary. These run only when an open carton is
     * found; otherwise a "no carton" notice appears. Returns early while isProcessing is set, but
     * does not set the flag itself.
     */
    public void listCarton(final String action){

        if(isProcessing) return;
        Logger.i(FRAG, "listCarton() start...");

        DCCaller dcc = new DCCaller();
        RequestObject req = ActivityUtils.setRequestObjectGeneral(mActivity);
        req.setReqip(BaseActivity.sp_profile.getString("url", "") + Pubvar.ApiLink.PACKINGB2B);
        req.setType(Pubvar.ApiType.LISTCARTON);
        req.setWhid(BaseActivity.sp_sorttopack.getString("whid", ""));
        req.setOwnid(BaseActivity.sp_sorttopack.getString("ownid", ""));
        req.setSpid(BaseActivity.sp_sorttopack.getString("spid", ""));

        dcc.DC_Call(mActivity, req, new ResponseReturnedAdapter() {

            @Override
            public void onConnectionFailure(Context context, ResponseObject response) {
                super.onConnectionFailure(context, response);
                isProcessing = false;
            }

            @Override
            public void onProcessFailure(Context context, ResponseObject response) {
                super.onProcessFailure(context, response);
                isProcessing = false;
            }

            @Override
            public void onProcessSuccess(Context context, ResponseObject response) {

                // Only cartons whose locid contains "FORK" are counted. Each adds the qty of every
                // entry in its itmLst to onHand. A carton with an empty ctncap becomes the open
                // carton: its btid is saved as cartonid and its JSON as cartonData. The others go
                // to onHandCartons, and if several have an empty ctncap the last one wins.
                List<Map<String, Object>> datas = (List<Map<String, Object>>) ((Map) response.getData()).get("cartonList");

                Boolean isPacking = false;
                int onHand = 0;
                List<Map<String, Object>> onHandCartons = new ArrayList<>();
                // Reset before the scan, so a carton from an earlier call does not survive when
                // none is open now.
                Ob_SortToPack_Summary_Fragment.cartonData = "";

                // Example: A at FORK-1 with qty 3 and 2 and an empty ctncap, B at FORK-1 with qty
                // 4 and a ctncap, C elsewhere with 9. This gives onHand 9, cartonid A and
                // onHandCartons [B]; C is ignored.
                for (Map<String, Object> data : datas) {


                    if(data.get("locid").toString().contains("FORK")){

                        for(Map map : (List<Map>) data.get("itmLst")){

                            onHand += Func.toInt(String.valueOf(map.get("qty")));
                        }

                        if(Func.isEmptyStr(Func.parseNull(data.get("ctncap")))) {
                            BaseActivity.sp_sorttopack.edit().putString("cartonid", Func.parseNull(data.get("btid"))).apply();
                            BaseActivity.sp_sorttopack.edit().putString("ctncap", Func.parseNull(data.get("ctncap"))).apply();

                            Ob_SortToPack_Summary_Fragment.cartonData = gson.toJson(data);
                            isPacking = true;
                        }else{
                            onHandCartons.add(data);
                        }
                    }
                }

                // Published for the on-hand display on the next screen and for the summary
                // screens, even when no open carton was found.
                Ob_SortToPack_Activity.ON_HAND = onHand;
                Ob_SortToPack_Summary_Fragment.onHandCartons = onHandCartons;

                if(isPacking == true){

                    if(action.equalsIgnoreCase("drop")){
                        removeFragment();
                        // The drop screen receives the whole response data, not only the open
                        // carton.
                        addFragmentWithAnim(Ob_SortToPack_BoxToDrop_Fragment.newInstance(gson.toJson(response.getData())));
                    }
                    else if(action.equalsIgnoreCase("next")){

                        getNextItemSuggestion();
                    }
                    else if(action.equalsIgnoreCase("close")){


                        removeFragment();
                        // The summary receives the open carton's JSON along with the other cartons
                        // found at FORK locations.
                        addFragmentWithAnim(Ob_SortToPack_CartonSummary_Fragment.newInstance(Ob_SortToPack_Summary_Fragment.cartonData, gson.toJson(onHandCartons)));
                    }
                }
                else{

                    final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(context, "INFO");
                    dialog_box_warning.setMessage(Captions.getCaption("message.hht.info.packing.nocarton"));
                    dialog_box_warning.setContent(Captions.getCaption("message.hht.info.packing.nocarton:info"));
                    dialog_box_warning.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface arg0) {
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

                // Cleared after every successful response, including the no-carton branch.
                isProcessing = false;
            }
        });

    }

    /**
     * Checks whether a scanned serial of the displayed item exists in the serial pool with the
     * given status, and updates the serial dialog to match. The dialog's positive button starts
     * with PACKED, and a serial not found as PACKED is checked again as VOID. Found in neither
     * status: added first with an add action. Found and originally captured: re-added with any
     * pending action dropped. Found as VOID: the operator decides. Found as PACKED and not
     * original: rejected.
     */
    public void checkSrlnoStatusInWarehouse(final String input, final String status, final String type) {

        if (isProcessing) return;
        isProcessing = true;
        Logger.i(FRAG, "checkSrlnoStatusInWarehouse() start");
        setLoadingIndicator(true);

        SerialPoolRepository serialPoolRepository = Injection.provideSerialPoolRepository(mActivity);
        final CheckSrlnoInStatusExists.RequestValues requestValues = new CheckSrlnoInStatusExists.RequestValues(
                BaseActivity.sp_sorttopack.getString("whid", ""),
                BaseActivity.sp_sorttopack.getString("ownid", ""),
                tv_item_id.getText().toString(),
                input,
                status,
                type);

        serialPoolRepository.checkSrlnoInStatusExists(requestValues, new SerialPoolDataSource.CheckSrlnoInStatusExistsCallback() {
            @Override
            public void onSuccess(boolean isExists) {

                isProcessing = false;
                setLoadingIndicator(false);

                if (!isExists) {
                    if (status.equalsIgnoreCase(StatusSerialPool.PACKED.getCode())) {
                        // The flag is already cleared, so this second lookup is not stopped by the
                        // guard; the type is passed empty for the VOID check.
                        checkSrlnoStatusInWarehouse(input, StatusSerialPool.VOID.getCode(), "");
                    } else {
                        // Reached only when the VOID check also found nothing: the serial is
                        // treated as new, recorded with an add action and placed first in the
                        // list.
                        dialog_box_inputList.setSrlAddAction(requestValues.getSerialNumber());
                        dialog_box_inputList.getList().add(0, requestValues.getSerialNumber());
                        dialog_box_inputList.refreshList();
                    }

                } else if (originCapturedSerialList.contains(requestValues.getSerialNumber())) {

                    // An originally captured serial goes back into the list, and any pending
                    // action for it, such as a removal made earlier in the dialog, is dropped, so
                    // postPackPickup sends nothing for it.
                    dialog_box_inputList.getList().add(0, requestValues.getSerialNumber());
                    dialog_box_inputList.refreshList();

                    if (dialog_box_inputList.getSrlActionList().containsKey(requestValues.getSerialNumber())) {
                        dialog_box_inputList.getSrlActionList().remove(requestValues.getSerialNumber());
                    }

                } else if (status.equalsIgnoreCase(StatusSerialPool.VOID.getCode())) {
                    // Found as VOID: OK adds it with an add action, as for a new serial; No clears
                    // the input box and adds nothing.
                    final Dialog_box_Selection dialog_box_selection = new Dialog_box_Selection(getContext());
                    dialog_box_selection.setMessage(Captions.getCaption("message.hht.select.outbound.scanserial.alreadyvoided"));
                    dialog_box_selection.setContent(Captions.getCaption("message.hht.select.outbound.scanserial.alreadyvoided"));

                    dialog_box_selection.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            dialog_box_inputList.setSrlAddAction(requestValues.getSerialNumber());
                            dialog_box_inputList.getList().add(0, requestValues.getSerialNumber());
                            dialog_box_inputList.refreshList();
                            dialog_box_selection.dismiss();
                        }
                    });

                    dialog_box_selection.setNegativeButton(Captions.getCaption("function.common.button.no", "NO"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            dialog_box_inputList.initInputBox();
                            dialog_box_selection.dismiss();
                        }
                    });

                    dialog_box_selection.setCancelable(false);
                    dialog_box_selection.show();

                } else {
                    // Found as PACKED and not originally captured: the serial is refused and the
                    // input box is reset.
                    final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(getActivity(), "WARN");
                    dialog_box_warning.setMessage(Captions.getCaption("message.hht.alert.outbound.scanitem.serialnumberalreadypacked"));
                    dialog_box_warning.setContent(Captions.getCaption("message.hht.alert.outbound.scanitem.serialnumberalreadypacked:info"));
                    dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            dialog_box_inputList.initInputBox();
                            dialog_box_warning.dismiss();
                        }
                    });

                    dialog_box_warning.setCancelable(false);
                    dialog_box_warning.show();
                }
            }

            @Override
            public void onFailure(String errormsg) {
                Logger.i(FRAG, "checkSrlnoStatusInWarehouse process fail\n" + errormsg);

                isProcessing = false;
                setLoadingIndicator(false);
                final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity, "WARN");
                dialog_box_warning.setMessage(Captions.getCaption(errormsg, errormsg));
                dialog_box_warning.setContent(Captions.getCaption(errormsg + ":INFO"));
                dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog_box_warning.dismiss();
                    }
                });

                dialog_box_warning.show();
            }
        });
    }

    /**
     * Opens the serial list dialog for the displayed item, built with capturedSerialList,
     * srlActionList and the picked quantity. Each scan is checked locally before
     * checkSrlnoStatusInWarehouse asks the serial pool repository about it. Done stores the
     * dialog's list and actions in this fragment and moves past the serial step. Called when step
     * 5 starts and again from tv_srl at step 6.
     */
    public void setSerialInputDialog() {
        dialog_box_inputList = new Dialog_box_InputList(getActivity(), capturedSerialList, srlActionList, tv_item_id.getText().toString(), false, suggestionResponse.getCurrentItemPickedQty().intValue());
        dialog_box_inputList.setTitle(Captions.getCaption("function.hht.inputhints.common.scanserialnumber", "ScanSerialNumber"));
        dialog_box_inputList.setCancelable(false);

        dialog_box_inputList.setPositveButton("", new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final String input = dialog_box_inputList.getInput();

                // Empty input is ignored. The checks run in this order: longer than 50 characters,
                // already in the list (compared in upper case), list already holding the picked
                // quantity. Only input that passes all three is looked up. Example: with a picked
                // quantity of 3 and three serials listed, a fourth scan is refused here.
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
                    } else if (dialog_box_inputList.getList().contains(input.toUpperCase())) {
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
                    } else {
                        if (dialog_box_inputList.getList().size() >= suggestionResponse.getCurrentItemPickedQty().intValue()) {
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

                            // The upper-cased serial is checked first for PACKED status, with the
                            // type "pack".
                            checkSrlnoStatusInWarehouse(input.toUpperCase(), StatusSerialPool.PACKED.getCode(), "pack");
                        }
                    }
                }
            }
        });

        // Done accepts fewer serials than the picked quantity, because the pack button enforces
        // the mandatory count. More than the picked quantity is refused with the same warning as
        // at scan time.
        dialog_box_inputList.setNegativeButton(Captions.getCaption("function.hht.common.button.done", "Done"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (dialog_box_inputList.getList().size() > suggestionResponse.getCurrentItemPickedQty().intValue()) {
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

                    // Setting the step to 5 lets Done work both on first entry and when reopened
                    // from step 6. beforeSwitch accepts step 5 with empty input, and the lookup
                    // below then resolves to the code after 5, which is 6.
                    processing = 5;

                    // The fragment keeps the dialog's list and map objects, so a dialog opened
                    // again from tv_srl is built from them.
                    srlActionList = dialog_box_inputList.getSrlActionList();
                    capturedSerialList = dialog_box_inputList.getList();
                    // Shows the serials joined by commas; for example, A1 and B2 display as
                    // "A1,B2".
                    tv_srl.setText(TextUtils.join(",", capturedSerialList));

                    if (dialog_box_inputList != null && dialog_box_inputList.isShowing()) {
                        dialog_box_inputList.dismiss();
                    }

                    switchToNext(process.get(process.indexOf(processing) + 1));
                }
            }
        });

        dialog_box_inputList.show();

        // Sets full screen width and content height on the dialog window after show().
        dialog_box_inputList.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Drives the on-screen quantity pad. Digit keys append to mQtyField, multiply and divide keep
     * a running result, back deletes one character and close discards everything. Enter either
     * finishes a pending calculation or validates the quantity and advances the flow.
     */
    public class Outbound_Numpad_OnClickListeners implements View.OnClickListener {


        /**
         * Pending left operand; NaN means no calculation is in progress.
         */
        private double valueOne = Double.NaN;

        private double valueTwo;

        /**
         * Formats with at most one decimal place and a '.' separator whatever the device locale;
         * for example, 7/2 shows 3.5 and 10/3 shows 3.3.
         */
        private DecimalFormat decimalFormat = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US));

        /**
         * Pending operator; it is '\0' until first set, and enter or close resets it to '0'.
         */
        private char CURRENT_ACTION;

        /**
         * With an operand pending and text in the field, applies the pending operator to the
         * operand and the field value, keeps the result in valueOne and clears the field.
         * Otherwise it loads the field into valueOne. An empty or unparsable field throws an
         * exception that is swallowed, leaving valueOne unchanged. Example: 4 then multiply twice
         * leaves valueOne at 4; only the operator is set again.
         */
        private void computeCalculation() {
            if (!Double.isNaN(valueOne) && mQtyField.getText().length() > 0) {
                valueTwo = Double.parseDouble(mQtyField.getText().toString());
                mQtyField.setText(null);
                if (CURRENT_ACTION == '+')
                    valueOne = (valueOne + valueTwo);
                else if (CURRENT_ACTION == '-')
                    valueOne = (valueOne - valueTwo);
                else if (CURRENT_ACTION == '*')
                    valueOne = (valueOne * valueTwo);
                else if (CURRENT_ACTION == '/')
                    valueOne = (valueOne / valueTwo);
            } else {
                try {
                    valueOne = (Double.parseDouble(mQtyField.getText() + ""));
                } catch (Exception e) {

                }
            }
        }

        /**
         * Obtained when the listener is constructed, using the activity already in place during
         * initView.
         */
        Vibrator vb = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);


        @SuppressLint("NewApi")
        @Override
        public void onClick(View v) {

            // Keys tagged "number_button" append their own label and stop here, without vibrating.
            if (v.getTag() != null) {
                if ("number_button".equals(v.getTag())) {
                    mQtyField.append(((TextView) v).getText());
                    return;
                }
            }
            switch (v.getId()) {
                case R.id.numpad_button_enter:
                    // Ignored while the pad is hidden.
                    if (numericpad.getVisibility() == View.GONE) return;
                    vb.vibrate(50);
                    // Example: 4, multiply, 3, enter. computeCalculation makes valueOne 12, the
                    // field shows "12", and the operand and operator are reset, so a second enter
                    // validates 12 as the quantity. A result that is infinite or NaN, such as 5
                    // divided by 0, leaves the field empty.
                    if (!Double.isNaN(valueOne) && CURRENT_ACTION != '\0') {
                        computeCalculation();
                        mQtyField.setText(Double.isInfinite(valueOne) || Double.isNaN(valueOne) ? "" : decimalFormat.format(valueOne));
                        valueOne = Double.NaN;
                        CURRENT_ACTION = '0';
                    } else {
                        if (mQtyField.getText().toString().equalsIgnoreCase("")) {
                            final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity, "WARN");
                            dialog_box_warning.setMessage(Captions.getCaption("message.hht.alert.invalidqty"));
                            dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    dialog_box_warning.dismiss();
                                }
                            });

                            dialog_box_warning.setCancelable(false);
                            dialog_box_warning.show();
                        } else {
                            // Accepts only values above zero with no fractional part: 12 passes,
                            // while 2.5 (ceil 3, floor 2) and 0 fail. A valid value is copied into
                            // et_input and the flow advances, and beforeSwitch still checks it
                            // against the suggested quantity.
                            if (!(Double.parseDouble(mQtyField.getText().toString()) <= 0.0) && Math.ceil(Func.toDouble(mQtyField.getText().toString())) == Math.floor(Func.toDouble(mQtyField.getText().toString()))) {
                                numericpad.setVisibility(View.GONE);
                                numericpad.startAnimation(slide_out);
                                et_input.setText(mQtyField.getText().toString());
                                switchToNext(process.get(process.indexOf(processing) + 1));
                            } else {
                                final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity, "WARN");
                                dialog_box_warning.setMessage(Captions.getCaption("message.hht.alert.invalidqty"));
                                dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        dialog_box_warning.dismiss();
                                    }
                                });

                                dialog_box_warning.setCancelable(false);
                                dialog_box_warning.show();
                            }
                        }

                    }
                    break;
                // Close discards the operand, the operator and the field text, and hides the pad.
                // Having no break, it continues into the back case, which vibrates and finds the
                // field already empty.
                case R.id.numpad_button_close:
                    valueOne = Double.NaN;
                    CURRENT_ACTION = '0';
                    mQtyField.setText("");
                    numericpad.setVisibility(View.GONE);
                    numericpad.startAnimation(slide_out);
                case R.id.numpad_button_back:
                    vb.vibrate(50);
                    Editable editable = mQtyField.getText();
                    int charCount = editable.length();
                    if (charCount > 0) {
                        editable.delete(charCount - 1, charCount);
                    }

                    break;
                // Divide and multiply first fold any pending operation into valueOne, then record
                // the new operator and clear the field for the next operand.
                case R.id.numpad_button_division:
                    vb.vibrate(50);
                    computeCalculation();
                    CURRENT_ACTION = '/';
                    mQtyField.setText(null);
                    break;
                case R.id.numpad_button_multiply:
                    vb.vibrate(50);
                    computeCalculation();
                    CURRENT_ACTION = '*';
                    mQtyField.setText(null);
                    break;
                // Keys not handled above, such as a digit key without the tag, do nothing.
                default:

                    break;
            }
        }
    }

    /**
     * Moves to step code pro only if beforeSwitch accepts the current input. On success it clears
     * the input and prepares the new step: hint and highlight, plus autofill at step 3, the numpad
     * at step 4, the serial dialog at step 5, and locked input with the pack button enabled at
     * step 6. On failure it selects the input and shows the mismatch warning for the step still in
     * progress.
     */
    public void switchToNext(int pro) {

        Logger.i(FRAG, "switchToNext, now processing:" + processing + " switch to: " + pro);

        if (beforeSwitch()) {
            processing = pro;
            et_input.getText().clear();

            switch (processing) {
                case 1:
                    et_input.setHint(Captions.getCaption("function.hht.inputhints.common.scanitemid", "ScanItem"));
                    tv_item_id.setTextColor(getResources().getColor(R.color.scan_field_active_text));
                    mActivity.findViewById(R.id.tv_item_id_cursor).setBackgroundColor(getResources().getColor(R.color.sort_to_pack_confirmed));
                    break;
                case 2:
                    et_input.setHint(Captions.getCaption("function.hht.inputhints.common.scanlotno", "Scanlotno"));
                    mActivity.findViewById(R.id.tv_lotno_cursor).setBackgroundColor(getResources().getColor(R.color.sort_to_pack_confirmed));
                    tv_lotno.setTextColor(getResources().getColor(R.color.scan_field_active_text));
                    break;
                case 3:
                    et_input.setHint(Captions.getCaption("function.hht.inputhints.common.scandatecode", "Scandtcd"));
                    mActivity.findViewById(R.id.tv_dtcd_cursor).setBackgroundColor(getResources().getColor(R.color.sort_to_pack_confirmed));
                    tv_dtcd.setTextColor(getResources().getColor(R.color.scan_field_active_text));

                    // Autofill appears only when the order summary enables it; beforeSwitch hides
                    // it again once the date code is confirmed.
                    if(suggestionResponse.getOrderSummary().getAutoFillEnabled()) {
                        btn_autofill.setVisibility(View.VISIBLE);
                    }
                    break;
                case 4:
                    // The hint shows the suggested quantity as a whole number, for example "Qty
                    // (10)".
                    mQtyField.setHint("Qty ("+Func.toInt(suggestion.getQuantity())+")");
                    numericpad.setVisibility(View.VISIBLE);
                    et_input.setHint(Captions.getCaption("function.hht.inputhints.common.inputqty", "inputqty"));
                    mActivity.findViewById(R.id.tv_qty_cursor).setBackgroundColor(getResources().getColor(R.color.sort_to_pack_confirmed));
                    tv_qty.setTextColor(getResources().getColor(R.color.scan_field_active_text));
                    break;
                case 5:
                    et_input.setHint(Captions.getCaption("function.hht.inputhints.common.scanserialnumber", "ScanSerialNumber"));
                    // The serial step is completed only through the dialog, whose Done button
                    // calls switchToNext again.
                    mActivity.findViewById(R.id.tv_srl_cursor).setBackgroundColor(getResources().getColor(R.color.sort_to_pack_confirmed));
                    tv_srl.setTextColor(getResources().getColor(R.color.scan_field_active_text));
                    setSerialInputDialog();
                    break;
                case 6:
                    // At the last step, input and the keyboard icon are disabled, isfinish allows
                    // posting, and the pack button becomes usable.
                    et_input.setEnabled(false);
                    iv_keyboard.setEnabled(false);
                    isfinish = true;
                    btn_start.setAlpha(1.0f);
                    btn_start.setEnabled(true);
                    break;
            }

            et_input.requestFocus();
        } else {
            et_input.selectAll();
            final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity, "WARN");

            // Messages exist only for steps 0 to 4; for any other step the dialog is shown without
            // a specific message.
            switch (processing) {
                case 0:
                    dialog_box_warning.setMessage(Captions.getCaption("message.hht.alert.picking.locationmismatched"));
                    dialog_box_warning.setContent(Captions.getCaption("message.hht.alert.picking.locationmismatched:info"));
                    break;
                case 1:
                    dialog_box_warning.setMessage(Captions.getCaption("message.hht.alert.picking.itemmismatched"));
                    dialog_box_warning.setContent(Captions.getCaption("message.hht.alert.picking.itemmismatched:info"));
                    break;
                case 2:
                    dialog_box_warning.setMessage(Captions.getCaption("message.hht.alert.picking.lotnomismatched"));
                    dialog_box_warning.setContent(Captions.getCaption("message.hht.alert.picking.lotnomismatched:info"));
                    break;
                case 3:
                    dialog_box_warning.setMessage(Captions.getCaption("message.hht.alert.picking.dtcdmismatched"));
                    dialog_box_warning.setContent(Captions.getCaption("message.hht.alert.picking.dtcdmismatched:info"));
                    break;
                // The same exceed message covers non-numeric, zero and too-large quantities, since
                // beforeSwitch rejects all three at step 4.
                case 4:
                    dialog_box_warning.setMessage(Captions.getCaption("message.hht.alert.picking.qtyexceed"));
                    dialog_box_warning.setContent(Captions.getCaption("message.hht.alert.picking.qtyexceed:info"));
                    break;
            }

            dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_box_warning.dismiss();
                    et_input.requestFocus();
                    et_input.selectAll();
                }
            });
            dialog_box_warning.setCancelable(false);
            dialog_box_warning.show();
        }
    }

    /**
     * Checks the text in et_input against the current step and, on a match, marks the step done on
     * screen; returns whether the flow may advance. Empty input fails except at step 5, whose
     * serials come from the dialog rather than from et_input. Location, item, lot and date code
     * are all compared ignoring case.
     */
    public boolean beforeSwitch() {

        if(Func.isEmptyStr(et_input.getText().toString()) && processing != 5){
            return false;
        }

        switch (processing) {
            case 0:
                if (et_input.getText().toString().equalsIgnoreCase(tv_loc.getText().toString())) {
                    tv_loc.setTextColor(getResources().getColor(R.color.sort_to_pack_confirmed));
                    iv_loc.setImageResource(R.drawable.packing_ic_step_done);
                    // Recording the confirmed location lets later suggestions at the same location
                    // skip step 0 in initView.
                    Ob_SortToPack_Activity.curloc = tv_loc.getText().toString();
                    return true;
                }
                break;
            case 1:
                // Accepts the item id ignoring case, or any entry of bcdList equal to the
                // upper-cased input. A barcode entry therefore matches only if it is stored in
                // upper case.
                if (et_input.getText().toString().equalsIgnoreCase(tv_item_id.getText().toString()) || (!bcdList.isEmpty() && bcdList.contains(et_input.getText().toString().toUpperCase()))) {
                    tv_item_id.setTextColor(getResources().getColor(R.color.sort_to_pack_confirmed));
                    iv_item_id.setImageResource(R.drawable.packing_ic_step_done);

                    // Shows the line remark once the item is confirmed, if the response asks for
                    // it and the remark is not empty.
                    if(suggestionResponse.getShowLineInfo() && !suggestionResponse.getLineRemark().isEmpty()) {
                        showLineInfo(suggestionResponse.getLineRemark());
                    }

                    return true;
                }
                break;
            case 2:
                if (et_input.getText().toString().equalsIgnoreCase(tv_lotno.getText().toString())) {
                    tv_lotno.setTextColor(getResources().getColor(R.color.sort_to_pack_confirmed));
                    iv_lotno.setImageResource(R.drawable.packing_ic_step_done);

                    return true;
                }
                break;
            case 3:
                if (et_input.getText().toString().equalsIgnoreCase(tv_dtcd.getText().toString())) {
                    tv_dtcd.setTextColor(getResources().getColor(R.color.sort_to_pack_confirmed));
                    iv_dtcd.setImageResource(R.drawable.packing_ic_step_done);
                    // The autofill button is hidden once the date code is confirmed.
                    btn_autofill.setVisibility(View.GONE);

                    return true;
                }
                break;
            case 4:

                // The quantity must be numeric and at most the suggested quantity. With 10
                // suggested, 10 passes and 11 fails with the exceed warning. It must also be
                // above zero, as on the pad.
                if (ActivityUtils.IsNumber(Func.parseNull(et_input.getText().toString())) && Func.toInt(et_input.getText().toString()) > 0) {
                    if (Func.toInt(et_input.getText().toString()) <= Func.toInt(suggestion.getQuantity())) {
                        tv_qty.setText(et_input.getText().toString());
                        tv_qty.setTextColor(getResources().getColor(R.color.sort_to_pack_confirmed));
                        iv_qty.setImageResource(R.drawable.packing_ic_step_done);

                        return true;
                    }
                }
                break;
            // The serial step always passes; the step icon and text show the list saved by the
            // dialog's Done button.
            case 5:

                iv_srl.setImageResource(R.drawable.packing_ic_step_done);
                tv_srl.setText(TextUtils.join(",", capturedSerialList));
                tv_srl.setTextColor(getResources().getColor(R.color.sort_to_pack_confirmed));
                return true;
        }

        // Reached on a mismatch, and for step 6 or any other code not handled above.
        return false;
    }

    /**
     * Shows the line remark in an info dialog under the line remark caption; OK or cancel only
     * closes it.
     */
    public void showLineInfo(String lineInfo){

        final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity, "INFO");
        dialog_box_warning.setMessage(Captions.getCaption("function.web.outbound.lineremark", "Line Remark"));
        dialog_box_warning.setContent(lineInfo);
        dialog_box_warning.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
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

}
