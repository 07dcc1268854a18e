/*
 * Dialog-styled screen that lets the user zip and upload the app's log files, or cancel. The
 * upload button runs uploadLog, which shows a non-cancelable progress dialog, builds the zip part
 * and sends it through the injected log-upload repository. The callback either deletes the local
 * logs and closes the screen once the user confirms, or shows a warning and lets the user retry.
 * The static active flag tracks whether the screen is between onStart and onStop.
 */
package com.obdenix.wms_hht;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.obdenix.wms_hht.adc.Dialog_box_Warning;
import com.obdenix.wms_hht.adc.data.source.LogUploadDataSource;
import com.obdenix.wms_hht.adc.data.source.LogUploadRepository;
import com.obdenix.wms_hht.adc.entity.LogUploadResponse;
import com.obdenix.wms_hht.adc.usecase.LogUpload;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.Logger;
import com.obdenix.wms_hht.util.ActivityUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.MultipartBody;

public class Dialog_Upload_LogActivity extends AppCompatActivity {

    private TextView btn_upload, btn_cancel;
    /**
     * Static, so it is shared across instances and readable by other code without a reference; set
     * true in onStart and false in onStop.
     */
    public static boolean active = false;
    /**
     * Blocks a second upload while one is pending; cleared on success, or when the failure dialog
     * is acknowledged.
     */
    private boolean isProcessing = false;


    public Dialog_Upload_LogActivity() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.active = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.active = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_box_uploadlog);

        btn_upload = (TextView) findViewById(R.id.btn_upload);
        btn_upload.setText(this.getResources().getString(R.string.function_upload_log_upload_btn));
        btn_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadLog();
            }

        });
        btn_cancel = (TextView) findViewById(R.id.btn_cancel);
        btn_cancel.setText(this.getResources().getString(R.string.function_common_button_cancel));
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Together with the ignored back press, this leaves the two buttons as the only ways to
        // close the screen.
        setFinishOnTouchOutside(false);

    }


    @Override
    public void onBackPressed() {
        // Back does nothing here, so it cannot close the screen during an upload.
        return;
    }

    public void uploadLog() {
        if (this.isProcessing) return;
        this.isProcessing = true;
        Logger.i("uploadLog() start...");
        // Not cancelable and, below, not dismissible by an outside touch, so it stays up until a
        // callback dismisses it.
        final ProgressDialog pd = ProgressDialog.show(Dialog_Upload_LogActivity.this, ""
                , getApplicationContext().getString(R.string.function_upload_log_progressing)
                , false, false);
        pd.setCanceledOnTouchOutside(false);

        LogUploadRepository logUploadRepository = Injection.provideLogUploadRepository(getApplicationContext());

        // The archive name joins company id, user id and today's date as yyyyMMdd with
        // underscores, for example C01_U02_ followed by the eight-digit date.
        MultipartBody.Part file = ActivityUtils.zipLog(getApplicationContext(), MyApplication.getCompid() + "_" + MyApplication.getUsrid() + "_" + (new SimpleDateFormat("yyyyMMdd")).format(new Date()));
        LogUpload.RequestValues requestValues = new LogUpload.RequestValues(file);
        logUploadRepository.uploadLog(requestValues, new LogUploadDataSource.LogUploadCallback() {
            @Override
            public void onSuccess(LogUploadResponse logUploadResponse) {
                // The flag is reset and the progress dialog dismissed before the local logs are
                // deleted, so they are removed only after the server accepted them.
                isProcessing = false;
                if (pd != null) pd.dismiss();
                ActivityUtils.deleteLogFile(getApplicationContext());
                final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(Dialog_Upload_LogActivity.this, "INFO");
                dialog_box_warning.setMessage(Captions.getCaption("success", "success"));
                dialog_box_warning.setContent(Captions.getCaption("success:info"));
                // Cancelling the info dialog and pressing OK both end the screen, returning the
                // user to the caller after a successful upload.
                dialog_box_warning.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog_box_warning.dismiss();
                        Dialog_Upload_LogActivity.this.finish();
                    }
                });
                dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok"),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog_box_warning.dismiss();
                                Dialog_Upload_LogActivity.this.finish();
                            }
                        }
                );
                dialog_box_warning.show();
            }

            @Override
            public void onFailure(String errormsg) {
                // The progress dialog stays up behind this warning; it and the processing flag are
                // cleared only when OK is pressed, which then allows another upload attempt.
                final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(Dialog_Upload_LogActivity.this, "WARN");
                // The error message itself serves as the caption key, and its info text uses the
                // same key with an ":info" suffix.
                dialog_box_warning.setMessage(Captions.getCaption(errormsg, errormsg));
                dialog_box_warning.setContent(Captions.getCaption(errormsg + ":info"));
                dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"),
                        new View.OnClickListener() {
                            @Override
                            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                            public void onClick(View view) {
                                if (pd != null) pd.dismiss();
                                isProcessing = false;
                                dialog_box_warning.dismiss();
                            }
                        }
                );
                // Not cancelable, so OK is the only way out and the cleanup in its handler always
                // runs.
                dialog_box_warning.setCancelable(false);
                dialog_box_warning.show();
            }
        });
    }
}
