package com.solrolin.epbaqb.ui;

import com.epb.ap.ReturnValueManager;
import com.epb.ap.TreeUploadData;
import com.epb.pst.entity.Advquery;
import com.epb.pst.entity.AdvqueryCondition;
import com.epb.pst.entity.AdvquerySorting;
import com.epb.pst.entity.DataprepareCol;
import com.epb.pst.entity.DataprepareColLang;
import com.epb.pst.entity.EpMacroProperty;
import com.solrolin.epbaqb.event.AdvancedQueryBuilderEvent;
import com.solrolin.epbaqb.event.AdvancedQueryBuilderListener;
import com.solrolin.epbaqb.ui.internal.ConditionTableCellEditor;
import com.solrolin.epbaqb.ui.internal.ConditionTableCellRenderer;
import com.solrolin.epbaqb.ui.internal.QueryNameComboBox;
import com.solrolin.epbaqb.ui.internal.SortingTableCellEditor;
import com.solrolin.epbaqb.ui.internal.SortingTableCellRenderer;
import com.solrolin.epbbns.bean.ApplicationHomeVariable;
import com.solrolin.epbbns.util.EpbBeansUtility;
import com.solrolin.epbfrw.EpbSharedObjects;
import com.solrolin.epbglb.EpbGlobalSetting;
import com.solrolin.epbmsg.EpbExceptionMessenger;
import com.solrolin.epbmsg.EpbSimpleMessenger;
import com.solrolin.epbtls.EpbApplicationUtility;
import com.solrolin.epbwsc.EpbWebServiceConsumer;
import com.solrolin.epbwsc.util.ReturnValueManagerFormatter;
import com.solrolin.epbwsc.util.TreeUploadDataFormatter;
import com.solrolin.epbwsc.util.UploadDataFormatter;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.persistence.Column;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingx.JXTable;

public class AdvancedQueryBuilder extends JPanel {
    /**
     * This method broadcasts an {@link com.solrolin.epbaqb.event.AdvancedQueryBuilderEvent AdvancedQueryBuilderEvent}
     * to all the registered {@link com.solrolin.epbaqb.event.AdvancedQueryBuilderListener AdvancedQueryBuilderListener}s.
     */
    public void fireAdvancedQueryBuilderEvent() {
        for (final AdvancedQueryBuilderListener listener : this.listeners) {
            System.out.println("Broadcasting AdvancedQueryBuilderEvent to " + listener.getClass());
            listener.advancedQueryBuilderEventRecieved(new AdvancedQueryBuilderEvent(this));
        }
    }
    /**
     * This method adds a {@link com.solrolin.epbaqb.event.AdvancedQueryBuilderListener AdvancedQueryBuilderListener}
     * to the list of registered ones.
     * @param listener an {@link com.solrolin.epbaqb.event.AdvancedQueryBuilderListener AdvancedQueryBuilderListener}.
     */
    public void addAdvancedQueryBuilderListener(final AdvancedQueryBuilderListener listener) {
        this.listeners.add(listener);
    }
    /**
     * This method removes a {@link com.solrolin.epbaqb.event.AdvancedQueryBuilderListener AdvancedQueryBuilderListener}
     * from the list of registered ones.
     * @param listener an {@link com.solrolin.epbaqb.event.AdvancedQueryBuilderListener AdvancedQueryBuilderListener}.
     */
    public void removeAdvancedQueryBuilderListener(final AdvancedQueryBuilderListener listener) {
        this.listeners.remove(listener);
    }
    /**
     * This method prepares the {@link com.solrolin.epbaqb.ui.AdvancedQueryBuilder AdvancedQueryBuilder} for use.
     * It populates {@link java.util.Map Map} objects with column names and their corresponding field
     * names. The column names are derived from the {@link javax.persistence.Column Column} annotations.
     * @param entityClass this parameter receives an {@link java.lang.Class Class} object of the
     * {@link javax.persistence.Entity Entity} whose fields are to be queried upon.
     */
    @Deprecated
    public void prepare(final Class entityClass) {
        this.prepare(entityClass, new ArrayList(), new ApplicationHomeVariable(), null);
    }
    /**
     * This method prepares the {@link com.solrolin.epbaqb.ui.AdvancedQueryBuilder AdvancedQueryBuilder} for use.
     * It populates {@link java.util.Map Map} objects with column names and their corresponding field
     * names. The column names are derived from the {@link javax.persistence.Column Column} annotations.
     * @param entityClass this parameter receives an {@link java.lang.Class Class} object of the
     * {@link javax.persistence.Entity Entity} whose fields are to be queried upon.
     * @param epMacroPropertys this parameter receives a {@link java.util.List List} of
     * {@link com.epb.pst.entity.EpMacroProperty EpMacroProperty} objects which are used to supply
     * the column translations.
     */
    @Deprecated
    public void prepare(final Class entityClass, final List<EpMacroProperty> epMacroPropertys) {
        this.prepare(entityClass, epMacroPropertys, new ApplicationHomeVariable(), null);
    }
    /**
     * This method prepares the {@link com.solrolin.epbaqb.ui.AdvancedQueryBuilder AdvancedQueryBuilder} for use.
     * It populates {@link java.util.Map Map} objects with column names and their corresponding field
     * names. The column names are derived from the {@link javax.persistence.Column Column} annotations.
     * @param entityClass this parameter receives an {@link java.lang.Class Class} object of the
     * {@link javax.persistence.Entity Entity} whose fields are to be queried upon.
     * @param epMacroPropertys this parameter receives a {@link java.util.List List} of
     * {@link com.epb.pst.entity.EpMacroProperty EpMacroProperty} objects which are used to supply
     * the column translations.
     * @param applicationHomeVariable this parameter receives an
     * {@link com.solrolin.epbbns.bean.ApplicationHomeVariable ApplicationHomeVariable} object.
     */
    @Deprecated
    public void prepare(final Class entityClass, final List<EpMacroProperty> epMacroPropertys, final ApplicationHomeVariable applicationHomeVariable) {
        this.prepare(entityClass, epMacroPropertys, applicationHomeVariable, null);
    }
    /**
     * This method prepares the {@link com.solrolin.epbaqb.ui.AdvancedQueryBuilder AdvancedQueryBuilder} for use.
     * It populates {@link java.util.Map Map} objects with column names and their corresponding field
     * names. The column names are derived from the {@link javax.persistence.Column Column} annotations.
     * @param entityClass this parameter receives an {@link java.lang.Class Class} object of the
     * {@link javax.persistence.Entity Entity} whose fields are to be queried upon.
     * @param epMacroPropertys this parameter receives a {@link java.util.List List} of
     * {@link com.epb.pst.entity.EpMacroProperty EpMacroProperty} objects which are used to supply
     * the column translations.
     * @param applicationHomeVariable this parameter receives an
     * {@link com.solrolin.epbbns.bean.ApplicationHomeVariable ApplicationHomeVariable} object.
     * @param excludingColumnNames this parameter receives a collection of field names which will
     * not be offered by the query builder.
     */
    public void prepare(final Class entityClass, final List<EpMacroProperty> epMacroPropertys, final ApplicationHomeVariable applicationHomeVariable, final List<String> excludingColumnNames) {
        // The entity form hides the lower Finish panel; the application-code form of prepare hides
        // the toolbar instead, so only this form offers saved queries.
        try {
            this.buttonPanel.setVisible(false);
            this.entityClass = entityClass;
            this.epMacroPropertys = epMacroPropertys;
            this.applicationHomeVariable = applicationHomeVariable;
            final Field[] fields = entityClass.getDeclaredFields();
            for (final Field field : fields) {
                final String fieldName = field.getName();
                // Exclusions are matched against Java field names, not against the column names
                // used as map keys.
                if (excludingColumnNames == null || !excludingColumnNames.contains(fieldName)) {
                    final Class fieldClass = field.getType();
                    // Get and loop field-level annotations
                    final Annotation[] fieldLevelAnnotations = field.getDeclaredAnnotations();
                    // Only fields with a Column annotation become queryable; a field without one
                    // is left out of every map.
                    for (final Annotation annotation : fieldLevelAnnotations) {
                        if (annotation instanceof Column) {
                            final String columnName = ((Column)annotation).name();
                            // Map the column to its field class and field name
                            this.columnToFieldClassMap.put(columnName, fieldClass);
                            this.columnToFieldNameMap.put(columnName, fieldName);
                        }
                    }
                }
            }
            // Populate the column translation map
            final String tableName = EpbBeansUtility.parseTableAnnotation(entityClass);
            // Only properties of this entity's table whose column is already mapped give a
            // translation, so a property for an excluded or unannotated field is ignored.
            for (final EpMacroProperty epMacroProperty : epMacroPropertys) {
                if (epMacroProperty.getTableName() != null && epMacroProperty.getTableName().equals(tableName)) {
                    if (this.columnToFieldNameMap.keySet().contains(epMacroProperty.getColumnName())) {
                        this.columnTranslationMap.put(epMacroProperty.getColumnName(), epMacroProperty.getText());
                    }
                }
            }
            // Set up query name combo box
            final String appCode = applicationHomeVariable.getHomeAppCode();
            final String createUserId = applicationHomeVariable.getHomeUserId();
            this.queryNameComboBox.setAppCode(appCode);
            this.queryNameComboBox.setCreateUserId(createUserId);
            // This listener reloads the saved query whenever a query name is selected, including
            // when the save action selects a newly created one.
            this.queryNameComboBox.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(final ItemEvent e) {
                    try {
                        // Only proceed for selection events
                        if (e.getStateChange() != ItemEvent.SELECTED) {
                            return;
                        }
                        // Reset both condition and sorting panels
                        int rowCount = conditionTable.getRowCount();
                        // Both tables always end with one blank entry row added by setupTables, so
                        // rowCount - 1 rows are removed from the top and that blank row is kept.
                        for (int i = 0; i < rowCount - 1; i++) {
                            ((DefaultTableModel)conditionTable.getModel()).removeRow(0);
                        }
                        rowCount = sortingTable.getRowCount();
                        for (int i = 0; i < rowCount - 1; i++) {
                            ((DefaultTableModel)sortingTable.getModel()).removeRow(0);
                        }
                        // The combo box items are record keys in string form, so the selection is
                        // parsed straight into a BigDecimal key.
                        final String recKeyString = (String)queryNameComboBox.getSelectedItem();
                        // Clear the share flag for an empty selection
                        if (recKeyString == null || recKeyString.equals("")) {
                            shareFlgCheckBox.setSelected(false);
                        // Retrieve the Advquery object and populate the panels with appropriate values
                        } else {
                            final Advquery advquery = (Advquery)EpbApplicationUtility.findEntityBeanWithRecKey(Advquery.class, new BigDecimal(recKeyString));
                            shareFlgCheckBox.setSelected(advquery.getShareFlg() == null ? false : advquery.getShareFlg().equals(new Character('Y')));
                            // Details are read in descending line order and each is inserted at
                            // row 0, so they end up in ascending order above the blank row; for
                            // lines 0, 1, 2 the inserts go 2, then 1, then 0.
                            final List<AdvqueryCondition> advqueryConditions = EpbApplicationUtility.getEntityBeanResultList(AdvqueryCondition.class, "SELECT * FROM ADVQUERY_CONDITION WHERE MAS_REC_KEY = ? ORDER BY LINE_NO DESC", Arrays.asList(new Object[] {advquery.getRecKey().toBigInteger()}));
                            final List<AdvquerySorting> advquerySortings = EpbApplicationUtility.getEntityBeanResultList(AdvquerySorting.class, "SELECT * FROM ADVQUERY_SORTING WHERE MAS_REC_KEY = ? ORDER BY LINE_NO DESC", Arrays.asList(new Object[] {advquery.getRecKey().toBigInteger()}));
                            for (final AdvqueryCondition advqueryCondition : advqueryConditions) {
                                final String colName = advqueryCondition.getColName();
                                final String colCon = advqueryCondition.getColCon();
                                final String colVal = advqueryCondition.getColVal();
                                ((DefaultTableModel)conditionTable.getModel()).insertRow(0, new Object[] {colName, colCon, colVal});
                            }
                            for (final AdvquerySorting advquerySorting : advquerySortings) {
                                final String colName = advquerySorting.getColName();
                                final String colVal = advquerySorting.getColVal();
                                ((DefaultTableModel)sortingTable.getModel()).insertRow(0, new Object[] {colName, colVal});
                            }
                        }
                    } catch (final Throwable throwable) {
                        // Any failure is logged and shown here rather than passed to the combo
                        // box's event dispatch.
                        Logger.getLogger(this.getClass().getName()).log(EpbGlobalSetting.getLoggingLevel(), throwable.getMessage(), throwable);
                        EpbExceptionMessenger.showExceptionMessage(throwable);
                    }
                }
            });
            // Set up both tables
            this.setupTables();
        } catch (final Throwable throwable) {
            Logger.getLogger(this.getClass().getName()).log(EpbGlobalSetting.getLoggingLevel(), throwable.getMessage(), throwable);
            EpbExceptionMessenger.showExceptionMessage(throwable);
        }
    }
    /**
     * This method prepares the {@link com.solrolin.epbaqb.ui.AdvancedQueryBuilder AdvancedQueryBuilder} for use.
     * It populates {@link java.util.Map Map} objects with column names, their classes and translations
     * from the data preparation columns of the application.
     * @param appCode this parameter receives an application code.
     * @param charset this parameter receives a charset.
     */
    public void prepare(final String appCode, final String charset) {
        try {
            // Without an entity class there is nothing to save against, so the toolbar with the
            // saved-query controls is hidden.
            this.toolBar.setVisible(false);
            // An empty code leaves the maps and tables untouched; setupTables is not called, so
            // the tables stay without editors or a blank row.
            if (appCode == null || appCode.length() == 0) {
                return;
            }
            final List<DataprepareCol> dataprepareCols = EpbApplicationUtility.getEntityBeanResultList(DataprepareCol.class, "SELECT * FROM DATAPREPARE_COL WHERE APP_CODE = ? ORDER BY COLUMN_NAME ", Arrays.asList(new Object[] {appCode}));
            if (dataprepareCols == null || dataprepareCols.size() == 0) {
                return;
            }
            // Column type "N" gives BigDecimal, "D" gives Date and every other type, null
            // included, gives String; this class decides how getParameterList converts the value
            // cell.
            for (final DataprepareCol dataprepareCol : dataprepareCols) {
                final Class columnClass;
                if ("N".equals(dataprepareCol.getColumnType())) {
                    columnClass = BigDecimal.class;
                } else if ("D".equals(dataprepareCol.getColumnType())) {
                    columnClass = Date.class;
                } else {
                    columnClass = String.class;
                }
                // In this form only the class and translation maps are filled; the field name map
                // stays empty, and the where clause then uses the raw column names.
                this.columnToFieldClassMap.put(dataprepareCol.getColumnName(), columnClass);
                this.columnTranslationMap.put(dataprepareCol.getColumnName(), dataprepareCol.getText());
            }
            final List<DataprepareColLang> dataprepareColsLangs = EpbApplicationUtility.getEntityBeanResultList(DataprepareColLang.class, "SELECT * FROM DATAPREPARE_COL_LANG WHERE APP_CODE = ? AND CHARSET = ? ORDER BY COLUMN_NAME", Arrays.asList(new Object[] {appCode, charset}));
            if (dataprepareColsLangs != null && dataprepareColsLangs.size() != 0) {
                // Language-specific texts for the given charset overwrite the default texts put in
                // the map above.
                for (final DataprepareColLang dataprepareColLang : dataprepareColsLangs) {
                    this.columnTranslationMap.put(dataprepareColLang.getColumnName(), dataprepareColLang.getText());
                }
            }
            // Set up both tables
            this.setupTables();
        } catch (final Throwable throwable) {
            Logger.getLogger(this.getClass().getName()).log(EpbGlobalSetting.getLoggingLevel(), throwable.getMessage(), throwable);
            EpbExceptionMessenger.showExceptionMessage(throwable);
        }
    }
    /**
     * This method returns a SQL query string based on the content of both tables.
     * @return a SQL query string.
     */
    public String getNativeQueryString() {
        try {
            // The native form names the table from the entity's table annotation, so it needs the
            // entity form of prepare.
            final String nSelectClause = "SELECT * FROM " + EpbBeansUtility.parseTableAnnotation(this.entityClass) + " ";
            final String nWhereClause = this.getWhereClause(true);
            final String nOrderByClause = this.getOrderByClause(true);
            return nSelectClause + nWhereClause + nOrderByClause;
        } catch (final Throwable throwable) {
            Logger.getLogger(this.getClass().getName()).log(EpbGlobalSetting.getLoggingLevel(), throwable.getMessage(), throwable);
            EpbExceptionMessenger.showExceptionMessage(throwable);
            return null;
        }
    }
    /**
     * This method returns a JPQL query string based on the content of both tables.
     * @return a JPQL query string.
     */
    public String getJpqlQueryString() {
        try {
            // The JPQL form uses the entity's simple name with the alias "e", which matches the
            // "e." prefix added in the where and order by clauses.
            final String jSelectClause = "SELECT e FROM " + this.entityClass.getSimpleName() + " e ";
            final String jWhereClause = this.getWhereClause(false);
            final String jOrderByClause = this.getOrderByClause(false);
            return jSelectClause + jWhereClause + jOrderByClause;
        } catch (final Throwable throwable) {
            Logger.getLogger(this.getClass().getName()).log(EpbGlobalSetting.getLoggingLevel(), throwable.getMessage(), throwable);
            EpbExceptionMessenger.showExceptionMessage(throwable);
            return null;
        }
    }
    /**
     * This method returns a list of column values corresponding to the columns in the query string.
     * @return a list of column values.
     */
    public List<Object> getParameterList() {
        // Rows are kept only if they pass the same filters as getWhereClause, so parameters come
        // out in the same order as the placeholders.
        try {
            final List<Object> parameterList = new ArrayList<Object>();
            // The last table row is the blank entry row; its null cells are skipped by the check
            // below.
            for (int j = 0; j < this.conditionTable.getRowCount(); j++) {
                final Object columnCellValue = this.conditionTable.getModel().getValueAt(j, 0);
                final Object conditionCellValue = this.conditionTable.getModel().getValueAt(j, 1);
                final Object valueCellValue = this.conditionTable.getModel().getValueAt(j, 2);
                // Make sure all three cells are present
                if (columnCellValue == null || conditionCellValue == null || valueCellValue == null) {
                    continue;
                }
                // Cast all three cells into strings
                final String columnCellStringValue = (String)columnCellValue;
                final String conditionCellStringValue = (String)conditionCellValue;
                final String valueCellStringValue = (String)valueCellValue;
                // and make sure they are all present
                if (columnCellStringValue.trim().length() == 0 || conditionCellStringValue.trim().length() == 0 || valueCellStringValue.trim().length() == 0) {
                    continue;
                }
                // Get the field class of the column
                final Class fieldClass = this.columnToFieldClassMap.get(columnCellStringValue);
                // IN and NOT IN take a list of the cell's values, one a line, each converted alike
                if (" IN ".equals(conditionCellStringValue) || " NOT IN ".equals(conditionCellStringValue)) {
                    final List<Object> values = new ArrayList<Object>();
                    for (final String value : valueCellStringValue.split("\n")) {
                        this.addParameter(values, fieldClass, value);
                    }
                    parameterList.add(values);
                } else {
                    this.addParameter(parameterList, fieldClass, valueCellStringValue);
                }
            }
            return parameterList;
        } catch (final Throwable throwable) {
            Logger.getLogger(this.getClass().getName()).log(EpbGlobalSetting.getLoggingLevel(), throwable.getMessage(), throwable);
            EpbExceptionMessenger.showExceptionMessage(throwable);
            return new ArrayList<Object>();
        }
    }
    /**
     * This method converts a value cell's text by the field class and adds it to a parameter list.
     */
    private void addParameter(final List<Object> parameterList, final Class fieldClass, final String valueCellStringValue) {
        if (String.class.isAssignableFrom(fieldClass)) {
            parameterList.add(valueCellStringValue);
        } else if (Date.class.isAssignableFrom(fieldClass)) {
            // With a ParsePosition the parse returns null instead of throwing when the
            // text does not match yyyy-MM-dd, so a badly formed date becomes a null
            // parameter.
            final SimpleDateFormat format = new SimpleDateFormat(this.getDateFormat());
            parameterList.add(format.parse(valueCellStringValue, new ParsePosition(0)));
        } else if (Integer.class.isAssignableFrom(fieldClass)) {
            // A non-numeric value throws NumberFormatException, which ends the whole
            // getParameterList with an empty list rather than skipping the row; the same
            // holds for the BigInteger and BigDecimal branches.
            parameterList.add(new Integer(valueCellStringValue));
        } else if (Character.class.isAssignableFrom(fieldClass)) {
            // Only the first character is used; "YES" gives 'Y'.
            parameterList.add(new Character(valueCellStringValue.charAt(0)));
        } else if (BigInteger.class.isAssignableFrom(fieldClass)) {
            parameterList.add(new BigInteger(valueCellStringValue));
        } else if (BigDecimal.class.isAssignableFrom(fieldClass)) {
            parameterList.add(new BigDecimal(valueCellStringValue));
        } else {
            // This object has a value of null
            parameterList.add(null);
        }
    }
    /**
     * This method returns the where clause of the query string.
     * @return the where clause of the query string.
     */
    public String getWhereClause() {
        // Without an argument the native form is returned.
        return this.getWhereClause(true);
    }
    /**
     * This method returns the where clause of the query string.
     * @param isNative this parameter receives a boolean which indicates if native query should be used,
     * @return the where clause of the query string.
     */
    public String getWhereClause(final boolean isNative) {
        try {
            final StringBuilder whereClause = new StringBuilder(128);
            // Placeholders are numbered by the conditions kept, in the order of getParameterList;
            // with rows 0 and 2 filled the clause gets ?1 and ?2.
            int parameterNumber = 0;
            for (int j = 0; j < this.conditionTable.getRowCount(); j++) {
                final Object columnCellValue = this.conditionTable.getModel().getValueAt(j, 0);
                final Object conditionCellValue = this.conditionTable.getModel().getValueAt(j, 1);
                final Object valueCellValue = this.conditionTable.getModel().getValueAt(j, 2);
                // Make sure all three cells are present
                if (columnCellValue == null || conditionCellValue == null || valueCellValue == null) {
                    continue;
                }
                // Cast all three cells into strings
                final String columnCellStringValue = (String)columnCellValue;
                final String conditionCellStringValue = (String)conditionCellValue;
                final String valueCellStringValue = (String)valueCellValue;
                // and make sure they are all present
                if (columnCellStringValue.trim().length() == 0 || conditionCellStringValue.trim().length() == 0 || valueCellStringValue.trim().length() == 0) {
                    continue;
                }
                // The first condition opens the clause and every later one is joined with AND;
                // there is no OR form.
                whereClause.append((whereClause.length() == 0) ? (" WHERE ") : (" AND "));
                if (this.entityClass != null) {
                    final String entityFieldName = this.columnToFieldNameMap.get(columnCellStringValue);
                    // The operator cell text is placed between the column and the placeholder with
                    // no spaces, so it must carry any spacing it needs, e.g. "=" gives "
                    // e.docNo=?1".
                    whereClause.append(" " + (isNative ? (EpbBeansUtility.parseColumnAnnotation(this.entityClass, entityFieldName)) : ("e." + entityFieldName)) + conditionCellStringValue + "?" + Integer.toString(++parameterNumber));
                } else {
                    // In the application-code form no field names exist, so the column name from
                    // the table is used as it stands in both query forms.
                    whereClause.append(" " + columnCellStringValue + conditionCellStringValue + "?" + Integer.toString(++parameterNumber));
                }
            }
            return whereClause.toString();
        } catch (final Throwable throwable) {
            Logger.getLogger(this.getClass().getName()).log(EpbGlobalSetting.getLoggingLevel(), throwable.getMessage(), throwable);
            EpbExceptionMessenger.showExceptionMessage(throwable);
            return "";
        }
    }
    /**
     * This method returns the order by clause of the query string.
     * @return the order by clause of the query string.
     */
    public String getOrderByClause() {
        // Without an argument the native form is returned.
        return this.getOrderByClause(true);
    }
    /**
     * This method returns the order by clause of the query string.
     * @param isNative this parameter receives a boolean which indicates if native query should be used,
     * @return the order by clause of the query string.
     */
    public String getOrderByClause(final boolean isNative) {
        try {
            final StringBuilder orderByClause = new StringBuilder(128);
            for (int i = 0; i < this.sortingTable.getRowCount(); i++) {
                final Object columnCellValue = this.sortingTable.getModel().getValueAt(i, 0);
                final Object sortCellValue = this.sortingTable.getModel().getValueAt(i, 1);
                // Make sure both cells are present
                if (columnCellValue == null || sortCellValue == null) {
                    continue;
                }
                // Cast both cells into strings
                final String columnCellStringValue = (String)columnCellValue;
                final String sortCellStringValue = (String)sortCellValue;
                // and make sure they are both present
                if (columnCellStringValue.length() == 0 || sortCellStringValue.length() == 0) {
                    continue;
                }
                // Get the field name of the column
                final String entityFieldName = this.columnToFieldNameMap.get(columnCellStringValue);
                // Each column after the first is joined by a comma, and the sort cell text follows
                // the column as the direction, e.g. " ORDER BY  e.docNo ASC".
                orderByClause.append((orderByClause.length() == 0) ? (" ORDER BY ") : (", "));
                // In the application-code form the column name is used as it stands, as in the
                // where clause.
                orderByClause.append(" " + (this.entityClass == null ? columnCellStringValue : isNative ? (EpbBeansUtility.parseColumnAnnotation(this.entityClass, entityFieldName)) : ("e." + entityFieldName)) + " " + sortCellStringValue);
            }
            return orderByClause.toString();
        } catch (final Throwable throwable) {
            Logger.getLogger(this.getClass().getName()).log(EpbGlobalSetting.getLoggingLevel(), throwable.getMessage(), throwable);
            EpbExceptionMessenger.showExceptionMessage(throwable);
            return "";
        }
    }
    /**
     * This method returns an array of column names corresponding to the columns in the query string.
     * @return an array of column names corresponding to the columns in the query string.
     */
    public String[] getWhereClauseColumnNames() {
        try {
            // Names are entity field names looked up from the column, so the application-code form
            // gives nulls here.
            final List<String> strings = this.getWhereClauseParts("NAME");
            final String[] whereClauseColumnNames = new String[strings.size()];
            for (int i = 0; i < strings.size(); i++) {
                whereClauseColumnNames[i] = strings.get(i);
            }
            return whereClauseColumnNames;
        } catch (final Throwable throwable) {
            Logger.getLogger(this.getClass().getName()).log(EpbGlobalSetting.getLoggingLevel(), throwable.getMessage(), throwable);
            EpbExceptionMessenger.showExceptionMessage(throwable);
            return new String[0];
        }
    }
    /**
     * This method returns an array of column operators corresponding to the columns in the query string.
     * @return an array of column operators corresponding to the columns in the query string.
     */
    public String[] getWhereClauseColumnOperators() {
        try {
            final List<String> strings = this.getWhereClauseParts("OPERATOR");
            final String[] whereClauseColumnOperators = new String[strings.size()];
            for (int i = 0; i < strings.size(); i++) {
                whereClauseColumnOperators[i] = strings.get(i);
            }
            return whereClauseColumnOperators;
        } catch (final Throwable throwable) {
            Logger.getLogger(this.getClass().getName()).log(EpbGlobalSetting.getLoggingLevel(), throwable.getMessage(), throwable);
            EpbExceptionMessenger.showExceptionMessage(throwable);
            return new String[0];
        }
    }
    /**
     * This method returns an array of column values corresponding to the columns in the query string.
     * @return an array of column values.
     */
    public Object[] getWhereClauseColumnValues() {
        try {
            // The values come from getParameterList and line up with getWhereClauseColumnNames and
            // getWhereClauseColumnOperators, since all three keep the same rows.
            return this.getParameterList().toArray();
        } catch (final Throwable throwable) {
            Logger.getLogger(this.getClass().getName()).log(EpbGlobalSetting.getLoggingLevel(), throwable.getMessage(), throwable);
            EpbExceptionMessenger.showExceptionMessage(throwable);
            return new String[0];
        }
    }
    /**
     * This method returns an array of column names corresponding to the columns in the query string.
     * @return an array of column names corresponding to the columns in the query string.
     */
    public String[] getOrderByClauseColumnNames() {
        try {
            // When no sorting row is filled this returns a single "recKey", from the default in
            // getOrderByClauseParts.
            final List<Object> strings = this.getOrderByClauseParts("NAME");
            final String[] orderByClauseColumnNames = new String[strings.size()];
            for (int i = 0; i < strings.size(); i++) {
                orderByClauseColumnNames[i] = (String)strings.get(i);
            }
            return orderByClauseColumnNames;
        } catch (final Throwable throwable) {
            Logger.getLogger(this.getClass().getName()).log(EpbGlobalSetting.getLoggingLevel(), throwable.getMessage(), throwable);
            EpbExceptionMessenger.showExceptionMessage(throwable);
            return new String[0];
        }
    }
    /**
     * This method returns an array of column name orderings corresponding to the columns in the query string.
     * @return an array of booleans indicating column name ordering.
     */
    public boolean[] getOrderByClauseColumnOrderings() {
        try {
            final List<Object> strings = this.getOrderByClauseParts("ORDER");
            final boolean[] orderByClauseColumnOrderings = new boolean[strings.size()];
            for (int i = 0; i < strings.size(); i++) {
                // True means ascending; a null entry is also read as ascending.
                orderByClauseColumnOrderings[i] = (strings.get(i) == null) ? true : (Boolean)strings.get(i);
            }
            return orderByClauseColumnOrderings;
        } catch (final Throwable throwable) {
            Logger.getLogger(this.getClass().getName()).log(EpbGlobalSetting.getLoggingLevel(), throwable.getMessage(), throwable);
            EpbExceptionMessenger.showExceptionMessage(throwable);
            return new boolean[0];
        }
    }
    /**
     * This method sets up both {@link org.jdesktop.swingx.JXTable JXTable}s in this panel.
     */
    private void setupTables() {
        try {
            // Both editors get the same map instances this class fills, so entries added later by
            // prepare are seen by them too.
            this.conditionTableCellEditor = new ConditionTableCellEditor(this.conditionTable, this.getDateFormat(), this.columnToFieldClassMap, this.columnTranslationMap);
            this.conditionTable.setDefaultEditor(Object.class, this.conditionTableCellEditor);
            this.conditionTable.setDefaultRenderer(Object.class, new ConditionTableCellRenderer(this.columnTranslationMap));
            ((DefaultTableModel)this.conditionTable.getModel()).insertRow(0, new Object[] {null, null, null, null});
            this.sortingTableCellEditor = new SortingTableCellEditor(this.sortingTable, this.columnToFieldClassMap, this.columnTranslationMap);
            this.sortingTable.setDefaultEditor(Object.class, this.sortingTableCellEditor);
            this.sortingTable.setDefaultRenderer(Object.class, new SortingTableCellRenderer());
            ((DefaultTableModel)this.sortingTable.getModel()).addRow(new Object[] {null, null, null, null});
        } catch (final Throwable throwable) {
            Logger.getLogger(this.getClass().getName()).log(EpbGlobalSetting.getLoggingLevel(), throwable.getMessage(), throwable);
            EpbExceptionMessenger.showExceptionMessage(throwable);
        }
    }
    /**
     * This method retrieves name or operator of the query parameters from the condition table
     * @return a list of strings representing either names or operators of the query parameters
     */
    private List<String> getWhereClauseParts(final String part) {
        try {
            final List<String> whereClauseParts = new ArrayList<String>();
            for (int j = 0; j < this.conditionTable.getRowCount(); j++) {
                final Object columnCellValue = this.conditionTable.getModel().getValueAt(j, 0);
                final Object conditionCellValue = this.conditionTable.getModel().getValueAt(j, 1);
                final Object valueCellValue = this.conditionTable.getModel().getValueAt(j, 2);
                // Make sure all three cells are present
                if (columnCellValue == null || conditionCellValue == null || valueCellValue == null) {
                    continue;
                }
                // Cast all three cells into strings
                final String columnCellStringValue = (String)columnCellValue;
                final String conditionCellStringValue = (String)conditionCellValue;
                final String valueCellStringValue = (String)valueCellValue;
                // and make sure they are all present
                if (columnCellStringValue.trim().length() == 0 || conditionCellStringValue.trim().length() == 0 || valueCellStringValue.trim().length() == 0) {
                    continue;
                }
                // Add name or operator of the query parameter
                if ("NAME".equals(part)) {
                    final String entityFieldName = this.columnToFieldNameMap.get(columnCellStringValue);
                    whereClauseParts.add(entityFieldName);
                } else if ("OPERATOR".equals(part)) {
                    whereClauseParts.add(conditionCellStringValue);
                }
            }
            return whereClauseParts;
        } catch (final Throwable throwable) {
            Logger.getLogger(this.getClass().getName()).log(EpbGlobalSetting.getLoggingLevel(), throwable.getMessage(), throwable);
            EpbExceptionMessenger.showExceptionMessage(throwable);
            return new ArrayList<String>();
        }
    }
    /**
     * This method retrieves name or order of the query parameters from the sorting table
     * @return a list containing either name or order of the query parameters
     */
    private List<Object> getOrderByClauseParts(final String part) {
        try {
            final List<Object> orderByClauseParts = new ArrayList<Object>();
            for (int i = 0; i < this.sortingTable.getRowCount(); i++) {
                final Object columnCellValue = this.sortingTable.getModel().getValueAt(i, 0);
                final Object sortCellValue = this.sortingTable.getModel().getValueAt(i, 1);
                // Make sure both cells are present
                if (columnCellValue == null || sortCellValue == null) {
                    continue;
                }
                // Cast both cells into strings
                final String columnCellStringValue = (String)columnCellValue;
                final String sortCellStringValue = (String)sortCellValue;
                // and make sure they both are present
                if (columnCellStringValue.length() == 0 || sortCellStringValue.length() == 0) {
                    continue;
                }
                // Add name or order of the query parameter
                if ("NAME".equals(part)) {
                    final String entityFieldName = this.columnToFieldNameMap.get(columnCellStringValue);
                    orderByClauseParts.add(entityFieldName);
                } else if ("ORDER".equals(part)) {
                    orderByClauseParts.add("ASC".equals(sortCellStringValue) ? new Boolean(true) : new Boolean(false));
                }
            }
            // Add a default order by clause to allow result retrieval
            if (orderByClauseParts.size() == 0) {
                if ("NAME".equals(part)) {
                    // This default is an entity field name, so it assumes the entity has a recKey
                    // field.
                    orderByClauseParts.add("recKey");
                } else if ("ORDER".equals(part)) {
                    orderByClauseParts.add(new Boolean(true));
                }
            }
            return orderByClauseParts;
        } catch (final Throwable throwable) {
            Logger.getLogger(this.getClass().getName()).log(EpbGlobalSetting.getLoggingLevel(), throwable.getMessage(), throwable);
            EpbExceptionMessenger.showExceptionMessage(throwable);
            return new ArrayList<Object>();
        }
    }
    /**
     * This method creates a new query name.
     * @param name the new name.
     * @return an {@link com.epb.pst.entity.Advquery Advquery} object.
     */
    private Advquery createNewAdvquery(final String name) {
        // The header is inserted through the web service first; the local copy is only persisted
        // after the service returns the record key, timestamp and dates.
        try {
            final Advquery advquery = new Advquery();
            advquery.setAppCode(this.applicationHomeVariable.getHomeAppCode());
            advquery.setName(name);
            // The share flag is taken from the check box at the time of saving, stored as 'Y' or
            // 'N'.
            advquery.setShareFlg(this.shareFlgCheckBox.isSelected() ? new Character('Y') : new Character('N'));
            // Persist the new object
            final ReturnValueManager returnValueManager = new EpbWebServiceConsumer().consumeInsert(applicationHomeVariable.getHomeAppCode(), EpbSharedObjects.getSiteNum(), applicationHomeVariable.getHomeUserId(), UploadDataFormatter.format(advquery));
            if (returnValueManager == null) {
                EpbSimpleMessenger.showSimpleMessage("Error talking to web service");
                return null;
            } else if (!returnValueManager.getMsgID().equals("OK")) {
                EpbSimpleMessenger.showSimpleMessage(ReturnValueManagerFormatter.getFormattedReturnValueManagerInformation(returnValueManager));
                return null;
            } else {
                // Set return value manager data
                advquery.setRecKey(new BigDecimal(returnValueManager.getRecKey()));
                advquery.setTimeStamp(returnValueManager.getTimestamp());

                advquery.setCreateUserId(this.applicationHomeVariable.getHomeUserId());
                advquery.setCreateDate(ReturnValueManagerFormatter.getCreateDate(returnValueManager));

                advquery.setLastupdateUserId(this.applicationHomeVariable.getHomeUserId());
                advquery.setLastupdate(ReturnValueManagerFormatter.getLastupdate(returnValueManager));

                // If the local persist fails after the remote insert succeeded, null is returned
                // and the caller stops.
                if (!EpbApplicationUtility.persistEntityBeanWithRecKey(Arrays.asList(new Object[] {advquery}))) {
                    return null;
                }
                return advquery;
            }
        } catch (final Throwable throwable) {
            Logger.getLogger(this.getClass().getName()).log(EpbGlobalSetting.getLoggingLevel(), throwable.getMessage(), throwable);
            EpbExceptionMessenger.showExceptionMessage(throwable);
            return null;
        }
    }
    /**
     * This method updates {@link com.epb.pst.entity.AdvqueryCondition AdvqueryCondition}s
     * and {@link com.epb.pst.entity.AdvquerySorting AdvquerySorting}s in cascade.
     * @param advquery an {@link com.epb.pst.entity.Advquery Advquery} object.
     */
    private void updateAdvqueryInCascade(final Advquery advquery) {
        try {
            ReturnValueManager returnValueManager = null;
            // Make sure the Advquery object can be modified
            if (!advquery.getCreateUserId().equals(this.applicationHomeVariable.getHomeUserId())) {
                EpbSimpleMessenger.showSimpleMessage("You can not modify this query");
                return;
            } else {
                // The check-out sends the stored timestamp so the service can reject a record
                // changed elsewhere since it was read.
                returnValueManager = new EpbWebServiceConsumer().consumeCheckOut(applicationHomeVariable.getHomeCharset(), EpbSharedObjects.getSiteNum(), applicationHomeVariable.getHomeUserId(), EpbBeansUtility.parseTableAnnotation(advquery), advquery.getRecKey().toString(), advquery.getTimeStamp());
                if (returnValueManager == null) {
                    EpbSimpleMessenger.showSimpleMessage("Error talking to web service");
                    return;
                } else if (!returnValueManager.getMsgID().equals("OK")) {
                    EpbSimpleMessenger.showSimpleMessage(ReturnValueManagerFormatter.getFormattedReturnValueManagerInformation(returnValueManager));
                    return;
                }

            }
            final List<AdvqueryCondition> advqueryConditions = new ArrayList<AdvqueryCondition>();
            // The loop stops one short to leave out the blank entry row, but keeps filled rows
            // even if some of their cells are empty.
            for (int i = 0; i < this.conditionTable.getRowCount() - 1; i++) {
                final String colName = (String)this.conditionTable.getModel().getValueAt(i, 0);
                final String colCon = (String)this.conditionTable.getModel().getValueAt(i, 1);
                final String colVal = (String)this.conditionTable.getModel().getValueAt(i, 2);
                final AdvqueryCondition advqueryCondition = new AdvqueryCondition();
                advqueryCondition.setColName(colName);
                advqueryCondition.setColCon(colCon);
                advqueryCondition.setColVal(colVal);
                // Line numbers start at 0 and follow table order, which the item listener depends
                // on when it rebuilds the table.
                advqueryCondition.setLineNo(new BigDecimal(i));
                advqueryCondition.setMainRecKey(advquery.getRecKey().toBigInteger());
                advqueryCondition.setMasRecKey(advquery.getRecKey().toBigInteger());
                advqueryConditions.add(advqueryCondition);
            }
            final List<AdvquerySorting> advquerySortings = new ArrayList<AdvquerySorting>();
            for (int i = 0; i < this.sortingTable.getRowCount() - 1; i++) {
                final String colName = (String)this.sortingTable.getModel().getValueAt(i, 0);
                final String colVal = (String)this.sortingTable.getModel().getValueAt(i, 1);
                final AdvquerySorting advquerySorting = new AdvquerySorting();
                advquerySorting.setColName(colName);
                advquerySorting.setColVal(colVal);
                advquerySorting.setLineNo(new BigDecimal(i));
                advquerySorting.setMainRecKey(advquery.getRecKey().toBigInteger());
                advquerySorting.setMasRecKey(advquery.getRecKey().toBigInteger());
                advquerySortings.add(advquerySorting);
            }
            // Request for recKeys.
            final String recNum = Integer.toString(advqueryConditions.size() + advquerySortings.size());
            returnValueManager = new EpbWebServiceConsumer().consumeGetManyRecKey(applicationHomeVariable.getHomeCharset(), recNum);
            if (returnValueManager == null) {
                EpbSimpleMessenger.showSimpleMessage("Error talking to web service");
                return;
            } else if (!returnValueManager.getMsgID().equals("OK")) {
                EpbSimpleMessenger.showSimpleMessage(ReturnValueManagerFormatter.getFormattedReturnValueManagerInformation(returnValueManager));
                return;
            }

            final List<String> recKeyStrings = returnValueManager.getManyRecKey();
            for (int i = 0; i < advqueryConditions.size(); i++) {
                // The key list is split by position: conditions take the first keys and sortings
                // the rest, so in the example above sortings use indices 3 and 4.
                advqueryConditions.get(i).setRecKey(new BigDecimal(recKeyStrings.get(i)));
            }
            for (int i = 0; i < advquerySortings.size(); i++) {
                advquerySortings.get(i).setRecKey(new BigDecimal(recKeyStrings.get(i + advqueryConditions.size())));
            }

            // Header and both detail lists are sent together so the service replaces the details
            // of this header in one update.
            List<TreeUploadData> treeUploadDatas = TreeUploadDataFormatter.formatHeader(advquery);
            treeUploadDatas.addAll(TreeUploadDataFormatter.formatDetails(advqueryConditions, advquery.getRecKey().toString()));
            treeUploadDatas.addAll(TreeUploadDataFormatter.formatDetails(advquerySortings, advquery.getRecKey().toString()));

            // The update uses the same timestamp as the check-out; a changed record is reported as
            // a message and nothing local is touched.
            returnValueManager = new EpbWebServiceConsumer().consumeUpdateMasterDetail(applicationHomeVariable.getHomeCharset(), EpbSharedObjects.getSiteNum(), applicationHomeVariable.getHomeUserId(), advquery.getRecKey().toString(), advquery.getTimeStamp(), EpbBeansUtility.parseTableAnnotation(advquery), treeUploadDatas);
            if (returnValueManager == null) {
                EpbSimpleMessenger.showSimpleMessage("Error talking to web service");
                return;
            } else if (!returnValueManager.getMsgID().equals("OK")) {
                EpbSimpleMessenger.showSimpleMessage(ReturnValueManagerFormatter.getFormattedReturnValueManagerInformation(returnValueManager));
                return;
            }

            // The new timestamp must be stored locally or the next check-out of this query would
            // not match.
            advquery.setTimeStamp(returnValueManager.getTimestamp());
            advquery.setLastupdateUserId(this.applicationHomeVariable.getHomeUserId());
            advquery.setLastupdate(ReturnValueManagerFormatter.getLastupdate(returnValueManager));
            if (!EpbApplicationUtility.mergeEntityBeanWithRecKey(Arrays.asList(new Object[] {advquery}))) {
                return;
            }

            // Local details are refreshed by removing all old rows of this header and then
            // persisting the new ones; removal must come first since both sets share the same
            // master key.
            if (!EpbApplicationUtility.removeEntityBeanWithRecKey(this.getAdvqueryDetails(advquery))) {
                return;
            }

            List entitiesToPersist = new ArrayList();
            entitiesToPersist.addAll(advqueryConditions);
            entitiesToPersist.addAll(advquerySortings);
            if (!EpbApplicationUtility.persistEntityBeanWithRecKey(entitiesToPersist)) {
                return;
            }
        } catch (final Throwable throwable) {
            Logger.getLogger(this.getClass().getName()).log(EpbGlobalSetting.getLoggingLevel(), throwable.getMessage(), throwable);
            EpbExceptionMessenger.showExceptionMessage(throwable);
        }
    }
    /**
     * This method gives the stored conditions and sortings of a query.
     * @param advquery an {@link com.epb.pst.entity.Advquery Advquery} object.
     * @return a list of its {@link com.epb.pst.entity.AdvqueryCondition AdvqueryCondition}s and
     * {@link com.epb.pst.entity.AdvquerySorting AdvquerySorting}s.
     */
    private List getAdvqueryDetails(final Advquery advquery) {
        List entitiesToRemove = new ArrayList();
        entitiesToRemove.addAll((List)EpbApplicationUtility.getEntityBeanResultList(AdvqueryCondition.class, "SELECT * FROM ADVQUERY_CONDITION WHERE MAS_REC_KEY = ? ", Arrays.asList(new Object[] {advquery.getRecKey().toBigInteger()})));
        entitiesToRemove.addAll((List)EpbApplicationUtility.getEntityBeanResultList(AdvquerySorting.class, "SELECT * FROM ADVQUERY_SORTING WHERE MAS_REC_KEY = ? ", Arrays.asList(new Object[] {advquery.getRecKey().toBigInteger()})));
        return entitiesToRemove;
    }
    /**
     * This method tells whether the web service answered OK, and shows why not otherwise.
     * @param returnValueManager the web service's answer, null when it could not be reached.
     * @return true when the answer is OK.
     */
    private boolean isReturnValueManagerOk(final ReturnValueManager returnValueManager) {
        if (returnValueManager == null) {
            EpbSimpleMessenger.showSimpleMessage("Error talking to web service");
            return false;
        } else if (!returnValueManager.getMsgID().equals("OK")) {
            EpbSimpleMessenger.showSimpleMessage(ReturnValueManagerFormatter.getFormattedReturnValueManagerInformation(returnValueManager));
            return false;
        }
        return true;
    }
    /**
     * This method broadcasts information to all the
     * registered {@link com.solrolin.epbaqb.event.AdvancedQueryBuilderListener}s
     */
    private void doQueryButtonActionPerformed() {
        try {
            // Make sure both table editors stop editing
            this.conditionTableCellEditor.forceFireEditingStopped();
            this.sortingTableCellEditor.forceFireEditingStopped();
            // Broadcast AdvancedQueryBuilderEvent
            System.out.println("Broadcasting");
            // Each listener receives its own event object with this panel as source, in the order
            // they were added.
            this.fireAdvancedQueryBuilderEvent();
        } catch (final Throwable throwable) {
            Logger.getLogger(this.getClass().getName()).log(EpbGlobalSetting.getLoggingLevel(), throwable.getMessage(), throwable);
            EpbExceptionMessenger.showExceptionMessage(throwable);
        }
    }
    /**
     * This method saves the query to the database.
     */
    private void doSaveButtonActionPerformed() {
        try {
            // Make sure both table editors stop editing
            this.conditionTableCellEditor.forceFireEditingStopped();
            this.sortingTableCellEditor.forceFireEditingStopped();
            final String recKeyString = (String)this.queryNameComboBox.getSelectedItem();
            // If the query name combo box is not empty, save the current query
            if (recKeyString != null && !recKeyString.equals("")) {
                final Advquery advquery = (Advquery)EpbApplicationUtility.findEntityBeanWithRecKey(Advquery.class, new BigDecimal(recKeyString));
                advquery.setShareFlg(this.shareFlgCheckBox.isSelected() ? new Character('Y') : new Character('N'));
                this.updateAdvqueryInCascade(advquery);
            // Otherwise, prompt for query name
            } else {
                this.saveNewAdvquery();
            }
        } catch (final Throwable throwable) {
            Logger.getLogger(this.getClass().getName()).log(EpbGlobalSetting.getLoggingLevel(), throwable.getMessage(), throwable);
            EpbExceptionMessenger.showExceptionMessage(throwable);
        }
    }
    /**
     * This method prompts for a name and saves the conditions, sortings and share flag as a new query.
     */
    private void saveNewAdvquery() {
        final String name = JOptionPane.showInputDialog(null, "Please specify a name for the query", "Save", JOptionPane.INFORMATION_MESSAGE);
        // Null means the dialog was cancelled, so nothing is saved and no message is
        // shown.
        if (name == null) {
            return;
        }
        if (name.trim().length() == 0) {
            EpbSimpleMessenger.showSimpleMessage("Name not valid");
            return;
        }
        // The header is created first to get a record key; the details are written by the
        // update that follows.
        final Advquery advquery = this.createNewAdvquery(name);
        if (advquery == null) {
            return;
        }
        this.updateAdvqueryInCascade(advquery);

        // Refresh the list in the combo box and select the new query
        queryNameComboBox.setAppCode(applicationHomeVariable.getHomeAppCode());
        // Selecting the new key fires the item listener, which reloads both tables from
        // what was just saved.
        queryNameComboBox.setSelectedItem(advquery.getRecKey().toString());
    }
    /**
     * This method saves the query under a new name, leaving the query it started from as it was.
     */
    private void doSaveAsButtonActionPerformed() {
        try {
            // Make sure both table editors stop editing
            this.conditionTableCellEditor.forceFireEditingStopped();
            this.sortingTableCellEditor.forceFireEditingStopped();
            this.saveNewAdvquery();
        } catch (final Throwable throwable) {
            Logger.getLogger(this.getClass().getName()).log(EpbGlobalSetting.getLoggingLevel(), throwable.getMessage(), throwable);
            EpbExceptionMessenger.showExceptionMessage(throwable);
        }
    }
    /**
     * This method deletes the selected query, which only the user who created it may do, through
     * the web service and then from the database with its conditions and sortings.
     */
    private void doDeleteButtonActionPerformed() {
        try {
            final String recKeyString = (String)this.queryNameComboBox.getSelectedItem();
            if (recKeyString == null || recKeyString.equals("")) {
                return;
            }
            final Advquery advquery = (Advquery)EpbApplicationUtility.findEntityBeanWithRecKey(Advquery.class, new BigDecimal(recKeyString));
            if (!advquery.getCreateUserId().equals(this.applicationHomeVariable.getHomeUserId())) {
                EpbSimpleMessenger.showSimpleMessage("You can not modify this query");
                return;
            }
            final ReturnValueManager returnValueManager = new EpbWebServiceConsumer().consumeDelete(applicationHomeVariable.getHomeCharset(), EpbSharedObjects.getSiteNum(), applicationHomeVariable.getHomeUserId(), EpbBeansUtility.parseTableAnnotation(advquery), advquery.getRecKey().toString(), advquery.getTimeStamp());
            if (!this.isReturnValueManagerOk(returnValueManager)) {
                return;
            }
            final List entitiesToRemove = this.getAdvqueryDetails(advquery);
            entitiesToRemove.add(advquery);
            if (!EpbApplicationUtility.removeEntityBeanWithRecKey(entitiesToRemove)) {
                return;
            }
            // Selecting the empty choice clears both tables and the share flag before the list is
            // refreshed without the deleted query.
            queryNameComboBox.setSelectedItem("");
            queryNameComboBox.setAppCode(applicationHomeVariable.getHomeAppCode());
        } catch (final Throwable throwable) {
            Logger.getLogger(this.getClass().getName()).log(EpbGlobalSetting.getLoggingLevel(), throwable.getMessage(), throwable);
            EpbExceptionMessenger.showExceptionMessage(throwable);
        }
    }
    /**
     * This method broadcasts information to all the
     * registered {@link com.solrolin.epbaqb.event.AdvancedQueryBuilderListener}s
     */
    private void doFinishButtonActionPerformed() {
        try {
            // Broadcast AdvancedQueryBuilderEvent
            this.fireAdvancedQueryBuilderEvent();
        } catch (final Throwable throwable) {
            Logger.getLogger(this.getClass().getName()).log(EpbGlobalSetting.getLoggingLevel(), throwable.getMessage(), throwable);
            EpbExceptionMessenger.showExceptionMessage(throwable);
        }
    }
    // Declare instance variables
    private Class entityClass = null;
    private List<EpMacroProperty> epMacroPropertys = null;
    private ApplicationHomeVariable applicationHomeVariable = null;
    /**
     * The same pattern is passed to the condition cell editor and used to parse date values, so
     * both must agree.
     */
    private final String dateFormat = "yyyy-MM-dd";
    /**
     * Keyed by column name; filled by either form of prepare and shared with both cell editors.
     */
    private final Map<String, Class> columnToFieldClassMap = new HashMap<String, Class>();
    /**
     * Keyed by column name; only the entity form of prepare fills it.
     */
    private final Map<String, String> columnToFieldNameMap = new HashMap<String, String>();
    /**
     * Keyed by column name; holds the display text shown for each column.
     */
    private final Map<String, String> columnTranslationMap = new HashMap<String, String>();
    /**
     * Listeners are notified in the order they were added; adding the same one twice notifies it
     * twice.
     */
    private final ArrayList<AdvancedQueryBuilderListener> listeners = new ArrayList<AdvancedQueryBuilderListener>();
    private ConditionTableCellEditor conditionTableCellEditor;
    private SortingTableCellEditor sortingTableCellEditor;
    private static final Font font = new Font("SansSerif", Font.BOLD, 12);
    // Kept empty at design time
    private List<Advquery> advqueryList;
    public JPanel buttonPanel;
    public JScrollPane conditionScrollPane;
    public JXTable conditionTable;
    public JButton deleteButton;
    public JLabel dualLabel1;
    public JLabel dualLabel2;
    public JButton finishButton;
    public JButton queryButton;
    public QueryNameComboBox queryNameComboBox;
    public JButton saveAsButton;
    public JButton saveButton;
    public javax.swing.JToolBar.Separator separator1;
    public javax.swing.JToolBar.Separator separator2;
    public javax.swing.JToolBar.Separator separator3;
    public JCheckBox shareFlgCheckBox;
    public JScrollPane sortingScrollPane;
    public JXTable sortingTable;
    public JTabbedPane tabbedPane;
    public JToolBar toolBar;
    /**
     * This code creates a new {@link com.solrolin.epbaqb.ui.AdvancedQueryBuilder AdvancedQueryBuilder}.
     */
    public AdvancedQueryBuilder() {
        // The header fonts are set after initComponents because the tables do not exist before it.
        this.initComponents();
        // Set the table header fonts
        this.conditionTable.getTableHeader().setFont(AdvancedQueryBuilder.font);
        this.sortingTable.getTableHeader().setFont(AdvancedQueryBuilder.font);
    }
    public String getDateFormat() {
        return this.dateFormat;
    }
    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // At design time an empty immutable list is used so the form can be shown without data.
        advqueryList = ObservableCollections.observableList(java.beans.Beans.isDesignTime()? java.util.Collections.emptyList() : new ArrayList<Advquery>());
        toolBar = new JToolBar();
        queryNameComboBox = new QueryNameComboBox();
        shareFlgCheckBox = new JCheckBox();
        separator1 = new javax.swing.JToolBar.Separator();
        queryButton = new JButton();
        separator2 = new javax.swing.JToolBar.Separator();
        saveButton = new JButton();
        saveAsButton = new JButton();
        separator3 = new javax.swing.JToolBar.Separator();
        deleteButton = new JButton();
        tabbedPane = new JTabbedPane();
        conditionScrollPane = new JScrollPane();
        conditionTable = new JXTable();
        sortingScrollPane = new JScrollPane();
        sortingTable = new JXTable();
        buttonPanel = new JPanel();
        dualLabel1 = new JLabel();
        finishButton = new JButton();
        dualLabel2 = new JLabel();

        setFocusCycleRoot(true);
        setName("advancedQueryBuilder"); // NOI18N

        toolBar.setFloatable(false);
        toolBar.setRollover(true);
        toolBar.setFocusable(false);
        toolBar.setMinimumSize(new java.awt.Dimension(165, 25));
        toolBar.setName("toolBar"); // NOI18N
        toolBar.setPreferredSize(new java.awt.Dimension(165, 25));
        toolBar.add(queryNameComboBox);

        shareFlgCheckBox.setToolTipText("Shared");
        shareFlgCheckBox.setFocusable(false);
        shareFlgCheckBox.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        shareFlgCheckBox.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolBar.add(shareFlgCheckBox);

        separator1.setName("separator1"); // NOI18N
        toolBar.add(separator1);

        queryButton.setIcon(new ImageIcon(getClass().getResource("/com/solrolin/epbaqb/ui/resources/query.gif"))); // NOI18N
        queryButton.setToolTipText("Query");
        queryButton.setFocusable(false);
        queryButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        queryButton.setName("queryButton"); // NOI18N
        queryButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        queryButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                queryButtonActionPerformed(evt);
            }
        });
        toolBar.add(queryButton);

        toolBar.add(separator2);

        saveButton.setIcon(new ImageIcon(getClass().getResource("/com/solrolin/epbaqb/ui/resources/savequery.png"))); // NOI18N
        saveButton.setToolTipText("Save Query");
        saveButton.setFocusable(false);
        saveButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        saveButton.setName("saveButton"); // NOI18N
        saveButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        saveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                saveButtonActionPerformed(evt);
            }
        });
        toolBar.add(saveButton);

        saveAsButton.setIcon(new ImageIcon(getClass().getResource("/com/solrolin/epbaqb/ui/resources/savequery.png"))); // NOI18N
        saveAsButton.setToolTipText("Save Query As");
        saveAsButton.setFocusable(false);
        saveAsButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        saveAsButton.setName("saveAsButton"); // NOI18N
        saveAsButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        saveAsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                saveAsButtonActionPerformed(evt);
            }
        });
        toolBar.add(saveAsButton);

        separator3.setName("separator3"); // NOI18N
        toolBar.add(separator3);

        deleteButton.setIcon(new ImageIcon(getClass().getResource("/com/solrolin/epbaqb/ui/resources/deletequery.png"))); // NOI18N
        deleteButton.setToolTipText("Delete Query");
        deleteButton.setFocusable(false);
        deleteButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        deleteButton.setName("deleteButton"); // NOI18N
        deleteButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                deleteButtonActionPerformed(evt);
            }
        });
        toolBar.add(deleteButton);

        tabbedPane.setFocusable(false);
        tabbedPane.setFont(new Font("SansSerif", Font.BOLD, 12));
        tabbedPane.setName("tabbedPane"); // NOI18N

        conditionScrollPane.setName("conditionScrollPane"); // NOI18N

        conditionTable.setModel(new DefaultTableModel(new Object[][] {
            
        }, new String[] {
            "Column", "Condition", "Value", ""
        }) {
            // The fourth condition column is never editable by the user.
            boolean[] canEdit = new boolean[] {
                true, true, true, false
            };

            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        conditionTable.setColumnSelectionAllowed(true);
        conditionTable.setFont(new Font("SansSerif", Font.PLAIN, 11));
        conditionTable.setHorizontalScrollEnabled(true);
        conditionTable.setName("conditionTable"); // NOI18N
        conditionTable.setShowGrid(true);
        // Sorting is turned off because row order carries meaning: placeholder numbers and saved
        // line numbers follow it.
        conditionTable.setSortable(false);
        conditionTable.getTableHeader().setReorderingAllowed(false);
        conditionScrollPane.setViewportView(conditionTable);
        conditionTable.getColumnModel().getSelectionModel().setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        conditionTable.getColumnModel().getColumn(0).setPreferredWidth(100);
        conditionTable.getColumnModel().getColumn(1).setMinWidth(80);
        conditionTable.getColumnModel().getColumn(1).setPreferredWidth(80);
        conditionTable.getColumnModel().getColumn(1).setMaxWidth(80);
        conditionTable.getColumnModel().getColumn(2).setPreferredWidth(100);
        conditionTable.getColumnModel().getColumn(3).setMinWidth(20);
        conditionTable.getColumnModel().getColumn(3).setPreferredWidth(20);
        conditionTable.getColumnModel().getColumn(3).setMaxWidth(20);

        tabbedPane.addTab("Condition", new ImageIcon(getClass().getResource("/com/solrolin/epbaqb/ui/resources/condition.gif")), conditionScrollPane); // NOI18N

        sortingScrollPane.setName("sortingScrollPane"); // NOI18N

        sortingTable.setModel(new DefaultTableModel(new Object[][] {

        }, new String[] {
            "Column", "Sort", "", ""
        }));
        sortingTable.setColumnSelectionAllowed(true);
        sortingTable.setName("sortingTable"); // NOI18N
        // Sorting is turned off because the row order sets the order of the order by columns.
        sortingTable.setSortable(false);
        sortingTable.getTableHeader().setReorderingAllowed(false);
        sortingScrollPane.setViewportView(sortingTable);
        sortingTable.getColumnModel().getSelectionModel().setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        sortingTable.getColumnModel().getColumn(1).setMinWidth(100);
        sortingTable.getColumnModel().getColumn(1).setPreferredWidth(100);
        sortingTable.getColumnModel().getColumn(1).setMaxWidth(100);
        sortingTable.getColumnModel().getColumn(2).setMinWidth(30);
        sortingTable.getColumnModel().getColumn(2).setPreferredWidth(30);
        sortingTable.getColumnModel().getColumn(2).setMaxWidth(30);
        sortingTable.getColumnModel().getColumn(3).setMinWidth(20);
        sortingTable.getColumnModel().getColumn(3).setPreferredWidth(20);
        sortingTable.getColumnModel().getColumn(3).setMaxWidth(20);

        tabbedPane.addTab("Sorting", new ImageIcon(getClass().getResource("/com/solrolin/epbaqb/ui/resources/sorting.gif")), sortingScrollPane); // NOI18N

        finishButton.setFont(new Font("SansSerif", Font.BOLD, 12));
        finishButton.setText("Finish");
        finishButton.setMaximumSize(new java.awt.Dimension(80, 23));
        finishButton.setMinimumSize(new java.awt.Dimension(80, 23));
        finishButton.setPreferredSize(new java.awt.Dimension(80, 23));
        finishButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                finishButtonActionPerformed(evt);
            }
        });

        GroupLayout buttonPanelLayout = new GroupLayout(buttonPanel);
        buttonPanel.setLayout(buttonPanelLayout);
        buttonPanelLayout.setHorizontalGroup(
            buttonPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(buttonPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(finishButton, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(410, Short.MAX_VALUE))
            .addComponent(dualLabel1, GroupLayout.DEFAULT_SIZE, 500, Short.MAX_VALUE)
            .addComponent(dualLabel2, GroupLayout.DEFAULT_SIZE, 500, Short.MAX_VALUE)
        );
        buttonPanelLayout.setVerticalGroup(
            buttonPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(buttonPanelLayout.createSequentialGroup()
                .addComponent(dualLabel1)
                .addGap(4, 4, 4)
                .addComponent(finishButton, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                .addGap(5, 5, 5)
                .addComponent(dualLabel2))
        );

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(toolBar, GroupLayout.DEFAULT_SIZE, 500, Short.MAX_VALUE)
            .addComponent(tabbedPane, GroupLayout.DEFAULT_SIZE, 500, Short.MAX_VALUE)
            .addComponent(buttonPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(toolBar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(tabbedPane, GroupLayout.DEFAULT_SIZE, 303, Short.MAX_VALUE)
                .addGap(0, 0, 0)
                .addComponent(buttonPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );
    }// </editor-fold>//GEN-END:initComponents

    private void queryButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_queryButtonActionPerformed
        this.doQueryButtonActionPerformed();
    }//GEN-LAST:event_queryButtonActionPerformed

    private void saveButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_saveButtonActionPerformed
        this.doSaveButtonActionPerformed();
}//GEN-LAST:event_saveButtonActionPerformed

    private void deleteButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_deleteButtonActionPerformed
        this.doDeleteButtonActionPerformed();
    }//GEN-LAST:event_deleteButtonActionPerformed

    private void saveAsButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_saveAsButtonActionPerformed
        this.doSaveAsButtonActionPerformed();
}//GEN-LAST:event_saveAsButtonActionPerformed

    private void finishButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_finishButtonActionPerformed
        this.doFinishButtonActionPerformed();
    }//GEN-LAST:event_finishButtonActionPerformed

}
