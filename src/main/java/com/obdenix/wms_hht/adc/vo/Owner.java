package com.obdenix.wms_hht.adc.vo;

/**
 * One row of an owner spinner, shown the same way as {@link Warehouse}: the real rows are
 * (ownid, ownnm) and show the name; the prompt row (caption, "") at position 0 shows the caption.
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
        return ownerName == null || ownerName.isEmpty() ? ownerId : ownerName;
    }
}
