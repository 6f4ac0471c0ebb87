/*
 * Repeating timer built on OneTimeTimer. Each tick reschedules itself interval ms ahead and then
 * sends a "timer" ActionEvent to the applet's actionPerformed, on the timer's thread. Ticking
 * starts at construction.
 */
package ru.ifmo.ips.visualizers.base;

import java.awt.event.ActionEvent;

public class RepeatableTimer {
    private int interval;
    private final Listener listener;
    final BaseApplet owner;
    final ActionEvent e;

    private final class Listener implements OneTimeTimer.IListener {
        public void tick() {
            // Rescheduling first times the next tick from the start of this one rather than from
            // the end of the handler.
            RepeatableTimer.this.restart();
            if (owner.constructed)
                owner.actionPerformed(e);
        }
    }

    public RepeatableTimer(BaseApplet owner, int interval) {
        this.owner = owner;
        this.e = new ActionEvent(this, 0, "timer");
        this.listener = new Listener();
        setInterval(interval);
    }

    /**
     * Also restarts, so the next tick comes a full new interval from now.
     */
    public void setInterval(int interval) {
        this.interval = interval;
        restart();
    }

    public int getInterval() {
        return interval;
    }

    public void restart() {
        OneTimeTimer.timer.setTimeout(listener, interval);
    }
}
