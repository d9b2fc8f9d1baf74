/*
 * Callbacks that JswDriveManager makes for init, folder lookup, file listing and downloads; each
 * request ends in one success, finish or fail call, and a download also sends percent progress.
 */
package com.lorsatec.sdk.cloud.drive;

import java.util.List;

/**
 * Results of the drive calls of JswDriveManager. Fail codes are the module's error values.
 */
public interface OnJswDriveListener {
    void OnInitSuccess();

    void OnInitFail(int error);

    void OnGetFolderSuccess(JswDriveFolderInfo folderInfo);

    void OnGetFolderFail(int error);

    void OnGetFileSuccess(List<JswDriveFileInfo> files);

    void OnGetFileFail(int error);

    void OnDownloadProgress(int progress);

    void OnDownloadFail(int error);

    void OnDownloadFinish(String filename);
}
