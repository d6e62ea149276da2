/*
 * Drives the multiple-value dialog the way a user would: each test picks a column and an operator
 * in a condition row, clicks the value cell's button, and lets a Gui.Answer fill and close the
 * Values dialog that opens. It then checks the dialog's values, the rendered cell, the WHERE
 * clause, the parameter list and the rows found. The dialog leaves the answer through a
 * one-element array, because the lambda can only capture effectively final variables and the test
 * reads the dialog after it has closed.
 */
package com.solrolin.epbaqb.ui;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.jdesktop.swingx.JXDatePicker;
import org.jdesktop.swingx.JXTable;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * IN and NOT IN lists, from the value cell's "..." button through MultipleValueDialog to the query.
 */
public class MultipleValueDialogTest {

    /**
     * Adds the values in the dialog's rows, one row left empty, then presses the button.
     */
    private static Gui.Answer enter(final MultipleValueDialog[] opened, final String button, final String... values) {
        return new Gui.Answer("Values", dialog -> {
            opened[0] = (MultipleValueDialog) dialog;
            JXTable table = opened[0].multipleValueTable;
            // Each value edits the last row twice: first its editor is a button, which is clicked,
            // then the same row gives a value editor, a date picker or a text field depending on
            // the dialog.
            for (String value : values) {
                int row = table.getRowCount() - 1;
                table.editCellAt(row, 0);
                ((JButton) table.getEditorComponent()).doClick();
                table.editCellAt(row, 0);
                if (table.getEditorComponent() instanceof JXDatePicker) {
                    JXDatePicker datePicker = (JXDatePicker) table.getEditorComponent();
                    datePicker.getEditor().setText(value);
                    // A text the picker cannot parse fails the test as an
                    // IllegalArgumentException.
                    try {
                        datePicker.commitEdit();
                    } catch (ParseException ex) {
                        throw new IllegalArgumentException(ex);
                    }
                } else {
                    ((JTextField) table.getEditorComponent()).setText(value);
                    // stopCellEditing stores the typed text in the table; without it the value
                    // would stay in the open editor.
                    table.getCellEditor().stopCellEditing();
                }
            }
            // One more click on the last row's button follows the values, and only then does the
            // named button, OK or Cancel, close the dialog.
            table.editCellAt(table.getRowCount() - 1, 0);
            ((JButton) table.getEditorComponent()).doClick();
            Gui.button(dialog, button).doClick();
        });
    }

    /**
     * Picks the column and operator in the row, then fills the list from the "..." button.
     */
    private static MultipleValueDialog list(final JXTable conditionTable, final int row, String column, String operator, String button, String... values) throws Exception {
        // Columns 0, 1 and 2 of the condition table hold column name, operator and value.
        Gui.pick(conditionTable, row, 0, column);
        Gui.pick(conditionTable, row, 1, operator);
        MultipleValueDialog[] opened = new MultipleValueDialog[1];
        // The assertion requires that the value cell's button opens exactly one dialog, the Values
        // one, which enter then fills and closes.
        assertEquals(Arrays.asList("Values"), Gui.run(() -> {
            conditionTable.editCellAt(row, 2);
            ((JButton) conditionTable.getEditorComponent()).doClick();
        }, enter(opened, button, values)));
        // Read after Gui.run has returned, when the answer has run and the dialog is closed.
        return opened[0];
    }

    @Test
    public void inListReachesTheQuery() throws Exception {
        // Three names are seeded and two are listed, so finding only IN-A and IN-B shows that IN-C
        // was left out by the query.
        AdvancedQueryBuilderTest.seed("INLIST", "IN-A", "IN-B", "IN-C");
        final AdvancedQueryBuilder advancedQueryBuilder = AdvancedQueryBuilderTest.entityForm("INLIST", "alice");
        JXTable conditionTable = advancedQueryBuilder.conditionTable;
        MultipleValueDialog dialog = list(conditionTable, 0, "NAME", " IN ", "OK", "IN-A", "IN-B");
        assertEquals(Arrays.asList("IN-A", "IN-B"), dialog.getValues());
        assertEquals("Multiple values", ((JLabel) AdvancedQueryBuilderTest.render(conditionTable, conditionTable.getValueAt(0, 2), 0, 2)).getText());
        // The whole list is bound to the single placeholder ?1: the parameter list's only element
        // is the list itself, not its two values.
        assertEquals(" WHERE  NAME IN ?1", Gui.call(() -> advancedQueryBuilder.getWhereClause()));
        assertEquals(Arrays.asList(Arrays.asList("IN-A", "IN-B")), Gui.call(() -> advancedQueryBuilder.getParameterList()));
        assertEquals(Arrays.asList("IN-A", "IN-B"), AdvancedQueryBuilderTest.found(advancedQueryBuilder));
    }

    @Test
    public void notInDateListsAndCancel() throws Exception {
        AdvancedQueryBuilderTest.seed("NOTIN", "NI-A", "NI-B", "NI-C");
        final AdvancedQueryBuilder advancedQueryBuilder = AdvancedQueryBuilderTest.entityForm("NOTIN", "alice");
        JXTable conditionTable = advancedQueryBuilder.conditionTable;
        list(conditionTable, 0, "NAME", " NOT IN ", "OK", "NI-A", "NI-B");
        Gui.pick(conditionTable, 1, 0, "APP_CODE");
        Gui.pick(conditionTable, 1, 1, " = ");
        // Row 1 keeps only rows whose APP_CODE is NOTIN, so of NI-A, NI-B and NI-C only NI-C
        // passes the NOT IN list.
        Gui.type(conditionTable, 1, 2, "NOTIN");
        assertEquals(Arrays.asList("NI-C"), AdvancedQueryBuilderTest.found(advancedQueryBuilder));
        // Cancel leaves the dialog's values empty.
        assertEquals(Collections.emptyList(), list(conditionTable, 2, "NAME", " IN ", "Cancel", "NI-C").getValues());
        list(conditionTable, 3, "CREATE_DATE", " IN ", "OK", "2020-01-02", "2021-03-04");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        List<Object> parameters = Gui.call(() -> advancedQueryBuilder.getParameterList());
        // The three parameters come from rows 0, 1 and 3: the NOT IN list, NOTIN, and the two
        // dates at index 2, so the cancelled row 2 adds none.
        assertEquals(Arrays.asList(format.parse("2020-01-02"), format.parse("2021-03-04")), parameters.get(2));
        assertEquals(3, parameters.size());
    }

    @Test
    public void demoOpensADateList() throws Exception {
        final Object[] editor = new Object[1];
        assertEquals(Arrays.asList("Values"), Gui.run(() -> {
            try {
                // MultipleValueDialog.main opens the dialog by itself; anything it throws fails
                // the run as an IllegalStateException.
                MultipleValueDialog.main(new String[0]);
            } catch (Throwable throwable) {
                throw new IllegalStateException(throwable);
            }
        }, new Gui.Answer("Values", dialog -> {
            JXTable table = ((MultipleValueDialog) dialog).multipleValueTable;
            table.editCellAt(0, 0);
            ((JButton) table.getEditorComponent()).doClick();
            table.editCellAt(0, 0);
            // The editor is kept in the array and checked after the dialog is cancelled, outside
            // the answer.
            editor[0] = table.getEditorComponent();
            Gui.button(dialog, "Cancel").doClick();
        })));
        assertTrue(editor[0] instanceof JXDatePicker);
    }
}
