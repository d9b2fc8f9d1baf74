/*
 * Holds a folder's title and the id the drive addresses it by; JswGoogleDriveModule fills it from
 * a name search and later lists the folder's files by getId().
 */
package com.lorsatec.sdk.cloud.drive;

/**
 * A folder on a cloud drive: its title and the drive's id (or path) for it.
 */
public class JswDriveFolderInfo {
    private final String title;
    private final String id;

    public JswDriveFolderInfo(String title, String id) {
        this.title = title;
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getId() {
        return id;
    }
}
