/*
 * Serializable holder for one drive binding: a binding-state code, the bound drive's name and its
 * token, each with a plain getter and setter.
 */
package com.lorsatec.sdk.cloud.drive;

import java.io.Serializable;

public class DriveObject implements Serializable {

    private static final long serialVersionUID = -2096118296261458628L;

    public static final int NO_NETWORK_CONNECTION = -1;

    public static final int DID_BIND = 0;

    public static final int DID_UNBIND = -2;

    /**
     * Starts at 0, the DID_BIND value; the constants name -1 and -2 as other states, but the
     * setter accepts any int.
     */
    private int bindingType = 0;
    private String bindingDrive = "";
    private String driveToken = "";

    /**
     * 綁定狀態
     * 
     * @param bindingType
     */
    public void setBindingType(int bindingType) {
        this.bindingType = bindingType;
    }

    /**
     * 綁定狀態
     * 
     * @return
     */
    public int getBindingType() {
        return this.bindingType;
    }

    public void setBindingDrive(String bindingDrive) {
        this.bindingDrive = bindingDrive;
    }

    public String getBindingDrive() {
        return this.bindingDrive;
    }

    public void setDriveToken(String driveToken) {
        this.driveToken = driveToken;
    }

    public String getDriveToken() {
        return this.driveToken;
    }
}
