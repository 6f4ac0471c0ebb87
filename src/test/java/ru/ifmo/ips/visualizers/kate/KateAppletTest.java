package ru.ifmo.ips.visualizers.kate;

import static org.junit.Assert.*;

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
}
