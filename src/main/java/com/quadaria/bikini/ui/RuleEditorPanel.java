package com.quadaria.bikini.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class RuleEditorPanel extends JPanel {
	
	private Vector fieldNames;
	private Vector operators;
	private JComboBox operatorCombo;
	private JComboBox fieldCombo;
	private JTextField valueField;
	private ComboBoxModel fieldModel;
	private ComboBoxModel operatorModel;
	
	public RuleEditorPanel() {
		super();
		initFieldNames();
		buildControls();
		// The field combo gets its model after buildControls has attached the listener. Setting
		// the model selects its first item without firing the listener, so the operators for
		// that field are loaded here.
		buildFieldCombo();
		loadOperators((String) fieldCombo.getSelectedItem());
	}
	
	public RuleEditorPanel(String fieldName, String operReference, String value) {
		this();
		// Choosing the field fires onFieldChanged, which loads that field's operators. This must
		// happen before setOperator, or the operator combo would have no items to match.
		setField(fieldName);
		setOperator(operReference);
		setValue(value);
	}
	
	/**
	 * Initializes the static strings used in the rule fields.
	 */
	private void initFieldNames() {
		fieldNames = new Vector();
		fieldNames.add("subject");
		fieldNames.add("sender");
		fieldNames.add("body");
		fieldNames.add("date");
		fieldNames.add("to");
		fieldNames.add("cc");
		fieldNames.add("to or cc");
	}
	
	/**
	 * Loads the rule operators. This is dependent upon what rule is selected
	 * in the first combobox.
	 * 
	 * @param fieldName The mail header field currently selected
	 */
	private void loadOperators(String fieldName) {
		/* Initalize the field on first use */
		if (operators == null) {
			operators = new Vector();
		}
				
		/* Clear the contents of the vector */
		operators.clear();
		
		/* Load the common operators */
		operators.add("is");
		operators.add("isn't");
					
		/* Dates have special logic */
		if ("date".equals(fieldName)) {
			operators.add("is older than");
			operators.add("is younger than");
		} else {			
			operators.add("contains");
			operators.add("doesn't contain");
			operators.add("starts with");
			operators.add("ends with");
		}
		
		/* Rebuild the operator combo box */
		buildOperatorCombo(fieldName);
	}
	
	/**
	 * (Re)Builds the field combo box.
	 */
	private void buildFieldCombo() {		
		fieldModel = new DefaultComboBoxModel(fieldNames);
		
		if (fieldCombo == null) {
			fieldCombo = new JComboBox(fieldModel);
		} else {
			fieldCombo.setModel(fieldModel);
		}	
	}
	
	/**
	 * (Re)Builds the operator combo box.
	 */
	private void buildOperatorCombo(String fieldName) {
		operatorModel = new DefaultComboBoxModel(operators);
		
		if (operatorCombo == null) {
			operatorCombo = new JComboBox(operatorModel);
		} else {
			operatorCombo.setModel(operatorModel);
		}
	}
	
	/**
	 * Builds the layout components for the UI.
	 */
	private void buildControls() {
		fieldCombo = new JComboBox();
		operatorCombo = new JComboBox();
		valueField = new JTextField();

		setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));
		setBackground(new Color(255, 255, 255));

		fieldCombo.setFont(Fonts.getLabelFont());
		fieldCombo.setMinimumSize(new Dimension(100, 25));
		fieldCombo.setPreferredSize(new Dimension(100, 25));
		fieldCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				onFieldChanged(event);
			}
		});
		add(fieldCombo);

		operatorCombo.setFont(Fonts.getLabelFont());
		operatorCombo.setMinimumSize(new Dimension(100, 25));
		operatorCombo.setPreferredSize(new Dimension(100, 25));
		operatorCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// Changing the operator empties the value field, so a value typed for one operator
				// doesn't carry over to another.
				clearValue(event);
			}
		});
		add(operatorCombo);

		valueField.setFont(Fonts.getMonoFont());
		valueField.setMinimumSize(new Dimension(50, 25));
		valueField.setPreferredSize(new Dimension(200, 25));
		add(valueField);
	}
	
	/**
	 * Clears the value of the text field.
	 * 
	 * @param event Event carrying information about the selection.
	 */
	private void clearValue(ActionEvent event) {
		valueField.setText("");
	}
	
	/**
	 * Reloads the operators whenever a different field is selected.
	 * 
	 * @param event Event carrying information about the selection.
	 */
	private void onFieldChanged(ActionEvent event) {
		loadOperators((String) fieldCombo.getSelectedItem());
	}
	
	public String getField() {
		return (String) fieldCombo.getSelectedItem();
	}
	
	public void setField(String fieldName) {
		fieldCombo.setSelectedItem(fieldName);
	}
	
	public String getOperator() {
		return (String) operatorCombo.getSelectedItem();
	}
	
	public void setOperator(String operatorRef) {
		// A name that isn't in the current operator list leaves the selection unchanged.
		operatorCombo.setSelectedItem(operatorRef);
	}

	public String getValue() {
		return valueField.getText();
	}
	
	public void setValue(String fieldValue) {
		valueField.setText(fieldValue);
	}
}
