/*
 * Drives one line of a standard outbound pick on a handheld. It takes a JSON message whose first
 * "soList" entry names the location, item, optional lot number and date code, and the planned
 * quantity, then walks the picker through scanning each of these in turn. initView builds an
 * ordered list of step codes from that entry. Each Enter, from the scan field or the on-screen
 * numpad, runs beforeSwitch to check the current step before switchToNext moves to the next code,
 * and the last step either enables the pick button or, in pieces mode, calls pickItem at once.
 * pickItem, skipItem, itemNotFound and getOtherLoc call the picking service, and getOtherItems
 * calls the picking repository; on a reply they replace this fragment with a new instance for the
 * returned line or open another screen. Static fields of Ob_StdPick_Activity (curloc, skiplist,
 * ON_HAND, selectedLocationClass) carry state between instances, and isProcessing blocks a second
 * request while one is in flight.
 */
package com.obdenix.wms_hht.adc.outbound.standard_pick;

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
import android.widget.Toast;

import com.obdenix.Utility.Func;
import com.obdenix.wms_hht.Injection;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.BaseActivity;
import com.obdenix.wms_hht.adc.DCCaller;
import com.obdenix.wms_hht.adc.Dialog_box_Warning;
import com.obdenix.wms_hht.adc.RequestObject;
import com.obdenix.wms_hht.adc.ResponseObject;
import com.obdenix.wms_hht.adc.ResponseReturnedAdapter;
import com.obdenix.wms_hht.adc.data.source.Outbound_PickingDataSource;
import com.obdenix.wms_hht.adc.data.source.Outbound_PickingRepository;
import com.obdenix.wms_hht.adc.entity.PickingSuggestion;
import com.obdenix.wms_hht.adc.outbound.usecase.OutboundPickingGetOtherItemInventory;
import com.obdenix.wms_hht.adc.utility.item_image.ItemImageHandler;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.Config;
import com.obdenix.wms_hht.adc.utils.Logger;
import com.obdenix.wms_hht.adc.utils.Pubvar;
import com.obdenix.wms_hht.util.ActivityUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * gson, mActivity, isProcessing and the fragment helpers (addFragmentWithAnim, removeFragment,
 * setLoadingIndicator) are not declared here, so they come from StdPickBaseFragment.
 */
public class Ob_StdPick_ScanItem_Fragment extends StdPickBaseFragment {

    /**
     * Used both as the log tag and as the bundle key under which newInstance stores the message
     * and onCreate reads it back, so the two always agree.
     */
    private static String FRAG = Ob_StdPick_ScanItem_Fragment.class.getSimpleName();
    private String msg;
    private EditText et_input;
    /**
     * Set only when switchToNext reaches step 5; the pick button refuses to pick while it is
     * false.
     */
    private boolean isfinish = false;
    private Button btn_start;

    private ImageView iv_summary, iv_loc, iv_item_id, iv_lotno, iv_dtcd, iv_qty, iv_m3_menu,iv_keyboard,iv_dtcd_warn,iv_lotno_warn,iv_item_desc_pic;
    private TextView tv_onHand, tv_loc, tv_item_id, tv_lotno, tv_dtcd, tv_qty, tv_uom, tv_item_desc_itmid, tv_item_desc_itmclass, tv_item_desc_itmdesc,tv_item_desc;
    private LinearLayout numericpad;

    private ConstraintLayout scan_area;
    /**
     * Ordered step codes for this line. initView always adds 0, 1 and 5, and adds 2, 3 or 4 only
     * when the line has a lot number or a date code, or when bulk input is on. The next step is
     * the element after the current code: with no lot number, a date code and bulk mode the list
     * is [0, 1, 3, 4, 5], so finishing step 1 moves to 3.
     */
    private ArrayList<Integer> process = new ArrayList<>();
    /**
     * Current step code, one of the values in process; beforeSwitch validates input against it,
     * and on a mismatch the warning is chosen by it.
     */
    private int processing = 0;
    /**
     * Display of the on-screen numpad; its value is copied into et_input when the numpad submits.
     */
    private EditText mQtyField;
    /**
     * Extra barcodes accepted at the item step besides the item id itself, taken from the first
     * soList entry and compared with the upper-cased scan.
     */
    private List<String> bcdList = new ArrayList();
    /**
     * The soList array from the message; only its first entry is read, and pickItem in pieces mode
     * edits that entry's plnqty before serializing it into the next instance.
     */
    private List<Map<String, String>> so = new ArrayList();

    PopupMenu popup;
    InputMethodManager imm;
    /**
     * Slide animations played when the numpad is shown and hidden.
     */
    Animation slide_in,slide_out;
    private TextView btn_autofill;

    /**
     * The whole message travels as a JSON string in the arguments bundle; pickItem, skipItem and
     * itemNotFound call this with a reply's data to show the next line.
     */
    public static Ob_StdPick_ScanItem_Fragment newInstance(String msg) {
        Ob_StdPick_ScanItem_Fragment fragment = new Ob_StdPick_ScanItem_Fragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(FRAG, msg);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Restores msg from the arguments bundle; without arguments msg stays null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            msg = (String) getArguments().getSerializable(FRAG);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ob_stdpick_scanitem_fragment;
    }

    /**
     * setShowSoftInputOnFocus, used below on the scan field, exists only from API 21, which this
     * annotation targets.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        Logger.i(FRAG, "initview msg: " + msg);

        // Parses the message and keeps its soList; every later read of the line goes through
        // so.get(0).
        so = (List<Map<String, String>>) gson.fromJson(msg, Map.class).get("soList");

        // With no line to pick, the rest of the setup is skipped, so the view fields and listeners
        // below stay unset. The dialog cannot be cancelled, and its OK closes this activity and
        // opens Ob_StdPick_ScanSO_Activity.
        if (so.isEmpty()){
            final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity, "WARN");
            dialog_box_warning.setMessage(Captions.getCaption("message.hht.alert.picking.noitemtopick", "No item to pick"));
            dialog_box_warning.setContent(Captions.getCaption("message.hht.alert.picking.noitemtopick:info"));
            dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog_box_warning.dismiss();
                    mActivity.finish();
                    Intent intent = new Intent(mActivity, Ob_StdPick_ScanSO_Activity.class);
                    startActivity(intent);
                }
            });
            dialog_box_warning.setCancelable(false);
            dialog_box_warning.show();
        }else {
            // Parses the message a second time to pull the first entry's bcdList as strings and
            // copy them into bcdList.
            bcdList.addAll((List<String>) ((List<Map<String, Object>>) gson.fromJson(msg, Map.class).get("soList")).get(0).get("bcdList"));
            // Scans arrive through the field without the on-screen keyboard; the keyboard icon
            // below is how the picker shows it on demand.
            mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            iv_summary  = view.findViewById(R.id.picking);
            iv_summary.setImageResource(R.drawable.picking);
            tv_onHand = view.findViewById(R.id.tv_onhand);
            tv_onHand.setText(String.valueOf(Ob_StdPick_Activity.ON_HAND));

            btn_autofill = view.findViewById(R.id.function_hht_caption_common_autofill);
            iv_keyboard = view.findViewById(R.id.iv_keyboard);
            scan_area = view.findViewById(R.id.scan_area);
            mQtyField = view.findViewById(R.id.numpad_qty);
            numericpad = view.findViewById(R.id.numpad);
            // A single listener instance serves every numpad key, so its pending operand and
            // operator persist across presses until Enter or Close resets them.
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
            // Focus no longer opens the soft keyboard, so a scanner can type into the field; the
            // focus request and hide call below keep focus here with the keyboard closed.
            et_input.setShowSoftInputOnFocus(false);

            et_input.setHint(Captions.getCaption("function.hht.inputhints.common.scanlocation", "ScanLocation"));

            et_input.requestFocus();
            imm = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0);

            // scan steps: 0 location, 1 item, 2 lot no, 3 date code, 4 qty, 5 finish
            process.add(0);
            // Location and item are always steps. Lot number and date code are added below in that
            // order, then quantity and finish, so the list order is the scan order.
            process.add(1);


            // The pick button; in bulk mode, switchToNext sets it enabled and fully opaque at step
            // 5.
            btn_start = view.findViewById(R.id.FUNCTION_HHT_BUTTON_PICKING_PICK);

            slide_in = AnimationUtils.loadAnimation(mActivity,R.anim.slide_in_bottom);
            slide_out =  AnimationUtils.loadAnimation(mActivity,R.anim.slide_out_bottom);

            tv_loc = view.findViewById(R.id.tv_loc);
            tv_item_id = view.findViewById(R.id.tv_item_id);
            tv_item_desc = view.findViewById(R.id.tv_item_desc);
            tv_lotno = view.findViewById(R.id.tv_lotno);
            tv_dtcd = view.findViewById(R.id.tv_dtcd);
            tv_qty = view.findViewById(R.id.tv_qty);
            tv_uom = view.findViewById(R.id.tv_uom_id);
            tv_item_desc_itmid = view.findViewById(R.id.tv_item_desc_itmid);
            tv_item_desc_itmdesc = view.findViewById(R.id.tv_item_desc_itmdesc);
            tv_item_desc_itmclass = view.findViewById(R.id.tv_item_desc_itmclass);
            iv_item_desc_pic = view.findViewById(R.id.iv_item_desc_pic);
            iv_loc = view.findViewById(R.id.iv_loc);
            iv_item_id = view.findViewById(R.id.iv_item_id_ckb);
            iv_lotno = view.findViewById(R.id.iv_lotno);
            iv_dtcd = view.findViewById(R.id.iv_dtcd);
            iv_qty = view.findViewById(R.id.iv_qty);
            iv_lotno_warn = view.findViewById(R.id.iv_lotno_warn);
            iv_dtcd_warn = view.findViewById(R.id.iv_dtcd_warn);

            // The location text starts in the active colour because step 0 is the first scan.
            tv_loc.setText(so.get(0).get("locid"));
            tv_loc.setTextColor(getResources().getColor(R.color.scan_field_active_text));
            tv_item_id.setText(so.get(0).get("itmid"));
            tv_uom.setText(so.get(0).get("uom"));
            tv_item_desc_itmid.setText(mActivity.getResources().getString(R.string.item_id_label)+" "+so.get(0).get("itmid"));
            tv_item_desc_itmdesc.setText(so.get(0).get("dcpn"));
            tv_item_desc.setText(so.get(0).get("dcpn"));

            // A blank lot number or date code leaves its step out of process and its text empty,
            // so the picker is never asked to scan it.
            if (!Func.isEmptyStr(so.get(0).get("lotno"))){
                process.add(2);
                tv_lotno.setText(so.get(0).get("lotno"));
            }

            if (!Func.isEmptyStr(so.get(0).get("dtcd"))){
                process.add(3);
                tv_dtcd.setText(so.get(0).get("dtcd"));
            }

            // lotnolock and dtcdlock arrive as strings; Boolean.valueOf is true only for "true" in
            // any case, so a missing value leaves the warning icon hidden.
            if (Boolean.valueOf(so.get(0).get("lotnolock"))){
                iv_lotno_warn.setVisibility(View.VISIBLE);
            }
            if (Boolean.valueOf(so.get(0).get("dtcdlock"))){
                iv_dtcd_warn.setVisibility(View.VISIBLE);
            }

            // Both warning icons open the same info caption when tapped; the dialog closes on OK
            // or cancel.
            iv_lotno_warn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity, "INFO");
                    dialog_box_warning.setMessage(Captions.getCaption("function.hht.info.picking.lotnodtcdspecified"));
                    dialog_box_warning.setContent(Captions.getCaption("function.hht.info.picking.lotnodtcdspecified"+":info"));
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
                    final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity, "INFO");
                    dialog_box_warning.setMessage(Captions.getCaption("function.hht.info.picking.lotnodtcdspecified"));
                    dialog_box_warning.setContent(Captions.getCaption("function.hht.info.picking.lotnodtcdspecified"+":info"));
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

            // Copies the expected date code into the scan field without advancing the step, so the
            // picker still presses Enter and beforeSwitch compares the value like a scan.
            // switchToNext shows this button only at step 3 when autodatecode is true.
            btn_autofill.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    et_input.setText(tv_dtcd.getText().toString());
                }
            });

            // Starts as the planned quantity. In bulk mode, step 4 overwrites it with the accepted
            // amount, and pickItem later sends this field as plnqty, and also as qty in bulk mode.
            tv_qty.setText(String.valueOf(Func.toInt(so.get(0).get("plnqty"))));
            tv_uom.setText(so.get(0).get("uom"));

            // The isbulkinput preference defaults to true; when it is false (pieces mode) there is
            // no quantity step, and step 5 picks one unit at once.
            if (BaseActivity.sp_pickingb2b.getBoolean("isbulkinput", true)) {
                process.add(4);
            }
            // Step 5 is always last, so looking up the element after the current code finds a
            // target from every earlier step.
            process.add(5);

            // Outside the quantity steps the icon toggles the soft keyboard. At step 4 or 5 it
            // reopens the numpad with an empty display and a hint of the planned amount, e.g. "Qty
            // (10)" for plnqty 10.
            iv_keyboard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (processing!=4&&processing!=5) {
                        et_input.requestFocus();
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    } else {
                        et_input.requestFocus();
                        mQtyField.setText("");
                        mQtyField.selectAll();
                        mQtyField.setHint("Qty ("+Func.toInt(so.get(0).get("plnqty"))+")");
                        numericpad.setVisibility(View.VISIBLE);
                        numericpad.startAnimation(slide_in);
                    }
                }
            });

            // Only Enter with non-empty text advances. The step change runs in a post delayed by
            // 10 ms and targets the element after processing in process. The listener returns
            // false, so the key event still reaches the field.
            et_input.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int i, KeyEvent keyEvent) {

                    final String input = et_input.getText().toString().toUpperCase();

                    if (ActivityUtils.isEnterClick(keyEvent, i) && !Func.isEmptyStr(input)) {

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (et_input!=null){
                                    switchToNext(process.get(process.indexOf(processing)+1));
                                }
                            }
                        }, 10);
                    }
                    return false;
                }
            });

            // Picks only after step 5 has set isfinish and the shown quantity does not exceed the
            // plan: 8 against plnqty 10 picks, while 12 selects the scan text and shows the
            // wrong-input warning.
            btn_start.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isfinish && Func.toInt(tv_qty.getText().toString()) <= Func.toInt(so.get(0).get("plnqty"))) {
                        pickItem();
                    } else {

                        et_input.selectAll();
                        final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity, "WARN");
                        dialog_box_warning.setMessage(Captions.getCaption("message.hht.alert.picking.wronginput", "Worng input"));
                        dialog_box_warning.setContent(Captions.getCaption("message.hht.alert.picking.wronginput:info"));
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
            });

            // Swaps the scan area for the item description area and disables the scan field so
            // that no scan changes the step meanwhile. The image lookup uses the shown item id and
            // the ownid preference, and the close handler below restores the field with its text
            // cleared.
            view.findViewById(R.id.iv_item_desc_extend).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.findViewById(R.id.item_desc_area).setVisibility(View.VISIBLE);
                    scan_area.setVisibility(View.GONE);
                    et_input.setEnabled(false);
                    et_input.setClickable(false);
                    String itemid = tv_item_id.getText().toString();
                    ItemImageHandler.getItemImage(itemid, mActivity.sp_pickingb2b.getString("ownid", ""), tv_item_desc_itmclass, iv_item_desc_pic, mActivity);
                }
            });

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

            // Builds the popup on each tap and retitles each item whose caption, looked up by view
            // name, is non-empty. Each of the four entries starts one of the request methods
            // below, and each of those returns at once while isProcessing is set.
            iv_m3_menu = view.findViewById(R.id.iv_m3_menu);
            iv_m3_menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popup = new PopupMenu(mActivity, iv_m3_menu);
                    popup.inflate(R.menu.ob_stdpick_m3_menu);
                    String caption_id;
                    String caption_content;
                    for (int i = 0; i < popup.getMenu().size(); i++) {
                        caption_id = Config.getViewNameById(popup.getMenu().getItem(i).getItemId());
                        caption_content = Captions.getCaption(caption_id);
                        if (!caption_content.equals("")) {
                            popup.getMenu().getItem(i).setTitle(caption_content);
                        }
                    }

                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.function_hht_menu_m3_picking_itemnotfound:
                                    itemNotFound();
                                    return true;
                                case R.id.function_hht_menu_m3_picking_otheritem:
                                    getOtherItems();
                                    return true;
                                case R.id.function_hht_menu_m3_picking_otherlocation:
                                    getOtherLoc();
                                    return true;
                                case R.id.function_hht_menu_m3_picking_skipitem:
                                    skipItem(false);
                                    return true;
                            }
                            return true;
                        }
                    });

                    // The menu is cast to MenuBuilder so the support helper can force icons, which
                    // a plain PopupMenu does not show.
                    MenuPopupHelper menuHelper = new MenuPopupHelper(mActivity, (MenuBuilder) popup.getMenu(), iv_m3_menu);
                    menuHelper.setForceShowIcon(true);
                    menuHelper.show();
                }
            });

            // When the previous pick was at this same location (pickItem stores it in curloc), the
            // location is marked done and the item step starts, so the picker does not rescan the
            // location. The comparison ignores case.
            if (Ob_StdPick_Activity.curloc.equalsIgnoreCase(tv_loc.getText().toString())) {
                tv_loc.setTextColor(getResources().getColor(R.color.MASA_FUNCTION_TEXTVIEW_GREY));
                iv_loc.setImageResource(R.drawable.mtl_ic_done_black_24dp);
                // Advances by position in process, the same rule switchToNext uses; from 0 the
                // next code is always 1.
                processing = process.get(process.indexOf(processing)+1);
                et_input.setHint(Captions.getCaption("function.hht.inputhints.common.scanitemid", "ScanItem"));
                et_input.requestFocus();
                tv_item_id.setTextColor(getResources().getColor(R.color.scan_field_active_text));
                view.findViewById(R.id.tv_item_id_cursor).setBackgroundColor(getResources().getColor(R.color.MASA_FUNCTION_TEXTVIEW_GREY));
                et_input.getText().clear();
            }
        }
    }


    /**
     * Turns the on-screen numpad into a small calculator for the quantity. Digit keys append,
     * multiply and divide fold the display into a pending operand, and Enter either finishes a
     * pending calculation or submits the value to the quantity step.
     */
    public class Outbound_Numpad_OnClickListeners implements View.OnClickListener {

        /**
         * Gives each operator, back and Enter press a 50 ms vibration.
         */
        Vibrator vb = (Vibrator) (mActivity.getSystemService(Context.VIBRATOR_SERVICE));
        /**
         * Pending operator, set by the divide and multiply keys and read by computeCalculation.
         */
        private char CURRENT_ACTION;
        /**
         * Left operand; NaN means no calculation is pending.
         */
        private double valueOne = Double.NaN;
        private double valueTwo;

        /**
         * Fixed to Locale.US so the result uses a '.' separator that Double.parseDouble reads back
         * on any device. At most one fraction digit is kept, e.g. 24.0 shows as 24 and 3.5 as 3.5.
         */
        private DecimalFormat decimalFormat = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US));

        /**
         * With a pending operand and a non-empty display, applies the operator to both values and
         * clears the display; otherwise it stores the display as the first operand. A display that
         * does not parse, such as an empty one, leaves valueOne unchanged because the exception is
         * ignored. Example: display 6 then multiply stores 6; display 4 then Enter gives 24.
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

        @SuppressLint("NewApi")
        @Override
        public void onClick(View v) {
            // Digit keys are recognised by their tag rather than their id and append their own
            // label, so no digit needs a case in the switch.
            if (v.getTag() != null && "number_button".equals(v.getTag())) {
                mQtyField.append(((TextView) v).getText());
                return;
            }

            switch (v.getId()) {
                // Close drops any pending calculation, empties the display and hides the numpad
                // with the slide-out animation.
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
                    if (charCount > 0)
                        editable.delete(charCount - 1, charCount);
                    break;

                // Divide and multiply first fold the display into valueOne, then record the
                // operator and clear the display for the second number.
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

                case R.id.numpad_button_enter:

                    // Enter does nothing while the numpad is hidden.
                    if (numericpad.getVisibility() == View.GONE){
                        return;
                    }

                    vb.vibrate(50);
                    // With a pending operation, Enter only shows the result and resets the
                    // calculator, so a second Enter is needed to submit it. Infinite or NaN
                    // results, such as a division by zero, clear the display instead.
                    if (!Double.isNaN(valueOne) && CURRENT_ACTION != '\0') {
                        computeCalculation();
                        mQtyField.setText(Double.isInfinite(valueOne) || Double.isNaN(valueOne) ? "" : decimalFormat.format(valueOne));
                        valueOne = Double.NaN;
                        CURRENT_ACTION = '0';
                    } else {
                        // Rejects an empty, zero, negative or fractional value. A fraction is
                        // caught when ceil and floor differ: 10 / 4 gives 2.5, with ceil 3 and
                        // floor 2, so it is refused.
                        if (mQtyField.getText().toString().equalsIgnoreCase("")
                                || Double.parseDouble(mQtyField.getText().toString()) <= 0
                                || (Math.ceil(Func.toDouble(mQtyField.getText().toString())) != Math.floor(Func.toDouble(mQtyField.getText().toString())))) {

                            final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity, "WARN");
                            dialog_box_warning.setMessage(Captions.getCaption("message.hht.alert.invalidqty"));
                            dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog_box_warning.dismiss();
                                }
                            });
                            dialog_box_warning.setCancelable(false);
                            dialog_box_warning.show();
                        } else {
                            // An accepted value is copied into the scan field and sent through
                            // switchToNext, so beforeSwitch applies its plan limit exactly as it
                            // does for a typed entry.
                            numericpad.setVisibility(View.GONE);
                            numericpad.startAnimation(slide_out);

                            et_input.setText(mQtyField.getText().toString());
                            switchToNext(process.get(process.indexOf(processing)+1));
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Requests the LISTOTHERLOCATION list for the shown item and UOM from curloc, honouring
     * selectedLocationClass. The reply data opens Ob_StdPick_OtherLoc_Fragment together with the
     * current location, lot number, date code and the original message. isProcessing is cleared in
     * every callback, so the menu can be used again afterwards.
     */
    public void getOtherLoc() {

        if (isProcessing) return;
        isProcessing = true;

        Logger.i(FRAG, "getOtherLoc() start");

        DCCaller caller = new DCCaller();
        RequestObject req = ActivityUtils.setRequestObjectGeneral(mActivity);
        // Each service request starts from the general request object and targets the PICKINGB2B
        // path appended to the profile url; whid, ownid, soid, wvid and wkqid come from the
        // sp_pickingb2b preferences.
        req.setReqip(mActivity.sp_profile.getString("url", "") + Pubvar.ApiLink.PICKINGB2B);
        req.setWhid(mActivity.sp_pickingb2b.getString("whid", ""));
        req.setOwnid(mActivity.sp_pickingb2b.getString("ownid", ""));
        req.setSoid(mActivity.sp_pickingb2b.getString("soid", ""));
        req.setWvid(mActivity.sp_pickingb2b.getString("wvid", ""));
        req.setWkqid(mActivity.sp_pickingb2b.getString("wkqid", ""));
        req.setLocid(Ob_StdPick_Activity.curloc);
        req.setItmid(tv_item_id.getText().toString());
        req.setUom(tv_uom.getText().toString());
        req.setType(Pubvar.ApiType.LISTOTHERLOCATION);
        req.setPickByLocClass(Ob_StdPick_Activity.selectedLocationClass);

        caller.DC_Call(mActivity, req, new ResponseReturnedAdapter() {
            @Override
            public void onProcessSuccess(Context context, ResponseObject response) {
                    addFragmentWithAnim(Ob_StdPick_OtherLoc_Fragment.newInstance(gson.toJson(response.getData()), tv_loc.getText().toString(), tv_lotno.getText().toString(), tv_dtcd.getText().toString(), msg));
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
                super.onProcessFailure(context, response);
            }
        });
    }

    /**
     * Unlike the other actions, this one goes through the picking repository instead of DCCaller
     * and shows the loading indicator while it waits. The request values carry whid, ownid, wkqid,
     * the split skip list and curloc.
     */
    public void getOtherItems() {

        if (isProcessing) return;
        isProcessing = true;

        Logger.i(FRAG, "getOtherItems() start");
        setLoadingIndicator(true);
        // Splits the comma-joined skip list; an empty list still yields one element, because
        // "".split(",") returns [""].
        List<String> skipItemList = Arrays.asList(Ob_StdPick_Activity.skiplist.split(","));

        Outbound_PickingRepository pickingRepository = Injection.providePickingRepository(mActivity);
        String whid = mActivity.sp_pickingb2b.getString("whid", "");
        String ownid = mActivity.sp_pickingb2b.getString("ownid", "");
        String wkqid = mActivity.sp_pickingb2b.getString("wkqid", "");
        String locid = Ob_StdPick_Activity.curloc;
        OutboundPickingGetOtherItemInventory.RequestValues requestValues = new OutboundPickingGetOtherItemInventory.RequestValues(whid, ownid, wkqid, skipItemList, locid);

        pickingRepository.getOtherItemInventory(requestValues, new Outbound_PickingDataSource.GetOtherItemInventoryCallback() {
            @Override
            public void onSuccess(List<PickingSuggestion> pickingSuggestionList) {
                // Each suggestion becomes a map with the same keys as a soList entry plus checked
                // set to false, all under invList. That JSON, the current location and the
                // original message go to Ob_StdPick_OtherItemInventory_Fragment.
                Map<String, Object> json = new HashMap<>();
                ArrayList<HashMap<String, Object>> data = new ArrayList<>();
                for (PickingSuggestion pickingSuggestion : pickingSuggestionList) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("itmid", pickingSuggestion.getItemId());
                    map.put("lotno", pickingSuggestion.getLotNumber());
                    map.put("dtcd", pickingSuggestion.getDateCode());
                    map.put("locid", pickingSuggestion.getLocationId());
                    map.put("plnqty", pickingSuggestion.getPlannedQuantity());
                    map.put("checked", false);
                    map.put("dcpn", pickingSuggestion.getDescription());
                    map.put("bcdList",pickingSuggestion.getBarcodes());
                    data.add(map);
                }
                json.put("invList", data);
                addFragmentWithAnim(Ob_StdPick_OtherItemInventory_Fragment.newInstance(gson.toJson(json), tv_loc.getText().toString(), msg));

                isProcessing = false;
                setLoadingIndicator(false);
            }

            @Override
            public void onFailure(String errormsg) {
                // The error text serves as both the caption key and its default, and its ":INFO"
                // variant supplies the detail.
                isProcessing = false;
                Logger.i(FRAG, "getOtherItems process fail" + "\n" + errormsg);
                setLoadingIndicator(false);
                final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity, "WARN");
                dialog_box_warning.setMessage(Captions.getCaption(errormsg, errormsg));
                dialog_box_warning.setContent(Captions.getCaption(errormsg + ":INFO"));
                dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_box_warning.dismiss();
                    }
                });
                dialog_box_warning.show();
            }
        });
    }

    /**
     * Asks the service for the next pick location with action getLocation. When isEndOfSkip is
     * false, the current item is appended to the shared skip list ("" becomes "A1", then "A1,B2"),
     * and the list is sent; when it is true, no skip list is set on the request.
     */
    public void skipItem(final boolean isEndOfSkip) {
        if (isProcessing) return;
        isProcessing = true;

        Logger.i(FRAG, "skipItem() start");

        DCCaller caller = new DCCaller();
        RequestObject req = ActivityUtils.setRequestObjectGeneral(mActivity);
        req.setReqip(mActivity.sp_profile.getString("url", "") + Pubvar.ApiLink.PICKINGB2B);
        req.setWhid(mActivity.sp_pickingb2b.getString("whid", ""));
        req.setOwnid(mActivity.sp_pickingb2b.getString("ownid", ""));
        req.setSoid(mActivity.sp_pickingb2b.getString("soid", ""));
        req.setWvid(mActivity.sp_pickingb2b.getString("wvid", ""));
        req.setWkqid(mActivity.sp_pickingb2b.getString("wkqid", ""));
        req.setItmid(tv_item_id.getText().toString());
        req.setDtcd(tv_dtcd.getText().toString());
        req.setLotno(tv_lotno.getText().toString());
        req.setUom(tv_uom.getText().toString());
        req.setLocid(Ob_StdPick_Activity.curloc);
        req.setAction("getLocation");
        req.setType(Pubvar.ApiType.GETPICKLOCATION);
        req.setPickByLocClass(Ob_StdPick_Activity.selectedLocationClass);
        if (!isEndOfSkip) {
            if (Ob_StdPick_Activity.skiplist.isEmpty()) {
                Ob_StdPick_Activity.skiplist = tv_item_id.getText().toString();
            } else {
                Ob_StdPick_Activity.skiplist = Ob_StdPick_Activity.skiplist + "," + tv_item_id.getText().toString();
            }
            req.setSkiplist(Ob_StdPick_Activity.skiplist);
        }

        caller.DC_Call(mActivity, req, new ResponseReturnedAdapter() {
            @Override
            public void onProcessSuccess(Context context, ResponseObject response) {
                Map<String, List<Map<String, String>>> data = (Map<String, List<Map<String, String>>>) response.getData();
                if (data.get("soList").size() == 0) {
                    if (Ob_StdPick_Activity.skiplist.isEmpty()) {

                        final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(context, "INFO");
                        dialog_box_warning.setMessage(Captions.getCaption("message.hht.info.picking.reachedlastpick"));
                        dialog_box_warning.setContent(Captions.getCaption("message.hht.info.picking.reachedlastpick:info"));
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
                    } else {
                        final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(context, "INFO");
                        dialog_box_warning.setMessage(Captions.getCaption("message.hht.info.picking.reachedlastpick"));
                        dialog_box_warning.setContent(Captions.getCaption("message.hht.info.picking.reachedlastpick:info"));
                        dialog_box_warning.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                dialog_box_warning.dismiss();
                                Ob_StdPick_Activity.skiplist = "";
                                skipItem(true);
                            }
                        });
                        dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog_box_warning.dismiss();
                                Ob_StdPick_Activity.skiplist = "";
                                skipItem(true);
                            }
                        });
                        dialog_box_warning.show();
                    }
                } else {
                    removeFragment();
                    addFragmentWithAnim(newInstance(gson.toJson(response.getData())));
                    Toast.makeText(mActivity, Captions.getCaption("message.hht.info.picking.itemskipped").replace("{?}", tv_item_id.getText().toString()), Toast.LENGTH_LONG).show();
                }
                isProcessing = false;
            }

            @Override
            public void onConnectionFailure(Context context, ResponseObject response) {
                isProcessing = false;
                super.onConnectionFailure(context, response);
            }

            // Only the no-inventory error gets its own dialog here, and every failure still
            // reaches the adapter's default handling at the end. isProcessing is cleared first,
            // which lets the nested skipItem(true) pass its guard. In this path the list is
            // cleared and the retry starts right after the dialog is shown, not when the dialog is
            // dismissed.
            @Override
            public void onProcessFailure(Context context, ResponseObject response) {

                isProcessing = false;
                et_input.selectAll();
                // The no-inventory failure is matched against both the caption text and the
                // literal server message. No reply, or one without errors, is not that failure.
                String base = response == null || response.getErrors() == null ? null : response.getErrors().getBase();
                if (base != null && (base.equalsIgnoreCase(Captions.getCaption("message.hht.info.picking.pickstopnoinventory"))
                        || base.equalsIgnoreCase("No Available or Matched Inventory."))) {

                    if (Ob_StdPick_Activity.skiplist.isEmpty()) {
                        final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(context, "INFO");
                        dialog_box_warning.setMessage(Captions.getCaption("message.hht.info.picking.reachedlastpick"));
                        dialog_box_warning.setContent(Captions.getCaption("message.hht.info.picking.reachedlastpick:info"));
                        dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog_box_warning.dismiss();
                            }
                        });
                        dialog_box_warning.show();
                    } else {

                        final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(context, "INFO");
                        dialog_box_warning.setMessage(Captions.getCaption("message.hht.info.picking.reachedlastpick"));
                        dialog_box_warning.setContent(Captions.getCaption("message.hht.info.picking.reachedlastpick:info"));
                        dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog_box_warning.dismiss();
                            }
                        });
                        dialog_box_warning.show();
                        Ob_StdPick_Activity.skiplist = "";
                        skipItem(true);
                    }
                }
                super.onProcessFailure(context, response);
            }
        });
    }

    /**
     * Reports the shown item as not found at the shown location (action itemNotFound), sending the
     * current skip list, and receives the next line to pick.
     */
    private void itemNotFound() {

        if (isProcessing) return;
        isProcessing = true;
        Logger.i(FRAG, "itemNotFound start...");

        DCCaller caller = new DCCaller();
        RequestObject req = ActivityUtils.setRequestObjectGeneral(mActivity);
        req.setReqip(mActivity.sp_profile.getString("url", "") + Pubvar.ApiLink.PICKINGB2B);
        req.setWhid(mActivity.sp_pickingb2b.getString("whid", ""));
        req.setOwnid(mActivity.sp_pickingb2b.getString("ownid", ""));
        req.setSoid(mActivity.sp_pickingb2b.getString("soid", ""));
        req.setWvid(mActivity.sp_pickingb2b.getString("wvid", ""));
        req.setWkqid(mActivity.sp_pickingb2b.getString("wkqid", ""));
        req.setItmid(tv_item_id.getText().toString());
        req.setLocid(tv_loc.getText().toString());
        req.setDtcd(tv_dtcd.getText().toString());
        req.setLotno(tv_lotno.getText().toString());
        req.setUom(tv_uom.getText().toString());
        req.setAction("itemNotFound");
        req.setType(Pubvar.ApiType.GETPICKLOCATION);
        req.setSkiplist(Ob_StdPick_Activity.skiplist);
        req.setPickByLocClass(Ob_StdPick_Activity.selectedLocationClass);

        caller.DC_Call(mActivity, req, new ResponseReturnedAdapter() {
            @Override
            public void onProcessSuccess(Context context, ResponseObject response) {
                Map<String, List<Map<String, String>>> data = (Map<String, List<Map<String, String>>>) response.getData();
                // An empty soList with no skipped items ends picking: isAllPickDone is set, and
                // with ON_HAND below 1 removeFragment is called with Ob_StdPick_Summary_Fragment's
                // name, otherwise the drop summary opens. With skipped items, the same
                // clear-and-retry dialog as in skipItem runs.
                if (data.get("soList").size() == 0) {
                    if (Ob_StdPick_Activity.skiplist.isEmpty()) {
                        Ob_StdPick_Activity.isAllPickDone = true;
                        if (Ob_StdPick_Activity.ON_HAND < 1) {
                            removeFragment(Ob_StdPick_Summary_Fragment.class.getSimpleName(), 0);
                        } else {
                            removeFragment();
                            addFragmentWithAnim(Ob_StdPick_DropSummary_Fragment.newInstance(""));
                        }
                    } else {
                        final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(context, "INFO");
                        dialog_box_warning.setMessage(Captions.getCaption("message.hht.info.picking.reachedlastpick"));
                        dialog_box_warning.setContent(Captions.getCaption("message.hht.info.picking.reachedlastpick:info"));
                        dialog_box_warning.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                dialog_box_warning.dismiss();
                                Ob_StdPick_Activity.skiplist = "";
                                skipItem(true);
                            }
                        });
                        dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog_box_warning.dismiss();
                                Ob_StdPick_Activity.skiplist = "";
                                skipItem(true);
                            }
                        });
                        dialog_box_warning.show();
                    }
                } else {
                    removeFragment();
                    addFragmentWithAnim(newInstance(gson.toJson(response.getData())));
                    Toast.makeText(mActivity, Captions.getCaption("message.hht.info.picking.itemnotfoundreported"), Toast.LENGTH_LONG).show();
                }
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
                super.onProcessFailure(context, response);
            }
        });
    }

    /**
     * Confirms the pick of the shown location, item, lot number and date code. In bulk mode the
     * quantity sent is the quantity field, and in pieces mode it is 1; plnqty is the quantity
     * field in both modes, which pieces mode uses below to count down.
     */
    public void pickItem() {

        if (isProcessing) return;
        isProcessing = true;

        Logger.i(FRAG, "pickItem Start:");

        DCCaller caller = new DCCaller();
        RequestObject req = ActivityUtils.setRequestObjectGeneral(mActivity);

        req.setReqip(mActivity.sp_profile.getString("url", "") + Pubvar.ApiLink.PICKINGB2B);
        req.setWhid(mActivity.sp_pickingb2b.getString("whid", ""));
        req.setOwnid(mActivity.sp_pickingb2b.getString("ownid", ""));
        req.setSoid(mActivity.sp_pickingb2b.getString("soid", ""));
        req.setWvid(mActivity.sp_pickingb2b.getString("wvid", ""));
        req.setWkqid(mActivity.sp_pickingb2b.getString("wkqid", ""));
        req.setSkiplist(Ob_StdPick_Activity.skiplist);
        req.setType(Pubvar.ApiType.GETPICKLOCATION);
        req.setAction("pickItem");
        req.setLocid(tv_loc.getText().toString());
        req.setItmid(tv_item_id.getText().toString());

        req.setLotno(tv_lotno.getText().toString());

        req.setDtcd(tv_dtcd.getText().toString());
        if (BaseActivity.sp_pickingb2b.getBoolean("isbulkinput", true)) {
            req.setQty(Func.toInt(tv_qty.getText().toString()));
            req.setPiecesMode(false);
        } else {
            // pieces mode picks one unit at a time
            req.setPiecesMode(true);
            req.setQty(1);
        }
        req.setPlnqty(Func.toInt(tv_qty.getText().toString()));
        req.setUom(tv_uom.getText().toString());
        req.setActbt(mActivity.sp_pickingb2b.getString("actbt", ""));
        req.setPickByLocClass(Ob_StdPick_Activity.selectedLocationClass);

        caller.DC_Call(mActivity, req, new ResponseReturnedAdapter() {
            @Override
            public void onProcessSuccess(Context context, ResponseObject response) {
                // Picking with a location class selected sets the byclass preference.
                if (!Ob_StdPick_Activity.selectedLocationClass.isEmpty())
                    mActivity.sp_pickingb2b.edit().putBoolean("byclass", true).apply();
                Map<String, List<Map<String, String>>> data = (Map<String, List<Map<String, String>>>) response.getData();
                // Appends this pick to a JSON list stored in sp_picked under the soid, starting
                // from an empty list the first time; two picks for the same soid leave a
                // two-element list. Gson reads the stored list back as plain maps.
                List<Map<String, Object>> itemlist = gson.fromJson(mActivity.sp_picked.getString(req.getSoid(), gson.toJson(new ArrayList<>())), List.class);
                Map<String, Object> item = new HashMap<>();
                item.put("itmid", req.getItmid());
                item.put("lotno", req.getLotno());
                item.put("dtcd", req.getDtcd());
                item.put("uom", req.getUom());
                item.put("qty", req.getQty());
                itemlist.add(item);
                mActivity.sp_picked.edit().putString(req.getSoid(), gson.toJson(itemlist)).apply();
                // ON_HAND grows by the quantity sent, and curloc records this location so that the
                // next line at the same place skips the location scan.
                Ob_StdPick_Activity.ON_HAND += req.getQty();
                Ob_StdPick_Activity.curloc = tv_loc.getText().toString();

                // Three outcomes follow: nothing left to pick, the selected location class
                // finished (otherclspick on the next line), or another line to show.
                if (data.get("soList").size() == 0) {
                    // With no skipped items, isAllPickDone is set and the drop summary opens when
                    // the dialog is confirmed or cancelled; with skipped items, the skip list is
                    // cleared and skipItem(true) fetches them again.
                    if (Ob_StdPick_Activity.skiplist.isEmpty()) {
                        Ob_StdPick_Activity.isAllPickDone = true;
                        final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(context, "INFO");
                        dialog_box_warning.setMessage(Captions.getCaption("message.hht.info.picking.allpickdone"));
                        dialog_box_warning.setContent(Captions.getCaption("message.hht.info.picking.allpickdone:info"));
                        dialog_box_warning.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                dialog_box_warning.dismiss();
                                removeFragment();
                                addFragmentWithAnim(Ob_StdPick_DropSummary_Fragment.newInstance(""));
                            }
                        });
                        dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog_box_warning.dismiss();
                                removeFragment();
                                addFragmentWithAnim(Ob_StdPick_DropSummary_Fragment.newInstance(""));
                            }
                        });
                        dialog_box_warning.show();
                    } else {
                        final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(context, "INFO");
                        dialog_box_warning.setMessage(Captions.getCaption("message.hht.info.picking.reachedlastpick"));
                        dialog_box_warning.setContent(Captions.getCaption("message.hht.info.picking.reachedlastpick:info"));
                        dialog_box_warning.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                dialog_box_warning.dismiss();
                                Ob_StdPick_Activity.skiplist = "";
                                skipItem(true);
                            }
                        });
                        dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog_box_warning.dismiss();
                                Ob_StdPick_Activity.skiplist = "";
                                skipItem(true);
                            }
                        });
                        dialog_box_warning.show();
                    }
                } else if (!Ob_StdPick_Activity.selectedLocationClass.isEmpty() && Boolean.valueOf(data.get("soList").get(0).get("otherclspick"))) {
                    // The next line is flagged otherclspick, so picking by the selected class is
                    // treated as done and the drop summary opens after the dialog; the class name
                    // replaces {?} in the message.
                    final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(context, "INFO");
                    dialog_box_warning.setMessage(Captions.getCaption("message.hht.info.picking.allpickdonebyclass").replace("{?}", Ob_StdPick_Activity.selectedLocationClass));
                    dialog_box_warning.setContent(Captions.getCaption("message.hht.info.picking.allpickdonebyclass:info"));
                    dialog_box_warning.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            dialog_box_warning.dismiss();
                            removeFragment();
                            addFragmentWithAnim(Ob_StdPick_DropSummary_Fragment.newInstance(""));
                        }
                    });
                    dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog_box_warning.dismiss();
                            removeFragment();
                            addFragmentWithAnim(Ob_StdPick_DropSummary_Fragment.newInstance(""));
                        }
                    });
                    dialog_box_warning.show();
                } else {
                    // In pieces mode with more than one unit planned, the same line reopens with
                    // plnqty reduced by one instead of the server's next line: plnqty 3 becomes 2,
                    // while at 1 (1 - 1 = 0) the reply's line is shown. Bulk mode always shows the
                    // reply's line.
                    if (!BaseActivity.sp_pickingb2b.getBoolean("isbulkinput", true) && Func.toInt(tv_qty.getText().toString()) - 1 > 0) {
                        so.get(0).put("plnqty", Func.parseNull(req.getPlnqty() - 1));
                        Map<String, Object> newso = new HashMap<>();
                        newso.put("soList", so);
                        removeFragment();
                        addFragmentWithAnim(newInstance(gson.toJson(newso)));
                    } else {
                        removeFragment();
                        addFragmentWithAnim(newInstance(gson.toJson(response.getData())));
                    }
                    // {?1} takes the item id and {?2} the quantity sent.
                    Toast.makeText(mActivity, Captions.getCaption("message.hht.info.picking.itempicked").replace("{?1}", tv_item_id.getText().toString()).replace("{?2}", req.getQty() + ""), Toast.LENGTH_LONG).show();
                }
                isProcessing = false;
            }

            @Override
            public void onProcessFailure(Context context, ResponseObject response) {
                isProcessing = false;
                super.onProcessFailure(context, response);
            }

            @Override
            public void onConnectionFailure(Context context, ResponseObject response) {
                isProcessing = false;
                super.onConnectionFailure(context, response);
            }
        });
    }

    /**
     * Advances only when beforeSwitch accepts the current step's input. processing changes only
     * then, so on failure the warning matches the step that failed and the scan text is selected
     * for a rescan. Each step sets its hint and highlights its field; code 0 needs no setup
     * because it is only ever the starting step.
     */
    public void switchToNext(int pro) {
        if (beforeSwitch()) {
            processing = pro;
            et_input.getText().clear();
            switch (processing) {
                case 0:
                    break;
                case 1:
                    et_input.setHint(Captions.getCaption("function.hht.inputhints.common.scanitemid", "ScanItem"));
                    tv_item_id.setTextColor(getResources().getColor(R.color.scan_field_active_text));
                    mActivity.findViewById(R.id.tv_item_id_cursor).setBackgroundColor(getResources().getColor(R.color.MASA_FUNCTION_TEXTVIEW_GREY));
                    break;
                case 2:
                    et_input.setHint(Captions.getCaption("function.hht.inputhints.common.scanlotno", "Scanlotno"));
                    mActivity.findViewById(R.id.tv_lotno_cursor).setBackgroundColor(getResources().getColor(R.color.MASA_FUNCTION_TEXTVIEW_GREY));
                    tv_lotno.setTextColor(getResources().getColor(R.color.scan_field_active_text));
                    break;
                case 3:
                    et_input.setHint(Captions.getCaption("function.hht.inputhints.common.scandatecode", "Scandtcd"));
                    mActivity.findViewById(R.id.tv_dtcd_cursor).setBackgroundColor(getResources().getColor(R.color.MASA_FUNCTION_TEXTVIEW_GREY));
                    tv_dtcd.setTextColor(getResources().getColor(R.color.scan_field_active_text));
                    if (Boolean.parseBoolean(so.get(0).get("autodatecode"))){
                        btn_autofill.setVisibility(View.VISIBLE);
                    }
                    break;
                case 4:
                    mQtyField.setHint("Qty ("+Func.toInt(so.get(0).get("plnqty"))+")");
                    numericpad.setVisibility(View.VISIBLE);
                    et_input.setHint(Captions.getCaption("function.hht.inputhints.common.inputqty", "inputqty"));
                    mActivity.findViewById(R.id.tv_qty_cursor).setBackgroundColor(getResources().getColor(R.color.MASA_FUNCTION_TEXTVIEW_GREY));
                    tv_qty.setTextColor(getResources().getColor(R.color.scan_field_active_text));
                    break;
                // Step 5 is not a scan: isfinish is set, bulk mode enables the pick button, and
                // pieces mode picks at once.
                case 5:
                    // In bulk mode, where 4 is in process, a later Enter is checked as a quantity
                    // again and lands back here.
                    processing = 4;
                    isfinish = true;
                    if (mActivity.sp_pickingb2b.getBoolean("isbulkinput", true)) {
                        btn_start.setAlpha(1f);
                        btn_start.setEnabled(true);
                    } else {
                        pickItem();
                    }
                    break;
            }
            et_input.requestFocus();
        } else {
            et_input.selectAll();
            final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity, "WARN");
            switch (processing) {
                case 0:
                    dialog_box_warning.setMessage(Captions.getCaption("message.hht.alert.picking.locationmismatched"));
                    dialog_box_warning.setContent(Captions.getCaption("message.hht.alert.picking.locationmismatched" + ":info"));
                    break;
                case 1:
                    dialog_box_warning.setMessage(Captions.getCaption("message.hht.alert.picking.itemmismatched"));
                    dialog_box_warning.setContent(Captions.getCaption("message.hht.alert.picking.itemmismatched" + ":info"));
                    break;
                case 2:
                    dialog_box_warning.setMessage(Captions.getCaption("message.hht.alert.picking.lotnomismatched"));
                    dialog_box_warning.setContent(Captions.getCaption("message.hht.alert.picking.lotnomismatched" + ":info"));
                    break;
                case 3:
                    dialog_box_warning.setMessage(Captions.getCaption("message.hht.alert.picking.dtcdmismatched"));
                    dialog_box_warning.setContent(Captions.getCaption("message.hht.alert.picking.dtcdmismatched" + ":info"));
                    break;
                // A non-numeric quantity also fails at this step and shows the same exceed
                // message.
                case 4:
                    dialog_box_warning.setMessage(Captions.getCaption("message.hht.alert.picking.qtyexceed"));
                    dialog_box_warning.setContent(Captions.getCaption("message.hht.alert.picking.qtyexceed" + ":info"));
                    break;
            }

            dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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
     * Checks et_input against the current step and, on success, greys the field and shows its done
     * mark. It returns false for empty input and for any code without a case, such as 5. Location,
     * lot number and date code must match the shown text, ignoring case.
     */
    public boolean beforeSwitch() {

        if (Func.isEmptyStr(et_input.getText().toString())) {
            return false;
        }

        switch (processing) {
            case 0://location
                if (!et_input.getText().toString().equalsIgnoreCase(tv_loc.getText().toString())){
                    return false;
                }
                tv_loc.setTextColor(getResources().getColor(R.color.MASA_FUNCTION_TEXTVIEW_GREY));
                iv_loc.setImageResource(R.drawable.mtl_ic_done_black_24dp);
                break;
            case 1://item
                // When showlineinfo is true and delist is not the empty string, the line remark
                // dialog (delist/ln) opens before the item is checked, so it also appears when the
                // scan then fails.
                if (Boolean.parseBoolean(so.get(0).get("showlineinfo")) && !"".equalsIgnoreCase(so.get(0).get("delist"))) {
                    final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity, "INFO");
                    dialog_box_warning.setMessage(Captions.getCaption("function.web.outbound.lineremark", "Line Remark"));
                    dialog_box_warning.setContent(so.get(0).get("delist") + "/" + so.get(0).get("ln"));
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
                // The scan matches either the item id, ignoring case, or, once upper-cased, any
                // barcode in bcdList.
                if (et_input.getText().toString().equalsIgnoreCase(tv_item_id.getText().toString())
                        || (!bcdList.isEmpty() && bcdList.contains(et_input.getText().toString().toUpperCase()))) {
                    tv_item_id.setTextColor(getResources().getColor(R.color.MASA_FUNCTION_TEXTVIEW_GREY));
                    iv_item_id.setImageResource(R.drawable.mtl_ic_done_black_24dp);
                } else {
                    return false;
                }
                break;
            case 2://lotno
                if (!et_input.getText().toString().equalsIgnoreCase(tv_lotno.getText().toString())){
                    return false;
                }
                tv_lotno.setTextColor(getResources().getColor(R.color.MASA_FUNCTION_TEXTVIEW_GREY));
                iv_lotno.setImageResource(R.drawable.mtl_ic_done_black_24dp);
                break;
            case 3://dtcd
                if (!et_input.getText().toString().equalsIgnoreCase(tv_dtcd.getText().toString())){
                    return false;
                }
                tv_dtcd.setTextColor(getResources().getColor(R.color.MASA_FUNCTION_TEXTVIEW_GREY));
                iv_dtcd.setImageResource(R.drawable.mtl_ic_done_black_24dp);
                btn_autofill.setVisibility(View.GONE);
                break;
            case 4://qty
                // The value must be numeric and not above plnqty: 7 against 10 passes and 12
                // fails. The accepted value replaces tv_qty, which pickItem sends.
                if (ActivityUtils.IsNumber(Func.parseNull(et_input.getText().toString()))) {
                    if (Func.toInt(et_input.getText().toString()) > Func.toInt(so.get(0).get("plnqty"))) {
                        return false;
                    }
                } else {
                    return false;
                }
                tv_qty.setText(et_input.getText().toString());
                tv_qty.setTextColor(getResources().getColor(R.color.MASA_FUNCTION_TEXTVIEW_GREY));
                iv_qty.setImageResource(R.drawable.mtl_ic_done_black_24dp);
                break;
            default:
                return false;
        }

        return true;
    }

}
