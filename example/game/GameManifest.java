package game;

import android.content.Context;
import android.os.Bundle;

import static org.robolectric.Shadows.shadowOf;

/**
 * The example game's manifest meta-data, which the SDK reads at start-up (init3rdSdk, ToponManager):
 * a game declares these as <meta-data> in its own manifest. Robolectric loads only the SDK's
 * manifest, so the example (and the tests) put them into the app's ApplicationInfo instead.
 */
public class GameMetaData {

    public static final String TOPON_APP_ID = "a_example";
    public static final String TOPON_APP_KEY = "example-topon-key";

    public static void supply(Context context) {
        Bundle metaData = new Bundle();
        metaData.putString("SSAppId", "example-ss-app");
        metaData.putString("SSReportUrl", "http://127.0.0.1/sync");
        metaData.putString("BuglyAppId", "example-bugly");
        metaData.putString("UMengAppId", "example-umeng");
        metaData.putString("UMengChannel", "example");
        metaData.putString("SMAppId", "example-shuzilm");
        metaData.putString("RYAppKey", "example-reyun");
        metaData.putInt("CSJAppId", 100001);
        metaData.putString("ToponAppId", TOPON_APP_ID);
        metaData.putString("ToponAppKey", TOPON_APP_KEY);
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData = metaData;
    }
}
