/*
 * Gathers the seven values of a carton label print request into a mutable bean that Gson turns
 * into JSON under the @SerializedName keys. A caller sets each value through the setters before
 * handing the object on. equals, hashCode and toString each cover all seven fields, and no value
 * is checked or defaulted here.
 */
package com.obdenix.wms_hht.adc.entity;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

public class ShipmentCartonLabelPrintRequest {
    /**
     * Boxed Integer, so an unset resolution stays null rather than defaulting to 0. Reading
     * getDesiredDpi() into an int throws NullPointerException while it is null.
     */
    @SerializedName("desiredDpi")
    private Integer desiredDpi = null;

    @SerializedName("deviceId")
    private String deviceId = null;

    /**
     * The JSON key is handingUnitId exactly as spelled, and the getter and setter use the same
     * spelling, so the receiving side must expect that key.
     */
    @SerializedName("handingUnitId")
    private String handingUnitId = null;

    @SerializedName("labelSize")
    private String labelSize = null;

    @SerializedName("ownerId")
    private String ownerId = null;

    @SerializedName("shipmentId")
    private String shipmentId = null;

    @SerializedName("warehouseId")
    private String warehouseId = null;


    /**
     * required = true is documentation metadata only. The class sets no default and checks
     * nothing, so the caller must supply each required value before the request is sent.
     */
    @ApiModelProperty(required = true, value = "")
    public Integer getDesiredDpi() {
        return desiredDpi;
    }
    public void setDesiredDpi(Integer desiredDpi) {
        this.desiredDpi = desiredDpi;
    }

    @ApiModelProperty(required = true, value = "")
    public String getDeviceId() {
        return deviceId;
    }
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @ApiModelProperty(required = true, value = "")
    public String getHandingUnitId() {
        return handingUnitId;
    }
    public void setHandingUnitId(String handingUnitId) {
        this.handingUnitId = handingUnitId;
    }

    @ApiModelProperty(required = true, value = "")
    public String getLabelSize() {
        return labelSize;
    }
    public void setLabelSize(String labelSize) {
        this.labelSize = labelSize;
    }

    @ApiModelProperty(required = true, value = "")
    public String getOwnerId() {
        return ownerId;
    }
    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    /**
     * shipmentId is the only property not marked as required.
     */
    @ApiModelProperty(value = "")
    public String getShipmentId() {
        return shipmentId;
    }
    public void setShipmentId(String shipmentId) {
        this.shipmentId = shipmentId;
    }

    @ApiModelProperty(required = true, value = "")
    public String getWarehouseId() {
        return warehouseId;
    }
    public void setWarehouseId(String warehouseId) {
        this.warehouseId = warehouseId;
    }


    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        ShipmentCartonLabelPrintRequest shipmentCartonLabelPrintRequest = (ShipmentCartonLabelPrintRequest) o;
        // Applies Objects.equals to all seven fields, so nulls on both sides match. The
        // exact-class check keeps subclass instances unequal.
        return Objects.equals(desiredDpi, shipmentCartonLabelPrintRequest.desiredDpi) &&
                Objects.equals(deviceId, shipmentCartonLabelPrintRequest.deviceId) &&
                Objects.equals(handingUnitId, shipmentCartonLabelPrintRequest.handingUnitId) &&
                Objects.equals(labelSize, shipmentCartonLabelPrintRequest.labelSize) &&
                Objects.equals(ownerId, shipmentCartonLabelPrintRequest.ownerId) &&
                Objects.equals(shipmentId, shipmentCartonLabelPrintRequest.shipmentId) &&
                Objects.equals(warehouseId, shipmentCartonLabelPrintRequest.warehouseId);
    }

    @Override
    public int hashCode() {
        // Objects.hash runs over the same seven fields that equals compares, which keeps the two
        // methods consistent.
        return Objects.hash(desiredDpi, deviceId, handingUnitId, labelSize, ownerId, shipmentId, warehouseId);
    }


    @Override
    public String toString() {
        return "class ShipmentCartonLabelPrintRequest {\n" +
                "    desiredDpi: " + toIndentedString(desiredDpi) + "\n" +
                "    deviceId: " + toIndentedString(deviceId) + "\n" +
                "    handingUnitId: " + toIndentedString(handingUnitId) + "\n" +
                "    labelSize: " + toIndentedString(labelSize) + "\n" +
                "    ownerId: " + toIndentedString(ownerId) + "\n" +
                "    shipmentId: " + toIndentedString(shipmentId) + "\n" +
                "    warehouseId: " + toIndentedString(warehouseId) + "\n" +
                "}";
    }


    /**
     * null becomes the text null, and each embedded newline gains four spaces, so a multi-line
     * value stays indented under its label.
     */
    private String toIndentedString(java.lang.Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }
}
