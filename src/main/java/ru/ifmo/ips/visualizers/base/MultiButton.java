/*
 * Button that steps through labelled states; each state's caption and hint come from a parameter
 * key and its "-hint" key.
 */
package ru.ifmo.ips.visualizers.base;

import java.awt.Button;

public final class MultiButton extends Button {
    private final String[] captions, hints;
    private int state;
    private final BaseApplet owner;

    public int getState() {
        return state;
    }

    /**
     * Out-of-range values are clamped: with three captions, -1 becomes 0 and 5 becomes 2. The
     * label and hint then switch together.
     */
    public void setState(int state) {
        if (state < 0)
            state = 0;
        if (state >= captions.length)
            state = captions.length - 1;
        this.state = state;
        setLabel(captions[state]);
        owner.addHint(this, hints[state]);
    }

    public MultiButton(BaseApplet owner, String[] states) {
        this.owner = owner;
        captions = new String[states.length];
        hints = new String[states.length];
        for (int i = 0; i < states.length; i++) {
            captions[i] = owner.getParameter(states[i]);
            hints[i] = owner.getParameter(states[i] + "-hint");
        }
        setState(0);
    }
}
