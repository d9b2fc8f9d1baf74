package com.lorsatec.sdk.cloud.drive;

/**
 * This interface defines all of the api methods   
 *
 */
public interface JswBaseDriveApi {
    /**
     * Initialize the cloud drive
     *
     */
    void initDrive(String initRefshToken);
    
    /**
     * Un-initialize the cloud drive
     *
     */
    void unInitDrive();
    

    /**
     * Set the listener
     *      
     * @param listener
     */
    void setListener(OnJswDriveListener listener);

    /**
     * Fetch specific drive folder name
     * 
     * @param folderName
     */
    void getDriveFolder(String folderName);
   
    /**
     * Get the file informations from the fetched folder
     * 
     * @param folderInfo
     * @param startTime
     * @param endTime
     */    
    void getDriveFiles(JswDriveFolderInfo folderInfo, long startTime, long endTime);
    
    /**
     * Delete a file from the drive folder
     * @param fileId
     */
    void deleteDriveFile(String fileId);
    
    /**
     * Start downloading a specific file
     * 
     * @param filename
     * @param fileInfo
     */
    void startDownloadFile(String filename, JswDriveFileInfo fileInfo);
    
    /**
     * Stop downloading a specific file
     * 
     */
    void stopDownloadFile();
}
