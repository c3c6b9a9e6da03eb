package com.tencent.klevin.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SdkTicketUtil {

    /** The ticket sent instead of the device fields: HMAC-SHA256 of the timestamp under the key. */
    public static String create(String ticketKey, String timestamp) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(ticketKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return Base64.encodeToString(mac.doFinal(timestamp.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
