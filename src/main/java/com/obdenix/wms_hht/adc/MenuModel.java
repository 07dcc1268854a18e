/*
 * Plain holder for one menu entry: display name, optional menu type code, group and child flags,
 * target url and icon, all public and set by the constructor.
 */
package com.obdenix.wms_hht.adc;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;

import com.obdenix.wms_hht.adc.utils.MenuType;

public class MenuModel {
    public String menuName;
    public String url;
    public boolean hasChildren;
    public boolean isGroup;
    public MenuType code;
    public Drawable drawable;


    public MenuModel(String menuName, @Nullable MenuType code, boolean isGroup, boolean hasChildren, String url, Drawable drawable) {
        this.menuName = menuName;
        this.code = code;
        this.url = url; this.isGroup = isGroup;
        this.hasChildren = hasChildren; this.drawable=drawable;
    }

}
