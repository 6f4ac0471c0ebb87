package ru.ifmo.ips.visualizers.kate;

import static org.junit.Assert.*;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class KateAppletTest {
    @Test
    public void startsAtDemoStepOne() throws Exception {
        KatePage page = new KatePage().start();
        KateApplet applet = page.applet;
        page.paint();

        assertEquals(page.params.get("com0"), page.comment());
        assertEquals(7, applet.VertexNumber);
        assertEquals(page.params.get("check-box"), applet.Che.getLabel());
        assertFalse(page.button(page.params.get("button-new")).isEnabled());
        assertFalse(page.button(page.params.get("button-tomat")).isEnabled());
        assertFalse(page.button(applet.getParameter("button-prev")).isEnabled());
        assertTrue(page.button(applet.getParameter("button-next")).isEnabled());
        assertFalse(applet.list1.isEnabled());
    }

    @Test
    public void practiceCheckboxSwitchesToTheRandomGraphAndBack() throws Exception {
        KatePage page = new KatePage().start();
        KateApplet applet = page.applet;

        page.practice(true);
        assertTrue(applet.list1.isEnabled());
        assertTrue(page.button(page.params.get("button-new")).isEnabled());
        assertTrue(page.button(page.params.get("button-tomat")).isEnabled());
        int v = applet.list1.getSelectedIndex() + 3;
        assertEquals(v, applet.VertexNumber);
        Graphics g = new BufferedImage(800, 60, BufferedImage.TYPE_INT_RGB).getGraphics();
        page.commentStrip().paint(g);
        page.paint();
        assertEquals(page.params.get("beg2"), page.comment());
        assertEquals(v * v, page.countSteps());

        page.practice(false);
        assertEquals(7, applet.VertexNumber);
        assertEquals(page.params.get("com0"), page.comment());
        assertFalse(page.button(applet.getParameter("button-prev")).isEnabled());
    }
}
