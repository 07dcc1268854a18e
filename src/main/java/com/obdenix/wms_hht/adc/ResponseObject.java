/*
 * Server reply shape that RealCaller fills with Gson: a message id and text, an error holder with
 * a base code, and an untyped data payload.
 */
package com.obdenix.wms_hht.adc;

import java.io.Serializable;

public class ResponseObject implements Serializable {
    /**
     * Declared as Object, so Gson yields maps, lists, strings or Double numbers, and callers
     * convert the payload themselves.
     */
    private Object data;
    private String messageId;
    private String message;
    private ResponseObject.Errors errors;

    public String getMessageId() {
        return messageId;
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }

    public ResponseObject.Errors getErrors() {
        return errors;
    }


    public static class Errors implements Serializable {
        private String base = "";

        public String getBase() {
            return base;
        }
    }
}
