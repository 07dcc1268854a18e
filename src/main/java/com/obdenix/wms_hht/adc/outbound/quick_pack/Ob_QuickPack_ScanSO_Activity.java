/*
 * Hosts the quick-pack flow, starting with the scan-SO fragment. init loads the quick-pack shared
 * preferences into the static sp_quickpack field, which the fragments read directly. It also fills
 * the bottom bar and sets up the back icon. handleIntent keeps the DATA extra, and
 * getFirstFragment passes it to the first fragment. The toolbar home button goes to the
 * warehouse/owner selection screen with the QuickPack action type.
 */
package com.obdenix.wms_hht.adc.outbound.quick_pack;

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

public class Ob_QuickPack_ScanSO_Activity extends BaseActivity {

    private String json;

    @Override
    protected void init(Bundle savedInstanceState) {
        toolbarHomeIcon = R.drawable.base_home;
        toolbarTitle = Captions.getCaption("function.hht.menu.outbound.quickpack");

        // Assigns the static field on BaseActivity, so the fragments see this activity's
        // warehouse, owner and SO values.
        sp_quickpack = getSharedPreferences(SharedPreferencesMain.QUICKPACK.getCode());
        String bottom = MyApplication.getUserName()
                + " | "
                + sp_quickpack.getString("whid", "")
                + " | "
                + sp_quickpack.getString("ownid", "")
                + " | "
                + sp_profile.getString("compid", "")
                + " | "
                + "3.0.27.0";
        TextView tvBottom = (TextView) findViewById(R.id.tv_bottom_bar);
        tvBottom.setText(bottom);

        ImageView back = (ImageView) findViewById(R.id.iv_back_to_home);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation before leaving. "No" only closes the dialog.
                final Dialog_box_Selection dialog = new Dialog_box_Selection(Ob_QuickPack_ScanSO_Activity.this);
                dialog.setTitle(Captions.getCaption("message.hht.select.title"));
                dialog.setMessage(Captions.getCaption("message.hht.select.backtohome"));
                dialog.setContent(Captions.getCaption("message.hht.select.backtohome:info"));
                dialog.setPositveButton(
                        Captions.getCaption("function.common.button.ok", "Yes"),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Closes the dialog and this activity after the user confirms going
                                // back home.
                                dialog.dismiss();
                                // Finishes only this activity; no selection screen is started,
                                // unlike the toolbar home button.
                                finish();
                            }
                        });
                dialog.setNegativeButton(Captions.getCaption("function.common.button.no", "No"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);

        Bundle bundleGetExtras = intent.getExtras();
        if (bundleGetExtras != null) {
            // json stays null when there are no extras or no DATA key, and that null is then
            // passed to the first fragment.
            json = bundleGetExtras.getString("DATA");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // Sends the QuickPack code as ActionType so the selection screen knows which flow to
            // return to, then finishes this activity and returns true to consume the event.
            Intent intent = new Intent(this, SelectWhOwnActivity.class);
            intent.putExtra("ActionType", MenuType.QuickPack.getCode());
            startActivity(intent);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected BaseFragment getFirstFragment() {
        // Uses the json field, so its value depends on handleIntent having set it first.
        return Ob_QuickPack_ScanSO_Fragment.newInstance(json);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.ob_quickpack_scanso;
    }

    @Override
    public int getFragmentContentId() {
        // Container id in the ob_quickpack_scanso layout where the fragments are placed.
        return R.id.contentFrame;
    }
}
