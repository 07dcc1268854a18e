/*
 * Runs the item-sorting step of wave picking on a handheld. On creation it fetches the picking
 * rows into the static forkList and fills the summary fields. A single input field then steps
 * through a small state machine held in proccessing, going from item id or barcode to lot number
 * to date code. Once a scan narrows the rows down, the matching rows go as JSON to the detail
 * fragment and the state resets to item scanning. When onResume finds everything sorted, the state
 * becomes "ost", and the next Enter sends the scanned location as a drop request; success replaces
 * the activity with the sales-order scan screen.
 */
package com.obdenix.wms_hht.adc.outbound.wave_pick;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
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
import com.obdenix.wms_hht.adc.Dialog_box_SelectionList;
import com.obdenix.wms_hht.adc.Dialog_box_Warning;
import com.obdenix.wms_hht.adc.RequestObject;
import com.obdenix.wms_hht.adc.ResponseObject;
import com.obdenix.wms_hht.adc.ResponseReturnedAdapter;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.Logger;
import com.obdenix.wms_hht.adc.utils.MenuType;
import com.obdenix.wms_hht.adc.utils.Pubvar;
import com.obdenix.wms_hht.util.ActivityUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Ob_WavePick_ItemSort_Fragment extends WavePickBaseFragment {

    /**
     * Read-only summary fields. getFork fills all of them except tv_onHand and tv_sorted_qty_data;
     * initView sets tv_onHand, and onResume sets tv_sorted_qty_data.
     */
    private TextView tv_onHand;
    private TextView tv_total_item_data;
    private TextView tv_total_qty_data;
    private TextView tv_picking_percent_data;
    private TextView tv_total_onhand_item_data;
    private TextView tv_picked_qty_data;
    private TextView tv_sorted_qty_data;
    private TextView tv_wavewkq;
    private EditText et_input;
    private ImageView iv_drop, iv_keyboard;
    private TextView btn_autofill;

    /**
     * Used to keep the soft keyboard hidden and to toggle it from the keyboard icon.
     */
    private InputMethodManager imm;
    /**
     * itmid, lotno and dtcd hold the values confirmed at each step and narrow the later matches.
     * input holds the current field text in upper case. resetData sets all four back to empty
     * strings.
     */
    private String itmid = "", lotno = "", dtcd = "", input = "";
    //The status of input;
    private String proccessing = "itmid";

    /**
     * Holds the string passed to newInstance, read back from the arguments in onCreate.
     */
    private String msg;
    /**
     * Serves both as the argument bundle key and as the log tag.
     */
    private static String FRAG =  Ob_WavePick_ItemSort_Fragment.class.getSimpleName();

    /**
     * Picking rows from the server. Each row is read by the keys itmid, lotno, dtcd and bcdList.
     * getFork points forkList and msgforkList at the same list object. Because the field is public
     * static, it outlives this fragment instance.
     */
    public static List<Map<String, Object>> forkList;
    public static List<Map<String, Object>> msgforkList;
    /**
     * Compared with the picked quantity in onResume to decide whether every item is sorted.
     * getFork and a successful drop set it back to 0.
     */
    public static int sortedQty = 0;
    /**
     * Collects the rows that matched the scans for the current item. When it is non-empty, its
     * rows are serialized for the detail fragment.
     */
    private List<Map<String, Object>> selectedItemList = new ArrayList<>();

    /**
     * Stores msg in the arguments under FRAG, so the value survives fragment re-creation and is
     * read back in onCreate.
     */
    public static Ob_WavePick_ItemSort_Fragment newInstance(String msg) {
        Ob_WavePick_ItemSort_Fragment fragment = new Ob_WavePick_ItemSort_Fragment();
        Bundle args = new Bundle();
        args.putSerializable(FRAG, msg);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            msg = (String) getArguments().getSerializable(FRAG);
        }
        // The success handler in getFork writes into views assigned in initView, so those views
        // must exist by the time the response is handled.
        getFork();
    }

    @Override
    public void onResume() {
        // isOnCreate comes from the base class and is cleared at the end of this method, so this
        // block runs only on a resume after the first one, for example when returning from the
        // detail fragment.
        if(!isOnCreate){
            // A fresh list is used so rows chosen before the detail screen are not sent again with
            // the next item.
            selectedItemList = new ArrayList<>();
            tv_sorted_qty_data.setText(Func.parseNull(sortedQty));
            // The comparison is between the two displayed texts, not numbers. For example,
            // sortedQty 12 shows "12", and if the picked field also shows "12", the all-sorted
            // dialog opens.
            if (tv_sorted_qty_data.getText().toString().equalsIgnoreCase(tv_picked_qty_data.getText().toString())) {
                final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity, "INFO");
                dialog_box_warning.setMessage(Captions.getCaption("message.hht.info.picking.allitemsorted"));
                dialog_box_warning.setContent(Captions.getCaption("message.hht.info.picking.allitemsorted:info"));
                // Cancelling and pressing OK do the same thing, so closing the dialog either way
                // switches the input to location scanning ("ost").
                dialog_box_warning.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog_box_warning.dismiss();
                        et_input.getText().clear();
                        et_input.setHint(Captions.getCaption("function.hht.inputhints.picking.scanost"));
                        proccessing = "ost";
                    }
                });
                dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_box_warning.dismiss();
                        et_input.getText().clear();
                        et_input.setHint(Captions.getCaption("function.hht.inputhints.picking.scanost"));
                        proccessing = "ost";
                    }
                });
                dialog_box_warning.show();
            }
        }
        // Clearing the flag here makes every later resume run the sorted-quantity check above.
        isOnCreate = false;
        et_input.requestFocus();
        super.onResume();
    }

    @Override
    protected int getLayoutId() {
        // layout resource id
        return R.layout.ob_wavepick_itemsort_fragment;
    }

    /**
     * setShowSoftInputOnFocus, called below, needs API 21, which is why the method is marked for
     * Lollipop.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        tv_onHand = (TextView) view.findViewById(R.id.tv_onhand);
        // ON_HAND is a static counter on the activity; it is zeroed after a successful drop.
        tv_onHand.setText(String.valueOf(Ob_WavePick_Activity.ON_HAND));
        tv_total_item_data = (TextView) view.findViewById(R.id.tv_total_item_data);
        tv_total_qty_data = (TextView) view.findViewById(R.id.tv_total_qty_data);
        tv_picking_percent_data = (TextView) view.findViewById(R.id.tv_picking_percent_data);
        tv_total_onhand_item_data = (TextView) view.findViewById(R.id.tv_total_items_onhand_data);
        tv_picked_qty_data = (TextView) view.findViewById(R.id.tv_picked_qty_data);
        tv_sorted_qty_data = (TextView) view.findViewById(R.id.tv_sorted_qty_data);
        tv_wavewkq = (TextView) view.findViewById(R.id.tv_wavewkq);

        et_input = (EditText) view.findViewById(R.id.et_input);
        iv_drop = (ImageView) view.findViewById(R.id.iv_picking_drop);
        iv_keyboard = (ImageView) view.findViewById(R.id.iv_keyboard);
        btn_autofill = (TextView) view.findViewById(R.id.function_hht_caption_common_autofill);

        iv_drop.setAlpha(1f);
        // The window is set to keep the soft keyboard hidden, so text normally arrives as key
        // events. The keyboard icon below is the only way shown here to bring the keyboard up.
        mActivity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0);
        iv_keyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_input.requestFocus();
                // SHOW_FORCED keeps the keyboard up even though the window requests it hidden.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        });

        et_input.requestFocus();
        // Focus alone will not open the keyboard, so a scan can land in the field without the
        // keyboard covering the screen.
        et_input.setShowSoftInputOnFocus(false);
        et_input.setHint(Captions.getCaption("function.hht.caption.picking.scanitemid"));
        // Called for every key event. Only Enter with non-empty text starts processing, and it
        // dispatches on proccessing. The method always returns false, so the event is never
        // consumed and the EditText still handles it normally.
        et_input.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Recomputed on each key event, so by the time Enter arrives it holds the whole
                // upper-cased text of the field.
                input = et_input.getText().toString().toUpperCase();
                if (ActivityUtils.isEnterClick(event, keyCode) && !Func.isEmptyStr(et_input.getText().toString())) {
                    //A flag to check input is correct or not
                    final boolean[] isInputCorrect = {false};
                    // Selecting all the text lets the next scan replace the previous one instead
                    // of appending to it.
                    et_input.selectAll();
                    // Created up front for every Enter but shown only when the scan matches
                    // nothing for the current step.
                    final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity, "WARN");
                    // Item step: the input may be an item id or one of an item's barcodes.
                    if (proccessing.equalsIgnoreCase("itmid")) {
                        //Check the input is itemid or barcode.
                        Logger.i(FRAG, "User Input itemId/Barcode:::" + input);
                        // Set only when a barcode of some row matched. A row whose item id equals
                        // the input never reaches the barcode check.
                        boolean barcodeExists = false;
                        final List<String> preSelectItemOrBarcode = new ArrayList<>();
                        // Builds the distinct item ids that the input points to. For example, a
                        // barcode found on rows of items X and Y gives [X, Y] with barcodeExists
                        // true. Scanning item id X, even when it appears on many rows, gives just
                        // [X].
                        for (int i = 0; i < forkList.size(); i++) {
                            Logger.i(FRAG, "Itemid: " + forkList.get(i).get("itmid") + " - " + itmid + ", Lotno: " + forkList.get(i).get("lotno") + " - " + lotno
                                    + ", Dtcd: " + forkList.get(i).get("dtcd") + " - " + dtcd);
                            if (forkList.get(i).get("itmid").toString().equalsIgnoreCase(input)) {
                                if (!preSelectItemOrBarcode.contains(forkList.get(i).get("itmid"))) {
                                    preSelectItemOrBarcode.add(String.valueOf(forkList.get(i).get("itmid")));
                                }
                            } else {
                                // bcdList is read without a null check, so every row whose item id
                                // differs from the input must carry a barcode list.
                                List<Map<String, String>> bcdList = (List) forkList.get(i).get("bcdList");
                                for (int j = 0; j < bcdList.size(); j++) {
                                    if (bcdList.get(j).get("bcdcd").equalsIgnoreCase(input)) {
                                        Logger.i(FRAG, "found record in barcode. ");
                                        barcodeExists = true;
                                        if (!preSelectItemOrBarcode.contains(forkList.get(i).get("itmid"))) {
                                            preSelectItemOrBarcode.add(String.valueOf(forkList.get(i).get("itmid")));
                                        }
                                    }
                                }
                            }
                        }
                        Logger.i(FRAG, "..........checking input is item id or barcode end.............");
                        // Holds the distinct date codes of the chosen item's rows that have no lot
                        // number. These feed the autofill button.
                        final List<Map<String, Object>> datecodeList = new ArrayList<Map<String, Object>>();
                        // A barcode shared by several items needs the user to choose one. The
                        // choosing happens in the OK handler below, after this key handler has
                        // returned.
                        if (barcodeExists && preSelectItemOrBarcode.size() > 1) {
                            Logger.i(FRAG, "find input maybe barcode, and more than one item record found.");
                            final int[] index = {0};
                            final Dialog_box_DropDownBox dialog_box_dropDownBox = new Dialog_box_DropDownBox(mActivity, preSelectItemOrBarcode, MenuType.PickingB2C);
                            dialog_box_dropDownBox.setTitle(Captions.getCaption("message.hht.select.item", "Which item do you scan?"));
                            dialog_box_dropDownBox.setCancelable(false);
                            dialog_box_dropDownBox.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // getMessage returns the index of the chosen entry in
                                    // preSelectItemOrBarcode.
                                    index[0] = dialog_box_dropDownBox.getMessage();
                                    Logger.i(FRAG, "item Id: " + preSelectItemOrBarcode.get(index[0]));
                                    // The chosen item id replaces the scanned barcode, so the loop
                                    // below matches rows by item id.
                                    input = preSelectItemOrBarcode.get(index[0]);
                                    // Each row of the chosen item decides the next step. A lot
                                    // number sends the user to lot scanning. Otherwise a date code
                                    // sends the user to date-code scanning. A row with neither is
                                    // selected at once. When rows differ, the last row with a lot
                                    // or date code sets proccessing.
                                    for (int i = 0; i < forkList.size(); i++) {
                                        Logger.i(FRAG, "Itemid: " + forkList.get(i).get("itmid") + " - " + itmid + ", Lotno: " + forkList.get(i).get("lotno") + " - "
                                                + lotno + ", Dtcd: " + forkList.get(i).get("dtcd") + " - " + dtcd);
                                        if (forkList.get(i).get("itmid").toString().equalsIgnoreCase(input)) {
                                            Logger.i(FRAG, "input match item ID");
                                            itmid = forkList.get(i).get("itmid").toString();
                                            if (!forkList.get(i).get("lotno").toString().isEmpty()) {
                                                proccessing = "lotno";
                                                et_input.getText().clear();
                                                et_input.setHint(Captions.getCaption("function.hht.caption.picking.scanlotno"));
                                            } else if (!forkList.get(i).get("dtcd").toString().isEmpty()) {
                                                // Skips date codes already in the list, comparing
                                                // without case, so the autofill choices stay
                                                // distinct.
                                                boolean existsDateCode = false;
                                                for (Map map : datecodeList) {
                                                    if (map.get("dtcd").toString().equalsIgnoreCase(forkList.get(i).get("dtcd").toString())) {
                                                        existsDateCode = true;
                                                    }
                                                }
                                                Map<String, Object> map = new HashMap<>();
                                                map.put("dtcd", forkList.get(i).get("dtcd"));
                                                // Included with each entry because the
                                                // selection-list dialog receives these maps.
                                                map.put("checked", false);
                                                if (!existsDateCode) {
                                                    datecodeList.add(map);
                                                }
                                                // The autofill button appears only when the
                                                // autodatecode preference is on. resetData hides it
                                                // again.
                                                if (mActivity.sp_pickingb2c.getBoolean("autodatecode", false)) {
                                                    btn_autofill.setVisibility(View.VISIBLE);
                                                }
                                                proccessing = "dtcd";
                                                et_input.getText().clear();
                                                et_input.setHint(Captions.getCaption("function.hht.caption.picking.scandatecode"));
                                            } else {
                                                selectedItemList.add(forkList.get(i));
                                            }
                                            isInputCorrect[0] = true;
                                        }
                                    }
                                    // With one distinct date code, autofill writes it straight
                                    // into the field. With several, it opens a list to pick from.
                                    // In both cases the user still presses Enter to submit the
                                    // code.
                                    if (datecodeList.size() == 1) {
                                        btn_autofill.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                et_input.setText(Func.parseNull(datecodeList.get(0).get("dtcd")));
                                            }
                                        });
                                    } else if (datecodeList.size() > 1) {
                                        btn_autofill.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                final int[] index = new int[1];
                                                final Dialog_box_SelectionList dialog_box_selectionList = new Dialog_box_SelectionList(mActivity, datecodeList, MenuType.PickingB2C);
                                                dialog_box_selectionList.setTitle(Captions.getCaption("function.hht.caption.common.autofilldatecode", "autofilldatecode"));
                                                dialog_box_selectionList.setPositveButton(Captions.getCaption("function.common.button.confirm", "confirm"), new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        index[0] = dialog_box_selectionList.getMessage();
                                                        et_input.setText(Func.parseNull(datecodeList.get(index[0]).get("dtcd")));
                                                        dialog_box_selectionList.dismiss();
                                                    }
                                                });
                                                dialog_box_selectionList.show();
                                                dialog_box_selectionList.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

                                            }
                                        });
                                    }
                                    // Reached only if no row of the chosen item id was found in
                                    // forkList.
                                    if (!isInputCorrect[0]) {
                                        dialog_box_warning.setMessage(Captions.getCaption("message.hht.alert.picking.itemmismatched", "Worng input"));
                                        dialog_box_warning.setContent(Captions.getCaption("message.hht.alert.picking.itemmismatchedt:info"));
                                        dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                dialog_box_warning.dismiss();
                                            }
                                        });
                                        dialog_box_warning.setCancelable(false);
                                        dialog_box_warning.show();
                                    }
                                    // If any matching row had neither a lot nor a date code, the
                                    // detail screen opens now with the rows collected so far.
                                    // resetData then puts the input back to item scanning,
                                    // overriding any lot or date-code step set above.
                                    if (selectedItemList.size() > 0) {
                                        addFragmentWithAnim(Ob_WavePick_ItemSort_Detail_Fragment.newInstance(gson.toJson(selectedItemList), itmid, "", ""));
                                        resetData();
                                    }
                                    dialog_box_dropDownBox.dismiss();
                                }
                            });
                            dialog_box_dropDownBox.show();
                            // The layout is set after show() so the dialog spans the full width
                            // with its height fitted to its content.
                            dialog_box_dropDownBox.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                        } else if (preSelectItemOrBarcode.size() == 1) {
                            Logger.i(FRAG, "User input is item id or only match one barcode");
                            // Normalises a barcode scan to its item id before rows are matched.
                            input = preSelectItemOrBarcode.get(0);
                            for (int i = 0; i < forkList.size(); i++) {
                                Logger.i(FRAG, "Itemid: " + forkList.get(i).get("itmid") + " - " + itmid + ", Lotno: " + forkList.get(i).get("lotno") + " - "
                                        + lotno + ", Dtcd: " + forkList.get(i).get("dtcd") + " - " + dtcd);
                                if (forkList.get(i).get("itmid").toString().equalsIgnoreCase(input)) {
                                    Logger.i(FRAG, "User input match item ID");
                                    itmid = forkList.get(i).get("itmid").toString();
                                    if (!forkList.get(i).get("lotno").toString().isEmpty()) {
                                        proccessing = "lotno";
                                        et_input.getText().clear();
                                        et_input.setHint(Captions.getCaption("function.hht.caption.picking.scanlotno"));
                                    } else if (!forkList.get(i).get("dtcd").toString().isEmpty()) {
                                        boolean existsDateCode = false;
                                        for (Map map : datecodeList) {
                                            if (map.get("dtcd").toString().equalsIgnoreCase(forkList.get(i).get("dtcd").toString())) {
                                                existsDateCode = true;
                                            }
                                        }
                                        Map<String, Object> map = new HashMap<>();
                                        map.put("dtcd", forkList.get(i).get("dtcd"));
                                        map.put("checked", false);
                                        if (!existsDateCode) {
                                            datecodeList.add(map);
                                        }
                                        if (mActivity.sp_pickingb2c.getBoolean("autodatecode", false)) {
                                            btn_autofill.setVisibility(View.VISIBLE);
                                        }
                                        proccessing = "dtcd";
                                        et_input.getText().clear();
                                        et_input.setHint(Captions.getCaption("function.hht.caption.picking.scandatecode"));
                                    } else {
                                        selectedItemList.add(forkList.get(i));
                                    }
                                    //When input is item id.
                                    isInputCorrect[0] = true;
                                }
                            }
                            // Same autofill setup as in the dropdown branch: one date code fills
                            // directly, and several open a selection list.
                            if (datecodeList.size() == 1) {
                                btn_autofill.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        et_input.setText(Func.parseNull(datecodeList.get(0).get("dtcd")));
                                    }
                                });
                            } else if (datecodeList.size() > 1) {
                                btn_autofill.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        final int[] index = new int[1];
                                        final Dialog_box_SelectionList dialog_box_selectionList = new Dialog_box_SelectionList(mActivity, datecodeList, MenuType.PickingB2C);
                                        dialog_box_selectionList.setTitle(Captions.getCaption("function.hht.caption.common.autofilldatecode", "autofilldatecode"));
                                        dialog_box_selectionList.setPositveButton(Captions.getCaption("function.common.button.confirm", "confirm"), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                index[0] = dialog_box_selectionList.getMessage();
                                                et_input.setText(Func.parseNull(datecodeList.get(index[0]).get("dtcd")));
                                                dialog_box_selectionList.dismiss();
                                            }
                                        });
                                        dialog_box_selectionList.show();
                                        dialog_box_selectionList.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

                                    }
                                });
                            }
                            if (!isInputCorrect[0]) {
                                dialog_box_warning.setMessage(Captions.getCaption("message.hht.alert.picking.itemmismatched", "Worng input"));
                                dialog_box_warning.setContent(Captions.getCaption("message.hht.alert.picking.itemmismatchedt:info"));
                                dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog_box_warning.dismiss();
                                    }
                                });
                                dialog_box_warning.setCancelable(false);
                                dialog_box_warning.show();
                            }
                            // Rows with neither lot nor date code go straight to the detail
                            // screen, with empty lot and date code arguments.
                            if (selectedItemList.size() > 0) {
                                addFragmentWithAnim(Ob_WavePick_ItemSort_Detail_Fragment.newInstance(gson.toJson(selectedItemList), itmid, "", ""));
                                resetData();
                            }
                        } else {
                            Logger.i(FRAG, "item not match, throw error");
                            dialog_box_warning.setMessage(Captions.getCaption("message.hht.alert.picking.itemmismatched", "Worng input"));
                            dialog_box_warning.setContent(Captions.getCaption("message.hht.alert.picking.itemmismatchedt:info"));
                            dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog_box_warning.dismiss();
                                }
                            });
                            dialog_box_warning.setCancelable(false);
                            dialog_box_warning.show();
                        }
                        Logger.i(FRAG, "Item process end...");
                    } else if (proccessing.equalsIgnoreCase("lotno")) {
                        Logger.i("User Input LOTNO:::", input);
                        int j = 0;
                        final List<Map<String, Object>> datecodeList = new ArrayList<Map<String, Object>>();
                        for (Map<String, Object> item : forkList) {
                            Logger.i(FRAG, "Itemid: " + item.get("itmid") + ". " + itmid + ".");
                            Logger.i(FRAG, "Lotno: " + item.get("lotno") + ". " + lotno + ".");
                            Logger.i(FRAG, "Dtcd: " + item.get("dtcd") + ". " + dtcd + ".");
                            // Comparisons ignore case, and lotno is stored with the row's own
                            // spelling, so the later date-code match and the detail screen get the
                            // server's value.
                            if (item.get("itmid").toString().equalsIgnoreCase(itmid) && item.get("lotno").toString().equalsIgnoreCase(input)) {
                                lotno = item.get("lotno").toString();
                                // Rows with a date code move the input to the date-code step. Rows
                                // without one are selected right away.
                                if (!item.get("dtcd").toString().isEmpty()) {
                                    boolean existsDateCode = false;
                                    for (Map map : datecodeList) {
                                        if (map.get("dtcd").toString().equalsIgnoreCase(item.get("dtcd").toString())) {
                                            existsDateCode = true;
                                        }
                                    }
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("dtcd", item.get("dtcd"));
                                    map.put("checked", false);
                                    if (!existsDateCode) {
                                        datecodeList.add(map);
                                    }
                                    if (mActivity.sp_pickingb2c.getBoolean("autodatecode", false)) {
                                        btn_autofill.setVisibility(View.VISIBLE);
                                    }
                                    proccessing = "dtcd";
                                    et_input.getText().clear();
                                    et_input.setHint(Captions.getCaption("function.hht.caption.picking.scandatecode"));
                                } else {
                                    selectedItemList.add(item);
                                }
                                isInputCorrect[0] = true;
                            }
                            j++;
                        }
                        // The autofill choices are limited to the date codes of the matched item
                        // and lot.
                        if (datecodeList.size() == 1) {
                            btn_autofill.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    et_input.setText(Func.parseNull(datecodeList.get(0).get("dtcd")));
                                }
                            });
                        } else if (datecodeList.size() > 1) {
                            btn_autofill.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    final int[] index = new int[1];
                                    final Dialog_box_SelectionList dialog_box_selectionList = new Dialog_box_SelectionList(mActivity, datecodeList, MenuType.PickingB2C);
                                    dialog_box_selectionList.setTitle(Captions.getCaption("function.hht.caption.common.autofilldatecode", "autofilldatecode"));
                                    dialog_box_selectionList.setPositveButton(Captions.getCaption("function.common.button.confirm", "confirm"), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            index[0] = dialog_box_selectionList.getMessage();
                                            et_input.setText(Func.parseNull(datecodeList.get(index[0]).get("dtcd")));
                                            dialog_box_selectionList.dismiss();
                                        }
                                    });
                                    dialog_box_selectionList.show();
                                    dialog_box_selectionList.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

                                }
                            });
                        }
                        // Nothing matched this item and lot, so proccessing stays "lotno" and the
                        // user can scan again.
                        if (!isInputCorrect[0]) {
                            dialog_box_warning.setMessage(Captions.getCaption("message.hht.alert.picking.lotnomismatched", "Worng input"));
                            dialog_box_warning.setContent(Captions.getCaption("message.hht.alert.picking.lotnomismatched:info"));
                            dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog_box_warning.dismiss();
                                }
                            });
                            dialog_box_warning.setCancelable(false);
                            dialog_box_warning.show();
                        }
                        // The detail fragment gets the item and lot, with an empty date code
                        // because these rows have none.
                        if (selectedItemList.size() > 0) {
                            addFragmentWithAnim(Ob_WavePick_ItemSort_Detail_Fragment.newInstance(gson.toJson(selectedItemList), itmid, lotno, ""));
                            resetData();
                        }
                    } else if (proccessing.equalsIgnoreCase("dtcd")) {
                        Logger.i("User Input DTCD:::", input);
                        int k = 0;
                        for (Map<String, Object> item : forkList) {
                            Logger.i(FRAG, "Itemid: " + item.get("itmid") + ". " + itmid + ".");
                            Logger.i(FRAG, "Lotno: " + item.get("lotno") + ". " + lotno + ".");
                            Logger.i(FRAG, "Dtcd: " + item.get("dtcd") + ". " + dtcd + ".");
                            // lotno is still "" when the lot step was skipped, so here it matches
                            // only rows with an empty lot number. For example, item X with no lot
                            // and date code D1 matches on itmid X, lotno "" and dtcd D1.
                            if (item.get("itmid").toString().equalsIgnoreCase(itmid) && item.get("lotno").toString().equalsIgnoreCase(lotno)
                                    && item.get("dtcd").toString().equalsIgnoreCase(input)) {
                                dtcd = item.get("dtcd").toString();
                                selectedItemList.add(item);
                                isInputCorrect[0] = true;
                            }
                            k++;
                        }
                        // A wrong date code leaves proccessing at "dtcd" with itmid and lotno
                        // kept, so only the date code has to be rescanned.
                        if (!isInputCorrect[0]) {
                            dialog_box_warning.setMessage(Captions.getCaption("message.hht.alert.picking.dtcdmismatched", "Worng input"));
                            dialog_box_warning.setContent(Captions.getCaption("message.hht.alert.picking.dtcdmismatched:info"));
                            dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog_box_warning.dismiss();
                                }
                            });
                            dialog_box_warning.setCancelable(false);
                            dialog_box_warning.show();
                        }
                        if (selectedItemList.size() > 0) {
                            addFragmentWithAnim(Ob_WavePick_ItemSort_Detail_Fragment.newInstance(gson.toJson(selectedItemList), itmid, lotno, dtcd));
                            resetData();
                        }
                    } else if (proccessing.equalsIgnoreCase("ost")) {
                        dropOST();
                    }
                }
                return false;
            }
        });
    }

    /**
     * Returns the input to the item step and clears the confirmed values. selectedItemList is not
     * cleared here; onResume replaces it when this fragment comes back into view.
     */
    public void resetData() {
        et_input.setHint(Captions.getCaption("function.hht.caption.picking.scanitemid"));
        et_input.getText().clear();
        proccessing = "itmid";
        btn_autofill.setVisibility(View.GONE);
        itmid = "";
        lotno = "";
        dtcd = "";
        input = "";
    }
    /**
     * drop to OST
     */
    public void dropOST() {
        // isProcessing is reset in each callback path below. A second Enter while a request is
        // still pending is ignored.
        if (isProcessing) {
            return;
        }
        isProcessing = true;
        Logger.i(FRAG, "dropOST() start");
        DCCaller caller = new DCCaller();
        RequestObject req = ActivityUtils.setRequestObjectGeneral(mActivity);
        // The server address comes from the profile preferences. The warehouse, owner, wave and
        // related fields come from the sp_pickingb2c preferences.
        req.setReqip(BaseActivity.sp_profile.getString("url", "") + Pubvar.ApiLink.PICKINGB2B);
        req.setWhid(BaseActivity.sp_pickingb2c.getString("whid", ""));
        req.setOwnid(BaseActivity.sp_pickingb2c.getString("ownid", ""));
        req.setType(Pubvar.ApiType.DROPOST);
        req.setSubtyp("WAV");
        req.setActbt(BaseActivity.sp_pickingb2c.getString("actbt", ""));
        req.setWvid(BaseActivity.sp_pickingb2c.getString("wvid", ""));
        // The destination is the current field text, upper-cased the same way as the scans.
        req.setDestloc(et_input.getText().toString().toUpperCase());

        caller.DC_Call(mActivity, req, new ResponseReturnedAdapter() {
            @Override
            public void onConnectionFailure(Context context, ResponseObject response) {
                // Clearing the flag before the default handling lets the user press Enter again to
                // retry.
                isProcessing = false;
                super.onConnectionFailure(context, response);
            }

            @Override
            public void onProcessFailure(Context context, ResponseObject response) {
                isProcessing = false;
                super.onProcessFailure(context, response);
            }

            @Override
            public void onProcessSuccess(Context context, ResponseObject response) {
                // A request that reaches the server can still report "fail" in its result map.
                // That case only shows a warning and keeps this screen.
                if (((String) ((Map) response.getData()).get("result")).equalsIgnoreCase("fail")) {
                    final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(context, "WARN");
                    // The caption's "{?}" placeholder is filled with the scanned location.
                    dialog_box_warning.setMessage(Captions.getCaption("message.hht.alert.common.droptoostfail").replace("{?}",
                            et_input.getText().toString().toUpperCase()));
                    dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog_box_warning.dismiss();
                            // Selecting the old location lets the next scan replace it.
                            et_input.selectAll();
                        }
                    });
                    dialog_box_warning.show();
                } else {
                    final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(context, "INFO");
                    dialog_box_warning.setMessage(Captions.getCaption("message.hht.info.common.droptoostsuccess").replace("{?}",
                            et_input.getText().toString().toUpperCase()));
                    // Dismissing and OK behave the same. Each starts the sales-order scan
                    // activity, finishes this one, and zeroes ON_HAND and sortedQty so the next
                    // wave starts from 0.
                    dialog_box_warning.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            dialog_box_warning.dismiss();
                            Intent intent = new Intent(mActivity, Ob_WavePick_ScanSO_Activity.class);
                            startActivity(intent);
                            mActivity.finish();
                            Ob_WavePick_Activity.ON_HAND = 0;
                            sortedQty = 0;
                        }
                    });

                    dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog_box_warning.dismiss();
                            Intent intent = new Intent(mActivity, Ob_WavePick_ScanSO_Activity.class);
                            startActivity(intent);
                            mActivity.finish();
                            Ob_WavePick_Activity.ON_HAND = 0;
                            sortedQty = 0;
                        }
                    });
                    dialog_box_warning.show();
                }
                // Cleared as soon as a dialog is shown. The navigation in the dialog handlers
                // happens later, when the user dismisses it.
                isProcessing = false;
            }
        });
    }
    /**
     * Get item picking data
     */
    public void getFork() {
        // Loads the totals and picking rows for the current request context. It is called once
        // from onCreate, and its results feed both the summary fields and forkList.
        Logger.i(FRAG, "getFork() start:");

        DCCaller caller = new DCCaller();
        RequestObject req = ActivityUtils.setRequestObjectGeneral(mActivity);
        req.setReqip(BaseActivity.sp_profile.getString("url", "") + Pubvar.ApiLink.FORK);

        caller.DC_Call(mActivity, req, new ResponseReturnedAdapter() {

            @Override
            public void onProcessSuccess(Context context, ResponseObject response) {
                tv_total_qty_data.setText(Func.parseNull(Func.toInt(((Map) response.getData()).get("tqty"))));
                tv_total_item_data.setText(Func.parseNull(Func.toInt(((Map) response.getData()).get("titem"))));
                // The picked figure shown is the activity's ON_HAND counter, not the server's
                // pqty. onResume compares the sorted quantity against this text.
                tv_picked_qty_data.setText(String.valueOf(Ob_WavePick_Activity.ON_HAND));
                tv_wavewkq.setText((String) ((Map) response.getData()).get("wvid") + " / " + (String) ((Map) response.getData()).get("soid"));
                // The percentage is pqty divided by the total quantity shown just above, floored
                // to two decimals, then multiplied by 100. For example, pqty 7 and tqty 9 give
                // 0.77, then 77.00, displayed as "77%". A total of 0 makes BigDecimal.divide throw
                // ArithmeticException.
                BigDecimal pickedQty = BigDecimal.valueOf(Func.toInt(((Map) response.getData()).get("pqty")).intValue());
                BigDecimal totalQty = BigDecimal.valueOf(Func.toDouble(tv_total_qty_data.getText().toString()).doubleValue());
                tv_picking_percent_data.setText(Func.toInt(pickedQty.divide(totalQty, 2, RoundingMode.FLOOR).multiply(BigDecimal.valueOf(100L))) + "%");
                // With an empty list, forkList, msgforkList and sortedQty keep their previous
                // values.
                if (((List) ((Map) response.getData()).get("forkList")).size() > 0) {
                    msgforkList = (List<Map<String, Object>>) ((Map) response.getData()).get("forkList");
                    forkList = msgforkList;
                    // Counts distinct items for the on-hand item field. A row counts as a
                    // duplicate when any value of an already kept row equals its item id. For
                    // example, rows for X, X and Y give 2.
                    List<Map<String, Object>> checkList = new ArrayList<>();
                    for (Map<String, Object> list : msgforkList) {
                        boolean isExist = false;
                        for(Map<String, Object> list2 : checkList){
                            if(list2.containsValue(list.get("itmid"))){
                                isExist = true;
                            }
                        }
                        if(!isExist){
                            checkList.add(list);
                        }
                    }

                    tv_total_onhand_item_data.setText(checkList.size()+"");
                    // A fresh list starts with nothing sorted, so onResume compares 0 against the
                    // new picked quantity.
                    sortedQty = 0;
                }
            }
        });
    }

}
