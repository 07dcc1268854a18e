/*
 * Feeds an expandable list in which each owner is a group and every owner has one child row per
 * warehouse, drawn from a flat detail list stored owner by owner. Each child row shows the
 * warehouse, the putaway and pick counts, their totals after a caption, and bars derived from
 * count and total.
 */
package com.obdenix.wms_hht.adc;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.entity.DashboardDetail;
import com.obdenix.wms_hht.adc.utils.Captions;

import java.util.List;

public class DashboardListAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<String> ownerList;
    private List<String> warehouseList;
    /**
     * Flat list in owner-major order: all warehouses of the first owner, then those of the second;
     * it must hold at least owners × warehouses entries.
     */
    private List<DashboardDetail> dashboardDetails;

    public DashboardListAdapter(Context context, List<String> ownerList, List<String> warehouseList, List<DashboardDetail> dashboardDetails) {
        this.context = context;
        this.ownerList = ownerList;
        this.warehouseList = warehouseList;
        this.dashboardDetails = dashboardDetails;
    }

    @Override
    public int getGroupCount() {
        return this.ownerList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Same count for every group, since each owner has a row for every warehouse.
        return this.warehouseList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.ownerList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Owner-major index: with 3 warehouses, group 1 child 2 reads entry 3 × 1 + 2 = 5.
        return this.dashboardDetails.get(warehouseList.size() * groupPosition + childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are only unique within a group and repeat across groups.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String owner = (String) getGroup(groupPosition);
        // A recycled row is reused, and only its content is reset below.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.dashboard_group_row, null);
        }
        TextView tv_ListHeader = (TextView) convertView.findViewById(R.id.tv_ListHeader);
        tv_ListHeader.setTypeface(null, Typeface.BOLD);
        tv_ListHeader.setText(owner);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        DashboardDetail dashboardDetail = (DashboardDetail) getChild(groupPosition, childPosition);

        String warehouse = dashboardDetail.getWhid();
        // Counts arrive as strings; a value that is not an integer throws NumberFormatException
        // here.
        int putaway = Integer.parseInt(dashboardDetail.getPutaway());
        int pick = Integer.parseInt(dashboardDetail.getPick());
        int putawayTotal = Integer.parseInt(dashboardDetail.getPutawayTotal());
        int pickTotal = Integer.parseInt(dashboardDetail.getPickTotal());

        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.dashboard_child_row, null);
        }
        // Views are looked up again on every bind; no holder is kept on the row.
        ProgressBar pb_putaway_bar = (ProgressBar) convertView.findViewById(R.id.pb_putaway_bar);
        ProgressBar pb_pick_bar = (ProgressBar) convertView.findViewById(R.id.pb_pick_bar);

        TextView tv_ListItem = (TextView) convertView.findViewById(R.id.tv_ListItem);
        TextView tv_putaway_number = (TextView) convertView.findViewById(R.id.tv_putaway_number);
        TextView tv_pick_number = (TextView) convertView.findViewById(R.id.tv_pick_number);
        TextView tv_putaway_total_number = (TextView) convertView.findViewById(R.id.tv_putaway_total_number);
        TextView tv_pick_total_number = (TextView) convertView.findViewById(R.id.tv_pick_total_number);

        TextView tv_putaway_text = (TextView) convertView.findViewById(R.id.function_hht_caption_dashboard_putaway);
        TextView tv_pick_text = (TextView) convertView.findViewById(R.id.function_hht_caption_dashboard_pick);

        // Labels are set on every bind, so recycled rows always show current captions.
        tv_putaway_text.setText(Captions.getCaption("function.hht.caption.dashboard.putaway"));
        tv_pick_text.setText(Captions.getCaption("function.hht.caption.dashboard.pick"));

        tv_ListItem.setText(warehouse);
        tv_putaway_number.setText(putaway + "");
        tv_pick_number.setText(pick + "");
        // The number follows the total caption directly, with no separator added.
        tv_putaway_total_number.setText(Captions.getCaption("function.hht.caption.dashboard.total") + putawayTotal);
        tv_pick_total_number.setText(Captions.getCaption("function.hht.caption.dashboard.total") + pickTotal);


        // 进度显示已完成的比例
        if (putaway == 0 && putawayTotal != 0) {
            pb_putaway_bar.setProgress(100);
        } else if (putaway == 0 || putawayTotal == 0) {
            pb_putaway_bar.setProgress(0);
        } else {
            double result = 1 - ((double) putaway / (double) putawayTotal);
            // The cast truncates: putaway 1 of 3 gives 66.67, shown as 66.
            pb_putaway_bar.setProgress((int) (result * 100));
        }

        // Same rule for picks: pick 5 of 20 gives 75.
        if (pick == 0 && pickTotal != 0) {
            pb_pick_bar.setProgress(100);
        } else if (pick == 0 || pickTotal == 0) {
            pb_pick_bar.setProgress(0);
        } else {
            double result = 1 - ((double) pick / (double) pickTotal);
            pb_pick_bar.setProgress((int) (result * 100));
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are display only and cannot be selected.
        return false;
    }
}
