/*
 * Runs DriveJobs against the Google Drive hosts, giving initDrive the refresh token they accept,
 * plus one test of init with a token they were not set up with.
 */
package com.lorsatec.sdk.cloud.drive;

import java.io.File;

import org.junit.Test;

import standin.web.GoogleDriveHosts;
import standin.web.StandinHttpsServer;

public class GoogleDriveTest extends DriveJobs {
    @Override
    String serve(StandinHttpsServer server, File cloud) {
        new GoogleDriveHosts(cloud, "google-refresh").addTo(server);
        return "google-refresh";
    }

    @Override
    String driveName() {
        return "GoogleDrive";
    }

    @Test
    public void anUnknownRefreshTokenFailsInit() throws Exception {
        // A refresh token the hosts do not know must end in initFail.
        drive.initDrive("revoked");
        await("initFail");
    }
}
