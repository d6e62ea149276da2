/*
 * Exercises the application-code form built from DATAPREPARE_COL and DATAPREPARE_COL_LANG rows.
 * seed stores three columns under one app code, plus one CHS text for DOC_NO only. The test
 * prepares the form with CHS and checks that the tool bar is hidden and the button panel shown. It
 * also checks that labels use the CHS text where one exists and otherwise the column's own text,
 * and that typed values come back with types that follow each column.
 * AdvancedQueryBuilderDialogTest reuses seed for its Finish test.
 */
package com.solrolin.epbaqb.ui;

import com.epb.pst.entity.DataprepareCol;
import com.epb.pst.entity.DataprepareColLang;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import org.jdesktop.swingx.JXTable;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The application-code form, from DATAPREPARE_COL and DATAPREPARE_COL_LANG rows.
 */
public class ApplicationCodeFormTest {

    static void seed(String appCode) throws Exception {
        DataprepareCol docNo = column(appCode, "DOC_NO", "N", "Number");
        DataprepareCol docDate = column(appCode, "DOC_DATE", "D", "Date");
        DataprepareCol remark = column(appCode, "REMARK", "S", "Remark");
        DataprepareColLang docNoLang = new DataprepareColLang();
        docNoLang.setRecKey(AdvancedQueryBuilderTest.nextRecKey());
        docNoLang.setAppCode(appCode);
        docNoLang.setCharset("CHS");
        docNoLang.setColumnName("DOC_NO");
        docNoLang.setText("Numero");
        // All four rows are persisted in one call, with keys from the shared counter.
        AdvancedQueryBuilderTest.persist(Arrays.asList(docNo, docDate, remark, docNoLang));
    }

    /**
     * Builds one column row of the given type and display text.
     */
    private static DataprepareCol column(String appCode, String columnName, String columnType, String text) {
        DataprepareCol dataprepareCol = new DataprepareCol();
        dataprepareCol.setRecKey(AdvancedQueryBuilderTest.nextRecKey());
        dataprepareCol.setAppCode(appCode);
        dataprepareCol.setColumnName(columnName);
        dataprepareCol.setColumnType(columnType);
        dataprepareCol.setText(text);
        return dataprepareCol;
    }

    @Test
    public void applicationCodeFormOffersTheColumnsUnderTheirTexts() throws Exception {
        seed("APPFORM");
        final AdvancedQueryBuilder advancedQueryBuilder = Gui.call(() -> {
            AdvancedQueryBuilder builder = new AdvancedQueryBuilder();
            builder.prepare("APPFORM", "CHS");
            return builder;
        });
        assertFalse(advancedQueryBuilder.toolBar.isVisible());
        assertTrue(advancedQueryBuilder.buttonPanel.isVisible());
        JXTable conditionTable = advancedQueryBuilder.conditionTable;
        // The choices are the seeded column names, sorted, with the empty delete choice first.
        assertEquals(Arrays.asList("", "DOC_DATE", "DOC_NO", "REMARK"), Gui.items((JComboBox) Gui.edit(conditionTable, 0, 0)));
        // DOC_NO has a CHS text, so that text wins over "Number".
        assertEquals("Numero", ((JLabel) AdvancedQueryBuilderTest.render(conditionTable, "DOC_NO", 0, 0)).getText());
        // DOC_DATE has no CHS row, so its DATAPREPARE_COL text is shown.
        assertEquals("Date", ((JLabel) AdvancedQueryBuilderTest.render(conditionTable, "DOC_DATE", 0, 0)).getText());
        Gui.pick(conditionTable, 0, 0, "DOC_NO");
        // DOC_NO gets six operators, the same set REC_KEY gets on the entity form: no IN and no
        // LIKE.
        assertEquals(6, Gui.items((JComboBox) Gui.edit(conditionTable, 0, 1)).size());
        Gui.pick(conditionTable, 0, 1, " >= ");
        Gui.type(conditionTable, 0, 2, "5");
        Gui.pick(conditionTable, 1, 0, "DOC_DATE");
        Gui.pick(conditionTable, 1, 1, " < ");
        Gui.type(conditionTable, 1, 2, "2021-02-03");
        Gui.pick(conditionTable, 2, 0, "REMARK");
        Gui.pick(conditionTable, 2, 1, " LIKE ");
        Gui.type(conditionTable, 2, 2, "A%");
        // Both table columns must be set, or the sorting is left out of the ORDER BY.
        Gui.pick(advancedQueryBuilder.sortingTable, 0, 0, "DOC_NO");
        Gui.pick(advancedQueryBuilder.sortingTable, 0, 1, "ASC");

        // The application-code form writes the stored column names with placeholders in row order.
        assertEquals(" WHERE  DOC_NO >= ?1 AND  DOC_DATE < ?2 AND  REMARK LIKE ?3", Gui.call(() -> advancedQueryBuilder.getWhereClause()));
        assertEquals(" ORDER BY  DOC_NO ASC", Gui.call(() -> advancedQueryBuilder.getOrderByClause()));
        // "5" comes back as a BigDecimal of scale 0, which matches new BigDecimal(5) under equals;
        // a value such as 5.0 would not. The date is midnight of that day in the default zone, and
        // REMARK stays a String.
        assertEquals(Arrays.asList(new BigDecimal(5), new SimpleDateFormat("yyyy-MM-dd").parse("2021-02-03"), "A%"), Gui.call(() -> advancedQueryBuilder.getParameterList()));
    }
}
