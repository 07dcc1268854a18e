/*
 * Holds the three identifiers that together key a work-queue order: owner, warehouse and work
 * queue. Gson reads and writes them under the JSON names in the annotations, and Swagger marks
 * each one as required. Equality and hashing use all three fields, and toString prints them as an
 * indented multi-line block.
 */
package com.obdenix.wms_hht.adc.entity;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Objects;

public class WorkQueueOrderKey implements Serializable {

    @SerializedName("ownerId")
    private String ownerId = null;
    @SerializedName("warehouseId")
    private String warehouseId = null;
    @SerializedName("workQueueId")
    private String workQueueId = null;

    /**
     * Gets or Sets ownerId
     *
     * @return ownerId
     **/
    public
    @ApiModelProperty(required = true,
            value = "")
    String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    /**
     * Gets or Sets warehouseId
     *
     * @return warehouseId
     **/
    public
    @ApiModelProperty(required = true,
            value = "")
    String getWarehouseId() {
        return warehouseId;
    }

    /**
     * Gets or Sets workQueueId
     *
     * @return workQueueId
     **/
    public
    @ApiModelProperty(required = true,
            value = "")
    String getWorkQueueId() {
        return workQueueId;
    }

    public void setWorkQueueId(String workQueueId) {
        this.workQueueId = workQueueId;

    }

    public void setWarehouseId(String warehouseId) {
        this.warehouseId = warehouseId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass() instead of using instanceof means an instance of a subclass never
        // equals a plain WorkQueueOrderKey, even when all three fields match.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        WorkQueueOrderKey workQueueOrderKey = (WorkQueueOrderKey) o;
        // Objects.equals counts two nulls as equal, so two new keys with no fields set compare
        // equal.
        return Objects.equals(this.ownerId, workQueueOrderKey.ownerId) && Objects
                .equals(this.warehouseId, workQueueOrderKey.warehouseId) && Objects
                .equals(this.workQueueId, workQueueOrderKey.workQueueId);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal keys give equal hashes;
        // changing a field after the key is put in a HashMap or HashSet changes its hash.
        return Objects.hash(ownerId, warehouseId, workQueueId);
    }

    @Override
    public String toString() {
        return "class WorkQueueOrderKey {\n" +
                "    ownerId: " + toIndentedString(ownerId) + "\n" +
                "    warehouseId: " + toIndentedString(warehouseId) + "\n" +
                "    workQueueId: " + toIndentedString(workQueueId) + "\n" +
                "}";
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(Object o) {
        // A null field prints as the text "null" instead of throwing.
        if (o == null) {
            return "null";
        }
        // Indents every line after the first by four spaces, so "a\nb" becomes "a\n    b" inside
        // the block.
        return o.toString().replace("\n", "\n    ");
    }
}
