package com.solrolin.epbaqb.ui.internal;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashSet;
import java.util.Map;
import java.util.TreeSet;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.plaf.basic.BasicComboBoxRenderer;
import javax.swing.table.DefaultTableModel;

/**
 * Cell editor for a four-column sorting table: column 0 picks a field, column 1 the direction, "ASC"
 * or "DESC", and columns 2 and 3 carry nothing. Every value is handed back as a String through
 * editedValue, not through the wrapped text field.
 */
public class SortingTableCellEditor extends DefaultCellEditor {

    /**
     * Set from the cell when editing starts, then replaced by each combo box selection.
     */
    private String editedValue;
    private final JTable sortingTable;
    private final Map<String, Class> columnToFieldClassMap;
    private final Map<String, String> columnTranslationMap;

    /**
     * columnToFieldClassMap keys are the selectable field names. columnTranslationMap only changes
     * the displayed label; a missing key shows the raw name.
     */
    public SortingTableCellEditor(JTable sortingTable, Map<String, Class> columnToFieldClassMap, Map<String, String> columnTranslationMap) {
        // This text field is never returned as the editor component; it only satisfies the
        // constructor.
        super(new JTextField());
        // One click starts editing, so a combo box reacts on the first click.
        this.setClickCountToStart(1);
        this.sortingTable = sortingTable;
        this.columnToFieldClassMap = columnToFieldClassMap;
        this.columnTranslationMap = columnTranslationMap;
    }

    @Override
    protected void fireEditingStopped() {
        // The stop is fired first, so the listening table commits the edited value before the
        // bottom row is checked below.
        super.fireEditingStopped();
        // Keep an empty row at the bottom for adding a new sorting
        int rowCount = sortingTable.getModel().getRowCount();
        // This needs at least one row in the model. The removal path adds a row back whenever the
        // table empties.
        Object leftBottomCellValue = sortingTable.getModel().getValueAt(rowCount - 1, 0);
        if (leftBottomCellValue != null) {
            ((DefaultTableModel) sortingTable.getModel()).addRow(new Object[]{null, null, null, null});
        }
    }

    @Override
    public Object getCellEditorValue() {
        return this.editedValue;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, final Object value, boolean isSelected, final int row, int column) {
        // This cast requires every cell value to be a String or null.
        this.editedValue = (String) value;

        if (column == 0) {
            // The empty string is added as an extra choice; picking it deletes the row.
            HashSet columnToFieldClassMapKeySet = new HashSet(columnToFieldClassMap.keySet());
            columnToFieldClassMapKeySet.add("");
            // The TreeSet sorts the empty choice first, so it heads the list.
            final TreeSet sortedKeySet = new TreeSet(columnToFieldClassMapKeySet);
            final JComboBox columnComboBox = new JComboBox(sortedKeySet.toArray());
            columnComboBox.setEditable(false);
            columnComboBox.setSelectedItem(value);
            columnComboBox.addItemListener(new ItemListener() {

                @Override
                public void itemStateChanged(ItemEvent e) {
                    // Only SELECTED counts. Otherwise the DESELECTED event of the same change
                    // would also run this code.
                    if (e.getStateChange() != ItemEvent.SELECTED) {
                        return;
                    }
                    editedValue = (String) columnComboBox.getSelectedItem();
                    if (editedValue.equals("")) {
                        // Editing is stopped before removeRow so the editor does not write back
                        // into a row that no longer exists.
                        stopCellEditing();
                        ((DefaultTableModel) sortingTable.getModel()).removeRow(row);
                        // If the removed row was the only one, a blank row is added back, so the
                        // table never stays empty.
                        if (sortingTable.getRowCount() == 0) {
                            ((DefaultTableModel) sortingTable.getModel()).addRow(new Object[]{null, null, null, null});
                        }
                    } else {
                        // Committing here adds a new blank row at once when the edited row was the
                        // bottom one.
                        fireEditingStopped();
                    }
                }
            });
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
            // No direction can be picked until a field is chosen in column 0.
            if (sortingTable.getModel().getValueAt(row, 0) == null) {
                return new JLabel("");
            }
            final JComboBox sortComboBox = new JComboBox(new String[]{"ASC", "DESC"});
            sortComboBox.setEditable(false);
            sortComboBox.setSelectedItem(value);
            sortComboBox.addItemListener(new ItemListener() {

                @Override
                public void itemStateChanged(ItemEvent e) {
                    if (e.getStateChange() != ItemEvent.SELECTED) {
                        return;
                    }
                    editedValue = (String) sortComboBox.getSelectedItem();
                    fireEditingStopped();
                }
            });
            return sortComboBox;
        } else {
            // Columns 2 and 3 always get a plain label, so they never take a value.
            return new JLabel("");
        }
    }

    /**
     * Lets outside code commit the current edit and trigger the blank-row check without going
     * through stopCellEditing.
     */
    public void forceFireEditingStopped() {
        fireEditingStopped();
    }
}
