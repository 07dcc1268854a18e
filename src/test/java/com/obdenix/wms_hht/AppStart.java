package com.obdenix.wms_hht;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdenix.wms_hht.profileexecution.ProfileExecutionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import standin.BackendStandIn;

/**
 * The README's start command (not part of the test run): brings up the stand-ins on 127.0.0.1, stores a profile
 * that points at them, launches the manifest's launcher Activity and prints the texts its first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        BackendStandIn backend = StandIns.backend();
        StandIns.activeProfile(backend);
        System.out.println("WMS back-end stand-in at " + backend.baseUrl());
        final Activity activity = Robolectric.buildActivity(ProfileExecutionActivity.class).setup().get();
        // Polls between main-looper idles so that replies posted back to the main thread get
        // delivered; StandIns fails the wait with an AssertionError after 10 s.
        StandIns.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView version = (TextView) activity.findViewById(R.id.master_version);
                return version.getText().length() > 0;
            }
        });
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
        backend.stop();
    }

    /**
     * A view that is not VISIBLE ends the walk for its whole subtree, so texts inside a hidden or
     * gone container are skipped even when their own views are visible.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
