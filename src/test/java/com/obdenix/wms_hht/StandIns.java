package com.obdenix.wms_hht;

import android.content.Context;
import android.provider.Settings;

import com.obdenix.wms_hht.data.source.ProfilesRepository;
import com.obdenix.wms_hht.data.source.local.ProfilesLocalDataSource;
import com.obdenix.wms_hht.profiles.domain.model.Profile;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import standin.BackendStandIn;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/** Test helper: starts the stand-ins on 127.0.0.1 and stores what the app reads, as the app itself writes it. */
public final class StandIns {
    public static final String DEVICE_ID = "hht-test-01";

    private StandIns() {
    }

    /**
     * The back-end stand-in on a free port (or -Dstandin.port), seeded from its data file. Robolectric keeps static state between
     * tests, so the app's singletons that hold a previous test's context or profiles start anew, and sounds
     * play as on a device.
     */
    public static BackendStandIn backend() throws Exception {
        for (Class<?> singleton : new Class<?>[]{ProfilesRepository.class, ProfilesLocalDataSource.class}) {
            Field instance = singleton.getDeclaredField("INSTANCE");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        MyApplication.setNetworktested(false);
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                return new ShadowMediaPlayer.MediaInfo(100, 0);
            }
        });
        return new BackendStandIn(Integer.getInteger("standin.port", 0), "stubs/backend/warehouse.json").start();
    }

    /** The device id (ANDROID_ID) and an active profile pointing at the stand-in, saved through the app's repository. */
    public static Profile activeProfile(BackendStandIn backend) {
        Context context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
        Profile profile = new Profile("HHT-01", "Main warehouse", "C01", backend.baseUrl(), backend.baseUrl() + "register",
                "", true, "token-1");
        Injection.provideProfilesRepository(context).saveProfile(profile);
        return profile;
    }

    /** Idles the main looper until the condition holds: Retrofit and AsyncTask results arrive through it. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
