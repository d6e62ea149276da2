/*
 * Callback contract for objects told about AdvancedQueryBuilder events through one method.
 */
package com.solrolin.epbaqb.event;

public interface AdvancedQueryBuilderListener {

    public void advancedQueryBuilderEventRecieved(AdvancedQueryBuilderEvent advancedQueryBuilderEvent);
}
