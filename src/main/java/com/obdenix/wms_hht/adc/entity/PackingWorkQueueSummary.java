/*
 * Holds a work-queue summary read from JSON by Gson: a control number, a status and a queue id.
 * controlNumber and workQueueId have getters, while status is read only inside equals, hashCode
 * and toString. Fields absent from the JSON stay null.
 */
package com.obdenix.wms_hht.adc.entity;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * PackingWorkQueueSummary
 */

@ApiModel(description = "")
public class PackingWorkQueueSummary {
  /**
   * Control number for the work queue
   */

  @SerializedName("controlNumber")
  private String controlNumber = null;

  /**
   * Work queue status
   */
  public enum StatusEnum {
    PICKING,
    PICKED
  }

  @SerializedName("status")
  private StatusEnum status = null;

  /**
   * The id of the work queue
   */

  @SerializedName("workQueueId")
  private String workQueueId = null;


  /**
   * Control number for the work queue
   *
   * @return controlNumber
   **/
  @ApiModelProperty(value = "")
  public String getControlNumber() {
    return controlNumber;
  }

  /**
   * The id of the work queue
   *
   * @return workQueueId
   **/
  @ApiModelProperty(value = "")
  public String getWorkQueueId() {
    return workQueueId;
  }


  /**
   * Uses getClass rather than instanceof, so an instance of a subclass is never equal to this
   * class.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    PackingWorkQueueSummary packingWorkQueueSummary = (PackingWorkQueueSummary) o;
    // Each of the three fields is compared null-safely, and status is compared by enum constant.
    return (controlNumber == null ? packingWorkQueueSummary.controlNumber == null : controlNumber.equals(packingWorkQueueSummary.controlNumber)) &&
        (status == null ? packingWorkQueueSummary.status == null : status.equals(packingWorkQueueSummary.status)) &&
        (workQueueId == null ? packingWorkQueueSummary.workQueueId == null : workQueueId.equals(packingWorkQueueSummary.workQueueId));
  }

  @Override
  public int hashCode() {
    int result = 17;
    result = 31 * result + (controlNumber == null ? 0 : controlNumber.hashCode());
    // Enum.hashCode is identity-based, so this hash is stable within one JVM run but can differ
    // between runs. It should not be stored or sent elsewhere.
    result = 31 * result + (status == null ? 0 : status.hashCode());
    result = 31 * result + (workQueueId == null ? 0 : workQueueId.hashCode());
    return result;
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class PackingWorkQueueSummary {\n");

    sb.append("  controlNumber: ").append(controlNumber).append("\n");
    // Appends the enum through its name, so the output reads "PICKING" or "PICKED", or "null" when
    // the JSON had no status.
    sb.append("  status: ").append(status).append("\n");
    sb.append("  workQueueId: ").append(workQueueId).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
