package com.obdenix.wms_hht.adc.vo;

/**
 * One row of a warehouse spinner, (whid, whnm). The spinner shows toString(): the name, or for the
 * prompt row, which the screens build as (caption, "") at position 0, the caption. Position 0 is
 * "nothing chosen" (SelectWhOwnFragment, M2_SelectWhOwn_Fragment, SelectTestPrinterFragment).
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
        return warehouseName == null || warehouseName.isEmpty() ? warehouseId : warehouseName;
    }
}
