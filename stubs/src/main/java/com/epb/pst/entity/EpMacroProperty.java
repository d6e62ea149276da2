/*
 * Stand-in for the suite's persistence library (com.epb.pst.entity), which is not part of this
 * project: the EP_MACRO_PROPERTY entity, the display text of a table's column.
 */
package com.epb.pst.entity;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "EP_MACRO_PROPERTY")
public class EpMacroProperty implements Serializable {

    @Id
    @Column(name = "REC_KEY", precision = 38)
    private BigDecimal recKey;
    @Column(name = "TABLE_NAME")
    private String tableName;
    @Column(name = "COLUMN_NAME")
    private String columnName;
    @Column(name = "TEXT")
    private String text;

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
