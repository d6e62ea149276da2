/*
 * Stand-in for the suite's framework library (epbfrw), which is not part of this project. The
 * suite's shell window is not here, so there is no shell frame; the site number is a setting.
 */
package com.solrolin.epbfrw;

import java.awt.Frame;

public class EpbSharedObjects {

    /**
     * The suite's shell window; none runs here, so dialogs get no owner.
     */
    public static Frame getShellFrame() {
        return null;
    }

    /**
     * The site number, from the system property epb.siteNum (default 1).
     */
    public static String getSiteNum() {
        return System.getProperty("epb.siteNum", "1");
    }
}
