package com.obdenix.wms_hht.adc;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.google.gson.Gson;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.utils.SharedPreferencesMain;

/**
 * Base for the flow activities. A subclass supplies its layout, its first fragment and the id of
 * the frame that holds the fragments, and sets its preference handles, toolbar title and home icon
 * in init(). The preference handles are static, so fragments read them as BaseActivity.sp_x.
 *
 * onCreate order: content view, PROFILE prefs and gson, handleIntent, init, toolbar, first fragment.
 */
public abstract class BaseActivity extends AppCompatActivity {

    public static SharedPreferences sp_profile;
    public static SharedPreferences sp_basic;
    public static SharedPreferences sp_pickingb2b;
    public static SharedPreferences sp_pickingb2c;
    public static SharedPreferences sp_packingb2b;
    public static SharedPreferences sp_sorttopack;
    public static SharedPreferences sp_bulkpick;
    public static SharedPreferences sp_quickpack;
    public static SharedPreferences sp_waybilllabelling;
    public static SharedPreferences sp_normal_move;
    public static SharedPreferences sp_stocktake;
    public static SharedPreferences sp_picked;

    /** Toolbar title; null leaves the default title. */
    public String toolbarTitle;

    /** Drawable id of the toolbar home button; 0 means the default up arrow. */
    public int toolbarHomeIcon;

    public Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init() looks views up, so the content view comes first.
        setContentView(getContentViewId());

        sp_profile = getSharedPreferences(SharedPreferencesMain.PROFILE.getCode());
        gson = new Gson();

        // handleIntent sets the fields that getFirstFragment reads.
        handleIntent(getIntent());
        init(savedInstanceState);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                if (toolbarTitle != null) {
                    actionBar.setTitle(toolbarTitle);
                }
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowHomeEnabled(true);
                if (toolbarHomeIcon != 0) {
                    actionBar.setHomeAsUpIndicator(toolbarHomeIcon);
                }
            }
        }

        if (getSupportFragmentManager().findFragmentById(getFragmentContentId()) == null) {
            BaseFragment firstFragment = getFirstFragment();
            if (firstFragment != null) {
                String tag = firstFragment.getClass().getSimpleName();
                getSupportFragmentManager().beginTransaction()
                        .add(getFragmentContentId(), firstFragment, tag)
                        .addToBackStack(tag)
                        .commit();
            }
        }
    }

    /**
     * Reads the extras of the starting intent. Called before init(); subclasses override it and
     * call super.
     */
    protected void handleIntent(Intent intent) {
    }

    protected abstract void init(Bundle savedInstanceState);

    protected abstract int getContentViewId();

    protected abstract BaseFragment getFirstFragment();

    public abstract int getFragmentContentId();

    /**
     * Private preferences file of the given name. A null name (a SharedPreferencesMain constant
     * without a code) opens the file "null", as Android did before KitKat.
     */
    public SharedPreferences getSharedPreferences(String name) {
        return getSharedPreferences(name == null ? "null" : name, Context.MODE_PRIVATE);
    }

    /**
     * Replaces the shown fragment, with a fade, and puts it on the back stack under its simple
     * class name, so removeFragment(tag, flag) can return to it.
     */
    public void addFragmentWithAnim(BaseFragment fragment) {
        if (fragment != null) {
            String tag = fragment.getClass().getSimpleName();
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,
                            android.R.anim.fade_in, android.R.anim.fade_out)
                    .replace(getFragmentContentId(), fragment, tag)
                    .addToBackStack(tag)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Goes back one fragment; on the last one the activity finishes.
     */
    public void removeFragment() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 1) {
            fm.popBackStackImmediate();
        } else {
            finish();
        }
    }

    /**
     * Pops the back stack to the entry named tag; flag 0 keeps that entry,
     * FragmentManager.POP_BACK_STACK_INCLUSIVE (1) pops it too.
     */
    public void removeFragment(String tag, int flag) {
        getSupportFragmentManager().popBackStackImmediate(tag, flag);
    }

    @Override
    public void onBackPressed() {
        // The hardware Back key does nothing here; the toolbar home button and the screens'
        // own buttons move between the pages of a flow.
    }
}
