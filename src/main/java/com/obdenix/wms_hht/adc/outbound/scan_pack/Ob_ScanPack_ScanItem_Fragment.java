/*
 * Runs one item-packing pass on a handheld. The operator scans an item, then, as needed, a lot
 * number and a date code, enters a quantity on an on-screen numpad and captures serial numbers,
 * and finally posts the pack to the server. The steps that apply are held as codes 0 to 5 in an
 * ordered list, built once the server has validated the item. The current code moves through that
 * list by way of setItem, switchToNext and beforeSwitch, and step 5 enables the pack button.
 * Validation, carton listing and packing go through DCCaller with session identifiers read from
 * the packing shared preferences, and serial checks go through the serial pool repository. After a
 * pack, the carton list is reloaded, static on-hand totals and carton data on the activity and
 * summary fragment are refreshed, and the screen is replaced by a fresh scan screen or the carton
 * summary.
 */
package com.obdenix.wms_hht.adc.outbound.scan_pack;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.obdenix.Utility.Func;
import com.obdenix.wms_hht.Injection;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.BaseActivity;
import com.obdenix.wms_hht.adc.DCCaller;
import com.obdenix.wms_hht.adc.Dialog_box_DropDownBox;
import com.obdenix.wms_hht.adc.Dialog_box_InputList;
import com.obdenix.wms_hht.adc.Dialog_box_Selection;
import com.obdenix.wms_hht.adc.Dialog_box_SelectionList;
import com.obdenix.wms_hht.adc.Dialog_box_Warning;
import com.obdenix.wms_hht.adc.RequestObject;
import com.obdenix.wms_hht.adc.ResponseObject;
import com.obdenix.wms_hht.adc.ResponseReturnedAdapter;
import com.obdenix.wms_hht.adc.data.source.SerialPoolDataSource;
import com.obdenix.wms_hht.adc.data.source.SerialPoolRepository;
import com.obdenix.wms_hht.adc.usecase.CheckSrlnoInStatusExists;
import com.obdenix.wms_hht.adc.utility.item_image.ItemImageHandler;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.Logger;
import com.obdenix.wms_hht.adc.utils.MenuType;
import com.obdenix.wms_hht.adc.utils.Pubvar;
import com.obdenix.wms_hht.adc.utils.StatusSerialPool;
import com.obdenix.wms_hht.util.ActivityUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Ob_ScanPack_ScanItem_Fragment extends PackingBaseFragment {
    private ImageView iv_packing, iv_keyboard, iv_item_desc_pic, iv_m3_menu;
    private EditText et_input, mQtyField;
    private Button btn_start;
    private TextView btn_autofill, tv_item_id, tv_item_desc, tv_lotno, tv_dtcd, tv_qty, tv_uom, tv_onHand, tv_srl;
    private TextView tv_item_desc_itmid, tv_item_desc_itmdesc, tv_item_desc_itmclass;
    /**
     * Becomes true when the flow reaches step 5.
     */
    private boolean isfinish = false;
    /**
     * Ordered step codes for the current item: 0 item, 1 lot number, 2 date code, 3 quantity, 4
     * serials, 5 ready to pack. It starts as [0] and setItem appends the rest, so the step after
     * the current one is found by its position in this list, not by adding one to the code.
     */
    private ArrayList<Integer> process = new ArrayList<>();
    /**
     * Step code now waiting for input. The enter key, the numpad, the serial field and
     * switchToNext all branch on it.
     */
    private int processing = 0;
    /**
     * Item candidates the server returned for the scanned code. More than one entry makes the
     * operator choose one from a drop-down.
     */
    private List<Map<String, String>> bcdList = new ArrayList<>();
    /**
     * Serials currently attached to this pack. They are sent with the pack request and are
     * replaced by the dialog's list when its Done button is accepted.
     */
    private List<String> capturedSerialList = new ArrayList<>();
    /**
     * Serials the server already held for the item when it was validated. A serial found here is
     * accepted again without a status warning, and remove actions are sent only for serials in
     * this list.
     */
    private List<String> originCapturedSerialList = new ArrayList<>();
    /**
     * Map from serial number to user action, handed to the serial dialog and read back from it on
     * Done.
     */
    private Map<String, String> srlActionList = new HashMap<>();
    /**
     * Picked quantity reported by the server in the last validation response.
     */
    private int currentItemPickedQty = 0;
    /**
     * Quantity entered at step 3. It caps how many serials can be captured and, when serials are
     * mandatory, sets how many are needed before packing.
     */
    private int expectedPickedQty = 0;
    /**
     * Comes from the validation response. When true, the pack button refuses to post until the
     * serial dialog holds at least expectedPickedQty serials.
     */
    private boolean isSerialMandatory = false;

    /**
     * Used both as the log tag and as the argument key under which newInstance stores its
     * parameter.
     */
    private static String FRAG = Ob_ScanPack_ScanItem_Fragment.class.getSimpleName();
    /**
     * Argument passed to newInstance. This class only writes it to the log.
     */
    private String msg;
    private LinearLayout numericpad;
    InputMethodManager imm;
    Animation slide_in;
    Animation slide_out;
    /**
     * Serial entry dialog. It stays null until the serial step opens it, and the pack button and
     * pack request check serial counts and actions only once it exists.
     */
    private Dialog_box_InputList dialog_box_inputList;
    /**
     * Open quantity on the chosen order line. The numpad hint shows it, and step 3 rejects any
     * larger quantity.
     */
    private int tqty = 0;
    /**
     * Lot number on the chosen line. When it is non-empty, setItem adds the lot number step; the
     * date code below works the same way for its step.
     */
    private String lotno = "";
    private String dtcd = "";
    /**
     * True when the item is serial controlled, which adds the serial step.
     */
    private boolean srlctr = false;
    /**
     * Date codes offered by the autofill button at step 2. The button is shown only when
     * canAutoFillDateCode is true.
     */
    private List<String> dtcdList = new ArrayList<>();
    private boolean canAutoFillDateCode = false;
    /**
     * Overflow menu holding the drop and close carton actions.
     */
    PopupMenu popup;
    private ConstraintLayout scan_area;
    /**
     * First entry of soList in the last validation response. Most item fields are copied from it.
     */
    private Map<String, Object> so = new HashMap<>();

    /**
     * Stores the string parameter as a serializable argument under FRAG, and onCreate reads it
     * back into msg. Calls in this file pass an empty string when opening a fresh scan screen.
     */
    public static Ob_ScanPack_ScanItem_Fragment newInstance(String param) {
        Ob_ScanPack_ScanItem_Fragment fragment = new Ob_ScanPack_ScanItem_Fragment();
        Bundle args = new Bundle();
        args.putSerializable(FRAG, param);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when setArguments was never called, and msg then stays null.
        if (getArguments() != null) {
            msg = (String) getArguments().getSerializable(FRAG);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.scan_pack_scanitem_fragment;
    }

    /**
     * Binds the views and wires the numpad, keyboard icon, enter key, pack button, overflow menu,
     * item detail panel and serial field. It then seeds the step list with the item step.
     */
    @Override
    @TargetApi(21)
    protected void initView(View view, Bundle savedInstanceState) {
        Logger.i(FRAG, "initview msg: " + msg);
        // Keeps the soft keyboard hidden when the screen opens. It opens only through the keyboard
        // icon.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        iv_packing = (ImageView) view.findViewById(R.id.iv_packing_packing);
        iv_packing.setAlpha(1.0F);
        tv_onHand = (TextView) view.findViewById(R.id.tv_onhand);
        // On-hand quantity worked out by the last carton listing and held statically on the
        // activity.
        tv_onHand.setText(String.valueOf(Ob_ScanPack_Activity.ON_HAND));
        iv_keyboard = (ImageView) view.findViewById(R.id.iv_keyboard);
        scan_area = (ConstraintLayout) view.findViewById(R.id.scan_area);
        et_input = (EditText) view.findViewById(R.id.et_input);
        // Pack button. It is enabled when the flow reaches step 5.
        btn_start = (Button) view.findViewById(R.id.FUNCTION_HHT_BUTTON_PACKING_PACK);
        btn_autofill = (TextView) view.findViewById(R.id.function_hht_caption_common_autofill);
        tv_item_id = (TextView) view.findViewById(R.id.tv_item_id);
        tv_item_desc = (TextView) view.findViewById(R.id.tv_item_desc);
        tv_lotno    = (TextView) view.findViewById(R.id.tv_lotno);
        tv_dtcd     = (TextView) view.findViewById(R.id.tv_dtcd);
        tv_qty      = (TextView) view.findViewById(R.id.tv_qty);
        tv_uom      = (TextView) view.findViewById(R.id.tv_uom_id);
        tv_srl      = (TextView) view.findViewById(R.id.tv_srl);
        tv_item_desc_itmid = (TextView) view.findViewById(R.id.tv_item_desc_itmid);
        tv_item_desc_itmdesc = (TextView) view.findViewById(R.id.tv_item_desc_itmdesc);
        tv_item_desc_itmclass = (TextView) view.findViewById(R.id.tv_item_desc_itmclass);
        iv_item_desc_pic = (ImageView) view.findViewById(R.id.iv_item_desc_pic);
        mQtyField = (EditText) view.findViewById(R.id.numpad_qty);
        numericpad = (LinearLayout) view.findViewById(R.id.numpad);
        // One listener instance serves every numpad key, so the pending calculation state inside
        // it is shared by all keys.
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
        // Focusing the scan field does not raise the keyboard. This call needs API 21, hence the
        // TargetApi annotation on the method.
        et_input.setShowSoftInputOnFocus(false);

        et_input.setHint(Captions.getCaption("function.hht.inputhints.common.scanitemid", "ScanItemID"));
        et_input.requestFocus();
        imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0);
        // Seeds the step list with the item step. setItem appends the later steps after the server
        // validates the item, so this must be the first entry.
        process.add(0);

        slide_in = AnimationUtils.loadAnimation(mActivity, R.anim.slide_in_bottom);
        slide_out = AnimationUtils.loadAnimation(mActivity, R.anim.slide_out_bottom);

        iv_keyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps 3 and 5 use the numpad instead of the system keyboard. Its hint shows the
                // open quantity, for example Qty (12) when tqty is 12.
                if (processing == 3 || processing == 5) {
                    et_input.requestFocus();
                    mQtyField.setText("");
                    mQtyField.selectAll();
                    mQtyField.setHint("Qty (" + String.valueOf(tqty) + ")");
                    numericpad.setVisibility(View.VISIBLE);
                    numericpad.startAnimation(slide_in);
                } else {
                    et_input.requestFocus();
                    // SHOW_FORCED opens the keyboard even though the field was set not to show it
                    // on focus.
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0); // show
                }
            }
        });
        et_input.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // The text is uppercased and captured now, so the delayed task below sees it as it
                // was when enter was pressed.
                final String input = et_input.getText().toString().toUpperCase();
                // Empty input is ignored. The work runs 10 ms later on a Handler bound to the
                // current thread, after this key event has returned.
                if (ActivityUtils.isEnterClick(keyEvent, keyCode)) {
                    if (!Func.isEmptyStr(input)) {
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                if (null != et_input) {
                                    // Steps 0 to 2 each put the scan into their display field and
                                    // revalidate with the server. Its response leads through
                                    // setItem to the next step. The quantity and serial steps take
                                    // no input here.
                                    if (processing == 0) {
                                        tv_item_id.setText(input);
                                        validatePackItem();
                                    } else if (processing == 1) {
                                        // Lot numbers, and date codes below, are checked for
                                        // format locally first. A bad format keeps the current
                                        // step and shows a warning.
                                        if (ActivityUtils.checkLotno(input)) {
                                            tv_lotno.setText(input);
                                            validatePackItem();
                                        } else {
                                            // The warning cannot be cancelled, so OK is the only
                                            // way back, and it selects the rejected text so the
                                            // next scan replaces it.
                                            final Dialog_box_Warning dialog = new Dialog_box_Warning(mActivity, "WARN");
                                            dialog.setMessage(Captions.getCaption("message.hht.alert.invalidlotnoformat"));
                                            dialog.setContent(Captions.getCaption("message.hht.alert.invalidlotnoformat:info"));
                                            dialog.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    et_input.selectAll();
                                                    dialog.dismiss();
                                                }
                                            });
                                            dialog.setCancelable(false);
                                            dialog.show();
                                        }
                                    } else if (processing == 2) {
                                        if (ActivityUtils.checkDateCode(input)) {
                                            tv_dtcd.setText(input);
                                            validatePackItem();
                                        } else {
                                            final Dialog_box_Warning dialog = new Dialog_box_Warning(mActivity, "WARN");
                                            dialog.setMessage(Captions.getCaption("message.hht.alert.invaliddatecodeformat"));
                                            dialog.setContent(Captions.getCaption("message.hht.alert.invaliddatecodeformat:info"));
                                            dialog.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    et_input.selectAll();
                                                    dialog.dismiss();
                                                }
                                            });
                                            dialog.setCancelable(false);
                                            dialog.show();
                                        }
                                    }
                                }
                            }
                        }, 10);
                    }
                }
                // Returning false leaves the key event unconsumed, so the field still handles it.
                return false;
            }
        });
        // action on click start button
        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Serial counts are checked only once the serial dialog has been opened. With
                // serials mandatory, for example expectedPickedQty 5 and three serials captured,
                // posting is refused; otherwise the pack is posted.
                if (dialog_box_inputList != null) {
                    if (isSerialMandatory && (dialog_box_inputList.getList().size() < expectedPickedQty)) {
                        final Dialog_box_Warning dialog = new Dialog_box_Warning(mActivity, "WARN");
                        dialog.setMessage(Captions.getCaption("message.hht.alert.packing.serialmustallinput"));
                        dialog.setContent(Captions.getCaption("message.hht.alert.packing.serialmustallinput:info"));
                        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                dialog.dismiss();
                            }
                        });
                        dialog.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    } else {
                        postPack();
                    }
                } else {
                    postPack();
                }
            }
        });

        // action on click menu button
        iv_m3_menu = (ImageView) view.findViewById(R.id.iv_m3_menu);
        // The close carton item is hidden unless a current carton is known.
        popup = new PopupMenu(mActivity, iv_m3_menu);
        popup.getMenuInflater().inflate(R.menu.packing_m3_menu, popup.getMenu());

        // cartonData is set by the last carton listing when it found a carton with an empty
        // ctncap. The menu icon is also made fully opaque then.
        if (!Func.isEmptyStr(Ob_ScanPack_Summary_Fragment.cartonData)) {
            popup.getMenu().findItem(R.id.iv_packing_close_carton).setVisible(true); // show the button only if carton was used
            iv_m3_menu.setAlpha(1.0F);
        }

        iv_m3_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The item listener is attached again on every open. Drop lists the cartons and
                // moves to the drop screen; close lists them and opens the carton summary.
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.iv_packing_drop:
                                listCarton("drop");
                                return true;
                            case R.id.iv_packing_close_carton:
                                listCarton("close");
                                return true;
                        }
                        return true;
                    }
                });
                popup.show();
            }
        });

        // item description link
        view.findViewById(R.id.iv_item_desc_extend).setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("SetTextI18n")
            public void onClick(View v) {
                mActivity.findViewById(R.id.item_desc_area).setVisibility(View.VISIBLE); // 显示物品信息
                scan_area.setVisibility(View.GONE); // 隐藏扫描栏目
                // Scan input is turned off while the detail panel covers the scan area. The close
                // button turns it back on and clears any text.
                et_input.setEnabled(false);
                et_input.setClickable(false);
                String itemID = tv_item_id.getText().toString();
                // Image and item class are loaded for the item id now shown, with the owner id
                // from the packing preferences.
                ItemImageHandler.getItemImage(itemID, BaseActivity.sp_packingb2b.getString("ownid",""),tv_item_desc_itmclass, iv_item_desc_pic, mActivity);
            }
        });

        view.findViewById(R.id.iv_item_desc_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.findViewById(R.id.item_desc_area).setVisibility(View.GONE); // 隐藏物品信息
                scan_area.setVisibility(View.VISIBLE); // 显示扫描栏目
                et_input.setText("");
                et_input.setEnabled(true);
                et_input.setClickable(true);
                et_input.requestFocus();
            }
        });

        /**
         * Define how to input serial number.
         */
        tv_srl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.i(FRAG, "tv_srl Click, contains serial:" + process.contains(4) + ", processing:" + processing);
                // The serial list can be reopened only when the item has a serial step and the
                // flow is past it, that is at step 5. The dialog's Done then leads back to step 5.
                if (process.contains(4) && processing > 4) {
                    setSerialInputDialog();
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Reloads the carton list for the packing session and routes by action: drop opens the drop
     * screen with the full response, next opens a fresh scan screen and close opens the carton
     * summary. It returns at once while the busy flag is set but does not set the flag itself; its
     * callbacks clear it.
     */
    public void listCarton(final String action) {
        if (isProcessing) return;
        Logger.i(FRAG, "listCarton() start...");
        DCCaller caller = new DCCaller();
        RequestObject req = ActivityUtils.setRequestObjectGeneral(mActivity);
        // Carton listing sends only the warehouse, owner and session ids from the packing
        // preferences.
        req.setReqip(BaseActivity.sp_profile.getString("url", "") + Pubvar.ApiLink.PACKINGB2B);
        req.setType(Pubvar.ApiType.LISTCARTON);
        req.setWhid(BaseActivity.sp_packingb2b.getString("whid", ""));
        req.setOwnid(BaseActivity.sp_packingb2b.getString("ownid", ""));
        req.setSpid(BaseActivity.sp_packingb2b.getString("spid", ""));

        caller.DC_Call(mActivity, req, new ResponseReturnedAdapter() {
            @Override
            public void onConnectionFailure(Context mActivity, ResponseObject res) {
                super.onConnectionFailure(mActivity, res);
                isProcessing = false;
            }

            @Override
            public void onProcessFailure(Context mActivity, ResponseObject res) {
                super.onProcessFailure(mActivity, res);
                isProcessing = false;
            }

            @Override
            public void onProcessSuccess(Context mActivity, ResponseObject res) {
                Map<String,Object> resp = (Map<String, Object>) res.getData();
                // cartonList is used without a null check. Each entry is read for locid, itmLst,
                // ctncap and btid.
                List<Map<String,Object>> datas = (List<Map<String,Object>>) resp.get("cartonList");
                Boolean isPacking = false;
                int onHand = 0;
                List<Map<String,Object>> onHandCartons = new ArrayList<>();
                // Cleared first, so the close carton item and the summary reflect only this
                // listing. If several cartons have an empty ctncap, the last one read wins.
                Ob_ScanPack_Summary_Fragment.cartonData = "";
                // Only cartons whose locid contains FORK count. Each adds the qty of all its items
                // to onHand. The one with an empty ctncap becomes the current carton, and the rest
                // are kept as on-hand cartons. Example: FORK cartons A (empty ctncap, items of qty
                // 3 and 2) and B (ctncap set, qty 4) give onHand 9, A as cartonData and [B] as
                // onHandCartons.
                for (Map<String,Object> data : datas) {
                    if (data.get("locid").toString().contains("FORK")) { // Add onHand Qty
                        List<Map> itmLst = (List<Map>) data.get("itmLst");
                        for (Map item : itmLst) {
                            onHand += Func.toInt(String.valueOf(item.get("qty")));
                        }
                        if (Func.isEmptyStr(Func.parseNull(data.get("ctncap")))) { // show Next carton
                            // The current carton's id and capacity value are saved for later
                            // requests and screens.
                            BaseActivity.sp_packingb2b.edit().putString("cartonid", Func.parseNull(data.get("btid"))).apply();
                            BaseActivity.sp_packingb2b.edit().putString("ctncap", Func.parseNull(data.get("ctncap"))).apply();
                            Ob_ScanPack_Summary_Fragment.cartonData = gson.toJson(data);
                            isPacking = true;
                        } else {
                            onHandCartons.add(data);
                        }
                    }
                }

                // Shared totals read by this screen's on-hand label and by the summary fragment.
                Ob_ScanPack_Activity.ON_HAND = onHand;
                Ob_ScanPack_Summary_Fragment.onHandCartons = onHandCartons;

                // Without a current carton the screen does not change, and an info dialog is shown
                // whatever the action.
                if (isPacking) {
                    // Each route removes this fragment before adding the next screen.
                    if (action.equalsIgnoreCase("drop")) {
                        removeFragment();
                        addFragmentWithAnim(Ob_ScanPack_BoxToDrop_Fragment.newInstance(gson.toJson(resp)));
                    } else if (action.equalsIgnoreCase("next")) {
                        removeFragment();
                        addFragmentWithAnim(Ob_ScanPack_ScanItem_Fragment.newInstance(""));
                    } else if (action.equalsIgnoreCase("close")) {
                        removeFragment();
                        addFragmentWithAnim(Ob_ScanPack_CartonSummary_Fragment.newInstance(Ob_ScanPack_Summary_Fragment.cartonData, gson.toJson(onHandCartons)));
                    }
                } else {
                    // Warning no carton
                    final Dialog_box_Warning dialog = new Dialog_box_Warning(mActivity, "INFO");
                    dialog.setMessage(Captions.getCaption("message.hht.info.packing.nocarton"));
                    dialog.setContent(Captions.getCaption("message.hht.info.packing.nocarton:info"));
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
                // The busy flag is cleared on success as well.
                isProcessing = false;
            }
        });
    }

    /**
     * Sends the item, lot number, date code and, once it has been entered, the quantity, together
     * with the session identifiers, for server validation. It runs after each of the item, lot
     * number and date code scans. Each successful response refreshes the item fields and calls
     * setItem, which advances the step.
     */
    public void validatePackItem() {
        // Returns at once while another call is pending. Every callback below clears the flag
        // again.
        if (isProcessing) return;
        isProcessing = true;
        Logger.i(FRAG, "validatePackItem() start...");
        DCCaller caller = new DCCaller();
        RequestObject req = ActivityUtils.setRequestObjectGeneral(mActivity);
        req.setReqip(BaseActivity.sp_profile.getString("url", "") + Pubvar.ApiLink.PACKINGB2B);
        req.setType(Pubvar.ApiType.VALIDATEPACKITEM);
        req.setWhid(BaseActivity.sp_packingb2b.getString("whid", ""));
        req.setOwnid(BaseActivity.sp_packingb2b.getString("ownid", ""));
        req.setSoid(BaseActivity.sp_packingb2b.getString("soid", ""));
        req.setWvid(BaseActivity.sp_packingb2b.getString("wvid", ""));
        req.setSpid(BaseActivity.sp_packingb2b.getString("spid", ""));
        req.setLocid(BaseActivity.sp_packingb2b.getString("locid", ""));
        req.setItmid(tv_item_id.getText().toString());
        req.setLotno(tv_lotno.getText().toString());
        req.setDtcd(tv_dtcd.getText().toString());

        // The quantity is sent only after step 3 has filled it; before that the field is empty.
        if (!tv_qty.getText().toString().isEmpty()) {
            req.setQty(Func.toInt(tv_qty.getText().toString()));
        }

        caller.DC_Call(mActivity, req, new ResponseReturnedAdapter() {
            @Override
            public void onConnectionFailure(Context mActivity, ResponseObject res) {
                super.onConnectionFailure(mActivity, res);
                // On failure the scan field is refocused with its text selected, so the next scan
                // replaces it.
                et_input.requestFocus();
                et_input.selectAll();
                isProcessing = false;
            }

            @Override
            public void onProcessFailure(Context mActivity, ResponseObject res) {
                super.onProcessFailure(mActivity, res);
                et_input.requestFocus();
                et_input.selectAll();
                isProcessing = false;
            }

            @TargetApi(16)
            @Override
            public void onProcessSuccess(Context context, ResponseObject res) {
                // The response data is turned into JSON and back to get a plain map. Each flag
                // below is read by parsing the same JSON again.
                String str = gson.toJson(res.getData());
                Map<String, Object> resp = gson.fromJson(str, Map.class);
                // soList is used without a null check. An empty list means the order has nothing
                // left to pack.
                List<Map<String, Object>> resp_sList = (List<Map<String, Object>>) resp.get("soList");

                if (resp_sList.isEmpty()) { // when so list is empty, which means no more item need to be packed
                    final Dialog_box_Warning dialog = new Dialog_box_Warning(context, "INFO");
                    dialog.setMessage(Captions.getCaption("message.hht.alert.common.obddonepacking"));
                    dialog.setContent(Captions.getCaption("message.hht.alert.common.obddonepacking:info"));
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else { // start packing / scanning
                    so = resp_sList.get(0);
                    // These values are cast straight to boolean, so the response has to carry
                    // isItemOnly, showlineinfo, isSerialManday and autodatecode.
                    final boolean isItemOnly = (boolean) gson.fromJson(str, Map.class).get("isItemOnly");
                    boolean isShowLineInfo = (boolean) gson.fromJson(str, Map.class).get("showlineinfo");
                    isSerialMandatory = (boolean) gson.fromJson(str, Map.class).get("isSerialManday");
                    canAutoFillDateCode = (boolean) gson.fromJson(str, Map.class).get("autodatecode");
                    dtcdList = (List<String>) gson.fromJson(str, Map.class).get("dtcdlist");
                    bcdList = (List<Map<String, String>>) gson.fromJson(str, Map.class).get("bcdList");
                    // A one-element array lets the dialog callback below store the chosen index.
                    final int[] index = {0};
                    final List<String> list2 = new ArrayList<>();
                    // Both lists are parsed separately from the same response field. They start
                    // equal but are distinct objects, so later edits to the captured list leave
                    // the original intact.
                    originCapturedSerialList = (List<String>) gson.fromJson(str, Map.class).get("capturedSrlList");
                    capturedSerialList = (List<String>) gson.fromJson(str, Map.class).get("capturedSrlList");
                    currentItemPickedQty = Func.toInt(gson.fromJson(str, Map.class).get("currentItemPickedQty"));
                    // processing if item id is definitely defined or not
                    if (isItemOnly) {
                        // When the server settles the item, every field comes from the first order
                        // line, the line remark is shown if enabled and non-empty, and setItem
                        // moves on.
                        tv_item_desc_itmid.setText(mActivity.getResources().getString(R.string.item_id_label) + " " + Func.parseNull(so.get("itmid")));
                        tv_item_desc_itmdesc.setText(Func.parseNull(so.get("dcpn")));
                        tv_item_id.setText(Func.parseNull(so.get("itmid")));
                        tv_item_desc.setText(Func.parseNull(so.get("dcpn")));
                        // The line's tqty, lot number and date code decide the quantity limit and
                        // which later steps exist.
                        tqty = Func.toInt(so.get("tqty"));
                        lotno = Func.parseNull(so.get("lotno"));
                        dtcd = Func.parseNull(so.get("dtcd"));
                        tv_uom.setText(Func.parseNull(so.get("uom")).toUpperCase());
                        srlctr = (boolean) so.get("srlctr");
                        //Show remarkline
                        if (isShowLineInfo && !"".equalsIgnoreCase(Func.parseNull(so.get("delist")))) {
                            showLineInfo(Func.parseNull(so.get("delist")));
                        }
                        setItem();
                    } else {
                        Logger.i(FRAG, bcdList.toString());
                        // With several candidates, the operator picks one, and its totqty, lot
                        // number, date code, unit and serial flag are used instead of the line
                        // values. setItem runs only on OK, after this callback has already cleared
                        // the busy flag. The line remark is not shown on this path.
                        if (bcdList.size()>1) {
                            for (Map<String, String> map: bcdList) {
                                list2.add(String.valueOf(map.get("itmid")));
                            }
                            final Dialog_box_DropDownBox dialog = new Dialog_box_DropDownBox(mActivity, list2,MenuType.ScanPack);
                            dialog.setTitle(Captions.getCaption("message.hht.select.item", "Which item do you scan?"));
                            dialog.setCancelable(false);
                            dialog.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // getMessage gives the chosen position in list2, which follows
                                    // bcdList order.
                                    index[0] = dialog.getMessage(); // the index of item id list
                                    //Set up in Detail fragment
                                    tv_item_desc_itmid.setText(mActivity.getResources().getString(R.string.item_id_label) + " " + bcdList.get(index[0]).get("itmid"));
                                    tv_item_desc_itmdesc.setText(bcdList.get(index[0]).get("dcpn"));
                                    tv_item_id.setText(bcdList.get(index[0]).get("itmid"));
                                    tv_item_desc.setText(bcdList.get(index[0]).get("dcpn"));
                                    tqty = Func.toInt(bcdList.get(index[0]).get("totqty"));
                                    lotno = Func.parseNull(bcdList.get(index[0]).get("lotno"));
                                    dtcd = Func.parseNull(bcdList.get(index[0]).get("dtcd"));
                                    tv_uom.setText(bcdList.get(index[0]).get("uom").toUpperCase());
                                    // srlctr is stored as text in this map and parsed here,
                                    // whereas the order line carries it as a boolean.
                                    srlctr = Boolean.parseBoolean(bcdList.get(index[0]).get("srlctr"));
                                    setItem();
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                            // The dialog window is widened to full screen width after show.
                            Window window = dialog.getWindow();
                            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                        }
                        else {
                            // With zero or one candidate, the handling matches the item-only case
                            // using the first order line, except that the remark is shown before
                            // the fields are filled.
                            if (isShowLineInfo && !"".equalsIgnoreCase(Func.parseNull(so.get("delist")))) {
                                showLineInfo(Func.parseNull(so.get("delist")));
                            }
                            tv_item_desc_itmid.setText(mActivity.getResources().getString(R.string.item_id_label) + " " + Func.parseNull(so.get("itmid")));
                            tv_item_desc_itmdesc.setText(Func.parseNull(so.get("dcpn")));
                            tv_item_id.setText(Func.parseNull(so.get("itmid")));
                            tv_item_desc.setText(Func.parseNull(so.get("dcpn")));
                            tqty = Func.toInt(so.get("tqty"));
                            lotno = Func.parseNull(so.get("lotno"));
                            dtcd = Func.parseNull(so.get("dtcd"));
                            tv_uom.setText(Func.parseNull(so.get("uom")).toUpperCase());
                            srlctr = (boolean) so.get("srlctr");
                            setItem();
                        }
                    }
                }
                // Cleared after the fields are set. When the drop-down is open, this happens
                // before the operator has chosen.
                isProcessing = false;
            }
        });
    }

    /**
     * Posts the packed quantity, item details, carton and captured serials, then reloads the
     * cartons so the screen moves on. It is called only from the pack button, which is enabled at
     * step 5.
     */
    public void postPack() {
        if (isProcessing) return;
        isProcessing = true;
        Logger.i(FRAG, "postPack() start");
        DCCaller caller = new DCCaller();
        RequestObject req = ActivityUtils.setRequestObjectGeneral(mActivity);
        req.setReqip(BaseActivity.sp_profile.getString("url", "") + Pubvar.ApiLink.PACKINGB2B);
        req.setType(Pubvar.ApiType.POSTPACK);
        req.setWhid(BaseActivity.sp_packingb2b.getString("whid", ""));
        req.setOwnid(BaseActivity.sp_packingb2b.getString("ownid", ""));
        req.setSoid(BaseActivity.sp_packingb2b.getString("soid", ""));
        req.setWvid(BaseActivity.sp_packingb2b.getString("wvid", ""));
        req.setSpid(BaseActivity.sp_packingb2b.getString("spid", ""));
        req.setLocid(BaseActivity.sp_packingb2b.getString("locid", ""));
        // The pack request also carries actbt and the carton id from the preferences. cartonid
        // comes from the last carton listing or pack response.
        req.setActbt(BaseActivity.sp_packingb2b.getString("actbt", ""));
        req.setCartonid(BaseActivity.sp_packingb2b.getString("cartonid", ""));
        req.setItmid(tv_item_id.getText().toString());
        req.setLotno(tv_lotno.getText().toString());
        req.setDtcd(tv_dtcd.getText().toString());
        // Unlike validation, the quantity is always sent here. tv_qty is filled at step 3, before
        // the button is enabled.
        req.setQty(Func.toInt(tv_qty.getText().toString()));
        req.setUom(tv_uom.getText().toString());
        req.setSerialNumberList(capturedSerialList);

        if (dialog_box_inputList != null) {
            // removals of serials that were not captured before are not sent
            Map<String, String> userAction = new HashMap<>();
            // Example: original list [A] and actions {A: remove, B: add, C: remove} send {A:
            // remove, B: add}, because C was never held by the server.
            Iterator<Map.Entry<String, String>> itr1 = dialog_box_inputList.getSrlActionList().entrySet().iterator();
            while (itr1.hasNext()) {
                Map.Entry<String, String> entry = itr1.next();
                if (entry.getValue().equalsIgnoreCase("remove") && !originCapturedSerialList.contains(entry.getKey())) {
                    continue;
                }
                userAction.put(entry.getKey(), entry.getValue());
            }
            req.setSerialUserAction(userAction);
        }

        caller.DC_Call(mActivity, req, new ResponseReturnedAdapter() {
            @Override
            public void onConnectionFailure(Context mActivity, ResponseObject res) {
                super.onConnectionFailure(mActivity, res);
                isProcessing = false;
            }

            @Override
            public void onProcessFailure(Context mActivity, ResponseObject res) {
                // When the response carries data, its errorList text is shown under the message
                // looked up by message id, with the raw message as fallback. Without data the
                // adapter's default handling runs.
                if (res.getData() != null) {
                    Logger.i(FRAG, "Server return error with data");
                    String err_submsg = "";
                    Map<String, Object> response_error_map = (Map<String, Object>) res.getData();
                    err_submsg = (String) response_error_map.get("errorList");
                    final Dialog_box_Warning dialog_warn = new Dialog_box_Warning(mActivity, "WARN");
                    String msg = Captions.getCaption(Func.parseNull(res.getMessageId()), Func.parseNull(res.getMessage()));
                    dialog_warn.setMessage(msg);
                    dialog_warn.setContent(err_submsg);
                    dialog_warn.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog_warn.dismiss();
                        }
                    });
                    dialog_warn.setCancelable(false);
                    dialog_warn.show();
                } else {
                    super.onProcessFailure(mActivity, res);
                }
                isProcessing = false;
            }

            @Override
            public void onProcessSuccess(Context mActivity, ResponseObject res) {
                Map<String, Object> resp = (Map<String, Object>) res.getData();
                // The returned carton id replaces the stored one and is sent with later requests.
                BaseActivity.sp_packingb2b.edit().putString("cartonid", (String) resp.get("cartonid")).apply();
                Ob_ScanPack_Activity.isAllPacked = Boolean.parseBoolean((String) resp.get("allpack"));
                // The busy flag must be clear before listCarton, which returns at once while it is
                // set. The later clear repeats it.
                isProcessing = false;
                // allpack arrives as text. When it reads true, listing closes out to the carton
                // summary; otherwise a new scan screen opens for the next item.
                if (Ob_ScanPack_Activity.isAllPacked) {
                    listCarton("close");
                } else {
                    listCarton("next");
                }
                isProcessing = false;
            }
        });
    }

    /**
     * Checks through the serial pool repository whether this serial already has the given status
     * in the warehouse for this item, then adds it to the serial dialog or warns. The first check
     * uses the packed status with type pack, and a miss there repeats the check with the void
     * status and an empty type. The serial dialog must already exist, since the success outcomes
     * act on it.
     */
    public void checkSrlnoStatusInWarehouse(final String input, final String status, final String type) {
        if (isProcessing) return;
        isProcessing = true;
        Logger.i(FRAG, "checkSrlnoStatusInWarehouse() start");
        setLoadingIndicator(true);
        SerialPoolRepository serialPoolRepository = Injection.provideSerialPoolRepository(mActivity);
        String whid = BaseActivity.sp_packingb2b.getString("whid", "");
        String ownid = BaseActivity.sp_packingb2b.getString("ownid", "");
        String itmid = tv_item_id.getText().toString();
        final CheckSrlnoInStatusExists.RequestValues requestValues =
                new CheckSrlnoInStatusExists.RequestValues(whid, ownid, itmid, input, status, type);

        serialPoolRepository.checkSrlnoInStatusExists(requestValues, new SerialPoolDataSource.CheckSrlnoInStatusExistsCallback() {
            @Override
            public void onSuccess(boolean isExists) {
                // Cleared before anything else, so the void recheck below passes the busy guard.
                isProcessing = false;
                setLoadingIndicator(false);

                // For a serial S: not packed leads to the void check, and not void either adds S
                // to the top of the list through setSrlAddAction. If S is found, it is put back
                // without a warning when the server already held it for this item. Otherwise a
                // void hit asks for confirmation and a packed hit is rejected.
                if (!isExists) {
                    if (status.equalsIgnoreCase(StatusSerialPool.PACKED.getCode())) {
                        checkSrlnoStatusInWarehouse(input, StatusSerialPool.VOID.getCode(), "");
                    } else {
                        dialog_box_inputList.setSrlAddAction(requestValues.getSerialNumber());
                        dialog_box_inputList.getList().add(0, requestValues.getSerialNumber());
                        dialog_box_inputList.refreshList();
                    }
                } else {
                    // A serial the server already held is put back and any pending action on it is
                    // dropped, so a remove followed by a rescan cancels out.
                    if (originCapturedSerialList.contains(requestValues.getSerialNumber())) {
                        dialog_box_inputList.getList().add(0, requestValues.getSerialNumber());
                        dialog_box_inputList.refreshList();
                        if (dialog_box_inputList.getSrlActionList().containsKey(requestValues.getSerialNumber())) {
                            dialog_box_inputList.getSrlActionList().remove(requestValues.getSerialNumber());
                        }
                    } else {
                        // A voided serial can still be packed if the operator confirms. No resets
                        // the input box through initInputBox.
                        if (status.equalsIgnoreCase(StatusSerialPool.VOID.getCode())) {
                            final Dialog_box_Selection dialog_box_selection = new Dialog_box_Selection(getContext());
                            dialog_box_selection.setMessage(Captions.getCaption("message.hht.select.outbound.scanserial.alreadyvoided"));
                            dialog_box_selection.setContent(Captions.getCaption("message.hht.select.outbound.scanserial.alreadyvoided"));
                            dialog_box_selection.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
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
                            // A serial already packed is rejected and the input box is reset.
                            final Dialog_box_Warning dialog = new Dialog_box_Warning(getActivity(), "WARN");
                            dialog.setMessage(Captions.getCaption("message.hht.alert.outbound.scanitem.serialnumberalreadypacked"));
                            dialog.setContent(Captions.getCaption("message.hht.alert.outbound.scanitem.serialnumberalreadypacked:info"));
                            dialog.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog_box_inputList.initInputBox();
                                    dialog.dismiss();
                                }
                            });
                            dialog.setCancelable(false);
                            dialog.show();
                        }
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                // On failure the busy flag and loading indicator are cleared, and the error is
                // shown by caption key with the raw text as fallback.
                Logger.i(FRAG, "checkSrlnoStatusInWarehouse process fail" + "\n" + errorMsg);
                isProcessing = false;
                setLoadingIndicator(false);

                final Dialog_box_Warning dialog = new Dialog_box_Warning(mActivity, "WARN");
                dialog.setMessage(Captions.getCaption(errorMsg, errorMsg));
                dialog.setContent(Captions.getCaption(errorMsg + ":INFO"));
                dialog.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Builds a new dialog on every call from the current captured list and action map, capped at
     * expectedPickedQty. Input is accepted only through the checks below and the warehouse status
     * check. Done copies the dialog's list and actions back and advances from step 4.
     */
    public void setSerialInputDialog() { // pop out dialog box for user input serial number
        dialog_box_inputList = new Dialog_box_InputList(getActivity(), capturedSerialList, srlActionList, tv_item_id.getText().toString(), false, expectedPickedQty);
        dialog_box_inputList.setTitle(Captions.getCaption("function.hht.inputhints.common.capturedserialnumber", "CapturedSerial"));
        dialog_box_inputList.setCancelable(false);
        dialog_box_inputList.setPositveButton("", new View.OnClickListener() { // action on the input button
            @Override
            public void onClick(View v) {
                // Checks run in order: empty input is ignored, while input over 50 characters, a
                // serial already listed (compared uppercased) and a full list each show a warning
                // that resets the input box. Example: with expectedPickedQty 3 and three serials
                // listed, a fourth is refused before any server call.
                String input = dialog_box_inputList.getInput();
                if (Func.isEmptyStr(input)) {
                    // do nothing
                } else if (input.length() > 50) {
                    final Dialog_box_Warning dialog_warning = new Dialog_box_Warning(getContext(), "WARN");
                    dialog_warning.setMessage(Captions.getCaption("message.hht.alert.common.seriallengthtoolong", "LengthTooLong"));
                    dialog_warning.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog_box_inputList.initInputBox();
                            dialog_warning.dismiss();
                        }
                    });
                    dialog_warning.setCancelable(false);
                    dialog_warning.show();
                } else if (dialog_box_inputList.getList().contains(input.toUpperCase())) {
                    final Dialog_box_Warning dialog_warning = new Dialog_box_Warning(getContext(), "WARN");
                    dialog_warning.setMessage(Captions.getCaption("message.hht.alert.common.serialalreadyinlist", "AlreadyInList"));
                    dialog_warning.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog_box_inputList.initInputBox();
                            dialog_warning.dismiss();
                        }
                    });
                    dialog_warning.setCancelable(false);
                    dialog_warning.show();
                } else if (dialog_box_inputList.getList().size() >= expectedPickedQty) {
                    final Dialog_box_Warning dialog = new Dialog_box_Warning(getActivity(), "WARN");
                    dialog.setMessage(Captions.getCaption("message.hht.alert.common.scannedserialcannotmorethanqty"));
                    dialog.setContent(Captions.getCaption("message.hht.alert.common.scannedserialcannotmorethanqty:info"));
                    dialog.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog_box_inputList.initInputBox();
                            dialog.dismiss();
                        }
                    });
                    dialog.setCancelable(false);
                    dialog.show();
                } else {
                    // Serials are checked and stored uppercased. The status check adds them to the
                    // dialog list when they are accepted.
                    checkSrlnoStatusInWarehouse(input.toUpperCase(), StatusSerialPool.PACKED.getCode(), "pack");
                }
            }
        });
        // action on the done button
        dialog_box_inputList.setNegativeButton(Captions.getCaption("function.hht.common.button.done", "Done"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list can exceed the quantity when it was preloaded with serials captured
                // earlier, for example five captured but a quantity of 3 entered. Done is refused
                // until enough are removed.
                if (dialog_box_inputList.getList().size() > expectedPickedQty) {
                    final Dialog_box_Warning dialog = new Dialog_box_Warning(getActivity(), "WARN");
                    dialog.setMessage(Captions.getCaption("message.hht.alert.common.scannedserialcannotmorethanqty"));
                    dialog.setContent(Captions.getCaption("message.hht.alert.common.scannedserialcannotmorethanqty:info"));
                    dialog.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog_box_inputList.initInputBox();
                            dialog.dismiss();
                        }
                    });
                    dialog.setCancelable(false);
                    dialog.show();
                } else {
                    // Reset to 4 because the dialog can be reopened from step 5. The next step is
                    // then looked up from 4, so beforeSwitch records the serials and the flow
                    // lands on step 5 again.
                    processing = 4;
                    srlActionList = dialog_box_inputList.getSrlActionList();
                    capturedSerialList = dialog_box_inputList.getList();
                    // Serials are shown comma separated, for example A1,B2.
                    tv_srl.setText(TextUtils.join(",", capturedSerialList));
                    if (dialog_box_inputList != null && dialog_box_inputList.isShowing()) {
                        dialog_box_inputList.dismiss();
                    }
                    switchToNext(process.get(process.indexOf(processing) + 1));
                }
            }
        });
        dialog_box_inputList.show();
        // The dialog window is widened to full screen width after show.
        Window window = dialog_box_inputList.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Moves to step pro only if beforeSwitch accepts the input of the current step, then sets up
     * the new step's hint, focus, cursor colour and controls. When beforeSwitch refuses, a
     * quantity warning is shown at step 3 and a wrong-input warning at any other step.
     */
    public void switchToNext(final int pro) {
        Logger.i(FRAG, "switchToNext, now processing:" + processing + " switch to: " + pro);
        if (beforeSwitch()) {
            processing = pro;
            Logger.i(FRAG, "processing = " + processing);
            switch (processing) {
                case 0:
                    et_input.setHint(Captions.getCaption("function.hht.inputhints.common.scanitemid", "Scanitem"));
                    et_input.requestFocus();
                    // Each input step ends with an empty scan field, because the text set here is
                    // cleared two lines later.
                    et_input.setText(tv_item_id.getText().toString());
                    // The step's cursor marker is coloured with the scan colour.
                    mActivity.findViewById(R.id.tv_item_id_cursor).setBackgroundColor(getResources().getColor(R.color.packing_scan_done_bg));
                    et_input.getText().clear();
                    break;
                case 1:
                    et_input.setHint(Captions.getCaption("function.hht.inputhints.common.scanlotno", "Scanlotno"));
                    et_input.requestFocus();
                    et_input.setText(tv_lotno.getText().toString());
                    mActivity.findViewById(R.id.tv_lotno_cursor).setBackgroundColor(getResources().getColor(R.color.packing_scan_done_bg));
                    et_input.getText().clear();
                    break;
                case 2:
                    et_input.setHint(Captions.getCaption("function.hht.inputhints.common.datecode", "Scandtcd"));
                    et_input.requestFocus();
                    et_input.setText(tv_dtcd.getText().toString());
                    mActivity.findViewById(R.id.tv_dtcd_cursor).setBackgroundColor(getResources().getColor(R.color.packing_scan_done_bg));
                    et_input.getText().clear();

                    // Autofill only places a date code in the scan field. The operator still
                    // presses enter, which checks and validates it like a scanned date code. One
                    // code fills directly; several open a selection list.
                    if (canAutoFillDateCode == true) {
                        btn_autofill.setVisibility(View.VISIBLE);
                        if (dtcdList.size() == 1) {
                            btn_autofill.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    et_input.setText(dtcdList.get(0));
                                }
                            });
                        } else if (dtcdList.size() > 1) {
                            // Each code is wrapped as a map with checked set to false, the form
                            // the selection list takes.
                            final List<Map<String, Object>> datecodeList = new ArrayList<>();

                            for (String dtcd: dtcdList) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("dtcd", dtcd);
                                map.put("checked", false);
                                datecodeList.add(map);
                            }
                            btn_autofill.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    final int[] index = new int[1];
                                    final Dialog_box_SelectionList dialog_box_selectionList = new Dialog_box_SelectionList(mActivity, datecodeList,MenuType.ScanPack);
                                    dialog_box_selectionList.setTitle(Captions.getCaption("function.hht.caption.common.autofilldatecode", "autofilldatecode"));
                                    dialog_box_selectionList.setPositveButton(Captions.getCaption("function.common.button.confirm", "confirm"), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // getMessage gives the selected position in
                                            // datecodeList.
                                            index[0] = dialog_box_selectionList.getMessage();
                                            et_input.setText(Func.parseNull(datecodeList.get(index[0]).get("dtcd")));
                                            dialog_box_selectionList.dismiss();
                                        }
                                    });
                                    dialog_box_selectionList.show();
                                    Window window = dialog_box_selectionList.getWindow();
                                    window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                                }
                            });
                        }
                    }
                    break;
                case 3:
                    // The quantity comes from the numpad, whose enter key checks it and calls
                    // switchToNext. The scan field's enter handling ignores this step.
                    mQtyField.setHint("Qty ("+ tqty + ")");
                    numericpad.setVisibility(View.VISIBLE);
                    et_input.setHint(Captions.getCaption("function.hht.inputhints.common.inputqty", "inputqty"));
                    et_input.requestFocus();
                    mActivity.findViewById(R.id.tv_qty_cursor).setBackgroundColor(getResources().getColor(R.color.packing_scan_done_bg));
                    et_input.getText().clear();
                    break;
                case 4:
                    et_input.setHint(Captions.getCaption("function.hht.inputhints.common.scanserialnumber", "ScanSerialNumber"));
                    mActivity.findViewById(R.id.tv_srl_cursor).setBackgroundColor(getResources().getColor(R.color.packing_scan_done_bg));
                    // The serial dialog drives this step, and its Done button advances.
                    setSerialInputDialog();
                    break;
                case 5:
                    // Final step: scan input and the keyboard icon are disabled and the pack
                    // button is enabled.
                    et_input.setEnabled(false);
                    iv_keyboard.setEnabled(false);
                    isfinish = true;
                    btn_start.setAlpha(1.0F);
                    btn_start.setEnabled(true);
                    break;
            }
        } else if (processing == 3) {
            et_input.selectAll();
            final Dialog_box_Warning dialog = new Dialog_box_Warning(mActivity, "WARN");
            dialog.setMessage(Captions.getCaption("message.hht.alert.packing.qtyexceed"));
            dialog.setContent(Captions.getCaption("message.hht.alert.packing.qtyexceed:info"));
            dialog.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.setCancelable(false);
            dialog.show();
        } else {
            et_input.selectAll();
            final Dialog_box_Warning dialog = new Dialog_box_Warning(mActivity, "WARN");
            dialog.setMessage(Captions.getCaption("message.hht.alert.packing.wronginput"));
            dialog.setContent(Captions.getCaption("message.hht.alert.packing.wronginput:info"));
            dialog.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * On the first call, made while still at step 0, it builds the rest of the step list from the
     * item. Lot number and date code steps are added only when the line has values, quantity and
     * ready always, and serials when the item is serial controlled. Every call then moves to the
     * entry after the current step. Example: lotno L1, no date code and serial control give [0, 1,
     * 3, 4, 5]. From 0 it moves to 1, and after the lot scan is validated it moves from 1 to 3.
     */
    public void setItem() {
        if (processing == 0) {
            if (!this.lotno.isEmpty()) {
                // Colour 0 is transparent, which clears the background of a field whose step will
                // be used.
                tv_lotno.setBackgroundColor(0);
                process.add(1);
            }
            if (!this.dtcd.isEmpty()) {
                tv_dtcd.setBackgroundColor(0);
                process.add(2);
            }
            process.add(3);
            if (this.srlctr) {
                tv_srl.setBackgroundColor(0);
                process.add(4);
            }
            process.add(5);
        }
        switchToNext(process.get(process.indexOf(processing) + 1));
    }

    /**
     * Checks and records the input of the current step, marks its field done and returns whether
     * the flow may advance. Steps 1, 2 and 4 always pass; step 0 needs an item id and step 3 a
     * number no greater than tqty. Any other step, such as 5, returns false.
     */
    @TargetApi(16)
    public boolean beforeSwitch() {
        Logger.i(FRAG, "beforeSwitch: " + processing);
        try {
            switch (processing) {
                case 0:
                    if (!tv_item_id.getText().toString().isEmpty()) {
                        tv_item_id.setBackgroundColor(getResources().getColor(R.color.packing_scan_done_bg));
                    } else {
                        // An empty item id marks the item cursor with the error drawable, and the
                        // flow stays on step 0.
                        mActivity.findViewById(R.id.tv_item_id_cursor).setBackground(getResources().getDrawable(R.drawable.packing_cursor_error));
                        return false;
                    }
                    return true;
                case 1:
                    tv_lotno.setBackgroundColor(getResources().getColor(R.color.packing_scan_done_bg));
                    return true;
                case 2:
                    tv_dtcd.setBackgroundColor(getResources().getColor(R.color.packing_scan_done_bg));
                    btn_autofill.setVisibility(View.GONE);
                    return true;
                case 3:
                    // Example: with tqty 10, an entry of 12 fails. An entry of 4 sets tv_qty and
                    // expectedPickedQty to 4, which then bounds the serial count.
                    if (!ActivityUtils.IsNumber(Func.parseNull(et_input.getText().toString()))) {
                        return false;
                    } else if (Func.toInt(et_input.getText().toString()) > Func.toInt(tqty)) {
                        return false;
                    }
                    tv_qty.setText(et_input.getText().toString());
                    tv_qty.setBackgroundColor(getResources().getColor(R.color.packing_scan_done_bg));
                    expectedPickedQty = Func.toInt(tv_qty.getText().toString());
                    return true;
                case 4:
                    tv_srl.setBackgroundColor(getResources().getColor(R.color.packing_scan_done_bg));
                    tv_srl.setText(TextUtils.join(",", capturedSerialList));
                    return true;
            }
        } catch (Exception e) {
            // Any exception while recording shows a data error and returns false, after which
            // switchToNext also shows its own warning.
            final Dialog_box_Warning dialog = new Dialog_box_Warning(mActivity, "WARN");
            dialog.setMessage(Captions.getCaption("message.hht.alert.common.dataerror"));
            dialog.setContent(Captions.getCaption("message.hht.alert.packing.wronginput:info"));
            dialog.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setCancelable(false);
            dialog.show();
        }
        return false;
    }

    /**
     * Shows the order line remark in an info dialog that either OK or cancel closes.
     */
    public void showLineInfo(String lineInfo) {
        Dialog_box_Warning lineInfoDialog = new Dialog_box_Warning(mActivity, "INFO");
        lineInfoDialog.setMessage(Captions.getCaption("function.web.outbound.lineremark", "Line Remark"));
        lineInfoDialog.setContent(lineInfo);
        lineInfoDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                lineInfoDialog.dismiss();
            }
        });
        lineInfoDialog.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lineInfoDialog.dismiss();
            }
        });
        lineInfoDialog.show();
    }

    /**
     * Handles the on-screen numpad used for quantity entry. Digit keys append, multiply and divide
     * chain a calculation, and enter either shows the calculation result or hands a positive whole
     * quantity to the flow.
     */
    public class Outbound_Numpad_OnClickListeners implements View.OnClickListener {
        Vibrator vb = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
        /**
         * First operand; NaN means no calculation is pending.
         */
        private double valueOne = Double.NaN;
        private double valueTwo;
        /**
         * Pending operator. It is '\0' at first and '0' after a reset, and neither matches any
         * operator.
         */
        private char CURRENT_ACTION;
        /**
         * #.# shows at most one decimal with a dot whatever the device locale, and rounds
         * half-even, so 10 divided by 3 shows 3.3 and 24 shows 24.
         */
        private DecimalFormat decimalFormat = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US)); // 计算函数和刷新界面专用

        /**
         * With an operand pending and text in the field, it applies the pending operator to that
         * operand and the field value, keeps the result in valueOne and clears the field.
         * Otherwise the field value becomes the first operand, and text that does not parse leaves
         * it as it was.
         */
        private void computeCalculation() {
            if (!Double.isNaN(valueOne) && mQtyField.getText().length() > 0) {
                valueTwo = Double.parseDouble((mQtyField.getText().toString()));
                mQtyField.setText(null);
                if (CURRENT_ACTION == '+')
                    valueOne += valueTwo;
                else if (CURRENT_ACTION == '-')
                    valueOne -= valueTwo;
                else if (CURRENT_ACTION == '*')
                    valueOne *= valueTwo;
                else if (CURRENT_ACTION == '/')
                    valueOne /= valueTwo;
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
            // Digit keys are recognised by their number_button tag and append their own label.
            if (v.getTag() != null && "number_button".equals(v.getTag())) {
                vb.vibrate(50);
                mQtyField.append(((TextView) v).getText());
                return;
            }
            switch (v.getId()) {
                // Close resets the pending calculation and hides the pad, then falls through into
                // the back-space case, which vibrates but finds the cleared field empty.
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
                    // Back-space removes only the last character, and nothing when the field is
                    // empty.
                    if (charCount > 0) {
                        editable.delete(charCount - 1, charCount);
                    }
                    break;
                // Example: 6, multiply, 4, enter. Multiply stores 6 as the first operand, enter
                // computes 24 and shows it, and a second enter then hands 24 to the flow.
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
                    // Enter is ignored while the pad is hidden.
                    if (numericpad.getVisibility() == View.GONE) {
                        return;
                    }
                    vb.vibrate(50);
                    if (!Double.isNaN(valueOne) && CURRENT_ACTION != '\0') {
                        computeCalculation();
                        // Division by zero gives infinity, which is shown as an empty field. 7
                        // divided by 2 shows 3.5, which a further enter rejects as not whole.
                        mQtyField.setText(Double.isInfinite(valueOne) || Double.isNaN(valueOne) ? "" : decimalFormat.format(valueOne));
                        valueOne = Double.NaN;
                        CURRENT_ACTION = '0';
                    } else {
                        // accept only a positive whole number
                        if (!mQtyField
                                .getText()
                                .toString()
                                .equalsIgnoreCase("")
                                && !(Double.parseDouble(mQtyField
                                .getText()
                                .toString()) <= 0)
                                && ((Math.ceil(Func.toDouble(mQtyField.getText().toString()))) == (Math.floor(Func.toDouble(mQtyField.getText().toString()))))) {
                            // A valid quantity is copied into the scan field, where beforeSwitch
                            // reads it for step 3.
                            numericpad.setVisibility(View.GONE);
                            numericpad.startAnimation(slide_out);
                            et_input.setText(mQtyField.getText().toString());
                            switchToNext(process.get(process.indexOf(processing) + 1));
                        } else {
                            final Dialog_box_Warning dialog = new Dialog_box_Warning(mActivity, "WARN");
                            dialog.setMessage(Captions.getCaption("message.hht.alert.invalidqty"));
                            dialog.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.setCancelable(false);
                            dialog.show();
                        }

                    }
                    break;
                default:
                    break;
            }
        }
    }
}
