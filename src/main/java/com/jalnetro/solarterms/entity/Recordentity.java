package com.jalnetro.solarterms.entity;

import java.util.List;

/**
 * Working-hour records, kept as JSON under the SharedUtil key "Recordentity".
 */
public class Recordentity {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /** yyyy-MM-dd */
        private String workingDate;
        private String dayDuration;

        public String getWorkingDate() {
            return workingDate;
        }

        public String getDayDuration() {
            return dayDuration;
        }
    }
}
