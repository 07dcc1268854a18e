/*
 * Holds the settings needed to reach a printer and size its labels: an IP address and port, both
 * kept as text, a label size, a dpi value, a printer id, and the codes dcpn and whid. Gson maps
 * these fields to JSON keys, some of them short such as "ip" or "lbsz". Each field except whid has
 * a getter and a setter; whid has only a setter. equals, hashCode and toString cover all seven
 * fields.
 */
package com.obdenix.wms_hht.adc.entity;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

/**
 * PrinterResult
 */

public class PrinterResult {
  @SerializedName("dcpn")
  private String dcpn = null;
  /**
   * The IP address to which we need to connect to the printer
   */
  @SerializedName("ip")
  private String ip = null;
  /**
   * The size/type of the label to print
   */
  @SerializedName("lbsz")
  private String lbsz = null;

  /**
   * The printer port to which we need to connect
   */
  @SerializedName("port")
  private String port = null;
  @SerializedName("whid")
  private String whid = null;

  /**
   * dpi is a primitive int, so it reads 0 when the JSON omits it, while the String fields stay
   * null. A value of 0 therefore cannot be told apart from a missing one.
   */
  @SerializedName("dpi")
  private int dpi = 0;
  @SerializedName("printerId")
  private String printerId = null;

  @ApiModelProperty(value = "")
  public String getDcpn() {
    return dcpn;
  }

  public void setDcpn(String dcpn) {
    this.dcpn = dcpn;
  }

  @ApiModelProperty(value = "")
  public String getIp() {
    return ip;
  }

  /**
   * The address is stored as given, with no format check.
   */
  public void setIp(String ip) {
    this.ip = ip;
  }

  @ApiModelProperty(value = "")
  public String getLbsz() {
    return lbsz;
  }

  public void setLbsz(String lbsz) {
    this.lbsz = lbsz;
  }

  @ApiModelProperty(value = "")
  public String getPort() {
    return port;
  }

  /**
   * The port is kept as text, so a caller that needs a number must parse it and handle text that
   * is not numeric.
   */
  public void setPort(String port) {
    this.port = port;
  }

  public void setWhid(String whid) {this.whid = whid;}

  @ApiModelProperty(value = "")
  public int getDpi() {return dpi;}

  /**
   * Accepts any int, including 0 or negative values, without checking.
   */
  public void setDpi(int dpi) {this.dpi = dpi;}

  @ApiModelProperty(value = "")
  public String getPrinterId() {
    return printerId;
  }

  public void setPrinterId(String printerId) {
    this.printerId = printerId;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    PrinterResult printerResult = (PrinterResult) o;
    // Objects.equals autoboxes the two dpi ints and compares them by value. The String fields are
    // compared null-safely.
    return Objects.equals(dcpn, printerResult.dcpn) &&
            Objects.equals(ip, printerResult.ip) &&
            Objects.equals(lbsz, printerResult.lbsz) &&
            Objects.equals(port, printerResult.port) &&
            Objects.equals(whid, printerResult.whid) &&
            Objects.equals(dpi, printerResult.dpi) &&
            Objects.equals(printerId, printerResult.printerId);
  }

  @Override
  public int hashCode() {return Objects.hash(dcpn, ip, lbsz, port, whid, dpi, printerId);}

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class PrinterResult {\n");

    sb.append("    dcpn: ").append(toIndentedString(dcpn)).append("\n");
    sb.append("    ip: ").append(toIndentedString(ip)).append("\n");
    sb.append("    lbsz: ").append(toIndentedString(lbsz)).append("\n");
    sb.append("    port: ").append(toIndentedString(port)).append("\n");
    sb.append("    whid: ").append(toIndentedString(whid)).append("\n");
    // dpi is boxed into an Integer, so it prints as digits, for example 203, and never as "null".
    sb.append("    dpi: ").append(toIndentedString(dpi)).append("\n");
    sb.append("    printerId: ").append(toIndentedString(printerId)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    // Unset String fields print as the text "null".
    if (o == null) {
      return "null";
    }
    // Indents each line after the first by four spaces, so a value that contains line breaks stays
    // aligned under its label.
    return o.toString().replace("\n", "\n    ");
  }
}
