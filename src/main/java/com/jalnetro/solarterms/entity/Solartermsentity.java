/*
 * Immutable value for one solar term, its name, time text and details, set once in the
 * constructor; being Serializable, it can be passed as an Intent extra or Bundle value.
 */
package com.jalnetro.solarterms.entity;

import java.io.Serializable;

/**
 * A solar term as Detailsctivity shows it.
 */
public class Solartermsentity implements Serializable {
    private String name;
    private String time;
    private String details;

    public Solartermsentity(String name, String time, String details) {
        this.name = name;
        this.time = time;
        this.details = details;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public String getDetails() {
        return details;
    }
}
