package com.tencent.klevin.utils;

import android.content.Context;

import java.util.UUID;

public class RequestIdUtil {

    /** A new id for one ad request: the app's package and a random UUID, hashed. */
    public static String newRequestId(Context context) {
        return HashUtil.hash(context.getPackageName() + UUID.randomUUID());
    }
}
