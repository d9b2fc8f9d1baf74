/*
 * Runs DriveJobs against the Dropbox hosts, which serve cloud for the token dropbox-token that
 * initDrive is given, plus a test of a download whose file was removed on the server.
 */
package com.lorsatec.sdk.cloud.drive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;

import org.junit.Test;

import standin.web.DropboxHosts;
import standin.web.StandinHttpsServer;

public class DropboxTest extends DriveJobs {
    @Override
    String serve(StandinHttpsServer server, File cloud) {
        new DropboxHosts(cloud, "dropbox-token").addTo(server);
        return "dropbox-token";
    }

    @Override
    String driveName() {
        return "Dropbox";
    }

    @Test
    public void downloadOfAFileGoneFromTheServerFails() throws Exception {
        JswDriveFileInfo newest = files().get(0);
        // Removed after listing, so its entry and URL are still there while the server has nothing
        // to send.
        new File(cloud, FOLDER + "/" + newest.getTitle()).delete();
        File out = new File(tmp.getRoot(), "video.mp4");
        drive.startDownloadFile(out.getPath(), newest);
        // The failure must come as -1 and leave no file behind.
        assertEquals(-1, await("downloadFail"));
        assertFalse(out.exists());
    }
}
