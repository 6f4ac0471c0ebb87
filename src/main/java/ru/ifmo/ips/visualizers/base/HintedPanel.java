/*
 * Panel with a null layout that stretches one effective component to its bounds and overlays hints
 * on it. addHint attaches a Hint that listens to a component's mouse events. After the pointer
 * rests inside for DELAY ms, the Hint adds itself at index 0, above the other children, near the
 * pointer. It removes itself when the pointer leaves or a button is pressed. Delays come from the
 * shared OneTimeTimer, whose ticks are passed to the event thread.
 */
package ru.ifmo.ips.visualizers.base;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Hashtable;

final class HintedPanel extends Panel {
    /**
     * Disables the hint for good, hides it if shown and detaches its listeners; components without
     * a hint are ignored.
     */
    public void removeHint(Component c) {
        synchronized (hints) {
            Hint h = (Hint) hints.get(c);
            if (h != null) {
                h.destroy();
                hints.remove(c);
            }
        }
    }

    static final int DELAY = 1000;

    /**
     * inside tracks the pointer, and hide latches after a button press until the next entry. show
     * is the wanted state, and old_show is the show value seen by the previous updateState. alive
     * turns false after destroy.
     */
    private static class Hint extends Canvas implements MouseListener, MouseMotionListener, OneTimeTimer.IListener {
        private final Component component;
        private boolean inside, show, old_show, hide, alive;
        private int font_ascent, font_height;
        private final Dimension size;
        private final Point mouse;
        private String[]lines;
        final HintedPanel panel;

        /**
         * Width is the widest line plus 3 px on each side, and lines are spaced at 80% of the font
         * height. With a font height of 15 and two lines, the step is 12 and the height is 12 + 15
         * = 27.
         */
        private void calculateSize() {
            FontMetrics fm = getFontMetrics(getFont());

            size.width = 0;
            for (int i = 0; i < lines.length; i++) {
                int w = fm.stringWidth(lines[i]);
                if (size.width < w)
                    size.width = w;
            }
            size.width += 3 + 3;
            font_ascent = fm.getAscent();
            font_height = fm.getHeight() * 8 / 10;
            size.height = font_height * (lines.length - 1) + fm.getHeight() - 2 + 1 + 1;

            setSize(new Dimension(size));
        }

        /**
         * Overridden so that any invalidation recomputes the size from the current font and lines.
         */
        public void invalidate() {
            calculateSize();
        }

        public void mouseClicked(MouseEvent e) {
            processMouse(e);
        }

        public void mousePressed(MouseEvent e) {
            processMouse(e);
        }

        public void mouseDragged(MouseEvent e) {
            processMouse(e);
        }

        public Hint(HintedPanel panel, Component component) {
            this.panel = panel;
            inside = false;
            show = false;
            old_show = false;
            hide = false;
            alive = true;
            this.component = component;
            size = new Dimension();
            mouse = new Point();
            lines = new String[0];
            setFont(panel.hint_font);
            setBackground(panel.hint_background);
            setForeground(panel.hint_foreground);
            component.addMouseListener(this);
            component.addMouseMotionListener(this);
        }

        public void mouseReleased(MouseEvent e) {
            processMouse(e);
        }

        public void mouseMoved(MouseEvent e) {
            processMouse(e);
        }

        public void paint(Graphics g) {
            g.clearRect(0, 0, size.width - 1, size.height - 1);
            int y = font_ascent;
            for (int i = 0; i < lines.length; i++) {
                g.drawString(lines[i], 3, y);
                y += font_height;
            }
            g.drawRect(0, 0, size.width - 1, size.height - 1);
        }

        public void destroy() {
            alive = false;
            show = false;
            updateState();
            component.removeMouseListener(this);
            component.removeMouseMotionListener(this);
        }

        public void setMessage(String s) {
            // split the message into lines, filling the array from the end
            int n = 0, j;
            // Counts the newlines plus one: "a\nb" gives 2 lines, "" gives one empty line, and a
            // trailing newline gives an empty last line.
            for (j = s.length(); j >= 0; j = s.lastIndexOf('\n', j - 1))
                n++;
            lines = new String[n];
            // Walks back from the end: for "a\nb", first k = 1 gives lines[1] = "b", then k = -1
            // gives lines[0] = "a".
            for (j = s.length(); j >= 0; ) {
                n--;
                int k = s.lastIndexOf('\n', j - 1);
                lines[n] = s.substring(k + 1, j);
                j = k;
            }
            calculateSize();
            repaint();
        }

        public void tick() {
            // The timer thread hands the tick to the event thread, where the mouse events also
            // change the state and the panel.
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    updateState();
                }
            });
        }

        /**
         * Showing takes two phases. A call with show newly true only hides the hint and arms the
         * DELAY timeout, storing old_show = true. The later tick then finds show and old_show both
         * true and adds the hint. If show is false at either point, the hint is hidden, so the
         * tick does nothing once the pointer has left.
         */
        private void updateState() {
            if (!show || !old_show) {
                if (isVisible()) {
                    panel.remove(this);
                    setVisible(false);
                }
                if (show) {
                    OneTimeTimer.timer.setTimeout(this, DELAY);
                }
            } else {
                if (!isVisible()) {
                    // The hint is placed only when the component sits inside this panel, which
                    // also guarantees that the parent walk below reaches the panel.
                    if (panel.isAncestorOf(component)) {
                        Component c = component;
                        Point p = new Point(mouse);
                        // Converts the pointer from component coordinates to panel coordinates by
                        // adding each ancestor's location.
                        while (c != panel) {
                            Point cp = c.getLocation();
                            p.translate(cp.x, cp.y);
                            c = c.getParent();
                        }
                        panel.add(this, 0);
                        setHintLocation(p.x, p.y);
                        setVisible(true);
                    }
                }
            }
            old_show = show;
        }

        public void mouseEntered(MouseEvent e) {
            inside = true;
            hide = false;
            processMouse(e);
        }

        public void mouseExited(MouseEvent e) {
            inside = false;
            processMouse(e);
        }

        public Dimension getPreferredSize() {
            return new Dimension(size);
        }

        public Dimension getMinimumSize() {
            return new Dimension(size);
        }

        public Dimension getMaximumSize() {
            return new Dimension(size);
        }

        /**
         * Keeps the hint inside the right edge and puts it above the pointer when there is room,
         * otherwise 16 px below. With a height of 27, y = 100 becomes 73 and y = 20 becomes 36.
         */
        private void setHintLocation(int x, int y) {
            Dimension t = panel.getSize();
            if (x + size.width >= t.width)
                x = t.width - size.width - 1;
            if (y <= size.height)
                y += 16;
            else
                y -= size.height;
            setLocation(x, y);
        }

        private void processMouse(MouseEvent e) {
            // While any button in BUTTONS_MASK is held, the hint stays hidden until the pointer
            // leaves and re-enters.
            boolean mouse_flag = 0 != (e.getModifiers() & BUTTONS_MASK);
            hide |= mouse_flag;
            // While the hint is shown, further moves keep show and old_show true, so updateState
            // is skipped and the hint stays where it appeared. During the delay, the latest
            // pointer position is kept for placement.
            show = alive && !mouse_flag && inside && !hide;
            mouse.setLocation(e.getPoint());
            if (!show || !old_show)
                updateState();
        }
    }

    final Font hint_font;
    final Color hint_background;
    final Color hint_foreground;

    /**
     * One Hint per component: calling again only replaces the message, so listeners are not added
     * twice when MultiButton calls this on every state change.
     */
    public void addHint(Component component, String message) {
        synchronized (hints) {
            Hint h = (Hint) hints.get(component);
            if (h == null) {
                h = new Hint(this, component);
                hints.put(component, h);
            }

            h.setMessage(message);
        }
    }

    final static int HGAP = 2, VGAP = -1, BUTTONS_MASK = 28;

    private final Hashtable hints;

    /**
     * The hint font and colors are read once, from the hint-* parameters, and shared by all hints.
     */
    public HintedPanel(BaseApplet base) {
        super(null);
        hint_font = base.readFont("hint");
        hint_background = base.readColor("hint-background", 0);
        hint_foreground = base.readColor("hint-foreground", 0);
        hints = new Hashtable();
        effective_component = null;
    }

    /**
     * Keeps the effective component covering the whole panel on every resize, in place of a layout
     * manager.
     */
    public void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);
        if (effective_component != null)
            effective_component.setBounds(0, 0, width, height);
    }

    /**
     * Only null is accepted, since placement is done by setBounds and setHintLocation.
     */
    public void setLayout(LayoutManager mgr) {
        if (mgr != null)
            throw new RuntimeException("Cannot set not null layout to HintedPanel");
    }

    private Component effective_component;

    /**
     * Adds c and sizes it to the current panel; later resizes are handled by setBounds.
     */
    public void setEffectiveComponent(Component c) {
        effective_component = c;
        if (effective_component != null) {
            add(effective_component);
            Dimension d = getSize();
            effective_component.setBounds(0, 0, d.width, d.height);
        }
    }
}
