/*
 * Stand-in for the suite's messenger library (epbmsg), which is not part of this project: a plain
 * message dialog.
 */
package com.solrolin.epbmsg;

import com.solrolin.epbfrw.EpbSharedObjects;

import javax.swing.JOptionPane;

public class EpbSimpleMessenger {

    public static void showSimpleMessage(String message) {
        JOptionPane.showMessageDialog(EpbSharedObjects.getShellFrame(), message, "Message", JOptionPane.INFORMATION_MESSAGE);
    }
}
