/*
 * Drives one scanner screen of a normal inventory move, in pick mode or drop mode as chosen by the
 * type string passed to newInstance. A scanned item ID is sent through validateItem to the
 * inventory repository, and so is any lot number or date code the item is controlled by. The
 * answer feeds setItem, which builds the ordered step list in process, and switchToNext, which
 * checks the finished step with beforeSwitch and prepares the next one. The quantity is typed on
 * an in-screen numeric pad whose listener can multiply and divide before it commits a whole
 * positive number. The pick or drop-off button then posts the move between the target location and
 * the user's fork location, adjusts the activity's static on-hand count and replaces this fragment
 * with a fresh one of the same type, while the inherited isProcessing flag stops validateItem,
 * postNormalPick and postDropOff from starting while another request is in flight.
 */
package com.obdenix.wms_hht.adc.inventory_management.normal_move;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.view.KeyEvent;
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
import com.obdenix.wms_hht.MyApplication;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.BaseActivity;
import com.obdenix.wms_hht.adc.Dialog_box_DropDownBox;
import com.obdenix.wms_hht.adc.Dialog_box_SelectionList;
import com.obdenix.wms_hht.adc.Dialog_box_Warning;
import com.obdenix.wms_hht.adc.SelectWhOwnActivity;
import com.obdenix.wms_hht.adc.data.source.InventoryDataSource;
import com.obdenix.wms_hht.adc.data.source.InventoryRepository;
import com.obdenix.wms_hht.adc.entity.DropOffPostRequest;
import com.obdenix.wms_hht.adc.entity.DropOffResponse;
import com.obdenix.wms_hht.adc.entity.InventoryValidationResponse;
import com.obdenix.wms_hht.adc.entity.PickupPostRequest;
import com.obdenix.wms_hht.adc.entity.ValidatedItem;
import com.obdenix.wms_hht.adc.inventory_management.usecase.NormalMovePostDropOff;
import com.obdenix.wms_hht.adc.inventory_management.usecase.NormalMovePostPickUp;
import com.obdenix.wms_hht.adc.inventory_management.usecase.NormalMoveValidateInventory;
import com.obdenix.wms_hht.adc.inventory_management.usecase.NormalMoveValidateOnHandItem;
import com.obdenix.wms_hht.adc.utility.item_image.ItemImageHandler;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.Logger;
import com.obdenix.wms_hht.adc.utils.MenuType;
import com.obdenix.wms_hht.adc.utils.Pubvar;
import com.obdenix.wms_hht.util.ActivityUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A fragment representing a Normal_Move to-pick/to-drop page.
 */
public class Normal_Move_ScanItem_Fragment extends NormalMoveBaseFragment {

    /**
     * Serves both as the argument-bundle key that holds type and as the log tag.
     */
    private static String FRAG = Normal_Move_ScanItem_Fragment.class.getSimpleName();

    private TextView btn_autofill;
    private TextView tv_item_desc_itmid, tv_item_desc_itmdesc, tv_item_desc_itmclass;
    private Button btn_pick, btn_drop, btn_dropOff, btn_dropAll;
    private EditText et_input;
    InputMethodManager imm;
    private TextView tv_title, tv_onHand, tv_item_id, tv_item_desc, tv_lotno, tv_dtcd,
            tv_qty, tv_uom, tv_target_location_title, tv_target_location_id;
    private ConstraintLayout pick_button_layout, scan_area, drop_button_layout;
    private ImageView iv_keyboard, iv_item_desc_pic;

    private EditText mQtyField;
    private LinearLayout numericpad;
    Animation slide_in, slide_out;

    /**
     * Mode string read back from the arguments. Any value other than Normal_Move_Activity.DROP
     * (ignoring case) runs the pick flow. initView dereferences it, so the fragment has to be
     * built through newInstance.
     */
    private String type;

    /**
     * Ordered step codes the scan walks through. initView starts it as [0], and setItem appends 1
     * and 2 when the item needs them, then 3 and 4. An item with lot control only gives [0, 1, 3,
     * 4]. The next step is always the element after the one equal to processing.
     */
    private ArrayList<Integer> process = new ArrayList<>();
    /**
     * Never stays at 4: when step 4 is reached, switchToNext puts it back to 3 so the quantity can
     * be entered again.
     */
    private int processing = 0; //0:itemId 1:lot number 2:date code 3:qty 4:finished scanning

    private List<String> bcdList = new ArrayList<>();

    /**
     * Copied from the validated item that was chosen. setItem adds step 1 (lot) and step 2 (date
     * code) only when the matching flag is true.
     */
    private boolean lotnoControl = false;
    private boolean dtcdControl = false;
    /**
     * Date codes returned by the last validation. At step 2 switchToNext offers them through the
     * autofill button when canAutoFillDateCode is set. With one entry the button fills it
     * directly; with several it opens a pick list.
     */
    private List<String> dtcdList = new ArrayList<>();
    private boolean canAutoFillDateCode = false;

    private Map<String, String> so = new HashMap<>();

    /**
     * Passed as the last argument of every later validation request.
     */
    private boolean isItemId = false; //set once an item is chosen from the multiple-match list

    /**
     * Stores the mode under the FRAG key; onCreate reads it back into type.
     */
    public static Normal_Move_ScanItem_Fragment newInstance(String type) {
        Normal_Move_ScanItem_Fragment fragment = new Normal_Move_ScanItem_Fragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(FRAG, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = (String) getArguments().getSerializable(FRAG);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.normal_move_scan_item_fragment;
    }

    /**
     * setShowSoftInputOnFocus needs API 21, which this annotation covers.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void initView(final View view, final Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden when the screen opens; the keyboard icon below is the way
        // this code opens it.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        tv_onHand = view.findViewById(R.id.tv_onhand);
        // The on-hand count lives in a static field on the activity. It therefore carries across
        // the fresh fragments that each successful post creates.
        tv_onHand.setText(String.valueOf(Normal_Move_Activity.ON_HAND));

        tv_title = view.findViewById(R.id.tv_title);
        pick_button_layout = view.findViewById(R.id.pick_process);
        drop_button_layout = view.findViewById(R.id.dropoff_process);

        iv_keyboard = view.findViewById(R.id.iv_keyboard);
        scan_area = view.findViewById(R.id.scan_area);
        et_input = view.findViewById(R.id.et_input);

        btn_pick = view.findViewById(R.id.function_hht_inventorymanagement_normalmove_button_pick);
        btn_drop = view.findViewById(R.id.function_hht_inventorymanagement_normalmove_button_drop);
        btn_dropOff = view.findViewById(R.id.function_hht_inventorymanagement_normalmove_button_dropoff);
        btn_dropAll = view.findViewById(R.id.function_hht_inventorymanagement_normalmove_button_dropall);

        btn_autofill = view.findViewById(R.id.function_hht_caption_common_autofill);

        tv_target_location_title = view.findViewById(R.id.tv_target_location_title);
        tv_target_location_id = view.findViewById(R.id.tv_target_location_id);
        // The target location comes from the normal-move shared preferences. postNormalPick takes
        // stock from it and postDropOff puts stock into it.
        tv_target_location_id.setText(BaseActivity.sp_normal_move.getString("locid", ""));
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

        // Only one of the two button rows is made visible. In pick mode the drop button is made
        // usable here only when something is already on hand.
        if (type.equalsIgnoreCase(Normal_Move_Activity.DROP)) {
            drop_button_layout.setVisibility(View.VISIBLE);
            tv_title.setText(Captions.getCaption("function.hht.inventorymanagement.normalmove.stephints.dropoff"));
            tv_target_location_title.setText(Captions.getCaption("function.hht.inventorymanagement.normalmove.fieldtitle.droplocation"));
        } else {
            pick_button_layout.setVisibility(View.VISIBLE);
            tv_title.setText(Captions.getCaption("function.hht.inventorymanagement.normalmove.stephints.picking"));
            tv_target_location_title.setText(Captions.getCaption("function.hht.inventorymanagement.normalmove.fieldtitle.picklocation"));
            if (Normal_Move_Activity.ON_HAND > 0) {
                btn_drop.setAlpha(1);
                btn_drop.setEnabled(true);
            }
        }

        mQtyField = view.findViewById(R.id.numpad_qty);
        numericpad = view.findViewById(R.id.numpad);
        // One listener instance serves every key, so its operand and operator state is shared
        // across presses.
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

        // Tapping the field must not raise the keyboard; the key listener below still receives key
        // events.
        et_input.setShowSoftInputOnFocus(false);
        et_input.setHint(Captions.getCaption("function.hht.inputhints.common.scanitemid", "ScanItemID"));
        et_input.requestFocus();

        imm = (InputMethodManager) mActivity.getSystemService(mActivity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0);

        // Step 0 (item ID) is always first; setItem appends the remaining steps once an item has
        // been validated.
        process.add(0);

        slide_in = AnimationUtils.loadAnimation(mActivity, R.anim.slide_in_bottom);
        slide_out = AnimationUtils.loadAnimation(mActivity, R.anim.slide_out_bottom);

        // At the quantity stage the icon reopens the numeric pad with an empty field. At the scan
        // stages it toggles the system keyboard instead.
        iv_keyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (processing==3||processing==4) {
                    et_input.requestFocus();
                    mQtyField.setText("");
                    mQtyField.selectAll();
                    mQtyField.setHint("Qty");
                    numericpad.setVisibility(View.VISIBLE);
                    numericpad.startAnimation(slide_in);
                } else {
                    et_input.requestFocus();
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
                }

            }
        });

        // Acts only on an Enter with non-empty text, read in upper case. The handling is posted 10
        // ms later on a new Handler, and the listener returns false, so the key event is not
        // consumed. At step 0 the text becomes the item ID. At steps 1 and 2 it is first
        // format-checked by ActivityUtils. At step 3 nothing happens here, because the quantity
        // comes from the numeric pad.
        et_input.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {

                final String input = et_input.getText().toString().toUpperCase();

                if (ActivityUtils.isEnterClick(keyEvent, keyCode)) {
                    if (!Func.isEmptyStr(input)) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (et_input != null) {
                                    if (processing == 0) {
                                        // The raw scan is shown as the item ID and sent to
                                        // validateItem, whose answer may replace it with the item
                                        // ID the server returns.
                                        tv_item_id.setText(input);
                                        validateItem();
                                    } else if (processing == 1) {
                                        // A lot number that fails the format check is not sent.
                                        // The warning's OK selects the text so the next scan
                                        // replaces it, and processing stays at 1.
                                        if (ActivityUtils.checkLotno(input)) {
                                            tv_lotno.setText(input);
                                            validateItem();
                                        } else {
                                            Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity, "WARN");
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
                                    } else if (processing == 2) {
                                        // Same check and warning as for the lot number, using the
                                        // date-code format and keeping processing at 2.
                                        if (ActivityUtils.checkDateCode(input)) {
                                            tv_dtcd.setText(input);
                                            validateItem();
                                        } else {
                                            Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity, "WARN");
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
                                    }
                                }
                            }
                        }, 10);
                    }
                }
                return false;
            }
        });

        // Posting is allowed only after switchToNext has reached step 4, which enables this
        // button.
        btn_pick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                postNormalPick();
            }
        });

        // Unlike postDropAll, this does not change Normal_Move_Summary_Fragment.process before
        // calling removeFragment.
        btn_drop.setOnClickListener(new View.OnClickListener() { //to drop list
            @Override
            public void onClick(View view) {
                removeFragment(Normal_Move_Summary_Fragment.class.getSimpleName(), 0);
            }
        });

        btn_dropOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                postDropOff();
            }
        });

        btn_dropAll.setOnClickListener(new View.OnClickListener() { //drop all inventory on hand
            @Override
            public void onClick(View view) {
                postDropAll();
            }
        });

        // Opens the item detail view: it hides the scan area and disables the input, so scans
        // cannot change the current step while the view is open. It then loads the image and class
        // for the shown item ID and the saved owner.
        view.findViewById(R.id.iv_item_desc_extend).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                mActivity.findViewById(R.id.item_desc_area).setVisibility(View.VISIBLE);
                scan_area.setVisibility(View.GONE);

                et_input.setEnabled(false);
                et_input.setClickable(false);
                String i = tv_item_id.getText().toString();
                ItemImageHandler.getItemImage(i, BaseActivity.sp_normal_move.getString("ownid", ""), tv_item_desc_itmclass, iv_item_desc_pic, mActivity);
            }
        });

        // Restores the scan area, clears the input and refocuses it. processing is unchanged, so
        // scanning resumes at the same step.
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
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Sends the warehouse, owner, item ID, lot and date-code fields as they currently stand. Drop
     * mode validates against stock on the user's fork location (user ID plus Pubvar.FORK). Pick
     * mode validates against the target location. Both callbacks handle the answer in the same way
     * and end in setItem, which advances the step.
     */
    public void validateItem() {
        // Returns at once while another request runs; each callback clears the flag again.
        if (isProcessing) return;

        isProcessing = true;

        Logger.i(FRAG,"validateItem() start:");

        setLoadingIndicator(true);

        final InventoryRepository inventoryRepository = Injection.provideInventoryRepository(mActivity);

        if (type.equalsIgnoreCase(Normal_Move_Activity.DROP)) {
            NormalMoveValidateOnHandItem.RequestValues requestValues = new NormalMoveValidateOnHandItem.RequestValues(
                    BaseActivity.sp_normal_move.getString("whid", ""),
                    BaseActivity.sp_normal_move.getString("ownid", ""),
                    tv_item_id.getText().toString(),
                    tv_lotno.getText().toString(),
                    tv_dtcd.getText().toString(),
                    MyApplication.getUsrid() + Pubvar.FORK,
                    isItemId);

            inventoryRepository.validateOnHandItem(requestValues, new InventoryDataSource.ValidateOnHandItemCallback() {
                @Override
                public void onSuccess(final InventoryValidationResponse inventoryValidationResponse) {
                    isProcessing = false;
                    setLoadingIndicator(false);
                    // The response's click-to-confirm flag decides whether the autofill date-code
                    // button appears at step 2.
                    canAutoFillDateCode = inventoryValidationResponse.getClickToConfirm();
                    dtcdList = inventoryValidationResponse.getDateCodeList();
                    // A single-element array lets the click listener below write the chosen index
                    // from inside the anonymous class.
                    final int[] index = {0};
                    final List<String> list = new ArrayList<>();
                    // With several matches, the user picks one from a drop-down of item IDs. The
                    // step advances only when OK is pressed, and the dialog cannot be cancelled.
                    if (inventoryValidationResponse.getValidateItems().size() > 1) {
                        Logger.i(FRAG,"more than one validateItem: " + inventoryValidationResponse.getValidateItems().size());
                        for (ValidatedItem itm : inventoryValidationResponse.getValidateItems()) {
                            list.add(itm.getItemId());
                        }
                        final Dialog_box_DropDownBox dialog_box_dropDownBox = new Dialog_box_DropDownBox(mActivity, list, MenuType.NormalMove);
                        dialog_box_dropDownBox.setTitle(Captions.getCaption("message.hht.select.item", "Which item do you scan?"));
                        dialog_box_dropDownBox.setCancelable(false);
                        dialog_box_dropDownBox.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // getMessage gives the chosen row index, which lines up with
                                // getValidateItems because the list was built from it in the same
                                // order.
                                index[0] = dialog_box_dropDownBox.getMessage();
                                ValidatedItem validatedItem = inventoryValidationResponse.getValidateItems().get(index[0]);
                                tv_item_desc.setText(validatedItem.getDescription());
                                tv_item_desc_itmid.setText(mActivity.getResources().getString(R.string.item_id_label)
                                        + " " + validatedItem.getItemId());
                                tv_item_desc_itmdesc.setText(validatedItem.getDescription());
                                tv_item_id.setText(validatedItem.getItemId());
                                tv_uom.setText(validatedItem.getDef_uom().toUpperCase());
                                lotnoControl = validatedItem.isLotNumberControl();
                                dtcdControl = validatedItem.isDateCodeControl();
                                setItem();
                                // Set after setItem, so only validations sent later carry it as
                                // true.
                                isItemId = true;
                                dialog_box_dropDownBox.dismiss();
                            }
                        });
                        dialog_box_dropDownBox.show();
                        dialog_box_dropDownBox.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    } else {
                        isProcessing = false;
                        ValidatedItem validatedItem = inventoryValidationResponse.getValidateItems().get(0);
                        tv_item_desc.setText(validatedItem.getDescription());
                        tv_item_desc_itmid.setText(mActivity.getResources().getString(R.string.item_id_label)
                                + " " + validatedItem.getItemId());
                        tv_item_desc_itmdesc.setText(validatedItem.getDescription());
                        tv_item_id.setText(validatedItem.getItemId());
                        tv_uom.setText(validatedItem.getDef_uom().toUpperCase());
                        lotnoControl = validatedItem.isLotNumberControl();
                        dtcdControl = validatedItem.isDateCodeControl();
                        setItem();
                    }
                }

                // The error text is looked up as a caption key, with the text itself as fallback,
                // and the key plus ":INFO" gives the detail. OK clears the input so the same step
                // can be scanned again, since processing is unchanged.
                @Override
                public void onFailure(String errormsg) {
                    isProcessing = false;
                    Logger.i(FRAG,"validateItem process fail\n" + errormsg);
                    setLoadingIndicator(false);

                    final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity, "WARN");
                    dialog_box_warning.setMessage(Captions.getCaption(errormsg, errormsg));
                    dialog_box_warning.setContent(Captions.getCaption(errormsg + ":INFO"));
                    dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog_box_warning.dismiss();
                            et_input.setText("");
                        }
                    });
                    dialog_box_warning.show();
                }
            });
        } else {
            // Pick mode sends the target location instead of the fork and otherwise repeats the
            // drop-mode handling above.
            NormalMoveValidateInventory.RequestValues requestValues = new NormalMoveValidateInventory.RequestValues(
                    BaseActivity.sp_normal_move.getString("whid", ""),
                    BaseActivity.sp_normal_move.getString("ownid", ""),
                    tv_item_id.getText().toString(),
                    tv_lotno.getText().toString(),
                    tv_dtcd.getText().toString(),
                    tv_target_location_id.getText().toString(),
                    isItemId);

            inventoryRepository.validateInventory(requestValues, new InventoryDataSource.ValidateInventoryCallback() {
                @Override
                public void onSuccess(final InventoryValidationResponse inventoryValidationResponse) {
                    isProcessing = false;
                    setLoadingIndicator(false);
                    canAutoFillDateCode = inventoryValidationResponse.getClickToConfirm();
                    dtcdList = inventoryValidationResponse.getDateCodeList();
                    final int[] index = {0};
                    final List<String> list = new ArrayList<>();
                    // Same multiple-match drop-down and single-match path as in drop mode.
                    if (inventoryValidationResponse.getValidateItems().size() > 1) {
                        Logger.i(FRAG,"more than one validateItem: " + inventoryValidationResponse.getValidateItems().size());
                        for (ValidatedItem itm : inventoryValidationResponse.getValidateItems()) {
                            list.add(itm.getItemId());
                        }
                        final Dialog_box_DropDownBox dialog_box_dropDownBox = new Dialog_box_DropDownBox(mActivity, list, MenuType.NormalMove);
                        dialog_box_dropDownBox.setTitle(Captions.getCaption("message.hht.select.item", "Which item do you scan?"));
                        dialog_box_dropDownBox.setCancelable(false);
                        dialog_box_dropDownBox.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                index[0] = dialog_box_dropDownBox.getMessage();
                                ValidatedItem validatedItem = inventoryValidationResponse.getValidateItems().get(index[0]);
                                tv_item_desc.setText(validatedItem.getDescription());
                                tv_item_desc_itmid.setText(mActivity.getResources().getString(R.string.item_id_label)
                                        + " " + validatedItem.getItemId());
                                tv_item_desc_itmdesc.setText(validatedItem.getDescription());
                                tv_item_id.setText(validatedItem.getItemId());
                                tv_uom.setText(validatedItem.getDef_uom().toUpperCase());
                                lotnoControl = validatedItem.isLotNumberControl();
                                dtcdControl = validatedItem.isDateCodeControl();
                                setItem();
                                isItemId = true;
                                dialog_box_dropDownBox.dismiss();
                            }
                        });
                        dialog_box_dropDownBox.show();
                        dialog_box_dropDownBox.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    } else {
                        isProcessing = false;
                        ValidatedItem validatedItem = inventoryValidationResponse.getValidateItems().get(0);
                        tv_item_desc.setText(validatedItem.getDescription());
                        tv_item_desc_itmid.setText(mActivity.getResources().getString(R.string.item_id_label)
                                + " " + validatedItem.getItemId());
                        tv_item_desc_itmdesc.setText(validatedItem.getDescription());
                        tv_item_id.setText(validatedItem.getItemId());
                        tv_uom.setText(validatedItem.getDef_uom().toUpperCase());
                        lotnoControl = validatedItem.isLotNumberControl();
                        dtcdControl = validatedItem.isDateCodeControl();
                        setItem();
                    }
                }

                @Override
                public void onFailure(String errormsg) {
                    isProcessing = false;
                    Logger.i(FRAG,"validateItem process fail\n" + errormsg);
                    setLoadingIndicator(false);

                    final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity, "WARN");
                    dialog_box_warning.setMessage(Captions.getCaption(errormsg, errormsg));
                    dialog_box_warning.setContent(Captions.getCaption(errormsg + ":INFO"));
                    dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog_box_warning.dismiss();
                            et_input.setText("");
                        }
                    });
                    dialog_box_warning.show();
                }
            });
        }
    }

    public void postNormalPick() {
        if (isProcessing) return;

        isProcessing = true;

        Logger.i(FRAG,"postNormalPick() start:");

        setLoadingIndicator(true);

        PickupPostRequest postRequest = new PickupPostRequest();
        postRequest.setWarehouseId(BaseActivity.sp_normal_move.getString("whid",""));
        postRequest.setOwnerId(BaseActivity.sp_normal_move.getString("ownid",""));
        postRequest.setItemId(tv_item_id.getText().toString());
        postRequest.setLotNumber(tv_lotno.getText().toString());
        postRequest.setDateCode(tv_dtcd.getText().toString());
        postRequest.setQuantity(BigDecimal.valueOf(Func.toDouble(tv_qty.getText().toString())));
        postRequest.setPickLocationId(tv_target_location_id.getText().toString());
        // The drop side of a pick is the user's own fork, which postDropOff later uses as its pick
        // side.
        postRequest.setDropLocationId(MyApplication.getUsrid() + Pubvar.FORK);

        InventoryRepository inventoryRepository = Injection.provideInventoryRepository(mActivity);
        NormalMovePostPickUp.RequestValues requestValues = new NormalMovePostPickUp.RequestValues(
                postRequest);
        inventoryRepository.postNormalPickUp(requestValues, new InventoryDataSource.PostNormalPickUpCallback() {
            @Override
            public void onSuccess() {
                setLoadingIndicator(false);
                // Adds the picked quantity to the static count, so 5 on hand plus a pick of 3
                // gives 8. It then swaps in a fresh fragment of the same type, which starts the
                // next scan again from step 0.
                Normal_Move_Activity.ON_HAND = Normal_Move_Activity.ON_HAND + Integer.valueOf(tv_qty.getText().toString());
                removeFragment();
                addFragmentWithAnim(Normal_Move_ScanItem_Fragment.newInstance(type));
                // The caption placeholders {?1} and {?2} take the item ID and the quantity.
                Toast.makeText(mActivity,
                        Captions.getCaption("message.hht.info.inventorymanagement.normalmove.itempicked")
                                .replace("{?1}",tv_item_id.getText().toString())
                                .replace("{?2}",tv_qty.getText().toString()),
                        Toast.LENGTH_LONG).show();
                // Cleared last, after the fragment swap and the toast.
                isProcessing = false;
            }

            @Override
            public void onFailure(String errormsg) {
                isProcessing = false;
                Logger.i(FRAG,"postNormalPick process fail\n" + errormsg);
                setLoadingIndicator(false);

                final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity, "WARN");
                dialog_box_warning.setMessage(Captions.getCaption(errormsg, errormsg));
                dialog_box_warning.setContent(Captions.getCaption(errormsg + ":INFO"));
                dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_box_warning.dismiss();
                        et_input.setText("");
                    }
                });
                dialog_box_warning.show();
            }
        });
    }

    /**
     * Posts the reverse move of postNormalPick, from the user's fork to the target location, with
     * the same quantity handling.
     */
    public void postDropOff() {
        if (isProcessing) return;

        isProcessing = true;

        Logger.i(FRAG,"postDropOff() start:");

        setLoadingIndicator(true);

        DropOffPostRequest postRequest = new DropOffPostRequest();
        postRequest.setWarehouseId(BaseActivity.sp_normal_move.getString("whid", ""));
        postRequest.setOwnerId(BaseActivity.sp_normal_move.getString("ownid", ""));
        postRequest.setItemId(tv_item_id.getText().toString());
        postRequest.setLotNumber(tv_lotno.getText().toString());
        postRequest.setDateCode(tv_dtcd.getText().toString());
        postRequest.setQuantity(BigDecimal.valueOf(Func.toDouble(tv_qty.getText().toString())));
        postRequest.setPickLocationId(MyApplication.getUsrid() + Pubvar.FORK);
        postRequest.setDropLocationId(tv_target_location_id.getText().toString());

        InventoryRepository inventoryRepository = Injection.provideInventoryRepository(mActivity);
        NormalMovePostDropOff.RequestValues requestValues = new NormalMovePostDropOff.RequestValues(postRequest);
        inventoryRepository.postDropOff(requestValues, new InventoryDataSource.PostDropOffCallback() {
            @Override
            public void onSuccess(DropOffResponse dropOffResponse) {
                setLoadingIndicator(false);

                // When the response reports that all inventory was dropped, this screen is left.
                // Both OK and a cancel of the info dialog finish the activity and open
                // SelectWhOwnActivity with the normal-move action code.
                if (dropOffResponse.getAllInventoryDropped()) {
                    final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity, "INFO");
                    dialog_box_warning.setMessage(Captions.getCaption("message.hht.info.inventorymanagement.normalmove.allpickeditemdropped"));
                    dialog_box_warning.setContent(Captions.getCaption("message.hht.info.inventorymanagement.normalmove.allpickeditemdropped:info"));

                    dialog_box_warning.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            mActivity.finish();
                            Intent intent = new Intent(mActivity, SelectWhOwnActivity.class);
                            intent.putExtra("ActionType", MenuType.NormalMove.getCode());
                            startActivity(intent);
                        }
                    });
                    dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog_box_warning.dismiss();
                            mActivity.finish();
                            Intent intent = new Intent(mActivity, SelectWhOwnActivity.class);
                            intent.putExtra("ActionType", MenuType.NormalMove.getCode());
                            startActivity(intent);
                        }
                    });
                    dialog_box_warning.show();
                } else {
                    // Otherwise the count goes down by the dropped quantity, so 8 on hand minus a
                    // drop of 3 gives 5. A fresh fragment then starts the next drop.
                    Normal_Move_Activity.ON_HAND = Normal_Move_Activity.ON_HAND - Integer.valueOf(tv_qty.getText().toString());
                    removeFragment();
                    addFragmentWithAnim(Normal_Move_ScanItem_Fragment.newInstance(type));
                    Toast.makeText(mActivity,
                            Captions.getCaption("message.hht.info.inventorymanagement.normalmove.itemdropped")
                                    .replace("{?1}",tv_item_id.getText().toString())
                                    .replace("{?2}",tv_qty.getText().toString()),
                            Toast.LENGTH_LONG).show();
                    isProcessing = false;
                }
            }

            @Override
            public void onFailure(String errormsg) {
                isProcessing = false;
                Logger.i(FRAG,"postDropOff process fail\n" + errormsg);
                setLoadingIndicator(false);

                final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity, "WARN");
                dialog_box_warning.setMessage(Captions.getCaption(errormsg, errormsg));
                dialog_box_warning.setContent(Captions.getCaption(errormsg + ":INFO"));
                dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_box_warning.dismiss();
                        et_input.setText("");
                    }
                });
                dialog_box_warning.show();
            }
        });
    }

    /**
     * Sets the summary fragment's static process field to DROP before calling removeFragment with
     * that fragment's name, so the value is in place before the navigation call.
     */
    public void postDropAll() {
        Normal_Move_Summary_Fragment.process = Normal_Move_Activity.DROP;
        removeFragment(Normal_Move_Summary_Fragment.class.getSimpleName(), 0);
    }

    /**
     * Advances to step pro only if beforeSwitch accepts the step being left, which processing
     * still holds at that moment. Steps 0 to 2 each set the scan hint, focus the input, give the
     * field's cursor view the done colour and leave the input empty. Step 3 opens the numeric pad
     * and step 4 enables the post buttons. If beforeSwitch refuses, processing stays put and a
     * warning is shown.
     */
    public void switchToNext(int pro) {
        if (beforeSwitch()) {
            processing = pro;
            Logger.i(FRAG,"processing = " + processing);
            switch (processing) {
                case 0:
                    et_input.setHint(Captions.getCaption("function.hht.inputhints.common.scanitemid", "Scanitem"));
                    et_input.requestFocus();
                    // The field's value is written into the input and then cleared a few lines
                    // below, so each step starts with an empty input.
                    et_input.setText(tv_item_id.getText().toString());
                    mActivity.findViewById(R.id.tv_item_id_cursor).setBackgroundColor(getResources().getColor(R.color.normal_move_field_done));
                    et_input.getText().clear();
                    break;
                case 1:
                    et_input.setHint(Captions.getCaption("function.hht.inputhints.common.scanlotno", "Scanlotno"));
                    et_input.requestFocus();
                    et_input.setText(tv_lotno.getText().toString());
                    mActivity.findViewById(R.id.tv_lotno_cursor).setBackgroundColor(getResources().getColor(R.color.normal_move_field_done));
                    et_input.getText().clear();
                    break;
                case 2:
                    et_input.setHint(Captions.getCaption("function.hht.inputhints.common.datecode", "Scandtcd"));
                    et_input.requestFocus();
                    et_input.setText(tv_dtcd.getText().toString());
                    mActivity.findViewById(R.id.tv_dtcd_cursor).setBackgroundColor(getResources().getColor(R.color.normal_move_field_done));
                    et_input.getText().clear();
                    // Autofill is offered only when the last validation allowed it. With one date
                    // code the button fills that code and advances. With several, it opens a
                    // selection list built from maps that hold the code and an unchecked flag, and
                    // the confirmed row is applied before advancing.
                    if (canAutoFillDateCode) {
                        btn_autofill.setVisibility(View.VISIBLE);
                        Logger.i("size???" + dtcdList.size());
                        if (dtcdList.size() == 1) {
                            btn_autofill.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    tv_dtcd.setText(Func.parseNull(dtcdList.get(0)));
                                    // Advancing from step 2 runs beforeSwitch case 2, which marks
                                    // the date code done and hides this button again.
                                    switchToNext(process.get(process.indexOf(processing) + 1));
                                }
                            });
                        } else if (dtcdList.size() > 1) {
                            List<Map<String, Object>> datecodeList = new ArrayList<>();
                            for (String dtcd : dtcdList) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("dtcd", dtcd);
                                map.put("checked", false);
                                datecodeList.add(map);
                            }
                            btn_autofill.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    final int[] index = new int[1];
                                    final Dialog_box_SelectionList dialog_box_selectionList = new Dialog_box_SelectionList(mActivity, datecodeList, MenuType.NormalMove);
                                    dialog_box_selectionList.setTitle(Captions.getCaption("function.hht.caption.common.autofilldatecode", "autofilldatecode"));
                                    dialog_box_selectionList.setPositveButton(Captions.getCaption("function.common.button.confirm", "confirm"), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            index[0] = dialog_box_selectionList.getMessage();
                                            tv_dtcd.setText(Func.parseNull(datecodeList.get(index[0]).get("dtcd")));
                                            dialog_box_selectionList.dismiss();
                                            switchToNext(process.get(process.indexOf(processing) + 1));
                                        }
                                    });
                                    dialog_box_selectionList.show();
                                    dialog_box_selectionList.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                                }
                            });
                        }
                    }
                    break;
                case 3:
                    // The pad appears here without the slide-in animation the keyboard icon uses;
                    // its Enter key is what moves on from this step.
                    mQtyField.setHint("Qty");
                    numericpad.setVisibility(View.VISIBLE);
                    et_input.setHint(Captions.getCaption("function.hht.inputhints.common.inputqty", "inputqty"));
                    et_input.requestFocus();
                    mActivity.findViewById(R.id.tv_qty_cursor).setBackgroundColor(getResources().getColor(R.color.normal_move_field_done));
                    et_input.getText().clear();
                    break;
                // Step 4 never stays current: processing is put back to 3. Another quantity from
                // the pad then passes through beforeSwitch case 3 again and replaces tv_qty. Both
                // post buttons are enabled whichever button row is visible.
                case 4:
                    processing = 3;
                    btn_pick.setAlpha(1);
                    btn_pick.setEnabled(true);
                    btn_dropOff.setAlpha(1);
                    btn_dropOff.setEnabled(true);
                    break;
            }
        } else {
            // The step that failed picks the message: step 3 gets the quantity-exceed warning and
            // any other step the wrong-input warning. In both cases the input text is selected so
            // the next entry replaces it.
            if (processing == 3) {
                et_input.selectAll();
                final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity, "WARN");
                dialog_box_warning.setMessage(Captions.getCaption("message.hht.alert.packing.qtyexceed"));
                dialog_box_warning.setContent(Captions.getCaption("message.hht.alert.packing.qtyexceed:info"));
                dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_box_warning.dismiss();
                    }
                });
                dialog_box_warning.setCancelable(false);
                dialog_box_warning.show();
            } else {
                et_input.selectAll();

                final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity, "WARN");
                dialog_box_warning.setMessage(Captions.getCaption("message.hht.alert.packing.wronginput"));
                dialog_box_warning.setContent(Captions.getCaption("message.hht.alert.packing.wronginput:info"));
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
    }

    /**
     * On the first validation (processing 0) the step list is completed from the item's control
     * flags. Lot and date-code control give [0, 1, 2, 3, 4]; neither gives [0, 3, 4]. Later
     * validations at steps 1 and 2 leave the list alone. Every call then moves to the step after
     * the current one.
     */
    public void setItem(){
        if (processing==0){
            if (lotnoControl) {
                tv_lotno.setBackgroundColor(Color.TRANSPARENT);
                process.add(1);
            }
            if (dtcdControl) {
                tv_dtcd.setBackgroundColor(Color.TRANSPARENT);
                process.add(2);
            }
            process.add(3);
            process.add(4);
        }

        // indexOf finds the current step in the list, so step 1 in [0, 1, 3, 4] leads to 3 and the
        // date code is skipped.
        switchToNext(process.get(process.indexOf(processing) + 1));
    }

    /**
     * Validates and commits the step being left, returning whether switchToNext may advance. Step
     * 0 needs a non-empty item ID; otherwise its cursor view gets the error drawable. Steps 1 and
     * 2 always pass and only mark their fields done. Step 3 needs input that passes
     * ActivityUtils.IsNumber and copies it into tv_qty. Any other processing value, or any
     * exception, gives false. setBackground needs API 16, which the annotation covers.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public boolean beforeSwitch(){ // processing == position before action triggered
        Logger.i(FRAG,"beforeSwitch: " + processing);
        try {
            switch (processing){
                case 0:
                    if (!tv_item_id.getText().toString().isEmpty()) {
                        tv_item_id.setBackgroundColor(getResources().getColor(R.color.normal_move_field_done));
                        return true;
                    } else {
                        mActivity.findViewById(R.id.tv_item_id_cursor).setBackground(getResources().getDrawable(R.drawable.normal_move_cursor_error));
                        return false;
                    }
                case 1:
                    tv_lotno.setBackgroundColor(getResources().getColor(R.color.normal_move_field_done));
                    return true;
                case 2:
                    tv_dtcd.setBackgroundColor(getResources().getColor(R.color.normal_move_field_done));
                    btn_autofill.setVisibility(View.GONE);
                    return true;
                case 3:
                    // Func.parseNull is applied before the number check; the text that passes
                    // becomes the displayed quantity that both posts read.
                    if (!ActivityUtils.IsNumber(Func.parseNull(et_input.getText().toString()))) return false;
                    tv_qty.setText(et_input.getText().toString());
                    tv_qty.setBackgroundColor(getResources().getColor(R.color.normal_move_field_done));
                    return true;
            }
        } catch (Exception e) {
            final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity, "WARN");
            dialog_box_warning.setMessage(Captions.getCaption("message.hht.alert.common.dataerror"));
            dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog_box_warning.dismiss();
                }
            });
            dialog_box_warning.setCancelable(false);
            dialog_box_warning.show();
        }
        return false;
    }

    /**
     * Handles every key of the in-screen numeric pad. Digit keys append, multiply and divide chain
     * a calculation, Enter either finishes a pending calculation or commits the quantity, close
     * dismisses the pad and back deletes one character. For example, 12, ×, 3, Enter shows 36, and
     * a second Enter commits 36 and advances the scan.
     */
    public class Outbound_Numpad_OnClickListeners implements View.OnClickListener {
        Vibrator vb = (Vibrator)mActivity.getSystemService(Context.VIBRATOR_SERVICE);
        /**
         * NaN means no first operand is held. computeCalculation stores the first number here and
         * folds later numbers into it.
         */
        private double valueOne = Double.NaN;
        private double valueTwo;
        /**
         * Shows results with at most one decimal place and a '.' separator whatever the device
         * locale, so 10 / 4 shows 2.5 and 10 / 3 shows 3.3.
         */
        private DecimalFormat decimalFormat = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US));
        /**
         * The pending operator. It is '\0' at start and '0' after a reset, and neither matches an
         * operator in computeCalculation.
         */
        private char CURRENT_ACTION;

        @SuppressLint("NewApi")
        @Override
        public void onClick(final View v) {
            // Digit keys are recognised by the tag "number_button" rather than by ID, so they
            // return before the switch.
            if (v.getTag() != null && "number_button".equals(v.getTag())) {
                vb.vibrate(50);
                mQtyField.append(((TextView) v).getText());
                return;
            }
            switch (v.getId()) {
                // Folds any pending operation into valueOne, then records the new operator and
                // clears the field for the second number.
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
                    // Enter does nothing while the pad is hidden.
                    if (numericpad.getVisibility() == (View.GONE)){
                        return;
                    } else {
                        vb.vibrate(50);

                        // A pending operation is finished and shown but not committed; a further
                        // Enter is needed. With 12 held and '*' pending, typing 3 gives 36. With
                        // nothing typed, the held 12 is shown, because parsing the empty field
                        // fails silently.
                        if (!Double.isNaN(valueOne) && CURRENT_ACTION != '\0') {
                            computeCalculation();
                            mQtyField.setText(decimalFormat.format(valueOne));
                            valueOne = Double.NaN;
                            CURRENT_ACTION = '0';
                            break;
                        } else if ((mQtyField.getText().toString().equalsIgnoreCase("")) || !(parseQty(mQtyField.getText().toString()) > 0)) {
                            Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity, "WARN");
                            dialog_box_warning.setMessage(Captions.getCaption("message.hht.alert.invalidqty"));
                            dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog_box_warning.dismiss();
                                }
                            });
                            dialog_box_warning.setCancelable(false);
                            dialog_box_warning.show();
                            break;
                        } else if (Math.ceil(Func.toDouble(mQtyField.getText().toString())) !=
                                Math.floor(Func.toDouble(mQtyField.getText().toString()))) {
                            Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity, "WARN");
                            dialog_box_warning.setMessage(Captions.getCaption("message.hht.alert.invalidqty"));
                            dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog_box_warning.dismiss();
                                }
                            });
                            dialog_box_warning.setCancelable(false);
                            dialog_box_warning.show();
                            break;
                        } else {
                            // Commits: hides the pad and passes the text through the input field,
                            // then advances from the current step. From step 3 this reaches step
                            // 4, after beforeSwitch has copied the text into tv_qty.
                            numericpad.setVisibility(View.GONE);
                            numericpad.startAnimation(slide_out);
                            Logger.i("screen text:::", mQtyField.getText().toString());
                            et_input.setText(mQtyField.getText().toString());
                            Logger.i("edit text:::", et_input.getText().toString());
                            switchToNext(process.get(process.indexOf(processing) + 1));
                            break;
                        }
                    }
                // Close drops any pending calculation and empties the field. Falling into the back
                // case then deletes nothing, because the field is already empty, but the key still
                // vibrates.
                case R.id.numpad_button_close:
                    valueOne = Double.NaN;
                    CURRENT_ACTION = '0';
                    mQtyField.setText("");
                    numericpad.setVisibility(View.GONE);
                    numericpad.startAnimation(slide_out);
                    // falls through to the back button handling
                case R.id.numpad_button_back:
                    vb.vibrate(50);
                    // Removes only the last character, and only when there is one.
                    Editable editable = mQtyField.getText();
                    int charCount = editable.length();
                    if (charCount > 0) {
                        editable.delete(charCount - 1, charCount);
                    }
                    break;
            }
        }

        /**
         * Parses the field text, giving NaN when it is not a plain number.
         */
        private double parseQty(String text) {
            try {
                return Double.parseDouble(text);
            } catch (NumberFormatException e) {
                return Double.NaN;
            }
        }

        /**
         * With a first operand held and text in the field, applies CURRENT_ACTION to the two and
         * clears the field. Otherwise it tries to store the field as the first operand and keeps
         * the old value when the text does not parse.
         */
        private void computeCalculation() {
            if (!Double.isNaN(valueOne) && mQtyField.getText().length()>0) {
                valueTwo = Double.parseDouble(mQtyField.getText().toString());
                mQtyField.setText(null);
                if (CURRENT_ACTION == '+') {
                    valueOne += valueTwo;
                } else if (CURRENT_ACTION == '-') {
                    valueOne -= valueTwo;
                } else if (CURRENT_ACTION == '*') {
                    valueOne *= valueTwo;
                } else if (CURRENT_ACTION == '/'){
                    // Division by zero follows double rules and yields infinity or NaN rather than
                    // throwing.
                    valueOne /= valueTwo;
                }
            } else {
                try {
                    valueOne = Double.parseDouble(mQtyField.getText().toString());
                } catch (Exception ex){
                }
            }
        }
    }
}
