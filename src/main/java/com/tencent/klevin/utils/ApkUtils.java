/*
 * Hands a downloaded APK to the system package installer, exposing the file as a content URI from
 * the SDK's FileProvider and starting the installer on the UI thread.
 */
package com.tencent.klevin.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.tencent.klevin.KlevinSdk;

import java.io.File;

public class ApkUtils {

    /** Opens the system installer on a downloaded APK, shared through the SDK's FileProvider. */
    public static void install(String path) {
        final Context context = KlevinSdk.getInstance().getContext();
        // The authority must match the provider declared for the SDK, or FileProvider cannot
        // resolve the file.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".klevin.fileprovider", new File(path));
        final Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        UiThreadHelper.post(() -> context.startActivity(intent));
    }
}
