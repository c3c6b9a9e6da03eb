package com.tencent.klevin.download.storage;

import org.json.JSONObject;

/**
 * Receives a task's report when it is queried (see DownloadTask.getReportInfo).
 */
public interface DownloadReporter {
    void report(JSONObject reportInfo);
}
