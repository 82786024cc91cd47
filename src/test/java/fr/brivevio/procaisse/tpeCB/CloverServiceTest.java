/*
 * Drives the shared CloverService singleton against two local HTTPS MockWebServers, one for the
 * payment device and one for the pairing relay and OAuth. Each test checks both what the service
 * returns and what the servers recorded. The tests share the service, the servers and the
 * database, so each relies on state left by earlier ones: the merchant from test2, the token from
 * test3 and PAY1 from test4. Each test queues responses before the call, in the order the service
 * will send its requests, then reads the recorded requests back in that same order with next.
 */
package fr.brivevio.procaisse.tpeCB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telvozo.Fx;
import com.telvozo.pos.forms.AppLocal;

import fr.brivevio.procaisse.StandInsCertificate;
import fr.brivevio.procaisse.dao.entities.InfoClover;
import fr.brivevio.procaisse.dao.impl.InfoCloverDao;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * CloverService as the till drives it, in order: unconfigured, configured, paired, then each call.
 * The device listens on 127.0.0.1:12346, the pairing relay and the OAuth on 127.0.0.1:443 (the
 * test JVM maps their names there with stubs/hosts and trusts stubs/keystore.p12).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CloverServiceTest {

    /**
     * Static so that queued responses and recorded requests carry across tests; any request not
     * drained with next would be returned to a later test's next instead of its own.
     */
    private static final MockWebServer device = new MockWebServer();
    private static final MockWebServer auth = new MockWebServer();
    private static CloverService service;

    @BeforeClass
    public static void start() throws Exception {
        Fx.start();
        // HTTPS must be set before start; false means the server does not expect proxy tunnelling.
        device.useHttps(StandInsCertificate.serverSocketFactory(), false);
        auth.useHttps(StandInsCertificate.serverSocketFactory(), false);
        device.start(InetAddress.getByName("127.0.0.1"), 12346);
        auth.start(InetAddress.getByName("127.0.0.1"), 443);
        service = CloverService.getInstance();
    }

    @AfterClass
    public static void stop() throws Exception {
        device.shutdown();
        auth.shutdown();
    }

    /**
     * Returns null rather than blocking when no request arrives within 5 seconds, so a missing
     * call fails the test quickly on getPath instead of hanging it.
     */
    private static RecordedRequest next(MockWebServer server) throws InterruptedException {
        return server.takeRequest(5, TimeUnit.SECONDS);
    }

    private static void assertDeviceHeaders(RecordedRequest request) {
        assertEquals("Bearer TOKEN1", request.getHeader("Authorization"));
        assertEquals("DEV1", request.getHeader("X-Clover-Device-Id"));
    }

    @Test
    public void test1UnconfiguredPaymentFailsWithoutARequest() {
        // Before setInfosClover has run, debit gives -1, and a request count of 0 shows the
        // service did not even try the device.
        assertEquals(-1, service.doDebit(10).get("result"));
        assertEquals(0, device.getRequestCount());
    }

    @Test
    public void test2ConfigureSavesTheRowAndReachesTheDevice() throws Exception {
        service.setInfosClover("DEV1", "127.0.0.1", "MERCHANT1");
        // The second call with another merchant expects the stored row to hold MERCHANT2, so
        // configuring again updates the row rather than leaving the first values in place.
        service.setInfosClover("DEV1", "127.0.0.1", "MERCHANT2");
        InfoClover saved = new InfoCloverDao().firstElement();
        assertEquals("DEV1", saved.getId_clover_device());
        assertEquals("127.0.0.1", saved.getIp_address_clover_device());
        assertEquals("MERCHANT2", saved.getId_merchant_clover());

        device.enqueue(new MockResponse().setBody("{\"connected\": true}"));
        assertEquals(1, service.doPing());
        assertEquals("/connect/v1/device/ping", next(device).getPath());
    }

    @Test
    public void test3PairStoresTheCodeAndTheTokenAndPrintsNeitherSecret() throws Exception {
        // Queued in call order: the relay's pairing code is served first, then the token exchange
        // that uses that code.
        auth.enqueue(new MockResponse().setBody("{\"code\": \"CODE1\"}"));
        auth.enqueue(new MockResponse().setBody("{\"access_token\": \"TOKEN1\"}"));
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Captures console output; the finally block restores System.out even if pairing throws,
        // so later tests still print normally.
        System.setOut(new PrintStream(printed, true));
        try {
            service.checkCodeAuthorization();
        } finally {
            System.setOut(console);
        }
        assertFalse(printed.toString().contains("YOUR_CLIENT_SECRET"));
        assertFalse(printed.toString().contains("CODE1"));

        // The merchant saved by test2 and the client id are joined with '&' in the path, not sent
        // as a query.
        assertEquals("/findLastOne/MERCHANT2&YOUR_CLIENT_ID", next(auth).getPath());
        assertEquals("/oauth/token?client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET&code=CODE1",
                next(auth).getPath());
        InfoClover saved = new InfoCloverDao().firstElement();
        assertEquals("CODE1", saved.getCode_authorization());
        assertEquals("TOKEN1", saved.getToken());
    }

    @Test
    public void test4PaymentSendsCentsAndKeepsThePaymentId() throws Exception {
        device.enqueue(new MockResponse().setBody(
                "{\"payment\": {\"id\": \"PAY1\", \"amount\": 1999, \"tender\": {\"label\": \"Debit Card\"}}}"));
        // Empty response for the welcome-screen request the service sends after a successful
        // payment.
        device.enqueue(new MockResponse());
        // 19.99 must reach the device as 1999 integer cents, the amount the queued payment echoes
        // back.
        Map<String, Object> result = service.doDebit(19.99);

        assertEquals(1, result.get("result"));
        assertEquals("PAY1", result.get("id_payment"));
        // The device's tender label "Debit Card" comes back mapped to the till's own "carte
        // debit".
        assertEquals("carte debit", result.get("card_payment"));
        RecordedRequest payment = next(device);
        assertEquals("/connect/v1/payments", payment.getPath());
        assertDeviceHeaders(payment);
        JSONObject body = new JSONObject(payment.getBody().readUtf8());
        assertEquals(1999, body.getInt("amount"));
        assertTrue(body.getBoolean("final"));
        // A named H2 in-memory database is shared within the JVM, so this connection sees the row
        // the service wrote.
        try (Connection connection = DriverManager.getConnection("jdbc:h2:mem:procaisse", "sa", "");
             ResultSet row = connection.createStatement().executeQuery(
                     "SELECT * FROM TRANSACTIONS_CLOVER WHERE TRANSACTION_NAME = 'payment'")) {
            assertTrue(row.next());
            assertEquals("PAY1", row.getString("PAYMENT_ID"));
            assertEquals(1999, row.getInt("AMOUNT"));
            // The stored external id and idempotency key must equal those actually sent, so a
            // later void or refund can be matched to this payment.
            assertEquals(row.getString("EXTERNAL_ID"), body.getString("externalPaymentId"));
            assertEquals(row.getString("IDEMPOTENCY_KEY"), payment.getHeader("Idempotency-Key"));
        }
        assertEquals("/connect/v1/device/welcome", next(device).getPath());

        // A 401 gives -1 and the invalid-token message as a toast; the following next drains the
        // rejected request.
        device.enqueue(new MockResponse().setResponseCode(401));
        assertEquals(-1, service.doDebit(5).get("result"));
        next(device);
        assertTrue(Fx.toastTexts().contains(AppLocal.getIntString("Message.error.token.invalid")));
    }

    @Test
    public void test5VoidSendsTheCallersKey() throws Exception {
        device.enqueue(new MockResponse());
        // cancel forwards the caller's key as the Idempotency-Key instead of generating one, so
        // repeating a void reuses it.
        service.cancel("KEY1", "PAY1");

        RecordedRequest request = next(device);
        assertEquals("/connect/v1/payments/PAY1/void", request.getPath());
        assertDeviceHeaders(request);
        assertEquals("KEY1", request.getHeader("Idempotency-Key"));
        assertEquals("USER_CANCEL", new JSONObject(request.getBody().readUtf8()).getString("voidReason"));
    }

    @Test
    public void test6RefundTellsWhetherTheDeviceAccepted() throws Exception {
        device.enqueue(new MockResponse());
        int accepted = service.doRefund("PAY1");
        assertEquals(1, accepted);
        // 1 is what isTransactionSuccessed treats as success; the 404 case below shows an unknown
        // payment gives -1.
        assertTrue(service.isTransactionSuccessed(accepted));
        RecordedRequest request = next(device);
        assertEquals("/connect/v1/payments/PAY1/refunds", request.getPath());
        assertDeviceHeaders(request);
        assertTrue(new JSONObject(request.getBody().readUtf8()).getBoolean("fullRefund"));

        device.enqueue(new MockResponse().setResponseCode(404));
        assertEquals(-1, service.doRefund("UNKNOWN"));
        next(device);
    }

    @Test
    public void test7DisplaySendsTheText() throws Exception {
        device.enqueue(new MockResponse());
        // display sends the fixed text "Message to display"; it takes no argument.
        service.display();

        RecordedRequest request = next(device);
        assertEquals("/connect/v1/device/display", request.getPath());
        assertDeviceHeaders(request);
        assertEquals("Message to display", new JSONObject(request.getBody().readUtf8()).getString("text"));
    }

    @Test
    public void test8PingShowsTheStateAndAnUnauthorizedError() throws Exception {
        device.enqueue(new MockResponse().setBody("{\"connected\": true}"));
        service.ping();
        assertTrue(Fx.toastTexts().contains(AppLocal.getIntString("Message.connected")));

        // A 401 on ping yields 0, and only the unauthorized toast in red (#c62828) may appear, not
        // the generic error message.
        device.enqueue(new MockResponse().setResponseCode(401));
        assertEquals(0, service.doPing());
        String unauthorized = AppLocal.getIntString("Message.unauthorized");
        assertTrue(Fx.toasts().stream().anyMatch(toast ->
                toast.getText().equals(unauthorized) && toast.getStyle().contains("#c62828")));
        assertFalse(Fx.toastTexts().contains(AppLocal.getIntString("Message.error")));
    }
}
