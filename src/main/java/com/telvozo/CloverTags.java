/*
 * Groups shared string constants: JSON field names, HTTP header names and a header value, tender
 * and type labels, and a display text. Declaring each literal once as a public static final field
 * lets other code refer to one spelling instead of repeating the string.
 */
package com.telvozo;

public class CloverTags {


    // final tag Json
    public static final String AMOUNT = "amount";
    public static final String FINAL = "final";
    public static final String EXTERNAL_PAYMENT_ID = "externalPaymentId";
    /**
     * HTTP header names, used as keys of a request's headers rather than as JSON body fields.
     */
    public static final String X_CLOVER_DEVICE_ID = "X-Clover-Device-Id";
    public static final String X_POS_ID = "X-POS-ID";
    public static final String IDEMPOTENCY_KEY = "Idempotency-Key";
    public static final String CONTENT_TYPE = "Content-Type";
    /**
     * A value for the Content-Type header above, not a key.
     */
    public static final String APPLICATION_JSON = "application/json";
    public static final String AUTHORIZATION = "Authorization";
    public static final String VOID_REASON = "voidReason";
    /**
     * Upper-case constant value, unlike the camelCase field names around it.
     */
    public static final String USER_CANCEL = "USER_CANCEL";
    public static final String FULL_REFUND = "fullRefund";
    public static final String PAYMENT = "payment";
    public static final String REFUND = "refund";
    public static final String CANCEL = "cancel";
    public static final String BEEP = "beep";
    public static final String TEXT = "text";
    /**
     * A human-readable phrase with spaces, not a key.
     */
    public static final String MEESAGE_DISPLAY = "Message to display";

    // Clover
    public static final String SET_COOKIE = "set-cookie";
    public static final String DISPLAY_MESSAGE = "display_message";
    public static final String CONNECTED = "connected";
    public static final String ACCESS_TOKEN = "access_token";
    public static final String CODE = "code";
    public static final String CLIENT_ID = "client_id";
    public static final String CLIENT_SECREFT =  "client_secret";
    public static final String ID = "id";
    public static final String ISSUES =  "issues";
    public static final String DUPLICATE = "duplicate";
    public static final String PARTIAL_PAYMENT = "partialPayment";
    public static final String  TENDER = "tender";
    public static final String LABEL = "label";
    /**
     * Labels containing spaces, so they are compared as whole text.
     */
    public static final String  CREDIT_CARD =  "Credit Card";
    public static final String DEBIT_CARD  =  "Debit Card";
    /**
     * Holds the same literal as CODE, so both names resolve to "code".
     */
    public static final String CODE_AUTHORIZATION  =  "code";

}
