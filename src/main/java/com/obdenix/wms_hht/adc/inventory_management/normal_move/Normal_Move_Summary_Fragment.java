/*
 * Lists the inventory currently on the user's fork and drives the pick or drop-all step of a
 * normal move. The list comes first from a JSON string passed in at creation, then from a server
 * call on each later resume that also recomputes the shared on-hand total in Normal_Move_Activity.
 * The static process value chooses whether the pick panel or the drop-all confirmation panel is
 * visible, and is reset to PICK when the view is destroyed. Confirming drop-all posts every picked
 * item to the location saved in sp_normal_move and, on success, restarts the warehouse/owner
 * selection screen.
 */
package com.obdenix.wms_hht.adc.inventory_management.normal_move;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.obdenix.Utility.Func;
import com.obdenix.wms_hht.Injection;
import com.obdenix.wms_hht.MyApplication;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.BaseActivity;
import com.obdenix.wms_hht.adc.DCCaller;
import com.obdenix.wms_hht.adc.Dialog_box_Warning;
import com.obdenix.wms_hht.adc.RequestObject;
import com.obdenix.wms_hht.adc.ResponseObject;
import com.obdenix.wms_hht.adc.ResponseReturnedAdapter;
import com.obdenix.wms_hht.adc.SelectWhOwnActivity;
import com.obdenix.wms_hht.adc.data.source.InventoryDataSource;
import com.obdenix.wms_hht.adc.data.source.InventoryRepository;
import com.obdenix.wms_hht.adc.entity.DropOffPostRequest;
import com.obdenix.wms_hht.adc.entity.DropOffResponse;
import com.obdenix.wms_hht.adc.inventory_management.usecase.NormalMovePostDropAll;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.Logger;
import com.obdenix.wms_hht.adc.utils.MenuType;
import com.obdenix.wms_hht.adc.utils.Pubvar;
import com.obdenix.wms_hht.util.ActivityUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Normal_Move_Summary_Fragment extends NormalMoveBaseFragment {

    /**
     * Serves both as the log tag and as the argument key under which the JSON message is stored.
     */
    private static String FRAG = Normal_Move_Summary_Fragment.class.getSimpleName();
    /**
     * Static, so it is shared by every instance; onResume reads it to choose the visible panel.
     */
    public static String process = Normal_Move_Activity.PICK;
    private String msg;
    private Button btn_pick, btn_drop, btn_confirm, btn_cancel;
    private ConstraintLayout pick_process, dropall_process;
    private TextView tv_onHand, tv_stephint;
    private ListView lv;

    /**
     * A null message is stored as "", so initView can call isEmpty on it without a null check.
     */
    public static Normal_Move_Summary_Fragment newInstance(String msg) {
        Normal_Move_Summary_Fragment fragment = new Normal_Move_Summary_Fragment();
        Bundle args = new Bundle();
        if (msg == null) msg = "";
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
    }

    @Override
    public void onDestroyView() {
        // Resets the shared step so the next view of this fragment opens on the pick panel.
        process = Normal_Move_Activity.PICK;
        super.onDestroyView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.function_hht_inventorymanagement_normalmove_getsku;
    }

    @Override
    public void onResume() {
        // The picked-inventory hint is set first and is overwritten below only in the drop case.
        tv_stephint.setText(Captions.getCaption("function.hht.inventorymanagement.normalmove.section.pickedinventory"));
        // When isOnCreate is true, the panel switch and the server refresh are skipped. The flag
        // is cleared afterwards, so every later resume runs them.
        if (!isOnCreate) {
            if (process.equalsIgnoreCase(Normal_Move_Activity.DROP)) {
                pick_process.setVisibility(View.GONE);
                dropall_process.setVisibility(View.VISIBLE);
                // Appends the drop location id from sp_normal_move; if it is missing, only the
                // caption is shown.
                tv_stephint.setText(Captions.getCaption("function.hht.inventorymanagement.normalmove.section.dropallto")
                                + BaseActivity.sp_normal_move.getString("locid",""));
            } else {
                pick_process.setVisibility(View.VISIBLE);
                dropall_process.setVisibility(View.GONE);
            }
            // Refreshes the list, the total and the drop button asynchronously from the server.
            getOnhand();
        }

        isOnCreate = false;
        super.onResume();
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        btn_pick = root.findViewById(R.id.function_hht_inventorymanagement_normalmove_button_pick);
        btn_drop = root.findViewById(R.id.function_hht_inventorymanagement_normalmove_button_drop);
        btn_confirm = root.findViewById(R.id.function_hht_inventorymanagement_normalmove_button_confirm);
        btn_cancel = root.findViewById(R.id.function_hht_inventorymanagement_normalmove_button_cancel);

        pick_process = root.findViewById(R.id.pick_process);
        dropall_process = root.findViewById(R.id.drop_process);
        tv_stephint = root.findViewById(R.id.tv_stephint);

        tv_onHand = root.findViewById(R.id.tv_onhand);
        // Shows the total held in Normal_Move_Activity straight away, before any server refresh.
        tv_onHand.setText(String.valueOf(Normal_Move_Activity.ON_HAND));
        Logger.i(FRAG, "json: " + msg);
        lv = root.findViewById(R.id.listview);
        // With an empty message no adapter is set, so the list stays blank until getOnhand fills
        // it.
        if(!msg.isEmpty()) {
            // Gson parses into a raw List, so each element is a map keyed by the JSON field names.
            List<Map<String, String>> onHandInventory = gson.fromJson(msg, List.class);

            int i = 0;
            for(Map<String,String> loc : onHandInventory) {
                Logger.i(FRAG, "i: " + i++);
                Map<String, String> execType = new HashMap<>();
                // Rewrites invqty in place through Func.toInt and then Func.parseNull, so the list
                // shows the normalized quantity.
                loc.put("invqty", Func.parseNull(Func.toInt(loc.get("invqty"))));
            }

            // Binds item id, quantity, lot number and dtcd to the four text views of each row, in
            // that order.
            SimpleAdapter adapter = new SimpleAdapter(mActivity, onHandInventory, R.layout.listview_item, new String[]{"itmid", "invqty", "lotno", "dtcd"}, new int[]{R.id.tv_main, R.id.tv_sub, R.id.tv_lotno, R.id.tv_dtcd});
            lv.setAdapter(adapter);


        }



        // The drop button is wired only when the total is positive at view creation. Otherwise it
        // keeps its layout state until getOnhand decides.
        if (Normal_Move_Activity.ON_HAND > 0) {
            tv_stephint.setText(Captions.getCaption("function.hht.inventorymanagement.normalmove.section.pickedinventory"));
            btn_drop.setAlpha(1);
            btn_drop.setEnabled(true);
            btn_drop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the location scan in DROP mode, on top of this fragment.
                    addFragmentWithAnim(Normal_Move_Scan_Loc_Fragment.newInstance(Normal_Move_Activity.DROP));
                }
            });
        }

        btn_pick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addFragmentWithAnim(Normal_Move_Scan_Loc_Fragment.newInstance(Normal_Move_Activity.PICK));
            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts the drop-all request; repeated taps are ignored while a post is in flight.
                postDropAll();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the pick panel but leaves process unchanged, so a later resume with
                // process DROP shows the drop-all panel again.
                tv_stephint.setText(Captions.getCaption("function.hht.inventorymanagement.normalmove.section.pickedinventory"));
                pick_process.setVisibility(View.VISIBLE);
                dropall_process.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Builds a drop-off request from the warehouse, owner and location saved in sp_normal_move and
     * posts it through the inventory repository.
     */
    public void postDropAll() {
        // Guards against double submission; both callbacks clear the flag.
        if(isProcessing) return;

        isProcessing = true;

        Logger.i(FRAG, "postDropAll() start:");
        setLoadingIndicator(true);
        DropOffPostRequest postRequest = new DropOffPostRequest();
        postRequest.setWarehouseId(BaseActivity.sp_normal_move.getString("whid",""));
        postRequest.setOwnerId(BaseActivity.sp_normal_move.getString("ownid",""));
        // The pick side is the user id joined with Pubvar.FORK, so the items move from that fork
        // location to the saved drop location.
        postRequest.setPickLocationId(MyApplication.getUsrid() + Pubvar.FORK);
        postRequest.setDropLocationId(BaseActivity.sp_normal_move.getString("locid",""));
        InventoryRepository inventoryRepository = Injection.provideInventoryRepository(mActivity);
        NormalMovePostDropAll.RequestValues requestValues = new NormalMovePostDropAll.RequestValues(postRequest);

        inventoryRepository.postDropAll(requestValues, new InventoryDataSource.PostDropAllCallback() {

            @Override
            public void onSuccess(DropOffResponse dropOffResponse) {
                final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity, "INFO");
                dialog_box_warning.setMessage(Captions.getCaption("message.hht.info.inventorymanagement.normalmove.allpickeditemdropped"));
                dialog_box_warning.setContent(Captions.getCaption("message.hht.info.inventorymanagement.normalmove.allpickeditemdropped:info"));

                // Cancelling and pressing OK both finish this activity and start
                // SelectWhOwnActivity with the normal-move action code.
                dialog_box_warning.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        mActivity.finish();
                        Intent i = new Intent(mActivity, SelectWhOwnActivity.class);
                        i.putExtra("ActionType", MenuType.NormalMove.getCode());
                        startActivity(i);
                    }
                });
                dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_box_warning.dismiss();
                        mActivity.finish();
                        Intent i = new Intent(mActivity, SelectWhOwnActivity.class);
                        i.putExtra("ActionType", MenuType.NormalMove.getCode());
                        startActivity(i);
                    }
                });


                // The guard and the spinner are cleared before the dialog shows, so a failed
                // navigation cannot leave the screen locked.
                isProcessing = false;
                setLoadingIndicator(false);
                dialog_box_warning.show();



            }

            @Override
            public void onFailure(String errormsg) {
                isProcessing = false;
                Logger.i(FRAG, "postDropAll process fail\n" + errormsg);
                setLoadingIndicator(false);
                Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity, "WARN");
                // The error text is used as a caption key and falls back to the raw text. Its
                // detail line uses the same key with ":INFO" appended.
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
     * Asks the server for the items on the user's fork at the profile URL plus
     * Pubvar.ApiLink.FORK. It then rebuilds the list, the total and the drop button from the
     * reply.
     */
    public void getOnhand(){
        Logger.i(FRAG, "getOnhand() start...");
        RequestObject req = ActivityUtils.setRequestObjectGeneral(mActivity);
        req.setReqip(BaseActivity.sp_profile.getString("url", "") + Pubvar.ApiLink.FORK);

        DCCaller dc = new DCCaller();
        dc.DC_Call(mActivity, req, new ResponseReturnedAdapter() {

            @Override
            public void onProcessSuccess(Context result, ResponseObject res) {
                // The response data is expected to be a map holding "forkList" and "processCode".
                List<Map<String, String>> forklist = (List<Map<String, String>>) ((Map) res.getData()).get("forkList");
                // An empty fork list means nothing is on hand: ON_HAND and the list are reset.
                if (forklist.size() > 0) {
                    String processCode = (String) ((Map) res.getData()).get("processCode");

                    // Only a NORMAL_MOVE process code updates ON_HAND. For any other code the list
                    // is still shown, but the previous total and button state remain.
                    if (processCode.equalsIgnoreCase(Pubvar.ProcessCode.NORMAL_MOVE)) {
                        // Sums invqty over all entries; for example, if toInt gives 3 and 5,
                        // ON_HAND becomes 8.
                        int onhand = 0;
                        for (Map<String, String> item : forklist) {
                            onhand += Func.toInt(item.get("invqty"));
                        }
                        Normal_Move_Activity.ON_HAND = onhand;
                        if (tv_onHand != null)
                            tv_onHand.setText(String.valueOf(Normal_Move_Activity.ON_HAND));
                    }
                    // Runs after the sum, so the total reads the raw invqty values before they are
                    // rewritten for display.
                    int i = 0;
                    for(Map<String,String> loc : forklist) {
                        Logger.i(FRAG, "i: " + i++);
                        Map<String, String> execType = new HashMap<>();
                        loc.put("invqty", Func.parseNull(Func.toInt(loc.get("invqty"))));
                    }
                    SimpleAdapter adapter = new SimpleAdapter(mActivity, forklist, R.layout.listview_item, new String[]{"itmid", "invqty", "lotno", "dtcd"}, new int[]{R.id.tv_main, R.id.tv_sub, R.id.tv_lotno, R.id.tv_dtcd});
                    lv.setAdapter(adapter);
                } else {
                    Normal_Move_Activity.ON_HAND = 0;
                    tv_onHand.setText(String.valueOf(Normal_Move_Activity.ON_HAND));
                    lv.setAdapter(null);
                }
                // Enables the drop button as initView does when the refreshed total is positive,
                // and disables it otherwise.
                if (Normal_Move_Activity.ON_HAND > 0) {
                    btn_drop.setAlpha(1);
                    btn_drop.setEnabled(true);
                    btn_drop.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            addFragmentWithAnim(Normal_Move_Scan_Loc_Fragment.newInstance(Normal_Move_Activity.DROP));
                        }
                    });
                } else {
                    btn_drop.setAlpha(0.2f);
                    btn_drop.setEnabled(false);
                }
            }

            // On failure nothing changes: the list, ON_HAND and the drop button stay as they were.
            @Override
            public void onProcessFailure(Context result, ResponseObject res) {
            }

        });
    }



}
