/*
 * Shows a Swing panel where a user can view, add and remove header/value filter criteria, and
 * keeps a table model and FilterStore in step. The constructor builds the model first, then the
 * widgets that display it. It then sizes the columns and fills the table from FilterStore and the
 * saved "filter.safety" setting. New criteria go through FilterStore.addHeader and reach the table
 * only when that call returns true. Removals, by double-click or the Remove button, delete from
 * both the model and FilterStore and fire "filterCriteriaChangedAction" to registered
 * PropertyChangeListeners. The Safety Vision checkbox switches the model's value decoding,
 * repaints the table and fires "safetyVisionCheckboxAction".
 */
package com.quadaria.bikini.ui;

import com.quadaria.bikini.filter.FilterStore;
import com.quadaria.bikini.AppSettings;
import com.quadaria.bikini.tablemodels.HeadersTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Iterator;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableColumn;

public class HeaderFilterPanel extends JPanel {

	/**
	 * Events use this panel as their source; every event fired here passes null as the old value,
	 * so PropertyChangeSupport delivers it even when the new value repeats an earlier one.
	 */
	protected PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
	protected HeadersTableModel headerModel;
	/**
	 * Running sequence number shown in the first table column; addCriteria pre-increments it, so
	 * the first row gets 1, and removeSelectedRows counts it back down.
	 */
	protected int rowCount = 0;
	/**
	 * Snapshot of selected view row indices from the last click, drag or key release;
	 * removeSelectedRows reads it and shifts it in place.
	 */
	protected int[] selectedRows;
	protected DefaultComboBoxModel headerNames;
	protected JTable table;
	
	public HeaderFilterPanel() {
		// The model must exist before initComponents, which builds the JTable on it;
		// styleViewport, sizeColumns and loadHeaders in turn need the components, so this order
		// cannot be swapped.
		createModel();
		initComponents();
		styleViewport();
		sizeColumns();
		loadHeaders();
	}
	
	protected void createModel() {
		headerModel = new HeadersTableModel();
	}
	
	
	protected void styleViewport() {
		// Paints the empty scroll area below the last row white.
		tableScroll.getViewport().setBackground(Color.white);
	}
	
	
	protected boolean isSafetyVisionOn() {
		// Boolean(String) yields true only for a case-insensitive "true"; a missing property
		// (null) or any other text means off.
		return new Boolean(AppSettings.getProperty("filter.safety")).booleanValue();
	}
	
	protected void loadHeaders() {
		// Checkbox and model are set from the same saved value, so the table's first paint matches
		// the checkbox.
		safetyCheckBox.setSelected(isSafetyVisionOn());
		headerModel.setDecodeValues(safetyCheckBox.isSelected());
		
		// Preset suggestions only; headerCombo is editable, so any typed header name can also be
		// added.
		String[] headerNamesArray = new String[] {
			"Content-Type",
			"Content-Transfer-Encoding",
			"Date",			
			"From",
			"Importance",
			"MIME-Version",
			"Received",			
			"X-Mailer",
			"X-Mail-From",
			"X-MimeOLE",
			"X-MSMail-Priority",
			"X-Priority"
		};
		headerNames = new DefaultComboBoxModel(headerNamesArray);
		
		headerCombo.setModel(headerNames);
		
		// Each stored entry is a two-element String array of header then value; addCriteria
		// numbers them in list order, so a stored list of three gives rows 1, 2 and 3 starting
		// from the initial rowCount of 0.
		List headers = FilterStore.getHeaders();
		if (headers != null) {
			Iterator i = headers.iterator();
			while (i.hasNext()) {
				String[] pair = (String[])i.next();
				addCriteria(pair[0], pair[1]);
			}
		}
	}
	
	protected void sizeColumns() {
		Object sizingValue = null;
		TableColumn col;
		// Columns are looked up by the model's column names, which must match the JTable's column
		// identifiers, or getColumn throws IllegalArgumentException; the minimum width of 5 lets a
		// user shrink any column almost shut.
		for (int i = 0, len = headerModel.getColumnCount(); i < len; i++) {
			col = table.getColumn(headerModel.getColumnName(i));
			col.setPreferredWidth(headerModel.getColumnWidth(i));
			col.setMinWidth(5);
		}
		// Re-lays out the table so the new preferred widths take effect.
		table.doLayout();
	}
	
	protected void addCriteria(String header, String value) {
		// Row layout is number, header, value; for example, with rowCount 4 the new row is {"5",
		// header, value}.
		String[] pair = new String[] {new Integer(++rowCount).toString(), header, value};
		headerModel.addRow(pair);
	}
	
	protected JButton addButton;
	private JLabel criteriaLabel;
	private JLabel densityLabel;
	private JPanel headerPanel;
	private JLabel settingLabel;
	private JComboBox headerCombo;
	private JLabel iconLabel;
	private JLabel notAffectedLabel;
	private JLabel headerLabel;
	private JTextField valueField;
	protected JButton removeButton;
	protected JScrollPane tableScroll;
	private JLabel valueLabel;
	private JPanel removePanel;
	private JPanel safetyPanel;
	protected JCheckBox safetyCheckBox;
	private JPanel inputPanel;
	private JPanel tipPanel;
	private JLabel tipLabel;
	private JPanel tablePanel;
	private ButtonGroup buttonGroup;
	private JScrollPane mainScroll;
	/**
	 * Widgets are created first, then each is configured and placed with a fresh
	 * GridBagConstraints, so no setting carries over from the previous component.
	 */
	private void initComponents() {
		buttonGroup = new ButtonGroup();
		mainScroll = new JScrollPane();
		headerPanel = new JPanel();
		tipPanel = new JPanel();
		tipLabel = new JLabel();
		criteriaLabel = new JLabel();
		notAffectedLabel = new JLabel();
		densityLabel = new JLabel();
		settingLabel = new JLabel();
		tablePanel = new JPanel();
		iconLabel = new JLabel();
		inputPanel = new JPanel();
		headerCombo = new JComboBox();
		valueField = new JTextField();
		addButton = new JButton();
		headerLabel = new JLabel();
		valueLabel = new JLabel();
		tableScroll = new JScrollPane();
		// Built on headerModel, so createModel must already have run.
		table = new JTable(headerModel);
		tableScroll.add(table);
		safetyPanel = new JPanel();
		safetyCheckBox = new JCheckBox();
		removePanel = new JPanel();
		removeButton = new JButton();
		GridBagConstraints gridBagConstraints1;

		setLayout(new BorderLayout());

		setPreferredSize(new Dimension(403, 403));
		addComponentListener(new ComponentAdapter() {
			public void componentShown(ComponentEvent evt) {
				focusValueField(evt);
			}
		});

		headerPanel.setLayout(new GridBagLayout());

		headerPanel.setBorder(new TitledBorder(null, "Filter Header", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, Fonts.getLabelFont()));
		tipPanel.setLayout(new GridBagLayout());

		tipLabel.setFont(Fonts.getLabelFont());
		tipLabel.setText("tip:");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(0, 7, 0, 0);
		tipPanel.add(tipLabel, gridBagConstraints1);

		criteriaLabel.setFont(new Font("Dialog", Font.BOLD | Font.ITALIC, 12));
		criteriaLabel.setText("Header Criteria");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(0, 5, 0, 0);
		tipPanel.add(criteriaLabel, gridBagConstraints1);

		notAffectedLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
		notAffectedLabel.setText("are not affected by the");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(0, 5, 0, 0);
		tipPanel.add(notAffectedLabel, gridBagConstraints1);

		densityLabel.setFont(new Font("Dialog", Font.BOLD | Font.ITALIC, 12));
		densityLabel.setText("Filter Density");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(0, 5, 0, 0);
		tipPanel.add(densityLabel, gridBagConstraints1);

		settingLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
		settingLabel.setText("setting");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		// Only this last label takes extra width, which keeps the tip text packed at the left.
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new Insets(0, 5, 0, 0);
		tipPanel.add(settingLabel, gridBagConstraints1);

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridwidth = 2;
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		gridBagConstraints1.anchor = GridBagConstraints.NORTH;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new Insets(5, 5, 5, 0);
		headerPanel.add(tipPanel, gridBagConstraints1);

		tablePanel.setLayout(new GridBagLayout());

		tablePanel.setMinimumSize(new Dimension(275, 200));
		tablePanel.setPreferredSize(new Dimension(275, 200));
		// getResource returns null if the image is not on the classpath, and ImageIcon then
		// throws, so construction depends on this resource being present.
		iconLabel.setIcon(new ImageIcon(getClass().getResource("/resources/img/icons/email.gif")));
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.insets = new Insets(5, 5, 10, 0);
		tablePanel.add(iconLabel, gridBagConstraints1);

		inputPanel.setLayout(new GridBagLayout());

		headerCombo.setEditable(true);
		headerCombo.setFont(Fonts.getMonoFont());
		headerCombo.setMaximumSize(new Dimension(125, 23));
		headerCombo.setMinimumSize(new Dimension(125, 23));
		headerCombo.setPreferredSize(new Dimension(125, 23));
		// Clicking the header box drops any table selection and disables Remove, so no removal can
		// follow once the user is editing input.
		headerCombo.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				clearSelection(evt);
			}
		});
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		// The value field's weight of 1.0 against this 0.25 gives the value field most of any
		// extra width.
		gridBagConstraints1.weightx = 0.25;
		gridBagConstraints1.weighty = 1.0;
		inputPanel.add(headerCombo, gridBagConstraints1);

		valueField.setFont(Fonts.getMonoFont());
		// keyPressed runs before the pressed key alters the field, so handleValueKey reads the
		// text as it stood before this keystroke.
		valueField.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent evt) {
				handleValueKey(evt);
			}
		});
		valueField.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				clearSelectionFromField(evt);
			}
		});
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.weighty = 1.0;
		gridBagConstraints1.insets = new Insets(0, 5, 0, 5);
		inputPanel.add(valueField, gridBagConstraints1);

		addButton.setFont(Fonts.getLabelFont());
		addButton.setText("Add");
		// Starts disabled; handleValueKey enables it once the value field has text, and a
		// successful add disables it again.
		addButton.setEnabled(false);
		addButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onAddClicked(evt);
			}
		});
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 2;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.fill = GridBagConstraints.VERTICAL;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		inputPanel.add(addButton, gridBagConstraints1);

		headerLabel.setFont(Fonts.getLabelFont());
		headerLabel.setText("Header");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(0, 5, 5, 0);
		inputPanel.add(headerLabel, gridBagConstraints1);

		valueLabel.setFont(Fonts.getLabelFont());
		valueLabel.setText("Value");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(0, 10, 5, 0);
		inputPanel.add(valueLabel, gridBagConstraints1);

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new Insets(5, 10, 5, 5);
		tablePanel.add(inputPanel, gridBagConstraints1);

		tableScroll.setMinimumSize(new Dimension(22, 200));
		tableScroll.setPreferredSize(new Dimension(3, 200));
		table.setFont(Fonts.getMonoFont());
		table.setRowHeight(18);
		table.setShowHorizontalLines(false);
		table.setShowVerticalLines(false);
		// Uses key release rather than press, so arrow-key selection changes have already been
		// applied when the snapshot is taken.
		table.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent evt) {
				refreshSelectionFromKey(evt);
			}
		});
		table.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				onTableClick(evt);
			}
		});
		table.addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseDragged(MouseEvent evt) {
				refreshSelection(evt);
			}
		});
		tableScroll.setViewportView(table);

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.gridwidth = 2;
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		gridBagConstraints1.anchor = GridBagConstraints.NORTH;
		gridBagConstraints1.weighty = 1.0;
		gridBagConstraints1.insets = new Insets(0, 5, 0, 5);
		tablePanel.add(tableScroll, gridBagConstraints1);

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.gridwidth = 2;
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		gridBagConstraints1.anchor = GridBagConstraints.NORTH;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.weighty = 1.0;
		headerPanel.add(tablePanel, gridBagConstraints1);

		safetyPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

		safetyCheckBox.setFont(Fonts.getLabelFont());
		safetyCheckBox.setText("Safety Vision");
		safetyCheckBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onSafetyToggled(evt);
			}
		});
		safetyPanel.add(safetyCheckBox);

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 2;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		// safetyPanel and removePanel share the bottom row, each taking half of any extra width.
		gridBagConstraints1.weightx = 0.5;
		headerPanel.add(safetyPanel, gridBagConstraints1);

		removePanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

		removeButton.setFont(Fonts.getLabelFont());
		removeButton.setText("Remove");
		// Enabled only while the latest snapshot in selectedRows is non-empty.
		removeButton.setEnabled(false);
		removeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				removeSelectedRows(evt);
			}
		});
		removePanel.add(removeButton);

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 2;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.weightx = 0.5;
		headerPanel.add(removePanel, gridBagConstraints1);

		mainScroll.setViewportView(headerPanel);

		add(mainScroll, BorderLayout.CENTER);

	}

	final void clearSelection(MouseEvent evt) {
		table.clearSelection();
		removeButton.setEnabled(false);		
	}
	
	/**
	 * Same effect as clearSelection, for clicks in the value field.
	 */
	final void clearSelectionFromField(MouseEvent evt) {
		table.clearSelection();
		removeButton.setEnabled(false);
	}
	
	private void focusValueField(ComponentEvent evt) {
		// Runs on componentShown, so typing goes straight into the value field each time the panel
		// appears.
		valueField.grabFocus();
	}
	
	final void onTableClick(MouseEvent evt) {
		// A double-click pulls the row back into the inputs for editing. The row leaves both the
		// table and FilterStore, and the restored text enables Add so the user can add it again,
		// changed or unchanged.
		if (evt.getClickCount() == 2) {
			
			int row = table.getSelectedRow();
			
			// getSelectedRow returns -1 when nothing is selected, and then nothing happens.
			if (row > -1) {
				// Columns are found by the identifiers "Header" and "Value" and mapped to model
				// indices, so the lookup still works if the user drags columns into another order.
				TableColumn headerCol = table.getColumn("Header");
				TableColumn valueCol = table.getColumn("Value");

				String headerStr = (String)headerModel.getRawValueAt(row, headerCol.getModelIndex());
				String valueStr = (String)headerModel.getRawValueAt(row, valueCol.getModelIndex());

				headerCombo.setSelectedItem(headerStr);
				valueField.setText(valueStr);
				headerModel.removeRow(row);
				removeButton.setEnabled(false);
				addButton.setEnabled(true);

				FilterStore.removeHeader(headerStr, valueStr);

				// The removed value is the event's new value.
				changeSupport.firePropertyChange("filterCriteriaChangedAction", null, valueStr);
			}
			
		}
		else {
			// selectedRows is what removeSelectedRows works on, so every click, drag and key release
			// in the table refreshes it.
			selectedRows = table.getSelectedRows();
			removeButton.setEnabled(selectedRows.length > 0);
		}
	}
	
	private void refreshSelection(MouseEvent evt) {
		selectedRows = table.getSelectedRows();
		removeButton.setEnabled(selectedRows.length > 0);
	}
	
	final void refreshSelectionFromKey(KeyEvent evt) {
		selectedRows = table.getSelectedRows();
		removeButton.setEnabled(selectedRows.length > 0);
	}
	
	private void removeSelectedRows(ActionEvent evt) {
		// Rows are removed one by one from the front of the snapshot; JTable.getSelectedRows
		// returns indices in ascending order, and the shift below relies on that.
		if (selectedRows.length > 0) {
			removeButton.setEnabled(false);
			for (int i = 0, len = selectedRows.length; i < len; i++) {

				TableColumn headerCol = table.getColumn("Header");
				TableColumn valueCol = table.getColumn("Value");

				String headerStr = (String)headerModel.getRawValueAt(selectedRows[i], headerCol.getModelIndex());
				String valueStr = (String)headerModel.getRawValueAt(selectedRows[i], valueCol.getModelIndex());

				FilterStore.removeHeader(headerStr, valueStr);

				headerModel.removeRow(selectedRows[i]);

				rowCount--;

				// later rows moved up by one after the removal
				for (int j = i; j < len; j++) {
					// For a snapshot {1, 3}: removing row 1 turns it into {0, 2}, so the next pass
					// removes index 2, which is the row first at 3.
					selectedRows[j] -= 1;
				}

				// One event is fired per removed row, each carrying that row's value.
				changeSupport.firePropertyChange("filterCriteriaChangedAction", null, valueStr);
			}
		}
	}
	
	private void handleValueKey(KeyEvent evt) {
		// set add button
		addButton.setEnabled((valueField.getText().length() > 0));
		
		// Enter adds straight away, whether or not Add is enabled, and leaves the decision to
		// FilterStore.addHeader.
		if (evt.getKeyCode() == KeyEvent.VK_ENTER)
			addCriteriaFromInput();
	}
	
	private void onAddClicked(ActionEvent evt) {
		addCriteriaFromInput();
	}
	
	private void addCriteriaFromInput() {
		// The combo is editable, so this is either a preset name or typed text.
		String header = (String)headerCombo.getSelectedItem();
		String value = valueField.getText();
		
		// The table is only updated when FilterStore accepts the pair; otherwise the inputs stay
		// as typed.
		if (FilterStore.addHeader(header, value)) {
			addCriteria(header, value);
			// Clearing the field and disabling Add readies the inputs for the next criterion.
			valueField.setText("");
			addButton.setEnabled(false);
		}
	}
	
	private void onSafetyToggled(ActionEvent evt) {
		Boolean b = new Boolean(safetyCheckBox.isSelected());
		headerModel.setDecodeValues(b.booleanValue());
		// paintImmediately redraws synchronously, so the table shows the new decoding before
		// listeners hear of the change.
		table.paintImmediately(0, 0, table.getWidth(), table.getHeight());
		// Carries the new checkbox state as a Boolean.
		changeSupport.firePropertyChange("safetyVisionCheckboxAction", null, b);
	}
	
	/**
	 * Listeners receive both "filterCriteriaChangedAction" and "safetyVisionCheckboxAction"
	 * events; getPropertyName tells them apart.
	 */
	public void addPropertyChangeListener(PropertyChangeListener p) {
		changeSupport.addPropertyChangeListener(p);
	}
	
	public void removePropertyChangeListener(PropertyChangeListener p) {
		changeSupport.removePropertyChangeListener(p);
	}
	
}
