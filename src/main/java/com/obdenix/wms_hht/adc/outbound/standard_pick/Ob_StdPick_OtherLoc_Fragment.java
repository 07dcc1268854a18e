/*
 * Lets the picker choose another stock location for the current item and restart item scanning
 * from it. The "locList" in the new JSON is shown as a single-choice list. A row starts checked
 * when its location, lot number and dtcd all match the values passed in. Confirming re-parses the
 * earlier scan-item JSON and overwrites the location, lot, dtcd and planned quantity of its first
 * soList entry. It then replaces the scan-item screen with one built from that JSON.
 */
package com.obdenix.wms_hht.adc.outbound.standard_pick;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.obdenix.Utility.Func;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Ob_StdPick_OtherLoc_Fragment extends StdPickBaseFragment {
    private static String FRAG = Ob_StdPick_OtherLoc_Fragment.class.getSimpleName();
    private String msg;
    private String curpicklocation;
    private String lotno;
    private String dtcd;
    private String oldmsg;
    //Layout Variable & Object
    private TextView tv_onHand;
    private Button btn_start;
    private ImageView iv_summary;

    /**
     * Five arguments are stored: the location JSON under the class-name key, the current location,
     * lot and dtcd, and the earlier scan-item JSON under the key "msg".
     */
    public static Ob_StdPick_OtherLoc_Fragment newInstance(String msg, String curpickloc, String lotno, String dtcd, String oldmsg) {
        Ob_StdPick_OtherLoc_Fragment fragment = new Ob_StdPick_OtherLoc_Fragment();
        Bundle args = new Bundle();
        args.putSerializable(FRAG,msg);
        args.putSerializable("curpicklocation", curpickloc);
        args.putSerializable("lotno", lotno);
        args.putSerializable("dtcd", dtcd);
        args.putSerializable("msg", oldmsg);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            msg = (String) getArguments().getSerializable(FRAG);
            curpicklocation = (String) getArguments().getSerializable("curpicklocation");
            lotno = (String) getArguments().getSerializable("lotno");
            dtcd = (String) getArguments().getSerializable("dtcd");
            oldmsg = (String) getArguments().getSerializable("msg");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ob_stdpick_other_location;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        tv_onHand = (TextView)view.findViewById(R.id.tv_onhand);
        tv_onHand.setText(String.valueOf(Ob_StdPick_Activity.ON_HAND));
        iv_summary = (ImageView) view.findViewById(R.id.picking);
        iv_summary.setImageResource(R.drawable.picking);
        btn_start = (Button)view.findViewById(R.id.function_common_button_confirm);

        TextView sectionTitle = (TextView)view.findViewById(R.id.tv_section_title);
        sectionTitle.setText(Captions.getCaption("function.hht.section.picking.otherlocation",""));

        //View Listed Item
        final ListView lv = (ListView)view.findViewById(R.id.listview);
        lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Gson parses the message into plain maps, and each locList entry is copied into a HashMap
        // for the adapter.
        final Map<String,List<Map<String,String>>> json = gson.fromJson(msg,Map.class);
        List<Map<String,String>> locList = json.get("locList");
        final ArrayList<HashMap<String, Object>> data  = new ArrayList<HashMap<String, Object>>();
        int i = 0;
        for (Map<String,String> loc :locList) {
            Logger.i(FRAG, "i: " + i++);
            HashMap<String,Object> map = new HashMap<String, Object>();
            map.put("locid",loc.get("locid"));
            // plnqty becomes an int, so it shows as a whole number and is written back later as,
            // for example, "6" rather than "6.0".
            map.put("plnqty",Func.toInt(loc.get("plnqty")));
            map.put("lotno",loc.get("lotno"));
            map.put("dtcd",loc.get("dtcd"));
            // Boolean.valueOf gives true only for the text "true" in any case; anything else,
            // including a missing value, leaves the Reserved label empty.
            map.put("reserved",Boolean.valueOf(loc.get("reserved"))?"Reserved":"");
            // Preselection needs all three values to match, ignoring case; for example, current
            // "A-01"/"L1"/"D1" matches a row holding "a-01"/"l1"/"d1". If several rows match, they
            // all start checked.
            if(curpicklocation.equalsIgnoreCase(loc.get("locid")) && lotno.equalsIgnoreCase(loc.get("lotno")) && dtcd.equalsIgnoreCase(loc.get("dtcd"))) {
                map.put("checked", true);
                Logger.i(FRAG,"checked "+map.get("locid"));
            }
            else {
                map.put("checked", false);
                Logger.i(FRAG,"uncheck "+map.get("locid"));
            }
            data.add(map);
        }
        // The six keys map in order onto the six view ids, and the Boolean under "checked" drives
        // each row's radio button.
        final SimpleAdapter adapter = new SimpleAdapter(mActivity,data,R.layout.adapter_ob_stdpick_otherlocation,new String[]{"locid","plnqty","checked","lotno","dtcd","reserved"},new int[]{R.id.tv_main,R.id.tv_sub,R.id.rb_select,R.id.tv_lotno,R.id.tv_dtcd,R.id.tv_reserved});
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int arg2, long arg3) {
                RadioButton rb = (RadioButton)v.findViewById(R.id.rb_select);
                // Tapping an unchecked row clears every row and checks only that one, which
                // collapses any multiple preselection to a single choice.
                if(!rb.isChecked()) {
                    for (HashMap<String,Object> m : data) {
                        m.put("checked",false);
                    }
                    data.get(arg2).put("checked",true);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        //Button Action
        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The loop takes the first checked row; every row was given a Boolean flag when
                // the list was built, so unboxing x always finds a value.
                int index = -1;
                for (int i = 0; i < data.size(); i++) {
                    Boolean x = (Boolean) data.get(i).get("checked");
                    if (x) {
                        index = i;
                        break;
                    }
                }
                // With no row selected, the confirm tap does nothing.
                if (index < 0) return;
                // The earlier JSON is parsed afresh on each tap, so repeated confirms each start
                // from the original order data.
                Map<String,List<Map<String,String>>> json = gson.fromJson(oldmsg,Map.class);
                List<Map<String,String>> so = json.get("soList");
                // Only the location fields of the first soList entry change; its item id and any
                // other fields stay as they were.
                so.get(0).put("locid",data.get(index).get("locid").toString());
                so.get(0).put("lotno",data.get(index).get("lotno").toString());
                so.get(0).put("dtcd",data.get(index).get("dtcd").toString());
                so.get(0).put("plnqty",data.get(index).get("plnqty").toString());
                json.put("soList",so);
                // The existing scan-item screen is removed by its class name before the new one is
                // added with the updated location.
                removeFragment(Ob_StdPick_ScanItem_Fragment.class.getSimpleName(),1);
                addFragmentWithAnim(Ob_StdPick_ScanItem_Fragment.newInstance(gson.toJson(json)));
            }
        });
    }

}
