/*
 * Holds award record entries; each InfoBean carries a creation time and a type string, both
 * exposed only through getters.
 */
package com.jalnetro.solarterms.entity;

/**
 * Award records, one InfoBean per credit.
 */
public class Awardrecordentity {
    public static class InfoBean {
        private String creTime;
        private String type;

        public String getCreTime() {
            return creTime;
        }

        public String getType() {
            return type;
        }
    }
}
