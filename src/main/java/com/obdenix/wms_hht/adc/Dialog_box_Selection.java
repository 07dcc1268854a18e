/*
 * Shows a yes/no selection dialog with a title, a message and extra content text. Each time it is
 * shown, it also vibrates briefly and plays a sound. All texts and both listeners are held in
 * fields that onCreate copies into the views when the dialog is first built, so they must be set
 * before the first show(). The yes and no controls are TextViews acting as buttons.
 */
package com.obdenix.wms_hht.adc;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.util.MediaUtils;

public class Dialog_box_Selection  extends Dialog {
    private String title;
    private String message;
    private String content;
    private String btn_yes_text;
    private String btn_no_text;
    private TextView tv_title;
    private TextView tv_message;
    private TextView tv_content;
    private TextView tv_btn_yes;
    private TextView tv_btn_no;
    private ImageView iv_extend;
    private int icon = 0;
    /**
     * Null until setPositveButton is called. A null listener leaves the yes text with no click
     * handler.
     */
    private View.OnClickListener btnYESListener = null;
    private View.OnClickListener btnNOListener = null;

    public Dialog_box_Selection(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.advancedcontrol_dialog_box_selection);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_message = (TextView) findViewById(R.id.tv_message);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_btn_yes = (TextView) findViewById(R.id.tv_btn_yes);
        tv_btn_no = (TextView) findViewById(R.id.tv_btn_no);
        iv_extend = (ImageView) findViewById(R.id.iv_extend);

        tv_title.setText(getTitle());
        tv_message.setText(getMessage());
        tv_content.setText(getContent());

        // Listeners are attached only here, so later setter calls do not reach the views.
        tv_btn_yes.setOnClickListener(btnYESListener);
        tv_btn_yes.setText(btn_yes_text);
        tv_btn_no.setOnClickListener(btnNOListener);
        tv_btn_no.setText(btn_no_text);
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Stores the text and the listener for onCreate to apply to the yes control.
     */
    public void setPositveButton(String yes, View.OnClickListener onClickListener) {
        this.btn_yes_text = yes;
        this.btnYESListener = onClickListener;
        dismiss();
    }

    public void setNegativeButton(String no, View.OnClickListener onClickListener) {
        this.btn_no_text = no;
        this.btnNOListener = onClickListener;
        dismiss();
    }

    @Override
    public void show() {
        super.show();

        // Runs after super.show(), so the alert comes as the dialog appears. 100 is the vibration
        // length in milliseconds, and the call needs the app's vibrate permission.
        Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(100);

        // The selection sound plays on every show(), not only the first, because this override
        // runs on each call.
        MediaUtils.playMedia(getContext(), R.raw.seqno_select);
    }
}
