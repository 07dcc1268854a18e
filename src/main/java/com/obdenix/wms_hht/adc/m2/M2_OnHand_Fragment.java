/*
 * Shows the stock currently on the fork, with no user input. initView sets the title and the close
 * button, then calls getOnhand right away, so a request goes out each time the view is
 * initialized. getOnhand sends a general request to the fork API. The success callback adds
 * caption labels to each row of "forkList" and binds the rows to the same row layout that the
 * location inquiry uses.
 */
package com.obdenix.wms_hht.adc.m2;

import android.annotation.TargetApi;
import android.content.Context;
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

import java.util.List;
import java.util.Map;

public class M2_OnHand_Fragment extends M2BaseFragment {
    /**
     * Serves as the log tag and as the Bundle key for the msg argument.
     */
    private static String FRAG = M2_OnHand_Fragment.class.getSimpleName();
    private TextView tv_header_location_Onhand_title;
    private ListView lv;
    private ImageView iv_close;
    private String msg;


    public M2_OnHand_Fragment() {
    }

    public static M2_OnHand_Fragment newInstance(String msg) {
        M2_OnHand_Fragment fragment = new M2_OnHand_Fragment();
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
        // Called after lv is assigned, because the response callback writes the adapter into lv.
        getOnhand();

    }

    /**
     * The request carries only the general fields from ActivityUtils, and the fork API URL decides
     * what is returned.
     */
    public void getOnhand() {
        Logger.i(FRAG, "getOnhand() start...");
        RequestObject req = ActivityUtils.setRequestObjectGeneral(mActivity);
        // The stored profile "url", or an empty string if it is missing, is followed by the fork
        // API path.
        req.setReqip(BaseActivity.sp_profile.getString("url", "") + Pubvar.ApiLink.FORK);

        DCCaller caller = new DCCaller();
        caller.DC_Call(mActivity, req, new ResponseReturnedAdapter() {
            @Override
            public void onProcessSuccess(Context context, ResponseObject response) {
                Map<String, Object> map = (Map<String, Object>) response.getData();
                List<Map<String, String>> frklist = (List<Map<String, String>>) map.get("forkList");


                for (Map<String, String> temp : frklist) {
                    temp.put("titleitmid", Captions.getCaption("function.hht.caption.common.itemid"));
                    temp.put("titledcpn", Captions.getCaption("function.hht.caption.common.description"));
                    temp.put("titlelotno", Captions.getCaption("function.hht.caption.common.lotno"));
                    temp.put("titledtcd", Captions.getCaption("function.hht.caption.common.datecode"));
                    temp.put("titleinvqty", Captions.getCaption("function.hht.caption.common.qty"));
                    temp.put("titleuom", Captions.getCaption("function.hht.caption.common.uom"));
                    // The quantity is normalized through Func.toInt and stored back as text via
                    // Func.parseNull, since SimpleAdapter binds map values to TextViews.
                    temp.put("invqty", Func.parseNull(Func.toInt(temp.get("invqty"))));
                }

                // An empty list sets no adapter and shows no warning, so the list stays as it was,
                // which is empty on a fresh view.
                if (frklist.size() > 0) {
                    // Keys map by position to the view ids below: 12 keys to 12 ids. The two
                    // arrays must change together.
                    String[] from = {"titleitmid", "titledcpn", "titlelotno", "titledtcd", "titleinvqty", "titleuom", "itmid", "dcpn", "lotno", "dtcd", "invqty", "uom"};
                    SimpleAdapter simpleFrkAdapter = new SimpleAdapter(
                            mActivity, frklist,
                            R.layout.m2_inventory_item_row,
                            from,
                            new int[]{R.id.function_hht_caption_common_itemid, R.id.function_hht_caption_common_description, R.id.function_hht_caption_common_lotno,
                                    R.id.function_hht_caption_common_datecode, R.id.function_hht_caption_common_qty, R.id.function_hht_caption_common_uom, R.id.tv_item_id,
                                    R.id.tv_item_desc, R.id.tv_lotno, R.id.tv_dtcd, R.id.tv_qty, R.id.tv_uom});
                    lv.setAdapter(simpleFrkAdapter);
                }
            }
        });
    }
}
