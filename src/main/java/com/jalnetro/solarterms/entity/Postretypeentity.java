package com.jalnetro.solarterms.entity;

/**
 * Poster types; PosterAdapter keeps a list of the nested SonBean for a header that reads none of
 * its fields.
 */
public class Postretypeentity {
    public static class InfoBean {
        public static class SonBean {
        }
    }
}
