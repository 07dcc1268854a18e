/*
 * Lets the user scan a pick location, optionally limited to a location class chosen from a
 * dropdown, and opens the item scan screen when items exist there. On first resume, getSODetail
 * loads the SO detail and fills the class dropdown. Pressing enter in the scan field runs
 * getPickLocation, which sends the location and current class. The chosen class lives in
 * locationClass and is copied, with the location, into static fields of Ob_StdPick_Activity on
 * success. Those saved values later drive how the dropdown is restored and whether a class-change
 * warning appears. Both calls share the inherited isProcessing flag, so only one request runs at a
 * time.
 */
package com.obdenix.wms_hht.adc.outbound.standard_pick;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.obdenix.Utility.Func;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.BaseActivity;
import com.obdenix.wms_hht.adc.DCCaller;
import com.obdenix.wms_hht.adc.Dialog_box_Selection;
import com.obdenix.wms_hht.adc.Dialog_box_Warning;
import com.obdenix.wms_hht.adc.RequestObject;
import com.obdenix.wms_hht.adc.ResponseObject;
import com.obdenix.wms_hht.adc.ResponseReturnedAdapter;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.Logger;
import com.obdenix.wms_hht.adc.utils.Pubvar;
import com.obdenix.wms_hht.util.ActivityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Ob_StdPick_ScanLoc_Fragment extends StdPickBaseFragment {

    private static String FRAG = Ob_StdPick_ScanLoc_Fragment.class.getSimpleName();
    /**
     * locationClass holds the class filter sent with each location scan, and an empty string means
     * the Any entry, i.e. no filter.
     */
    private String msg, locationClass = "";
    private TextView tv_onHand;
    private ImageView iv_summary, iv_keyboard;
    private Spinner spn_so;
    private EditText et_input;
    //keyboard
    InputMethodManager imm;

    public static Ob_StdPick_ScanLoc_Fragment newInstance(String msg) {

        Ob_StdPick_ScanLoc_Fragment fragment = new Ob_StdPick_ScanLoc_Fragment();

        Bundle args = new Bundle();
        args.putSerializable(FRAG, msg);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ob_stdpick_scanloc_fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            msg = (String) getArguments().getSerializable(FRAG);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.i(FRAG, "onresume");
        // isOnCreate is inherited and is set to false after every resume, so the SO detail load
        // runs on the first resume only and later resumes skip it.
        if (isOnCreate) {
            getSODetail();
        }
        isOnCreate = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * API level 21 is needed for setShowSoftInputOnFocus, which lets the scan field take focus
     * without the on-screen keyboard opening.
     */
    @TargetApi(21)
    @Override
    protected void initView(View settingView, Bundle savedInstanceState) {

        //set onhand text
        tv_onHand = (TextView) settingView.findViewById(R.id.tv_onhand);
        tv_onHand.setText(String.valueOf(Ob_StdPick_Activity.ON_HAND));

        //set soft input mode
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        //set summary icon
        iv_summary = (ImageView) settingView.findViewById(R.id.picking);
        iv_summary.setImageResource(R.drawable.picking);

        //input text
        et_input = (EditText) settingView.findViewById(R.id.et_input);
        //disable keyboard
        et_input.setShowSoftInputOnFocus(false);
        et_input.setHint(Captions.getCaption("function.hht.inputhints.picking.scanstartlocation", "Scan start location"));

        //keyboard
        iv_keyboard = (ImageView) settingView.findViewById(R.id.iv_keyboard);
        iv_keyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard icon is the only way here to bring up the soft keyboard for typing,
                // and each tap toggles it.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        });

        //set spn_select_location_class
        spn_so = (Spinner) settingView.findViewById(R.id.spin_select_location_class);

        //hide the keyboard
        imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Together with the window's always-hidden soft input mode, this keeps the keyboard closed
        // even though the field takes focus right after.
        imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0);

        et_input.requestFocus();

        //give the function to the barid keyboard
        et_input.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only an enter event with non-empty text starts the lookup; blank input is
                // ignored.
                if (ActivityUtils.isEnterClick(event, keyCode)) {
                    // call api
                    if (!Func.isEmptyStr(et_input.getText().toString())) {
                        getPickLocation();
                    }
                }
                // Returning false leaves the key event unconsumed, so the field still handles it
                // normally.
                return false;
            }
        });
    }

    /**
     * Looks up what to pick at the scanned location under the current class filter and, when items
     * exist, moves on to the item scan screen.
     */
    public void getPickLocation() {
        //this check is needed to avoid multiples requests
        if (isProcessing) return;
        isProcessing = true;
        //logging the endpoint
        Logger.i(FRAG, "getPickLocation() start");
        //instance of current webservice to be called
        DCCaller caller = new DCCaller();
        //configure the parameters and set the global parameters
        RequestObject req = ActivityUtils.setRequestObjectGeneral(mActivity);
        req.setReqip(BaseActivity.sp_profile.getString("url", "") +
                //this link is also from Pubvar
                Pubvar.ApiLink.PICKINGB2B);

        req.setWhid(BaseActivity.sp_pickingb2b.getString("whid", ""));
        req.setOwnid(BaseActivity.sp_pickingb2b.getString("ownid", ""));
        req.setSoid(BaseActivity.sp_pickingb2b.getString("soid", ""));
        req.setWvid(BaseActivity.sp_pickingb2b.getString("wvid", ""));
        req.setWkqid(BaseActivity.sp_pickingb2b.getString("wkqid", ""));
        req.setType(Pubvar.ApiType.GETPICKLOCATION);
        // The location is upper-cased before sending, e.g. "b-02" is sent as "B-02", and the same
        // text becomes curloc on success.
        req.setLocid(et_input.getText().toString().toUpperCase());
        req.setSkiplist("");
        req.setAction("");
        // An empty class here stands for Any, so no class filter is requested.
        req.setPickByLocClass(locationClass);

        caller.DC_Call(mActivity, req, new ResponseReturnedAdapter() {
            @Override
            public void onProcessSuccess(Context context, ResponseObject entity) {
                //the endpoint has been executed succesfully
                final Map<String, Object> so = (Map<String, Object>) entity.getData();
                // The response must carry soList; an empty list takes the warning path below.
                List<Object> soList = (List<Object>) so.get("soList");
                // With nothing to pick, the user stays on this screen and the scanned text is kept,
                // selected, so the next scan replaces it.
                if (soList.isEmpty()) {
                    //nothing to pick at this location
                    final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity,"WARN");
                    dialog_box_warning.setMessage(Captions.getCaption("message.hht.alert.picking.noitemtopick", "No item to pick"));
                    dialog_box_warning.setContent(Captions.getCaption("message.hht.alert.picking.noitemtopick:info"));
                    dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog_box_warning.dismiss();
                        }
                    });
                    dialog_box_warning.setCancelable(false);
                    dialog_box_warning.show();
                    et_input.selectAll();
                } else {
                    // The whole response is serialised to JSON and handed to the item scan
                    // fragment.
                    addFragmentWithAnim(Ob_StdPick_ScanItem_Fragment.newInstance(gson.toJson(entity.getData())));
                    // The saved class is what getSODetail later uses to restore the dropdown and
                    // to decide whether to warn about a class change.
                    Ob_StdPick_Activity.curloc = et_input.getText().toString().toUpperCase();
                    Ob_StdPick_Activity.selectedLocationClass = locationClass;
                    // Clearing the field leaves it empty for the next location when the user comes
                    // back to this screen.
                    et_input.setText("");
                }
                isProcessing = false;
            }

            @Override
            public void onConnectionFailure(Context context, ResponseObject entity) {
                isProcessing = false;
                // On either failure the scanned text is selected, so the next scan overwrites it
                // instead of appending.
                et_input.selectAll();
                super.onConnectionFailure(context, entity);
            }

            @Override
            public void onProcessFailure(Context context, ResponseObject entity) {
                isProcessing = false;
                et_input.selectAll();
                super.onProcessFailure(context, entity);
            }
        });
    }

    /**
     * Loads the SO detail and, when the response carries a class list, fills the location class
     * dropdown and sets its selection rules.
     */
    public void getSODetail() {
        //this check is needed to avoid multiples requests
        if (isProcessing) return;
        isProcessing = true;
        //logging the endpoint
        Logger.i(FRAG, "getSODetail() Start:");
        //instance of current webservice to be called
        DCCaller caller = new DCCaller();
        //configure the parameters and set the global parameters
        RequestObject req = ActivityUtils.setRequestObjectGeneral(mActivity);
        req.setOwnid(BaseActivity.sp_pickingb2b.getString("ownid", ""));
        req.setWhid(BaseActivity.sp_pickingb2b.getString("whid", ""));
        req.setSoid(BaseActivity.sp_pickingb2b.getString("soid", ""));
        req.setWvid(BaseActivity.sp_pickingb2b.getString("wvid", ""));
        req.setType(Pubvar.ApiType.SCANSO);
        req.setReqip(BaseActivity.sp_profile.getString("url", "") +
                //this link is also from Pubvar
                Pubvar.ApiLink.PICKINGB2B);

        caller.DC_Call(mActivity, req, new ResponseReturnedAdapter() {
            @Override
            public void onProcessSuccess(Context context, ResponseObject entity) {
                //the endpoint has been executed succesfully
                final Map<String, Object> so = (Map<String, Object>) entity.getData();
                List<Object> soList = (List<Object>) so.get("soList");
                // The dropdown is built only when soList has at least two entries, because the
                // class list is read from index 1. Otherwise the spinner stays empty and
                // locationClass stays "", meaning no filter.
                if (soList.size() > 1) {
                    String json = gson.toJson(((Map<String, Object>) entity.getData()).get("soList"));
                    Logger.i(FRAG, "SO: " + json);
                    //load dropdown
                    Map<String, List<String>> locclsList = (Map<String, List<String>>) soList.get(1);
                    List<String> classString = new ArrayList<>();
                    // Position 0 is always the Any caption and real classes start at 1, e.g.
                    // locclsList ["a","b"] gives ["Any","A","B"].
                    classString.add(Captions.getCaption("function.hht.dropdown.picking.any", "Any"));
                    for (String cls : locclsList.get("locclsList")) {
                        classString.add(cls.toUpperCase());
                    }
                    ArrayAdapter<String> so_Adapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1, classString);
                    so_Adapter.setDropDownViewResource(android.support.design.R.layout.support_simple_spinner_dropdown_item);
                    spn_so.setAdapter(so_Adapter);

                    // With no class saved from an earlier scan the dropdown starts on Any.
                    // Otherwise the saved class, stored upper-cased, is looked up among the
                    // upper-cased entries.
                    if (Ob_StdPick_Activity.selectedLocationClass.equalsIgnoreCase("")) {
                        spn_so.setSelection(0);
                    } else {
                        int selectedCls = so_Adapter.getPosition(Ob_StdPick_Activity.selectedLocationClass);
                        spn_so.setSelection(selectedCls);
                    }

                    //dropdown setting
                    spn_so.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            // The warning appears only if it has not been shown yet, class picking
                            // is on in the preferences, a class was already used for a scan and
                            // the new choice differs from it. For example, a saved class of A with
                            // the user then picking B or Any triggers it.
                            if (!Ob_StdPick_Activity.isPromptedSelectedLocClsAlert &&
                                    BaseActivity.sp_pickingb2b.getBoolean("byclass", false) &&
                                    !Ob_StdPick_Activity.selectedLocationClass.equalsIgnoreCase("") &&
                                    !Ob_StdPick_Activity.selectedLocationClass.equalsIgnoreCase(spn_so.getSelectedItem().toString().toUpperCase())) {
                                final Dialog_box_Selection dialog_box_selection = new Dialog_box_Selection(mActivity);
                                dialog_box_selection.setTitle(Captions.getCaption("message.hht.select.title", getString(R.string.select_title)));
                                dialog_box_selection.setMessage(Captions.getCaption("message.hht.select.alreadypickanotherclassinventory"));
                                dialog_box_selection.setContent(Captions.getCaption("message.hht.select.alreadypickanotherclassinventory:info"));
                                dialog_box_selection.setPositveButton(Captions.getCaption("function.common.button.ok", "Yes"), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Confirming applies the new choice, with Any mapping to
                                        // "", and sets the flag so the warning is not shown again.
                                        locationClass = spn_so.getSelectedItemPosition() == 0 ? "" : spn_so.getSelectedItem().toString().toUpperCase();
                                        Ob_StdPick_Activity.isPromptedSelectedLocClsAlert = true;
                                        dialog_box_selection.dismiss();
                                    }
                                });
                                dialog_box_selection.setNegativeButton(Captions.getCaption("function.common.button.no", "No"), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog_box_selection.dismiss();
                                        // Declining closes the dialog and calls removeFragment();
                                        // locationClass keeps its previous value.
                                        removeFragment();
                                    }
                                });
                                dialog_box_selection.show();
                            } else {
                                // Without a warning the selection applies directly, and position 0
                                // maps to no filter.
                                if (i == 0) {
                                    locationClass = "";
                                } else {
                                    locationClass = spn_so.getSelectedItem().toString().toUpperCase();
                                }
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });
                }
                isProcessing = false;
            }

            @Override
            public void onConnectionFailure(Context context, ResponseObject entity) {
                isProcessing = false;
                // On failure the spinner goes back to position 0 and the input is selected, ready
                // for a new scan.
                spn_so.setSelection(0);
                et_input.selectAll();
                super.onConnectionFailure(context, entity);
            }

            @Override
            public void onProcessFailure(Context context, ResponseObject entity) {
                isProcessing = false;
                spn_so.setSelection(0);
                et_input.selectAll();
                super.onProcessFailure(context, entity);
            }
        });
    }
}
