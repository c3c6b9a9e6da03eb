package game.wxapi;

/**
 * WeChat answers the game at "<its package>.wxapi.WXEntryActivity": the example game's package is
 * "game", so it declares the SDK's entry activity under this name (and in the manifest).
 */
public class WXEntryActivity extends com.example.wxutils.WXEntryActivity {
}
