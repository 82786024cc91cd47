package fr.brivevio.procaisse.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telvozo.basic.BasicStorage;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.MarqueNFC;

import fr.brivevio.procaisse.StandInsCertificate;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.Test;

/**
 * SentryLogger as shipped, its DSN's host mapped to 127.0.0.1 by stubs/hosts, the receiver's
 * certificate trusted from stubs/keystore.p12.
 */
public class SentryLoggerTest {

    @Test
    public void loggedExceptionArrivesWithTagsAndExtras() throws Exception {
        MockWebServer receiver = new MockWebServer();
        receiver.useHttps(StandInsCertificate.serverSocketFactory(), false);
        receiver.start(InetAddress.getByName("127.0.0.1"), 443);
        try {
            BasicStorage.putObject("MARQUE_NF_INSTANCE", new MarqueNFC());
            AppLocal.phoneRestaurant = "0102030405";
            SentryLogger.getInstance().log(new IllegalStateException("till failure"));

            // Waits up to ten seconds; on timeout takeRequest gives null and the next line fails.
            RecordedRequest request = receiver.takeRequest(10, TimeUnit.SECONDS);
            assertEquals("/api/2/store/", request.getPath());
            // The body may arrive gzip-compressed or plain, so both are decoded to the same JSON
            // text.
            String json = "gzip".equals(request.getHeader("Content-Encoding"))
                    ? new String(new GZIPInputStream(request.getBody().inputStream()).readAllBytes(), "UTF-8")
                    : request.getBody().readUtf8();
            JSONObject event = new JSONObject(json);
            JSONObject exception = event.getJSONArray("sentry.interfaces.Exception").getJSONObject(0);
            assertEquals("IllegalStateException", exception.getString("type"));
            assertEquals("till failure", exception.getString("value"));
            JSONObject tags = event.getJSONObject("tags");
            // No licence is set here, and the id tag is expected as the text null.
            assertEquals("null", tags.getString("id"));
            // Only the tag's presence is checked, so the test passes whatever value this machine
            // gives.
            assertTrue(tags.has("Teamviwer_id"));
            JSONObject extra = event.getJSONObject("extra");
            assertEquals("3.93.87", extra.getString("databaseVersion"));
            assertEquals("8.0.155", extra.getString("softwareVersion"));
            assertEquals("0102030405", extra.getString("phoneTicket"));
            // MarqueNFC has no toString of its own, so Object's default is expected: the class
            // name, then @ and a hash.
            assertTrue(extra.getString("marqueNFC").startsWith(MarqueNFC.class.getName()));
            assertEquals("demo company", event.getString("server_name"));
            assertEquals("8.0.155", event.getString("release"));
        } finally {
            receiver.shutdown();
        }
    }

    @Test
    public void nothingIsSentWhenTheHostIsUnreachable() {
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush is on, so everything printed reaches the buffer before it is read, and finally
        // restores the real stream even if log throws.
        System.setOut(new PrintStream(printed, true));
        try {
            SentryLogger.getInstance().log(new IllegalStateException("offline"));
        } finally {
            System.setOut(console);
        }
        assertFalse(printed.toString().contains("send exception to sentry"));
    }
}
