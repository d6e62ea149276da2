/*
 * Stand-in for the suite's persistence library (com.epb.pst.entity), which is not part of this
 * project: the ADVQUERY_CONDITION entity, one condition line of a saved query.
 */
package com.epb.pst.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "ADVQUERY_CONDITION")
public class AdvqueryCondition implements Serializable {

    @Id
    @Column(name = "REC_KEY", precision = 38)
    private BigDecimal recKey;
    @Column(name = "MAIN_REC_KEY", precision = 38)
    private BigInteger mainRecKey;
    @Column(name = "MAS_REC_KEY", precision = 38)
    private BigInteger masRecKey;
    @Column(name = "LINE_NO", precision = 38)
    private BigDecimal lineNo;
    @Column(name = "COL_NAME")
    private String colName;
    @Column(name = "COL_CON")
    private String colCon;
    @Column(name = "COL_VAL", length = 4000)
    private String colVal;

    public void setRecKey(BigDecimal recKey) {
        this.recKey = recKey;
    }

    public void setMainRecKey(BigInteger mainRecKey) {
        this.mainRecKey = mainRecKey;
    }

    public void setMasRecKey(BigInteger masRecKey) {
        this.masRecKey = masRecKey;
    }

    public void setLineNo(BigDecimal lineNo) {
        this.lineNo = lineNo;
    }

    public String getColName() {
        return colName;
    }

    public void setColName(String colName) {
        this.colName = colName;
    }

    public String getColCon() {
        return colCon;
    }

    public void setColCon(String colCon) {
        this.colCon = colCon;
    }

    public String getColVal() {
        return colVal;
    }

    public void setColVal(String colVal) {
        this.colVal = colVal;
    }
}
