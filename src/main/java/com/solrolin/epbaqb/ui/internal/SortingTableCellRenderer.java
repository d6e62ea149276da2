package com.solrolin.epbaqb.ui.internal;

import com.solrolin.epbaqb.ui.AdvancedQueryBuilder;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table cell renderer for the sorting table: the add icon on the blank row, the column name and
 * its direction on the others.
 */
public class SortingTableCellRenderer extends DefaultTableCellRenderer {

    /**
     * One label, built when the class loads, is shared by every blank row.
     */
    private static final JLabel addLabel = new JLabel(
            new ImageIcon(AdvancedQueryBuilder.class.getResource(
                            "/com/solrolin/epbaqb/ui/resources/addcriteria.png")));

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // A null field marks the blank bottom row that the editor keeps for adding a sorting.
        if (column == 0 && value == null) {
            return addLabel;
        } else if (column == 0 || column == 1) {
            return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        } else {
            // Columns 2 and 3 always render empty, whatever the model holds.
            return super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);
        }
    }
}
