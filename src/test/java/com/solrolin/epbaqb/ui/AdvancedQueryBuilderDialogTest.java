/*
 * Checks that pressing Query or Finish in the Advanced Query dialog reports one event, with the
 * builder as its source, to a listener added beforehand, and then disposes the dialog. Query is
 * tried on the entity form prepared for Advquery. Finish is tried on the application-code form,
 * whose rows come from ApplicationCodeFormTest.seed.
 */
package com.solrolin.epbaqb.ui;

import com.solrolin.epbaqb.event.AdvancedQueryBuilderAdapter;
import com.solrolin.epbaqb.event.AdvancedQueryBuilderEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * Query and Finish notify the listeners, and the dialog closes.
 */
public class AdvancedQueryBuilderDialogTest {

    /**
     * The listener must be added before setVisible. On a modal dialog that call blocks until a
     * button closes it, so a listener added later would miss the event.
     */
    private static List<Object> pressAndListen(final AdvancedQueryBuilderDialog dialog, String button) throws Exception {
        final List<Object> sources = new ArrayList<Object>();
        dialog.getAdvancedQueryBuilder().addAdvancedQueryBuilderListener(new AdvancedQueryBuilderAdapter() {

            @Override
            public void advancedQueryBuilderEventRecieved(AdvancedQueryBuilderEvent advancedQueryBuilderEvent) {
                sources.add(advancedQueryBuilderEvent.getSource());
            }
        });
        // Gui.run returns every dialog it met. A list holding only "Advanced Query" means the
        // button closed the dialog and no message box opened.
        assertEquals(Arrays.asList("Advanced Query"), Gui.run(() -> dialog.setVisible(true), Gui.answer("Advanced Query", button, null)));
        // Hiding a window leaves it displayable, so false here shows the dialog was disposed.
        assertFalse(dialog.isDisplayable());
        return sources;
    }

    @Test
    public void queryClosesTheDialog() throws Exception {
        // Built on the event dispatch thread through Gui.call, which also fails if construction
        // opens a dialog.
        final AdvancedQueryBuilderDialog dialog = Gui.call(() -> new AdvancedQueryBuilderDialog());
        Gui.call(() -> {
            dialog.getAdvancedQueryBuilder().prepare(com.epb.pst.entity.Advquery.class);
            return null;
        });
        // Exactly one event, and its source is the very builder the dialog holds.
        assertEquals(Arrays.asList(dialog.getAdvancedQueryBuilder()), pressAndListen(dialog, "Query"));
    }

    @Test
    public void finishClosesTheDialog() throws Exception {
        // Without these DATAPREPARE_COL rows for FINISH, the form would offer no columns.
        ApplicationCodeFormTest.seed("FINISH");
        final AdvancedQueryBuilderDialog dialog = Gui.call(() -> new AdvancedQueryBuilderDialog(null, true));
        Gui.call(() -> {
            dialog.getAdvancedQueryBuilder().prepare("FINISH", "ENG");
            return null;
        });
        assertEquals(Arrays.asList(dialog.getAdvancedQueryBuilder()), pressAndListen(dialog, "Finish"));
    }
}
