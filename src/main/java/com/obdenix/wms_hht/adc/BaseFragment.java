/*
 * Base for fragments hosted by a BaseActivity. It inflates the subclass layout once and keeps it,
 * lets the subclass wire it up in initView, then replaces text, hints and submenu titles with
 * captions looked up by view id through Config and Captions. onAttach must run first, because it
 * stores the host that the loading dialog, preferences and fragment add and remove calls all go
 * through. The options menu either asks the subclass to reload through getList or starts one of
 * the M2 activities.
 */
package com.obdenix.wms_hht.adc;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.obdenix.wms_hht.adc.m2.M2_Activity;
import com.obdenix.wms_hht.adc.m2.M2_OnHand_Activity;
import com.obdenix.wms_hht.adc.m2.M2_Packing_OnHand_Activity;
import com.obdenix.wms_hht.adc.outbound.sort_to_pack.SortToPackBaseFragment;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.Config;
import com.obdenix.wms_hht.adc.utils.Logger;
import com.obdenix.wms_hht.adc.utils.MenuType;
import com.obdenix.wms_hht.adc.utils.SharedPreferencesMain;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFragment extends Fragment {

    /**
     * Cached layout; once set, later onCreateView calls hand it back without inflating,
     * initialising or translating again.
     */
    private View view;
    public boolean isOnCreate = true;
    /**
     * Holds only the dialog from the latest setLoadingIndicator(true); a second true call replaces
     * the reference, so only that newest dialog can then be dismissed here.
     */
    public ProgressDialog progressDialog;
    /**
     * Assigned in onAttach and null before it, so every method that goes through the host needs
     * the fragment to be attached.
     */
    protected BaseActivity mActivity;
    public Gson gson;
    public boolean isProcessing = false;

    /**
     * True shows an indeterminate loading dialog over the host; false dismisses the stored dialog
     * if there is one and does nothing otherwise.
     */
    public void setLoadingIndicator(final boolean active) {
        if (active) {
            progressDialog = ProgressDialog.show(mActivity, "", getString(R.string.loading), true);
        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    protected BaseActivity getHoldingActivity() {
        return mActivity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BaseActivity; any other context fails this cast when the fragment
        // attaches.
        mActivity = (BaseActivity) context;
    }

    /**
     * Hands the code to the host's method of the same name and returns whatever it gives back.
     */
    protected SharedPreferences getSharedPreferences(String sp_code) {
        return getHoldingActivity().getSharedPreferences(sp_code);
    }

    /**
     * 添加Fragment
     *
     * @param fragment Fragment
     */
    protected void addFragmentWithAnim(BaseFragment fragment) {
        // A null fragment is ignored rather than passed to the host.
        if (fragment != null) {
            getHoldingActivity().addFragmentWithAnim(fragment);
        }
    }
    protected void removeFragment(){
        getHoldingActivity().removeFragment();
    }

    /**
     * Tag and flag go to the host unchanged, and the host decides how they are used.
     */
    protected void removeFragment(String fragTag, int flag){
        getHoldingActivity().removeFragment(fragTag, flag);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fresh Gson is made on every call, including the one that returns the cached view.
        gson = new Gson();
        // Returning early means initView, menu setup and captions run only for the first inflation
        // of this fragment instance.
        if (view != null) {
            return view;
        }
        // The view is not attached to the container here, since the fragment manager adds the
        // returned view itself.
        view = inflater.inflate(getLayoutId(), container, false);
        initView(view, savedInstanceState);
        // Without this flag onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);


        // Runs after initView, so for any control with a caption the caption overrides text or
        // hints set there.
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
        // Only a ViewGroup root is walked; a plain view passed in leaves the list empty and
        // nothing is relabelled.
        if(parent instanceof ViewGroup) {
            viewList = getChildViews(parent);//包括了parent自己
        }
        for(View view : viewList) {
            // EditText is tested first because it extends TextView; inputs get the caption as a
            // hint so their typed content stays untouched.
            if(view instanceof EditText) {
                // The id is turned into a name by Config and the name into a caption by Captions;
                // only a non-empty caption is applied.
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
     * Depth-first walk with children before their parent: a LinearLayout holding TextView A and a
     * FrameLayout with B gives [A, B, FrameLayout, LinearLayout].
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
     * Layout resource inflated once per fragment instance in onCreateView.
     */
    protected abstract int getLayoutId();

    /**
     * Called once, right after inflation and before captions are applied.
     */
    protected abstract void initView(View view, Bundle savedInstanceState);

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // 显示多语言
        inflater.inflate(R.menu.menu_main_options, menu);
        // Only items with submenus are visited, and only their sub-items are retitled; top-level
        // titles stay as inflated.
        for(int i=0; i<menu.size(); i++) {
            if (menu.getItem(i).hasSubMenu()) { // 父级目录
                Menu subMenu = menu.getItem(i).getSubMenu();

                for (int j = 0; j < subMenu.size(); j++) {
                    String viewName = Config.getViewNameById(subMenu.getItem(j).getItemId());
                    String caption = Captions.getCaption(viewName);
                    if(!caption.equals("")) {     // 如果有翻译，则设置控件内容
                        subMenu.getItem(j).setTitle(caption);
                    }
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        // Refresh delegates to the subclass getList. The other items open M2 screens, most with an
        // actionType code; on-hand takes no extra, packing on-hand the name of its session's
        // preferences. Every id, including unmatched ones, returns true.
        switch (item.getItemId()) {
            case R.id.menu_refresh:
                this.getList();
                break;
            case R.id.function_hht_menu_m2_cartonlabel:
                intent = new Intent(mActivity, M2_Activity.class);
                intent.putExtra("actionType", MenuType.PrintCartonLabel.getCode()); // 传递参数
                startActivity(intent);
                break;

            case R.id.function_hht_menu_m2_locationinventory:
                intent = new Intent(mActivity, M2_Activity.class);
                intent.putExtra("actionType", MenuType.LocInvInq.getCode()); // 传递参数
                startActivity(intent);
                break;
            case R.id.function_hht_menu_m2_iteminventoryinquiry:
                intent = new Intent(mActivity, M2_Activity.class);
                intent.putExtra("actionType", MenuType.ItmInvInq.getCode()); // 传递参数
                startActivity(intent);
                break;
            case R.id.function_hht_menu_m2_onhand:
                intent = new Intent(mActivity, M2_OnHand_Activity.class);
                startActivity(intent);
                break;

            case R.id.function_hht_menu_m2_packingonhand:
                intent = new Intent(mActivity, M2_Packing_OnHand_Activity.class);
                // Fragments of type SortToPackBaseFragment pass the SORTTOPACK code as "sp"; every
                // other fragment passes PACKINGB2B.
                intent.putExtra("sp", (this instanceof SortToPackBaseFragment ? SharedPreferencesMain.SORTTOPACK : SharedPreferencesMain.PACKINGB2B).getCode());
                startActivity(intent);
                break;
            case R.id.function_hht_menu_m2_printlabel:
                intent = new Intent(mActivity, M2_Activity.class);
                intent.putExtra("actionType", MenuType.PrintItmLabel.getCode()); // 传递参数
                startActivity(intent);
                break;
            case R.id.function_hht_menu_m2_printshipmentslip:
                intent = new Intent(mActivity, M2_Activity.class);
                intent.putExtra("actionType", MenuType.PrintSpmSlipLabel.getCode()); // 传递参数
                startActivity(intent);
                break;
            case R.id.function_hht_menu_m2_printwaveshipmentslip:
                intent = new Intent(mActivity, M2_Activity.class);
                intent.putExtra("actionType", MenuType.PrintWaveSpmSlipLabel.getCode()); // 传递参数
                startActivity(intent);
                break;
            case R.id.function_hht_menu_m2_printwaybilllabel:
                intent = new Intent(mActivity, M2_Activity.class);
                intent.putExtra("actionType", MenuType.PrintWaybillLabel.getCode()); // 传递参数
                startActivity(intent);
                break;
            case R.id.function_hht_menu_m2_printbulkpicklabel:
                intent = new Intent(mActivity, M2_Activity.class);
                intent.putExtra("actionType", MenuType.PrintBulkPickLabel.getCode());
                startActivity(intent);
                break;
        }
        return true;
    }

    /**
     * Reload hook that the refresh menu item calls.
     */
    protected abstract void getList();

}
