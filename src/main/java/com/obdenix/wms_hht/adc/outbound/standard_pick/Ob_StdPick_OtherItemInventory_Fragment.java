/*
 * Lets the picker pick a different item from an inventory list and restart item scanning with it.
 * The new JSON holds an "invList", which is shown as a single-choice list. Each row's "checked"
 * value is copied as given, so which row starts selected depends on the input. Confirming
 * re-parses the earlier scan-item JSON and overwrites its first soList entry with the chosen row's
 * item fields. It then replaces the scan-item screen with a fresh one built from that JSON.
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

public class Ob_StdPick_OtherItemInventory_Fragment extends StdPickBaseFragment {
    private static String FRAG = Ob_StdPick_OtherItemInventory_Fragment.class.getSimpleName();
    private String msg; //new Json
    private String curpicklocation; //locid
    private String oldmsg; // old json

    //Layout Variable & Object
    private TextView tv_onHand;
    private Button btn_start;
    private ImageView ivLineStatus;


    /**
     * Three arguments are stored: the inventory JSON under the class-name key, the current
     * location, and the earlier scan-item JSON under the key "msg".
     */
    public static Ob_StdPick_OtherItemInventory_Fragment newInstance(String msg, String curpickloc, String oldmsg) {
        Ob_StdPick_OtherItemInventory_Fragment fragment = new Ob_StdPick_OtherItemInventory_Fragment();
        Bundle args = new Bundle();
        args.putSerializable(FRAG,msg);
        args.putSerializable("curpicklocation",curpickloc);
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
        ivLineStatus = (ImageView) view.findViewById(R.id.picking);
        ivLineStatus.setImageResource(R.drawable.picking);
        btn_start = (Button)view.findViewById(R.id.function_common_button_confirm);

        TextView sectionTitle = (TextView)view.findViewById(R.id.tv_section_title);
        sectionTitle.setText(Captions.getCaption("function.hht.section.picking.otheritem",""));

        //View Listed Item
        final ListView lv = (ListView)view.findViewById(R.id.listview);
        lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Gson parses the message into plain maps, so each invList entry is copied into a HashMap
        // that the adapter can bind.
        final Map<String,Object> json = gson.fromJson(msg,Map.class);
        List<Map<String,Object>> invList = (ArrayList<Map<String,Object>>)json.get("invList");
        final ArrayList<HashMap<String, Object>> data  = new ArrayList<HashMap<String, Object>>();
        int i = 0;
        for (Map<String,Object> loc :invList) {
            Logger.i(FRAG, "i: " + i++);
            HashMap<String,Object> map = new HashMap<String, Object>();
            map.put("itmid",loc.get("itmid"));
            map.put("locid",loc.get("locid"));
            // plnqty is converted to an int, so the list shows a whole number and the later
            // toString gives, for example, "4" rather than "4.0".
            map.put("plnqty",Func.toInt(loc.get("plnqty")));
            map.put("lotno",loc.get("lotno"));
            map.put("dtcd",loc.get("dtcd"));
            // Rows with no "checked" value in the input start unselected and stay null until some
            // row is tapped.
            map.put("checked",loc.get("checked"));
            map.put("dcpn",loc.get("dcpn"));
            map.put("bcdList",loc.get("bcdList"));
            data.add(map);
        }
        // The five keys map in order onto the five view ids; the Boolean under "checked" drives
        // the radio button, while dcpn and bcdList are carried along without being shown.
        final SimpleAdapter adapter = new SimpleAdapter(mActivity,data,R.layout.adapter_ob_stdpick_otherlocation,new String[]{"itmid","plnqty","checked","lotno","dtcd"},new int[]{R.id.tv_main,R.id.tv_sub,R.id.rb_select,R.id.tv_lotno,R.id.tv_dtcd});
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int arg2, long arg3) {
                RadioButton rb = (RadioButton)v.findViewById(R.id.rb_select);
                // Tapping an unchecked row clears every row and checks only that one, so at most
                // one row ends up true. Tapping a row that is already checked changes nothing.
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
                // The loop takes the first row whose flag is TRUE, and Boolean.TRUE.equals also
                // treats a missing or null flag as unchecked.
                int index = -1;
                for (int i = 0; i < data.size(); i++) {
                    Boolean x = (Boolean) data.get(i).get("checked");
                    if (Boolean.TRUE.equals(x)) {
                        index = i;
                        break;
                    }
                }
                // With no row selected, the confirm tap does nothing.
                if (index < 0) return;
                // The earlier JSON is parsed afresh on each tap, so an earlier confirm does not
                // carry its edits into this one.
                Map<String,List<Map<String,String>>> json = gson.fromJson(oldmsg,Map.class);
                List<Map<String,String>> so = json.get("soList");
                // Only the first soList entry changes and its locid is kept. plnqty is written
                // back as the string of the converted integer. The chosen item's description
                // and barcodes replace the old item's.
                so.get(0).put("itmid",data.get(index).get("itmid").toString());
                so.get(0).put("lotno",data.get(index).get("lotno").toString());
                so.get(0).put("dtcd",data.get(index).get("dtcd").toString());
                so.get(0).put("plnqty",data.get(index).get("plnqty").toString());
                so.get(0).put("dcpn",Func.parseNull(data.get(index).get("dcpn")));
                ((Map) so.get(0)).put("bcdList",data.get(index).get("bcdList"));
                json.put("soList",so);
                // The existing scan-item screen is removed by its class name before the new one is
                // added with the rewritten JSON.
                removeFragment(Ob_StdPick_ScanItem_Fragment.class.getSimpleName(),1);
                addFragmentWithAnim(Ob_StdPick_ScanItem_Fragment.newInstance(gson.toJson(json)));
            }
        });
    }

}
