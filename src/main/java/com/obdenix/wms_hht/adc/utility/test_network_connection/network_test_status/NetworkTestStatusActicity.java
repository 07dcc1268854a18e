package com.obdenix.wms_hht.adc.utility.test_network_connection.network_test_status;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.obdenix.Utility.Func;
import com.obdenix.wms_hht.MyApplication;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.SharedPreferencesMain;
import com.obdenix.wms_hht.util.ActivityUtils;

/**
 * Hosts the network test status fragment and wires its presenter. It is opened from the drawer
 * after login and from the profile screen before login, when no user is set yet.
 */
public class NetworkTestStatusActicity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_test);

        // Before login the user id is null and the profile may be empty; both print as "".
        SharedPreferences sp_profile = getSharedPreferences(SharedPreferencesMain.PROFILE.getCode(), Context.MODE_PRIVATE);
        String s = Func.parseNull(MyApplication.getUsrid()) + " | " + sp_profile.getString("compid", "") +
                " | " + getResources().getString(R.string.g_ver) + "_3.0.27.0";
        ((TextView) findViewById(R.id.tv_bottom_bar)).setText(s);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeAsUpIndicator(R.drawable.ic_ab_back_material_dark);
        ab.setTitle(Captions.getCaption("function.hht.menu.utility.networktest", getString(R.string.title_network_test)));

        // After recreation the fragment manager already holds the fragment; reuse it.
        NetworkTestStatusFragment networkTestStatusFragment = (NetworkTestStatusFragment)
                getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (networkTestStatusFragment == null) {
            networkTestStatusFragment = NetworkTestStatusFragment.newInstance();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), networkTestStatusFragment, R.id.contentFrame);
        }

        // The presenter registers itself with the fragment in its constructor.
        new NetworkTestStatusPresenter(networkTestStatusFragment);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
