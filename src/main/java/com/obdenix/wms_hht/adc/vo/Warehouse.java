package com.obdenix.wms_hht.adc.vo;

/**
 * One row of a warehouse spinner. The spinner shows toString(), the name. The prompt row is built
 * as (caption, ""), so its toString() is empty and the screens take an empty text as "nothing
 * chosen" (SelectWhOwnFragment, SelectTestPrinterFragment).
 */
public class Warehouse extends AbstractVO {

    private String warehouseId;
    private String warehouseName;

    public Warehouse(String warehouseId, String warehouseName) {
        this.warehouseId = warehouseId;
        this.warehouseName = warehouseName;
    }

    public String getWarehouseId() {
        return warehouseId;
    }

    public String getWarehouseName() {
        return warehouseName;
    }

    @Override
    public String toString() {
        return warehouseName == null ? "" : warehouseName;
    }
}
