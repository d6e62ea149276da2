/*
 * Exercises saved queries through the entity form's toolbar and query list: helpers fill the
 * condition and sorting tables, press a toolbar button while Gui answers the dialogs it opens, and
 * compare the dialogs seen, the list's names and the lines stored in ADVQUERY, ADVQUERY_CONDITION
 * and ADVQUERY_SORTING. Each test uses its own application code and the users alice and bob, to
 * check which queries a user sees, may save over, copy or delete. The list's items are record keys
 * as text, which names turns into shown names and selected into the stored Advquery.
 */
package com.solrolin.epbaqb.ui;

import com.epb.ap.TreeUploadData;
import com.epb.pst.entity.Advquery;
import com.epb.pst.entity.AdvqueryCondition;
import com.epb.pst.entity.AdvquerySorting;
import com.solrolin.epbtls.EpbApplicationUtility;
import com.solrolin.epbwsc.EpbWebServiceConsumer;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JList;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The toolbar's saved queries: the list, loading, Save, Save Query As and Delete Query.
 */
public class SavedQueriesTest {

    /**
     * Text that Gui.run reports for the name prompt, and for the message given when a user may not
     * change another user's query.
     */
    private static final String PROMPT = "Save: Please specify a name for the query";
    private static final String REFUSED = "Message: You can not modify this query";

    /**
     * Two conditions and a sorting, and the share flag.
     */
    private static void fill(AdvancedQueryBuilder advancedQueryBuilder, boolean shared) throws Exception {
        // Row 0 becomes NAME = x, row 1 APP_CODE LIKE S% and the sorting row NAME DESC, which is
        // what FILLED expects to find stored.
        Gui.pick(advancedQueryBuilder.conditionTable, 0, 0, "NAME");
        Gui.pick(advancedQueryBuilder.conditionTable, 0, 1, " = ");
        Gui.type(advancedQueryBuilder.conditionTable, 0, 2, "x");
        Gui.pick(advancedQueryBuilder.conditionTable, 1, 0, "APP_CODE");
        Gui.pick(advancedQueryBuilder.conditionTable, 1, 1, " LIKE ");
        Gui.type(advancedQueryBuilder.conditionTable, 1, 2, "S%");
        Gui.pick(advancedQueryBuilder.sortingTable, 0, 0, "NAME");
        Gui.pick(advancedQueryBuilder.sortingTable, 0, 1, "DESC");
        advancedQueryBuilder.shareFlgCheckBox.setSelected(shared);
    }

    private static List<String> press(final AdvancedQueryBuilder advancedQueryBuilder, final String button, Gui.Answer... answers) throws Exception {
        // Returns what Gui.run records of the dialogs the click opened; the answers are given in
        // the order those dialogs are expected.
        return Gui.run(() -> Gui.button(advancedQueryBuilder.toolBar, button).doClick(), answers);
    }

    private static AdvancedQueryBuilder saved(String appCode, String userId, String name, boolean shared) throws Exception {
        AdvancedQueryBuilder advancedQueryBuilder = AdvancedQueryBuilderTest.entityForm(appCode, userId);
        fill(advancedQueryBuilder, shared);
        // A new query shows only the name prompt, answered OK with the name.
        assertEquals(Arrays.asList(PROMPT), press(advancedQueryBuilder, "Save Query", Gui.answer("Save", "OK", name)));
        return advancedQueryBuilder;
    }

    /**
     * The names that the query list shows, in its order.
     */
    private static List<String> names(AdvancedQueryBuilder advancedQueryBuilder) {
        List<String> names = new ArrayList<String>();
        for (Object item : Gui.items(advancedQueryBuilder.queryNameComboBox)) {
            // Each item goes through the combo's own renderer with a fresh JList, at index 0,
            // neither selected nor focused; the label's text is the name shown, and the blank
            // first item gives null.
            names.add(((JLabel) advancedQueryBuilder.queryNameComboBox.getRenderer().getListCellRendererComponent(new JList(), item, 0, false, false)).getText());
        }
        return names;
    }

    private static void select(final AdvancedQueryBuilder advancedQueryBuilder, String name) throws Exception {
        // indexOf on names gives the item's position, so select(null) picks the blank first item;
        // a name not in the list gives -1 and the get fails.
        final Object item = Gui.items(advancedQueryBuilder.queryNameComboBox).get(names(advancedQueryBuilder).indexOf(name));
        Gui.call(() -> {
            advancedQueryBuilder.queryNameComboBox.setSelectedItem(item);
            return null;
        });
    }

    private static Advquery selected(AdvancedQueryBuilder advancedQueryBuilder) {
        // The selected item is the record key as text; with the blank item, "", new BigDecimal
        // throws NumberFormatException, so call this only while a saved query is selected.
        return (Advquery) EpbApplicationUtility.findEntityBeanWithRecKey(Advquery.class, new BigDecimal((String) advancedQueryBuilder.queryNameComboBox.getSelectedItem()));
    }

    /**
     * The stored conditions and sortings of a query, in line order.
     */
    private static List<String> details(Advquery advquery) {
        List<String> details = new ArrayList<String>();
        // MAS_REC_KEY is bound as a BigInteger made from the header's record key, matching the
        // detail entities' masRecKey type.
        List<Object> masRecKey = Arrays.asList(new Object[]{advquery.getRecKey().toBigInteger()});
        for (AdvqueryCondition condition : EpbApplicationUtility.getEntityBeanResultList(AdvqueryCondition.class, "SELECT * FROM ADVQUERY_CONDITION WHERE MAS_REC_KEY = ? ORDER BY LINE_NO", masRecKey)) {
            // Name, operator and value are joined with no separator, since the operator carries
            // its own spaces: NAME + " = " + x gives "NAME = x".
            details.add(condition.getColName() + condition.getColCon() + condition.getColVal());
        }
        for (AdvquerySorting sorting : EpbApplicationUtility.getEntityBeanResultList(AdvquerySorting.class, "SELECT * FROM ADVQUERY_SORTING WHERE MAS_REC_KEY = ? ORDER BY LINE_NO", masRecKey)) {
            // Column and direction are joined with one space, as in "NAME DESC".
            details.add(sorting.getColName() + " " + sorting.getColVal());
        }
        return details;
    }

    /**
     * What details returns for the query that fill builds: its two conditions, then its sorting.
     */
    private static final List<String> FILLED = Arrays.asList("NAME = x", "APP_CODE LIKE S%", "NAME DESC");

    @Test
    public void listShowsOwnAndSharedQueriesAndLoadsOne() throws Exception {
        saved("LIST", "bob", "B-shared", true);
        saved("LIST", "bob", "B-private", false);
        saved("LIST", "alice", "A-own", false);
        AdvancedQueryBuilder advancedQueryBuilder = AdvancedQueryBuilderTest.entityForm("LIST", "alice");
        // Bob's private query must not reach alice's list, while his shared one does.
        assertEquals(Arrays.asList(null, "A-own", "B-shared"), names(advancedQueryBuilder));
        select(advancedQueryBuilder, "B-shared");
        assertEquals(Arrays.asList("NAME", " = ", "x"), Arrays.asList(advancedQueryBuilder.conditionTable.getValueAt(0, 0), advancedQueryBuilder.conditionTable.getValueAt(0, 1), advancedQueryBuilder.conditionTable.getValueAt(0, 2)));
        assertEquals("APP_CODE", advancedQueryBuilder.conditionTable.getValueAt(1, 0));
        // Loading the two-condition query leaves an empty third condition row and an empty second
        // sorting row.
        assertNull(advancedQueryBuilder.conditionTable.getValueAt(2, 0));
        assertEquals(Arrays.asList("NAME", "DESC"), Arrays.asList(advancedQueryBuilder.sortingTable.getValueAt(0, 0), advancedQueryBuilder.sortingTable.getValueAt(0, 1)));
        assertEquals(2, advancedQueryBuilder.sortingTable.getRowCount());
        assertTrue(advancedQueryBuilder.shareFlgCheckBox.isSelected());
        // Selecting the blank item clears the form: the share box goes off and the condition table
        // is back to one row.
        select(advancedQueryBuilder, null);
        assertFalse(advancedQueryBuilder.shareFlgCheckBox.isSelected());
        assertEquals(1, advancedQueryBuilder.conditionTable.getRowCount());
    }

    @Test
    public void saveStoresANewQueryAndThenItsChanges() throws Exception {
        AdvancedQueryBuilder advancedQueryBuilder = saved("SAVE", "alice", "Mine", true);
        Advquery advquery = selected(advancedQueryBuilder);
        assertEquals("Mine", advquery.getName());
        assertEquals("alice", advquery.getCreateUserId());
        assertEquals(Character.valueOf('Y'), advquery.getShareFlg());
        assertEquals(FILLED, details(advquery));
        assertEquals(3, advancedQueryBuilder.conditionTable.getRowCount());
        Gui.type(advancedQueryBuilder.conditionTable, 0, 2, "y");
        // Save Query on a query that already has a record asks nothing and rewrites its lines: the
        // same record key now reads y.
        assertEquals(Collections.emptyList(), press(advancedQueryBuilder, "Save Query"));
        assertEquals(Arrays.asList("NAME = y", "APP_CODE LIKE S%", "NAME DESC"), details(advquery));
        // A new form for the same user loads the change from storage.
        AdvancedQueryBuilder restarted = AdvancedQueryBuilderTest.entityForm("SAVE", "alice");
        select(restarted, "Mine");
        assertEquals("y", restarted.conditionTable.getValueAt(0, 2));
    }

    @Test
    public void saveRefusesBlankNamesOtherUsersAndStaleQueries() throws Exception {
        AdvancedQueryBuilder advancedQueryBuilder = saved("REFUSE", "alice", "Shared", true);
        // A name of only a space is refused with a second dialog after the prompt.
        assertEquals(Arrays.asList(PROMPT, "Message: Name not valid"), press(advancedQueryBuilder, "Save Query As", Gui.answer("Save", "OK", " "), Gui.answer("Message", "OK", null)));
        assertEquals(Arrays.asList(PROMPT), press(advancedQueryBuilder, "Save Query As", Gui.answer("Save", "Cancel", null)));
        // Neither the refused name nor the cancelled prompt added a query.
        assertEquals(Arrays.asList(null, "Shared"), names(advancedQueryBuilder));

        AdvancedQueryBuilder other = AdvancedQueryBuilderTest.entityForm("REFUSE", "bob");
        select(other, "Shared");
        // Bob sees alice's shared query but may not save over it.
        assertEquals(Arrays.asList(REFUSED), press(other, "Save Query", Gui.answer("Message", "OK", null)));

        Advquery advquery = selected(advancedQueryBuilder);
        // An update of the header through the web service with the loaded timestamp and no detail
        // rows; its message id must be OK.
        assertEquals("OK", new EpbWebServiceConsumer().consumeUpdateMasterDetail("ENG", "1", "alice", advquery.getRecKey().toString(), advquery.getTimeStamp(), "ADVQUERY", new ArrayList<TreeUploadData>()).getMsgID());
        Gui.type(advancedQueryBuilder.conditionTable, 0, 2, "changed");
        List<String> seen = press(advancedQueryBuilder, "Save Query", Gui.answer("Message", "OK", null));
        // After that update, alice's save of the form is refused with one message starting
        // CHANGED.
        assertTrue(seen.toString(), seen.size() == 1 && seen.get(0).startsWith("Message: CHANGED"));
        // The refused save wrote none of its lines: the condition still reads x.
        assertEquals(FILLED, details(advquery));
        assertEquals(advquery.getTimeStamp(), selected(advancedQueryBuilder).getTimeStamp());
    }

    @Test
    public void saveAsCopiesAnotherUsersSharedQuery() throws Exception {
        Advquery original = selected(saved("SAVEAS", "bob", "Original", true));
        AdvancedQueryBuilder advancedQueryBuilder = AdvancedQueryBuilderTest.entityForm("SAVEAS", "alice");
        select(advancedQueryBuilder, "Original");
        // Alice may copy bob's shared query under a new name; only the prompt appears.
        assertEquals(Arrays.asList(PROMPT), press(advancedQueryBuilder, "Save Query As", Gui.answer("Save", "OK", "Copy")));
        Advquery copy = selected(advancedQueryBuilder);
        assertEquals("Copy", copy.getName());
        assertEquals("alice", copy.getCreateUserId());
        assertEquals(FILLED, details(copy));
        // The copy is a new entry beside the original in alice's list.
        assertEquals(Arrays.asList(null, "Copy", "Original"), names(advancedQueryBuilder));
        assertEquals(FILLED, details(original));
        // The original is reloaded by its record key: its lines and timestamp are as before the
        // copy.
        assertEquals(original.getTimeStamp(), ((Advquery) EpbApplicationUtility.findEntityBeanWithRecKey(Advquery.class, original.getRecKey())).getTimeStamp());
    }

    @Test
    public void deleteRemovesOnlyTheUsersOwnQuery() throws Exception {
        saved("DELETE", "bob", "Bobs", true);
        AdvancedQueryBuilder advancedQueryBuilder = saved("DELETE", "alice", "Alices", false);
        Advquery advquery = selected(advancedQueryBuilder);
        // Deleting one's own query asks nothing.
        assertEquals(Collections.emptyList(), press(advancedQueryBuilder, "Delete Query"));
        assertNull(EpbApplicationUtility.findEntityBeanWithRecKey(Advquery.class, advquery.getRecKey()));
        // details still uses the removed key, so an empty result shows that the condition and
        // sorting lines went with the header.
        assertEquals(Collections.emptyList(), details(advquery));
        assertEquals(Arrays.asList(null, "Bobs"), names(advancedQueryBuilder));
        // The list falls back to the blank item, "", and both tables to one row.
        assertEquals("", advancedQueryBuilder.queryNameComboBox.getSelectedItem());
        assertEquals(1, advancedQueryBuilder.conditionTable.getRowCount());
        assertEquals(1, advancedQueryBuilder.sortingTable.getRowCount());
        select(advancedQueryBuilder, "Bobs");
        // Bob's query is in alice's list because it is shared, yet deleting it is refused and its
        // lines stay.
        assertEquals(Arrays.asList(REFUSED), press(advancedQueryBuilder, "Delete Query", Gui.answer("Message", "OK", null)));
        assertEquals(FILLED, details(selected(advancedQueryBuilder)));
    }
}
