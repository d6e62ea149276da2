/*
 * Stand-in for the suite's web service API (com.epb.ap), which is not part of this project: one
 * record to upload, its table, its column values as text, and the record key of its master (null
 * for a header).
 */
package com.epb.ap;

import java.util.Map;

public class TreeUploadData {

    private final String tableName;
    private final Map<String, String> columnValues;
    private final String masRecKey;

    public TreeUploadData(String tableName, Map<String, String> columnValues, String masRecKey) {
        this.tableName = tableName;
        this.columnValues = columnValues;
        this.masRecKey = masRecKey;
    }

    public String getTableName() {
        return tableName;
    }

    public Map<String, String> getColumnValues() {
        return columnValues;
    }

    public String getMasRecKey() {
        return masRecKey;
    }
}
