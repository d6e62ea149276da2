/*
 * Event whose only data is its source, which the constructor requires to be an
 * AdvancedQueryBuilder.
 */
package com.solrolin.epbaqb.event;

import com.solrolin.epbaqb.ui.AdvancedQueryBuilder;

import java.util.EventObject;

public class AdvancedQueryBuilderEvent extends EventObject {

    public AdvancedQueryBuilderEvent(AdvancedQueryBuilder source) {
        super(source);
    }
}
