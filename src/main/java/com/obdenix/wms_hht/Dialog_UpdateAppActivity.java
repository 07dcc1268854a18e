package com.obdenix.wms_hht;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.Logger;

/**
 * Tells the user that a newer app version exists. Update opens the download url (extra "url");
 * Cancel closes the dialog. The start screen checks the version on every resume, so the dialog
 * comes back until the app is updated.
 */
public class Dialog_UpdateAppActivity extends AppCompatActivity {

    private TextView btn_update, btn_cancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_box_updateapp);

        final String url = getIntent().getStringExtra("url");
        String newVersion = getIntent().getStringExtra("newversion");
        // The start screen passes the raw "app_v3.0.28", the DC check passes "3.0.28".
        if (newVersion != null) {
            newVersion = newVersion.replaceAll("app_v", "");
        }
        Logger.i("Dialog_UpdateAppActivity", "url: " + url + ", newversion: " + newVersion);

        TextView tv_message = (TextView) findViewById(R.id.tv_update_message);
        tv_message.setText(Captions.getCaption("message.hht.info.newversion",
                getString(R.string.update_app_message)) + "\n" + getString(R.string.app_version) + " → " + newVersion);

        btn_update = (TextView) findViewById(R.id.btn_update);
        btn_update.setText(Captions.getCaption("function.common.button.update", getString(R.string.update_app_update_btn)));
        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    // No url, or nothing on the device can open it: show it instead.
                    Toast.makeText(Dialog_UpdateAppActivity.this, url, Toast.LENGTH_LONG).show();
                }
                finish();
            }
        });
        btn_cancel = (TextView) findViewById(R.id.btn_cancel);
        btn_cancel.setText(Captions.getCaption("function.common.button.cancel", getString(R.string.update_app_cancel_btn)));
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        setFinishOnTouchOutside(false);
    }

    @Override
    public void onBackPressed() {
        // Only the two buttons close the dialog.
        return;
    }
}
