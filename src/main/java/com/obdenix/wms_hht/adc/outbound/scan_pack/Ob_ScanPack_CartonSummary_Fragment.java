/*
 * Shows one carton's id and its items, parsed from a JSON argument, under a caption header row.
 * The close-carton button sends a GETCARTONLIST request to the PACKINGB2B endpoint. On success the
 * screen is replaced by the carton detail input fragment, which receives the response data as
 * JSON. The isProcessing flag is set before the request and cleared in each of the three callbacks
 * shown, so repeated taps send only one request at a time.
 */
package com.obdenix.wms_hht.adc.outbound.scan_pack;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.obdenix.Utility.Func;
import com.obdenix.wms_hht.R;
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

/**
 * 出荷 スキャンパック
 * カートンサマリーFragment
 */
public class Ob_ScanPack_CartonSummary_Fragment extends PackingBaseFragment {

    private static String FRAG = Ob_ScanPack_CartonSummary_Fragment.class.getSimpleName();

    private ListView lv;
    private String msg;
    private String onHandCartons;
    private ImageView iv_close_carton;
    private TextView tv_onHand, tv_carton_id;
    private Button btn_start;

    /**
     * Stores msg under the class-name key and onHandCartons under its own key. onCreate reads both
     * back from the arguments.
     */
    public static Ob_ScanPack_CartonSummary_Fragment newInstance(String msg, String onHandCartons){
        Ob_ScanPack_CartonSummary_Fragment f = new Ob_ScanPack_CartonSummary_Fragment();
        Bundle b = new Bundle();
        b.putSerializable(FRAG, msg);
        b.putSerializable("onHandCartons", onHandCartons);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
            msg =(String)getArguments().getSerializable(FRAG);
            onHandCartons = (String)getArguments().getSerializable("onHandCartons");
        }
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState){
        tv_onHand = (TextView) view.findViewById(R.id.tv_onhand);
        tv_onHand.setText(String.valueOf(Ob_ScanPack_Activity.ON_HAND));

        iv_close_carton = (ImageView) view.findViewById(R.id.iv_packing_close_carton);
        iv_close_carton.setAlpha(1f);

        tv_carton_id = (TextView) view.findViewById(R.id.tv_carton_id);

        lv = (ListView) view.findViewById(R.id.listview);
        // The carton JSON is expected to hold btid and an itmLst list of items with itmid, qty and
        // uom.
        Map<String, Object> carton = gson.fromJson(msg, Map.class);

        List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>(); //List型 key value

        List<Map<String, String>> itmList = (List<Map<String, String>>)carton.get("itmLst");

        // The label is the caption text, or "CTN " if no caption is found, followed by the carton
        // id.
        tv_carton_id.setText(Captions.getCaption("function.hht.packing.carton", "CTN ") + Func.parseNull(carton.get("btid")));

        // Builds one list row per item, with qty converted through Func.toInt.
        for(Map<String, String> itm : itmList) {
            Map<String, Object> map = new HashMap<String, Object>(); //マップ　おいて　putで値セット
            map.put("itmid", itm.get("itmid"));
            map.put("qty", Func.toInt(itm.get("qty")));
            map.put("uom", itm.get("uom"));
            datas.add(map);
        }

        // The header is inflated without a parent and translated by i18n. It is added before
        // setAdapter, because older Android versions throw if addHeaderView is called after an
        // adapter is set.
        View headerView = mActivity.getLayoutInflater().inflate(R.layout.activity_ob_scan_pack_input_carton_detail_header, null);
        super.i18n(headerView);
        lv.addHeaderView(headerView);

        SimpleAdapter adapter = new SimpleAdapter(
                mActivity,
                datas,
                R.layout.activity_ob_scan_pack_input_carton_detail_data,
                new String[] {"itmid", "qty", "uom"},
                new int[] {R.id.tv_item_id, R.id.tv_qty, R.id.tv_uom});

        lv.setAdapter(adapter);

        btn_start = (Button) view.findViewById(R.id.function_hht_button_packing_closecarton);

        btn_start.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                getCartonList();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ob_scan_pack_carton;
    }

    public void getCartonList() {
        // A tap that comes while a request is still in flight is ignored.
        if (isProcessing) {
            return;
        }
        isProcessing = true;
        Logger.i(FRAG, "getCartonList() start");

        DCCaller caller = new DCCaller();

        RequestObject req = ActivityUtils.setRequestObjectGeneral(this.mActivity);
        // The endpoint is the server url from the profile preferences with the PACKINGB2B path
        // appended.
        req.setReqip(mActivity.sp_profile.getString("url", "") + Pubvar.ApiLink.PACKINGB2B);
        req.setType(Pubvar.ApiType.GETCARTONLIST);
        req.setWhid(mActivity.sp_packingb2b.getString("whid", ""));

        // ***Netを呼ぶ***
        caller.DC_Call(this.mActivity, req, new ResponseReturnedAdapter() {
            @Override
            public void onConnectionFailure(Context context, ResponseObject result) {
                super.onConnectionFailure(context, result);
                // Clearing the flag on connection failure lets the user tap close-carton again to
                // retry.
                isProcessing = false;
            }

            @Override
            public void onProcessFailure(Context context, ResponseObject result) {
                super.onProcessFailure(context, result);
                // The flag is also cleared when the server reports a processing failure.
                isProcessing = false;
            }

            @Override
            public void onProcessSuccess(Context context, ResponseObject data) {
                //サーバーからのデータをカートン詳細画面に渡す
                String re = gson.toJson(data.getData());
                // This screen is removed before the detail fragment is added, and the detail
                // fragment receives the whole response data re-serialized as JSON.
                removeFragment();
                addFragmentWithAnim(Ob_ScanPack_Input_Carton_Detail_Fragment.newInstance(re));

                // The flag is cleared only after the fragment swap has been requested.
                isProcessing = false;
            }
        });
    }
}
