/*
 * Modal dialog for entering a list of values of one type in a two-column table. Each row but the
 * last holds a value in column 0 and a delete icon in column 1, and the last row is a permanent
 * add row. The inner editor picks a component for each cell from valueObjectClass: a text field, a
 * date picker or a validating text field. It keeps the cell's text in editedValue, and its add and
 * delete buttons change the table model at editingRow. The inner renderer draws the icons. On OK
 * the pending edit is committed, and the non-null values of all rows but the add row are copied
 * into the list that getValues returns.
 */
package com.solrolin.epbaqb.ui;

import com.solrolin.epbglb.EpbGlobalSetting;
import com.solrolin.epbmsg.EpbExceptionMessenger;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.swingx.JXDatePicker;

public class MultipleValueDialog extends javax.swing.JDialog {

    /**
     * Supplies every cell editor of the table. The column and row decide whether the editor is an
     * add or delete button, a blank label, or a value field chosen by valueObjectClass. The editor
     * state editedValue and editingRow is shared with the button listeners set up in the
     * constructor, so only one edit is tracked at a time.
     */
    private final class MultipleValueTableCellEditor extends javax.swing.DefaultCellEditor {

        /**
         * JTable reads this when editing stops. It is the text kept by the document or date
         * listeners, not the component's own contents, so an invalid entry yields whatever null or
         * empty string that branch chose.
         */
        @Override
        public Object getCellEditorValue() {
            return editedValue;
        }

        @Override
        public java.awt.Component getTableCellEditorComponent(final javax.swing.JTable table,
                final Object value,
                boolean isSelected,
                final int row,
                final int column) {
            try {
                //flows for add/delete column
                editedValue = (String) value;
                // Kept for the add and delete button listeners, which act on the row where editing
                // last began.
                editingRow = row;
                // Column 1 of a value row is its delete button, and of the last row a blank label.
                // With 3 rows, rows 0 and 1 get deleteButton (row <= 3 - 2) and row 2 gets
                // dualLabel.
                if (column == 1) {
                    if (row >= 0 && row <= table.getRowCount() - 2) {
                        return deleteButton;
                    } else {
                        return dualLabel;
                    }
                } else {
                    // Column 0 of the last row is the add cell; value rows fall through to the
                    // typed editors below.
                    if (row == table.getRowCount() - 1) {
                        return addButton;
                    }
                }
                // Types are matched with isAssignableFrom, so a subclass of a listed class takes
                // that class's editor; the branches are tried in order and the first match wins.
                if (String.class.isAssignableFrom(valueObjectClass)) {
                    final javax.swing.JTextField textField = new javax.swing.JTextField((String) value);

                    // Every document change copies the whole text, so for String values
                    // editedValue mirrors the field with no validation.
                    textField.getDocument().addDocumentListener(new DocumentListener() {

                        @Override
                        public void insertUpdate(DocumentEvent de) {
                            changeValue();
                        }

                        @Override
                        public void removeUpdate(DocumentEvent de) {
                            changeValue();
                        }

                        @Override
                        public void changedUpdate(DocumentEvent de) {
                            changeValue();
                        }

                        private void changeValue() {
                            editedValue = textField.getText();
                        }
                    });

                    return textField;
                } else if (Date.class.isAssignableFrom(valueObjectClass)) {
                    final JXDatePicker datePicker = new JXDatePicker();
                    // Fallback shown when there is no value yet or the stored text does not parse.
                    Date today = new Date(System.currentTimeMillis());

                    if (value == null) {
                        datePicker.setDate(today);
                    } else {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);
                        // This ParsePosition overload returns null instead of throwing when the
                        // text does not fit dateFormat, and the next line replaces that null with
                        // today.
                        Date parsedDate = simpleDateFormat.parse((String) value, new ParsePosition(0));
                        datePicker.setDate(parsedDate == null ? today : parsedDate);
                    }

                    datePicker.addActionListener(new ActionListener() {

                        @Override
                        public void actionPerformed(ActionEvent ae) {
                            Date selectedDate = datePicker.getDate();

                            // A cleared picker drops the edit and removes the row being edited
                            // rather than storing an empty value.
                            if (selectedDate == null) {
                                cancelCellEditing();
                                ((DefaultTableModel) table.getModel()).removeRow(row);
                            } else {
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);
                                // Dates are stored back as text in the same pattern used to read
                                // them, so a reopened cell parses its own output.
                                editedValue = simpleDateFormat.format(selectedDate);
                                // Choosing a date commits at once, without waiting for focus to
                                // leave the cell.
                                fireEditingStopped();
                            }
                        }
                    });
                    // Makes the picker show and accept text in the same dateFormat pattern.
                    datePicker.setFormats(new String[]{dateFormat});
                    return datePicker;
                } else if (Integer.class.isAssignableFrom(valueObjectClass)) {
                    final JTextField tf = new JTextField();
                    try {
                        // parseInt also throws NumberFormatException on null, so an empty row
                        // starts with a blank field.
                        Integer.parseInt((String) value);
                        tf.setText((String) value);
                    } catch (NumberFormatException e) {
                        tf.setText("");
                    }

                    tf.getDocument().addDocumentListener(new DocumentListener() {

                        @Override
                        public void insertUpdate(DocumentEvent de) {
                            changeValue();
                        }

                        @Override
                        public void removeUpdate(DocumentEvent de) {
                            changeValue();
                        }

                        @Override
                        public void changedUpdate(DocumentEvent de) {
                            changeValue();
                        }

                        // Text that is not a valid int, including empty text or a number beyond
                        // the int range, sets editedValue to null, and such rows are left out on
                        // OK. For example "12" is kept while "12a" becomes null.
                        private void changeValue() {
                            try {
                                Integer.parseInt(tf.getText());
                                editedValue = tf.getText();
                            } catch (NumberFormatException nfe) {
                                editedValue = null;
                            }
                        }
                    });

                    return tf;
                } else if (Character.class.isAssignableFrom(valueObjectClass)) {
                    final JTextField tf = new JTextField();
                    String strVal = (String) value;
                    if (strVal == null) {
                        tf.setText("");
                    } else if (strVal.trim().length() == 1) {
                        tf.setText(strVal);
                    } else {
                        tf.setText("");
                    }

                    tf.getDocument().addDocumentListener(new DocumentListener() {

                        @Override
                        public void insertUpdate(DocumentEvent de) {
                            changeValue();
                        }

                        @Override
                        public void removeUpdate(DocumentEvent de) {
                            changeValue();
                        }

                        @Override
                        public void changedUpdate(DocumentEvent de) {
                            changeValue();
                        }

                        private void changeValue() {
                            String val = tf.getText();
                            // Anything other than exactly one non-blank character after trimming
                            // is stored as an empty string, not null: " a " becomes "a", and "ab"
                            // becomes "".
                            editedValue = val == null || val.trim().length() != 1 ? "" : val.trim();
                        }
                    });
                    return tf;
                } else if (BigInteger.class.isAssignableFrom(valueObjectClass)) {
                    final JTextField tf = new JTextField();
                    try {
                        // The BigInteger constructor throws NumberFormatException on bad text and
                        // NullPointerException on null; catching Exception covers both and leaves
                        // the field blank.
                        new BigInteger((String) value);
                        tf.setText((String) value);
                    } catch (Exception e) {
                        tf.setText("");
                    }

                    tf.getDocument().addDocumentListener(new DocumentListener() {

                        @Override
                        public void insertUpdate(DocumentEvent de) {
                            changeValue();
                        }

                        @Override
                        public void removeUpdate(DocumentEvent de) {
                            changeValue();
                        }

                        @Override
                        public void changedUpdate(DocumentEvent de) {
                            changeValue();
                        }

                        // Invalid text is stored as an empty string rather than null, so the row
                        // is not null and is kept on OK.
                        private void changeValue() {
                            String val = tf.getText();
                            try {
                                new BigInteger(val);
                                editedValue = val;
                            } catch (Exception be) {
                                editedValue = "";
                            }
                        }
                    });
                    return tf;
                } else if (BigDecimal.class.isAssignableFrom(valueObjectClass)) {
                    final JTextField tf = new JTextField();
                    try {
                        new BigDecimal((String) value);
                        tf.setText((String) value);
                    } catch (Exception e) {
                        tf.setText("");
                    }

                    tf.getDocument().addDocumentListener(new DocumentListener() {

                        @Override
                        public void insertUpdate(DocumentEvent de) {
                            changeValue();
                        }

                        @Override
                        public void removeUpdate(DocumentEvent de) {
                            changeValue();
                        }

                        @Override
                        public void changedUpdate(DocumentEvent de) {
                            changeValue();
                        }

                        // Accepts anything the BigDecimal constructor parses, such as "1.5" or
                        // "1E3"; anything else, including empty text, becomes an empty string.
                        private void changeValue() {
                            String val = tf.getText();
                            try {
                                new BigDecimal(val);
                                editedValue = val;
                            } catch (Exception be) {
                                editedValue = "";
                            }
                        }
                    });
                    return tf;
                } else if (Short.class.isAssignableFrom(valueObjectClass)) {
                    final JTextField tf = new JTextField();
                    try {
                        Short.parseShort((String) value);
                        tf.setText((String) value);
                    } catch (NumberFormatException e) {
                        tf.setText("");
                    }

                    tf.getDocument().addDocumentListener(new DocumentListener() {

                        @Override
                        public void insertUpdate(DocumentEvent de) {
                            changeValue();
                        }

                        @Override
                        public void removeUpdate(DocumentEvent de) {
                            changeValue();
                        }

                        @Override
                        public void changedUpdate(DocumentEvent de) {
                            changeValue();
                        }

                        // Values outside the short range fail to parse: "32767" is kept while
                        // "32768" sets editedValue to null.
                        private void changeValue() {
                            try {
                                Short.parseShort(tf.getText());
                                editedValue = tf.getText();
                            } catch (NumberFormatException nfe) {
                                editedValue = null;
                            }
                        }
                    });

                    return tf;
                } else {
                    // Any other value class gets a read-only label, so nothing is edited and
                    // editedValue keeps the value the cell already had.
                    return new javax.swing.JLabel("Not Implemented");
                }
            } catch (Throwable t) {
                // A failure while building the editor is logged and shown, and the superclass's
                // default text field is returned instead so the cell can still be edited.
                Logger.getLogger(this.getClass().getName()).log(EpbGlobalSetting.getLoggingLevel(), t.getMessage(), t);
                EpbExceptionMessenger.showExceptionMessage(t);
                return super.getTableCellEditorComponent(table, value, isSelected, row, column);
            }
        }
        /**
         * Editor-owned components reused for every row; this dualLabel is the editor's own empty
         * label, not the dialog's field of the same name.
         */
        private final JLabel dualLabel = new JLabel();
        private final JButton deleteButton = new JButton(deleteIcon);
        private final JButton addButton = new JButton(addIcon);
        /**
         * Latest value of the open cell as text; it is set from the model value when editing
         * starts and updated by the component listeners.
         */
        private String editedValue;
        private int editingRow;

        public MultipleValueTableCellEditor() {
            // The superclass needs a component; this one is only used in the error path of
            // getTableCellEditorComponent.
            super(new JTextField());
            // One click starts editing, which swaps the icon labels drawn by the renderer for the
            // live add and delete buttons.
            setClickCountToStart(1);
            // Non-focusable buttons leave keyboard focus with the table.
            deleteButton.setFocusable(false);
            addButton.setFocusable(false);
            deleteButton.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent ae) {
                    try {
                        ((DefaultTableModel) multipleValueTable.getModel()).removeRow(editingRow);
                        fireEditingStopped();
                    } catch (Throwable t) {
                        Logger.getLogger(this.getClass().getName()).log(EpbGlobalSetting.getLoggingLevel(), t.getMessage(), t);
                        EpbExceptionMessenger.showExceptionMessage(t);
                    }
                }
            });
            addButton.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent ae) {
                    try {
                        ((DefaultTableModel) multipleValueTable.getModel()).insertRow(editingRow, new Object[]{null});
                        fireEditingStopped();
                    } catch (Throwable t) {
                        Logger.getLogger(this.getClass().getName()).log(EpbGlobalSetting.getLoggingLevel(), t.getMessage(), t);
                        EpbExceptionMessenger.showExceptionMessage(t);
                    }
                }
            });
        }

        /**
         * Lets the dialog commit an open edit before it reads the model, since fireEditingStopped
         * is protected in the superclass.
         */
        public void forceFireEditingStopped() {
            fireEditingStopped();
        }
    }

    /**
     * Draws the table around the add row. Column 0 shows the add icon on the last row and the
     * value elsewhere. Column 1 shows the delete icon on every row but the last, where the default
     * renderer draws the empty cell.
     */
    private final class MultipleValueTableCellRenderer extends javax.swing.table.DefaultTableCellRenderer {

        @Override
        public Component getTableCellRendererComponent(JTable jtable, Object o, boolean isSelected, boolean hasFocus, int row, int column) {
            if (column == 0) {
                if (row == jtable.getRowCount() - 1) {
                    return addLabel;
                }
                return super.getTableCellRendererComponent(jtable, o, isSelected, hasFocus, row, column);
            } else {
                if (row == jtable.getRowCount() - 1) {
                    return super.getTableCellRendererComponent(jtable, o, isSelected, hasFocus, row, column);
                }
                return deleteLabel;
            }
        }
        /**
         * One label per icon is returned for every matching cell, since Swing renderers are only
         * used to paint.
         */
        private final JLabel deleteLabel = new JLabel(deleteIcon);
        private final JLabel addLabel = new JLabel(addIcon);
    }
    /**
     * Loaded from the classpath once, when the class is first used, and shared by the renderer
     * labels and the editor buttons.
     */
    private static final Icon deleteIcon = new ImageIcon(MultipleValueDialog.class.getResource("/com/solrolin/epbaqb/ui/resources/deletequery.png"));
    private static final Icon addIcon = new ImageIcon(MultipleValueDialog.class.getResource("/com/solrolin/epbaqb/ui/resources/addcriteria.png"));
    private static final Font font = new Font("SansSerif", Font.BOLD, 12);
    /**
     * The single pattern used both to parse stored date text and to write picked dates, so stored
     * dates round-trip.
     */
    private static final String dateFormat = "yyyy-MM-dd";
    /**
     * Filled only by the OK action; it stays as it was if the dialog is cancelled or closed.
     */
    private final java.util.List<Object> values = new ArrayList<Object>();
    private final MultipleValueTableCellEditor multipleValueTableCellEditor = new MultipleValueTableCellEditor();
    private final MultipleValueTableCellRenderer multipleValueTableCellRenderer = new MultipleValueTableCellRenderer();
    /**
     * Selects which editor branch value cells use; it is fixed for the dialog's life.
     */
    private final Class valueObjectClass;

    /**
     * Runs after initComponents, since it uses the multipleValueTable created there.
     */
    private void postInit() {
        try {
            setLocationRelativeTo(null);
            multipleValueTable.getTableHeader().setFont(font);
            // Registered for Object.class so that the same editor and renderer serve both columns
            // of the DefaultTableModel, whose columns report Object.
            multipleValueTable.setDefaultEditor(Object.class, multipleValueTableCellEditor);
            multipleValueTable.setDefaultRenderer(Object.class, multipleValueTableCellRenderer);
            // Sorting is turned off so the add row stays last, which every last-row check relies
            // on. The row added next is that initial add row.
            multipleValueTable.setSortable(false);
            ((DefaultTableModel) multipleValueTable.getModel()).addRow(new Object[]{null});
        } catch (Throwable t) {
            Logger.getLogger(this.getClass().getName()).log(EpbGlobalSetting.getLoggingLevel(), t.getMessage(), t);
            EpbExceptionMessenger.showExceptionMessage(t);
        }
    }

    private void doOkButtonActionPerformed() {
        try {
            // Commits a cell still being edited, so its text reaches the model before it is read.
            multipleValueTableCellEditor.forceFireEditingStopped();
            // The list is rebuilt from scratch each time OK runs.
            values.clear();

            // Reads every row but the trailing add row, and leaves out rows left without a value.
            for (int i = 0; i < multipleValueTable.getRowCount() - 1; i++) {
                // Only null is skipped. Rows holding an empty string, such as the invalid text
                // stored by the Character, BigInteger and BigDecimal editors, are kept.
                if (multipleValueTable.getModel().getValueAt(i, 0) != null) {
                    values.add(
                            multipleValueTable.getModel().getValueAt(i, 0));
                }
            }

            // Disposing ends the modal wait, so a caller that shows the dialog and then calls
            // getValues sees the filled list.
            dispose();
            System.out.println(values);
        } catch (Throwable t) {
            Logger.getLogger(this.getClass().getName()).log(EpbGlobalSetting.getLoggingLevel(), t.getMessage(), t);
            EpbExceptionMessenger.showExceptionMessage(t);
        }

    }

    /**
     * Returns the live list, not a copy; it holds model values, which the editors store as
     * strings.
     */
    public java.util.List<Object> getValues() {
        return values;
    }

    /**
     * The owner dialog may be null, as main shows; clazz decides the editor type of the value
     * cells.
     */
    public MultipleValueDialog(JDialog dialog, Class clazz) {
        super(dialog, true);
        this.setModal(true);
        this.valueObjectClass = clazz;
        initComponents();
        postInit();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        scrollPane = new javax.swing.JScrollPane();
        multipleValueTable = new org.jdesktop.swingx.JXTable();
        okButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        dualLabel = new javax.swing.JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Values");

        // Starts with no rows and two columns; postInit adds the add row.
        multipleValueTable.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Value", ""
            }
        ));
        multipleValueTable.setColumnSelectionAllowed(true);
        multipleValueTable.getTableHeader().setReorderingAllowed(false);
        scrollPane.setViewportView(multipleValueTable);
        multipleValueTable.getColumnModel().getSelectionModel().setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        // Column 1 is pinned to 20 pixels by equal minimum, preferred and maximum widths.
        multipleValueTable.getColumnModel().getColumn(1).setMinWidth(20);
        multipleValueTable.getColumnModel().getColumn(1).setPreferredWidth(20);
        multipleValueTable.getColumnModel().getColumn(1).setMaxWidth(20);

        okButton.setFont(new Font("SansSerif", Font.BOLD, 12)); // NOI18N
        okButton.setText("OK");
        okButton.setMaximumSize(new java.awt.Dimension(80, 23));
        okButton.setMinimumSize(new java.awt.Dimension(80, 23));
        okButton.setPreferredSize(new java.awt.Dimension(80, 23));
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        cancelButton.setFont(new Font("SansSerif", Font.BOLD, 12)); // NOI18N
        cancelButton.setText("Cancel");
        cancelButton.setMaximumSize(new java.awt.Dimension(80, 23));
        cancelButton.setMinimumSize(new java.awt.Dimension(80, 23));
        cancelButton.setPreferredSize(new java.awt.Dimension(80, 23));
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(scrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(48, Short.MAX_VALUE)
                .addComponent(okButton, javax.swing.GroupLayout.PREFERRED_SIZE, 80, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(cancelButton, javax.swing.GroupLayout.PREFERRED_SIZE, 80, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
            .addComponent(dualLabel, javax.swing.GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(scrollPane, javax.swing.GroupLayout.PREFERRED_SIZE, 220, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(4, 4, 4)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(cancelButton, javax.swing.GroupLayout.PREFERRED_SIZE, 23, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(okButton, javax.swing.GroupLayout.PREFERRED_SIZE, 23, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(5, 5, 5)
                .addComponent(dualLabel))
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cancelButtonActionPerformed
        // Cancel only closes the dialog and does not touch values.
        dispose();
    }//GEN-LAST:event_cancelButtonActionPerformed

    private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_okButtonActionPerformed
        // Delegates to the handler outside the generated block, which catches and shows its own
        // errors.
        doOkButtonActionPerformed();
    }//GEN-LAST:event_okButtonActionPerformed

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) throws Throwable {
        // Demo entry point: uses the system look and feel and opens a Date dialog with no owner;
        // closing the window exits the process.
        javax.swing.UIManager.setLookAndFeel(javax.swing.UIManager.getSystemLookAndFeelClassName());
        java.awt.EventQueue.invokeLater(new Runnable() {

            public void run() {
                MultipleValueDialog dialog = new MultipleValueDialog(null, Date.class);
                dialog.addWindowListener(new java.awt.event.WindowAdapter() {

                    @Override
                    public void windowClosing(java.awt.event.WindowEvent e) {
                        System.exit(0);
                    }
                });
                dialog.setLocationRelativeTo(null);
                dialog.setVisible(true);
            }
        });
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    public javax.swing.JButton cancelButton;
    /**
     * The dialog's own label below the buttons; initComponents only places it in the layout.
     */
    public javax.swing.JLabel dualLabel;
    /**
     * JXTable rather than JTable, which provides the setSortable call used in postInit.
     */
    public org.jdesktop.swingx.JXTable multipleValueTable;
    public javax.swing.JButton okButton;
    public javax.swing.JScrollPane scrollPane;
    // End of variables declaration//GEN-END:variables
}
