/*
 * Holds nine values describing the till, filled through setters and read back as one map by asMap.
 * Only marqueNFC also has a getter, so the other fields can be read only through that map.
 */
package fr.brivevio.procaisse.log;

import com.telvozo.pos.ticket.MarqueNFC;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Details attached to each exception sent to Sentry, as its extras.
 */
public class InfoUserLog {

    /**
     * Kept as the object itself, not as text. SentryLoggerTest expects its extra to begin with the
     * MarqueNFC class name, which is what Object's default toString gives, since MarqueNFC
     * overrides none.
     */
    private MarqueNFC marqueNFC;
    private String databaseVersion;
    private String softwareVersion;
    private String licenseEmail;
    private String licenseCompany;
    private String licenseFullName;
    private String licenseId;
    private String licenseActivationId;
    private String phoneTicket;

    public MarqueNFC getMarqueNFC() {
        return marqueNFC;
    }

    public void setMarqueNFC(MarqueNFC marqueNFC) {
        this.marqueNFC = marqueNFC;
    }

    public void setDatabaseVersion(String databaseVersion) {
        this.databaseVersion = databaseVersion;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    public void setLicenseEmail(String licenseEmail) {
        this.licenseEmail = licenseEmail;
    }

    public void setLicenseCompany(String licenseCompany) {
        this.licenseCompany = licenseCompany;
    }

    public void setLicenseFullName(String licenseFullName) {
        this.licenseFullName = licenseFullName;
    }

    public void setLicenseId(String licenseId) {
        this.licenseId = licenseId;
    }

    public void setLicenseActivationId(String licenseActivationId) {
        this.licenseActivationId = licenseActivationId;
    }

    public void setPhoneTicket(String phoneTicket) {
        this.phoneTicket = phoneTicket;
    }

    /**
     * Each field's name to its value, nulls included.
     */
    public Map<String, Object> asMap() {
        // A LinkedHashMap keeps the keys in the order they are put below. The keys are literal
        // strings, so renaming a field leaves its key unchanged, and SentryLoggerTest reads
        // databaseVersion, softwareVersion, phoneTicket and marqueNFC by these keys.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("marqueNFC", marqueNFC);
        map.put("databaseVersion", databaseVersion);
        map.put("softwareVersion", softwareVersion);
        map.put("licenseEmail", licenseEmail);
        map.put("licenseCompany", licenseCompany);
        map.put("licenseFullName", licenseFullName);
        map.put("licenseId", licenseId);
        map.put("licenseActivationId", licenseActivationId);
        map.put("phoneTicket", phoneTicket);
        return map;
    }
}
