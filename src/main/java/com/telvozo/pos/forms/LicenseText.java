package com.telvozo.pos.forms;

/**
 * Details of the loaded licence, as the till program hands them in through AppLocal.licenseText.
 */
public interface LicenseText {

    public String getUserEMail();

    public String getUserCompany();

    public String getUserFullName();

    public String getLicenseID();

    /**
     * AppLocal.getActivationId calls this only when a licence is loaded.
     */
    public String getActivationID();
}
