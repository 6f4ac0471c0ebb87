/*
 * Checks the shared applet framework on a KateApplet hosted by KatePage. It covers reading
 * parameters with fallbacks, the delayed hint panel, clamping in the multi-state button and the
 * up-down panel, and timer ticks held back until the applet is marked constructed. Mouse events go
 * through the mouse helper synchronously, while the timed checks poll with KatePage.waitFor.
 */
package ru.ifmo.ips.visualizers.base;

import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

import ru.ifmo.ips.visualizers.kate.KatePage;

public class BaseAppletTest {
    @Test
    public void parametersComeFromThePageThenTheDefaults() throws Exception {
        KatePage page = new KatePage();
        BaseApplet applet = page.applet;
        // Unparsable values, so the readers must fall back to the default they are given.
        page.params.put("background", "not a colour");
        page.params.put("comment-font-size", "big");
        page.params.put("t-font-face", "Monospaced");
        page.params.put("t-font-style", "Bold Italic");

        String hint = page.params.get("button-tomat-hint");
        // The page holds the hint with a literal backslash-n, which getParameter turns into a real
        // newline.
        assertTrue(hint.contains("\\n"));
        assertEquals(hint.replace("\\n", "\n"), applet.getParameter("button-tomat-hint"));
        assertEquals(">>", applet.getParameter("button-next"));
        assertNull(applet.getParameter("no-such-key"));

        assertEquals(Color.RED, applet.readColor("aktiv", 0));
        // An unparsable colour and a missing key both give back a Color built from the int
        // default.
        assertEquals(new Color(0x123456), applet.readColor("background", 0x123456));
        assertEquals(new Color(0x123456), applet.readColor("no-such-key", 0x123456));
        assertEquals(60, applet.readInteger("comment-height", 0));
        assertEquals(7, applet.readInteger("comment-font-size", 7));
        assertEquals(100.0, applet.readDouble("delay-step", 0), 0);
        assertEquals(2.5, applet.readDouble("no-such-key", 2.5), 0);

        // readFont joins the prefix's -font-face, -font-style and -font-size keys, and the words
        // Bold Italic set both style bits.
        assertEquals(new Font("Monospaced", Font.BOLD | Font.ITALIC, 10), applet.readFont("t"));
        // The comment font keeps size 10 although comment-font-size was made unparsable, and the
        // empty prefix gives Serif plain 14.
        assertEquals(new Font("Serif", Font.PLAIN, 10), applet.readFont("comment"));
        assertEquals(new Font("Serif", Font.PLAIN, 14), applet.readFont(""));
        assertEquals("Serif", applet.readString("no-such-key", "Serif"));
    }

    /**
     * dispatchEvent runs the component's listeners before it returns; nonzero modifiers are paired
     * with BUTTON1, and zero modifiers with NOBUTTON.
     */
    static void mouse(Component c, int id, int modifiers) {
        c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), modifiers, 5, 5, 0, false,
                modifiers == 0 ? MouseEvent.NOBUTTON : MouseEvent.BUTTON1));
    }

    @Test
    public void hintShowsAfterTheDelayUntilAButtonIsPressed() throws Exception {
        KatePage page = new KatePage().start();
        // The applet's first child gains a second component while the hint shows, and the hint
        // sits at index 0.
        Container panel = (Container) page.applet.getComponent(0);
        Label caption = (Label) page.find(page.applet, c -> c instanceof Label);

        mouse(caption, MouseEvent.MOUSE_ENTERED, 0);
        mouse(caption, MouseEvent.MOUSE_MOVED, 0);
        // Half the delay in, no hint may show yet; after that, up to three delays are allowed for
        // it to appear.
        Thread.sleep(HintedPanel.DELAY / 2);
        assertEquals(1, panel.getComponentCount());
        assertTrue(KatePage.waitFor(() -> panel.getComponentCount() == 2, 3 * HintedPanel.DELAY));
        Component hint = panel.getComponent(0);
        assertTrue(hint.isVisible());
        // The hint holds its text as separate lines, split at the newline.
        assertArrayEquals(new String[] {"Delay between steps", "in automated mode"}, (String[]) KatePage.field(hint, "lines"));

        // A press removes the hint at once, and moving after the release does not bring it back;
        // only leaving and re-entering the caption rearms it.
        mouse(caption, MouseEvent.MOUSE_PRESSED, InputEvent.BUTTON1_DOWN_MASK);
        assertEquals(1, panel.getComponentCount());
        mouse(caption, MouseEvent.MOUSE_RELEASED, 0);
        mouse(caption, MouseEvent.MOUSE_MOVED, 0);
        Thread.sleep(2 * HintedPanel.DELAY);
        assertEquals(1, panel.getComponentCount());

        mouse(caption, MouseEvent.MOUSE_EXITED, 0);
        mouse(caption, MouseEvent.MOUSE_ENTERED, 0);
        assertTrue(KatePage.waitFor(() -> panel.getComponentCount() == 2, 3 * HintedPanel.DELAY));
    }

    @Test
    public void controlsKeepTheirStatesAndValuesInRange() throws Exception {
        KatePage page = new KatePage().start();
        MultiButton auto = (MultiButton) page.button(page.applet.getParameter("button-auto"));
        // States are clamped to 0..1 and the label follows the state: 0 shows the button-auto text
        // and 1 shows the button-stop text.
        auto.setState(-1);
        assertEquals(0, auto.getState());
        assertEquals(page.applet.getParameter("button-auto"), auto.getLabel());
        auto.setState(2);
        assertEquals(1, auto.getState());
        assertEquals(page.applet.getParameter("button-stop"), auto.getLabel());

        UpDownPanel delay = (UpDownPanel) page.find(page.applet, c -> c instanceof UpDownPanel);
        // Values are clamped to 100..10000, and at either end the button that would go further is
        // disabled.
        delay.setValue(0);
        assertEquals(100, delay.getIntValue());
        assertFalse(delay.btnLess.isEnabled());
        assertTrue(delay.btnMore.isEnabled());
        delay.setValue(1e6);
        assertEquals(10000, delay.getIntValue());
        assertTrue(delay.btnLess.isEnabled());
        assertFalse(delay.btnMore.isEnabled());
    }

    @Test
    public void timerTicksReachTheAppletOnlyOnceInitIsDone() throws Exception {
        AtomicInteger ticks = new AtomicInteger();
        BaseApplet applet = new BaseApplet() {
            public void actionPerformed(ActionEvent e) {
                if (e.getSource() instanceof RepeatableTimer)
                    ticks.incrementAndGet();
            }
            public Component createControlsPanel() { return null; }
            public void paintClient(Graphics g) { }
        };
        RepeatableTimer timer = new RepeatableTimer(applet, 20);
        // At a 20 ms interval, 200 ms would give about ten ticks, yet none arrive while
        // constructed is false.
        Thread.sleep(200);
        assertEquals(0, ticks.get());
        applet.constructed = true;
        assertTrue(KatePage.waitFor(() -> ticks.get() >= 3, 2000));
        // An interval of Integer.MAX_VALUE keeps the timer from ticking on after the test ends.
        timer.setInterval(Integer.MAX_VALUE);
    }
}
