/*
 * Lets an operator choose a wave for sort-to-pack, either by scanning or typing an ID and pressing
 * Enter, or by picking it from a spinner. The wave list comes from the JSON argument given to
 * newInstance or, when that is empty, from getList, which asks the repository for pending work
 * orders using the warehouse and owner IDs in sp_sorttopack. Both paths fill the spinner with
 * control numbers behind a caption placeholder, and both send the chosen value to
 * validateWaveOrOrder. A successful validation saves the wave ID, opens the scan-order activity
 * with the returned orders as JSON, and finishes the host activity. The isProcessing flag stops
 * the list call and the validation call from running at the same time.
 */
package com.obdenix.wms_hht.adc.outbound.sort_to_pack;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.google.gson.reflect.TypeToken;
import com.obdenix.Utility.Func;
import com.obdenix.wms_hht.Injection;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.BaseFragment;
import com.obdenix.wms_hht.adc.Dialog_box_Warning;
import com.obdenix.wms_hht.adc.data.source.Outbound_SortToPackDataSource;
import com.obdenix.wms_hht.adc.data.source.Outbound_SortToPackRepository;
import com.obdenix.wms_hht.adc.entity.PackingOrderSummary;
import com.obdenix.wms_hht.adc.entity.PackingWorkQueueSummary;
import com.obdenix.wms_hht.adc.outbound.usecase.OutboundSortToPackGetPendingWorkOrders;
import com.obdenix.wms_hht.adc.outbound.usecase.OutboundSortToPackValidateWaveOrOrderForSorting;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.Logger;
import com.obdenix.wms_hht.util.ActivityUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class Ob_SortToPack_ScanWave_Fragment extends BaseFragment {

    /**
     * Tag passed to Logger so this screen's log lines can be told apart.
     */
    private static String FRAG = Ob_SortToPack_ScanWave_Fragment.class.getSimpleName();

    //region [Field Initialize]
    InputMethodManager imm;

    private ImageView iv_keyboard;
    private EditText et_input;
    /**
     * Index 0 of this spinner is always a caption placeholder, so real entries start at index 1.
     */
    private Spinner spn_so; //Actually is Wave

    /**
     * Read from the arguments in onCreate; when it is non-empty, initView builds the spinner from
     * it instead of calling the server.
     */
    private String json;
    /**
     * Set only when a spinner pick matches a work queue's control number; it stays at its previous
     * value if nothing matches, and validation does not send it.
     */
    private String wkqid = "";
    /**
     * Last wave picked from the spinner; validateWaveOrOrder's parameter of the same name shadows
     * this field inside that method.
     */
    private String wvid = "";
    //endregion

    //region [Interface Override Method]
    @Override
    protected int getLayoutId() { return R.layout.ob_sort_to_pack_fragment_scan_wave; }

    @Override
    public void onResume() {
        // The first resume after creation skips the reload because initView has already filled the
        // list; isOnCreate is cleared next, so every later resume calls getList, even when the
        // list first came from the json argument.
        if (!isOnCreate)
            getList();
        isOnCreate = false;
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // newInstance stores the string with putSerializable, so it is cast back to String
            // here.
            json = (String) this.getArguments().getSerializable("json");
        }
    }

    @Override
    @TargetApi(21)
    protected void initView(View view, Bundle savedInstanceState) {
        spn_so = (Spinner) view.findViewById(R.id.spin_select_so);
        et_input = (EditText) view.findViewById(R.id.et_input);
        // Needs API 21, hence the TargetApi annotation; the soft keyboard stays hidden on focus so
        // scanner input goes straight into the field, and the keyboard icon below toggles it on
        // demand.
        et_input.setShowSoftInputOnFocus(false);
        et_input.setHint(Captions.getCaption("function.hht.inputhints.sorttopack.scanwave","ScanWaveId"));
        et_input.requestFocus();

        imm = (InputMethodManager) mActivity.getSystemService(mActivity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0);
        iv_keyboard = (ImageView) view.findViewById(R.id.iv_keyboard);
        iv_keyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        });

        // A non-empty json argument avoids a network call at start; otherwise the spinner and key
        // listener are set up only once getList succeeds.
        if (!Func.isEmptyStr(json)) {
            et_input.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Input is upper-cased before it is sent, so a scan of "w001" is validated as
                    // "W001".
                    String input = et_input.getText().toString().toUpperCase();
                    // The listener returns false in every case, so the key event still reaches the
                    // EditText's default handling; empty input is ignored.
                    if (ActivityUtils.isEnterClick(event, keyCode)) {
                        if (Func.isEmptyStr(input))
                            return false;
                        validateWaveOrOrder(input);
                    }
                    return false;
                }
            });
            // TypeToken keeps the generic element type, which Gson needs to build
            // PackingWorkQueueSummary objects rather than generic maps.
            Type listOfMyClassObject = new TypeToken<ArrayList<PackingWorkQueueSummary>>() {}.getType();
            final List<PackingWorkQueueSummary> workqueueList = gson.fromJson(json, listOfMyClassObject);
            List<String> list = new ArrayList<>();
            list.add(Captions.getCaption("function.hht.dropdown.sorttopack.selectwaveid","Wave ID"));
            for (PackingWorkQueueSummary workqueue : workqueueList) {
                list.add(workqueue.getControlNumber());
            }
            ArrayAdapter<String> so_Adapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_1, list);
            so_Adapter.setDropDownViewResource(android.support.design.R.layout.support_simple_spinner_dropdown_item);
            spn_so.setAdapter(so_Adapter);
            // Selecting the placeholder makes the listener fire with index 0, which returns early,
            // so attaching the adapter never starts a validation.
            spn_so.setSelection(0);
            spn_so.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    if (i == 0) return;
                    wvid = spn_so.getSelectedItem().toString();
                    for (PackingWorkQueueSummary wkq : workqueueList) {
                        // parseNull keeps a null control number from throwing; the match ignores
                        // case and the first matching queue wins.
                        if(Func.parseNull(wkq.getControlNumber()).equalsIgnoreCase(wvid))
                        {
                            wkqid = Func.parseNull(wkq.getWorkQueueId());
                            break;
                        }
                    }
                    validateWaveOrOrder(wvid);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        } else {
            getList();
        }
    }

    @Override
    protected void getList() {
        // A second call while a request is in flight is dropped rather than queued.
        if (isProcessing) return;
        isProcessing = true;

        Logger.i(FRAG, "getList() start");
        setLoadingIndicator(true);

        final Outbound_SortToPackRepository outbound_sortToPackRepository = Injection.provideOutboundSortToPackRepository(mActivity);
        // Both IDs default to an empty string when the preference was never written, and are sent
        // as they are.
        String whid = mActivity.sp_sorttopack.getString("whid", "");
        String ownid = mActivity.sp_sorttopack.getString("ownid",  "");

        OutboundSortToPackGetPendingWorkOrders.RequestValues requestValues = new
                OutboundSortToPackGetPendingWorkOrders.RequestValues(whid,ownid);

        outbound_sortToPackRepository.getPendingWorkOrders(requestValues,new Outbound_SortToPackDataSource.GetPendingWorkOrdersCallback()
        { @Override
            public void onSuccess(final List<PackingWorkQueueSummary> packingWorkQueueSummaryList) {

            // The Enter listener is attached only here, so on this path scanning does nothing
            // until the list has loaded successfully.
            et_input.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    String input = et_input.getText().toString().toUpperCase();
                    if (ActivityUtils.isEnterClick(event, keyCode)) {
                        if(Func.isEmptyStr(input))
                            return false;
                        validateWaveOrOrder(input);
                    }
                    return false;
                }
            });

            List<String> list = new ArrayList<>();
            // Same placeholder as the json path, but its fallback text here has no space ("WaveID"
            // rather than "Wave ID").
            list.add(Captions.getCaption("function.hht.dropdown.sorttopack.selectwaveid","WaveID"));

            for (PackingWorkQueueSummary workqueue : packingWorkQueueSummaryList) {
                list.add(workqueue.getControlNumber());
            }
            ArrayAdapter<String> so_Adapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_1, list);
            so_Adapter.setDropDownViewResource(android.support.design.R.layout.support_simple_spinner_dropdown_item);
            spn_so.setAdapter(so_Adapter);
            spn_so.setSelection(0);
            spn_so.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    if (i == 0) return;
                    wvid = spn_so.getSelectedItem().toString();
                    for (PackingWorkQueueSummary wkq : packingWorkQueueSummaryList) {
                        if(Func.parseNull(wkq.getControlNumber()).equalsIgnoreCase(wvid))
                        {
                            wkqid = Func.parseNull(wkq.getWorkQueueId());
                            break;
                        }
                    }
                    validateWaveOrOrder(wvid);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

                // The flag is cleared only after the spinner and listener are in place, so a
                // validation cannot start against a half-built list.
                isProcessing = false;
                setLoadingIndicator( false);
            }
            @Override
            public void onFailure(String errormsg) {

                // The error text serves as both the caption key and its fallback, and the dialog
                // detail uses the same key with ":INFO" appended.
                isProcessing = false;
                Logger.i(FRAG, "getWaveOrderList process fail\n" + errormsg);
                setLoadingIndicator( false);

                final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity, "WARN");
                dialog_box_warning.setMessage(Captions.getCaption(errormsg,errormsg));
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
     * Sends the scanned or selected wave/order value, together with the stored warehouse and owner
     * IDs, to the repository; success hands the order list to the next screen, and failure shows a
     * warning and leaves this screen active for another attempt.
     */
    public void validateWaveOrOrder(final String wvid){

        // While getList is still loading, an Enter or a spinner pick is ignored silently, and the
        // user must try again.
        if (isProcessing) return;
        isProcessing = true;

        Logger.i(FRAG, "validateWaveOrOrder() start");
        setLoadingIndicator(true);


        final Outbound_SortToPackRepository outbound_sortToPackRepository = Injection.provideOutboundSortToPackRepository(mActivity);
        String whid = mActivity.sp_sorttopack.getString("whid", "");
        String ownid = mActivity.sp_sorttopack.getString("ownid",  "");

        OutboundSortToPackValidateWaveOrOrderForSorting.RequestValues requestValues = new
                OutboundSortToPackValidateWaveOrOrderForSorting.RequestValues(whid,ownid,wvid);

        outbound_sortToPackRepository.validateWaveOrOrderForSorting(requestValues,new Outbound_SortToPackDataSource.ValidateWaveOrOrderForSortingCallback(){
            @Override
            public void onSuccess(List<PackingOrderSummary> packingOrderSummaryList) {

                setLoadingIndicator( false);
                isProcessing = false;

                // The parameter, not the field, is saved, so a scanned ID is stored the same way
                // as one picked from the spinner.
                mActivity.sp_sorttopack.edit().putString("wvid",wvid).apply();
                Intent intent = new Intent(mActivity, Ob_SortToPack_ScanOrder_Activity.class);
                // Orders travel as a Gson JSON string under "DATA" for the next activity to parse.
                intent.putExtra("DATA", gson.toJson(packingOrderSummaryList));
                startActivity(intent);
                // Finishing the host activity removes this screen from the back stack, so Back
                // from the order screen does not return here.
                mActivity.finish();

            }
            @Override
            public void onFailure(String errormsg) {

                isProcessing = false;
                Logger.i(FRAG, "validateWaveOrOrder process fail\n" + errormsg);
                setLoadingIndicator( false);
                final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity, "WARN");
                dialog_box_warning.setMessage(Captions.getCaption(errormsg,errormsg));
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

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The refresh item is made visible only on this screen.
        menu.findItem(R.id.menu_refresh).setVisible(true);
    }

    /**
     * Deliberately empty: this screen starts its next activity without asking for a result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
    //endregion

    public static Ob_SortToPack_ScanWave_Fragment newInstance(String json) {
        // The JSON goes under the "json" key, which is the key onCreate reads back.
        Ob_SortToPack_ScanWave_Fragment fragment = new Ob_SortToPack_ScanWave_Fragment();
        Bundle args = new Bundle();
        args.putSerializable("json", json);
        fragment.setArguments(args);
        return fragment;
    }
}
