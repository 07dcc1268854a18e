package com.obdenix.wms_hht.adc.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of api/logs/upload. The client reads nothing from it; the stored file name is kept for
 * the log.
 */
public class LogUploadResponse {

    @SerializedName("fileName")
    private String fileName = null;

    public String getFileName() {
        return fileName;
    }

    @Override
    public String toString() {
        return "LogUploadResponse {fileName: " + fileName + "}";
    }
}
