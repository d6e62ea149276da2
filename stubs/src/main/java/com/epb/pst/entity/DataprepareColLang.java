/*
 * Stand-in for the suite's persistence library (com.epb.pst.entity), which is not part of this
 * project: the DATAPREPARE_COL_LANG entity, the text of a DATAPREPARE_COL column in one charset.
 */
package com.epb.pst.entity;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "DATAPREPARE_COL_LANG")
public class DataprepareColLang implements Serializable {

    @Id
    @Column(name = "REC_KEY", precision = 38)
    private BigDecimal recKey;
    @Column(name = "APP_CODE")
    private String appCode;
    @Column(name = "CHARSET")
    private String charset;
    @Column(name = "COLUMN_NAME")
    private String columnName;
    @Column(name = "TEXT")
    private String text;

    public void setRecKey(BigDecimal recKey) {
        this.recKey = recKey;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public void setCharset(String charset) {
        this.charset = charset;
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
