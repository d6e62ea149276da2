/*
 * Stand-in for the suite's tools library (epbtls), which is not part of this project: the local
 * database, handed on to JPA (Hibernate on H2, persistence unit "epb" in META-INF/persistence.xml).
 * System properties override the unit's settings, e.g. -Djavax.persistence.jdbc.url=jdbc:h2:mem:x
 */
package com.solrolin.epbtls;

import com.solrolin.epbglb.EpbGlobalSetting;
import com.solrolin.epbmsg.EpbExceptionMessenger;

import java.math.BigDecimal;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.logging.Logger;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;
import javax.persistence.Query;

public class EpbApplicationUtility {

    private static EntityManagerFactory entityManagerFactory;

    private static synchronized EntityManagerFactory getEntityManagerFactory() {
        if (entityManagerFactory == null) {
            entityManagerFactory = Persistence.createEntityManagerFactory("epb", System.getProperties());
        }
        return entityManagerFactory;
    }

    /**
     * Runs a native query whose rows are entities of entityClass, binding the values to the
     * positions 1..n.
     */
    public static <T> List<T> getEntityBeanResultList(Class<T> entityClass, String nativeSql, List<?> params) {
        EntityManager entityManager = getEntityManagerFactory().createEntityManager();
        try {
            Query query = entityManager.createNativeQuery(nativeSql, entityClass);
            for (int i = 0; i < params.size(); i++) {
                query.setParameter(i + 1, params.get(i));
            }
            return query.getResultList();
        } finally {
            entityManager.close();
        }
    }

    public static Object findEntityBeanWithRecKey(Class entityClass, BigDecimal recKey) {
        EntityManager entityManager = getEntityManagerFactory().createEntityManager();
        try {
            return entityManager.find(entityClass, recKey);
        } finally {
            entityManager.close();
        }
    }

    public static boolean persistEntityBeanWithRecKey(List entities) {
        return inTransaction(entities, EntityManager::persist);
    }

    public static boolean mergeEntityBeanWithRecKey(List entities) {
        return inTransaction(entities, EntityManager::merge);
    }

    /**
     * The entities may be detached, so each is found again by its record key before removal.
     */
    public static boolean removeEntityBeanWithRecKey(List entities) {
        return inTransaction(entities, (entityManager, entity) -> entityManager.remove(entityManager.find(entity.getClass(),
                getEntityManagerFactory().getPersistenceUnitUtil().getIdentifier(entity))));
    }

    /**
     * Applies the operation to every entity in one transaction; on failure it rolls back, shows the
     * exception and gives false.
     */
    private static boolean inTransaction(List entities, BiConsumer<EntityManager, Object> operation) {
        EntityManager entityManager = getEntityManagerFactory().createEntityManager();
        try {
            entityManager.getTransaction().begin();
            for (Object entity : entities) {
                operation.accept(entityManager, entity);
            }
            entityManager.getTransaction().commit();
            return true;
        } catch (Throwable throwable) {
            if (entityManager.getTransaction().isActive()) {
                entityManager.getTransaction().rollback();
            }
            Logger.getLogger(EpbApplicationUtility.class.getName()).log(EpbGlobalSetting.getLoggingLevel(), throwable.getMessage(), throwable);
            EpbExceptionMessenger.showExceptionMessage(throwable);
            return false;
        } finally {
            entityManager.close();
        }
    }
}
