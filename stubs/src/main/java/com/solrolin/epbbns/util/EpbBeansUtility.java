/*
 * Stand-in for the suite's beans library (epbbns), which is not part of this project: reads the
 * JPA annotations of the entities.
 */
package com.solrolin.epbbns.util;

import javax.persistence.Column;
import javax.persistence.Table;

public class EpbBeansUtility {

    /**
     * The @Table name of an entity class, or of the class of an entity.
     */
    public static String parseTableAnnotation(Object entityClassOrEntity) {
        Class entityClass = entityClassOrEntity instanceof Class ? (Class) entityClassOrEntity : entityClassOrEntity.getClass();
        return ((Table) entityClass.getAnnotation(Table.class)).name();
    }

    /**
     * The @Column name of a field of an entity class.
     */
    public static String parseColumnAnnotation(Class entityClass, String fieldName) throws NoSuchFieldException {
        return entityClass.getDeclaredField(fieldName).getAnnotation(Column.class).name();
    }
}
