/*
 * Base for AWT applet visualizers. init places a HintedPanel over a main panel that holds a
 * double-buffered drawing area, with a comment strip and the subclass's controls below it. Every
 * setting is read through getParameter, which takes the page's applet parameter when it is set and
 * otherwise the static default table. readColor, readFont, readInteger, readDouble and readString
 * turn that text into values, each with its own fallback. Subclasses supply paintClient for
 * drawing, createControlsPanel for the controls, and actionPerformed, which receives events from
 * the buttons built here. repaint does nothing until init has finished building the components.
 */
package ru.ifmo.ips.visualizers.base;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

public abstract class BaseApplet extends Applet implements ActionListener {
    /**
     * Created in createBottomPanel during init, so setComment may only be called after init.
     */
    private CommentImpl comment;

    protected Panel mainPanel;

    /**
     * Applet size, refreshed on each paint; CommentImpl takes its preferred width from width.
     */
    public int width, height;
    /**
     * Drawing area size, set by clientArea's paint just before paintClient runs, so paintClient
     * can read it.
     */
    public int clientWidth, clientHeight;
    public Color backgroundColor, foregroundColor;
    public Panel clientArea;

    public abstract void actionPerformed(ActionEvent e);

    public abstract Component createControlsPanel();

    /**
     * Created in init before createControlsPanel runs, which createButton relies on because it
     * registers each button's hint here.
     */
    private HintedPanel hintedPanel;
    /**
     * Defaults shared by all instances and filled by the static block; getParameter consults it
     * only when the page gives no value.
     */
    private static final Hashtable parameters = new Hashtable();

    /**
     * Each name in parameterNames is the parameter key for one state's caption; MultiButton also
     * looks up key + "-hint" for that state's hint.
     */
    public MultiButton createButton(String [] parameterNames) {
        MultiButton b = new MultiButton(this, parameterNames);
        b.addActionListener(this);
        return b;
    }

    /**
     * caption is a parameter key, not the label: for "button-next" the label is the value of that
     * key, ">>" by default, and the hint is the value of "button-next-hint", "Next step" by
     * default.
     */
    public Button createButton(String caption) {
        Button b = new Button(getParameter(caption));
        b.addActionListener(this);
        hintedPanel.addHint(b, getParameter(caption+"-hint"));
        return b;
    }

    /**
     * The returned panel sits at the bottom of mainPanel, so it gets its preferred height. The
     * comment strip takes the remaining center, and the controls are styled from the controls-*
     * parameters.
     */
    private Component createBottomPanel() {
        comment = new CommentImpl(this);
        Panel ret = new Panel(new BorderLayout());
        ret.add(comment, BorderLayout.CENTER);

        Component controls = createControlsPanel();
        controls.setForeground(readColor("controls-foreground", 0));
        controls.setBackground(readColor("controls-background", 0));
        controls.setFont(readFont("controls"));
        ret.add(controls, BorderLayout.SOUTH);
        return ret;
    }

    /**
     * Keys are prefix + "-font-face", "-font-size" and "-font-style"; an empty prefix reads the
     * bare "font-face" and so on. Style text is matched by upper-cased substring, so "bold italic"
     * gives bold plus italic, while "plain" or "none" gives plain. Example: "comment" reads
     * comment-font-size, 12 by default.
     */
    public Font readFont(String prefix) {
        int style = Font.PLAIN;
        if (!"".equals(prefix))
            prefix += "-";

        String name = readString(prefix + "font-face", "Serif");
        int size = readInteger(prefix + "font-size", 10);

        String s = readString(prefix + "font-style", "").toUpperCase();
        if (s.indexOf("BOLD") != -1)
            style |= Font.BOLD;
        if (s.indexOf("ITALIC") != -1)
            style |= Font.ITALIC;

        return new Font(name, style, size);
    }

    public abstract void paintClient(Graphics g);

    /**
     * Records the applet size before the child components paint; final so that subclasses draw
     * only through paintClient.
     */
    public final void paint(Graphics g) {
        width = getSize().width;
        height = getSize().height;
        super.paint(g);
    }

    /**
     * Set at the end of init; read by repaint and by RepeatableTimer's tick, which skips
     * actionPerformed until it is true.
     */
    boolean constructed = false;

    /**
     * Guarded because clientArea is null until init assigns it; once built, this repaints both the
     * drawing area and the applet.
     */
    public void repaint() {
        if (constructed) {
            clientArea.repaint();
            super.repaint();
        }
    }

    public final void addHint(Component c, String text) {
        hintedPanel.addHint(c, text);
    }

    public void destroy() {
    }

    /**
     * Any failure, whether a missing parameter or unparsable text, yields defaultValue.
     */
    public double readDouble(String name, double defaultValue) {
        try {
            return Double.valueOf(getParameter(name)).doubleValue();
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public int readInteger(String name, int defaultValue) {
        try {
            return Integer.valueOf(getParameter(name)).intValue();
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * The overloads pass their arguments to MessageFormat.format. With the default "delay-caption"
     * pattern "Delay: {0,number,#####}" and the value 1000, the result is "Delay: 1000".
     */
    public String formatMessage(String s, Object a) {
        return java.text.MessageFormat.format(s, a);
    }

    public String formatMessage(String s, Object a, Object b) {
        return java.text.MessageFormat.format(s, a, b);
    }

    public String formatMessage(String s, Object a, Object b, Object c) {
        return java.text.MessageFormat.format(s, a, b, c);
    }

    public String formatMessage(String s, Object a, Object b, Object c, Object d) {
        return java.text.MessageFormat.format(s, a, b, c, d);
    }

    public String formatMessage(String s, Object a, Object b, Object c, Object d, Object e) {
        return java.text.MessageFormat.format(s, a, b, c, d, e);
    }

    public String formatMessage(String s, Object a, Object b, Object c, Object d, Object e, Object f) {
        return java.text.MessageFormat.format(s, a, b, c, d, e, f);
    }

    /**
     * A no-argument method, separate from AWT's update(Graphics), that simply repaints the whole
     * view.
     */
    public void update() {
        repaint();
    }

    public void setComment(String s) {
        comment.setComment(s);
    }

    /**
     * The text is parsed base 16 as RGB, for example "4040ff" becomes 0x4040FF; a missing or
     * unparsable value gives new Color(defaultColor).
     */
    public Color readColor(String name, int defaultColor) {
        try {
            return new Color(Integer.parseInt(getParameter(name), 16));
        } catch (Exception e) {
            return new Color(defaultColor);
        }
    }

    /**
     * Returns the applet parameter with "\n" escapes expanded, or the built-in default if the parameter is not set.
     */
    public final String getParameter(String name) {
        String result = super.getParameter(name);
        // Each pass replaces the two characters backslash and n with one newline, so rescanning
        // from the start ends once no escape remains: a, backslash, n, b becomes a, newline, b.
        if (result != null) {
            // "\n" support
            for (int pos = result.indexOf("\\n"); pos >= 0; pos = result.indexOf("\\n"))
                result = result.substring(0, pos) + '\n' + result.substring(pos + 2);

            // Logs every parameter taken from the page to standard output.
            System.out.println(name + " = " + result);
            return result;
        } else {
            // A key found neither on the page nor in the defaults prints a stack trace and returns
            // null; readString then uses its default, and the numeric readers fall into their
            // catch.
            result = (String)parameters.get(name);
            if (result == null) {
                System.err.println("Parameter '" + name + "' no found");
                new Exception().printStackTrace();
            }
            return result;
        }
    }

    public void init() {
        // Read first so that clientArea can take these colors below.
        foregroundColor = readColor("foreground", 0);
        backgroundColor = readColor("background", 0);

        setLayout(new BorderLayout());

        // HintedPanel has a null layout and stretches its effective component, mainPanel, to its
        // full size; hints are laid on top of it.
        hintedPanel = new HintedPanel(this);
        add(hintedPanel, BorderLayout.CENTER);

        mainPanel = new Panel(new BorderLayout());
        hintedPanel.setEffectiveComponent(mainPanel);

        // Double-buffered drawing area: paintClient draws into an off-screen image, which is then
        // copied to the screen in one drawImage call.
        clientArea = new Panel() {
            private Image buffer;

            // A resize invalidates the panel, and dropping the buffer makes the next paint create
            // one at the new size.
            public void invalidate() {
                super.invalidate();
                buffer = null;
            }

            public void paint(Graphics g) {
                clientWidth = getSize().width;
                clientHeight = getSize().height;

                Graphics bg;

                if (buffer == null) {
                    buffer = createImage(clientWidth, clientHeight);
                }

                bg = buffer.getGraphics();
                // The image is reused between paints, so the whole buffer is cleared before
                // drawing.
                bg.clearRect(0, 0, clientWidth, clientHeight);
                bg.setClip(0, 0, clientWidth, clientHeight);
                bg.setColor(foregroundColor);

                paintClient(bg);

                g.drawImage(buffer, 0, 0, null);
                bg.dispose();
            }

            // Skips AWT's default background fill before paint, because the buffer copy covers the
            // whole area anyway.
            public void update(Graphics g) {
                paint(g);
            }
        };
        clientArea.setBackground(backgroundColor);
        clientArea.setForeground(foregroundColor);

        clientArea.setFont(readFont(""));
        mainPanel.add(clientArea, BorderLayout.CENTER);
        // createBottomPanel calls createControlsPanel, so the subclass builds its controls after
        // hintedPanel exists.
        mainPanel.add(createBottomPanel(), BorderLayout.SOUTH);

        // Only from here on can repaint and timer ticks reach clientArea and actionPerformed.
        constructed = true;
        repaint();
    }

    /**
     * Falls back only when getParameter returns null; an empty parameter value is kept as is.
     */
    public String readString(String name, String defaultValue) {
        String value = getParameter(name);
        if (value == null)
            value = defaultValue;
        return value;
    }

    static {
        // Colors are hex RGB read by readColor, delays are in milliseconds, and each button key
        // has a matching "-hint" key used by createButton and MultiButton.
        parameters.put("font-face", "Serif");
        parameters.put("font-size", "14");
        parameters.put("font-style", "plain");

        parameters.put("foreground", "000000");
        parameters.put("background", "ffffff");
        parameters.put("active-text-color", "ff0000");
        parameters.put("active-fill-color", "ffff80");
        parameters.put("active-main-color", "ff0000");
        parameters.put("passive-text-color", "000000");
        parameters.put("passive-fill-color", "ffffff");
        parameters.put("passive-main-color", "000000");

        parameters.put("alt-active-text-color", "000000");
        parameters.put("alt-active-fill-color", "000000");
        parameters.put("alt-active-main-color", "000000");
        parameters.put("alt-passive-text-color", "000000");
        parameters.put("alt-passive-fill-color", "000000");
        parameters.put("alt-passive-main-color", "000000");

        parameters.put("draw-color1", "4040ff");
        parameters.put("draw-color2", "80ff80");
        parameters.put("draw-color3", "ff00ff");
        parameters.put("fill-color1", "ffffff");
        parameters.put("fill-color2", "000000");
        parameters.put("fill-color3", "ffff00");

        parameters.put("comment-font-face", "Serif");
        parameters.put("comment-font-size", "12");
        parameters.put("comment-font-style", "none");
        parameters.put("comment-foreground", "000000");
        parameters.put("comment-background", "c0c0c0");
        parameters.put("comment-height", "60");

        parameters.put("controls-font-face", "Serif");
        parameters.put("controls-font-size", "12");
        parameters.put("controls-font-style", "none");
        parameters.put("controls-foreground", "000000");
        parameters.put("controls-background", "c0c0c0");

        parameters.put("hint-font-face", "Monospaced");
        parameters.put("hint-font-size", "12");
        parameters.put("hint-font-style", "none");
        parameters.put("hint-foreground", "000000");
        parameters.put("hint-background", "ffffe0");

        parameters.put("button-next", ">>");
        parameters.put("button-next-hint", "Next step");
        parameters.put("button-prev", "<<");
        parameters.put("button-prev-hint", "Previous step");

        parameters.put("button-next-big", ">>>");
        parameters.put("button-next-big-hint", "Next big step");
        parameters.put("button-prev-big", "<<<");
        parameters.put("button-prev-big-hint", "Previous big step");

        parameters.put("button-restart", "Restart");
        parameters.put("button-restart-hint", "Restart from very beginning");
        parameters.put("button-auto", "Auto");
        parameters.put("button-auto-hint", "Automatic mode");
        parameters.put("button-stop", "Stop");
        parameters.put("button-stop-hint", "Manual mode");

        parameters.put("delay-value", "1000"); // milliseconds
        parameters.put("delay-value-min", "100"); // milliseconds
        parameters.put("delay-value-max", "10000"); // milliseconds
        parameters.put("delay-step", "100"); // milliseconds
        parameters.put("delay-caption", "Delay: {0,number,#####}");
        parameters.put("delay-button-less", "<<");
        parameters.put("delay-button-more", ">>");
        parameters.put("delay-button-less-hint", "Decrease delay");
        parameters.put("delay-button-more-hint", "Increase delay");
        parameters.put("delay-hint", "Delay between steps\nin automated mode");
    }

    /**
     * Shorthand for UpDownPanel that takes the same constructor arguments.
     */
    public static final class SpinPanel extends UpDownPanel {
        public SpinPanel(BaseApplet owner, String caption) { super(owner, caption); }
    }

    /**
     * A repeating timer that starts ticking every 1000 ms at construction and exposes
     * RepeatableTimer's interval as a delay.
     */
    public static final class Timer extends RepeatableTimer {
        public Timer(BaseApplet owner) { super(owner, 1000); }
        public int getDelay() { return getInterval(); }
        public void setDelay(int delay) { setInterval(delay); }
    }
}
