package com.lorsatec.sdk.cloud.drive;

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
    public void aTokenDropboxRefusesFailsTheFolder() throws Exception {
        drive.initDrive("revoked");
        await("init");
        drive.getDriveFolder(FOLDER);
        await("folderFail");
    }
}
