/*
 * A message dialog whose type string, compared ignoring case, picks one of four layouts: WARN,
 * INFO, IMAGE or LIST. Callers fill the message, content, image resource or list adapter, and the
 * button, before show(), since onCreate copies these into the views. For these four types,
 * onCreate replaces any title set earlier with a caption-based one. LIST puts the adapter into a
 * list view, IMAGE shows the image resource, and the other types show the content as scrollable
 * text. show() vibrates for 100 ms and plays a sound only for WARN and INFO.
 */
package com.obdenix.wms_hht.adc;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.util.MediaUtils;

/**
 * Dialog for show warning
 *
 */
public class Dialog_box_Warning extends Dialog {
    private String title, message, content;
    private int imageContent;
    private String type;
    private TextView tv_title, tv_message, tv_content;
    private ImageView iv_extend, iv_content;
    private ListView lv_content;
    private boolean isExtend = false;
    private int icon = 0;
    private String btn_ok_text;
    private View.OnClickListener btnOKListener = null;
    private TextView button_ok;

    /**
     * Used only when the type is LIST.
     */
    private ListAdapter listAdapter;

    public Dialog_box_Warning(Context context,  String type) {
        super(context);
        this.type = type;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Each branch sets the title from a caption key, passing a string resource as the second
        // argument, then wires the OK button from btn_ok_text and btnOKListener. INFO, IMAGE and
        // LIST share the info title key.
        if(type.equalsIgnoreCase("WARN")){
            setTitle(Captions.getCaption("message.hht.alert.title",getContext().getResources().getString(R.string.msg_warning)));
            setContentView(R.layout.dialog_warning_gray);
            button_ok = (TextView) findViewById(R.id.tv_btn_ok);
            button_ok.setText(btn_ok_text);
            button_ok.setOnClickListener(btnOKListener);
        }else if (type.equalsIgnoreCase("INFO")){
            setContentView(R.layout.dialog_warning_blue);
            setTitle(Captions.getCaption("message.hht.info.title",getContext().getResources().getString(R.string.msg_info)));
            button_ok = (TextView) findViewById(R.id.tv_btn_ok);
            button_ok.setText(btn_ok_text);
            button_ok.setOnClickListener(btnOKListener);
        }else if (type.equalsIgnoreCase("IMAGE")){
            setContentView(R.layout.dialog_warning_image);
            setTitle(Captions.getCaption("message.hht.info.title",getContext().getResources().getString(R.string.msg_info)));
            button_ok = (TextView) findViewById(R.id.tv_btn_ok);
            button_ok.setText(btn_ok_text);
            button_ok.setOnClickListener(btnOKListener);
        }else if (type.equalsIgnoreCase("LIST")){
            setContentView(R.layout.dialog_warning_list);
            setTitle(Captions.getCaption("message.hht.info.title",getContext().getResources().getString(R.string.msg_info)));
            button_ok = (TextView) findViewById(R.id.tv_btn_ok);
            button_ok.setText(btn_ok_text);
            button_ok.setOnClickListener(btnOKListener);
        }
        // These lookups run for every type, so every layout must contain tv_title and tv_message.
        // The LIST layout also needs lv_content, the IMAGE layout iv_content, and the others
        // tv_content, because only those are dereferenced below.
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_message = (TextView) findViewById(R.id.tv_message);
        tv_content = (TextView) findViewById(R.id.tv_content);
        iv_extend = (ImageView) findViewById(R.id.iv_extend);
        iv_content = (ImageView) findViewById(R.id.iv_content);
        lv_content = (ListView) findViewById(R.id.lv_content);
        tv_title.setText(getTitle());
        tv_message.setText(getMessage());

        if(type.equalsIgnoreCase("LIST")){
            lv_content.setAdapter(listAdapter);
        }else{
            if(!type.equalsIgnoreCase("IMAGE")){
                // ScrollingMovementMethod lets long content scroll inside the text view rather
                // than stretching the dialog.
                tv_content.setMovementMethod(new ScrollingMovementMethod());
                tv_content.setText(getContent());
            }else{
                iv_content.setImageResource(getImageContent());
            }
        }
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getImageContent() {
        return imageContent;
    }

    public void setImageContent(int id) {
        this.imageContent = id;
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

    public void setPositveButton(String yes, View.OnClickListener onClickListener) {
        // Empty text falls back to "OK"; a null string throws on isEmpty().
        btn_ok_text = yes.isEmpty()?"OK":yes;
        this.btnOKListener = onClickListener;
        this.dismiss();
    }

    public void setListAdapter(ListAdapter listAdapter) {
        this.listAdapter = listAdapter;
    }

    @Override
    public void show() {
        super.show();
        // Every show vibrates for 100 ms whatever the type. IMAGE and LIST then play no sound.
        Vibrator vibrator = (Vibrator)getContext().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(100);

        if(type.equalsIgnoreCase("WARN")){
            MediaUtils.playMedia(getContext(), R.raw.soft_macchime);
        }else if(type.equalsIgnoreCase("INFO")){
            MediaUtils.playMedia(getContext(), R.raw.tones);
        }
    }
}
