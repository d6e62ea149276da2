/*
 * Edits a four-column condition table in which each row is one filter: column 0 picks a field key,
 * column 1 picks an operator, and column 2 takes a value whose editor depends on the field's
 * class. Each call to getTableCellEditorComponent builds a new component for the clicked cell and
 * seeds the shared editedValue from that cell. The component's listeners then overwrite
 * editedValue, and getCellEditorValue hands it back to the table. Columns 1 and 2 read the earlier
 * cells of the same row from the model, so they offer nothing until those cells are filled. Every
 * commit goes through the overridden fireEditingStopped, which keeps a blank row at the bottom.
 */
package com.solrolin.epbaqb.ui.internal;

import com.solrolin.epbaqb.ui.MultipleValueDialog;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.basic.BasicComboBoxRenderer;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.swingx.JXDatePicker;

/**
 * Passes a text field to the superclass only to satisfy its constructor; each column returns its
 * own component instead.
 */
public class ConditionTableCellEditor extends DefaultCellEditor {

    /**
     * Is returned to the table when an edit ends, so it may be null, empty or a checked string
     * depending on which editor last wrote it.
     */
    private String editedValue;
    private final JTable conditionTable;
    private final String dateFormat;
    /**
     * Its keys are the choices offered in column 0, and the class mapped to a key selects both the
     * operator list and the value editor.
     */
    private final Map<String, Class> columnToFieldClassMap;
    /**
     * Maps a field key to its display text; a key with no entry is shown as the key itself.
     */
    private final Map<String, String> columnTranslationMap;

    public ConditionTableCellEditor(JTable conditionTable, String dateFormat, Map<String, Class> columnToFieldClassMap, Map<String, String> columnTranslationMap) {
        super(new JTextField());
        // Lets a single click open the editor instead of the default double click.
        this.setClickCountToStart(1);
        this.conditionTable = conditionTable;
        this.dateFormat = dateFormat;
        this.columnToFieldClassMap = columnToFieldClassMap;
        this.columnTranslationMap = columnTranslationMap;
    }

    @Override
    protected void fireEditingStopped() {
        // Calls super first so the table stores editedValue before the bottom-row check looks at
        // the model.
        super.fireEditingStopped();
        // Keep an empty row at the bottom for adding a new condition
        int rowCount = conditionTable.getModel().getRowCount();
        // Only column 0 of the last row is checked: once a field is chosen there, a blank
        // four-cell row is appended, so the table always ends in a row to fill; the cast needs a
        // DefaultTableModel.
        Object leftBottomCellValue = conditionTable.getModel().getValueAt(rowCount - 1, 0);
        if (leftBottomCellValue != null) {
            ((DefaultTableModel) conditionTable.getModel()).addRow(new Object[]{null, null, null, null});
        }
    }

    @Override
    public Object getCellEditorValue() {
        return this.editedValue;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, final Object value, boolean isSelected, final int row, int column) {
        // Seeding from the cell means that ending an edit without a change writes the same value
        // back; the cast expects cell values to be strings or null.
        this.editedValue = (String) value;

        if (column == 0) {
            // Copies the key set so that adding the blank choice leaves the caller's map
            // unchanged; the TreeSet then sorts the keys, and "" sorts before any other string,
            // e.g. keys {B, A} become the choices "", A, B.
            HashSet columnToFieldClassMapKeySet = new HashSet(columnToFieldClassMap.keySet());
            columnToFieldClassMapKeySet.add("");
            final TreeSet sortedKeySet = new TreeSet(columnToFieldClassMapKeySet);
            final JComboBox columnComboBox = new JComboBox(sortedKeySet.toArray());
            columnComboBox.setEditable(false);
            // The initial selection is set before the listener is added, so opening the editor
            // neither clears the row nor commits anything.
            columnComboBox.setSelectedItem(value);
            columnComboBox.addItemListener(new ItemListener() {

                @Override
                public void itemStateChanged(ItemEvent e) {
                    // Only the selection acts, so one choice of "" removes one row.
                    if (e.getStateChange() != ItemEvent.SELECTED) {
                        return;
                    }
                    // A new field clears the operator and value of the same row, since the old
                    // ones may not fit the new field's class; row is the row the editor was opened
                    // on.
                    conditionTable.getModel().setValueAt(null, row, 1);
                    conditionTable.getModel().setValueAt(null, row, 2);

                    // The blank choice deletes the row: stopCellEditing ends the edit first, so
                    // the table is not left editing a row that is gone.
                    editedValue = (String) columnComboBox.getSelectedItem();
                    if (((String) columnComboBox.getSelectedItem()).equals("")) {
                        stopCellEditing();
                        ((DefaultTableModel) conditionTable.getModel()).removeRow(row);
                        // If that was the only row, a fresh blank row is added so the table always
                        // has a row to start from.
                        if (conditionTable.getRowCount() == 0) {
                            ((DefaultTableModel) conditionTable.getModel()).addRow(new Object[]{null, null, null, null});

                        }
                    } else {
                        // Commits the chosen key at once instead of waiting for focus to leave; if
                        // this was the bottom row, the override then appends a new blank row.
                        fireEditingStopped();
                    }
                }
            });
            // Shows each key through the translation map while the items themselves stay keys, so
            // editedValue is always a key.
            columnComboBox.setRenderer(new BasicComboBoxRenderer() {

                @Override
                public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                    String translatedValue = columnTranslationMap.get(value);
                    translatedValue = translatedValue == null ? (String) value : translatedValue;
                    return super.getListCellRendererComponent(list, translatedValue, index, isSelected, cellHasFocus);
                }
            });
            return columnComboBox;
        } else if (column == 1) {
            // Without a chosen field the cell gets a plain label, so no operator can be picked
            // yet.
            Object columnCellValue = conditionTable.getModel().getValueAt(row, 0);
            if (columnCellValue == null) {
                return new JLabel("");
            }
            // Operator choices by class: Date gets comparisons plus IN and NOT IN, Number gets
            // comparisons only, and any other class (or a key with no class) also gets LIKE and
            // NOT LIKE. The operators carry surrounding spaces, and the renderer and column 2
            // compare against those exact padded strings.
            final Class fieldClass = columnToFieldClassMap.get(columnCellValue);
            final JComboBox conditionComboBox;
            if (fieldClass != null && Date.class.isAssignableFrom(fieldClass)) {
                conditionComboBox = new JComboBox(new String[]{" <= ", " < ", " = ", " > ", " >= ", " <> ", " IN ", " NOT IN "});
            } else if (fieldClass != null && Number.class.isAssignableFrom(fieldClass)) {
                conditionComboBox = new JComboBox(new String[]{" <= ", " < ", " = ", " > ", " >= ", " <> "});
            } else {
                conditionComboBox = new JComboBox(new String[]{" <= ", " < ", " = ", " > ", " >= ", " <> ", " IN ", " NOT IN ", " LIKE ", " NOT LIKE "});
            }
            conditionComboBox.setEditable(false);
            conditionComboBox.setSelectedItem(value);
            conditionComboBox.addItemListener(new ItemListener() {

                @Override
                public void itemStateChanged(ItemEvent e) {
                    // Each item event copies the current selection and commits it at once.
                    editedValue = (String) conditionComboBox.getSelectedItem();
                    fireEditingStopped();
                }
            });
            return conditionComboBox;
        } else if (column == 2) {
            // A value editor needs both the field (for its class) and the operator (to choose
            // between a single value and a list).
            Object columnCellValue = conditionTable.getModel().getValueAt(row, 0);
            Object conditionCellValue = conditionTable.getModel().getValueAt(row, 1);
            if (columnCellValue == null || conditionCellValue == null) {
                return new JLabel("");
            }
            final Class fieldClass = columnToFieldClassMap.get(columnCellValue);

            // IN and NOT IN take a list: the button opens a dialog for the field's class and joins
            // the values it returns with newlines, e.g. A, B, C give "A\nB\nC" and an empty list
            // gives "". Each value is cast to String.
            if (" IN ".equals(conditionCellValue) || " NOT IN ".equals(conditionCellValue)) {
                JButton button = new JButton("...");
                button.addActionListener(new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        MultipleValueDialog multipleValueDialog = new MultipleValueDialog(null, fieldClass);
                        multipleValueDialog.setVisible(true);
                        List<Object> values = multipleValueDialog.getValues();
                        String valueString = "";
                        for (Object value : values) {
                            valueString += ("".equals(valueString) ? "" : "\n");
                            valueString += (String) value;
                        }
                        editedValue = valueString;
                        fireEditingStopped();
                    }
                });
                return button;
            } else {
                // Any text is accepted as is: each document change copies the raw text into
                // editedValue.
                if (String.class.isAssignableFrom(fieldClass)) {
                    final JTextField textField = new JTextField((String) value);
                    textField.getDocument().addDocumentListener(new DocumentListener() {

                        @Override
                        public void insertUpdate(DocumentEvent e) {
                            changeValue();
                        }

                        @Override
                        public void removeUpdate(DocumentEvent e) {
                            changeValue();
                        }

                        @Override
                        public void changedUpdate(DocumentEvent e) {
                            changeValue();
                        }

                        private void changeValue() {
                            editedValue = textField.getText();
                        }
                    });
                    return textField;
                } else if (Date.class.isAssignableFrom(fieldClass)) {
                    // Starts at the cell's date parsed with dateFormat, or at today when the cell
                    // is empty; parsing with a ParsePosition yields null rather than throwing on
                    // bad text, which also falls back to today.
                    final JXDatePicker datePicker = new JXDatePicker();
                    Date today = new Date(System.currentTimeMillis());
                    if (value == null) {
                        datePicker.setDate(today);
                    } else {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);
                        Date parsedDate = simpleDateFormat.parse((String) value, new ParsePosition(0));
                        datePicker.setDate(parsedDate == null ? today : parsedDate);
                    }
                    // Choosing a date only updates editedValue, formatted with the same pattern so
                    // it parses back next time; unlike the combo boxes it does not commit, so the
                    // value reaches the model when the table ends the edit.
                    datePicker.addActionListener(new ActionListener() {

                        @Override
                        public void actionPerformed(ActionEvent e) {
                            Date selectedDate = datePicker.getDate();
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);
                            // A cleared picker gives no date, and so an empty cell.
                            editedValue = selectedDate == null ? null : simpleDateFormat.format(selectedDate);
                        }
                    });
                    // Makes the picker display and read dates in the same pattern used for the
                    // cell text.
                    datePicker.setFormats(new String[]{dateFormat});
                    return datePicker;
                } else if (Integer.class.isAssignableFrom(fieldClass)) {
                    // Keeps the old text only if it parses as an int; null or text such as "12a"
                    // throws NumberFormatException and leaves the field blank.
                    final JTextField textField = new JTextField();
                    try {
                        Integer.parseInt((String) value);
                        textField.setText((String) value);
                    } catch (NumberFormatException ex) {
                        textField.setText("");
                    }
                    textField.getDocument().addDocumentListener(new DocumentListener() {

                        @Override
                        public void insertUpdate(DocumentEvent e) {
                            changeValue();
                        }

                        @Override
                        public void removeUpdate(DocumentEvent e) {
                            changeValue();
                        }

                        @Override
                        public void changedUpdate(DocumentEvent e) {
                            changeValue();
                        }

                        // Valid text is copied; anything else, including overflow such as
                        // "3000000000", sets editedValue to null.
                        private void changeValue() {
                            try {
                                Integer.parseInt(textField.getText());
                                editedValue = textField.getText();
                            } catch (NumberFormatException ex) {
                                editedValue = null;
                            }
                        }
                    });
                    return textField;
                } else if (Character.class.isAssignableFrom(fieldClass)) {
                    final JTextField textField = new JTextField();
                    String stringValue = (String) value;
                    // Keeps the old text only if it is one character after trimming; the untrimmed
                    // text is shown, e.g. "a " stays "a ".
                    if ((stringValue != null) && (stringValue.trim().length() == 1)) {
                        textField.setText(stringValue);
                    } else {
                        textField.setText("");
                    }
                    textField.getDocument().addDocumentListener(new DocumentListener() {

                        @Override
                        public void insertUpdate(DocumentEvent e) {
                            changeValue();
                        }

                        @Override
                        public void removeUpdate(DocumentEvent e) {
                            changeValue();
                        }

                        @Override
                        public void changedUpdate(DocumentEvent e) {
                            changeValue();
                        }

                        // Stores the trimmed single character or "", e.g. " x " gives "x" and "xy"
                        // gives "".
                        private void changeValue() {
                            String text = textField.getText();
                            editedValue = (text == null || text.trim().length() != 1) ? "" : text.trim();
                        }
                    });
                    return textField;
                } else if (BigInteger.class.isAssignableFrom(fieldClass)) {
                    // Catches any exception, so a null cell (which throws on construction) also
                    // leaves the field blank.
                    final JTextField textField = new JTextField();
                    try {
                        new BigInteger((String) value);
                        textField.setText((String) value);
                    } catch (Exception ex) {
                        textField.setText("");
                    }
                    textField.getDocument().addDocumentListener(new DocumentListener() {

                        @Override
                        public void insertUpdate(DocumentEvent e) {
                            changeValue();
                        }

                        @Override
                        public void removeUpdate(DocumentEvent e) {
                            changeValue();
                        }

                        @Override
                        public void changedUpdate(DocumentEvent e) {
                            changeValue();
                        }

                        // Unlike the Integer editor, invalid text stores "" rather than null; the
                        // renderer marks the row invalid in both cases.
                        private void changeValue() {
                            String text = textField.getText();
                            try {
                                new BigInteger(text);
                                editedValue = text;
                            } catch (Exception ex) {
                                editedValue = "";
                            }
                        }
                    });
                    return textField;
                } else if (BigDecimal.class.isAssignableFrom(fieldClass)) {
                    // Same scheme as BigInteger, but decimal forms such as "1.5" or "1.5E3" are
                    // accepted.
                    final JTextField textField = new JTextField();
                    try {
                        new BigDecimal((String) value);
                        textField.setText((String) value);
                    } catch (Exception ex) {
                        textField.setText("");
                    }
                    textField.getDocument().addDocumentListener(new DocumentListener() {

                        @Override
                        public void insertUpdate(DocumentEvent e) {
                            changeValue();
                        }

                        @Override
                        public void removeUpdate(DocumentEvent e) {
                            changeValue();
                        }

                        @Override
                        public void changedUpdate(DocumentEvent e) {
                            changeValue();
                        }

                        private void changeValue() {
                            String text = textField.getText();
                            try {
                                new BigDecimal(text);
                                editedValue = text;
                            } catch (Exception ex) {
                                editedValue = "";
                            }
                        }
                    });
                    return textField;
                } else if (Short.class.isAssignableFrom(fieldClass)) {
                    // Same scheme as the Integer editor with the short range -32768 to 32767, e.g.
                    // "40000" makes editedValue null.
                    final JTextField textField = new JTextField();
                    try {
                        Short.parseShort((String) value);
                        textField.setText((String) value);
                    } catch (NumberFormatException ex) {
                        textField.setText("");
                    }
                    textField.getDocument().addDocumentListener(new DocumentListener() {

                        @Override
                        public void insertUpdate(DocumentEvent e) {
                            changeValue();
                        }

                        @Override
                        public void removeUpdate(DocumentEvent e) {
                            changeValue();
                        }

                        @Override
                        public void changedUpdate(DocumentEvent e) {
                            changeValue();
                        }

                        private void changeValue() {
                            try {
                                Short.parseShort(textField.getText());
                                editedValue = textField.getText();
                            } catch (NumberFormatException ex) {
                                editedValue = null;
                            }
                        }
                    });
                    return textField;
                } else {
                    // A field of any other class gets a label, so its value cannot be edited.
                    return new JLabel("Not Implemented");
                }
            }
        } else {
            // Any column past 2, such as the status column, is not editable and gets a label.
            return new JLabel("Fatal Logic Error");
        }
    }

    /**
     * Lets outside code commit the current editedValue and run the bottom-row check without going
     * through stopCellEditing.
     */
    public void forceFireEditingStopped() {
        fireEditingStopped();
    }
}
