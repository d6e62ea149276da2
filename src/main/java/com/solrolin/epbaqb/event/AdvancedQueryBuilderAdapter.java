/*
 * No-op AdvancedQueryBuilderListener; a subclass overrides the single callback when it needs it.
 */
package com.solrolin.epbaqb.event;

public class AdvancedQueryBuilderAdapter implements AdvancedQueryBuilderListener {

    @Override
    public void advancedQueryBuilderEventRecieved(AdvancedQueryBuilderEvent advancedQueryBuilderEvent) {
    }
}
