/*
 * Declares the login callback, which yields a LoginResult, and the logout callback, which reports
 * success with no data; both fail with a message string.
 */
package com.obdenix.wms_hht.adc.data.source;

import com.obdenix.wms_hht.adc.entity.LoginResult;

public interface LogonDataSource {
  interface LoginCallback {
    void onSuccess(LoginResult res);

    void onFailure(String msg);
  }

  interface LogoutCallback {
    void onSuccess();

    void onFailure(String msg);
  }
}
