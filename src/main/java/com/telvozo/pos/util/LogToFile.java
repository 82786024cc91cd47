package com.telvozo.pos.util;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * Appends the program's messages to its log file, procaisse.log in the working folder.
 */
public class LogToFile {

    private static final String LOG_FILE = "procaisse.log";
    private static final String TEAMVIEWER_CONFIG = "/opt/teamviewer/config/global.conf";

    private static Logger logger;

    /**
     * Synchronized so that two first callers cannot each attach a file handler, which would write
     * every message twice.
     */
    private static synchronized Logger getLogger() {
        if (logger == null) {
            logger = Logger.getLogger(LogToFile.class.getName());
            try {
                // Append mode keeps the messages of earlier runs. If the file cannot be opened,
                // the logger still writes through its parent handlers.
                FileHandler handler = new FileHandler(LOG_FILE, true);
                handler.setFormatter(new SimpleFormatter());
                logger.addHandler(handler);
            } catch (IOException ex) {
                logger.log(Level.WARNING, "cannot open " + LOG_FILE, ex);
            }
        }
        return logger;
    }

    /**
     * level is a java.util.logging level name in any case, "severe" for SEVERE.
     */
    public static void log(String level, String message, Throwable ex) {
        // Level.parse throws IllegalArgumentException for an unknown name, and a null level throws
        // NullPointerException. Locale.ROOT keeps "info" becoming "INFO" under any default locale.
        getLogger().log(Level.parse(level.toUpperCase(Locale.ROOT)), message, ex);
    }

    /**
     * This machine's TeamViewer ID, read from the ClientID line of TeamViewer's configuration;
     * null when TeamViewer is not installed.
     */
    public static String getTeamViewerId() {
        Path config = Paths.get(TEAMVIEWER_CONFIG);
        if (!Files.isReadable(config)) {
            return null;
        }
        try {
            // ISO-8859-1 maps every byte to a character, so no byte sequence in the file makes the
            // read fail on decoding.
            for (String line : Files.readAllLines(config, StandardCharsets.ISO_8859_1)) {
                // The first line that holds both ClientID and '=' wins. "ClientID = 123" gives
                // "123".
                if (line.contains("ClientID") && line.contains("=")) {
                    return line.substring(line.indexOf('=') + 1).trim();
                }
            }
        } catch (IOException ex) {
            // A read error is logged and then gives null, as a missing file does.
            log("warning", ex.getMessage(), ex);
        }
        return null;
    }
}
