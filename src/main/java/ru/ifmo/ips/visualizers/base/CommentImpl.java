/*
 * Comment strip under the drawing area. setComment stores the text and repaints, and paint
 * word-wraps it inside 10-pixel margins. Minimum, preferred and maximum sizes are equal, with the
 * height taken from comment-height, so layouts keep the strip at a fixed height.
 */
package ru.ifmo.ips.visualizers.base;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.StringTokenizer;

class CommentImpl extends Component {
    private String comment;
    private final BaseApplet owner;
    private final int height;

    public CommentImpl(BaseApplet owner) {
        this.owner = owner;
        height = owner.readInteger("comment-height", 0);
        setForeground(owner.readColor("comment-foreground", 0));
        setBackground(owner.readColor("comment-background", 0));
        setFont(owner.readFont("comment"));
    }

    public void paint(Graphics g) {
        super.paint(g);
        int width = getSize().width, height = getSize().height;

        g.clearRect(0, 0, width - 1, height - 1);
        g.drawLine(0, 0, width - 1, 0);

        // The default delimiters split on spaces, tabs and newlines, so line breaks in the text
        // are not kept.
        StringTokenizer st = new StringTokenizer(comment);
        FontMetrics fm = g.getFontMetrics();

        String s = "";
        int x = 10, y = fm.getHeight();

        if (st.hasMoreTokens())
            s = st.nextToken();

        while (st.hasMoreTokens()) {
            String p = st.nextToken();
            // Greedy fill: a word starts a new line when adding it would exceed the width minus
            // both margins; a single word that is too wide still gets its own line.
            if (fm.stringWidth(s + " " + p) > width - 2 * x) {
                g.drawString(s, x, y);
                y += fm.getHeight();
                s = p;
            } else {
                s += ' ' + p;
            }
        }

        if (s.length() != 0)
            g.drawString(s.trim(), x, y);
    }

    public void setComment(String s) {
        comment = s;
        repaint();
    }

    public Dimension getPreferredSize() {
        return new Dimension(owner.width, height);
    }

    public Dimension getMinimumSize() {
        return getPreferredSize();
    }

    public Dimension getMaximumSize() {
        return getPreferredSize();
    }
}
