/*
 * Stand-in for the suite's messenger library (epbmsg), which is not part of this project: an error
 * dialog naming the exception.
 */
package com.solrolin.epbmsg;

import com.solrolin.epbfrw.EpbSharedObjects;

import javax.swing.JOptionPane;

public class EpbExceptionMessenger {

    public static void showExceptionMessage(Throwable throwable) {
        JOptionPane.showMessageDialog(EpbSharedObjects.getShellFrame(), throwable.toString(), "Exception", JOptionPane.ERROR_MESSAGE);
    }
}
