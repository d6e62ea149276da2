/*
 * Exercises the entity form on ADVQUERY. Each test seeds rows under its own app code and prepares
 * a builder as entityForm does. It then edits the condition and sorting tables cell by cell
 * through Gui and checks the generated native and JPQL clauses, the parameter list and the column
 * arrays. Where a query runs, it also checks the names found in the database. nextRecKey and
 * persist are shared with ApplicationCodeFormTest. The app-code conditions keep one test's rows
 * out of another's results.
 */
package com.solrolin.epbaqb.ui;

import com.epb.pst.entity.Advquery;
import com.epb.pst.entity.EpMacroProperty;
import com.solrolin.epbbns.bean.ApplicationHomeVariable;
import com.solrolin.epbtls.EpbApplicationUtility;

import java.awt.Component;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.jdesktop.swingx.JXDatePicker;
import org.jdesktop.swingx.JXTable;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The entity form's conditions and sortings, on the ADVQUERY table.
 */
public class AdvancedQueryBuilderTest {

    /**
     * One counter for every test class in the JVM, so keys never repeat within a run.
     */
    private static int recKey = 900000;

    /**
     * Post-increment hands out 900000 first, then 900001, and so on.
     */
    static BigDecimal nextRecKey() {
        return new BigDecimal(recKey++);
    }

    static void persist(final List<?> entities) throws Exception {
        // The utility returns a boolean; false fails the test. Gui.call also fails if persisting
        // opens a message dialog.
        assertTrue(Gui.call(() -> EpbApplicationUtility.persistEntityBeanWithRecKey(entities)));
    }

    /**
     * A builder prepared as a calling program does, with NAME translated and TIME_STAMP excluded.
     */
    static AdvancedQueryBuilder entityForm(final String appCode, final String userId) throws Exception {
        // The builder is created and prepared on the event dispatch thread, as every Swing call
        // here is.
        return Gui.call(() -> {
            ApplicationHomeVariable applicationHomeVariable = new ApplicationHomeVariable();
            applicationHomeVariable.setHomeAppCode(appCode);
            applicationHomeVariable.setHomeUserId(userId);
            applicationHomeVariable.setHomeCharset("ENG");
            List<EpMacroProperty> epMacroPropertys = new ArrayList<EpMacroProperty>();
            // A single translation, for NAME, so the renderer checks can tell a translated label
            // from a raw column name.
            epMacroPropertys.add(new EpMacroProperty());
            epMacroPropertys.get(0).setTableName("ADVQUERY");
            epMacroPropertys.get(0).setColumnName("NAME");
            epMacroPropertys.get(0).setText("Query Name");
            AdvancedQueryBuilder advancedQueryBuilder = new AdvancedQueryBuilder();
            // The exclusion is given as the entity field name, not as the column name TIME_STAMP.
            advancedQueryBuilder.prepare(Advquery.class, epMacroPropertys, applicationHomeVariable, Arrays.asList("timeStamp"));
            return advancedQueryBuilder;
        });
    }

    /**
     * ADVQUERY rows of an application, created now.
     */
    static void seed(String appCode, String... names) throws Exception {
        List<Advquery> advquerys = new ArrayList<Advquery>();
        for (String name : names) {
            // Only the key, app code, name and create date are set. Because the create date is
            // now, every seeded row passes a CREATE_DATE > 2020-01-31 condition.
            Advquery advquery = new Advquery();
            advquery.setRecKey(nextRecKey());
            advquery.setAppCode(appCode);
            advquery.setName(name);
            advquery.setCreateDate(new Date());
            advquerys.add(advquery);
        }
        persist(advquerys);
    }

    static List<String> found(final AdvancedQueryBuilder advancedQueryBuilder) throws Exception {
        List<String> names = new ArrayList<String>();
        // The query strings are read on the event dispatch thread, but the query itself runs on
        // the test thread. Names come back in the query's order.
        for (Advquery advquery : EpbApplicationUtility.getEntityBeanResultList(Advquery.class, Gui.call(() -> advancedQueryBuilder.getNativeQueryString()), Gui.call(() -> advancedQueryBuilder.getParameterList()))) {
            names.add(advquery.getName());
        }
        return names;
    }

    static Component render(JTable table, Object value, int row, int column) {
        // Passes the given value rather than the model's, with no selection or focus, so only the
        // renderer's own choice is checked.
        return table.getCellRenderer(row, column).getTableCellRendererComponent(table, value, false, false, row, column);
    }

    @Test
    public void entityFormGivesTheQueryThatFindsTheRows() throws Exception {
        // QA and QB match the later NAME LIKE 'Q%' condition; XC does not.
        seed("ENTITY", "QA", "QB", "XC");
        final AdvancedQueryBuilder advancedQueryBuilder = entityForm("ENTITY", "alice");
        JXTable conditionTable = advancedQueryBuilder.conditionTable;
        // The choices are sorted, with the empty delete choice first. TIME_STAMP is absent because
        // entityForm excluded it.
        assertEquals(Arrays.asList("", "APP_CODE", "CREATE_DATE", "CREATE_USER_ID", "LASTUPDATE", "LASTUPDATE_USER_ID", "NAME", "REC_KEY", "SHARE_FLG"), Gui.items((JComboBox) Gui.edit(conditionTable, 0, 0)));
        Gui.pick(conditionTable, 0, 0, "NAME");
        Gui.pick(conditionTable, 0, 1, " LIKE ");
        Gui.type(conditionTable, 0, 2, "Q%");
        Gui.pick(conditionTable, 1, 0, "APP_CODE");
        Gui.pick(conditionTable, 1, 1, " = ");
        Gui.type(conditionTable, 1, 2, "ENTITY");
        Gui.pick(conditionTable, 2, 0, "CREATE_DATE");
        Gui.pick(conditionTable, 2, 1, " > ");
        Gui.type(conditionTable, 2, 2, "2020-01-31");
        // Three filled conditions plus the blank row kept at the bottom for adding another.
        assertEquals(4, conditionTable.getRowCount());
        assertEquals("Query Name", ((JLabel) render(conditionTable, "NAME", 0, 0)).getText());

        // Placeholders run ?1 to ?3 in row order. The native query uses column names, and the JPQL
        // query uses e-prefixed field names.
        assertEquals("SELECT * FROM ADVQUERY  WHERE  NAME LIKE ?1 AND  APP_CODE = ?2 AND  CREATE_DATE > ?3", Gui.call(() -> advancedQueryBuilder.getNativeQueryString()));
        assertEquals("SELECT e FROM Advquery e  WHERE  e.name LIKE ?1 AND  e.appCode = ?2 AND  e.createDate > ?3", Gui.call(() -> advancedQueryBuilder.getJpqlQueryString()));
        // The typed date must equal midnight of that day in the default zone as SimpleDateFormat
        // parses it, because the list is compared with equals.
        Date date = new SimpleDateFormat("yyyy-MM-dd").parse("2020-01-31");
        assertEquals(Arrays.asList("Q%", "ENTITY", date), Gui.call(() -> advancedQueryBuilder.getParameterList()));
        assertArrayEquals(new String[]{"name", "appCode", "createDate"}, Gui.call(() -> advancedQueryBuilder.getWhereClauseColumnNames()));
        assertArrayEquals(new String[]{" LIKE ", " = ", " > "}, Gui.call(() -> advancedQueryBuilder.getWhereClauseColumnOperators()));
        assertArrayEquals(new Object[]{"Q%", "ENTITY", date}, Gui.call(() -> advancedQueryBuilder.getWhereClauseColumnValues()));
        // The create-date condition passes every seeded row, so only XC is dropped. QA comes
        // before QB, which matches the order in which they were seeded.
        assertEquals(Arrays.asList("QA", "QB"), found(advancedQueryBuilder));
    }

    @Test
    public void operatorsAndValueEditorsFollowTheFieldType() throws Exception {
        AdvancedQueryBuilder advancedQueryBuilder = entityForm("TYPES", "alice");
        JXTable conditionTable = advancedQueryBuilder.conditionTable;
        // The operator cell cannot be edited until a field is picked, and the value cell not until
        // an operator is picked.
        assertTrue(Gui.edit(conditionTable, 0, 1) instanceof JLabel);
        Gui.pick(conditionTable, 0, 0, "CREATE_DATE");
        assertTrue(Gui.edit(conditionTable, 0, 2) instanceof JLabel);
        // A date field offers the comparisons and IN / NOT IN but no LIKE. The numeric REC_KEY
        // below loses IN and NOT IN as well.
        assertEquals(Arrays.asList(" <= ", " < ", " = ", " > ", " >= ", " <> ", " IN ", " NOT IN "), Gui.items((JComboBox) Gui.edit(conditionTable, 0, 1)));
        Gui.pick(conditionTable, 0, 1, " = ");
        assertTrue(Gui.edit(conditionTable, 0, 2) instanceof JXDatePicker);
        Gui.pick(conditionTable, 1, 0, "REC_KEY");
        assertEquals(Arrays.asList(" <= ", " < ", " = ", " > ", " >= ", " <> "), Gui.items((JComboBox) Gui.edit(conditionTable, 1, 1)));
        Gui.pick(conditionTable, 1, 1, " = ");
        // A value that is not a number, so this row stays incomplete.
        Gui.type(conditionTable, 1, 2, "12x");
        Gui.pick(conditionTable, 2, 0, "NAME");
        // Only the string field adds LIKE and NOT LIKE.
        assertEquals(Arrays.asList(" <= ", " < ", " = ", " > ", " >= ", " <> ", " IN ", " NOT IN ", " LIKE ", " NOT LIKE "), Gui.items((JComboBox) Gui.edit(conditionTable, 2, 1)));
        Gui.pick(conditionTable, 2, 1, " IN ");
        // IN swaps the value editor for a "..." button. Going back to = gives a plain text field
        // again.
        assertEquals("...", ((JButton) Gui.edit(conditionTable, 2, 2)).getText());
        Gui.pick(conditionTable, 2, 1, " = ");
        assertTrue(Gui.edit(conditionTable, 2, 2) instanceof JTextField);
        Gui.pick(conditionTable, 3, 0, "SHARE_FLG");
        Gui.pick(conditionTable, 3, 1, " = ");
        // Rows 0 and 2 have an operator but no value, row 1 holds "12x", and row 3 holds " Y ".
        // That leaves only the trimmed character as a parameter.
        Gui.type(conditionTable, 3, 2, " Y ");
        // The unparsable number is left out of the query; the character is trimmed.
        assertEquals(Arrays.asList('Y'), Gui.call(() -> advancedQueryBuilder.getParameterList()));
        // Status icons: none on the blank row, one for an incomplete row, another for a complete one.
        assertNull(((JLabel) render(conditionTable, null, 4, 3)).getIcon());
        // Row 4 is the blank row. Row 1 is incomplete because of its bad number, and row 3 is
        // complete. Their status cells must come from different components, and both must show an
        // icon.
        assertNotSame(render(conditionTable, null, 1, 3), render(conditionTable, null, 3, 3));
        assertTrue(((JLabel) render(conditionTable, null, 1, 3)).getIcon() != null && ((JLabel) render(conditionTable, null, 3, 3)).getIcon() != null);
    }

    @Test
    public void removingAConditionKeepsTheOthers() throws Exception {
        AdvancedQueryBuilder advancedQueryBuilder = entityForm("REMOVE", "alice");
        JXTable conditionTable = advancedQueryBuilder.conditionTable;
        Gui.pick(conditionTable, 0, 0, "NAME");
        Gui.pick(conditionTable, 0, 1, " = ");
        Gui.type(conditionTable, 0, 2, "x");
        Gui.pick(conditionTable, 1, 0, "APP_CODE");
        Gui.pick(conditionTable, 1, 1, " = ");
        Gui.type(conditionTable, 1, 2, "y");
        // Picking the empty choice deletes the row. APP_CODE moves up to row 0, and the blank row
        // follows it.
        Gui.pick(conditionTable, 0, 0, "");
        assertEquals(2, conditionTable.getRowCount());
        assertEquals("APP_CODE", conditionTable.getValueAt(0, 0));
        assertNull(conditionTable.getValueAt(1, 0));
    }

    @Test
    public void placeholdersFollowTheConditionsKept() throws Exception {
        seed("GAP", "G1");
        final AdvancedQueryBuilder advancedQueryBuilder = entityForm("GAP", "alice");
        JXTable conditionTable = advancedQueryBuilder.conditionTable;
        Gui.pick(conditionTable, 0, 0, "NAME");
        // NAME = with no value is left out of the clause.
        Gui.pick(conditionTable, 0, 1, " = ");
        Gui.pick(conditionTable, 1, 0, "APP_CODE");
        Gui.pick(conditionTable, 1, 1, " = ");
        Gui.type(conditionTable, 1, 2, "GAP");
        // APP_CODE gets ?1, not ?2, so placeholders count only the conditions kept. The parameter
        // list then lines up with them.
        assertEquals(" WHERE  APP_CODE = ?1", Gui.call(() -> advancedQueryBuilder.getWhereClause()));
        assertEquals(" WHERE  e.appCode = ?1", Gui.call(() -> advancedQueryBuilder.getWhereClause(false)));
        assertEquals(Arrays.asList("G1"), found(advancedQueryBuilder));
    }

    @Test
    public void sortingTabGivesTheOrderBy() throws Exception {
        seed("SORT", "S1", "S3", "S2");
        final AdvancedQueryBuilder advancedQueryBuilder = entityForm("SORT", "alice");
        JXTable sortingTable = advancedQueryBuilder.sortingTable;
        // Before any sorting is picked, the order is by recKey ascending; true stands for ASC.
        assertTrue(Arrays.equals(new boolean[]{true}, Gui.call(() -> advancedQueryBuilder.getOrderByClauseColumnOrderings())));
        assertArrayEquals(new String[]{"recKey"}, Gui.call(() -> advancedQueryBuilder.getOrderByClauseColumnNames()));
        // The direction cell is only a label until a field is chosen.
        assertTrue(Gui.edit(sortingTable, 0, 1) instanceof JLabel);
        // APP_CODE gets a field but no direction, so it is left out of the ORDER BY below.
        Gui.pick(sortingTable, 0, 0, "APP_CODE");
        Gui.pick(sortingTable, 1, 0, "NAME");
        assertEquals(Arrays.asList("ASC", "DESC"), Gui.items((JComboBox) Gui.edit(sortingTable, 1, 1)));
        Gui.pick(sortingTable, 1, 1, "DESC");
        Gui.pick(sortingTable, 2, 0, "CREATE_DATE");
        Gui.pick(sortingTable, 2, 1, "ASC");
        assertEquals(" ORDER BY  NAME DESC,  CREATE_DATE ASC", Gui.call(() -> advancedQueryBuilder.getOrderByClause()));
        // Deleting row 0 leaves NAME, CREATE_DATE and the blank row.
        Gui.pick(sortingTable, 0, 0, "");
        assertEquals(3, sortingTable.getRowCount());
        assertEquals(" ORDER BY  e.name DESC,  e.createDate ASC", Gui.call(() -> advancedQueryBuilder.getOrderByClause(false)));
        assertArrayEquals(new String[]{"name", "createDate"}, Gui.call(() -> advancedQueryBuilder.getOrderByClauseColumnNames()));
        // DESC maps to false and ASC to true, in the order the sortings are kept.
        assertTrue(Arrays.equals(new boolean[]{false, true}, Gui.call(() -> advancedQueryBuilder.getOrderByClauseColumnOrderings())));
        assertEquals("NAME", ((JLabel) render(sortingTable, "NAME", 0, 0)).getText());
        // The blank row shows the add icon, a label with an icon and no text.
        assertNull(((JLabel) render(sortingTable, null, 2, 0)).getText());
        Gui.pick(advancedQueryBuilder.conditionTable, 0, 0, "APP_CODE");
        Gui.pick(advancedQueryBuilder.conditionTable, 0, 1, " = ");
        Gui.type(advancedQueryBuilder.conditionTable, 0, 2, "SORT");
        // S1, S3 and S2 were seeded in that key order, so S3, S2, S1 can only come from NAME DESC.
        // CREATE_DATE ASC only breaks ties.
        assertEquals(Arrays.asList("S3", "S2", "S1"), found(advancedQueryBuilder));
    }
}
