/*
 * Stand-in for the suite's web service client library (epbwsc), which is not part of this project:
 * reads the service's reply.
 */
package com.solrolin.epbwsc.util;

import com.epb.ap.ReturnValueManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ReturnValueManagerFormatter {

    /**
     * The form in which the service sends dates.
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

    public static String getFormattedReturnValueManagerInformation(ReturnValueManager returnValueManager) {
        return returnValueManager.getMsgID() + ": " + returnValueManager.getMsg();
    }

    public static Date getCreateDate(ReturnValueManager returnValueManager) throws ParseException {
        return new SimpleDateFormat(DATE_FORMAT).parse(returnValueManager.getCreateDate());
    }

    public static Date getLastupdate(ReturnValueManager returnValueManager) throws ParseException {
        return new SimpleDateFormat(DATE_FORMAT).parse(returnValueManager.getLastupdate());
    }
}
