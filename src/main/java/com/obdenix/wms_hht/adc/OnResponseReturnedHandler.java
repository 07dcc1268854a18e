/*
 * Callbacks for the three outcomes of a server call, each given a context for showing UI and the
 * parsed response.
 */
package com.obdenix.wms_hht.adc;

import android.content.Context;

public interface OnResponseReturnedHandler {
    void onConnectionFailure(Context context, ResponseObject responseObject);

    void onProcessFailure(Context context, ResponseObject responseObject);

    void onProcessSuccess(Context context, ResponseObject responseObject);
}
