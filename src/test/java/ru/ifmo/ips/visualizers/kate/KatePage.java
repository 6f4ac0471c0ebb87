package ru.ifmo.ips.visualizers.kate;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.ItemSelectable;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * KateApplet as its host starts it: its stub answers from src/main/html/kate.html, and the tests
 * use its controls as a user does.
 */
public final class KatePage implements AppletStub {
    public final Map<String, String> params = new HashMap<>();
    public final KateApplet applet = new KateApplet();

    public KatePage() throws IOException {
        String html = new String(Files.readAllBytes(Paths.get("src/main/html/kate.html")), StandardCharsets.UTF_8);
        for (Matcher m = Pattern.compile("<param name=\"([^\"]*)\" value=\"([^\"]*)\">").matcher(html); m.find(); )
            params.put(m.group(1), m.group(2));
        applet.setStub(this);
    }

    public KatePage start() {
        applet.init();
        return this;
    }

    public Component find(Container in, Predicate<Component> which) {
        for (Component c : in.getComponents()) {
            if (which.test(c))
                return c;
            if (c instanceof Container) {
                Component found = find((Container) c, which);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /** The first button with this label, in the order the controls stand. */
    public Button button(Container in, String label) {
        return (Button) find(in, c -> c instanceof Button && label.equals(((Button) c).getLabel()));
    }

    public Button button(String label) {
        return button(applet, label);
    }

    public void press(Button b) {
        b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getActionCommand()));
    }

    public void press(String label) {
        press(button(label));
    }

    public void select(Component c, Object item) {
        c.dispatchEvent(new ItemEvent((ItemSelectable) c, ItemEvent.ITEM_STATE_CHANGED, item, ItemEvent.SELECTED));
    }

    /** Ticks or unticks the Practice checkbox. */
    public void practice(boolean on) {
        applet.chkPractice.setState(on);
        select(applet.chkPractice, applet.chkPractice.getLabel());
    }

    /** Chooses the vertex count, as the choice under the mouse does. */
    public void vertices(int n) {
        applet.vertexCountChoice.select("" + n);
        select(applet.vertexCountChoice, "" + n);
    }

    /** Steps from the first to the last step with Next; gives how many steps there are. */
    public int countSteps() {
        press(applet.getParameter("button-restart"));
        int steps = 1;
        for (Button next = button(applet.getParameter("button-next")); next.isEnabled(); steps++)
            press(next);
        return steps;
    }

    public Component commentStrip() {
        return find(applet, c -> c.getClass().getSimpleName().equals("CommentImpl"));
    }

    public String comment() {
        return (String) field(commentStrip(), "comment");
    }

    /** Paints the client area off-screen: the practice views set their comment while painting. */
    public void paint() {
        applet.clientWidth = 800;
        applet.clientHeight = 500;
        Graphics g = new BufferedImage(800, 500, BufferedImage.TYPE_INT_RGB).getGraphics();
        applet.paintClient(g);
        g.dispose();
    }

    public String format(String key, int a, int b) {
        return applet.formatMessage(params.get(key), Integer.valueOf(a), Integer.valueOf(b));
    }

    /** Waits up to ms milliseconds for what another thread does; gives whether it came. */
    public static boolean waitFor(BooleanSupplier done, long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; !done.getAsBoolean(); Thread.sleep(10))
            if (System.currentTimeMillis() > end)
                return false;
        return true;
    }

    public static Object field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public boolean isActive() { return true; }
    public URL getDocumentBase() { return null; }
    public URL getCodeBase() { return null; }
    public String getParameter(String name) { return params.get(name); }
    public AppletContext getAppletContext() { return null; }
    public void appletResize(int width, int height) { }
}
