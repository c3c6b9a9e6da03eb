package game;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the example game's manifest declares and the SDK reads at start-up (init3rdSdk, ToponManager):
 * the version name and the <meta-data>. Robolectric loads only the SDK's manifest, so the example
 * (and the tests) put them into the app's PackageInfo instead.
 */
public class GameManifest {

    public static final String VERSION_NAME = "1.0.0";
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
        PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        info.versionName = VERSION_NAME;
        info.applicationInfo.metaData = metaData;
    }
}
