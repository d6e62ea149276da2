package com.solrolin.epbaqb.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.JXDatePicker;

import static org.junit.Assert.assertEquals;

/**
 * Drives the Swing classes as a user does, on the event dispatch thread, and answers the modal
 * dialogs that an action opens from another thread.
 */
final class Gui {

    /**
     * What to do with the next dialog of a title.
     */
    static final class Answer {
        final String title;
        final Consumer<JDialog> steps;

        Answer(String title, Consumer<JDialog> steps) {
            this.title = title;
            this.steps = steps;
        }
    }

    /**
     * Types the text (unless null) into the dialog's first text field, then presses the button.
     */
    static Answer answer(String title, final String button, final String text) {
        return new Answer(title, dialog -> {
            if (text != null) {
                find(dialog, JTextField.class).setText(text);
            }
            button(dialog, button).doClick();
        });
    }

    /**
     * Runs the action on the event dispatch thread while another thread answers, in order, the
     * dialogs it opens, waiting up to 20 s for them. Any other dialog is closed and reported. Gives
     * the title and message of each dialog met.
     */
    static List<String> run(final Runnable action, final Answer... answers) throws Exception {
        // Windows already showing are marked as handled, so only dialogs that the action opens get
        // answered.
        final Set<Window> handled = new HashSet<Window>();
        for (Window window : Window.getWindows()) {
            if (window.isShowing()) {
                handled.add(window);
            }
        }
        final List<String> seen = new ArrayList<String>();
        final AtomicBoolean done = new AtomicBoolean();
        Thread answerer = new Thread(() -> {
            int next = 0;
            // Polls for as long as the action runs. Once it ends, polling goes on only while
            // answers remain and less than 20 s have passed since the thread started.
            for (long end = System.currentTimeMillis() + 20000; !done.get() || (next < answers.length && System.currentTimeMillis() < end); pause()) {
                for (final Window window : Window.getWindows()) {
                    if (window instanceof JDialog && window.isShowing() && !handled.contains(window)) {
                        final JDialog dialog = (JDialog) window;
                        handled.add(dialog);
                        JOptionPane pane = find(dialog, JOptionPane.class);
                        seen.add(dialog.getTitle() + (pane == null ? "" : ": " + pane.getMessage()));
                        // An answer is used only when its title matches this dialog. On a mismatch
                        // the dialog is closed and the answer stays next in line.
                        final Answer answer = next < answers.length && answers[next].title.equals(dialog.getTitle()) ? answers[next++] : null;
                        try {
                            // invokeAndWait still gets through while the action is blocked,
                            // because a modal dialog pumps events on the dispatch thread.
                            SwingUtilities.invokeAndWait(() -> {
                                if (answer == null) {
                                    dialog.setVisible(false);
                                } else {
                                    answer.steps.accept(dialog);
                                }
                            });
                        } catch (Exception ex) {
                            // The failure goes into the list that the caller checks, and the
                            // dialog is still closed.
                            seen.add("Failed: " + ex.getCause());
                            SwingUtilities.invokeLater(() -> dialog.setVisible(false));
                        }
                    }
                }
            }
        });
        answerer.start();
        try {
            // This must be called from a thread other than the dispatch thread, or invokeAndWait
            // throws.
            SwingUtilities.invokeAndWait(action);
        } finally {
            done.set(true);
            // Joining lets pending answers finish before seen is returned.
            answerer.join();
        }
        return seen;
    }

    /**
     * Calls on the event dispatch thread, failing if a dialog opens.
     */
    static <T> T call(Callable<T> callable) throws Exception {
        FutureTask<T> task = new FutureTask<T>(callable);
        // Any dialog that opens fails here; task.get then rethrows, wrapped, an exception from the
        // callable.
        assertEquals(new ArrayList<String>(), run(task));
        return task.get();
    }

    /**
     * Starts editing a cell and gives its editor component.
     */
    static Component edit(final JTable table, final int row, final int column) throws Exception {
        return call(() -> {
            table.editCellAt(row, column);
            return table.getEditorComponent();
        });
    }

    /**
     * Picks an item in the combo box that edits the cell.
     */
    static void pick(JTable table, int row, int column, final Object item) throws Exception {
        final JComboBox comboBox = (JComboBox) edit(table, row, column);
        call(() -> {
            comboBox.setSelectedItem(item);
            return null;
        });
    }

    /**
     * Types the text into the field or date picker that edits the cell and ends the edit.
     */
    static void type(final JTable table, int row, int column, final String text) throws Exception {
        final Component editor = edit(table, row, column);
        call(() -> {
            if (editor instanceof JXDatePicker) {
                ((JXDatePicker) editor).getEditor().setText(text);
                ((JXDatePicker) editor).commitEdit();
            } else {
                ((JTextField) editor).setText(text);
            }
            // Stopping the edit writes the typed value into the model.
            return table.getCellEditor().stopCellEditing();
        });
    }

    static List<Object> items(JComboBox comboBox) {
        List<Object> items = new ArrayList<Object>();
        for (int i = 0; i < comboBox.getItemCount(); i++) {
            items.add(comboBox.getItemAt(i));
        }
        return items;
    }

    /**
     * The button whose text or tool tip is the given one.
     */
    static AbstractButton button(Container container, String textOrToolTip) {
        for (AbstractButton button : all(container, AbstractButton.class)) {
            // The first match in depth-first order wins, whether it matched the text or the tool
            // tip.
            if (textOrToolTip.equals(button.getText()) || textOrToolTip.equals(button.getToolTipText())) {
                return button;
            }
        }
        throw new AssertionError("No button " + textOrToolTip);
    }

    static <T> T find(Container container, Class<T> type) {
        List<T> found = all(container, type);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Depth-first, with the component itself ahead of its children.
     */
    private static <T> List<T> all(Component component, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(component)) {
            found.add(type.cast(component));
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                found.addAll(all(child, type));
            }
        }
        return found;
    }

    private static void pause() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
