/*
 * Tests BuriedPointPublicAttribute's static getters by swapping the activity held in its private
 * static field through reflection, and puts the loaded value back after each test. One test clears
 * the field and expects an empty version code and name. The other plants an activity whose
 * telephony lacks the phone-state permission and whose active network is Wi-Fi, and expects WIFI.
 */
package com.example.bean;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BuriedPointPublicAttributeTest {

    private Field cached;
    private Object before;

    /** The activity the class read from the centre when it was loaded. */
    @Before
    public void keepCachedActivity() throws Exception {
        // Reflection is needed because the field is private; because it is static, get and set
        // take a null receiver.
        cached = BuriedPointPublicAttribute.class.getDeclaredField("activity");
        cached.setAccessible(true);
        before = cached.get(null);
    }

    @After
    public void restoreCachedActivity() throws Exception {
        // Puts the original value back so the activity one test plants does not carry over into
        // later tests.
        cached.set(null, before);
    }

    @Test
    public void loadedBeforeTheCentresActivityGivesEmptyVersions() throws Exception {
        cached.set(null, null);
        assertEquals(List.of("", ""), List.of(BuriedPointPublicAttribute.getVersionCode(), BuriedPointPublicAttribute.getVersionName()));
    }

    @Test
    public void wifiIsKnownWithoutThePhoneStatePermission() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        cached.set(null, activity);
        // With READ_PHONE_STATE denied, the WIFI answer has to come from the connectivity state
        // set next.
        shadowOf(activity.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("WIFI", BuriedPointPublicAttribute.getNetworkType());
    }
}
