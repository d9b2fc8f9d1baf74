/*
 * Kind of a drive file (unknown, image or video), each carrying a numeric code.
 */
package com.lorsatec.sdk.cloud.drive;

public enum JswDriveFileEnum {

    UNKNOWN(0),
    IMAGE (1),
    VIDEO (2), ;

    private final long type;
    private JswDriveFileEnum(long s) {
        this.type = s;
    }

    public long getType() {
        return this.type;
    }
}
