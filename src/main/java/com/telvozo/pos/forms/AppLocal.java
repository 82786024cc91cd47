package com.telvozo.pos.forms;

import java.util.ResourceBundle;

/**
 * Program-wide settings and texts shared by the till and its parts.
 */
public class AppLocal {

    /**
     * Only the sandbox credentials of the card terminal are filled, so only this mode can run.
     */
    public static final boolean CLOVER_DEV_MODE = true;

    /**
     * The loaded licence's details; null while no licence is loaded.
     */
    public static LicenseText licenseText = null;

    /**
     * The restaurant's phone number; null until the program sets it.
     */
    public static String phoneRestaurant = null;

    /**
     * The bundle loads when the class is first used. If it is missing, that first use fails.
     */
    private static final ResourceBundle m_messages = ResourceBundle.getBundle("com.telvozo.pos.forms.messages");

    public static String getIntString(String key) {
        // An unknown key throws MissingResourceException rather than returning null.
        return m_messages.getString(key);
    }

    public static String getActivationId() {
        // Gives null while no licence is loaded.
        return licenseText != null ? licenseText.getActivationID() : null;
    }
}
