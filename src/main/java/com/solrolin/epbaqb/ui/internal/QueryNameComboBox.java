/*
 * Lists saved advanced queries for one app code that the given user created or that are shared,
 * ordered by name. Items are record keys as strings, with a blank first item, and a renderer swaps
 * each key for its query name. prepare runs in the constructor (outside design time) and again
 * whenever either property is set.
 */
package com.solrolin.epbaqb.ui.internal;

import com.epb.pst.entity.Advquery;
import com.solrolin.epbtls.EpbApplicationUtility;

import java.awt.Component;
import java.beans.Beans;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

public class QueryNameComboBox extends JComboBox {

    @Override
    public void setSelectedItem(Object anObject) {
        // A null selection picks the first item, the blank entry after a load, or stays null on an
        // empty list; other objects become strings so they match the string items, e.g. 42 selects
        // "42".
        super.setSelectedItem(anObject == null ? (this.getItemCount() == 0 ? anObject : this.getItemAt(0)) : anObject.toString());
    }

    protected void prepare() {
        this.removeAllItems();

        //Load the app's advanced queries owned by the user or shared
        List<Advquery> advquerys = EpbApplicationUtility.getEntityBeanResultList(Advquery.class,
                "SELECT * FROM ADVQUERY WHERE APP_CODE = ? AND (CREATE_USER_ID = ? OR SHARE_FLG = 'Y') ORDER BY NAME ASC", Arrays.asList(new Object[]{appCode, createUserId}));
        // With no results the list stays empty, with no blank entry, and any renderer from an
        // earlier load is kept.
        if (advquerys == null || advquerys.size() == 0) {
            return;
        }

        final Map<String, String> recKeyToNameMapping = new HashMap<String, String>();
        // The blank first item allows "no query"; it has no map entry, so the renderer gives it
        // null text and it shows empty.
        addItem("");
        for (Advquery advquery : advquerys) {
            addItem(advquery.getRecKey().toString());
            recKeyToNameMapping.put(advquery.getRecKey().toString(), advquery.getName());
        }

        // A new renderer is set on each load so it reads this load's key-to-name map.
        this.setRenderer(new BasicComboBoxRenderer() {

            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                label.setText(recKeyToNameMapping.get(value));
                return label;
            }
        });
    }
    /**
     * Bound as the two query parameters; both start null, so the constructor's load runs with null
     * parameters.
     */
    private String appCode = null;
    private String createUserId = null;

    public QueryNameComboBox() {

        // GUI builders run the constructor at design time, when no query should be run.
        if (Beans.isDesignTime()) {
            return;
        }

        prepare();
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;

        // Each setter reloads the list, so setting both properties runs the query twice.
        prepare();
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;

        prepare();
    }
}
