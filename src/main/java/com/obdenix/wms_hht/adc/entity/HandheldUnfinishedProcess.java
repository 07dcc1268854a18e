/*
 * Describes one process left unfinished on a handheld, as Gson decodes it. It holds a finished
 * flag, the nested HHTProControl record, an occupied location, an order number, planned and picked
 * quantities, a work-queue id and an on-hand inventory list of untyped elements. Because that list
 * is List<Object>, Gson fills it with generic values, such as maps for JSON objects and Double for
 * numbers. Only the control record and the occupied location have getters. equals, hashCode and
 * toString cover all eight fields and delegate to HHTProControl's own methods for the nested
 * record.
 */
package com.obdenix.wms_hht.adc.entity;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.math.BigDecimal;
import java.util.List;
import java.util.Objects;

/**
 * The HandheldUnfinishedProcess.
 */
public class HandheldUnfinishedProcess {

    /**
     * The finished.
     */
    @SerializedName("finished")
    private Boolean finished = null;

    /**
     * The hHTProControl.
     */
    @SerializedName("hhtProControl")
    private HHTProControl hhtProControl = null;

    /**
     * The occupiedLocationId.
     */
    @SerializedName("occupiedLocationId")
    private String occupiedLocationId = null;

    /**
     * The onHandInventoryList.
     */
    @SerializedName("onHandInventoryList")
    private List<Object> onHandInventoryList = null;

    /**
     * The orderNumber.
     */
    @SerializedName("orderNumber")
    private String orderNumber = null;

    /**
     * The pickedQuantity.
     */
    @SerializedName("pickedQuantity")
    private BigDecimal pickedQuantity = null;

    /**
     * The plannedQuantity.
     */
    @SerializedName("plannedQuantity")
    private BigDecimal plannedQuantity = null;

    /**
     * The workQueueId.
     */
    @SerializedName("workQueueId")
    private String workQueueId = null;

    /**
     * The hHTProControl.
     */
    @ApiModelProperty(value = "")
    public HHTProControl getHhtProControl() {
        return hhtProControl;
    }

    /**
     * The occupiedLocationId.
     */
    @ApiModelProperty(value = "")
    public String getOccupiedLocationId() {
        return occupiedLocationId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        HandheldUnfinishedProcess process = (HandheldUnfinishedProcess) o;
        // The nested record is compared through HHTProControl.equals, so all fourteen of its
        // fields must match. pickedQuantity and plannedQuantity use BigDecimal.equals, so 3 and
        // 3.0 differ. The on-hand list is compared element by element, in order.
        return Objects.equals(finished, process.finished)
                && Objects.equals(hhtProControl, process.hhtProControl)
                && Objects.equals(occupiedLocationId, process.occupiedLocationId)
                && Objects.equals(onHandInventoryList, process.onHandInventoryList)
                && Objects.equals(orderNumber, process.orderNumber)
                && Objects.equals(pickedQuantity, process.pickedQuantity)
                && Objects.equals(plannedQuantity, process.plannedQuantity)
                && Objects.equals(workQueueId, process.workQueueId);
    }

    @Override
    public int hashCode() {
        // Includes hhtProControl.hashCode and the list's hashCode, matching exactly the fields
        // that equals reads.
        return Objects.hash(finished, hhtProControl, occupiedLocationId, onHandInventoryList, orderNumber,
                pickedQuantity, plannedQuantity, workQueueId);
    }

    @Override
    public String toString() {
        // The nested control record and the list print their own multi-line text. toIndentedString
        // shifts each of their inner lines four spaces right, so they nest under their labels.
        return "class HandheldUnfinishedProcess {\n    finished: " + toIndentedString(finished)
                + "\n    hhtProControl: " + toIndentedString(hhtProControl) + "\n    occupiedLocationId: "
                + toIndentedString(occupiedLocationId) + "\n    onHandInventoryList: "
                + toIndentedString(onHandInventoryList) + "\n    orderNumber: " + toIndentedString(orderNumber)
                + "\n    pickedQuantity: " + toIndentedString(pickedQuantity) + "\n    plannedQuantity: "
                + toIndentedString(plannedQuantity) + "\n    workQueueId: " + toIndentedString(workQueueId) + "\n}";
    }

    /**
     * Indents every line after the first by four spaces.
     */
    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }
}
