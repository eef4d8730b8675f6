/*
 * Robolectric tests for the update check and the update notification. A loopback HttpServer serves
 * whatever is in page, and a JVM-wide URL stream handler, installed only once, redirects https
 * requests for play.google.com to that server. run() clears notifications, sets the page, runs
 * AppUpdaterIntentService synchronously and returns notification 1, or null if none was posted.
 * NotificationIntentService is tested on its own, by the notificationId extra it receives.
 */
package com.ixtevio.android.apps.appinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.ixtevio.android.apps.appinfo.notifications.NotificationIntentService;
import com.ixtevio.android.apps.appinfo.service.AppUpdaterIntentService;
import com.ixtevio.android.apps.appinfo.ui.IndexActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/** The store page is served on 127.0.0.1; a JVM-wide handler sends the https store address there. */
@RunWith(RobolectricTestRunner.class)
public class UpdateNotificationTest {
    private static final String PORT = "appinfo.test.storePort";
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private HttpServer server;
    private String page;

    @Before
    public void serveStorePage() throws IOException {
        // URL.setURLStreamHandlerFactory may be set only once per JVM, so the property doubles as
        // a marker that the factory is already installed.
        if (System.getProperty(PORT) == null) {
            // Created before the factory is installed, so it keeps the JDK's https handler; new
            // URL(real, ...) reuses that handler for other hosts instead of recursing into this
            // factory.
            final URL real = new URL("https://localhost/");
            // Returning null for any protocol but https leaves those protocols on the default
            // handlers.
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    // The port is read at each connection, so the handler installed once always
                    // points at the current test's server; getFile keeps both path and query.
                    return "play.google.com".equals(u.getHost())
                            ? new URL("http://127.0.0.1:" + System.getProperty(PORT) + u.getFile()).openConnection()
                            : new URL(real, u.toString()).openConnection();
                }
            });
        }
        // Port 0 lets the system pick a free loopback port for each test.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/store/apps/details", exchange -> {
            // page is read at request time, so a test can change it between runs; the
            // Content-Length is the UTF-8 byte count.
            byte[] body = page.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty(PORT, String.valueOf(server.getAddress().getPort()));
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private Notification run(String storePage) {
        nm.cancelAll();
        page = storePage;
        Robolectric.buildIntentService(AppUpdaterIntentService.class, new Intent()).create().handleIntent();
        // Notification 1 is the update notification; nothing posted under that id gives null.
        return shadowOf(nm).getNotification(1);
    }

    private Notification check(String version) {
        // Spaces around the version inside the div mean the service has to trim what it parses.
        return run("<html><div class=\"content\" itemprop=\"softwareVersion\"> " + version + "  </div></html>");
    }

    @Test
    public void newerStoreVersionPostsUpdateNotification() {
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        // Starting IndexActivity launches the updater service, and the test reuses that same
        // intent.
        Intent started = shadowOf(index).getNextStartedService();
        assertEquals(AppUpdaterIntentService.class.getName(), started.getComponent().getClassName());

        page = "<div class=\"content\" itemprop=\"softwareVersion\"> 1.14.0  </div>";
        Robolectric.buildIntentService(AppUpdaterIntentService.class, started).create().handleIntent();
        Notification notification = shadowOf(nm).getNotification(1);
        assertEquals(app.getString(R.string.notification_title_new_version), shadowOf(notification).getContentTitle());
        assertEquals("A new version of App Information is available.", shadowOf(notification).getContentText());
        assertEquals(1, shadowOf(nm).size());
    }

    @Test
    public void onlyNewerStoreVersionsNotify() {
        for (String newer : new String[] {"1.13.2.1", "1.14", "1.13.10", "2"}) {
            assertNotNull(newer, check(newer));
        }
        for (String notNewer : new String[] {"1.13.2", "1.13.2.0", "1.13.1.9", "1.13", "1.9.99"}) {
            assertNull(notNewer, check(notNewer));
        }
    }

    @Test
    public void pageWithoutVersionOrFailedConnectionPostsNothing() {
        assertNull(check(""));
        assertNull(run("<html>no version here</html>"));
        // With the server stopped the connection fails, and even a higher version posts nothing.
        server.stop(0);
        assertNull(check("9.9"));
    }

    @Test
    public void notificationServicePostsNotificationOneOnly() {
        Intent intent = new Intent(app, NotificationIntentService.class);
        // Fails unless the service is declared so the package manager resolves it.
        assertNotNull(app.getPackageManager().resolveService(intent, 0));
        // putExtra changes this same intent, so the later call replaces the id with 1.
        Robolectric.buildIntentService(NotificationIntentService.class, intent.putExtra("notificationId", 2)).create().handleIntent();
        assertEquals(0, shadowOf(nm).size());

        Robolectric.buildIntentService(NotificationIntentService.class, intent.putExtra("notificationId", 1)).create().handleIntent();
        Notification notification = shadowOf(nm).getNotification(1);
        assertEquals(app.getString(R.string.notification_title_new_version), shadowOf(notification).getContentTitle());
        // The notification's tap opens the https store page of this package.
        Intent play = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), play.getDataString());
    }
}
