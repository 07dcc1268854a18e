package com.obdenix.wms_hht.adc.vo;

/**
 * One row of an owner spinner, built the same way as {@link Warehouse}: the prompt row is
 * (caption, "") and the real rows are (ownid, ownnm).
 */
public class Owner extends AbstractVO {

    private String ownerId;
    private String ownerName;

    public Owner(String ownerId, String ownerName) {
        this.ownerId = ownerId;
        this.ownerName = ownerName;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public String getOwnerName() {
        return ownerName;
    }

    @Override
    public String toString() {
        return ownerName == null ? "" : ownerName;
    }
}
