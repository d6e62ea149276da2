/*
 * Draws the four columns of the condition table. Column 0 shows the translated field name, or an
 * add icon on a row with no field; column 1 shows the operator; column 2 shows the value, or the
 * text "Multiple values" for a filled IN or NOT IN list; column 3 shows a valid or invalid icon.
 * The icons are loaded once into static labels that every cell shares.
 */
package com.solrolin.epbaqb.ui.internal;

import com.solrolin.epbaqb.ui.AdvancedQueryBuilder;

import java.awt.Component;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table cell renderer with icon shown based on condition
 */
public class ConditionTableCellRenderer extends DefaultTableCellRenderer {

    /**
     * Static, so every cell returning one of these labels shares a single component; they take no
     * selection colouring from the table. The images are looked up by absolute path through the
     * AdvancedQueryBuilder class.
     */
    private static final JLabel addLabel = new JLabel(
            new ImageIcon(AdvancedQueryBuilder.class.getResource(
                            "/com/solrolin/epbaqb/ui/resources/addcriteria.png")));
    private static final JLabel validLabel = new JLabel(
            new ImageIcon(AdvancedQueryBuilder.class.getResource(
                            "/com/solrolin/epbaqb/ui/resources/validcriteria.png")));
    private static final JLabel invalidLabel = new JLabel(
            new ImageIcon(AdvancedQueryBuilder.class.getResource(
                            "/com/solrolin/epbaqb/ui/resources/invalidcriteria.png")));
    private final Map<String, String> columnTranslationMap;

    public ConditionTableCellRenderer(Map<String, String> columnTranslationMap) {
        super();
        this.columnTranslationMap = columnTranslationMap;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        if (column == 0) {
            if (value == null) {
                return addLabel;
            } else {
                // Falls back to the raw key when the map has no translation, matching the editor's
                // combo box.
                String translatedValue = this.columnTranslationMap.get(value);
                translatedValue = translatedValue == null ? (String) value : translatedValue;
                return super.getTableCellRendererComponent(table, translatedValue, isSelected, hasFocus, row, column);
            }
        } else if (column == 1) {
            return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        } else if (column == 2) {
            Object conditionCellValue = table.getModel().getValueAt(row, 1);
            // && binds tighter than ||, so plain text is drawn unless the operator is IN or NOT IN
            // and the value is non-empty, e.g. " = " with "A" shows "A" but " IN " with "A\nB"
            // shows "Multiple values".
            if (!" IN ".equals(conditionCellValue) && !" NOT IN ".equals(conditionCellValue) || value == null || "".equals(value)) {
                return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            } else {
                return new JLabel("Multiple values");
            }
        } else if (column == 3) {
            Object columnCellValue = table.getModel().getValueAt(row, 0);
            Object valueCellValue = table.getModel().getValueAt(row, 2);

            if (columnCellValue == null) {
                return new JLabel();
            } else {
                // Only the value cell decides the icon: a null or whitespace-only value is
                // invalid, whatever the operator.
                if (valueCellValue == null || ((String) valueCellValue).trim().length() == 0) {
                    return invalidLabel;
                } else {
                    return validLabel;
                }
            }
        } else {
            return new JLabel("Fatal Logic Error");
        }
    }
}
