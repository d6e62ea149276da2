/*
 * Stand-in for the suite's global settings library (epbglb), which is not part of this project.
 */
package com.solrolin.epbglb;

import java.util.logging.Level;

public class EpbGlobalSetting {

    /**
     * The level at which errors are logged, from the system property epb.loggingLevel (default
     * WARNING).
     */
    public static Level getLoggingLevel() {
        return Level.parse(System.getProperty("epb.loggingLevel", "WARNING"));
    }
}
