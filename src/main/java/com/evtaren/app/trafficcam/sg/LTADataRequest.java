/*
 * Adds a JSON Accept header plus the account key and user id headers to a request builder and
 * returns that same builder, matching the customizer shape WebDownloadRx.toSingle takes.
 */
package com.evtaren.app.trafficcam.sg;

import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Request;

public class LTADataRequest {
    public static final String accountKey = "YOUR_ACCOUNT_KEY";
    public static final String uniqueUserId = "YOUR_UNIQUE_USER_ID";
    public static final AtomicInteger requestCount = new AtomicInteger(0);

    public static Request.Builder addHeader(Request.Builder requestBuilder) {
        return requestBuilder
            .addHeader("Accept", "application/json")
            .addHeader("AccountKey", accountKey)
            .addHeader("UniqueUserID", uniqueUserId);
    }
}
