/*
 * A single daemon thread delivers one-shot callbacks. tasks maps each listener to its due time,
 * and the Waiter repeatedly picks the earliest entry, firing it if it is due or waiting until
 * then. setEvent sets or replaces a listener's due time and wakes the Waiter so it rescans. The
 * shared instance, timer, serves both hints and RepeatableTimer.
 */
package ru.ifmo.ips.visualizers.base;

import java.util.Enumeration;
import java.util.Hashtable;

final class OneTimeTimer {
    public static final OneTimeTimer timer = new OneTimeTimer();

    public final class Time { public long time; }

    interface IListener { void tick(); }

    /**
     * One entry per listener, and entries are never removed, so each listener has at most one
     * pending time.
     */
    Hashtable tasks = new Hashtable();
    private Waiter waiter = new Waiter(this);

    private static final class Waiter extends Thread {
        final OneTimeTimer owner;

        Waiter(OneTimeTimer owner) {
            this.owner = owner;
        }

        public void run() {
            try {
                IListener min_tick = null;
                long min_time;

                synchronized (this) {
                    for (;;) {
                        min_tick = null;
                        min_time = Long.MAX_VALUE;

                        synchronized (owner.tasks) {
                            for (Enumeration e = owner.tasks.keys(); e.hasMoreElements(); ) {
                                IListener tick = (IListener) e.nextElement();
                                Time t = (Time) owner.tasks.get(tick);

                                if (min_time > t.time) {
                                    min_time = t.time;
                                    min_tick = tick;
                                }
                            }
                        }

                        // A fired entry is set to Long.MAX_VALUE rather than removed, so it never
                        // fires again until rescheduled. tick runs on this thread with the monitor
                        // held, so it may call setTimeout. The clock is read once, so the wait
                        // below is always positive.
                        long now = System.currentTimeMillis();
                        if (min_time <= now) {
                            ((Time) owner.tasks.get(min_tick)).time = Long.MAX_VALUE;
                            min_tick.tick();
                        } else {
                            // With nothing pending, min_time is Long.MAX_VALUE and the wait lasts
                            // until setEvent notifies; waiting releases this monitor so setEvent
                            // can enter.
                            wait(min_time - now);
                        }
                    }
                }
            } catch (InterruptedException e) {}
        }
    }

    public OneTimeTimer() {
        waiter.setDaemon(true);
        waiter.start();
    }

    public void setEvent(IListener listener, long time) {
        // Locks waiter and then tasks, the same order the Waiter thread uses, and notifies while
        // holding waiter, as wait/notify requires.
        synchronized (waiter) {
            synchronized (tasks) {
                Time t = (Time) tasks.get(listener);
                if (t == null) {
                    t = new Time();
                    tasks.put(listener, t);
                }
                t.time = time;
                waiter.notify();
            }
        }
    }

    public void setTimeout(IListener listener, long timeout) {
        setEvent(listener, System.currentTimeMillis() + timeout);
    }
}
