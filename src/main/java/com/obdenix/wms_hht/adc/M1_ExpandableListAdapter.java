package com.obdenix.wms_hht.adc;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdenix.wms_hht.R;

import java.util.HashMap;
import java.util.List;

/**
 * Drawer menu of the home screen. Groups are the headers of LoginedActivity.prepareMenuData and
 * children the entries mapped to them. A header mapped to null (Logout) has no children. Each row
 * shows the entry's menuName and drawable.
 */
public class M1_ExpandableListAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<MenuModel> listDataHeader;
    private HashMap<MenuModel, List<MenuModel>> listDataChild;

    public M1_ExpandableListAdapter(Context context, List<MenuModel> listDataHeader,
                                    HashMap<MenuModel, List<MenuModel>> listChildData) {
        this.context = context;
        this.listDataHeader = listDataHeader;
        this.listDataChild = listChildData;
    }

    @Override
    public int getGroupCount() {
        return this.listDataHeader.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Logout maps to null, so it counts as a group without children.
        List<MenuModel> children = this.listDataChild.get(this.listDataHeader.get(groupPosition));
        return children == null ? 0 : children.size();
    }

    @Override
    public MenuModel getGroup(int groupPosition) {
        return this.listDataHeader.get(groupPosition);
    }

    @Override
    public MenuModel getChild(int groupPosition, int childPosition) {
        return this.listDataChild.get(this.listDataHeader.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        MenuModel menuModel = getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.m1_menu_group_row, null);
        }
        TextView tv_menu_name = (TextView) convertView.findViewById(R.id.tv_menu_name);
        ImageView iv_menu_icon = (ImageView) convertView.findViewById(R.id.iv_menu_icon);
        tv_menu_name.setTypeface(null, Typeface.BOLD);
        tv_menu_name.setText(menuModel.menuName);
        iv_menu_icon.setImageDrawable(menuModel.drawable);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Rows are styled by their position (group or child), not by MenuModel.isGroup: the
        // receipt entries carry isGroup=true although they are children.
        MenuModel menuModel = getChild(groupPosition, childPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.m1_menu_child_row, null);
        }
        TextView tv_menu_name = (TextView) convertView.findViewById(R.id.tv_menu_name);
        ImageView iv_menu_icon = (ImageView) convertView.findViewById(R.id.iv_menu_icon);
        tv_menu_name.setText(menuModel.menuName);
        iv_menu_icon.setImageDrawable(menuModel.drawable);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children must be selectable, or the drawer's child click listener never fires.
        return true;
    }
}
