package game;

import android.app.Activity;
import android.os.Bundle;

/** The example game's main activity: it calls the SDK as a game would. */
public class ExampleGameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("[game] main activity started");
    }
}
