package com.quadaria.bikini.events;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.Timer;

/**
 * Timer utility to notify a listener after a set delay
 */
public class PropertyTimer implements ActionListener, Runnable {
	/**
	 * Create a PropertyTimer
	 * @param duration timer duration in milliseconds
	 * @param name the name of the property change event to fire
	 */
	public PropertyTimer(int duration, String name) {
		// The timer calls back into this object, so actionPerformed fires the event once the
		// duration has elapsed.
		timer = new Timer(duration, this);
		eventName = name;
	}

	public void actionPerformed(ActionEvent evt) {
		// Stopping the timer makes it a one-shot, so each run() yields a single notification.
		if (timer != null) {
			timer.stop();
		}
		// Old value 0 and new value 1 always differ, so PropertyChangeSupport never suppresses the
		// event as unchanged.
		listeners.firePropertyChange(eventName, 0, 1);
	}

	/**
	 * Adds a PropertyChangeListener to be notified when the duration expires.
	 * @param listener listener to be added
	 */
	public void addListener(PropertyChangeListener listener) {
		listeners.addPropertyChangeListener(listener);
	}

	/**
	 * Removes a registered PropertyChangeListener
	 * @param listener listener to be removed
	 */
	public void removeListener(PropertyChangeListener listener) {
		listeners.removePropertyChangeListener(listener);
	}

	/** Implementation of java.lang.Runnable, starts the timer */
	public void run() {
		// Every call restarts the countdown from the full duration.
		timer.start();
	}

	// --- Private Constants and Variables ------------------------------------

	private Timer timer = null;
	private String eventName = null;
	private PropertyChangeSupport listeners = new PropertyChangeSupport(this);
}
