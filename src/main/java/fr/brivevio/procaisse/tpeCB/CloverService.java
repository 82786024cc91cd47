/*
 * Drives a card terminal through its local HTTPS REST endpoint and keeps the pairing record and
 * transactions in the database through two DAOs. One shared instance from getInstance loads the
 * stored terminal record when it is built, takes the token from it and builds URL_BASE from the
 * terminal's IP address. setInfosClover rewrites that record and rebuilds URL_BASE.
 * checkCodeAuthorization fetches an authorization code from a relay, and getToken trades the code
 * for an access token, which each terminal request then sends as a Bearer header. payment and
 * refund store a transaction row before posting, and the PaymentByCard methods map onto them,
 * reporting 1 (SUCCESS_OPERATION) or -1.
 */
package fr.brivevio.procaisse.tpeCB;

import com.telvozo.CloverTags;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.NumericUtils;

import fr.brivevio.procaisse.dao.entities.InfoClover;
import fr.brivevio.procaisse.dao.entities.TransactionClover;
import fr.brivevio.procaisse.dao.impl.InfoCloverDao;
import fr.brivevio.procaisse.dao.impl.TransactionCloverDao;

import java.beans.PropertyChangeListener;
import java.security.SecureRandom;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * doLogin, addPropertyChangeListener and debitAutomate_ClotureNTry do nothing here, and doCancel
 * returns -1 without calling cancel.
 */
public class CloverService implements PaymentByCard {

    /**
     * Shared instance, created lazily under the class lock by getInstance.
     */
    private static CloverService m_instance;
    /**
     * Credentials in use, copied from the test or prod pair by the constructor according to
     * AppLocal.CLOVER_DEV_MODE. client_id is also sent as the POS id header on every terminal
     * request and is appended to the relay URL.
     */
    private String client_id = "";
    private String client_secret = "";
    private String client_id_test = "YOUR_CLIENT_ID";
    private String client_secret_test = "YOUR_CLIENT_SECRET";
    private String client_id_prod = "";
    private String client_secret_prod = "";

    /**
     * Appended to URL_GET_TOKEN. The trailing '?' lets getToken add client id, secret and code as
     * query parameters.
     */
    private String URL_GET_ACCESS_TOKEN = "oauth/token?";
    private String URL_BASE;

    /**
     * Paths relative to URL_BASE. cancel and refund append "/<paymentId>/void" or
     * "/<paymentId>/refunds" to URL_PAYMENTS.
     */
    private String URL_PAYMENTS = "connect/v1/payments";
    private String URL_WELCOME = "connect/v1/device/welcome";
    private String URL_DISPLAY = "connect/v1/device/display";
    private String URL_PING = "connect/v1/device/ping";

    private String URL_SANDBOX = "https://sandbox.dev.clover.com/";
    private String URL_PROD = "";
    /**
     * Token server root, chosen by the constructor: the sandbox root in dev mode, URL_PROD
     * otherwise.
     */
    private String URL_GET_TOKEN = "";

    /**
     * Single stored terminal record, read by loadInfoClover through firstElement. It stays null
     * until setInfosClover, setTokenDB or setCodeAuthorization creates one.
     */
    private InfoClover mInfoClover;
    private InfoCloverDao mInfoCloverDao;

    /**
     * In-memory token used in every Authorization header. setTokenDB mirrors it into mInfoClover
     * and its row.
     */
    private String access_token;

    private static final SecureRandom random = new SecureRandom();
    /**
     * 32-character alphabet from which getIdempotencyKey draws.
     */
    private static final char[] vals = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'M', 'N', 'P', 'Q', 'R', 'S', 'T', 'V', 'W', 'X', 'Y', 'Z'};
    private TransactionCloverDao mTransactionCloverDao;
    /**
     * Last transaction created by payment or refund. Each new call overwrites it.
     */
    private TransactionClover currentTransactionClover;
    /**
     * Value put into "result" on a 200 payment and returned by doRefund on success.
     * isTransactionSuccessed compares against it.
     */
    private final Integer SUCCESS_OPERATION = 1;

    /**
     * getCodeAuthorization appends the merchant id, '&' and client_id to this base.
     */
    private String URL_GET_CODE_AUTHORIZATION = "https://auth-relay.example/findLastOne/";

    /**
     * Order matters here: credentials come first, the DAOs must exist before loadInfoClover reads
     * through mInfoCloverDao, and buildUrlBase must run after loading because it reads the loaded
     * record's IP.
     */
    private CloverService() {
        if (AppLocal.CLOVER_DEV_MODE) {
            client_id = client_id_test;
            client_secret = client_secret_test;
            URL_GET_TOKEN = URL_SANDBOX;
        } else {
            client_id = client_id_prod;
            client_secret = client_secret_prod;
            URL_GET_TOKEN = URL_PROD;
        }

        mInfoCloverDao = new InfoCloverDao();
        mTransactionCloverDao = new TransactionCloverDao();
        loadInfoClover();
        buildUrlBase();
    }

    /**
     * Leaves URL_BASE unchanged when there is no record or the IP is null or empty. An earlier
     * base therefore survives a later empty IP. The port 12346 is fixed.
     */
    private void buildUrlBase() {
        if (mInfoClover != null && mInfoClover.getIp_address_clover_device() != null && !mInfoClover.getIp_address_clover_device().isEmpty()) {
            StringBuilder urlBuilder = new StringBuilder();
            urlBuilder.append("https://").append(mInfoClover.getIp_address_clover_device()).append(":12346/");
            URL_BASE = urlBuilder.toString();
        }
    }

    /**
     * Synchronized so that concurrent first calls build one instance, since the constructor reads
     * the database.
     */
    public static synchronized CloverService getInstance() {
        if (m_instance == null) {
            m_instance = new CloverService();
        }
        return m_instance;
    }

    /**
     * Builds 13 characters, each drawn uniformly by SecureRandom from the 32-symbol alphabet,
     * which gives 32^13 = 2^65 possible keys. The key is stored on the transaction row and sent as
     * the idempotency header.
     */
    public static String getIdempotencyKey() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 13; ++i) {
            int idx = random.nextInt(vals.length);
            sb.append(vals[idx]);
        }
        return sb.toString();
    }

    /**
     * Sends a GET with client id, secret and code as query parameters. On a 200 it reads the
     * access token field and persists it through setTokenDB. Other status codes leave the current
     * token as it is, and exceptions are only logged. The method runs only once URL_BASE is set.
     */
    private void getToken(String authorization_code) {
        if (URL_BASE != null && !URL_BASE.isEmpty()) {
            try {
                //generate url
                String url = URL_GET_TOKEN + URL_GET_ACCESS_TOKEN
                        + CloverTags.CLIENT_ID + "=" + client_id
                        + "&"
                        + CloverTags.CLIENT_SECREFT + "=" + client_secret
                        + "&" + CloverTags.CODE + "=" + authorization_code;
                // The printed URL leaves out the query string, which holds the secret and the
                // code.
                System.out.println("+++ url : " + URL_GET_TOKEN + URL_GET_ACCESS_TOKEN);

                //create client
                OkHttpClient client = new OkHttpClient().newBuilder()
                        .build();

                //create request
                Request request = new Request.Builder()
                        .url(url)
                        .method("GET", null)
                        .build();

                //execute request
                Response response = client.newCall(request).execute();
                System.out.println("++++++++++++ response : " + response.code());

                if (response.code() == 200) {

                    String response_items = response.body().string();
                    JSONObject jsonResponse = new JSONObject(response_items);

                    // This is null when the field is absent or JSON null, and setTokenDB then
                    // ignores it.
                    String token = !jsonResponse.isNull(CloverTags.ACCESS_TOKEN) ? jsonResponse.getString(CloverTags.ACCESS_TOKEN) : null;

                    setTokenDB(token);

                }
                response.close();
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
    }

    /**
     * A null or empty token is ignored, so the existing one is kept. Otherwise the token updates
     * memory, the record and its row by id, or it goes into a new inserted record when none exists
     * yet.
     */
    private void setTokenDB(String token) {
        if (token != null && !token.isEmpty()) {
            access_token = token;
            if (mInfoClover != null) {
                mInfoClover.setToken(token);
                mInfoCloverDao.setToken(token, mInfoClover.getId());
            } else {
                mInfoClover = new InfoClover();
                mInfoClover.setToken(token);
                mInfoCloverDao.addInfoClover(mInfoClover);
            }
        }
    }

    /**
     * If no row exists, mInfoClover stays null and access_token keeps its current value. A stored
     * row may also carry a null token.
     */
    private void loadInfoClover() {
        mInfoClover = mInfoCloverDao.firstElement();
        if (mInfoClover != null) {
            access_token = mInfoClover.getToken();
        }
    }

    /**
     * Checks the configuration, stores a PAYMENT transaction and returns paymentRequest's map.
     * When the configuration is missing it shows a 4-second error notice and returns a map with
     * result -1 and a null holder_ticket.
     */
    public Map<String, Object> payment(double amount) {

        Map<String, Object> map_result = new HashMap<>();
        map_result.put("result", -1);
        map_result.put("holder_ticket", null);

        if (URL_BASE != null && !URL_BASE.isEmpty() && mInfoClover != null && mInfoClover.getId_clover_device() != null && !mInfoClover.getId_clover_device().isEmpty()) {
            // The amount is converted to hundredths by multiplying by 100, rounding and casting to
            // int, so 12.5 becomes 1250.
            int amountCentieme = (int) NumericUtils.round(amount * 100);
            // The external id is the current epoch time in milliseconds as a string, so two
            // payments made in the same millisecond share it.
            String externalId = (new Date()).getTime() + "";
            String idempotency_key = getIdempotencyKey();
            currentTransactionClover = new TransactionClover();
            currentTransactionClover.setExternal_id(externalId);
            currentTransactionClover.setTransaction_name(CloverTags.PAYMENT);
            currentTransactionClover.setIdempotency_key(idempotency_key);
            currentTransactionClover.setAmount(amountCentieme);

            // The row is written before the request goes out, so the attempt is on record even if
            // the terminal call fails.
            mTransactionCloverDao.addTransactionClover(currentTransactionClover);

            return paymentRequest(currentTransactionClover);
        } else {
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Erreur de configuration sur POS.", 4000,
                    NPosition.BOTTOM_RIGHT);
        }

        return map_result;

    }

    /**
     * Posts the amount in hundredths, final=true and the external id, and waits up to 3 minutes
     * for the write and the read. The returned map holds result (-1, or 1 on a 200), holder_ticket
     * (left null), card_payment (defaults to "carte credit") and id_payment when the response
     * carries one.
     */
    public Map<String, Object> paymentRequest(TransactionClover transactionClover) {
        Map<String, Object> map_result = new HashMap<>();
        map_result.put("result", -1);
        map_result.put("holder_ticket", null);
        map_result.put("card_payment", "carte credit");
        try {

            //create body
            JSONObject jsonBody = new JSONObject();
            jsonBody.put(CloverTags.AMOUNT, transactionClover.getAmount());
            jsonBody.put(CloverTags.FINAL, true);
            jsonBody.put(CloverTags.EXTERNAL_PAYMENT_ID, transactionClover.getExternal_id());

            //create client
            OkHttpClient client = new OkHttpClient.Builder()
                    .writeTimeout(3, TimeUnit.MINUTES)
                    .readTimeout(3, TimeUnit.MINUTES)
                    .build();

            //set body json request
            RequestBody body = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"),
                    jsonBody.toString()
            );

            //create request
            Request request = new Request.Builder()
                    .url(URL_BASE + URL_PAYMENTS)
                    .method("POST", body)
                    .addHeader(CloverTags.X_CLOVER_DEVICE_ID, mInfoClover.getId_clover_device())
                    .addHeader(CloverTags.X_POS_ID, client_id)
                    .addHeader(CloverTags.IDEMPOTENCY_KEY, transactionClover.getIdempotency_key())
                    .addHeader(CloverTags.CONTENT_TYPE, CloverTags.APPLICATION_JSON)
                    .addHeader(CloverTags.AUTHORIZATION, "Bearer " + access_token)
                    .build();

            //execute request

            Response response = client.newCall(request).execute();

            // With a 401 the invalid-token notice is shown and result stays -1.
            if (response.code() == 401) {
                response.close();
                new NotifyWindow(NotifyType.ERROR_NOTIFICATION,
                        AppLocal.getIntString("Message.error.token.invalid"), 4000,
                        NPosition.BOTTOM_RIGHT);
            }
            // Any 200 sets result to 1, even when the body carries no payment object.
            if (response.code() == 200) {
                map_result.replace("result", SUCCESS_OPERATION);
                String response_items = response.body().string();
                JSONObject jsonResponse = new JSONObject(response_items);
                System.out.println("++++++ jsonResponse payment : " + jsonResponse);

                if (!jsonResponse.isNull(CloverTags.PAYMENT)) {
                    JSONObject jsonPayment = jsonResponse.getJSONObject(CloverTags.PAYMENT);
                    if (!jsonPayment.isNull(CloverTags.ID)) {
                        String idPayment = jsonPayment.getString(CloverTags.ID);
                        // The payment id goes on the transaction row only when it is non-empty.
                        // id_payment is still put in the map when it is empty.
                        if (idPayment != null && !idPayment.isEmpty()) {
                            transactionClover.setPayment_id(idPayment);
                            mTransactionCloverDao.setPaymentId(transactionClover);
                        }
                        map_result.put("id_payment", idPayment);
                    }

                    if (!jsonPayment.isNull(CloverTags.TENDER)) {
                        JSONObject jsonTender = jsonPayment.getJSONObject(CloverTags.TENDER);
                        String type_card = jsonTender != null && !jsonTender.isNull(CloverTags.LABEL) ? jsonTender.getString(CloverTags.LABEL) : null;
                        if (type_card != null && !type_card.isEmpty()) {
                            // Only the two known labels change card_payment. Any other label keeps
                            // the "carte credit" default.
                            switch (type_card) {
                                case CloverTags.CREDIT_CARD:
                                    map_result.replace("card_payment", "carte credit");
                                    break;
                                case CloverTags.DEBIT_CARD:
                                    map_result.replace("card_payment", "carte debit");
                                    break;
                            }
                        }
                    }
                }
                response.close();
                // Posts the welcome request to the terminal after a successful payment.
                welcome();
            }
            response.close();

        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }

        return map_result;
    }

    /**
     * Posts an empty JSON body. It needs a token and a device id but does not check URL_BASE. A
     * 401 shows the invalid-token notice, other codes are ignored, and exceptions are logged.
     */
    public void welcome() {
        try {
            if (access_token != null && !access_token.isEmpty() && mInfoClover != null && mInfoClover.getId_clover_device() != null && !mInfoClover.getId_clover_device().isEmpty()) {
                JSONObject jsonBody = new JSONObject();

                //create client
                OkHttpClient client = new OkHttpClient().newBuilder()
                        .build();

                //set body json request
                RequestBody body = RequestBody.create(
                        MediaType.parse("application/json; charset=utf-8"),
                        jsonBody.toString()
                );

                //create request
                Request request = new Request.Builder()
                        .url(URL_BASE + URL_WELCOME)
                        .method("POST", body)
                        .addHeader(CloverTags.X_CLOVER_DEVICE_ID, mInfoClover.getId_clover_device())
                        .addHeader(CloverTags.X_POS_ID, client_id)
                        .addHeader(CloverTags.CONTENT_TYPE, CloverTags.APPLICATION_JSON)
                        .addHeader(CloverTags.AUTHORIZATION, "Bearer " + access_token)
                        .build();

                //execute request
                Response response = client.newCall(request).execute();
                if (response.code() == 401) {
                    response.close();
                    new NotifyWindow(NotifyType.ERROR_NOTIFICATION,
                            AppLocal.getIntString("Message.error.token.invalid"), 4000,
                            NPosition.BOTTOM_RIGHT);
                } else {
                    response.close();
                }
            }
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * Voids the payment with reason USER_CANCEL, using the caller's idempotency key. No
     * transaction row is written and no result is returned. A 401 shows the invalid-token notice,
     * and exceptions are logged.
     */
    public void cancel(String idempotency_key, String paymentId) {
        try {
            if (access_token != null && !access_token.isEmpty() && mInfoClover != null && mInfoClover.getId_clover_device() != null && !mInfoClover.getId_clover_device().isEmpty()) {
                //create body
                JSONObject jsonBody = new JSONObject();
                jsonBody.put(CloverTags.VOID_REASON, CloverTags.USER_CANCEL);

                //create client
                OkHttpClient client = new OkHttpClient().newBuilder()
                        .build();

                //set body json request
                RequestBody body = RequestBody.create(
                        MediaType.parse("application/json; charset=utf-8"),
                        jsonBody.toString()
                );

                //create request
                Request request = new Request.Builder()
                        .url(URL_BASE + URL_PAYMENTS + "/" + paymentId + "/void")
                        .method("POST", body)
                        .addHeader(CloverTags.X_CLOVER_DEVICE_ID, mInfoClover.getId_clover_device())
                        .addHeader(CloverTags.X_POS_ID, client_id)
                        .addHeader(CloverTags.IDEMPOTENCY_KEY, idempotency_key)
                        .addHeader(CloverTags.CONTENT_TYPE, CloverTags.APPLICATION_JSON)
                        .addHeader(CloverTags.AUTHORIZATION, "Bearer " + access_token)
                        .build();

                //execute request
                Response response = client.newCall(request).execute();
                if (response.code() == 401) {
                    response.close();
                    new NotifyWindow(NotifyType.ERROR_NOTIFICATION,
                            AppLocal.getIntString("Message.error.token.invalid"), 4000,
                            NPosition.BOTTOM_RIGHT);
                } else {
                    response.close();
                }
            }

        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }


    /**
     * Full refund of paymentId. A CloverTags.REFUND transaction is stored before the request goes out,
     * without an amount or payment id. Returns whether the device answered 200.
     */
    public boolean refund(String paymentId) {
        boolean refunded = false;
        try {
            if (access_token != null && !access_token.isEmpty() && mInfoClover != null && mInfoClover.getId_clover_device() != null && !mInfoClover.getId_clover_device().isEmpty()) {
                // Each call draws a fresh key, so a repeated refund of the same payment is sent
                // with a different key.
                String idempotency_key = getIdempotencyKey();
                currentTransactionClover = new TransactionClover();
                currentTransactionClover.setTransaction_name(CloverTags.REFUND);
                currentTransactionClover.setIdempotency_key(idempotency_key);

                mTransactionCloverDao.addTransactionClover(currentTransactionClover);

                //create body
                JSONObject jsonBody = new JSONObject();
                jsonBody.put(CloverTags.FULL_REFUND, true);

                //create client
                OkHttpClient client = new OkHttpClient().newBuilder()
                        .build();

                //set body json request
                RequestBody body = RequestBody.create(
                        MediaType.parse("application/json; charset=utf-8"),
                        jsonBody.toString()
                );

                //create request
                Request request = new Request.Builder()
                        .url(URL_BASE + URL_PAYMENTS + "/" + paymentId + "/refunds")
                        .method("POST", body)
                        .addHeader(CloverTags.X_CLOVER_DEVICE_ID, mInfoClover.getId_clover_device())
                        .addHeader(CloverTags.X_POS_ID, client_id)
                        .addHeader(CloverTags.IDEMPOTENCY_KEY, idempotency_key)
                        .addHeader(CloverTags.CONTENT_TYPE, CloverTags.APPLICATION_JSON)
                        .addHeader(CloverTags.AUTHORIZATION, "Bearer " + access_token)
                        .build();

                //execute request

                Response response = client.newCall(request).execute();
                // The value is taken before closing. A 401 or any other non-200 code gives false,
                // and so does an exception before this line.
                refunded = response.code() == 200;
                if (response.code() == 401) {
                    response.close();
                    new NotifyWindow(NotifyType.ERROR_NOTIFICATION,
                            AppLocal.getIntString("Message.error.token.invalid"), 4000,
                            NPosition.BOTTOM_RIGHT);
                } else {
                    response.close();
                }

            }
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
        return refunded;
    }

    public InfoClover getmInfoClover() {
        return mInfoClover;
    }

    /**
     * Replaces only the in-memory record. Nothing is written to the database and URL_BASE is not
     * rebuilt.
     */
    public void setmInfoClover(InfoClover mInfoClover) {
        this.mInfoClover = mInfoClover;
    }

    /**
     * The record is rewritten when the device id, IP address or merchant id changes, and URL_BASE
     * is rebuilt from the IP address, so a new configuration takes effect at once.
     */
    public void setInfosClover(String id_clover_device, String ip_address_clover, String id_merchant_clover) {
        if (mInfoClover != null) {
            // Any null stored field or any changed value triggers the update. When all three
            // values are equal, no database write happens.
            if (mInfoClover.getId_clover_device() == null || !mInfoClover.getId_clover_device().equals(id_clover_device) ||
                    mInfoClover.getIp_address_clover_device() == null || !mInfoClover.getIp_address_clover_device().equals(ip_address_clover) ||
                    mInfoClover.getId_merchant_clover() == null || !mInfoClover.getId_merchant_clover().equals(id_merchant_clover)) {
                mInfoClover.setId_clover_device(id_clover_device);
                mInfoClover.setIp_address_clover_device(ip_address_clover);
                mInfoClover.setId_merchant_clover(id_merchant_clover);
                mInfoCloverDao.updateInfoClover(mInfoClover);
            }
        } else {
            // With no record yet, a new one is inserted with only these three fields set.
            mInfoClover = new InfoClover();
            mInfoClover.setId_clover_device(id_clover_device);
            mInfoClover.setIp_address_clover_device(ip_address_clover);
            mInfoClover.setId_merchant_clover(id_merchant_clover);
            mInfoCloverDao.addInfoClover(mInfoClover);
        }
        // Runs on both branches. When the new IP is null or empty, the previous URL_BASE is kept.
        buildUrlBase();
    }

    /**
     * Checks the configuration before calling displayRequest. When it is missing, a 4-second error
     * notice is shown instead.
     */
    public void display() {
        if (URL_BASE != null && !URL_BASE.isEmpty() && mInfoClover != null && mInfoClover.getId_clover_device() != null && !mInfoClover.getId_clover_device().isEmpty()) {
            displayRequest();
        } else {
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, AppLocal.getIntString("Message.error.configuration.pos"), 4000,
                    NPosition.BOTTOM_RIGHT);
        }
    }

    /**
     * Posts beep=true with a fixed message text. It reads mInfoClover without a null check of its
     * own, and any exception is logged. A 401 shows the invalid-token notice.
     */
    public void displayRequest() {

        try {

            //create body
            JSONObject jsonBody = new JSONObject();
            jsonBody.put(CloverTags.BEEP, true);
            jsonBody.put(CloverTags.TEXT, CloverTags.MEESAGE_DISPLAY);

            //create client
            OkHttpClient client = new OkHttpClient().newBuilder()
                    .build();

            //set body json request
            RequestBody body = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"),
                    jsonBody.toString()
            );

            //create request
            Request request = new Request.Builder()
                    .url(URL_BASE + URL_DISPLAY)
                    .method("POST", body)
                    .addHeader(CloverTags.X_CLOVER_DEVICE_ID, mInfoClover.getId_clover_device())
                    .addHeader(CloverTags.X_POS_ID, client_id)
                    .addHeader(CloverTags.CONTENT_TYPE, CloverTags.APPLICATION_JSON)
                    .addHeader(CloverTags.AUTHORIZATION, "Bearer " + access_token)
                    .build();

            //execute request
            Response response = client.newCall(request).execute();
            System.out.println("response : " + response);
            if (response.code() == 401) {
                response.close();
                new NotifyWindow(NotifyType.ERROR_NOTIFICATION,
                        AppLocal.getIntString("Message.error.token.invalid"), 4000,
                        NPosition.BOTTOM_RIGHT);
            } else {
                response.close();
            }


        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);

        }


    }

    /**
     * Reports the result of pingRequest as a 1.5-second centred notice. A missing configuration
     * shows a 4-second error notice in the bottom right instead.
     */
    public void ping() {
        if (URL_BASE != null && !URL_BASE.isEmpty() && mInfoClover != null && mInfoClover.getId_clover_device() != null && !mInfoClover.getId_clover_device().isEmpty()) {
            boolean connected = pingRequest();
            if (connected) {
                new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, AppLocal.getIntString("Message.connected"), 1500,
                        NPosition.CENTER);
            } else {
                new NotifyWindow(NotifyType.ERROR_NOTIFICATION, AppLocal.getIntString("Message.not.connected"), 1500,
                        NPosition.CENTER);
            }
        } else {
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, AppLocal.getIntString("Message.error.configuration.pos"),
                    4000,
                    NPosition.BOTTOM_RIGHT);
        }
    }

    /**
     * Returns true only when the terminal answers 200 with a connected field set to true. A 401
     * shows the unauthorized notice, and an exception shows a warning, is logged and returns
     * false. There is no configuration guard here, and doPing calls it directly.
     */
    public boolean pingRequest() {
        boolean connected = false;
        try {


            //create body
            JSONObject jsonBody = new JSONObject();

            //create client
            OkHttpClient client = new OkHttpClient().newBuilder()
                    .build();

            //set body json request
            RequestBody body = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"),
                    jsonBody.toString()
            );

            //create request
            Request request = new Request.Builder()
                    .url(URL_BASE + URL_PING)
                    .method("POST", body)
                    .addHeader(CloverTags.X_CLOVER_DEVICE_ID, mInfoClover.getId_clover_device())
                    .addHeader(CloverTags.X_POS_ID, client_id)
                    .addHeader(CloverTags.CONTENT_TYPE, CloverTags.APPLICATION_JSON)
                    .addHeader(CloverTags.AUTHORIZATION, "Bearer " + access_token)
                    .build();

            //execute request

            Response response = client.newCall(request).execute();
            System.out.println("response : " + response);
            if (response.code() == 200) {
                String response_items = response.body().string();
                JSONObject jsonResponse = new JSONObject(response_items);
                connected = !jsonResponse.isNull(CloverTags.CONNECTED) ? jsonResponse.getBoolean(CloverTags.CONNECTED) : false;
            }
            if (response.code() == 401) {
                new NotifyWindow(NotifyType.ERROR_NOTIFICATION, AppLocal.getIntString("Message.unauthorized"), 1500,
                        NPosition.CENTER);
            }
            response.close();

        } catch (Exception ex) {
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, AppLocal.getIntString("Message.error"), 1500,
                    NPosition.CENTER);
            LogToFile.log("severe", ex.getMessage(), ex);

        }

        return connected;
    }

    /**
     * Listeners are not stored, so none are ever notified.
     */
    @Override
    public void addPropertyChangeListener(PropertyChangeListener pcl) {

    }

    @Override
    public Map<String, Object> doDebit(double amount) {
        return payment(amount);
    }

    @Override
    public int doRefund(Object... Args) {
        // Expects the payment id as the first argument. Returns SUCCESS_OPERATION when the device
        // accepted the refund, -1 otherwise.
        String idPayment = (String) Args[0];
        return refund(idPayment) ? SUCCESS_OPERATION : -1;
    }

    @Override
    public boolean isTransactionSuccessed(int result) {
        return result == SUCCESS_OPERATION;
    }

    @Override
    public int doPing() {
        // Maps the ping result to 1 or 0. The interface default would return -1.
        boolean connected = pingRequest();
        return connected ? 1 : 0;
    }

    @Override
    public void doLogin() {

    }

    @Override
    public void debitAutomate_ClotureNTry(double amount, String shiftID) {

    }

    /**
     * Returns -1 whatever the arguments are, and does not contact the terminal.
     */
    @Override
    public int doCancel(double amount, String transactionId) {
        return -1;
    }

    // fetches the pairing authorization code registered for the merchant
    private String getCodeAuthorization() {
        if (URL_BASE != null && !URL_BASE.isEmpty()) {
            try {
                //generate url
                String url = URL_GET_CODE_AUTHORIZATION + mInfoClover.getId_merchant_clover() + "&" + client_id;

                //create client
                OkHttpClient client = new OkHttpClient().newBuilder()
                        .build();

                //create request
                Request request = new Request.Builder()
                        .url(url)
                        .method("GET", null)
                        .build();

                //execute request
                Response response = client.newCall(request).execute();
                System.out.println("++++++++++++ response : " + response);

                if (response.code() == 200) {

                    String response_items = response.body().string();
                    JSONObject jsonResponse = new JSONObject(response_items);

                    // Returns null when the field is absent or JSON null. Non-200 codes and
                    // exceptions also give null.
                    return !jsonResponse.isNull(CloverTags.CODE_AUTHORIZATION) ? jsonResponse.getString(CloverTags.CODE_AUTHORIZATION) : null;

                } else {
                    response.close();
                    return null;
                }
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
                return null;
            }
        }
        return null;
    }

    /**
     * When a stored code exists, nothing is fetched and no token is requested. Otherwise the code
     * is fetched, stored and exchanged. It is stored before getToken, so it is kept even if the
     * exchange fails.
     */
    public void checkCodeAuthorization() {
        if (mInfoClover != null && mInfoClover.getCode_authorization() != null && !mInfoClover.getCode_authorization().isEmpty()) {
            System.out.println("+++++++ code authorization exist");
        } else {
            String code_authorization = getCodeAuthorization();
            if (code_authorization != null && !code_authorization.isEmpty()) {
                setCodeAuthorization(code_authorization);
                getToken(code_authorization);
            }
        }
    }

    /**
     * Writes the code to the current record and to its row by id.
     */
    private void setCodeAuthorization(String code_authorization) {
        if (mInfoClover != null) {
            mInfoClover.setCode_authorization(code_authorization);
            mInfoCloverDao.setCodeAuthorization(code_authorization, mInfoClover.getId());
        } else {
            mInfoClover = new InfoClover();
            mInfoCloverDao.addInfoClover(mInfoClover);
        }
    }

}
