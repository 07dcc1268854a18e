package com.obdenix.wms_hht.adc.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A stock take work queue as api/stock-take/orders and order/occupy return it: its id and the
 * counts made so far per location. Serializable, because it travels as the WORKQUEUE_SUMMARY extra.
 */
public class StockTakeWorkQueueSummary implements Serializable {

    @SerializedName("workQueueId")
    private String workQueueId = null;

    @SerializedName("locationCountSummaries")
    private List<LocationCountSummary> locationCountSummaries = null;

    public String getWorkQueueId() {
        return workQueueId;
    }

    /**
     * Never null: a reply without the list gives an empty one.
     */
    public List<LocationCountSummary> getLocationCountSummaries() {
        if (locationCountSummaries == null) {
            locationCountSummaries = new ArrayList<LocationCountSummary>();
        }
        return locationCountSummaries;
    }

    @Override
    public String toString() {
        return "StockTakeWorkQueueSummary {workQueueId: " + workQueueId
                + ", locationCountSummaries: " + locationCountSummaries + "}";
    }
}
