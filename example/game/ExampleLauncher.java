package game;

import com.example.notification.NotificationView;

/** The example game's launcher: the SDK's privacy gate, then the game's main activity. */
public class ExampleLauncher extends NotificationView {

    public static final String PRODUCT_ID = "example-game";

    @Override
    public Class getNextAcitivity() {
        return ExampleGameActivity.class;
    }

    @Override
    public String getProductId() {
        return PRODUCT_ID;
    }

    @Override
    public String getChannel() {
        return "";
    }

    @Override
    public String getVersionName() {
        return "1.0.0";
    }
}
