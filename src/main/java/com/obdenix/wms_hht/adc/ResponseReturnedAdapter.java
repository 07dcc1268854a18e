/*
 * Default handler that turns failed server calls into warning dialogs whose text comes from the
 * caption table. Connection failures show an informational dialog. Process failures show a
 * non-cancelable warning whose text comes from the message id and message when either is present,
 * otherwise from the error base code, otherwise from a generic connection-failure caption. Success
 * does nothing here.
 */
package com.obdenix.wms_hht.adc;

import android.content.Context;
import android.view.View;

import com.obdenix.Utility.Func;
import com.obdenix.wms_hht.adc.utils.Captions;

public class ResponseReturnedAdapter implements OnResponseReturnedHandler {

    @Override
    public void onConnectionFailure(Context context, final ResponseObject responseObject) {
        Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(context, "INFO");
        // Priority: the caption for errors.base, or the raw base when that caption is empty; with
        // no base at all, the connection-failure caption with its built-in English default.
        String msg = responseObject != null && responseObject.getErrors() != null && responseObject.getErrors().getBase() != null ? Captions.getCaption(responseObject.getErrors().getBase()).isEmpty() ? responseObject.getErrors().getBase() : Captions.getCaption(responseObject.getErrors().getBase()) : Captions.getCaption("message.hht.info.connectionfail", "No Network Connection / Server no response.");
        dialog_box_warning.setMessage(msg);
        dialog_box_warning.setContent(Captions.getCaption(responseObject != null && responseObject.getErrors() != null && responseObject.getErrors().getBase() != null ? responseObject.getErrors().getBase() + ":INFO" : "message.hht.info.connectionfail:info"));
        dialog_box_warning.show();
    }

    @Override
    public void onProcessFailure(Context context, final ResponseObject responseObject) {
        final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(context, "WARN");
        String msg="";
        // Example: a reply with messageId m1 and message Stock short looks up caption m1 and falls
        // back to Stock short. A reply with only errors.base b1 uses caption b1, or b1 itself if
        // that caption is empty.
        if(checkNewApiReturnNull(responseObject))
             msg = Captions.getCaption(Func.parseNull(responseObject.getMessageId()), Func.parseNull(responseObject.getMessage()));
        else if(responseObject == null || responseObject.getErrors() == null || responseObject.getErrors().getBase() == null)
            msg = Captions.getCaption("message.hht.alert.connectionfail", "message.hht.alert.connectionfail");
        else
            msg = Captions.getCaption(responseObject.getErrors().getBase()).isEmpty() ? responseObject.getErrors().getBase() : Captions.getCaption(responseObject.getErrors().getBase());

        dialog_box_warning.setMessage(msg);
        // Content follows the same split: messageId plus ':INFO' with the message as fallback,
        // otherwise the base code plus ':INFO', or the generic info key.
        if(checkNewApiReturnNull(responseObject) )
            dialog_box_warning.setContent(Captions.getCaption(Func.parseNull(responseObject.getMessageId()) + ":INFO", Func.parseNull(responseObject.getMessage())));
        else if(!checkNewApiReturnNull(responseObject))
                      dialog_box_warning.setContent(Captions.getCaption(responseObject != null && responseObject.getErrors() != null && responseObject.getErrors().getBase() != null ? responseObject.getErrors().getBase() + ":INFO" : "message.hht.alert.connectionfail:info"));
        dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_box_warning.dismiss();
            }
        });
        dialog_box_warning.setCancelable(false);
        dialog_box_warning.show();
    }

    @Override
    public void onProcessSuccess(Context context, final ResponseObject responseObject) {
    }
    /**
     * True only for a non-null reply carrying a messageId or a message; null replies and replies
     * with neither give false.
     */
    public boolean checkNewApiReturnNull(ResponseObject responseObject){
        if(responseObject==null)
                  return false;
          if(responseObject.getMessageId()!=null || responseObject.getMessage() !=null)
                  return true;
         return false;
    }
}
