/*
 * A spinner panel shows a "less" button, a caption label and a "more" button, in that order, and
 * reads its settings from owner parameters prefixed with the given name. Each button press moves
 * the value by one step, then update clamps it to the min–max range, enables only the buttons that
 * can still move it, and redraws the caption. It also sends one fixed event to the owner's
 * actionPerformed. The min, max and step setters do not call update, so a new range takes effect
 * at the next setValue or press.
 */
package ru.ifmo.ips.visualizers.base;

import java.awt.Button;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class UpDownPanel extends Panel {

    /**
     * Goes through update, so the value is clamped and the owner is notified even if the value did
     * not change.
     */
    public void setValue(double value) {
        this.value = value;
        update();
    }

    public double getMinValue() {
        return minValue;
    }

    public void setMinValue(double value) {
        minValue = value;
    }

    double value;
    final Button btnMore;
    final Button btnLess;
    private final Label lblCaption;
    private final String caption;
    private final ActionEvent event;
    private final Listener listener;
    private double maxValue;
    private double minValue;
    double step;
    private final BaseApplet owner;

    public UpDownPanel(BaseApplet aowner, String name) {
        owner = aowner;
        listener = new Listener();
        // This single event object is reused for every notification sent to the owner.
        event = new ActionEvent(this, 0, "SpinPanel-" + name);
        btnLess = createButton(name + "-button-less", listener);
        btnMore = createButton(name + "-button-more", listener);
        lblCaption = new Label();
        aowner.addHint(lblCaption, aowner.getParameter(name + "-hint"));
        add(btnLess);
        add(lblCaption);
        add(btnMore);
        caption = aowner.readString(name + "-caption", "{0}");
        value = aowner.readDouble(name + "-value", 0.0);
        step = aowner.readDouble(name + "-step", 0.0);
        minValue = aowner.readDouble(name + "-value-min", 0.0);
        // Min and max both default to 0.0, so with neither parameter set the value stays at 0 and
        // both buttons are disabled.
        maxValue = aowner.readDouble(name + "-value-max", 0.0);
        update();
    }

    public double getDoubleValue() {
        return value;
    }

    public int getIntValue() {
        // Rounds by adding 0.4999 and truncating, so 2.5 becomes 2 and 2.6 becomes 3.
        return (int) (0.4999 + value);
    }

    public double getMaxValue() {
        return maxValue;
    }

    public double getStep() {
        return step;
    }

    public void setMaxValue(double value) {
        maxValue = value;
    }

    public void setStep(double value) {
        step = value;
    }

    void update() {
        // Min is applied before max, so if min is 5 and max is 3 the value ends at 3.
        if (value < minValue) value = minValue;
        if (value > maxValue) value = maxValue;
        btnLess.setEnabled(value > minValue);
        btnMore.setEnabled(value < maxValue);
        lblCaption.setText(owner.formatMessage(caption, new Double(value)));
        owner.actionPerformed(event);
    }

    private Button createButton(String name, Listener listener) {
        Button button = new Button(owner.getParameter(name));
        button.addActionListener(listener);
        owner.addHint(button, owner.getParameter(name + "-hint"));
        return button;
    }

    private class Listener implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            Object source = event.getSource();

            if (source == btnMore) {
                // There is no bound check here; with max 10, value 9 and step 3, update clamps the
                // result to 10.
                value += step;
            } else if (source == btnLess) {
                value -= step;
            }
            update();
        }
    }
}
