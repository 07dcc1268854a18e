/*
 * Shows the signed-in home screen: a greeting with the user's name and an expandable dashboard
 * list loaded through the dashboard repository. initView wires the views, loads the dashboard once
 * and lets the refresh button reload it. Each successful load replaces the owner, warehouse and
 * detail lists and builds a fresh adapter from them, while a failure shows a blocking warning
 * dialog. onActivityCreated reads tv_welcome, so it depends on initView having already assigned
 * it.
 */
package com.obdenix.wms_hht.adc;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obdenix.wms_hht.Injection;
import com.obdenix.wms_hht.MyApplication;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.data.source.DashboardDataSource;
import com.obdenix.wms_hht.adc.data.source.DashboardRepository;
import com.obdenix.wms_hht.adc.entity.DashboardDetail;
import com.obdenix.wms_hht.adc.entity.DashboardResponse;
import com.obdenix.wms_hht.adc.usecase.GetDashboards;
import com.obdenix.wms_hht.adc.utils.Captions;

import java.util.ArrayList;
import java.util.List;

public class LoginedFragment extends BaseFragment {

    private ExpandableListView elv_dashboard;
    private DashboardListAdapter dashboardListAdapter;
    private List<String> ownerList = new ArrayList<>();
    private List<String> warehouseList = new ArrayList<>();
    private List<DashboardDetail> dashboardDetailList = new ArrayList<>();
    /**
     * Index of the group last expanded, or -1 before any group has been opened.
     */
    private int lastPosition = -1;
    private TextView tv_welcome;
    private ImageButton ibtn_refresh;

    public static LoginedFragment newInstance() {
        return new LoginedFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.logined_home_fragment;
    }

    @Override
    protected void getList() {

    }

    @Override
    protected void initView(View v, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        tv_welcome = (TextView) v.findViewById(R.id.function_hht_greeting_home);
        ibtn_refresh = (ImageButton) v.findViewById(R.id.ibtn_refresh);


        elv_dashboard = (ExpandableListView) v.findViewById(R.id.elv_dashboard);
        // keep only one group expanded at a time
        elv_dashboard.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int i) {
                // Example: with group 0 open, expanding group 2 collapses 0 and records 2;
                // expanding the group already recorded collapses nothing.
                if (lastPosition != -1 && i != lastPosition) {
                    elv_dashboard.collapseGroup(lastPosition);
                }
                lastPosition = i;
            }
        });
        // Loads once when the view is built; the refresh button below repeats the same request.
        getDashboardList();
        ibtn_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDashboardList();
            }
        });

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Any {?} placeholder in the greeting text is swapped for the stored user name, and every
        // occurrence is replaced.
        tv_welcome.setText(tv_welcome.getText().toString().replace("{?}", MyApplication.getUserName()));
    }

    /**
     * Builds a default request and asks the repository for dashboard data; results are handled in
     * the callback rather than returned from this method.
     */
    public void getDashboardList(){
        DashboardRepository dashboardRepository = Injection.provideDashboardRepository(mActivity.getApplicationContext());
        GetDashboards.RequestValues requestValues = new GetDashboards.RequestValues();
        dashboardRepository.getDashboardResponse(requestValues, new DashboardDataSource.GetDashboardResponseCallback() {
            @Override
            public void onSuccess(DashboardResponse dashboardResponse) {
                // The response lists are taken as they are and handed to a new adapter, so a
                // refresh discards the old adapter instead of updating it.
                ownerList = dashboardResponse.getOwnerList();
                warehouseList = dashboardResponse.getWarehouseList();
                dashboardDetailList = dashboardResponse.getDashboardDetailList();
                dashboardListAdapter = new DashboardListAdapter(mActivity, ownerList, warehouseList, dashboardDetailList);
                elv_dashboard.setAdapter(dashboardListAdapter);
            }

            @Override
            public void onFailure(String errormsg) {
                final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity, "WARN");
                // The error text serves as both the caption key and its fallback, and the content
                // uses the same key with ':info' appended.
                dialog_box_warning.setMessage(Captions.getCaption(errormsg,errormsg));
                dialog_box_warning.setContent(Captions.getCaption(errormsg+":info"));
                dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok","OK"), new View.OnClickListener() {
                    @TargetApi(16)
                    @Override
                    public void onClick(View v) {
                        dialog_box_warning.dismiss();
                    }
                });
                // Not cancelable, so only the OK button closes the dialog.
                dialog_box_warning.setCancelable(false);
                dialog_box_warning.show();
            }
        });

    }

}
