/*
 * Runs one step of bulk picking. It shows a single order line, read from the JSON given to
 * newInstance, and has the operator confirm its fields in order: the location; the item, by its id
 * or any listed barcode; the lot number and date code when the line has them; and a quantity typed
 * on an on-screen numeric pad. initView builds the step order once into process, and processing
 * holds the current step. Each Enter on the input runs beforeSwitch to check that step and
 * switchToNext to move on. Once the quantity is confirmed, the pick button calls pickItem; the
 * skip, item-not-found and other-location menu actions also call the server, and isProcessing lets
 * only one request run at a time. A reply that still has lines replaces this fragment with a new
 * instance for the next line, while the picked count, the last picked location and the
 * comma-separated skip list stay in static fields of Ob_BulkPick_Activity.
 */
package com.obdenix.wms_hht.adc.outbound.bulk_pick;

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
import com.obdenix.wms_hht.adc.DCCaller;
import com.obdenix.wms_hht.adc.Dialog_box_Warning;
import com.obdenix.wms_hht.adc.RequestObject;
import com.obdenix.wms_hht.adc.ResponseObject;
import com.obdenix.wms_hht.adc.ResponseReturnedAdapter;
import com.obdenix.wms_hht.adc.outbound.wave_pick.WavePickBaseFragment;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * gson, mActivity, isProcessing and the add and remove fragment helpers used below come from
 * WavePickBaseFragment, as this class does not declare them.
 */
public class Ob_BulkPick_ScanItem_Fragment extends WavePickBaseFragment {
    private ImageView iv_summary, iv_keyboard, iv_loc, iv_item_id, iv_lotno, iv_dtcd, iv_qty,iv_lotno_warn,iv_dtcd_warn;
    private TextView tv_loc, tv_item_id, tv_lotno, tv_dtcd, tv_qty,tv_item_desc_itmid,tv_item_desc_itmdesc,tv_item_desc_itmclass,tv_uom,tv_onHand;
    private EditText et_input, mQtyField;
    private LinearLayout numericpad;
    /**
     * Set only in switchToNext once a quantity has passed the check; the pick button refuses to
     * send while it is false.
     */
    private boolean isfinish = false;
    private Button btn_start;
    /**
     * The line being picked, which is the first soList entry in msg. Its locid, itmid, lotno,
     * dtcd, plnqty and uom values fill the screen and are what every scan is compared against.
     */
    private Map<String, String> so = new HashMap<>();
    /**
     * Step codes in the order this line needs them. The next step is always the entry after the
     * current code, found with indexOf.
     */
    private ArrayList<Integer> process = new ArrayList<>();
    /**
     * Code of the step that is waiting for input. It starts at the location step, and switchToNext
     * never leaves it at the done code.
     */
    private int processing = 0;
    /**
     * The raw JSON for this line. It is parsed again wherever soList, bcdList or lineInfoList is
     * needed.
     */
    private String msg;
    private ConstraintLayout scan_area;
    private ImageView iv_item_desc_pic;
    private ImageView iv_m3_menu;
    private TextView btn_autofill;
    InputMethodManager imm;
    PopupMenu popup;
    Animation slide_in,slide_out;
    /**
     * Serves both as the log tag and as the bundle key under which newInstance stores the JSON.
     */
    private static String FRAG = Ob_BulkPick_ScanItem_Fragment.class.getSimpleName();
    /**
     * Other barcodes accepted for the item at the item step, taken from the line's bcdList.
     */
    private List<String> bcdList = new ArrayList<>();

    /**
     * Stores the line JSON in the arguments, where onCreate reads it back into msg.
     */
    public static Ob_BulkPick_ScanItem_Fragment newInstance(String json) {
        Ob_BulkPick_ScanItem_Fragment fragment = new Ob_BulkPick_ScanItem_Fragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(FRAG, json);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * msg stays null if the fragment was created without arguments; newInstance is what sets them.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            msg = (String) getArguments().getSerializable(FRAG);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ob_bulk_pick_scanitem;
    }

    /**
     * Binds all views first. The step list and the scanning listeners are set up only when the
     * line map is non-empty; with no line, only a dialog back to the order scan screen is shown.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void initView(View view, @Nullable Bundle savedInstanceState) {

        iv_summary = (ImageView) view.findViewById(R.id.picking);
        iv_summary.setAlpha(1f);

        //on_hand
        tv_onHand = view.findViewById(R.id.tv_onhand);
        // Shows the running picked count that the activity keeps across fragment instances; a
        // successful pickItem adds to it.
        tv_onHand.setText(String.valueOf(Ob_BulkPick_Activity.ON_HAND));

        iv_keyboard = (ImageView) view.findViewById(R.id.iv_keyboard);
        scan_area = (ConstraintLayout) view.findViewById(R.id.scan_area);
        btn_autofill = view.findViewById(R.id.function_hht_caption_common_autofill);
        //qty
        mQtyField = (EditText) view.findViewById(R.id.numpad_qty);
        numericpad = (LinearLayout) view.findViewById(R.id.numpad);
        // A single listener instance serves every numpad key, so the pending operand and operator
        // are shared between presses.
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
        // Scans arrive as keystrokes, so the soft keyboard is kept from opening on focus and
        // appears only when the keyboard icon is pressed.
        et_input.setShowSoftInputOnFocus(false);
        et_input.setHint(Captions.getCaption("function.hht.caption.picking.scanlocation", "Scan Location"));
        et_input.requestFocus();

        // Kept as a field because the keyboard icon listener later toggles the soft keyboard
        // through it.
        imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_input.getWindowToken(),0);

        btn_start = (Button) view.findViewById(R.id.FUNCTION_HHT_BUTTON_PICKING_PICK);

        // slide_in is used when the numeric pad appears and slide_out when it is closed or
        // submitted.
        slide_in = AnimationUtils.loadAnimation(mActivity, R.anim.slide_up_in);
        slide_out = AnimationUtils.loadAnimation(mActivity,R.anim.slide_down_out);
        //tv
        tv_loc = (TextView) view.findViewById(R.id.tv_loc);
        tv_item_id = (TextView) view.findViewById(R.id.tv_item_id);
        tv_lotno = (TextView) view.findViewById(R.id.tv_lotno);
        tv_dtcd = (TextView) view.findViewById(R.id.tv_dtcd);
        tv_qty = (TextView) view.findViewById(R.id.tv_qty);
        tv_uom = view.findViewById(R.id.tv_uom_id);
        //ic
        iv_loc = (ImageView) view.findViewById(R.id.iv_loc);
        iv_item_id = (ImageView) view.findViewById(R.id.iv_item_id_ckb);
        iv_lotno = (ImageView) view.findViewById(R.id.iv_lotno);
        iv_dtcd = (ImageView) view.findViewById(R.id.iv_dtcd);
        iv_qty = (ImageView) view.findViewById(R.id.iv_qty);

        //item desc
        tv_item_desc_itmid = (TextView)view.findViewById(R.id.tv_item_desc_itmid);
        tv_item_desc_itmdesc = (TextView)view.findViewById(R.id.tv_item_desc_itmdesc);
        tv_item_desc_itmclass = (TextView)view.findViewById(R.id.tv_item_desc_itmclass);
        iv_item_desc_pic = (ImageView)view.findViewById(R.id.iv_item_desc_pic);

        //warning
        iv_lotno_warn = view.findViewById(R.id.iv_lotno_warn);
        iv_dtcd_warn = view.findViewById(R.id.iv_dtcd_warn);

        Logger.i(FRAG, "initview msg: " + msg);
        // msg is the JSON given to newInstance. Only the first soList entry is used, and an empty
        // soList or an empty map there means there is nothing to pick.
        so = ((List) gson.fromJson(msg, Map.class).get("soList")).isEmpty() ? new HashMap<String, String>() : (Map<String, String>) ((List) gson.fromJson(msg, Map.class).get("soList")).get(0);
        // With no line to pick, the dialog cannot be cancelled, and OK finishes this activity and
        // opens the order scan activity.
        if(so.isEmpty()){
            final Dialog_box_Warning dialog_box_warning_readApiFail = new Dialog_box_Warning(mActivity, "WARN");
            dialog_box_warning_readApiFail.setMessage(Captions.getCaption("message.hht.alert.pickb2c.noitemtopick", "No item to pick"));
            dialog_box_warning_readApiFail.setContent(Captions.getCaption("message.hht.alert.pickb2c.noitemtopick:info"));
            dialog_box_warning_readApiFail.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_box_warning_readApiFail.dismiss();
                    mActivity.finish();
                    Intent intent = new Intent(mActivity, Ob_BulkPick_ScanSO_Activity.class);
                    startActivity(intent);
                }
            });
            dialog_box_warning_readApiFail.setCancelable(false);
            dialog_box_warning_readApiFail.show();
        } else {
            //bcd list
            bcdList.addAll((List) ((Map) ((List) gson.fromJson(msg, Map.class).get("soList")).get(0)).get("bcdList"));

            //set focus
            mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            // 0 - location
            // 1 - itemid
            // 2 - lotno
            // 3 - dtcd
            // 4 - qty
            // 5 - done
            process.add(Integer.valueOf(0));
            // Location and item go in first on every line. Lot number and date code are added only
            // when the line has them, and quantity and done close the list. For a line with lotno
            // "L1" and no dtcd, the list is 0, 1, 2, 4, 5.
            process.add(Integer.valueOf(1));

            tv_loc.setText(so.get("locid"));
            // The field waiting for input is drawn in editTextColor; beforeSwitch turns a
            // confirmed field darkGrey and gives it a check icon.
            tv_loc.setTextColor(getResources().getColor(R.color.editTextColor));

            tv_item_id.setText(so.get("itmid"));
            tv_item_desc_itmid.setText( mActivity.getResources().getString(R.string.function_hht_caption_common_item) + " " + so.get("itmid"));
            tv_item_desc_itmdesc.setText(so.get("dcpn"));

            // Func.isEmptyStr decides whether the step exists at all, so a line without a lot
            // number never asks for one.
            if (!Func.isEmptyStr(so.get("lotno"))) {
                process.add(Integer.valueOf(2));
                tv_lotno.setText(so.get("lotno"));

            }
            if (!Func.isEmptyStr(so.get("dtcd"))) {
                process.add(Integer.valueOf(3));
                tv_dtcd.setText(so.get("dtcd"));
            }

            // Boolean.valueOf is true only for the text "true", in any case, so a missing flag
            // leaves the warning icon hidden.
            if (Boolean.valueOf(so.get("lotnolock"))) {
                iv_lotno_warn.setVisibility(View.VISIBLE);
            }
            if (Boolean.valueOf(so.get("dtcdlock"))) {
                iv_dtcd_warn.setVisibility(View.VISIBLE);
            }

            // Both warning icons open the same info dialog, and cancelling it or pressing OK just
            // dismisses it.
            iv_lotno_warn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity, "INFO");
                    dialog_box_warning.setMessage(Captions.getCaption("function.hht.info.picking.lotnodtcdspecified"));
                    dialog_box_warning.setContent(Captions.getCaption("function.hht.info.picking.lotnodtcdspecified:info"));
                    dialog_box_warning.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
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
            });

            iv_dtcd_warn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity, "INFO");
                    dialog_box_warning.setMessage(Captions.getCaption("function.hht.info.picking.lotnodtcdspecified"));
                    dialog_box_warning.setContent(Captions.getCaption("function.hht.info.picking.lotnodtcdspecified:info"));
                    dialog_box_warning.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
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
            });

            // Copies the expected date code into the input. The operator still presses Enter, so
            // the value goes through the same date code check as a scan; switchToNext shows this
            // button only when autodatecode is "true".
            btn_autofill.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    et_input.setText(tv_dtcd.getText().toString());
                }
            });

            // The planned quantity is shown as an int. beforeSwitch later replaces it with the
            // confirmed quantity, and that shown value is what pickItem sends.
            tv_qty.setText(String.valueOf(Func.toInt(so.get("plnqty"))));
            tv_uom.setText(so.get("uom"));

            // Quantity and done are added after the optional steps, so they are the last two codes
            // in every list.
            process.add(Integer.valueOf(4));
            process.add(Integer.valueOf(5));

            // At the quantity step, the numeric pad slides in with an empty field and the planned
            // quantity as its hint. Code 5 is never kept in processing, so in practice this means
            // code 4. On every other step the system keyboard is toggled for manual typing.
            iv_keyboard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(processing == 4 || processing == 5){
                        et_input.requestFocus();
                        mQtyField.setText("");
                        mQtyField.selectAll();
                        mQtyField.setHint("Qty ("+Func.toInt(so.get("plnqty"))+")");
                        numericpad.setVisibility(View.VISIBLE);
                        numericpad.startAnimation(slide_in);
                    }else{
                        et_input.requestFocus();
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    }
                }
            });

            // Only an Enter with text in the field moves things on. The step change is posted 10
            // ms later so it runs after this key event is handled, and returning false lets the
            // EditText still receive the key.
            et_input.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    String barcode_value = et_input.getText().toString().toUpperCase();
                    if (ActivityUtils.isEnterClick(event, keyCode) && !Func.isEmptyStr(et_input.getText().toString())) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The target is the code after the current one in process;
                                // switchToNext checks the current input before it moves.
                                if (et_input != null) {
                                    switchToNext(process.get(process.indexOf(processing) + 1));
                                }
                            }
                        }, 10);
                    }
                    return false;
                }
            });

            // Sends the pick only when a quantity has been confirmed and the shown quantity is not
            // above the planned one. Otherwise the input is selected so the next scan replaces it,
            // and a wrong-input dialog is shown.
            btn_start.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isfinish && Func.toInt(tv_qty.getText().toString()) <= Func.toInt(Func.toInt(so.get("plnqty")))) {
                        pickItem();
                    } else {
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

            // Opening the item panel hides the scan area and disables the input, so scanner
            // keystrokes cannot reach it while the panel is shown.
            view.findViewById(R.id.iv_item_desc_extend).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mActivity.findViewById(R.id.item_desc_area).setVisibility(View.VISIBLE);
                    scan_area.setVisibility(View.GONE);
                    et_input.setEnabled(false);
                    et_input.setClickable(false);

                    //item image
                    String itemId = tv_item_id.getText().toString();
                    // The image is looked up by the shown item id and the owner id saved in the
                    // bulk pick preferences.
                    ItemImageHandler.getItemImage(itemId, mActivity.sp_bulkpick.getString("ownid", ""), tv_item_desc_itmclass, iv_item_desc_pic, mActivity);
                }
            });

            // Closing the panel clears any text typed meanwhile and gives focus back to the input,
            // so scanning resumes on the current step.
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

            //M3 menu
            iv_m3_menu = view.findViewById(R.id.iv_m3_menu);
            // The popup is built again on every click, so its captions are read fresh each time.
            iv_m3_menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //Creating the instance of PopupMenu
                    popup = new PopupMenu(mActivity,
                            iv_m3_menu);
                    //Inflating the Popup using xml file
                    popup.getMenuInflater()
                            .inflate(R.menu.menu_m3_ob_picking, popup.getMenu());

                    // Each menu title is replaced by its caption, looked up through the view name
                    // of the item's id; an empty caption keeps the title from the menu resource.
                    for(int i=0;i<popup.getMenu().size();i++) {
                        Logger.i("onMenuSub",String.valueOf(popup.getMenu().getItem(i).getItemId()));
                        String text = Captions.getCaption(Config.getViewNameById(popup.getMenu().getItem(i).getItemId()));
                        Logger.i("onMenuSub2",text);
                        if(!text.equals("")) {
                            popup.getMenu().getItem(i).setTitle(text);
                        }
                    }

                    //registering popup with OnMenuItemClickListener
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // All three actions go to the server and are ignored while another
                            // request is running. Any other item is still reported as handled.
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

                    popup.show(); //showing popup menu
                }
            });

            // When the previous pick was at this same location, compared ignoring case, the
            // location step is marked done without a scan and processing moves to the next code,
            // which is the item step. This matches what beforeSwitch and switchToNext do for a
            // scanned location.
            if (Ob_BulkPick_Activity.curloc.equalsIgnoreCase(tv_loc.getText().toString())) {
                tv_loc.setTextColor(getResources().getColor(R.color.darkGrey));
                iv_loc.setImageResource(R.drawable.ic_check_circle_40dp);
                processing = process.get(process.indexOf(processing) + 1);
                et_input.setHint(Captions.getCaption("function.hht.caption.picking.scanitemid", "Scan item"));
                et_input.requestFocus();
                tv_item_id.setTextColor(getResources().getColor(R.color.editTextColor));
                view.findViewById(R.id.tv_item_id_cursor).setBackgroundColor(getResources().getColor(R.color.darkGrey));
                // Clears the input so the first scan for the item starts from an empty field.
                et_input.getText().clear();
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    //-----------------

    public void getOtherLoc(){
        // Asks the server for other locations that hold this item in this unit. isProcessing
        // blocks a second request until one of the three callbacks clears it. The location sent is
        // the activity's curloc, not the line's location.
        if (isProcessing)
            return;
        isProcessing = true;

        Logger.i(FRAG,"getOtherLoc() start");
        final DCCaller caller = new DCCaller();
        final RequestObject req = ActivityUtils.setRequestObjectGeneral(mActivity);
        // The endpoint is the profile's base url followed by the picking path, as in every request
        // in this class.
        req.setReqip(mActivity.sp_profile.getString("url","") + Pubvar.ApiLink.PICKINGB2B);
        req.setWhid(mActivity.sp_bulkpick.getString("whid", ""));
        req.setOwnid(mActivity.sp_bulkpick.getString("ownid", ""));
        req.setWvid(mActivity.sp_bulkpick.getString("wvid", ""));
        req.setWkqid(mActivity.sp_bulkpick.getString("wkqid", ""));
        req.setLocid(Ob_BulkPick_Activity.curloc);
        req.setItmid(tv_item_id.getText().toString());
        req.setUom(tv_uom.getText().toString());
        req.setType(Pubvar.ApiType.LISTOTHERLOCATION);

        caller.DC_Call(mActivity, req, new ResponseReturnedAdapter() {
            @Override
            public void onProcessSuccess(Context context, ResponseObject response) {
                // The other-location fragment gets the reply together with the line's location,
                // lot number, date code and the original JSON, so it works on the same line.
                addFragmentWithAnim(Ob_BulkPick_OtherLoc_Fragment.newInstance(gson.toJson(response.getData()),tv_loc.getText().toString(),tv_lotno.getText().toString(),tv_dtcd.getText().toString(),msg));
                isProcessing = false;
            }

            // Both failure callbacks clear the flag before the default handling, so the menu works
            // again after an error.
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
     * Asks the server for the next pick location while skipping items. With isEndOfSkip false, the
     * current item id is added to the activity's skiplist and sent. With true, a caller has just
     * cleared the list and no skiplist is set on the request. Both use curloc as the location.
     */
    public void skipItem(final boolean isEndOfSkip) {
        if (isProcessing)
            return;
        isProcessing = true;

        Logger.i(FRAG,"skipItem() start");
        final DCCaller caller = new DCCaller();
        final RequestObject req = ActivityUtils.setRequestObjectGeneral(mActivity);
        req.setReqip(mActivity.sp_profile.getString("url","") + Pubvar.ApiLink.PICKINGB2B);
        req.setWhid(mActivity.sp_bulkpick.getString("whid", ""));
        req.setOwnid(mActivity.sp_bulkpick.getString("ownid", ""));
        req.setWvid(mActivity.sp_bulkpick.getString("wvid", ""));
        req.setWkqid(mActivity.sp_bulkpick.getString("wkqid", ""));
        req.setItmid(tv_item_id.getText().toString());
        req.setDtcd(tv_dtcd.getText().toString());
        req.setLotno(tv_lotno.getText().toString());
        req.setUom(tv_uom.getText().toString());
        req.setLocid(Ob_BulkPick_Activity.curloc);
        req.setAction("getLocation");
        req.setSubtyp("BUK");
        req.setType(Pubvar.ApiType.WAVEGETPICKLOCATION);

        // The list grows as comma-separated text: from empty, skipping A1 gives "A1", and then
        // skipping B2 gives "A1,B2".
        if(isEndOfSkip == false) {
            if(Ob_BulkPick_Activity.skiplist.isEmpty()) {
                Ob_BulkPick_Activity.skiplist = tv_item_id.getText().toString();
            }else{
                Ob_BulkPick_Activity.skiplist = Ob_BulkPick_Activity.skiplist + "," + tv_item_id.getText().toString();
            }
            req.setSkiplist(Ob_BulkPick_Activity.skiplist);
        }

        caller.DC_Call(mActivity, req, new ResponseReturnedAdapter() {
            @Override
            public void onProcessSuccess(Context context, ResponseObject response) {
                List<Map<String,Object>> soList = (List<Map<String,Object>>)((Map<String,Object>)response.getData()).get("soList");
                // An empty soList means no line is left apart from skipped ones. With an empty
                // skiplist there is nothing to go back to, so only an info dialog appears.
                // Otherwise, OK or cancel clears the list and calls skipItem(true) to start again
                // from the skipped lines.
                if(soList.isEmpty()){
                    if (Ob_BulkPick_Activity.skiplist.isEmpty()) {
                        final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(context, "INFO");
                        dialog_box_warning.setMessage(Captions.getCaption("message.hht.info.picking.reachedlastpick"));
                        dialog_box_warning.setContent(Captions.getCaption("message.hht.info.picking.reachedlastpick:info"));
                        dialog_box_warning.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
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
                    }else{
                        final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(context, "INFO");
                        dialog_box_warning.setMessage(Captions.getCaption("message.hht.info.picking.reachedlastpick"));
                        dialog_box_warning.setContent(Captions.getCaption("message.hht.info.picking.reachedlastpick:info"));
                        dialog_box_warning.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                dialog_box_warning.dismiss();
                                Ob_BulkPick_Activity.skiplist = "";
                                skipItem(true);
                            }
                        });
                        dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog_box_warning.dismiss();
                                Ob_BulkPick_Activity.skiplist = "";
                                skipItem(true);
                            }
                        });
                        dialog_box_warning.show();
                    }

                }else {
                    // A line came back, so this fragment is removed and a new instance built from
                    // the reply takes over. The toast puts the skipped item id in place of {?}.
                    removeFragment();
                    addFragmentWithAnim(Ob_BulkPick_ScanItem_Fragment.newInstance(gson.toJson(response.getData())));
                    Toast.makeText(mActivity, Captions.getCaption("message.hht.info.picking.itemskipped").replace("{?}", tv_item_id.getText().toString()), Toast.LENGTH_LONG).show();
                }
                // Cleared after either branch. The dialogs call skipItem(true) later on a user
                // click, when this flag is already false, so its guard lets the call through.
                isProcessing = false;
            }

            @Override
            public void onConnectionFailure(Context context, ResponseObject response) {
                isProcessing = false;
                // Selecting the text lets the next scan replace it rather than append to it.
                et_input.selectAll();
                super.onConnectionFailure(context, response);
            }

            @Override
            public void onProcessFailure(Context context, ResponseObject response) {
                isProcessing = false;
                et_input.selectAll();

                // A lack of inventory arrives as a process failure. It is recognised by matching
                // the error text, ignoring case, against either the caption or the fixed English
                // message. The default failure handling below still runs in every case. No reply, or
                // one without errors, is not that case.
                String base = response == null || response.getErrors() == null ? null : response.getErrors().getBase();
                if (base != null && (base.equalsIgnoreCase(Captions.getCaption("message.hht.info.picking.pickstopnoinventory")) ||
                        base.equalsIgnoreCase("No Available or Matched Inventory."))) {
                    // With skipped lines left, this path calls skipItem(true) right after showing
                    // the dialog rather than from its button. isProcessing was already cleared at
                    // the top of this method, so that call is not blocked.
                    if (Ob_BulkPick_Activity.skiplist.isEmpty()) {
                        final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(context, "INFO");
                        dialog_box_warning.setMessage(Captions.getCaption("message.hht.info.picking.reachedlastpick"));
                        dialog_box_warning.setContent(Captions.getCaption("message.hht.info.picking.reachedlastpick:info"));
                        dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog_box_warning.dismiss();
                            }
                        });
                        dialog_box_warning.show();
                    } else {
                        //move to first skipped picklocation
                        final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(context, "INFO");
                        dialog_box_warning.setMessage(Captions.getCaption("message.hht.info.picking.reachedlastpick"));
                        dialog_box_warning.setContent(Captions.getCaption("message.hht.info.picking.reachedlastpick:info"));
                        dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog_box_warning.dismiss();
                            }
                        });
                        dialog_box_warning.show();
                        Ob_BulkPick_Activity.skiplist = "";
                        skipItem(true);
                    }
                }
                    // The default failure handling runs for every process failure, including after
                    // the no-inventory dialogs.
                    super.onProcessFailure(context, response);
            }
        });
    }

    /**
     * Reports the line's item as not found at the line's own location (tv_loc, where skipItem uses
     * curloc) and asks for the next line. The current skiplist is sent unchanged.
     */
    private void itemNotFound() {
        if (isProcessing)
            return;
        isProcessing = true;

        Logger.i(FRAG, "itemNotFound start...");
        final DCCaller caller = new DCCaller();
        final RequestObject req = ActivityUtils.setRequestObjectGeneral(mActivity);
        req.setReqip(mActivity.sp_profile.getString("url","") + Pubvar.ApiLink.PICKINGB2B);
        req.setWhid(mActivity.sp_bulkpick.getString("whid", ""));
        req.setOwnid(mActivity.sp_bulkpick.getString("ownid", ""));
        req.setWvid(mActivity.sp_bulkpick.getString("wvid", ""));
        req.setWkqid(mActivity.sp_bulkpick.getString("wkqid", ""));
        req.setItmid(tv_item_id.getText().toString());
        req.setLocid(tv_loc.getText().toString());
        req.setDtcd(tv_dtcd.getText().toString());
        req.setLotno(tv_lotno.getText().toString());
        req.setUom(tv_uom.getText().toString());
        req.setAction("itemNotFound");
        req.setSubtyp("BUK");
        req.setType(Pubvar.ApiType.WAVEGETPICKLOCATION);

        req.setSkiplist(Ob_BulkPick_Activity.skiplist);

        caller.DC_Call(mActivity, req, new ResponseReturnedAdapter() {
            @Override
            public void onProcessSuccess(Context context, ResponseObject response) {
                List<Map<String,Object>> soList = (List<Map<String,Object>>)((Map<String,Object>)response.getData()).get("soList");
                // No next line and nothing skipped. With a picked count below 1, removeFragment is
                // called with the summary fragment's name; otherwise this fragment is replaced by
                // the drop summary.
                if (soList.isEmpty()) {
                    if(Ob_BulkPick_Activity.skiplist.isEmpty()) {
                        if(Ob_BulkPick_Activity.ON_HAND < 1) {
                            removeFragment(Ob_BulkPick_Summary_Fragment.class.getSimpleName(),0);
                        }else{
                            removeFragment();
                            addFragmentWithAnim(Ob_BulkPick_DropSummary_Fragment.newInstance(""));
                        }
                    }else{
                        //move to first skipped picklocation
                        final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(context, "INFO");
                        // Skipped lines remain, so OK or cancel clears the list and calls
                        // skipItem(true) to revisit them.
                        dialog_box_warning.setMessage(Captions.getCaption("message.hht.info.picking.reachedlastpick"));
                        dialog_box_warning.setContent(Captions.getCaption("message.hht.info.picking.reachedlastpick:info"));
                        dialog_box_warning.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                dialog_box_warning.dismiss();
                                Ob_BulkPick_Activity.skiplist = "";
                                skipItem(true);
                            }
                        });
                        dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog_box_warning.dismiss();
                                Ob_BulkPick_Activity.skiplist = "";
                                skipItem(true);
                            }
                        });
                        dialog_box_warning.show();
                    }
                } else {
                    removeFragment();
                    // A next line came back and replaces this fragment, and the toast confirms the
                    // report.
                    addFragmentWithAnim(Ob_BulkPick_ScanItem_Fragment.newInstance(gson.toJson(response.getData())));
                    Toast.makeText(mActivity,Captions.getCaption("message.hht.info.picking.itemnotfoundreported"),Toast.LENGTH_LONG).show();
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
     * Sends the pick for the confirmed line. The quantity comes from tv_qty, which beforeSwitch
     * set from the checked input, and the same value is sent as the planned quantity. The reply
     * carries the next line, if there is one.
     */
    public void pickItem() {
        if (isProcessing)
            return;
        isProcessing = true;

        Logger.i(FRAG,"pickItem Start:");
        final DCCaller caller = new DCCaller();
        final RequestObject req = ActivityUtils.setRequestObjectGeneral(mActivity);
        req.setReqip(mActivity.sp_profile.getString("url","") + Pubvar.ApiLink.PICKINGB2B);
        req.setWhid(mActivity.sp_bulkpick.getString("whid", ""));
        req.setOwnid(mActivity.sp_bulkpick.getString("ownid", ""));
        req.setWvid(mActivity.sp_bulkpick.getString("wvid", ""));
        req.setWkqid(mActivity.sp_bulkpick.getString("wkqid", ""));
        req.setSkiplist(Ob_BulkPick_Activity.skiplist);
        req.setType(Pubvar.ApiType.WAVEGETPICKLOCATION);
        req.setAction("pickItem");
        req.setSubtyp("BUK");
        req.setLocid(tv_loc.getText().toString());
        req.setItmid(tv_item_id.getText().toString());
        req.setLotno(tv_lotno.getText().toString());
        req.setDtcd(tv_dtcd.getText().toString());

        // isbulkinput, which counts as true when absent, chooses between sending the whole
        // quantity and piece mode, where each call counts one piece. For a confirmed quantity of
        // 6, bulk mode sends 6 and piece mode sends 1.
        if (mActivity.sp_bulkpick.getBoolean("isbulkinput", true)){
            req.setQty(Func.toInt(tv_qty.getText().toString()));
            req.setPiecesMode(false);
        }else{
            req.setPiecesMode(true);
            req.setQty(1);
        }

        req.setPlnqty(Func.toInt(tv_qty.getText().toString()));
        req.setUom(tv_uom.getText().toString());
        // actbt is passed through from the bulk pick preferences.
        req.setActbt(mActivity.sp_bulkpick.getString("actbt",""));

        caller.DC_Call(mActivity, req, new ResponseReturnedAdapter() {
            @Override
            public void onProcessSuccess(Context context, ResponseObject response) {
                Map<String, List<Map<String, String>>> data = (Map<String, List<Map<String, String>>>) response.getData();
                // The picked count grows by the quantity actually sent: from 3, a bulk pick of 6
                // makes 9 and a piece pick makes 4. curloc records this location so that the next
                // line there skips its location scan in initView.
                Ob_BulkPick_Activity.ON_HAND = Ob_BulkPick_Activity.ON_HAND+req.getQty();
                Ob_BulkPick_Activity.curloc = tv_loc.getText().toString();

                // With no next line and nothing skipped, OK and cancel both replace this fragment
                // with the drop summary.
                if (data.get("soList").isEmpty()) {
                    if(Ob_BulkPick_Activity.skiplist.isEmpty()) {
                        final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(context, "INFO");
                        dialog_box_warning.setMessage(Captions.getCaption("message.hht.info.picking.allpickdonetosorting"));
                        dialog_box_warning.setContent(Captions.getCaption("message.hht.info.picking.allpickdonetosorting:info"));
                        dialog_box_warning.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                removeFragment();
                                addFragmentWithAnim(Ob_BulkPick_DropSummary_Fragment.newInstance(""));
                            }
                        });
                        dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog_box_warning.dismiss();
                                removeFragment();
                                addFragmentWithAnim(Ob_BulkPick_DropSummary_Fragment.newInstance(""));
                            }
                        });
                        dialog_box_warning.show();
                    }else{
                        //move to first skipped picklocation
                        final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(context, "INFO");
                        // Skipped lines remain, so the dialog leads to clearing the list and
                        // calling skipItem(true), as in the other actions.
                        dialog_box_warning.setMessage(Captions.getCaption("message.hht.info.picking.reachedlastpick"));
                        dialog_box_warning.setContent(Captions.getCaption("message.hht.info.picking.reachedlastpick:info"));
                        dialog_box_warning.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                dialog_box_warning.dismiss();
                                Ob_BulkPick_Activity.skiplist = "";
                                skipItem(true);
                            }
                        });
                        dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog_box_warning.dismiss();
                                Ob_BulkPick_Activity.skiplist = "";
                                skipItem(true);
                            }
                        });
                        dialog_box_warning.show();
                    }

                }else {
                    removeFragment();
                    addFragmentWithAnim(Ob_BulkPick_ScanItem_Fragment.newInstance(gson.toJson(response.getData())));
                    // The toast puts the item id in place of {?1} and the shown quantity in place
                    // of {?2}; both are read before this fragment's views are gone.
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
     * Moves to step pro only if beforeSwitch accepts the input for the current step. The check
     * runs while processing still holds the old code, so a rejected scan leaves the step unchanged
     * and the warning matches that step.
     */
    public void switchToNext(int pro) {
        if (beforeSwitch()) {
            processing = pro;
            // Clears the input so the scan for the new step starts empty.
            et_input.getText().clear();
            switch (processing) {
                case 0:
                    break;
                case 1:
                    et_input.setHint(Captions.getCaption("function.hht.caption.picking.scanitemid", "Scan item"));
                    tv_item_id.setTextColor(getResources().getColor(R.color.editTextColor));
                    mActivity.findViewById(R.id.tv_item_id_cursor).setBackgroundColor(getResources().getColor(R.color.darkGrey));
                    break;
                case 2:
                    et_input.setHint(Captions.getCaption("function.hht.caption.picking.scanlotno", "Scan lotno"));
                    mActivity.findViewById(R.id.tv_lotno_cursor).setBackgroundColor(getResources().getColor(R.color.darkGrey));
                    tv_lotno.setTextColor(getResources().getColor(R.color.editTextColor));
                    break;
                case 3:
                    et_input.setHint(Captions.getCaption("function.hht.caption.picking.scandatecode", "Scan dtcd"));
                    mActivity.findViewById(R.id.tv_dtcd_cursor).setBackgroundColor(getResources().getColor(R.color.darkGrey));
                    tv_dtcd.setTextColor(getResources().getColor(R.color.editTextColor));

                    // The date code autofill button appears only on lines whose autodatecode is
                    // "true"; beforeSwitch hides it again once the date code is confirmed.
                    if(Boolean.parseBoolean(so.get("autodatecode"))){
                        btn_autofill.setVisibility(View.VISIBLE);
                    }
                    break;
                case 4:
                    // The pad is shown here without the slide-in animation, and its hint carries
                    // the planned quantity, for example "Qty (10)".
                    mQtyField.setHint("Qty ("+Func.toInt(so.get("plnqty")) +")");
                    numericpad.setVisibility(View.VISIBLE);

                    et_input.setHint(Captions.getCaption("function.hht.caption.picking.inputqty", "input qty"));
                    mActivity.findViewById(R.id.tv_qty_cursor).setBackgroundColor(getResources().getColor(R.color.darkGrey));
                    tv_qty.setTextColor(getResources().getColor(R.color.editTextColor));
                    break;
                case 5:
                    // Reaching done does not leave the quantity step. processing goes back to 4,
                    // so a new quantity can still be entered and checked again, while isfinish and
                    // the enabled pick button record that a valid quantity was confirmed.
                    processing = 4;
                    isfinish = true;
                    btn_start.setAlpha(1);
                    btn_start.setEnabled(true);
                    break;
            }
            et_input.requestFocus();
        } else {
            // Rejection path. The input is selected so the next scan overwrites it, and the dialog
            // cannot be cancelled.
            et_input.selectAll();
            final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity, "WARN");
            // Empty input also ends up here and shows the current step's mismatch text.
            switch (processing){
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
                    // A non-numeric entry and a quantity over plan both fail at this step and both
                    // get the exceeded message.
                    dialog_box_warning.setMessage(Captions.getCaption("message.hht.alert.picking.qtyexceed"));
                    dialog_box_warning.setContent(Captions.getCaption("message.hht.alert.picking.qtyexceed:info"));
                    break;
                default:
                    break;
            }
            dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_box_warning.dismiss();
                    // After the warning, focus returns to the input with its text selected, ready
                    // for a new scan.
                    et_input.requestFocus();
                    et_input.selectAll();
                }
            });
            dialog_box_warning.setCancelable(false);
            dialog_box_warning.show();
        }
    }

    /**
     * Compares et_input with the current step's expected value and, on a match, marks that field
     * done with a darkGrey color and a check icon. It returns false for empty input, a mismatch,
     * or any code outside 0 to 4.
     */
    public boolean beforeSwitch() {
        if (Func.isEmptyStr(et_input.getText().toString())) {
            return false;
        } else {
            switch (processing) {
                case 0:
                    // Location scans match the line's location ignoring case.
                    if (!et_input.getText().toString().equalsIgnoreCase(tv_loc.getText().toString())) {
                        return false;
                    } else {
                        tv_loc.setTextColor(getResources().getColor(R.color.darkGrey));
                        iv_loc.setImageResource(R.drawable.ic_check_circle_40dp);
                        return true;
                    }
                case 1:
                    // The item matches by its id ignoring case, or when the upper-cased input is
                    // an entry of bcdList, so bcdList entries match only as upper-case text. For
                    // the id "AB12", an input of "ab12" passes the first test.
                    if (et_input.getText().toString().equalsIgnoreCase(tv_item_id.getText().toString()) ||
                        (!bcdList.isEmpty() && bcdList.contains(et_input.getText().toString().toUpperCase()))) {
                        tv_item_id.setTextColor(getResources().getColor(R.color.darkGrey));
                        iv_item_id.setImageResource(R.drawable.ic_check_circle_40dp);

                        // Line details are parsed from the original JSON on each item match. The
                        // dialog opens only when showlineinfo is "true" and the list has entries.
                        List<Map<String,String>> lineInfoList = (List<Map<String,String>>)gson.fromJson(msg, Map.class).get("lineInfoList");
                        if(Boolean.parseBoolean(so.get("showlineinfo")) == true && lineInfoList.size() > 0) {
                            showLineInfoList(lineInfoList);
                        }

                        return true;
                    } else {
                        return false;
                    }
                case 2:
                    if (!et_input.getText().toString().equalsIgnoreCase(tv_lotno.getText().toString())) {
                        return false;
                    } else {
                        tv_lotno.setTextColor(getResources().getColor(R.color.darkGrey));
                        iv_lotno.setImageResource(R.drawable.ic_check_circle_40dp);
                        return true;
                    }
                case 3:
                    if (!et_input.getText().toString().equalsIgnoreCase(tv_dtcd.getText().toString())) {
                        return false;
                    } else {
                        tv_dtcd.setTextColor(getResources().getColor(R.color.darkGrey));
                        iv_dtcd.setImageResource(R.drawable.ic_check_circle_40dp);
                        // Hides the autofill button once the date code is confirmed, whether it
                        // was scanned or filled in.
                        btn_autofill.setVisibility(View.GONE);
                        return true;
                    }
                case 4:
                    if (!ActivityUtils.IsNumber(Func.parseNull(et_input.getText().toString()))) {
                        return false;
                    } else {
                        // The quantity must be numeric and not above plan. With a plnqty of "10",
                        // 12 is rejected, while 7 replaces the shown quantity and is what pickItem
                        // sends.
                        if (Func.toInt(et_input.getText().toString()) > Func.toInt(so.get("plnqty"))) {
                            return false;
                        } else {
                            tv_qty.setText(et_input.getText().toString());
                            tv_qty.setTextColor(getResources().getColor(R.color.darkGrey));
                            iv_qty.setImageResource(R.drawable.ic_check_circle_40dp);
                            return true;
                        }
                    }
                default:
                    return false;
            }
        }
    }

    /**
     * Shows each entry's ordno, ln and delist values in a list dialog. The title uses the itmid of
     * the first entry, so the list must not be empty, which beforeSwitch checks before calling.
     */
    public void showLineInfoList(final List<Map<String, String>> lineInfoList){
        Logger.i(FRAG,"json: "+lineInfoList.toString());
        SimpleAdapter listItems = new SimpleAdapter(mActivity, lineInfoList, R.layout.list_item_line_info,
                new String[]{"ordno","ln","delist"},
                new int[]{R.id.tv_orderno,R.id.tv_line,R.id.tv_lineRemark}
        );

        final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity, "LIST");
        dialog_box_warning.setMessage(Captions.getCaption("", "Line Item") + " - " +lineInfoList.get(0).get("itmid"));
        dialog_box_warning.setListAdapter(listItems);
        dialog_box_warning.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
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

    /**
     * Runs the numeric pad as a small two-operand calculator. A pending left operand and operator
     * are kept between presses; Enter either finishes a pending calculation or submits the field
     * as the quantity.
     */
    public class Outbound_Numpad_OnClickListeners implements View.OnClickListener {
        /**
         * NaN means no left operand is being held.
         */
        private double valueOne = Double.NaN;
        private double valueTwo;
        /**
         * The pending operator starts as '\0'. After use it is reset to '0' while valueOne goes
         * back to NaN, so Enter's check still finds no pending calculation.
         */
        private char CURRENT_ACTION;
        /**
         * Every key except the number keys gives a 50 ms vibration.
         */
        Vibrator vb = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
        /**
         * Results show at most one decimal with a dot as separator: 36.0 shows as 36, and 10 / 3
         * as 3.3.
         */
        private DecimalFormat decimalFormat = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US));

        /**
         * Returns NaN for text that does not parse, so the greater-than-zero check on Enter fails
         * for it.
         */
        private double parseQty(String text) {
            try {
                return Double.parseDouble(text);
            } catch (NumberFormatException e) {
                return Double.NaN;
            }
        }

        /**
         * Folds the field into the pending calculation. With a left operand held and text in the
         * field, that text becomes the right operand, the field is cleared and the operator is
         * applied. Otherwise the field's number becomes the left operand, and text that does not
         * parse leaves it unchanged.
         */
        private void computeCalculation() {

            if (!Double.isNaN(valueOne) && mQtyField.getText().length() > 0) {
                valueTwo = Double.parseDouble(mQtyField.getText().toString());
                mQtyField.setText(null);
                if (CURRENT_ACTION == '+') {
                    valueOne = valueOne + valueTwo;
                } else if (CURRENT_ACTION == '-') {
                    valueOne = valueOne - valueTwo;
                }else if(CURRENT_ACTION == '*') {
                    valueOne = valueOne * valueTwo;
                }else if(CURRENT_ACTION == '/') {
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
        @SuppressLint("NewApi")
        public void onClick(View view) {
            // Number keys are recognised by their "number_button" tag and append their label text,
            // without going through the switch.
            if (view.getTag() != null && "number_button".equals(view.getTag())) {
                mQtyField.append(((TextView) view).getText());
                return;
            }
            switch (view.getId()) {
                case R.id.numpad_button_enter:
                    // Enter does nothing while the pad is hidden.
                    if (numericpad.getVisibility() == View.GONE) {
                        return;
                    }
                    vb.vibrate(50);
                    // With a calculation pending, Enter only shows its result and clears the
                    // state, and a second Enter submits it. For 12 × 3, the first Enter shows 36.
                    if (!Double.isNaN(valueOne) && CURRENT_ACTION != '\0') {
                        computeCalculation();
                        mQtyField.setText(decimalFormat.format(valueOne));
                        valueOne = Double.NaN;
                        CURRENT_ACTION = '0';
                    } else {
                        // Submitting needs a positive whole number. Empty text, anything that is
                        // NaN or not above 0, and fractions all get the invalid quantity dialog;
                        // 2.5 fails because its ceiling is 3 and its floor is 2. A result such as
                        // 12 / 5, shown as 2.4, is rejected here too.
                        if (mQtyField.getText().toString().equalsIgnoreCase("") ||
                                !(parseQty(mQtyField.getText().toString()) > 0) ||
                                (Math.ceil(Func.toDouble(mQtyField.getText().toString())) != Math.floor(Func.toDouble(mQtyField.getText().toString())))
                                ) {
                            final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity, "WARN");
                            dialog_box_warning.setMessage(Captions.getCaption("message.hht.alert.invalidqty"));
                            dialog_box_warning.setContent(Captions.getCaption("message.hht.alert.invalidqty:info"));
                            dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog_box_warning.dismiss();
                                }
                            });
                            dialog_box_warning.setCancelable(false);
                            dialog_box_warning.show();
                        } else {
                            // A valid quantity hides the pad, is copied into et_input and goes
                            // through switchToNext, where beforeSwitch still checks it against the
                            // planned quantity.
                            numericpad.setVisibility(View.GONE);
                            numericpad.startAnimation(slide_out);
                            et_input.setText(mQtyField.getText().toString());
                            switchToNext(process.get(process.indexOf(processing) + 1));
                        }
                    }
                    break;
                // Close clears the calculator state and the field and hides the pad. It has no
                // break, so it continues into the back case and also vibrates; the delete there
                // finds the field already empty.
                case R.id.numpad_button_close:
                    valueOne = Double.NaN;
                    CURRENT_ACTION = '0';
                    mQtyField.setText("");
                    numericpad.setVisibility(View.GONE);
                    numericpad.startAnimation(slide_out);
                case R.id.numpad_button_back:
                    vb.vibrate(50);
                    Editable mQtyFieldText = mQtyField.getText();
                    int len = mQtyFieldText.length();

                    // Deleting from an empty field is skipped.
                    if (len > 0) {
                        mQtyFieldText.delete(len - 1, len);
                    }
                    break;
                // Takes the current field as the left operand, or folds it into a pending
                // calculation, before setting the operator, then clears the field for the right
                // operand. Typing 12 then × holds 12 with '*'.
                case R.id.numpad_button_multiply:
                    vb.vibrate(50);
                    computeCalculation();
                    CURRENT_ACTION = '*';
                    mQtyField.setText(null);
                    break;
                // Works like multiply, so operators chain: 12 × 3 then ÷ first folds to 36, then
                // holds it with '/'.
                case R.id.numpad_button_division:
                    vb.vibrate(50);
                    computeCalculation();
                    CURRENT_ACTION = '/';
                    mQtyField.setText(null);
                    break;
                default:
                    break;
            }
        }
    }
}
