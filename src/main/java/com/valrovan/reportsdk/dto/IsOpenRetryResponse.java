package com.valrovan.reportsdk.dto;

/**
 * Reply of /conf/init/get; data carries the retry switch.
 */
public class IsOpenRetryResponse extends BaseResponse {
    /**
     * Null when the reply has no data object.
     */
    public Data data;

    public static class Data {
        private int retry_report_switch;

        public int getRetry_report_switch() {
            return retry_report_switch;
        }
    }
}
