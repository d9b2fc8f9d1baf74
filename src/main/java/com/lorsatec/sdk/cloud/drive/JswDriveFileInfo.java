package com.lorsatec.sdk.cloud.drive;

import java.util.Date;
import java.util.StringTokenizer;

/**
 * The title is the timestamp source, so it must follow
 * year_month_day_hour_minute_second_number.ext.
 */
public class JswDriveFileInfo extends JswDriveFolderInfo {
    
    private String downloadUrl;
    private String thumbUrl;
    private JswDriveFileEnum type;
    
    /**
     * @param title
     * @param id
     * @param dUrl
     * @param tUrl
     * @param type
     */
    public JswDriveFileInfo(String title, String id, String dUrl, String tUrl, JswDriveFileEnum type) {
        super(title, id);
        setDownloadUrl(dUrl);
        setType(type);
        setThumbUrl(tUrl);
    }

    /**
     * Get the ulr which will to download
     * 
     * @return the ulr which will to download
     */
    public String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * Set the ulr which will to download
     * 
     * @param downloadUrl
     */
    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
    
    /**
     * Get the file type
     * 
     * @return the file type
     */
    public JswDriveFileEnum getType() {
        return type;
    }

    /**
     * Set the file type
     * 
     * @param type
     */
    public void setType(JswDriveFileEnum type) {
        this.type = type;
    }
    
    /**
     * Get the ulr which is thumbnail file
     * 
     * @return the ulr which is thumbnail file
     */
    public String getThumbUrl() {
        return thumbUrl;
    }
    
    /**
     * Set the ulr which is thumbnail file
     * 
     * @param thumbUrl
     */    
    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }
    
    
    
    /**
     * Get timestamp from file name
     * 
     * @return timestamp from file name
     */    
    @SuppressWarnings("deprecation")
    public long getDateTime() {
        Date d = nameToDate(getTitle());
        // Subtracting the zone offset gives the value whose UTC fields match the name. In UTC+8
        // the offset is -480 minutes, so 8 hours are added.
        return d.getTime() - (d.getTimezoneOffset()*60000);
    }
    
    /**
     * Needs at least six '_'-separated numeric fields. Fewer throws NoSuchElementException, and a
     * non-number throws NumberFormatException.
     */
    private Date nameToDate(String name) {
        Date d = new Date(0, 0, 1);     // the 1st at 0:00:00.000, so that no setter rolls over
        StringTokenizer st = new StringTokenizer(name, "_");
        String yy = st.nextToken();
        // Date counts years from 1900 and months from 0, hence the adjustments.
        d.setYear(Integer.parseInt(yy)-1900);  

        String mm = st.nextToken();
        d.setMonth(Integer.parseInt(mm)-1); 

        String dd = st.nextToken();
        d.setDate(Integer.parseInt(dd));  

        String hh = st.nextToken();
        d.setHours(Integer.parseInt(hh));  

        String min = st.nextToken();
        d.setMinutes(Integer.parseInt(min));  

        String sec = st.nextToken();
        d.setSeconds(Integer.parseInt(sec));  
        return d;
    }    
  
    
    /**
     * Get photo number from file name
     * 
     * @return photo number from file name
     */  
    public int getPhotoNumber() {
        // Takes the last '_' field, so '..._12.jpg' gives 12. A title whose last field has no '.'
        // makes substring throw.
        String photoNumber = "0";
        StringTokenizer st = new StringTokenizer(getTitle(), "_");
        while (st.hasMoreTokens()) {
            photoNumber = st.nextToken();
        }
        
        return Integer.parseInt(photoNumber.substring(0, photoNumber.indexOf(".")));  
    }            
}
