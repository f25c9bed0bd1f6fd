/*
 * Models one page of posters from ApiService.getposterlist: an integer code and a list of
 * InfoBean, each with a poster type and an image url. Gson fills the private fields by name, since
 * there are no setters.
 */
package com.jalnetro.solarterms.entity;

import java.util.List;

/**
 * One page of a solar term's posters.
 */
public class Posterentity {
    private int code;
    /**
     * Null when the answer carries no info array, so check before iterating.
     */
    private List<InfoBean> info;

    public int getCode() {
        return code;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    @Override
    public String toString() {
        return "Posterentity{code=" + code + ", info=" + info + "}";
    }

    public static class InfoBean {
        private String type;
        private String url;

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public String toString() {
            return "InfoBean{type='" + type + "', url='" + url + "'}";
        }
    }
}
