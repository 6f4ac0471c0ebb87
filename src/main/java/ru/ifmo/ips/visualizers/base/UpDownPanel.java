package ru.ifmo.ips.visualizers.base;

import java.awt.Button;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class UpDownPanel extends Panel {

    public void setValue(double value) {
        this.value = (double) value;
        update();
    }

    public double getMinValue() {
        return minValue;
    }

    /**
     * Like setMaxValue and setStep, this does not reclamp value or refresh the buttons until the
     * next update.
     */
    public void setMinValue(double value) {
        minValue = (double) value;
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
        // Built once and reused for every notification.
        event = new ActionEvent(this, 0, new StringBuffer().append("SpinPanel-").append(name).toString());
        btnLess = createButton(new StringBuffer().append(name).append("-button-less").toString(), listener);
        btnMore = createButton(new StringBuffer().append(name).append("-button-more").toString(), listener);
        lblCaption = new Label();
        aowner.addHint(lblCaption, aowner.getParameter(new StringBuffer().append(name).append("-hint").toString()));
        add(btnLess);
        add(lblCaption);
        add(btnMore);
        caption = aowner.readString(new StringBuffer().append(name).append("-caption").toString(), "{0}");
        value = aowner.readDouble(new StringBuffer().append(name).append("-value").toString(), 0.0);
        step = aowner.readDouble(new StringBuffer().append(name).append("-step").toString(), 0.0);
        minValue = aowner.readDouble(new StringBuffer().append(name).append("-value-min").toString(), 0.0);
        // All four values default to 0, so with no parameters value is pinned to 0 and both
        // buttons are disabled.
        maxValue = aowner.readDouble(new StringBuffer().append(name).append("-value-max").toString(), 0.0);
        update();
    }

    public double getDoubleValue() {
        return (double) value;
    }

    public int getIntValue() {
        // Rounds to nearest with ties going down: 2.5 gives 2, 2.6 gives 3.
        return (int) (0.4999 + (double) value);
    }

    public double getMaxValue() {
        return (double) maxValue;
    }

    public double getStep() {
        return (double) step;
    }

    public void setMaxValue(double value) {
        maxValue = (double) value;
    }

    public void setStep(double value) {
        step = (double) value;
    }

    /**
     * Clamps value into [minValue, maxValue], testing the minimum first, so the maximum wins if
     * the minimum exceeds it. Notifies the owner on every call, including construction and
     * setValue.
     */
    void update() {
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
        owner.addHint(button, owner.getParameter(new StringBuffer().append(name).append("-hint").toString()));
        return button;
    }

    private class Listener implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            Object source = event.getSource();

            if (source == btnMore) {
                // A step past a bound is pulled back to it by update.
                value += step;
            } else if (source == btnLess) {
                value -= step;
            }
            update();
        }
    }
}
