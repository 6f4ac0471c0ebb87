/*
 * Drives KateApplet through KatePage the way a user would and compares what it shows against
 * values worked out independently. Demo mode walks a fixed fifteen-step tour over the applet's
 * stored tables. Practice mode builds random digraphs and steps through turning the matrix into
 * adjacency lists, or the lists back into a matrix. The helpers lists and assertRandomDigraph
 * recompute the expected lists and graph properties from the applet's own table, and page.paint
 * runs before a practice comment is read.
 */
package ru.ifmo.ips.visualizers.kate;

import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.image.BufferedImage;

import org.junit.Test;

import ru.ifmo.ips.visualizers.base.RepeatableTimer;
import ru.ifmo.ips.visualizers.base.UpDownPanel;

public class KateAppletTest {
    /** The adjacency lists of the first cells cells of the n x n matrix m, row by row: 1-based, 8 slots a row. */
    static int[][] lists(int[][] m, int n, int cells) {
        // Rows stay zero-filled past their last entry, so a 0 slot means empty and vertices are
        // stored 1-based. With n = 3, cells = 5 and rows [0 1 1] and [1 1 0], the ones at (0,1),
        // (0,2), (1,0) and (1,1) give row 0 = {2, 3} and row 1 = {1, 2}.
        int[][] lists = new int[8][8];
        for (int c = 0; c < cells; c++) {
            int i = c / n, j = c % n, k = 0;
            if (m[i][j] == 1) {
                // Finds the row's first free slot; no row gets more than n entries, and n is at
                // most 8 in these tests.
                while (lists[i][k] != 0)
                    k++;
                lists[i][k] = j + 1;
            }
        }
        return lists;
    }

    @Test
    public void startsAtDemoStepOne() throws Exception {
        KatePage page = new KatePage().start();
        KateApplet applet = page.applet;
        page.paint();

        assertEquals(page.params.get("com0"), page.comment());
        assertEquals(7, applet.VertexNumber);
        assertEquals(page.params.get("check-box"), applet.chkPractice.getLabel());
        assertFalse(page.button(page.params.get("button-new")).isEnabled());
        assertFalse(page.button(page.params.get("button-tomat")).isEnabled());
        assertFalse(page.button(applet.getParameter("button-prev")).isEnabled());
        assertTrue(page.button(applet.getParameter("button-next")).isEnabled());
        assertFalse(applet.vertexCountChoice.isEnabled());
    }

    @Test
    public void practiceCheckboxSwitchesToTheRandomGraphAndBack() throws Exception {
        KatePage page = new KatePage().start();
        KateApplet applet = page.applet;

        page.practice(true);
        assertTrue(applet.vertexCountChoice.isEnabled());
        assertTrue(page.button(page.params.get("button-new")).isEnabled());
        assertTrue(page.button(page.params.get("button-tomat")).isEnabled());
        // The choice's first entry stands for three vertices, so the vertex count is its index
        // plus 3.
        int v = applet.vertexCountChoice.getSelectedIndex() + 3;
        assertEquals(v, applet.VertexNumber);
        Graphics g = new BufferedImage(800, 60, BufferedImage.TYPE_INT_RGB).getGraphics();
        page.commentStrip().paint(g);
        page.paint();
        assertEquals(page.params.get("beg2"), page.comment());
        assertEquals(v * v, page.countSteps());

        // Leaving practice returns to demo step one on seven vertices.
        page.practice(false);
        assertEquals(7, applet.VertexNumber);
        assertEquals(page.params.get("com0"), page.comment());
        assertFalse(page.button(applet.getParameter("button-prev")).isEnabled());
    }

    @Test
    public void demoStepsThroughTheGraphTerms() throws Exception {
        KatePage page = new KatePage().start();
        KateApplet applet = page.applet;
        Button prev = page.button(applet.getParameter("button-prev"));
        Button next = page.button(applet.getParameter("button-next"));

        for (int step = 1; step <= 15; step++) {
            assertEquals(page.params.get("com" + (step - 1)), page.comment());
            // Steps 1 to 9 show table1 on seven vertices. From step 10 the graph has six vertices,
            // shown with table3 at step 13 and table2 otherwise. At every step lis holds the lists
            // of the whole table.
            int n = step < 10 ? 7 : 6;
            int[][] table = step < 10 ? applet.table1 : step == 13 ? applet.table3 : applet.table2;
            assertEquals(n, applet.VertexNumber);
            assertArrayEquals(lists(table, n, n * n), applet.lis);
            page.paint();
            assertEquals(step < 15, next.isEnabled());
            page.press(next);
        }
        // One step back from the last gives com13, and restart returns to com0.
        page.press(prev);
        assertEquals(page.params.get("com13"), page.comment());
        page.press(applet.getParameter("button-restart"));
        assertEquals(page.params.get("com0"), page.comment());
        assertFalse(prev.isEnabled());
    }

    @Test
    public void autoPlayStepsToTheEndAtTheDelaysPace() throws Exception {
        KatePage page = new KatePage().start();
        KateApplet applet = page.applet;
        UpDownPanel delay = (UpDownPanel) page.find(applet, c -> c instanceof UpDownPanel);
        Label caption = (Label) page.find(delay, c -> c instanceof Label);
        Button less = page.button(delay, applet.getParameter("delay-button-less"));
        RepeatableTimer timer = (RepeatableTimer) KatePage.field(applet, "timer");

        // Both the caption and the timer interval follow the panel's value, and pressing the less
        // button until it is disabled reaches the 100 floor.
        page.press(page.button(delay, applet.getParameter("delay-button-more")));
        assertEquals("Delay: 1100", caption.getText());
        assertEquals(1100, timer.getInterval());
        while (less.isEnabled())
            page.press(less);
        assertEquals("Delay: 100", caption.getText());
        assertEquals(100, timer.getInterval());

        Button auto = page.button(applet.getParameter("button-auto"));
        page.press(auto);
        assertEquals(applet.getParameter("button-stop"), auto.getLabel());
        // While playing, Next is disabled; at 100 ms a tick should move the comment off com0 well
        // within three seconds.
        assertFalse(page.button(applet.getParameter("button-next")).isEnabled());
        assertTrue(KatePage.waitFor(() -> !page.params.get("com0").equals(page.comment()), 3000));
        page.press(auto);
        assertEquals(applet.getParameter("button-auto"), auto.getLabel());
        String stopped = page.comment();
        // Half a second is five intervals at 100 ms, yet the comment must not move while stopped.
        Thread.sleep(500);
        assertEquals(stopped, page.comment());

        page.press(auto);
        // Resumed play ends on com14, where the auto button is disabled and its label is back to
        // the button-auto text.
        assertTrue(KatePage.waitFor(() -> !auto.isEnabled(), 5000));
        assertEquals(page.params.get("com14"), page.comment());
        assertEquals(applet.getParameter("button-auto"), auto.getLabel());
    }

    /** No loops, exactly EdgeNumber arcs, and every vertex reachable from vertex 1. */
    static void assertRandomDigraph(KateApplet applet) {
        // All 64 cells are summed, so entries outside the n x n corner must be zero for the total
        // to match EdgeNumber; cells are taken to be 0 or 1.
        int n = applet.VertexNumber, arcs = 0;
        boolean[] reached = new boolean[n];
        reached[0] = true;
        for (int i = 0; i < 8; i++) {
            assertEquals(0, applet.table[i][i]);
            for (int j = 0; j < 8; j++)
                arcs += applet.table[i][j];
        }
        assertEquals(applet.EdgeNumber, arcs);
        // Each round spreads reach by at least one more arc, and a shortest path has at most n - 1
        // arcs, so n rounds mark every vertex reachable from vertex 1.
        for (int round = 0; round < n; round++)
            for (int i = 0; i < n; i++)
                for (int j = 0; j < n; j++)
                    reached[j] |= reached[i] && applet.table[i][j] == 1;
        for (int i = 0; i < n; i++)
            assertTrue("vertex " + (i + 1), reached[i]);
    }

    @Test
    public void randomGraphsAreConnectedDigraphsOfTheChosenSize() throws Exception {
        KatePage page = new KatePage().start();
        KateApplet applet = page.applet;
        Button create = page.button(page.params.get("button-new"));
        page.practice(true);

        for (int v = 3; v <= 8; v++) {
            // Selecting a size builds a new graph of that size, and five more graphs come from the
            // create button.
            page.vertices(v);
            assertEquals(v, applet.VertexNumber);
            assertRandomDigraph(applet);
            assertEquals(v * v, page.countSteps());
            for (int i = 0; i < 5; i++) {
                page.press(create);
                assertRandomDigraph(applet);
            }
        }
        page.press(page.params.get("button-tomat"));
        // Lists-to-matrix mode has a start step plus one step per arc, and it stays in that mode
        // after create or after a size change.
        assertEquals(applet.EdgeNumber + 1, page.countSteps());
        page.press(create);
        assertEquals(applet.EdgeNumber + 1, page.countSteps());
        page.vertices(4);
        assertRandomDigraph(applet);
        assertEquals(applet.EdgeNumber + 1, page.countSteps());
    }

    @Test
    public void matrixToListsReadsOneCellAStep() throws Exception {
        KatePage page = new KatePage().start();
        KateApplet applet = page.applet;
        page.practice(true);
        page.vertices(4);
        int n = 4, last = n * n;

        for (int k = 1; k <= last; k++) {
            page.paint();
            // At step k the drawn lists cover the first k cells in row order, so step 1 already
            // includes cell (0,0).
            assertArrayEquals("step " + k, lists(applet.table, n, k), applet.fordraw);
            int i = (k - 1) / n, j = (k - 1) % n;
            // The first and last steps have fixed texts. Between them the comment is tec,
            // formatted with the 1-based row and column of a one, or nofind for a zero; with n = 4
            // and k = 6 the cell is (1,1).
            String expected = k == 1 ? page.params.get("beg2") : k == last ? page.params.get("fin")
                    : applet.table[i][j] == 1 ? page.format("tec", i + 1, j + 1) : page.params.get("nofind");
            assertEquals("step " + k, expected, page.comment());
            page.press(applet.getParameter("button-next"));
        }
    }

    @Test
    public void listsToMatrixCopiesOneEntryAStep() throws Exception {
        KatePage page = new KatePage().start();
        KateApplet applet = page.applet;
        page.practice(true);
        page.vertices(5);
        // Two steps are taken before switching, yet the switch still starts lists-to-matrix at its
        // first step, as checked below.
        page.press(applet.getParameter("button-next"));
        page.press(applet.getParameter("button-next"));
        Button toMatrix = page.button(page.params.get("button-tomat"));
        page.press(toMatrix);
        assertEquals(page.params.get("button-tolist"), toMatrix.getLabel());

        // One step comes before any copy, then one step per arc, and the last of these uses the
        // findend text.
        int n = 5, last = applet.EdgeNumber + 1;
        int[][] lists = lists(applet.table, n, n * n), matrix = new int[8][8];
        int row = 0, position = -1;
        for (int k = 1; k <= last; k++) {
            page.paint();
            // drtable holds every entry copied up to this step, and active marks the list slot
            // copied at it, or {-1, -1} on the first step.
            assertArrayEquals("step " + k, matrix, applet.drtable);
            if (k == 1) {
                assertArrayEquals(new int[] {-1, -1}, applet.active);
                assertEquals(page.params.get("beg"), page.comment());
            } else {
                assertArrayEquals(new int[] {row, position}, applet.active);
                assertEquals(page.format(k == last ? "findend" : "find", row + 1, lists[row][position]), page.comment());
            }
            if (k == last)
                break;
            // the next entry in list order
            for (position++; lists[row][position] == 0; position = 0)
                row++;
            matrix[row][lists[row][position] - 1] = 1;
            page.press(applet.getParameter("button-next"));
        }

        // Pressing again returns to matrix-to-lists at its first step, with the button-tomat
        // label.
        page.press(toMatrix);
        assertEquals(page.params.get("button-tomat"), toMatrix.getLabel());
        page.paint();
        assertEquals(page.params.get("beg2"), page.comment());
    }
}
