/*
 * Starts the game's SDK work when the activity is created. The SDK's third-party init runs with
 * the game's placements, and only its success starts the tourist login and the rewarded video,
 * which is shown as soon as it loads. The interstitial SDK is set up on its own with an OAID
 * lookup and one interstitial load is started, without waiting for that init. Each callback prints
 * what it heard and stores it in a public field (loginResult, interstitialResult, rewardedVideo),
 * which a caller can poll to see when each step has answered.
 */
package game;

import android.app.Activity;
import android.os.Bundle;

import com.example.HGRiskControlSystemCenter;
import com.example.bean.RiskControlAppInfo;
import com.example.callback.AdCallBack;
import com.example.callback.InitCallBack;
import com.example.oaid.MiitHelper;
import com.example.topon.rewardAd.RewardAdManager;
import com.example.tourist.callback.TouristLoginCallBack;
import com.tencent.klevin.KlevinConfig;
import com.tencent.klevin.KlevinManager;
import com.tencent.klevin.ad.loader.AdLoaderManager;
import com.tencent.klevin.ad.loader.InterstitialAdLoader;
import com.tencent.klevin.ads.ad.InterstitialAd;
import com.tencent.klevin.ads.ad.InterstitialAdRequest;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** The example game's main activity: it calls the SDK as a game would. */
public class ExampleGameActivity extends Activity {

    /** The tourist login's answer, once it has come. */
    public JSONObject loginResult;

    /** The ad SDK's app id and interstitial position, as its ad platform gave them to the game. */
    public static final String KLEVIN_APP_ID = "30008";
    public static final long KLEVIN_INTERSTITIAL_POS_ID = 3000801L;
    /** The interstitial load's callback, once it has come. */
    public String interstitialResult;

    /** The game's ad placements, as init3rdSdk takes them. */
    public static final List<Map<String, String>> PLACEMENTS = List.of(Map.of("mPlacementId", "example_rewarded", "adpos_name", "reward"));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires the super call; without it the activity fails to start.
        super.onCreate(savedInstanceState);
        System.out.println("[game] main activity started");
        HGRiskControlSystemCenter sdk = HGRiskControlSystemCenter.getInstance();
        // onInitFail only prints, so after a failed init there is no login and no rewarded video.
        sdk.init3rdSdk(this, ExampleLauncher.PRODUCT_ID, true, PLACEMENTS, new InitCallBack() {
            @Override
            public void onInitOaid(String oaid) {
                System.out.println("[game] init3rdSdk -> onInitOaid " + oaid);
            }

            @Override
            public void onInitSuccess(String queryId, boolean fakePage) {
                System.out.println("[game] init3rdSdk -> onInitSuccess " + queryId + " fake page: " + fakePage);
                // queryId and fakePage are only printed here, not passed on to the login or the
                // ad.
                touristLogin(sdk);
                loadRewardedVideo();
            }

            @Override
            public void onInitFail() {
                System.out.println("[game] init3rdSdk -> onInitFail");
            }
        });
        // This setup does not depend on init3rdSdk's result, so the interstitial load below runs
        // even when that init fails.
        KlevinManager.init(this, new KlevinConfig.Builder().appId(KLEVIN_APP_ID).appVersion("1.0.0")
                .appBundle(getPackageName()).customController(new KlevinConfig.CustomController() {
                    @Override
                    public String getOaid() {
                        // A one-element array lets the lambda write the id, since a lambda may
                        // only capture effectively final locals. What is returned is whatever the
                        // helper set before getDeviceIds returned, and null if it answers only
                        // later.
                        String[] oaid = {null};
                        new MiitHelper(id -> oaid[0] = id).getDeviceIds(ExampleGameActivity.this);
                        return oaid[0];
                    }
                }).build());
        InterstitialAdRequest request = new InterstitialAdRequest(KLEVIN_INTERSTITIAL_POS_ID);
        AdLoaderManager.getInstance().startLoad(new InterstitialAdLoader(request, new InterstitialAd.InterstitialAdLoadListener() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                // Both branches set this field, so a non-null value marks an answer of either
                // kind.
                interstitialResult = "onAdLoaded " + ad;
                System.out.println("[game] klevin interstitial -> " + interstitialResult);
            }

            @Override
            public void onAdLoadError(int code, String message) {
                interstitialResult = "onAdLoadError " + code + " " + message;
                System.out.println("[game] klevin interstitial -> " + interstitialResult);
            }
        }));
    }

    /** What the rewarded video's callback heard, in order. */
    public final List<String> rewardedVideo = new CopyOnWriteArrayList<>();
    /**
     * Kept in a field so the load-success callback can show the same manager's ad.
     */
    private RewardAdManager rewardAd;

    /** The game's rewarded video (its first placement): loaded once the SDK runs, shown when ready. */
    private void loadRewardedVideo() {
        // Its adpos_name, "reward", matches the one placement in PLACEMENTS.
        String config = "{\"ad_scenes_name\":\"level_end\",\"adpos_name\":\"reward\",\"ad_type_name\":\"rewarded_video\"}";
        // The first placement's mPlacementId, "example_rewarded", is the id init3rdSdk received.
        rewardAd = new RewardAdManager(PLACEMENTS.get(0).get("mPlacementId"), config, this, new AdCallBack() {
            public void onAdLoadFail() { heard("onAdLoadFail"); }
            // Showing on load means a successful load goes on to the show, reward and dismiss
            // callbacks.
            public void onAdLoadSuccess() { heard("onAdLoadSuccess"); rewardAd.showAd(); }
            public void onAdLoadTimeout() { heard("onAdLoadTimeout"); }
            public void onRewardVerify() { heard("onRewardVerify"); }
            public void onAdShow() { heard("onAdShow"); }
            public void onAdShowFail() { heard("onAdShowFail"); }
            public void onAdClicked() { heard("onAdClicked"); }
            public void onAdDismiss() { heard("onAdDismiss"); }
        });
        // Loading starts only once rewardAd is assigned, so onAdLoadSuccess never finds it null.
        rewardAd.loadAd();
    }

    /**
     * rewardedVideo is a CopyOnWriteArrayList, so another thread can call contains() on it while
     * callbacks add entries.
     */
    private void heard(String callback) {
        System.out.println("[game] rewarded video -> " + callback);
        rewardedVideo.add(callback);
    }

    private void touristLogin(HGRiskControlSystemCenter sdk) {
        // RiskControlAppInfo.msa_oaid is read at this moment, after init has succeeded.
        sdk.touristLogin(this, ExampleLauncher.PRODUCT_ID, "1.0.0", RiskControlAppInfo.msa_oaid, new TouristLoginCallBack() {
            @Override
            public void onSuccess(JSONObject data) {
                System.out.println("[game] tourist login -> onSuccess " + data);
                // Success and failure both set loginResult, so it turns non-null on either answer,
                // unless onFail brings null data.
                loginResult = data;
            }

            @Override
            public void onFail(JSONObject data) {
                System.out.println("[game] tourist login -> onFail " + data);
                loginResult = data;
            }
        });
    }
}
