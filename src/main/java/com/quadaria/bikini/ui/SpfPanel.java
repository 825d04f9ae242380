/*
 * Shows a slider, a numeric text field and a Default button that together edit one SPF value in
 * the slider's 0 to 100 range, and reports changes to registered property change listeners. The
 * constructor builds the components and then loads the stored value from AppSettings into the
 * slider. The slider holds the value: typing in the field or pressing Default sets the slider, and
 * the slider's change listener writes the value back into the field and fires the
 * "setDensityButtonAction" event with it as an Integer.
 */
package com.quadaria.bikini.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;

import com.quadaria.bikini.AppSettings;

/**
 * The panel containing all of the SPF controls. Currently
 * just a scrollpane containing another group panel
 * for spf.
 *
 */
public class SpfPanel extends JPanel {
	/**
	 * Holds the listeners added through addPropertyChangeListener, with this panel as the event
	 * source.
	 */
	private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
	private JButton defaultButton;
	private JSlider spfSlider;
	private JLabel gaugeLabel;
	private JLabel percentLabel;
	private JLabel filterIconLabel;
	private JLabel spfLabel;
	private JLabel hintLabel;
	private JLabel sunLabel;
	private JPanel mainPanel;
	private JPanel spfInputPanel;
	private JPanel spfGroupPanel;
	private JPanel sliderPanel;
	private JPanel hintPanel;
	private JScrollPane scrollPane;
	private JTextField spfField;


	/**
	 * Creates new form SpfPanel
	 */
	public SpfPanel() {
		initComponents();
		// Runs after initComponents so the slider and field already exist; no listener can have
		// been added yet, so any event fired here reaches no one.
		updateFields();
	}
	
	/**
	 * Returns the filter.spf setting, or 75 when it cannot be read; the value is not clamped here,
	 * the slider does that when it is set.
	 */
	private int loadSpf(){
		int spf = new Integer("75").intValue();

		try{
			spf = new Integer(AppSettings.getProperty("filter.spf")).intValue();

		}catch(NullPointerException e){
			//TODO - log, but not for this
		}catch(NumberFormatException e){
			// missing or non-numeric setting: keep the default
		}

		return spf;
	}

	private void updateFields(){
		// The slider model keeps its value within 0 to 100, so a stored 150 becomes 100, which is
		// why the field text is read back from the slider instead of from loadSpf.
		spfSlider.setValue(loadSpf());
		Integer spf = new Integer(spfSlider.getValue());
		// Written directly as well, because setValue raises no change event when the loaded value
		// equals the slider's starting value of 50, and the field would then keep its initial "0".
		spfField.setText(spf.toString());
	}

	private void initComponents(){
		scrollPane = new JScrollPane();
		mainPanel = new JPanel();
		spfGroupPanel = new JPanel();
		filterIconLabel = new JLabel();
		sliderPanel = new JPanel();
		hintPanel = new JPanel();
		hintLabel = new JLabel();
		spfSlider = new JSlider();
		gaugeLabel = new JLabel();
		spfInputPanel = new JPanel();
		spfLabel = new JLabel();
		spfField = new JTextField();
		percentLabel = new JLabel();
		defaultButton = new JButton();
		sunLabel = new JLabel();

		setLayout(new BorderLayout());

		mainPanel.setLayout(new GridBagLayout());

		spfGroupPanel.setLayout(new GridBagLayout());

		spfGroupPanel.setBorder(new TitledBorder(null, "Spam Protection Factor (SPF)", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, Fonts.getLabelFont()));
		filterIconLabel.setIcon(new ImageIcon(getClass().getResource("/resources/img/icons/filter.gif")));
		// The group panel has the filter icon in its first column and sliderPanel to its right;
		// inside sliderPanel the rows are the hint, the gauge and sun icons, the SPF field, the
		// slider, then the Default button.
		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.anchor = GridBagConstraints.NORTH;
		gridBagConstraints2.insets = new Insets(5, 8, 0, 0);
		spfGroupPanel.add(filterIconLabel, gridBagConstraints2);

		sliderPanel.setLayout(new GridBagLayout());

		hintLabel.setFont(Fonts.getSmallPlainFont());
		hintLabel.setText("Higher values mean more protection");
		hintPanel.add(hintLabel);

		GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
		gridBagConstraints5.anchor = GridBagConstraints.WEST;
		gridBagConstraints5.insets = new Insets(0, 15, 0, 0);
		sliderPanel.add(hintPanel, gridBagConstraints5);

		spfSlider.setFont(Fonts.getLabelFont());
		// Major ticks every 25 put labels at 0, 25, 50, 75 and 100.
		spfSlider.setMajorTickSpacing(25);
		spfSlider.setMinorTickSpacing(10);
		spfSlider.setPaintLabels(true);
		spfSlider.setPaintTicks(true);
		spfSlider.setMinimumSize(new Dimension(200, 27));
		// Fires on every value change, including those made by applyTypedValue and resetToDefault,
		// so the field and listeners follow the slider whatever moved it.
		spfSlider.addChangeListener(new javax.swing.event.ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				onSliderChanged(e);
			}
		});

		// A release gives one more notification after a drag, even when the value did not change.
		spfSlider.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseReleased(MouseEvent evt) {
				onMouseReleased(evt);
			}
		});

		GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.gridx = 0;
		gridBagConstraints4.gridy = 3;
		gridBagConstraints4.gridwidth = 2;
		gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints4.insets = new Insets(0, 0, 5, 0);
		sliderPanel.add(spfSlider, gridBagConstraints4);

		gaugeLabel.setIcon(new ImageIcon(getClass().getResource("/resources/img/icons/filter-guage.gif")));
		GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
		gridBagConstraints7.gridx = 0;
		gridBagConstraints7.gridy = 1;
		gridBagConstraints7.insets = new Insets(5, 0, 0, 0);
		sliderPanel.add(gaugeLabel, gridBagConstraints7);

		spfLabel.setFont(Fonts.getSmallPlainFont());
		spfLabel.setText("SPF:");
		spfInputPanel.add(spfLabel);

		spfField.setFont(Fonts.getMonoFont());
		spfField.setText("0");
		spfField.setMinimumSize(new Dimension(30, 18));
		spfField.setPreferredSize(new Dimension(30, 18));
		// Parses the field after each key release, so every keystroke can move the slider.
		spfField.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyReleased(KeyEvent evt) {
				applyTypedValue(evt);
			}
		});

		spfInputPanel.add(spfField);

		percentLabel.setFont(Fonts.getLabelFont());
		percentLabel.setText("%");
		percentLabel.setPreferredSize(new Dimension(15, 14));
		percentLabel.setMaximumSize(new Dimension(15, 14));
		percentLabel.setMinimumSize(new Dimension(15, 14));
		spfInputPanel.add(percentLabel);

		GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
		gridBagConstraints6.gridx = 0;
		gridBagConstraints6.gridy = 2;
		gridBagConstraints6.gridwidth = 2;
		gridBagConstraints6.insets = new Insets(5, 0, 5, 0);
		sliderPanel.add(spfInputPanel, gridBagConstraints6);

		defaultButton.setFont(Fonts.getLabelFont());
		defaultButton.setText("Default");
		defaultButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				resetToDefault(evt);
			}
		});

		GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
		gridBagConstraints3.gridx = 0;
		gridBagConstraints3.gridy = 4;
		gridBagConstraints3.gridwidth = 2;
		gridBagConstraints3.fill = GridBagConstraints.VERTICAL;
		gridBagConstraints3.anchor = GridBagConstraints.EAST;
		gridBagConstraints3.insets = new Insets(5, 10, 0, 11);
		sliderPanel.add(defaultButton, gridBagConstraints3);

		sunLabel.setIcon(new ImageIcon(getClass().getResource("/resources/img/icons/sun.gif")));
		GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
		gridBagConstraints9.gridx = 1;
		gridBagConstraints9.gridy = 1;
		sliderPanel.add(sunLabel, gridBagConstraints9);

		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new Insets(0, 0, 5, 0);
		spfGroupPanel.add(sliderPanel, gridBagConstraints1);

		GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
		gridBagConstraints10.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints10.anchor = GridBagConstraints.NORTH;
		gridBagConstraints10.weightx = 1.0;
		gridBagConstraints10.weighty = 1.0;
		gridBagConstraints10.insets = new Insets(5, 5, 5, 5);
		mainPanel.add(spfGroupPanel, gridBagConstraints10);

		scrollPane.setViewportView(mainPanel);

		add(scrollPane, BorderLayout.CENTER);
	}

	private void resetToDefault(ActionEvent evt) {

		int spf = new Integer("75").intValue();

		// Set directly because, if the slider already holds 75, setValue fires no change event,
		// and in that case listeners are not notified either.
		spfField.setText("75");
		spfSlider.setValue(spf);
	}

	private void applyTypedValue(KeyEvent evt) {

		String fieldValue = spfField.getText();

		if(!fieldValue.equals("")){

			int typedValue = 0;

			try{

				typedValue = new Integer(fieldValue).intValue();

				// Values above 100 are capped here, and the slider model raises negative ones to
				// 0; typing 150 sets the slider to 100, and its change event rewrites the field to
				// "100".
				if(typedValue > 100){
					spfSlider.setValue(100);
				}else{
					spfSlider.setValue(typedValue);
				}

			}catch(NumberFormatException e){
				//clear the typed value if not a number.
				spfField.setText("");
				spfSlider.setValue(0);
			}

		}else{
			// An empty field sets the slider to 0, whose change event fills the field with "0"
			// again, unless the slider was already at 0.
			spfSlider.setValue(0);
		}
	}

	private void onSliderChanged(javax.swing.event.ChangeEvent evt) {

		fireSpfChanged();

	}

	private void onMouseReleased(java.awt.event.MouseEvent evt) {

		fireSpfChanged();

	}

	private void fireSpfChanged() {

		// After this the field always shows the slider's value, replacing whatever was typed.
		Integer spfValue = new Integer(spfSlider.getValue());
		spfField.setText(spfValue.toString());

		// With a null old value, PropertyChangeSupport fires on every call instead of only when
		// the value differs.
		changeSupport.firePropertyChange("setDensityButtonAction", null, spfValue);
	}

	/**
	 * Listeners receive the SPF as an Integer new value under the property name
	 * setDensityButtonAction.
	 */
	public void addPropertyChangeListener(PropertyChangeListener l) {
		changeSupport.addPropertyChangeListener(l);
	}

	public void removePropertyChangeListener(PropertyChangeListener l) {
		changeSupport.removePropertyChangeListener(l);
	}

}
