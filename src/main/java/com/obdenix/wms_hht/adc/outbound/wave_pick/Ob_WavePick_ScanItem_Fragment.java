/*
 * Runs one wave-pick line on a handheld scanner. The fragment gets a JSON message whose first
 * soList entry is the line to pick, then takes the picker through scanning the location, the item,
 * an optional lot number and date code, and entering a quantity before the pick can be confirmed.
 * The ordered step codes in process and the current code in processing decide what the single
 * input box is checked against: beforeSwitch validates the entry, and switchToNext either advances
 * or shows a warning. Pick, skip, item-not-found and other-location requests go to the server
 * through DCCaller, and a reply that carries another line replaces this fragment with a new
 * instance built from that reply. Static fields on Ob_WavePick_Activity (curloc, skiplist and
 * ON_HAND) carry the last location, the skipped items and the running picked count from one
 * instance to the next.
 */
package com.obdenix.wms_hht.adc.outbound.wave_pick;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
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
import android.widget.PopupMenu;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.obdenix.Utility.Func;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.BaseActivity;
import com.obdenix.wms_hht.adc.DCCaller;
import com.obdenix.wms_hht.adc.Dialog_box_Warning;
import com.obdenix.wms_hht.adc.RequestObject;
import com.obdenix.wms_hht.adc.ResponseObject;
import com.obdenix.wms_hht.adc.ResponseReturnedAdapter;
import com.obdenix.wms_hht.adc.utility.item_image.ItemImageHandler;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.Config;
import com.obdenix.wms_hht.adc.utils.Logger;
import com.obdenix.wms_hht.adc.utils.Pubvar;
import com.obdenix.wms_hht.util.ActivityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Ob_WavePick_ScanItem_Fragment extends WavePickBaseFragment {
    InputMethodManager imm;
    PopupMenu popup;
    Animation slide_in;
    Animation slide_out;
    /**
     * The simple class name serves two purposes: it is the key under which newInstance stores the
     * message in the argument bundle, and it is the tag for every log line in this class.
     */
    private static String FRAG = Ob_WavePick_ScanItem_Fragment.class.getSimpleName();
    private TextView tv_loc, tv_item_id, tv_lotno, tv_dtcd, tv_onHand, tv_qty, tv_uom, tv_item_desc;
    private TextView tv_item_desc_itmclass,tv_item_desc_itmid, btn_autofill, tv_item_desc_itmdesc;
    private ImageView iv_keyboard, iv_loc, iv_item_id, iv_lotno, iv_dtcd, iv_qty, iv_summary;
    private ImageView iv_lotno_warn, iv_dtcd_warn, iv_m3_menu, iv_item_desc_pic;
    private EditText et_input, mQtyField;
    private Button btn_start;
    /**
     * This becomes true only when switchToNext reaches step 5, after a valid quantity has been
     * accepted. The pick button checks it before it calls pickItem.
     */
    private boolean isfinish = false;
    /**
     * Holds the ordered step codes for this line. The codes are 0 location, 1 item, 2 lot number,
     * 3 date code, 4 quantity and 5 finish. Steps 2 and 3 are added only when the line has those
     * values. The next step is always found as the entry after the current code's index.
     */
    private ArrayList<Integer> process = new ArrayList<>();
    /**
     * The step code that the next scan or entry is checked against. It starts at 0, which is the
     * location step.
     */
    private int processing = 0;
    /**
     * The raw JSON message this instance was built from. initView parses it again, and so does the
     * item step in beforeSwitch when it reads lineInfoList.
     */
    private String msg;
    private LinearLayout numericpad;
    private ConstraintLayout scan_area;
    /**
     * Barcodes that the item step accepts in place of the item id. They are filled from the
     * bcdList of the first soList entry.
     */
    private List<String> bcdList = new ArrayList<>();
    private Map<String, String> so = new HashMap<>();


    /**
     * Builds the fragment from a JSON message and stores it in the arguments so that onCreate can
     * read it back. The pick, skip and item-not-found replies all come back through this method,
     * using the reply data serialized to JSON.
     */
    public static Ob_WavePick_ScanItem_Fragment newInstance(String msg) {

        Ob_WavePick_ScanItem_Fragment fragment = new Ob_WavePick_ScanItem_Fragment();

         Bundle bundle = new Bundle();
        bundle.putSerializable(FRAG, msg);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, msg stays null.
        if (getArguments() != null) {
            msg = (String) getArguments().getSerializable(FRAG);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ob_wavepick_01_scanitem;
    }

    /**
     * setShowSoftInputOnFocus, which is called below, needs API level 21.
     */
    @TargetApi(21)
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        this.iv_summary = (ImageView) view.findViewById(R.id.picking);
        this.iv_summary.setAlpha((float) 1);

        tv_onHand = (TextView) view.findViewById(R.id.tv_onhand);
        // Shows the picked quantity that has built up across lines of this wave. pickItem
        // increases it after every successful pick.
        tv_onHand.setText(String.valueOf(Ob_WavePick_Activity.ON_HAND));

        iv_keyboard = (ImageView) view.findViewById(R.id.iv_keyboard);

        scan_area = (ConstraintLayout) view.findViewById(R.id.scan_area);

        btn_autofill = (TextView) view.findViewById(R.id.function_hht_caption_common_autofill);
        mQtyField = (EditText) view.findViewById(R.id.numpad_qty);

        numericpad = (LinearLayout) view.findViewById(R.id.numpad);
        // A single listener instance serves all numpad keys. This lets its calculator operand and
        // pending operation carry over from one key press to the next.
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

        et_input = (EditText) view.findViewById(R.id.et_input);
        // Focusing the input does not open the soft keyboard, so scanner input goes straight in.
        // The keyboard icon forces the keyboard open when it is needed.
        et_input.setShowSoftInputOnFocus(false);
        et_input.setHint(Captions.getCaption("function.hht.caption.picking.scanlocation", "Scan Location"));
        et_input.requestFocus();

        imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0);


        btn_start = (Button) view.findViewById(R.id.FUNCTION_HHT_BUTTON_PICKING_PICK);

        slide_in = AnimationUtils.loadAnimation(mActivity, R.anim.slide_in);
        slide_out = AnimationUtils.loadAnimation(mActivity, R.anim.slide_out);

        tv_loc = (TextView) view.findViewById(R.id.tv_loc);
        tv_item_id = (TextView) view.findViewById(R.id.tv_item_id);
        tv_item_desc = (TextView) view.findViewById(R.id.tv_item_desc);
        tv_lotno = (TextView) view.findViewById(R.id.tv_lotno);
        tv_dtcd = (TextView) view.findViewById(R.id.tv_dtcd);
        tv_qty = (TextView) view.findViewById(R.id.tv_qty);
        tv_uom = (TextView) view.findViewById(R.id.tv_uom_id);

        tv_item_desc_itmid = (TextView) view.findViewById(R.id.tv_item_desc_itmid);
        tv_item_desc_itmdesc = (TextView) view.findViewById(R.id.tv_item_desc_itmdesc);
        tv_item_desc_itmclass = (TextView) view.findViewById(R.id.tv_item_desc_itmclass);
        iv_item_desc_pic = (ImageView) view.findViewById(R.id.iv_item_desc_pic);

        iv_loc = (ImageView)view.findViewById(R.id.iv_loc);
        iv_item_id = (ImageView)view.findViewById(R.id.iv_item_id_ckb);
        iv_lotno = (ImageView)view.findViewById(R.id.iv_lotno);
        iv_dtcd = (ImageView)view.findViewById(R.id.iv_dtcd);
        iv_qty = (ImageView)view.findViewById(R.id.iv_qty);
        iv_lotno_warn = (ImageView)view.findViewById(R.id.iv_lotno_warn);
        iv_dtcd_warn = (ImageView)view.findViewById(R.id.iv_dtcd_warn);

        Logger.i(FRAG, "initview msg: " + msg);
        // The current line is the first entry of soList in msg. Its values are strings keyed by
        // field name, such as locid, itmid, lotno, dtcd and plnqty. An empty soList gives an empty
        // entry.
        so = ((List) gson.fromJson(msg, Map.class).get("soList")).isEmpty() ? new HashMap<String, String>() : (Map<String, String>) ((List) gson.fromJson(msg, Map.class).get("soList")).get(0);
        // If there is no line to pick, a dialog that cannot be cancelled is shown. Pressing OK
        // closes this activity and opens Ob_WavePick_ScanSO_Activity.
        if(so.isEmpty()){
            final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity, "WARN");
            dialog_box_warning.setMessage(Captions.getCaption("message.hht.alert.pickb2c.noitemtopick", "No item to pick"));
            dialog_box_warning.setContent(Captions.getCaption("message.hht.alert.pickb2c.noitemtopick:info"));
            dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog_box_warning.dismiss();
                    mActivity.finish();
                    Intent intent = new Intent(mActivity, Ob_WavePick_ScanSO_Activity.class);
                    startActivity(intent);
                }
            });
            dialog_box_warning.setCancelable(false);
            dialog_box_warning.show();
        }else {

            // Reads bcdList from the same first soList entry that became so.
            bcdList.addAll((List<String>) ((Map) ((List) gson.fromJson(msg, Map.class).get("soList")).get(0)).get("bcdList"));

            mActivity.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            // The location and item steps are always part of the sequence.
            process.add(0);
            process.add(1);

            tv_loc.setText(so.get("locid"));
            // Lime marks the field that is currently expected. When its step passes, beforeSwitch
            // turns it grey and shows a tick.
            tv_loc.setTextColor(getResources().getColor(R.color.MASA_FUNCTION_TEXTVIEW_LIME));
            tv_item_id.setText(so.get("itmid"));
            tv_item_desc_itmid.setText(mActivity.getResources().getString(R.string.function_hht_info_general_checkdigit)+" "+so.get("itmid"));

            tv_item_desc_itmdesc.setText(so.get("dcpn"));

            tv_item_desc.setText(so.get("dcpn"));
            // A lot number step, and a date code step below it, is added only when the line has a
            // non-empty value. For a line with neither, the sequence becomes 0, 1, 4, 5.
            if(!Func.isEmptyStr(so.get("lotno"))) {
                process.add(2);
                tv_lotno.setText(so.get("lotno"));
            }
            if(!Func.isEmptyStr(so.get("dtcd"))) {
                process.add(3);
                tv_dtcd.setText(so.get("dtcd"));
            }
            // Boolean.valueOf gives true only for the text "true", ignoring case. Any other value,
            // or a missing one, leaves the warning icon hidden.
            if((Boolean.valueOf(so.get("lotnolock"))))iv_lotno_warn.setVisibility(View.VISIBLE);
            if((Boolean.valueOf(so.get("dtcdlock"))))iv_dtcd_warn.setVisibility(View.VISIBLE);

            // The lot number and date code warning icons open the same information dialog. Both
            // cancelling it and pressing OK simply dismiss it.
            iv_lotno_warn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final  Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity, "INFO");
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
                    final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity, "INFO");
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
            // Copies the displayed date code into the input box. The picker still has to press
            // enter so that beforeSwitch checks it like a scanned value.
            btn_autofill.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    et_input.setText(tv_dtcd.getText().toString());
                }
            });
            // Starts out showing the planned quantity. In step 4, beforeSwitch overwrites it with
            // the quantity that was entered, and that value is what pickItem sends.
            tv_qty.setText(String.valueOf(Func.toInt(so.get("plnqty"))));
            tv_uom.setText(so.get("uom"));

            // The quantity and finish steps always close the sequence. With a lot number but no
            // date code, for example, the sequence is 0, 1, 2, 4, 5.
            process.add(4);
            process.add(5);

            // In the quantity step the icon opens the numeric pad, with a hint showing the planned
            // quantity. In every other step it forces the soft keyboard open, because focusing the
            // input alone does not show it.
            iv_keyboard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(processing == 4 || processing == 5){
                        et_input.requestFocus();
                        mQtyField.setText("");
                        mQtyField.selectAll();
                        mQtyField.setHint("Qty ("+Func.toInt(so.get("plnqty"))+")");
                        numericpad.setVisibility(View.VISIBLE);
                        (numericpad).startAnimation(slide_in);
                    }else {
                        et_input.requestFocus();
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    }
                }
            });

            // An enter key with a non-empty input makes the fragment move toward the next step in
            // process. The current value is checked by beforeSwitch inside switchToNext.
            et_input.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    String str = et_input.getText().toString().toUpperCase();
                    if (ActivityUtils.isEnterClick(event, keyCode) && !Func.isEmptyStr(et_input.getText().toString())) {
                        Handler handler = new Handler();
                        final Runnable r = new Runnable() {
                            public void run() {
                                // Moves to the entry that follows the current code. For example,
                                // with process 0, 1, 3, 4, 5 and processing 1, the call is
                                // switchToNext(3). If the check fails, processing does not change,
                                // and the same step is attempted again on the next enter.
                                if(et_input != null) switchToNext(process.get(process.indexOf(processing) + 1));
                            }
                        };
                        // The advance is posted to the current thread's handler to run 10 ms
                        // later, not inside the key callback.
                        handler.postDelayed(r, 10);
                    }
                    // Returning false leaves the key event unconsumed, so the EditText still
                    // handles it in the usual way.
                    return false;
                }
            });
            btn_start.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A pick is sent only once the finish step has been reached and the shown
                    // quantity is no more than planned. Otherwise the input is selected and a
                    // wrong-input warning that cannot be cancelled is shown.
                    if (isfinish && Func.toInt(tv_qty.getText().toString()) <= Func.toInt(Func.toInt(so.get("plnqty")))) {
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
            // Opens the item description panel and hides the scan area. While the panel is open,
            // the input is disabled and cannot be clicked, so scans do not reach it.
            view.findViewById(R.id.iv_item_desc_extend).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.findViewById(R.id.item_desc_area).setVisibility(View.VISIBLE);
                    scan_area.setVisibility(View.GONE);
                    et_input.setEnabled(false);
                    et_input.setClickable(false);


                    // Loads the item image and class for the shown item id, using the owner id
                    // from sp_pickingb2c.
                    ItemImageHandler.getItemImage(tv_item_id.getText().toString(), BaseActivity.sp_pickingb2c.getString("ownid", ""), tv_item_desc_itmclass, iv_item_desc_pic, mActivity);
                }
            });
            // Closing the panel brings back the scan area, clears any text left in the input,
            // enables it again and gives it focus.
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

            iv_m3_menu = (ImageView)view.findViewById(R.id.iv_m3_menu);

            // A new popup is built on each tap. Every item title is replaced by its caption,
            // looked up through the view name for that item id, unless the caption is empty.
            iv_m3_menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popup = new PopupMenu(mActivity, iv_m3_menu);
                    popup.getMenuInflater().inflate(R.menu.function_hht_menu_outbound_picking, popup.getMenu());
                    for(int j = 0; j < popup.getMenu().size(); j++){
                        Logger.i("onMenuSub", String.valueOf(popup.getMenu().getItem(j).getItemId()));
                        String viewName = Config.getViewNameById(popup.getMenu().getItem(j).getItemId());
                        String caption = Captions.getCaption(viewName);
                        Logger.i("onMenuSub2", caption);
                        if (!caption.equals("")) popup.getMenu().getItem(j).setTitle(caption);
                    }
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // Each menu choice starts a server request. Ids that do not match
                            // still count as handled.
                            switch (item.getItemId()) {
                                case R.id.function_hht_menu_m3_picking_itemnotfound:
                                    itemNotFound();
                                    return true;
                                case R.id.function_hht_menu_m3_picking_otherlocation:
                                    getOtherLoc();
                                    return true;
                                case R.id.function_hht_menu_m3_picking_skipitem:
                                    skipItem(false);
                                    return true;
                                default:
                                    return true;
                            }
                        }
                    });
                    popup.show();
                }
            });

            // Already at this location: skip the location scan step
            if(Ob_WavePick_Activity.curloc.equalsIgnoreCase(tv_loc.getText().toString())){
                tv_loc.setTextColor(getResources().getColor(R.color.MASA_FUNCTION_TEXTVIEW_GREY));
                iv_loc.setImageResource(R.drawable.mtl_ic_done_black_24dp);
                // When the picker is already at this location, processing moves to the next entry
                // after 0, which is always 1, the item step. The location field is marked done
                // without a scan.
                processing = process.get(process.indexOf(processing) + 1);
                et_input.setHint(Captions.getCaption("function.hht.caption.picking.scanitemid", "Scan item"));
                et_input.requestFocus();
                tv_item_id.setTextColor(getResources().getColor(R.color.MASA_FUNCTION_TEXTVIEW_LIME));
                view.findViewById(R.id.tv_item_id_cursor).setBackgroundColor(getResources().getColor(R.color.MASA_FUNCTION_TEXTVIEW_GREY));
                et_input.getText().clear();
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Asks the server for other locations that hold this item in this unit. The request uses the
     * stored current location, not the shown one. On success it opens the other-location fragment
     * with the reply data, the shown location, lot number, date code and this instance's message.
     */
    public void getOtherLoc() {
        // isProcessing lets only one of the four server calls in this class run at a time. Every
        // reply path clears it, so a second tap while a request is pending does nothing.
        if (isProcessing) return;
        isProcessing = true;

        Logger.i(FRAG, "getOtherLoc() start");

        DCCaller caller = new DCCaller();

        RequestObject req = ActivityUtils.setRequestObjectGeneral(mActivity);
        req.setReqip(mActivity.sp_profile.getString("url", "") + Pubvar.ApiLink.PICKINGB2B);
        req.setWhid(mActivity.sp_pickingb2c.getString("whid", ""));
        req.setOwnid(mActivity.sp_pickingb2c.getString("ownid", ""));
        req.setWvid(mActivity.sp_pickingb2c.getString("wvid", ""));
        req.setWkqid(mActivity.sp_pickingb2c.getString("wkqid", ""));
        req.setLocid(Ob_WavePick_Activity.curloc);
        req.setItmid(tv_item_id.getText().toString());
        req.setUom(tv_uom.getText().toString());
        req.setType(Pubvar.ApiType.LISTOTHERLOCATION);

        caller.DC_Call(mActivity, req, new ResponseReturnedAdapter() {
            @Override
            public void onProcessSuccess(Context context, ResponseObject response) {
                addFragmentWithAnim(Ob_WavePick_OtherLoc_Fragment.newInstance(gson.toJson(response.getData()), tv_loc.getText().toString(), tv_lotno.getText().toString(), tv_dtcd.getText().toString(),msg));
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
     * Asks the server for the next pick location, sending the current line's item as skipped. When
     * isEndOfSkip is true, nothing is added to the skip list and no skip list is set on the
     * request. The follow-up dialogs use this form after they clear the list.
     */
    public void skipItem(final boolean isEndOfSkip) {
        if (isProcessing) return;
        isProcessing = true;

        Logger.i(FRAG, "skipItem() start");

        DCCaller caller = new DCCaller();

        RequestObject req = ActivityUtils.setRequestObjectGeneral(mActivity);
        req.setReqip(mActivity.sp_profile.getString("url", "") + Pubvar.ApiLink.PICKINGB2B);
        req.setWhid(mActivity.sp_pickingb2c.getString("whid", ""));
        req.setOwnid(mActivity.sp_pickingb2c.getString("ownid", ""));
        req.setWvid(mActivity.sp_pickingb2c.getString("wvid", ""));
        req.setWkqid(mActivity.sp_pickingb2c.getString("wkqid", ""));
        req.setItmid(tv_item_id.getText().toString());
        req.setDtcd(tv_dtcd.getText().toString());
        req.setLotno(tv_lotno.getText().toString());
        req.setUom(tv_uom.getText().toString());
        req.setLocid(Ob_WavePick_Activity.curloc);
        req.setAction("getLocation");
        req.setSubtyp("WAV");
        req.setType(Pubvar.ApiType.WAVEGETPICKLOCATION);
        // skiplist is a comma-joined list of item ids that lives on the activity. For example,
        // skipping A and then B gives "A" and then "A,B". Pick and item-not-found requests send
        // the same list.
        if(!isEndOfSkip) {
            if (Ob_WavePick_Activity.skiplist.isEmpty()) Ob_WavePick_Activity.skiplist = tv_item_id.getText().toString();
            else Ob_WavePick_Activity.skiplist = Ob_WavePick_Activity.skiplist + "," + tv_item_id.getText().toString();
            req.setSkiplist(Ob_WavePick_Activity.skiplist);
        }
        caller.DC_Call(mActivity, req, new ResponseReturnedAdapter() {
            @Override
            public void onProcessSuccess(final Context context, ResponseObject response) {
                Map<String, List<Map<String, String>>> data = (Map) response.getData();
                // An empty soList means there is no further line. If nothing was skipped, only an
                // information dialog is shown. If items were skipped, dismissing the dialog clears
                // the list and calls skipItem(true).
                if (data.get("soList").isEmpty()) {
                    if(Ob_WavePick_Activity.skiplist.isEmpty()) {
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
                    }else {
                        final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(context, "INFO");
                        dialog_box_warning.setMessage(Captions.getCaption("message.hht.info.picking.reachedlastpick"));
                        dialog_box_warning.setContent(Captions.getCaption("message.hht.info.picking.reachedlastpick:info"));
                        dialog_box_warning.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                dialog_box_warning.dismiss();
                                Ob_WavePick_Activity.skiplist = "";
                                // By the time this callback runs, isProcessing has already been
                                // cleared at the end of onProcessSuccess, so the new call is not
                                // blocked.
                                skipItem(true);
                            }
                        });
                        dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog_box_warning.dismiss();
                                Ob_WavePick_Activity.skiplist = "";
                                skipItem(true);
                            }
                        });
                        dialog_box_warning.show();
                    }

                } else {
                    // A reply that has another line replaces this fragment with a fresh one built
                    // from the reply JSON.
                    removeFragment();
                    addFragmentWithAnim(newInstance(gson.toJson(response.getData())));

                    // Fills the {?} placeholder in the caption with the item id that was just
                    // skipped.
                    Toast.makeText(mActivity, Captions.getCaption("message.hht.info.picking.itemskipped").replace("{?}", tv_item_id.getText().toString()), Toast.LENGTH_LONG).show();
                }
                isProcessing = false;
            }

            @Override
            public void onConnectionFailure(Context context, ResponseObject response) {
                isProcessing = false;
                // Selects the input text, so that the next scan replaces it.
                et_input.selectAll();
                super.onConnectionFailure(context, response);
            }

            @Override
            public void onProcessFailure(Context context, ResponseObject response) {
                isProcessing = false;
                et_input.selectAll();
                // The out-of-stock case is recognised by comparing the error text, ignoring case,
                // with the caption or with the fixed English message. When items were skipped, the
                // list is cleared and skipItem(true) is called right after the dialog is shown. No
                // reply, or one without errors, is not that case.
                String base = response == null || response.getErrors() == null ? null : response.getErrors().getBase();
                if(base != null && (base.equalsIgnoreCase(Captions.getCaption("message.hht.info.picking.pickstopnoinventory")) || base.equalsIgnoreCase("No Available or Matched Inventory."))){
                    if(Ob_WavePick_Activity.skiplist.isEmpty()) {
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
                    }else {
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
                        Ob_WavePick_Activity.skiplist = "";
                        skipItem(true);
                    }
                }
                // The usual failure handling runs after any reached-last-pick dialog, including
                // the out-of-stock case.
                super.onProcessFailure(context, response);
            }
        });
    }

    /**
     * Reports that the item was not at the shown location and asks the server for the next pick
     * location. Unlike skipItem and getOtherLoc, it sends the shown location, not the stored
     * current one, and it sends the skip list as it is.
     */
    private void itemNotFound() {
        if (isProcessing) return;
        isProcessing = true;

        Logger.i(FRAG, "itemNotFound start...");

        DCCaller caller = new DCCaller();

        RequestObject req = ActivityUtils.setRequestObjectGeneral(mActivity);
        req.setReqip(mActivity.sp_profile.getString("url", "") + Pubvar.ApiLink.PICKINGB2B);
        req.setWhid(mActivity.sp_pickingb2c.getString("whid", ""));
        req.setOwnid(mActivity.sp_pickingb2c.getString("ownid", ""));
        req.setWvid(mActivity.sp_pickingb2c.getString("wvid", ""));
        req.setWkqid(mActivity.sp_pickingb2c.getString("wkqid", ""));
        req.setItmid(tv_item_id.getText().toString());
        req.setLocid(tv_loc.getText().toString());
        req.setDtcd(tv_dtcd.getText().toString());
        req.setLotno(tv_lotno.getText().toString());
        req.setUom(tv_uom.getText().toString());
        req.setAction("itemNotFound");
        req.setSubtyp("WAV");
        req.setType(Pubvar.ApiType.WAVEGETPICKLOCATION);
        req.setSkiplist(Ob_WavePick_Activity.skiplist);

        caller.DC_Call(mActivity, req, new ResponseReturnedAdapter() {
            @Override
            public void onProcessSuccess(final Context context, ResponseObject response) {
                Map<String, List<Map<String, String>>> data = (Map) response.getData();
                // With no further line and nothing skipped, the flow ends in one of two ways. If
                // nothing is on hand (ON_HAND below 1), removeFragment is called with the summary
                // fragment's class name. Otherwise this fragment is replaced by the drop summary.
                if (data.get("soList").isEmpty()) {
                    if(Ob_WavePick_Activity.skiplist.isEmpty()) {
                        if(Ob_WavePick_Activity.ON_HAND < 1) {
                            removeFragment(Ob_WavePick_Summary_Fragment.class.getSimpleName(), 0);
                        }else{
                            removeFragment();
                            addFragmentWithAnim(Ob_WavePick_DropSummary_Fragment.newInstance( ""));
                        }
                    }else{
                        // If items were skipped, dismissing the dialog clears the list and calls
                        // skipItem(true) to ask for the next location.
                        final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(context, "INFO");
                        dialog_box_warning.setMessage(Captions.getCaption("message.hht.info.picking.reachedlastpick"));
                        dialog_box_warning.setContent(Captions.getCaption("message.hht.info.picking.reachedlastpick:info"));
                        dialog_box_warning.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                dialog_box_warning.dismiss();
                                Ob_WavePick_Activity.skiplist = "";
                                skipItem(true);
                            }
                        });
                        dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog_box_warning.dismiss();
                                Ob_WavePick_Activity.skiplist = "";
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
     * Confirms the pick of the shown line. The request carries the scanned location, item, lot
     * number, date code, unit, quantity and skip list. The reply decides whether another line
     * follows, the wave is done, or the skipped items come next.
     */
    public void pickItem() {
        if (isProcessing)  return;
        isProcessing = true;

        Logger.i(FRAG, "pickItem Start:");

        DCCaller caller = new DCCaller();

        final RequestObject req = ActivityUtils.setRequestObjectGeneral(mActivity);
        req.setReqip(mActivity.sp_profile.getString("url", "") + Pubvar.ApiLink.PICKINGB2B);
        req.setWhid(mActivity.sp_pickingb2c.getString("whid", ""));
        req.setOwnid(mActivity.sp_pickingb2c.getString("ownid", ""));
        req.setWvid(mActivity.sp_pickingb2c.getString("wvid", ""));
        req.setWkqid(mActivity.sp_pickingb2c.getString("wkqid", ""));
        req.setSkiplist(Ob_WavePick_Activity.skiplist);
        req.setType(Pubvar.ApiType.WAVEGETPICKLOCATION);
        req.setAction("pickItem");
        req.setSubtyp("WAV");
        req.setLocid(tv_loc.getText().toString());
        req.setItmid(tv_item_id.getText().toString());
        req.setLotno(tv_lotno.getText().toString());
        req.setDtcd(tv_dtcd.getText().toString());
        // isbulkinput defaults to true when it is not stored. In bulk mode the quantity sent is
        // the one entered, for example 3. In pieces mode the quantity sent is always 1.
        if (mActivity.sp_pickingb2c.getBoolean("isbulkinput", true)) {
            req.setQty(Func.toInt(tv_qty.getText().toString()));
            req.setPiecesMode(false);
        }else{
            req.setPiecesMode(true);
            req.setQty(1);
        }
        // The planned quantity sent is the entered value shown in tv_qty, not the plnqty of the
        // line.
        req.setPlnqty(Func.toInt(tv_qty.getText().toString()));
        req.setUom(tv_uom.getText().toString());
        req.setActbt(mActivity.sp_pickingb2c.getString("actbt", ""));

        caller.DC_Call(mActivity, req, new ResponseReturnedAdapter() {
            @Override
            public void onProcessSuccess(final Context context, ResponseObject response) {
                Map<String, List<Map<String, String>>> data = (Map) response.getData();
                // Adds the quantity that was actually sent to the wave's on-hand count. For
                // example, if 3 was entered, bulk mode adds 3 and pieces mode adds 1.
                Ob_WavePick_Activity.ON_HAND += req.getQty();
                // Stores this location so that the next line at the same location skips its
                // location scan in initView.
                Ob_WavePick_Activity.curloc = tv_loc.getText().toString();
                // No further line with nothing skipped means every pick is done, and both OK and
                // cancel move to the drop summary. No further line with skipped items means the
                // skipped items come next, and the dialog clears the list and calls
                // skipItem(true).
                if (data.get("soList").isEmpty()) {
                    if( Ob_WavePick_Activity.skiplist.isEmpty()) {
                        final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(context, "INFO");
                        dialog_box_warning.setMessage(Captions.getCaption("message.hht.info.picking.allpickdone"));
                        dialog_box_warning.setContent(Captions.getCaption("message.hht.info.picking.allpickdone:info"));
                        dialog_box_warning.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                removeFragment();
                                addFragmentWithAnim(Ob_WavePick_DropSummary_Fragment.newInstance(  ""));
                            }
                        });
                        dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog_box_warning.dismiss();
                                removeFragment();
                                addFragmentWithAnim(Ob_WavePick_DropSummary_Fragment.newInstance(""));
                            }
                        });
                        dialog_box_warning.show();
                    }else {
                        final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(context, "INFO");
                        dialog_box_warning.setMessage(Captions.getCaption("message.hht.info.picking.reachedlastpick"));
                        dialog_box_warning.setContent(Captions.getCaption("message.hht.info.picking.reachedlastpick:info"));
                        dialog_box_warning.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                dialog_box_warning.dismiss();
                                Ob_WavePick_Activity.skiplist = "";
                                skipItem(true);
                            }
                        });
                        dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog_box_warning.dismiss();
                                Ob_WavePick_Activity.skiplist = "";
                                skipItem(true);
                            }
                        });
                        dialog_box_warning.show();
                    }
                } else {
                    // Another line exists, so this fragment is replaced by one built from the
                    // reply. The toast fills {?1} with the item id and {?2} with the quantity.
                    removeFragment();
                    addFragmentWithAnim(newInstance(gson.toJson(response.getData())));
                    Toast.makeText(mActivity, Captions.getCaption("message.hht.info.picking.itempicked").replace("{?1}", tv_item_id.getText().toString()).replace("{?2}", tv_qty.getText().toString()), Toast.LENGTH_LONG).show();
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
     * Checks the current input with beforeSwitch. On success it sets processing to the given step,
     * clears the input and sets up that step's hint and highlight. On failure it keeps the step
     * and shows a warning that cannot be cancelled and matches the step.
     */
    public void switchToNext(int pro) {
        if(beforeSwitch()){
            // processing changes only after the old step has been checked, because beforeSwitch
            // reads it to choose what to compare.
            processing = pro;
            et_input.getText().clear();
            switch (processing) {
                case 1:
                    et_input.setHint(Captions.getCaption("function.hht.caption.picking.scanitemid", "Scan item"));
                    tv_item_id.setTextColor(getResources().getColor(R.color.MASA_FUNCTION_TEXTVIEW_LIME));
                    mActivity.findViewById(R.id.tv_item_id_cursor).setBackgroundColor(getResources().getColor(R.color.MASA_FUNCTION_TEXTVIEW_GREY));
                    break;
                case 2:
                    et_input.setHint(Captions.getCaption("function.hht.caption.picking.scanlotno", "Scan lotno"));
                    mActivity.findViewById(R.id.tv_lotno_cursor).setBackgroundColor(getResources().getColor(R.color.MASA_FUNCTION_TEXTVIEW_GREY));
                    tv_lotno.setTextColor(getResources().getColor(R.color.MASA_FUNCTION_TEXTVIEW_LIME));
                    break;
                case 3:
                    et_input.setHint(Captions.getCaption("function.hht.caption.picking.scandatecode", "Scan dtcd"));
                    mActivity.findViewById(R.id.tv_dtcd_cursor).setBackgroundColor(getResources().getColor(R.color.MASA_FUNCTION_TEXTVIEW_GREY));
                    tv_dtcd.setTextColor(getResources().getColor(R.color.MASA_FUNCTION_TEXTVIEW_LIME));
                    // The date code autofill button is shown only when the line's autodatecode is
                    // "true". beforeSwitch hides it again once the date code matches.
                    if(Boolean.parseBoolean(so.get("autodatecode"))) btn_autofill.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    // The quantity step opens the numeric pad right away, with the planned
                    // quantity as the hint. For example, a plnqty of 12 shows "Qty (12)".
                    mQtyField.setHint("Qty ("+Func.toInt(so.get("plnqty"))+")");
                    numericpad.setVisibility(View.VISIBLE);
                    et_input.setHint(Captions.getCaption("function.hht.caption.picking.inputqty", "input qty"));
                    mActivity.findViewById(R.id.tv_qty_cursor).setBackgroundColor(getResources().getColor(R.color.MASA_FUNCTION_TEXTVIEW_GREY));
                    tv_qty.setTextColor(getResources().getColor(R.color.MASA_FUNCTION_TEXTVIEW_LIME));
                    break;
                // The finish step sets processing back to 4. A later quantity entry then still
                // finds 5 as the next step and is checked against plnqty again, while isfinish
                // enables the pick button.
                case 5:
                    processing = 4;
                    isfinish = true;
                    btn_start.setAlpha((float)1);
                    btn_start.setEnabled(true);
                    break;
                default:
                    break;
            }
            et_input.requestFocus();
        }else{
            et_input.selectAll();
            final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity, "WARN");
            // The warning text depends on the step that failed. For step 0, for example, it is the
            // location-mismatched caption. An empty input in any step fails in the same way and
            // shows that step's warning.
            switch(processing){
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
                case 4:
                    dialog_box_warning.setMessage(Captions.getCaption("message.hht.alert.picking.qtyexceed"));
                    dialog_box_warning.setContent(Captions.getCaption("message.hht.alert.picking.qtyexceed:info"));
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
     * Compares the input with the value for the current step. A match greys the field and shows a
     * tick, and a mismatch returns false with the display unchanged. An empty input always fails,
     * and so does any step code outside 0 to 4.
     */
    public boolean beforeSwitch() {
        boolean isSuccess = true;
        if(Func.isEmptyStr(et_input.getText().toString())) return false;
        switch (processing) {
            case 0:
                // Location, lot number and date code comparisons ignore case. For example, a scan
                // of "a-01" matches the location "A-01".
                if(!et_input.getText().toString().equalsIgnoreCase(tv_loc.getText().toString())) isSuccess = false;
                else {
                    tv_loc.setTextColor(getResources().getColor(R.color.MASA_FUNCTION_TEXTVIEW_GREY));
                    iv_loc.setImageResource(R.drawable.mtl_ic_done_black_24dp);
                }
                break;
            case 1:
                    // the item id or one of its barcodes is accepted
                    if(!et_input.getText().toString().equalsIgnoreCase(tv_item_id.getText().toString())
                            && (bcdList.isEmpty() || !bcdList.contains(et_input.getText().toString().toUpperCase()))) {
                        isSuccess = false;
                    } else {
                        tv_item_id.setTextColor(getResources().getColor(R.color.MASA_FUNCTION_TEXTVIEW_GREY));
                        iv_item_id.setImageResource(R.drawable.mtl_ic_done_black_24dp);
                        // After an item match, if the line's showlineinfo is "true" and the
                        // message has line info entries, a list dialog of the order lines for this
                        // item is shown.
                        List<Map<String, String>> lineInfoList = (List<Map<String, String>>) gson.fromJson(msg, Map.class).get("lineInfoList");
                        if (Boolean.parseBoolean(so.get("showlineinfo")) && lineInfoList.size() > 0) showLineInfoList(lineInfoList);
                    }
                break;
            case 2:
                if(!et_input.getText().toString().equalsIgnoreCase(tv_lotno.getText().toString())) isSuccess = false;
                else {
                    tv_lotno.setTextColor(getResources().getColor(R.color.MASA_FUNCTION_TEXTVIEW_GREY));
                    iv_lotno.setImageResource(R.drawable.mtl_ic_done_black_24dp);
                }
                break;
            case 3:
                if(!et_input.getText().toString().equalsIgnoreCase(tv_dtcd.getText().toString())) isSuccess = false;
                else {
                    tv_dtcd.setTextColor(getResources().getColor(R.color.MASA_FUNCTION_TEXTVIEW_GREY));
                    iv_dtcd.setImageResource(R.drawable.mtl_ic_done_black_24dp);
                    btn_autofill.setVisibility(View.GONE);
                }
                break;
            case 4:
                // The quantity must be a number and no more than plnqty. For example, with plnqty
                // 10, an entry of 12 fails and the qty-exceed warning is shown, while an entry of
                // 8 becomes the shown quantity.
                if(!ActivityUtils.IsNumber(Func.parseNull(et_input.getText().toString()))){
                    isSuccess = false;
                }else{
                    if(Func.toInt(et_input.getText().toString()) > Func.toInt(so.get("plnqty"))) isSuccess = false;
                    else {
                        tv_qty.setText(et_input.getText().toString());
                        tv_qty.setTextColor(getResources().getColor(R.color.MASA_FUNCTION_TEXTVIEW_GREY));
                        iv_qty.setImageResource(R.drawable.mtl_ic_done_black_24dp);
                    }
                }
                break;
            default:
                isSuccess = false;
                break;
        }
        return isSuccess;
    }

    /**
     * Shows the order lines as a list dialog. Each row maps ordno, ln and delist to the order
     * number, line and remark views. The title ends with the itmid of the first entry, so the list
     * must not be empty.
     */
    public void showLineInfoList(List<Map<String, String>> lineInfoList){
        Logger.i(FRAG,"json: " + lineInfoList.toString());

        String[] from = {"ordno", "ln", "delist"};

        int[] to = {R.id.tv_orderno, R.id.tv_line, R.id.tv_lineRemark};

        SimpleAdapter adapter = new SimpleAdapter(mActivity, lineInfoList, R.layout.function_hht_container_4c, from, to);

        final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity, "LIST");
        dialog_box_warning.setMessage(Captions.getCaption("", "Line Item") +" - "+ lineInfoList.get(0).get("itmid"));
        dialog_box_warning.setListAdapter(adapter);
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

    /**
     * A numeric pad for the quantity. Digit keys append to mQtyField, multiply and divide hold a
     * pending operation, and enter either finishes a calculation or submits a whole positive
     * quantity as the input for the next step.
     */
    public class Outbound_Numpad_OnClickListeners implements View.OnClickListener {
        /**
         * The left operand of a pending calculation. NaN means there is none.
         */
        private double valueOne = Double.NaN;
        private double valueTwo;
        Vibrator vb = (Vibrator)mActivity.getSystemService(Context.VIBRATOR_SERVICE);
        /**
         * The pending operation. Only multiply and divide set it on this pad.
         */
        private char CURRENT_ACTION;
        /**
         * Formats results with at most one decimal and a dot separator. For example, 7 / 2 shows
         * "3.5", and 10 / 3 shows "3.3".
         */
        private java.text.DecimalFormat decimalFormat = new java.text.DecimalFormat("#.#", new java.text.DecimalFormatSymbols(java.util.Locale.US));

        /**
         * If there is a left operand and the field has text, the field becomes the right operand,
         * the field is cleared, and the pending operation is applied into valueOne. Otherwise the
         * field text becomes the left operand. Text that cannot be parsed leaves valueOne
         * unchanged.
         */
        private void computeCalculation() {                                                                                                                                                                     //compute calculation
            if (!Double.isNaN(valueOne) && mQtyField.getText().length() > 0) {
                valueTwo = Double.parseDouble(mQtyField.getText().toString());
                mQtyField.setText(null);
                if (CURRENT_ACTION == '+')valueOne += valueTwo;
                else if (CURRENT_ACTION == '-') valueOne -= valueTwo;
                else if (CURRENT_ACTION == '*') valueOne *= valueTwo;
                else if (CURRENT_ACTION == '/') valueOne /= valueTwo;
            } else {
                try {
                    valueOne = Double.parseDouble(mQtyField.getText().toString());
                } catch (Exception e) {
                }
            }
        }

        @Override @SuppressLint("NewApi")
        public void onClick(View v) {                                                                                                                                                                           //when pressed any key on the keypad
            // Digit keys are recognized by the tag number_button and not by id. Their label text
            // is appended to the field.
            if (v.getTag() != null && "number_button".equals(v.getTag())) {
                mQtyField.append(((TextView) v).getText());
                return;
            }
            switch (v.getId()) {
                // There is no break after the close steps, so pressing close also vibrates and
                // runs the delete-last-character step. The field is already empty by then, so
                // nothing is removed.
                case R.id.numpad_button_close:                                                                                                                                                                 //if close key pressed
                    valueOne = Double.NaN;
                    CURRENT_ACTION = '0';
                    mQtyField.setText("");
                    numericpad.setVisibility(View.GONE);
                    (numericpad).startAnimation(slide_out);
                case R.id.numpad_button_back:                                                                                                                                                                  //if back key pressed
                    vb.vibrate(50);
                    Editable editable = mQtyField.getText();
                    int charCount = editable.length();
                    if (charCount > 0) editable.delete(charCount - 1, charCount);
                    break;
                case R.id.numpad_button_enter:                                                                                                                                                                 //if enter key pressed
                    // Enter does nothing while the pad is hidden.
                    if (numericpad.getVisibility() == View.GONE) return;
                    vb.vibrate(50);
                    // When an operation is pending, enter shows the result and resets the
                    // calculator. For example, 6, then ×, then 4, then enter shows "24". Dividing
                    // 6 by 0 gives infinity, so the field is left empty.
                    if (!Double.isNaN(valueOne) && CURRENT_ACTION != '\0') {
                        computeCalculation();
                        mQtyField.setText(Double.isNaN(valueOne) || Double.isInfinite(valueOne) ? "" : decimalFormat.format(valueOne));
                        valueOne = Double.NaN;
                        CURRENT_ACTION = '0';
                    } else {
                        // The value is accepted only if it is non-empty, above zero and whole. "4"
                        // passes, while "0" and "2.5" fail and show the invalid-quantity warning.
                        // An accepted value closes the pad.
                        if(!mQtyField.getText().toString().equalsIgnoreCase("") && !(Double.parseDouble(mQtyField.getText().toString()) <= 0) && Math.ceil(Func.toDouble(mQtyField.getText().toString())) == Math.floor(Func.toDouble(mQtyField.getText().toString()))) {
                            numericpad.setVisibility(View.GONE);
                            (numericpad).startAnimation(slide_out);
                            // The pad value is copied into the main input so that beforeSwitch can
                            // check it against plnqty in step 4.
                            et_input.setText(mQtyField.getText().toString());
                            switchToNext(process.get(process.indexOf(processing) + 1));
                            break;
                        }else {
                            final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity, "WARN");
                            dialog_box_warning.setMessage(Captions.getCaption("message.hht.alert.invalidqty"));
                            dialog_box_warning.setContent(Captions.getCaption("message.hht.alert.invalidqty:info"));
                            dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog_box_warning.dismiss();
                                }
                            });
                            dialog_box_warning.setCancelable(false);
                            dialog_box_warning.show();
                            break;
                        }
                    }
                    break;
                // Multiply, and divide below, first fold any earlier value into valueOne, then
                // record the new operation and clear the field for the next operand.
                case R.id.numpad_button_multiply:                                                                                                                                                              //if multiple key pressed
                    vb.vibrate(50);
                    computeCalculation();
                    CURRENT_ACTION = '*';
                    mQtyField.setText(null);
                    break;
                case R.id.numpad_button_division:                                                                                                                                                              //if divided key pressed
                    vb.vibrate(50);
                    computeCalculation();
                    CURRENT_ACTION = '/';
                    mQtyField.setText(null);
                    break;
            }
        }
    }
}
