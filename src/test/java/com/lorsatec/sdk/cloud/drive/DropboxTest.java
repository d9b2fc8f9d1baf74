package com.lorsatec.sdk.cloud.drive;

import java.io.File;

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
}
