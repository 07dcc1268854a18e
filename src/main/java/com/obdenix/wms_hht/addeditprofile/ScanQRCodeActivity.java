/*
 * Collects the characters produced by key presses and returns them to the calling activity as one
 * string. Each key-down that carries a character is added to a buffer. The first key-down also
 * schedules a 1.5-second timer, and when it fires the buffer goes into the "RESULT" extra with
 * RESULT_OK and the activity closes. captureFlag makes sure only one timer is ever scheduled.
 */
package com.obdenix.wms_hht.addeditprofile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.utils.Logger;

public class ScanQRCodeActivity extends AppCompatActivity{

    /**
     * Set once the timer is scheduled and never reset, so after the first key-down, later keys
     * only add to the buffer.
     */
    private boolean captureFlag;
    private StringBuilder scannedContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_qr_code_layout);
        scannedContent = new StringBuilder(new String(""));

        captureFlag = false;

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        int keyaction = event.getAction();
        if (keyaction == KeyEvent.ACTION_DOWN) {

            int keycode = event.getKeyCode();
            // getUnicodeChar returns 0 for keys without a character (Shift, for example), and the
            // append step below skips them.
            int keyunicode = event.getUnicodeChar(event.getMetaState());
            char character = (char) keyunicode;


            Logger.i("scan1",""+event.getDisplayLabel()+"");

            // Every key-down that types a character (not Shift) is appended, including keys that
            // arrive after the timer has started, until the activity finishes.
            if (keyunicode != 0) scannedContent.append(character);

            // The first key starts a timer; whatever the scanner has typed by then is returned
            if(!captureFlag) {
                // The Handler binds to the Looper of the thread it is created on, which is the
                // main thread here, so run() also executes on the main thread.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String content = scannedContent.toString();
                        Intent result = new Intent();
                        result.putExtra("RESULT", content);
                        setResult(Activity.RESULT_OK, result);
                        Logger.i("scan1", content + "");
                        finish();
                    }
                }, 1500);
                captureFlag = true;
            }
        }
        // Passing the event on keeps normal key handling working, and the returned value tells the
        // framework whether the event was consumed.
        return super.dispatchKeyEvent(event);

    }
}
