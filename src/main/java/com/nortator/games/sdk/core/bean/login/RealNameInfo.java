/*
 * Immutable holder of real-name and anti-addiction data; each field is set once in the constructor
 * and read through a getter.
 */
package com.nortator.games.sdk.core.bean.login;

/**
 * 实名及防沉迷信息
 */
public class RealNameInfo {
    private final String idNumber;
    private final String name;
    /**
     * insertDao fills this from the FRESH_TIME string of the login bundle.
     */
    private final String date;
    private final long status;
    private final String desc;
    /**
     * insertDao passes STATUS and TIMES through an int cast, so these longs hold int-range values
     * when they are built there.
     */
    private final long times;
    /**
     * insertDao sets this only when the bundle's ADULT string is exactly true.
     */
    private final boolean adult;
    private final long antiAddictionStatus;
    /**
     * Interval and left time are kept as the raw numbers from the login data, with no unit applied
     * here.
     */
    private final long antiAddictionInterval;
    private final long antiAddictionLeftTime;
    private final String antiAddictionDesc;

    /**
     * Arguments are stored as given, with no validation, so string fields can be null if a caller
     * passes null.
     */
    public RealNameInfo(String idNumber, String name, String date, long status, String desc, long times, boolean adult,
                        long antiAddictionStatus, long antiAddictionInterval, long antiAddictionLeftTime, String antiAddictionDesc) {
        this.idNumber = idNumber;
        this.name = name;
        this.date = date;
        this.status = status;
        this.desc = desc;
        this.times = times;
        this.adult = adult;
        this.antiAddictionStatus = antiAddictionStatus;
        this.antiAddictionInterval = antiAddictionInterval;
        this.antiAddictionLeftTime = antiAddictionLeftTime;
        this.antiAddictionDesc = antiAddictionDesc;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    /**
     * 0 = 未实名
     */
    public long getStatus() {
        return status;
    }

    public String getDesc() {
        return desc;
    }

    public long getTimes() {
        return times;
    }

    public boolean getAdult() {
        return adult;
    }

    public long getAntiAddictionStatus() {
        return antiAddictionStatus;
    }

    public long getAntiAddictionInterval() {
        return antiAddictionInterval;
    }

    public long getAntiAddictionLeftTime() {
        return antiAddictionLeftTime;
    }

    public String getAntiAddictionDesc() {
        return antiAddictionDesc;
    }
}
