/*
 * Stand-in for the suite's web service client library (epbwsc), which is not part of this project:
 * turns an entity into the record that the service receives, from its JPA annotations.
 */
package com.solrolin.epbwsc.util;

import com.epb.ap.TreeUploadData;
import com.solrolin.epbbns.util.EpbBeansUtility;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.persistence.Column;

public class UploadDataFormatter {

    public static TreeUploadData format(Object entity) throws IllegalAccessException {
        return format(entity, null);
    }

    static TreeUploadData format(Object entity, String masRecKey) throws IllegalAccessException {
        Map<String, String> columnValues = new LinkedHashMap<String, String>();
        for (Field field : entity.getClass().getDeclaredFields()) {
            Column column = field.getAnnotation(Column.class);
            if (column != null) {
                field.setAccessible(true);
                Object value = field.get(entity);
                columnValues.put(column.name(), value == null ? null : value.toString());
            }
        }
        return new TreeUploadData(EpbBeansUtility.parseTableAnnotation(entity), columnValues, masRecKey);
    }
}
