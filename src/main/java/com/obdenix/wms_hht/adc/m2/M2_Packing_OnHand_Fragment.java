/*
 * Lists the cartons currently on the fork for the active packing session. initView sets the title
 * and the close button, then calls getOnhandListCarton at once. That method sends a carton-list
 * request to the packing API, with warehouse, owner and spid taken from the preference file named
 * by the intent extra "sp". The success callback keeps only the cartons whose location contains
 * Pubvar.FORK. It folds each carton's items into one row map and binds those rows to
 * packing_onhand_carton_row.
 */
package com.obdenix.wms_hht.adc.m2;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.obdenix.Utility.Func;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.BaseActivity;
import com.obdenix.wms_hht.adc.DCCaller;
import com.obdenix.wms_hht.adc.RequestObject;
import com.obdenix.wms_hht.adc.ResponseObject;
import com.obdenix.wms_hht.adc.ResponseReturnedAdapter;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.Logger;
import com.obdenix.wms_hht.adc.utils.Pubvar;
import com.obdenix.wms_hht.util.ActivityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class M2_Packing_OnHand_Fragment extends M2BaseFragment {

    /**
     * Serves as the log tag and as the Bundle key for msg.
     */
    private static String FRAG = M2_Packing_OnHand_Fragment.class.getSimpleName();
    private TextView tv_header_location_Onhand_title;
    private ListView lv;
    private ImageView iv_close;
    private String msg;


    public M2_Packing_OnHand_Fragment() {
    }

    public static M2_Packing_OnHand_Fragment newInstance(String msg) {
        M2_Packing_OnHand_Fragment fragment = new M2_Packing_OnHand_Fragment();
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


    }

    @Override
    protected int getLayoutId() {
        return R.layout.m2_inventory_list_fragment;
    }

    @Override
    @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
    protected void initView(View view, Bundle savedInstanceState) {

        tv_header_location_Onhand_title = view.findViewById(R.id.tv_header_location_Onhand_title);
        tv_header_location_Onhand_title.setText(Captions.getCaption("function.hht.caption.m2.onhand"));

        iv_close = view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });

        lv = view.findViewById(R.id.listview);
        // Called after lv is assigned, because the callback sets its adapter.
        getOnhandListCarton();

    }

    /**
     * The same packing API path serves several operations, so the request type selects the carton
     * list.
     */
    public void getOnhandListCarton() {
        Logger.i(FRAG, "getOnhandListCarton() start...");
        RequestObject req = ActivityUtils.setRequestObjectGeneral(mActivity);
        req.setReqip(BaseActivity.sp_profile.getString("url", "") + Pubvar.ApiLink.PACKINGB2B);
        req.setType(Pubvar.ApiType.LISTCARTON);
        // Warehouse, owner and spid come from the packing session of the screen the menu was
        // opened from (scan pack or sort to pack) and default to empty strings when no value is
        // stored.
        SharedPreferences sp_packing = mActivity.getSharedPreferences(mActivity.getIntent().getStringExtra("sp"));
        req.setWhid(sp_packing.getString("whid", ""));
        req.setOwnid(sp_packing.getString("ownid", ""));
        req.setSpid(sp_packing.getString("spid", ""));

        DCCaller caller = new DCCaller();
        caller.DC_Call(mActivity, req, new ResponseReturnedAdapter() {
            @Override
            public void onProcessSuccess(Context context, ResponseObject response) {
                Map<String, Object> map = (Map<String, Object>) response.getData();
                List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("cartonList");
                // The counter only numbers the matching cartons in the log.
                int i = 0;
                List<Map<String, Object>> list2 = new ArrayList<>();
                for (Map<String, Object> temp : list) {
                    // only cartons currently on the fork
                    if (temp.get("locid").toString().contains(Pubvar.FORK)) {
                        Logger.i(FRAG, "i: " + i++);
                        // A new map is built for each carton so that values from one carton never
                        // carry over to the next.
                        HashMap<String, Object> cartonList = new HashMap<>();
                        cartonList.put("btid", temp.get("btid"));
                        cartonList.put("titleitmid", Captions.getCaption("function.hht.caption.packing.itemid"));
                        cartonList.put("titleqty", Captions.getCaption("function.hht.caption.packing.qty"));
                        cartonList.put("titleuom", Captions.getCaption("function.hht.caption.common.uom"));
                        // one line per item in the carton
                        for (Map<String, String> temp2 : (List<Map<String, String>>) temp.get("itmLst")) {
                            // The first item sets the value and each later item is appended after
                            // a newline. For example, items A with qty 2 and B with qty 5 give
                            // itmid "A\nB" and qty "2\n5". The three keys stay line-aligned
                            // because each item adds one line to each of them.
                            cartonList.put("itmid", cartonList.get("itmid") == null ? temp2.get("itmid") : cartonList.get("itmid") + "\n" + temp2.get("itmid"));
                            // The first quantity is stored as a number, and later ones turn the
                            // value into text. SimpleAdapter shows either form through toString.
                            cartonList.put("qty", cartonList.get("qty") == null ? Func.toInt(String.valueOf(temp2.get("qty"))) : cartonList.get("qty") + "\n" + Func.toInt(String.valueOf(temp2.get("qty"))));
                            cartonList.put("uom", cartonList.get("uom") == null ? temp2.get("uom") : cartonList.get("uom") + "\n" + temp2.get("uom"));
                        }
                        list2.add(cartonList);
                    }
                }

                // Seven keys are matched by position to the seven view ids below, so the two
                // arrays must change together.
                String[] from = {"titleitmid", "titleqty", "titleuom", "btid", "itmid", "qty", "uom"};
                SimpleAdapter simpleFrkAdapter = new SimpleAdapter(
                        mActivity, list2,
                        R.layout.packing_onhand_carton_row,
                        from,
                        new int[]{R.id.function_hht_caption_packing_itemid, R.id.function_hht_caption_packing_qty, R.id.function_hht_caption_common_uom, R.id.tv_carton_id, R.id.tv_item_id, R.id.tv_qty, R.id.tv_uom_id});
                // The adapter is set even when no carton matched, so an empty result shows an
                // empty list.
                lv.setAdapter(simpleFrkAdapter);

            }
        });
    }
}
