/*
 * Hosts the sales-order scanning step of waybill labelling. It fills the toolbar and the bottom
 * status bar, keeps the "DATA" extra from the launching intent as JSON text, and passes that text
 * to the scan fragment it creates as its first page. The screen has two exits: a toolbar back icon
 * that asks for confirmation and then just finishes, and the home menu item that reopens warehouse
 * and owner selection for waybill labelling.
 */
package com.obdenix.wms_hht.adc.outbound.waybill_labelling;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdenix.wms_hht.MyApplication;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.BaseActivity;
import com.obdenix.wms_hht.adc.BaseFragment;
import com.obdenix.wms_hht.adc.Dialog_box_Selection;
import com.obdenix.wms_hht.adc.SelectWhOwnActivity;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.MenuType;
import com.obdenix.wms_hht.adc.utils.SharedPreferencesMain;

public class Ob_WaybillLabelling_ScanSO_Activity extends BaseActivity {

    /**
     * Holds the raw "DATA" extra. It stays null when the intent has no extras, and then the
     * fragment receives null.
     */
    private String json;

    @Override
    protected void init(Bundle savedInstanceState) {
        toolbarHomeIcon = R.drawable.toolbar_home_icon;

        toolbarTitle = Captions.getCaption("function.hht.menu.outbound.waybilllabelling");
        sp_waybilllabelling = getSharedPreferences(SharedPreferencesMain.WAYBILLLABELLING.getCode());
        // Warehouse and owner come from the waybill labelling preferences opened just above, and
        // company comes from the profile preferences. A missing key becomes an empty segment, so
        // with user "op1", whid "WH1" and no ownid the bar begins "op1 | WH1 |  | ".
        String  bottom = MyApplication.getUserName() + " | " + sp_waybilllabelling.getString("whid", "") + " | "
                + sp_waybilllabelling.getString("ownid", "") + " | " + sp_profile.getString("compid", "") + " | 3.0.27.0";
        ((TextView) findViewById(R.id.tv_bottom_bar)).setText(bottom);

        ImageView iv_toolbar_back = (ImageView) findViewById(R.id.iv_back_to_home);
        // The back icon only confirms and closes this screen, so the user lands on whatever
        // activity is beneath it on the back stack.
        iv_toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog_box_Selection dialog_box_selection = new Dialog_box_Selection(Ob_WaybillLabelling_ScanSO_Activity.this);

                dialog_box_selection.setTitle(Captions.getCaption("message.hht.select.title", getString(R.string.select_title)));
                dialog_box_selection.setMessage(Captions.getCaption("message.hht.select.backtohome"));
                dialog_box_selection.setContent(Captions.getCaption("message.hht.select.backtohome:info"));

                dialog_box_selection.setPositveButton(Captions.getCaption("function.common.button.ok", "Yes"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // "Yes" closes the dialog and finishes this activity; it opens no selection
                        // screen, unlike the home menu item.
                        dialog_box_selection.dismiss();
                        finish();
                    }
                });
                dialog_box_selection.setNegativeButton(Captions.getCaption("function.common.button.no", "No"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_box_selection.dismiss();
                    }
                });

                dialog_box_selection.show();
            }
        });
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        Bundle bundle = intent.getExtras();

        if(bundle!=null){
            json = bundle.getString("DATA");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) { // back button
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // Passes the waybill labelling action code so the selection screen knows which
            // function to return to. This activity then finishes so it does not stay underneath,
            // and returning true marks the item as handled.
            Intent it = new Intent(this, SelectWhOwnActivity.class);
            it.putExtra("ActionType", MenuType.WaybillLabelling.getCode());
            startActivity(it);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected BaseFragment getFirstFragment() {
        // The base class calls this to build the first page, handing over the JSON text that
        // handleIntent stored.
        return Ob_WaybillLabelling_ScanSO_Fragment.newInstance(json);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.waybill_labelling_activity;
    }

    @Override
    public int getFragmentContentId() {
        return R.id.contentFrame ;
    }
}
