/*
 * Robolectric tests of JswOmgWebController against Portal served by the HTTPS test server: login
 * and fast login, logout, device enrollment, drive binding and token lookup, name editing, DID
 * status and the portal page URLs. Each test gets a new Portal with two valid accounts and one
 * that expired a day ago, and a controller whose listener turns every callback into a string on a
 * queue. next() waits for such strings, so tests read callbacks in the order they came. Most tests
 * set portal state directly and check what the controller reads back.
 */
package com.lorsatec.sdk.cloud.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorsatec.sdk.cloud.drive.DriveObject;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.web.Portal;
import standin.web.StandinHttpsServer;

/** The cloud portal jobs against the portal stand-in (stubs/server/standin/web). */
@RunWith(RobolectricTestRunner.class)
public class JswOmgWebControllerTest {
    private static final String ALICE = "alice@example.com";
    private static final String DID = "ABCD-123456-EFGHJ";
    private static final String CODE = "cam12345";
    /**
     * 86400000 ms; accounts expire one day after, or ended one day before, setup.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    private static StandinHttpsServer server;

    /**
     * Callback strings such as "login" or "enroll ENROLLER_BY_OTHERS", added from whatever thread
     * calls back.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    private Portal portal;
    private JswOmgWebController web;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandinHttpsServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        portal = new Portal();
        // Each test registers a new Portal under Portal.HOST on the shared server.
        server.addHost(Portal.HOST, portal);
        portal.addAccount(ALICE, System.currentTimeMillis() + DAY);
        portal.addAccount("bob@example.com", System.currentTimeMillis() + DAY);
        // Validity ended a day ago, for the EXPIRED_ACCOUNT case.
        portal.addAccount("old@example.com", System.currentTimeMillis() - DAY);
        web = controller();
    }

    private JswOmgWebController controller() {
        JswOmgWebController c = new JswOmgWebController(RuntimeEnvironment.getApplication());
        // Each callback becomes one string with the fail type appended, so tests compare whole
        // strings.
        c.setListener(new OnOmgWebListener() {
            @Override public void onLoginSuccess() { events.add("login"); }
            @Override public void onLoginFail(JswOmgWebFailEnum failType) { events.add("login " + failType); }
            @Override public void onEnrollSuccess() { events.add("enroll"); }
            @Override public void onEnrollFail(JswOmgWebFailEnum failType) { events.add("enroll " + failType); }
        });
        return c;
    }

    private String next() throws InterruptedException {
        String e = events.poll(20, TimeUnit.SECONDS);
        // No event in 20 seconds gives "timeout", so assertEquals shows the missing callback
        // instead of null.
        return e == null ? "timeout" : e;
    }

    /**
     * Logs in, then fills the DID, device code and name that the enroll, binding, edit and status
     * calls use.
     */
    private void loginAsAlice(String name) throws InterruptedException {
        web.login(ALICE, "secret");
        assertEquals("login", next());
        web.setDid(DID);
        web.setPassword(CODE);
        web.setName(name);
    }

    private static String get(String url) throws Exception {
        // Reads a whole page as UTF-8 text.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    // ---- login, fast login, logout

    @Test
    public void loginReportsSuccessAndIsLogined() throws Exception {
        // The leading space must be trimmed, so getWebAccount then equals ALICE.
        web.login(" alice@example.com", "secret");
        assertEquals("login", next());
        assertTrue(web.isLogined());
        assertEquals(ALICE, web.getWebAccount());
    }

    @Test
    public void unknownAccountIsWrongIdOrPassword() throws Exception {
        web.login("nobody@example.com", "secret");
        // An account the portal does not know gives WRONG_ID_OR_PASSWORD and leaves the controller
        // logged out.
        assertEquals("login WRONG_ID_OR_PASSWORD", next());
        assertFalse(web.isLogined());
    }

    @Test
    public void expiredAccountIsReported() throws Exception {
        web.login("old@example.com", "secret");
        // An account past its validity gives EXPIRED_ACCOUNT and leaves the controller logged out.
        assertEquals("login EXPIRED_ACCOUNT", next());
        assertFalse(web.isLogined());
    }

    @Test
    public void fastLoginUsesTheTokenAsIs() throws Exception {
        loginAsAlice("Cam");
        portal.enroll(ALICE, DID, CODE, "Cam");
        portal.bind(DID, Portal.DROPBOX, "dbx-token");
        JswOmgWebController other = controller();
        // A second controller given the account's one-time token from the portal, and no password,
        // must be logged in and see the binding.
        other.fastLogin(ALICE, portal.otpOf(ALICE));
        other.setDid(DID);
        assertTrue(other.isLogined());
        assertEquals(JswOmgWebController.DID_BIND, other.checkDidBind());
    }

    @Test
    public void logoutForgetsAccountAndToken() throws Exception {
        loginAsAlice("Cam");
        portal.enroll(ALICE, DID, CODE, "Cam");
        portal.bind(DID, Portal.DROPBOX, "dbx-token");
        assertEquals(JswOmgWebController.DID_BIND, web.checkDidBind());
        // After logout the account is empty, and the binding check answers DID_UNBIND even for the
        // bound DID.
        web.logout();
        assertFalse(web.isLogined());
        assertEquals("", web.getWebAccount());
        assertEquals(JswOmgWebController.DID_UNBIND, web.checkDidBind());
    }

    @Test
    public void logoutFromTheLoginListenerReturns() throws Exception {
        web.setListener(new OnOmgWebListener() {
            // logout from inside the callback must return, or "logged out" never arrives and
            // next() gives timeout.
            @Override public void onLoginSuccess() { web.logout(); events.add("logged out"); }
            @Override public void onLoginFail(JswOmgWebFailEnum failType) { }
            @Override public void onEnrollSuccess() { }
            @Override public void onEnrollFail(JswOmgWebFailEnum failType) { }
        });
        web.login(ALICE, "secret");
        assertEquals("logged out", next());
        assertFalse(web.isLogined());
    }

    // ---- enroll

    @Test
    public void enrollDeviceEnrollsTheDid() throws Exception {
        loginAsAlice("Front door");
        // Enrolls with the name set through loginAsAlice; the cloud service page for DID and CODE
        // must then show it.
        web.EnrollDevice();
        assertEquals("enroll", next());
        assertEquals("Front door", portal.nameOf(DID));
        assertTrue(get(JswOmgWebController.getCloudServiceLoginUrl(DID, CODE, "x")).contains("Front door"));
    }

    @Test
    public void didOfAnotherAccountIsEnrolledByOthers() throws Exception {
        // The second account holds the DID first, so this enroll must fail and the name must stay.
        portal.enroll("bob@example.com", DID, "bobcode1", "Bob's");
        loginAsAlice("Mine");
        web.EnrollDevice();
        assertEquals("enroll ENROLLER_BY_OTHERS", next());
        assertEquals("Bob's", portal.nameOf(DID));
    }

    // ---- binding and drive token

    @Test
    public void dropboxBindingAndTokenComeFromThePortal() throws Exception {
        // Another device is enrolled first, so the lookup must pick DID among several.
        portal.enroll(ALICE, "OTHER-000001-AAAAA", CODE, "Other");
        portal.enroll(ALICE, DID, CODE, "Cam");
        portal.bind(DID, Portal.DROPBOX, "dbx-token");
        loginAsAlice("Cam");
        // DID_BIND with the token the portal holds, and getDriveObject reports the same token with
        // drive name Dropbox.
        assertEquals(JswOmgWebController.DID_BIND, web.checkDidBind());
        assertEquals("dbx-token", web.getDriveToken());
        DriveObject drive = web.getDriveObject(DID, CODE);
        assertEquals(DriveObject.DID_BIND, drive.getBindingType());
        assertEquals("Dropbox", drive.getBindingDrive());
        assertEquals("dbx-token", drive.getDriveToken());
    }

    @Test
    public void googleDriveBindingGivesTheRefreshToken() throws Exception {
        portal.enroll(ALICE, DID, CODE, "Cam");
        // For Google Drive the bound token is the refresh token that JswGoogleDriveModule trades
        // in refreshToken.
        portal.bind(DID, Portal.GOOGLE_DRIVE, "g-refresh");
        loginAsAlice("Cam");
        DriveObject drive = web.getDriveObject(DID, CODE);
        assertEquals(DriveObject.DID_BIND, drive.getBindingType());
        assertEquals("GoogleDrive", drive.getBindingDrive());
        assertEquals("g-refresh", drive.getDriveToken());
    }

    @Test
    public void unboundDidIsDidUnbind() throws Exception {
        portal.enroll(ALICE, DID, CODE, "Cam");
        loginAsAlice("Cam");
        assertEquals(JswOmgWebController.DID_UNBIND, web.checkDidBind());
        // Enrolled but not bound gives DID_UNBIND from both checks.
        assertEquals(DriveObject.DID_UNBIND, web.getDriveObject(DID, CODE).getBindingType());
    }

    @Test
    public void sessionAndDriveTokensStayOutOfTheLog() throws Exception {
        portal.enroll(ALICE, DID, CODE, "Cam");
        portal.bind(DID, Portal.DROPBOX, "dbx-token");
        loginAsAlice("Cam");
        assertEquals("dbx-token", web.getDriveObject(DID, CODE).getDriveToken());
        // ShadowLog holds everything written through android.util.Log; no entry may contain the
        // one-time token or the drive token.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains(portal.otpOf(ALICE)) || item.msg.contains("dbx-token"));
        }
    }

    // ---- edit, status

    @Test
    public void editDidChangesTheNameThePortalHolds() throws Exception {
        portal.enroll(ALICE, DID, CODE, "Cam");
        loginAsAlice("Back yard");
        // null goes in as the argument; the name comes from setName, and SUCCESS must mean the
        // portal now holds it.
        assertEquals(JswOmgWebFailEnum.SUCCESS, web.EditDID(null));
        assertEquals("Back yard", portal.nameOf(DID));
    }

    @Test
    public void didStatusAnswersTheBinding() throws Exception {
        portal.enroll(ALICE, DID, CODE, "Cam");
        portal.bind(DID, Portal.GOOGLE_DRIVE, "g-refresh");
        portal.enroll("bob@example.com", "BOBS-000001-AAAAA", "bobcode1", "Bob's");
        loginAsAlice("Cam");
        // 1 for the account's own bound DID, -2 for a DID enrolled by another account.
        assertEquals(1, web.getDIDStatus(DID));
        assertEquals(-2, web.getDIDStatus("BOBS-000001-AAAAA"));
    }

    // ---- URL builders

    @Test
    public void urlsCarryAccountAndCodeThePortalDecrypts() throws Exception {
        portal.enroll(ALICE, DID, CODE, "Cam");
        loginAsAlice("Cam");
        // The device list page must name the account and the account page must list DID with its
        // name, so both URLs must carry values the portal can read.
        assertTrue(get(web.getDevListUrl()).contains("<h1>" + ALICE + "</h1>"));
        assertTrue(get(web.getAccountUrl()).contains("<p>" + DID + " Cam</p>"));
        assertTrue(get(JswOmgWebController.getCloudServiceLoginUrl(DID, CODE, "Cam")).contains(DID));
    }
}
