/*
 * Wraps an AdvancedQueryBuilder panel in a fixed-size modal dialog and closes the dialog as soon
 * as the panel fires an event. Construction creates the panel in initComponents. It then runs
 * postInit, which registers the dialog as the panel's listener and centres it. Callers reach the
 * panel through getAdvancedQueryBuilder.
 */
package com.solrolin.epbaqb.ui;

import com.solrolin.epbaqb.event.AdvancedQueryBuilderEvent;
import com.solrolin.epbaqb.event.AdvancedQueryBuilderListener;
import com.solrolin.epbfrw.EpbSharedObjects;

import javax.swing.JDialog;

public class AdvancedQueryBuilderDialog extends JDialog implements AdvancedQueryBuilderListener {

    @Override
    public void advancedQueryBuilderEventRecieved(AdvancedQueryBuilderEvent advancedQueryBuilderEvent) {
        dispose();
    }

    private void postInit() {
        // Must run after initComponents, which creates the panel; before that the field is null.
        advancedQueryBuilder.addAdvancedQueryBuilderListener(this);
        // A null reference centres the dialog on the screen.
        setLocationRelativeTo(null);
    }

    public AdvancedQueryBuilder getAdvancedQueryBuilder() {
        return advancedQueryBuilder;
    }

    @Deprecated
    public AdvancedQueryBuilderDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        postInit();
    }

    public AdvancedQueryBuilderDialog() {
        // Modal, and owned by the shared shell frame instead of a parent given by the caller.
        super(EpbSharedObjects.getShellFrame(), true);
        initComponents();
        postInit();
    }

    private void initComponents() {
        advancedQueryBuilder = new com.solrolin.epbaqb.ui.AdvancedQueryBuilder();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Advanced Query");
        setName("AdvancedQueryBuilderDialog"); // NOI18N
        setResizable(false);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(advancedQueryBuilder, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(advancedQueryBuilder, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        pack();
    }

    private com.solrolin.epbaqb.ui.AdvancedQueryBuilder advancedQueryBuilder;
}
