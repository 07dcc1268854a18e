/*
 * Base for fragments that inflate their layout once, keep it, set it up through initView and then
 * swap in captions for text, hints and submenu titles found by view id. Unlike BaseFragment it
 * holds no host field and builds intents from getActivity(), so its menu actions need the fragment
 * attached at the moment an item is picked. The shared options menu refreshes through the subclass
 * getList or starts an M2 activity, and it shows the on-hand entry for eight inbound and return
 * receipt screens.
 */
package com.obdenix.wms_hht.adc;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.inbound_receive.inbound_order.piece_drop.InboundReceiptPieceDropFragment;
import com.obdenix.wms_hht.adc.inbound_receive.inbound_order.piece_drop_to_loc.InboundReceiptDropToLocFragment;
import com.obdenix.wms_hht.adc.inbound_receive.inbound_order.piece_scan_item.InboundReceiptPieceScanItemFragment;
import com.obdenix.wms_hht.adc.inbound_receive.inbound_order.receive_order_summary.InboundReceiptSummaryFragment;
import com.obdenix.wms_hht.adc.inbound_receive.return_order.piece_drop.ReturnReceiptPieceDropFragment;
import com.obdenix.wms_hht.adc.inbound_receive.return_order.piece_drop_to_loc.ReturnReceiptDropToLocFragment;
import com.obdenix.wms_hht.adc.inbound_receive.return_order.piece_scan_item.ReturnReceiptPieceScanItemFragment;
import com.obdenix.wms_hht.adc.inbound_receive.return_order.return_order_summary.ReturnReceiptSummaryFragment;
import com.obdenix.wms_hht.adc.m2.M2_Activity;
import com.obdenix.wms_hht.adc.m2.M2_OnHand_Activity;
import com.obdenix.wms_hht.adc.m2.M2_Packing_OnHand_Activity;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.Config;
import com.obdenix.wms_hht.adc.utils.Logger;
import com.obdenix.wms_hht.adc.utils.MenuType;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFragment2 extends Fragment {

    public boolean isProcessing = false;
    /**
     * Cached root; when set, onCreateView returns it and skips initView, menu setup and captions.
     */
    private View view;
    public boolean isOnCreate = true;

    public Gson gson;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Rebuilt each time onCreateView runs, even when the cached view is returned.
        gson = new Gson();
        if (view != null) {
            return view;
        }
        view = inflater.inflate(getLayoutId(), container, false);
        initView(view, savedInstanceState);
        // Needed so the options menu callbacks below are delivered to this fragment.
        setHasOptionsMenu(true);


        // Applied after initView, so a caption wins over text or a hint that initView set on the
        // same control.
        i18n(view);

        return view;
    }

    /**
     * 自动把当前view的caption都显示出来。
     */
    protected void i18n(View parent) {
        Logger.i("i18n", "run????");
        /* 获取这个view的所有子view，包括自己*/
        List<View> viewList = new ArrayList<>();
        // A root that is not a ViewGroup yields an empty list, so nothing is relabelled.
        if(parent instanceof ViewGroup) {
            viewList = getChildViews(parent);//包括了parent自己
        }
        for(View view : viewList) {
            // EditText must be checked before TextView, its parent class; its caption becomes the
            // hint, leaving entered text alone.
            if(view instanceof EditText) {
                // View id maps to a name through Config and the name to a caption through
                // Captions; an empty caption keeps the control as it is.
                String viewName = Config.getViewNameById(view.getId());
                String Caption = Captions.getCaption(viewName);
                if(!Caption.equals("")) {     // 如果有翻译，则设置控件内容
                    ((EditText) view).setHint(Caption);
                }
            } else if(view instanceof TextView) {
                String viewName = Config.getViewNameById(view.getId());
                String Caption = Captions.getCaption(viewName);
                if(!Caption.equals("")) {     // 如果有翻译，则设置控件内容
                    ((TextView) view).setText(Caption);
                }
            }
        }
    }

    /**
     * Recursive walk returning descendants before the parent: a layout holding TextView A and a
     * nested layout with B yields [A, B, nested, outer].
     */
    private List<View> getChildViews(View parent) {
        List<View> view = new ArrayList<>();

        if(parent instanceof ViewGroup) {
            int count = ((ViewGroup) parent).getChildCount();
            for (int i = 0; i < count; i++) {   // 如果是普通view可以，如果布局内还有布局也可以
                view.addAll(getChildViews(((ViewGroup) parent).getChildAt(i)));
            }
        }
        view.add(parent);

        return view;
    }

    /**
     * Layout inflated on the first onCreateView only.
     */
    protected abstract int getLayoutId();

    /**
     * Runs once on the freshly inflated view, before captions.
     */
    protected abstract void initView(View view, Bundle savedInstanceState);

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // 显示多语言
        inflater.inflate(R.menu.menu_main_options, menu);
        // Top-level items keep their inflated titles; only sub-items of items with a submenu are
        // retitled.
        for(int i=0; i<menu.size(); i++) {
            if (menu.getItem(i).hasSubMenu()) { // 父级目录
                Menu subMenu = menu.getItem(i).getSubMenu();

                for (int j = 0; j < subMenu.size(); j++) {
                    String viewName = Config.getViewNameById(subMenu.getItem(j).getItemId());
                    String caption = Captions.getCaption(viewName);
                    if(!caption.equals("")) {     // 如果有翻译，则设置控件内容
                        subMenu.getItem(j).setTitle(caption);
                    }

                    // Logs the fragment class once per visited sub-item.
                    Logger.i(this.getClass().toString());

                }
            }
        }

        // Matches exact classes, so a subclass of any of these eight receipt fragments does not
        // get the on-hand item shown.
        if(this.getClass() == InboundReceiptSummaryFragment.class
                || this.getClass() == InboundReceiptPieceScanItemFragment.class
                || this.getClass() == InboundReceiptPieceDropFragment.class
                || this.getClass() == InboundReceiptDropToLocFragment.class
                || this.getClass() == ReturnReceiptSummaryFragment.class
                || this.getClass() == ReturnReceiptPieceScanItemFragment.class
                || this.getClass() == ReturnReceiptPieceDropFragment.class
                || this.getClass() == ReturnReceiptDropToLocFragment.class) {
            // Any other fragment leaves this item's visibility as the menu resource sets it.
            menu.findItem(R.id.function_hht_menu_m2_onhand).setVisible(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        // Refresh goes to getList; the other ids start M2_Activity with an actionType code, or the
        // on-hand or packing on-hand activity with no extra.
        switch (item.getItemId()) {
            case R.id.menu_refresh:
                this.getList();
                break;
            case R.id.function_hht_menu_m2_cartonlabel:
                // getActivity() returns null once the fragment is detached, so building this
                // intent needs an attached fragment.
                intent = new Intent(getActivity(), M2_Activity.class);
                intent.putExtra("actionType", MenuType.PrintCartonLabel.getCode()); // 传递参数
                startActivity(intent);
                break;

            case R.id.function_hht_menu_m2_locationinventory:
                intent = new Intent(getActivity(), M2_Activity.class);
                intent.putExtra("actionType", MenuType.LocInvInq.getCode()); // 传递参数
                startActivity(intent);
                break;
            case R.id.function_hht_menu_m2_iteminventoryinquiry:
                intent = new Intent(getActivity(), M2_Activity.class);
                intent.putExtra("actionType", MenuType.ItmInvInq.getCode()); // 传递参数
                startActivity(intent);
                break;
            case R.id.function_hht_menu_m2_onhand:
                intent = new Intent(getActivity(), M2_OnHand_Activity.class);
                startActivity(intent);
                break;

            // Starts packing on-hand without the "sp" extra that BaseFragment adds.
            case R.id.function_hht_menu_m2_packingonhand:
                intent = new Intent(getActivity(), M2_Packing_OnHand_Activity.class);
                startActivity(intent);
                break;
            case R.id.function_hht_menu_m2_printlabel:
                intent = new Intent(getActivity(), M2_Activity.class);
                intent.putExtra("actionType", MenuType.PrintItmLabel.getCode()); // 传递参数
                startActivity(intent);
                break;
            case R.id.function_hht_menu_m2_printshipmentslip:
                intent = new Intent(getActivity(), M2_Activity.class);
                intent.putExtra("actionType", MenuType.PrintSpmSlipLabel.getCode()); // 传递参数
                startActivity(intent);
                break;
            case R.id.function_hht_menu_m2_printwaveshipmentslip:
                intent = new Intent(getActivity(), M2_Activity.class);
                intent.putExtra("actionType", MenuType.PrintWaveSpmSlipLabel.getCode()); // 传递参数
                startActivity(intent);
                break;
            case R.id.function_hht_menu_m2_printwaybilllabel:
                intent = new Intent(getActivity(), M2_Activity.class);
                intent.putExtra("actionType", MenuType.PrintWaybillLabel.getCode()); // 传递参数
                startActivity(intent);
                break;
            case R.id.function_hht_menu_m2_printbulkpicklabel:
                intent = new Intent(getActivity(), M2_Activity.class);
                intent.putExtra("actionType", MenuType.PrintBulkPickLabel.getCode());
                startActivity(intent);
                break;
        }

        // Every id, matched or not, is reported as handled.
        return true;
    }

    /**
     * Reload hook for the refresh item.
     */
    protected abstract void getList();
}
