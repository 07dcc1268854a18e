/*
 * Drives the login flow: checkLogin validates input and blocks overlapping attempts,
 * sendLoginRequest runs the Login use case, and on success getCaptions runs the GetCaptions use
 * case before the view opens the next screen. Each onError callback from either use case goes
 * through showWarningMessage, which logs the error and shows it as a warning. The isProcessing
 * flag is shared with the view, which clears it when a field error is shown or a warning is
 * dismissed.
 */
package com.obdenix.wms_hht.adc.login;

import android.support.annotation.NonNull;
import android.util.Log;

import com.google.common.base.Preconditions;
import com.obdenix.Utility.Func;
import com.obdenix.wms_hht.UseCase;
import com.obdenix.wms_hht.UseCaseHandler;
import com.obdenix.wms_hht.adc.entity.UserCredential;
import com.obdenix.wms_hht.adc.usecase.GetCaptions;
import com.obdenix.wms_hht.adc.usecase.Login;

/**
 * Listens to user actions from the UI ({@link LogonLoginFragment}), retrieves the data and updates
 * the UI as required.
 */
public class LogonLoginPresenter implements LogonLoginContract.Presenter {


    /**
     * Value is true while a login attempt is being processed.
     */
    private boolean isProcessing = false;
    private final UseCaseHandler mUseCaseHandler;
    private final LogonLoginContract.View mView;

    private final Login mLogin;
    private final GetCaptions mCaption;

    public LogonLoginPresenter(@NonNull UseCaseHandler useCaseHandler, @NonNull LogonLoginContract.View loginContract
            , @NonNull Login login, @NonNull GetCaptions caption) {

        mUseCaseHandler = Preconditions.checkNotNull(useCaseHandler, "useCaseHandler cannot be null");
        mView = Preconditions.checkNotNull(loginContract, "View cannot be null!");
        mLogin = Preconditions.checkNotNull(login, "request cannot be null!");
        mCaption = Preconditions.checkNotNull(caption, "request cannot be null!");
        // Wiring the view back to this presenter last means the view only receives a fully
        // constructed presenter.
        mView.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void sendLoginRequest(UserCredential data) {
        mView.setLoadingIndicator(true);
        Login.RequestValues requestValuesValues;

        requestValuesValues = new Login.RequestValues(data);

        mUseCaseHandler.execute(mLogin, requestValuesValues,
                new UseCase.UseCaseCallback<Login.ResponseValue>() {
                    @Override
                    public void onSuccess(Login.ResponseValue response) {
                        // The loading dialog is hidden here and shown again by getCaptions, so
                        // progress stays visible across both requests.
                        mView.setLoadingIndicator(false);
                        mView.setUserInfo(response.getLoginResult().getUserName(), response.getLoginResult().getForkLocation());
                        // Captions are fetched only after a successful login, and the next screen
                        // opens only when they arrive.
                        getCaptions();

                    }

                    @Override
                    public void onError(String errorMsg) {
                        showWarningMessage(errorMsg);
                    }
                });
    }

    public void getCaptions() {
        mView.setLoadingIndicator(true);
        GetCaptions.RequestValues requestValuesValues;

        requestValuesValues = new GetCaptions.RequestValues();

        mUseCaseHandler.execute(mCaption, requestValuesValues,
                new UseCase.UseCaseCallback<GetCaptions.ResponseValue>() {
                    @Override
                    public void onSuccess(GetCaptions.ResponseValue response) {
                        mView.setLoadingIndicator(false);
                        mView.showLoginedScreen(response.getCaptionList());
                    }

                    @Override
                    public void onError(String errorMsg) {
                        showWarningMessage(errorMsg);
                    }
                });
    }

    @Override
    public void setIsProcessing(boolean isProcessing) {
        this.isProcessing = isProcessing;
    }

    @Override
    public void checkLogin(String username, String password) {
        // A second tap or Enter while an attempt is running is ignored; the flag is set before
        // validation, so even an invalid submit blocks until the view resets it.
        if (isProcessing) return;
        isProcessing = true;
        // Username is checked first, so with both fields empty only the user field shows an error.
        if (Func.isEmptyStr(username)) {
            mView.setUserViewError();
        } else if (Func.isEmptyStr(password)) {
            mView.setPasswordViewError();
        } else {
            mView.attemptLogin();
        }
    }

    public void showWarningMessage(String errorMsg) {
        Log.e("onError:", (Func.parseNull(errorMsg)));
        // isProcessing is not reset here; it stays set until the view clears it when the warning
        // is dismissed.
        mView.setLoadingIndicator(false);
        mView.showWarningMessage(errorMsg);
    }

}
