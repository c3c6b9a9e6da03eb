package com.example.oaid;

import android.content.Context;

import com.bun.miitmdid.OaidService;

/**
 * Gets the device's OAID from the device id service and hands it to the updater.
 */
public class MiitHelper {

    public interface AppIdsUpdater {
        void OnIdsAvalid(String oaid);
    }

    private final AppIdsUpdater appIdsUpdater;

    public MiitHelper(AppIdsUpdater appIdsUpdater) {
        this.appIdsUpdater = appIdsUpdater;
    }

    /**
     * Calls the updater with the OAID before returning.
     */
    public void getDeviceIds(Context context) {
        String oaid = OaidService.getOaid(context);
        if (appIdsUpdater != null) {
            appIdsUpdater.OnIdsAvalid(oaid);
        }
    }
}
