/*
 * Sends exceptions to a Sentry server through one lazily created SentryClient, but only after a
 * reachability check on the Sentry host; when the check fails, the exception is dropped. Before
 * each send, the client's context gets tags for the activation id and the value from
 * LogToFile.getTeamViewerId(). It also gets extras taken from an InfoUserLog map, filled with the
 * brand object from BasicStorage, fixed database and software versions, licence details and the
 * restaurant phone. The InfoUserLog and the brand object are cached in fields, so later calls
 * reuse them.
 */
package fr.brivevio.procaisse.log;

import com.telvozo.basic.BasicStorage;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.util.LogToFile;
import com.utils.NetworkUtils;

import io.sentry.SentryClient;
import io.sentry.SentryClientFactory;
import io.sentry.context.Context;

import java.util.Map;

public class SentryLogger {

    /**
     * The reachability probe targets this host, so it has to stay the same as the host in
     * SENTRY_DSN.
     */
    private final String SENTRY_HOST = "sentry.vendor.example";
    private final String SENTRY_DSN  = "https://SENTRY_PUBLIC_KEY@sentry.vendor.example/2";

    /**
     * Built once in the private constructor; every log call reuses this client and its context.
     */
    private SentryClient sentry = null;
    private InfoUserLog mInfoUserLog = null;
    private MarqueNFC marqueNFCDB = null;

    private static SentryLogger mInstance = null;

    private SentryLogger() {
        sentry = SentryClientFactory.sentryClient(SENTRY_DSN);
    }

    /**
     * Lazy initialisation, synchronised so that concurrent first calls build a single instance.
     */
    public static synchronized SentryLogger getInstance() {
        if (mInstance == null) {
            mInstance = new SentryLogger();
        }
        return mInstance;
    }

    /**
     * Probes port 443 on the Sentry host with a 5000 ms timeout, so log() can block up to about
     * five seconds when offline.
     */
    private boolean isNetworkConnected() {
        return NetworkUtils.isNetworkConnected(SENTRY_HOST, 443, 5*1000);
    }

    private Map<String, Object> fillInfosExtra() {
        // Loaded only while still null and only if the storage key exists; once set, later changes
        // in BasicStorage are not picked up.
        if(marqueNFCDB == null && BasicStorage.contains("MARQUE_NF_INSTANCE")) {
            marqueNFCDB = (MarqueNFC) BasicStorage.getObject("MARQUE_NF_INSTANCE");
        }

        if(mInfoUserLog == null) {
            mInfoUserLog = new InfoUserLog();
        }

        // The first brand object stored in mInfoUserLog is kept, even if marqueNFCDB is loaded
        // later.
        if(mInfoUserLog.getMarqueNFC() == null) {
            mInfoUserLog.setMarqueNFC(marqueNFCDB);
        }

        // Hard-coded versions; the software version has to match the release string set in log.
        mInfoUserLog.setDatabaseVersion("3.93.87");
        mInfoUserLog.setSoftwareVersion("8.0.155");
        // Without a licence these fields are not cleared, so values set by an earlier call stay in
        // the extras.
        if (AppLocal.licenseText != null) {
            mInfoUserLog.setLicenseEmail(AppLocal.licenseText.getUserEMail());
            mInfoUserLog.setLicenseCompany(AppLocal.licenseText.getUserCompany());
            mInfoUserLog.setLicenseFullName(AppLocal.licenseText.getUserFullName());
            mInfoUserLog.setLicenseId(AppLocal.licenseText.getLicenseID());
            mInfoUserLog.setLicenseActivationId(AppLocal.licenseText.getActivationID());
        }
        mInfoUserLog.setPhoneTicket(AppLocal.phoneRestaurant);

        return mInfoUserLog.asMap();
    }

    /**
     * Fill Context with needed information and extra Map into Context
     * @return the Sentry context holding the tags and extras
     */
    private Context getContextAndFillExtra(){

        Context context = sentry.getContext();
        Map<String, Object> data = fillInfosExtra();

        // Concatenating with "" turns the activation id into text, so a null id is tagged as the
        // string "null".
        context.addTag("id", AppLocal.getActivationId() + "");
        context.addTag("Teamviwer_id", LogToFile.getTeamViewerId());

        for (Map.Entry<String, Object> entry : data.entrySet()) {
            context.addExtra(entry.getKey(), entry.getValue());
        }

        return context;
    }

    public void log(Throwable e) {

        if (isNetworkConnected()) {
            System.out.println("++++ send exception to sentry");
            // The returned context is not used: the call is made for its effect of filling the
            // client's context, and it has to come before sendException so the tags and extras go
            // with the event.
            getContextAndFillExtra();
            sentry.setRelease("8.0.155");
            // Without a licence, events are grouped under the server name "demo company".
            sentry.setServerName(AppLocal.licenseText != null ? AppLocal.licenseText.getUserCompany() : "demo company");
            sentry.sendException(e);
        }
    }
}
