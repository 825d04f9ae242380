/*
 * Provides a Swing panel for editing the list of subject phrases held by FilterStore. The
 * constructor builds the table model, lays out the widgets, wraps the phrase column's renderer,
 * sizes the columns and then fills the table from FilterStore, and each step relies on the ones
 * before it. Adding (Enter or the Add button), bulk removal (the Remove button) and double-click
 * editing all update FilterStore and the table model together, then fire
 * "filterCriteriaChangedAction" to listeners registered through addPropertyChangeListener. The
 * Safety Vision check box switches the model's text decoding and reports its state as
 * "safetyVisionCheckboxAction". The selectedRows field carries the table selection from the
 * selection listeners to the Remove handler.
 */
package com.quadaria.bikini.ui;

import com.quadaria.bikini.AppSettings;
import com.quadaria.bikini.filter.FilterStore;
import com.quadaria.bikini.tablemodels.PhraseTableModel;
import com.quadaria.bikini.table.TextLabelRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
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
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class BlacklistPanel2 extends JPanel   {
	/**
	 * Dispatches this panel's property events; the panel itself is the source of each event.
	 */
	protected PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
	protected PhraseTableModel tableModel;
	/**
	 * Number given to the most recently added row. addPhrase increments it before use, so the
	 * first phrase is numbered 1, and bulk removal decrements it once per removed row.
	 */
	protected int phraseCount = 0;
	/**
	 * Row indices copied from the table by the selection listeners and read by
	 * removeSelectedPhrases; it stays null until one of those listeners first runs.
	 */
	protected int[] selectedRows;

	private ButtonGroup buttonGroup;
	private JButton addButton;
	private JLabel headerLabel;
	private JLabel iconLabel;
	private JPanel safetyPanel;
	private JPanel listPanel;
	private JPanel leftPanel;
	private JPanel removePanel;
	private JPanel inputPanel;
	private JScrollPane outerScroll;
	private JButton removeButton;
	private JCheckBox safetyCheckBox;
	private JTable phraseTable;
	private JScrollPane tableScroll;
	private JTextField phraseField;

	/**
	 * The call order matters: buildLayout creates the JTable over tableModel, configureTable and
	 * sizeColumns look up columns of that table, and loadPhrases reads the check box that
	 * buildLayout creates.
	 */
	public BlacklistPanel2() {
		initTableModel();
		buildLayout();
		configureTable();
		sizeColumns();
		loadPhrases();
	}

	protected void initTableModel() {
		tableModel = new PhraseTableModel();
	}

	protected void configureTable() {
		// Fills the viewport area below the last row with white, since the viewport paints its own
		// background there.
		tableScroll.getViewport().setBackground(Color.white);
		setSubjectRenderer();
	}

	/**
	 * When MainFrame reports the copy as unregistered, this returns false and also greys out the
	 * check box; otherwise the result comes from the filter.safety setting in AppSettings.
	 */
	protected boolean isSafetyVisionEnabled() {
		// FALSE if not registered, read from app settings otherwise
		if (!MainFrame.getInstance().isRegistered()) {
			safetyCheckBox.setEnabled(false);

			return false;
		} else {
			return new Boolean(
				AppSettings.getProperty("filter.safety")
				).booleanValue();
		}
	}

	/**
	 * The check box is set before the decode flag, so the model renders the loaded rows in the
	 * mode the box shows. A null list from FilterStore leaves the table empty; otherwise phrases
	 * are appended in list order and numbered from phraseCount + 1.
	 */
	protected void loadPhrases() {
		safetyCheckBox.setSelected(isSafetyVisionEnabled());
		tableModel.setDecodeText(safetyCheckBox.isSelected());

		List ss = FilterStore.getSubjects();

		if (ss != null) {
			Iterator i = ss.iterator();

			while (i.hasNext()) {
				String s = (String) i.next();

				addPhrase(s);
			}
		}
	}

	/**
	 * Wraps the column's existing renderer in a TextLabelRenderer instead of replacing it.
	 * JTable.getColumn throws IllegalArgumentException when no column has this identifier, so the
	 * name must match the one PhraseTableModel uses.
	 */
	protected void setSubjectRenderer() {
		TableColumn col = phraseTable.getColumn("Subject Phrase");
		TableCellRenderer rend = col.getCellRenderer();

		col.setCellRenderer(new TextLabelRenderer(rend));
	}

	/**
	 * Looks up each model column by its name and applies the model's preferred width. The 5-pixel
	 * minimum lets the user shrink a column almost completely but not below that width.
	 */
	protected void sizeColumns() {
		TableColumn col = null;
		int cc = tableModel.getColumnCount();

		for (int i = 0; i < cc; i++) {
			col = phraseTable.getColumn(
					tableModel.getColumnName(i)
					);
			col.setPreferredWidth(
					tableModel.getColumnWidth(i)
					);
			col.setMinWidth(5);
		}

		// Lays the columns out again so the new widths take effect before the table is first
		// shown.
		phraseTable.doLayout();
	}

	/**
	 * Adds a display row only; keeping FilterStore in step is the caller's job. Example: with
	 * phraseCount 2, the new row is {"3", s} and phraseCount ends at 3.
	 */
	protected void addPhrase(String s) {
		String[] rowValues = {new Integer(++phraseCount).toString(), s};
		tableModel.addRow(rowValues);
	}

	/* ****************************************************** */
	/* UI and events */
	private void buildLayout() {
		buttonGroup = new ButtonGroup();
		outerScroll = new JScrollPane();
		listPanel = new JPanel();
		leftPanel = new JPanel();
		iconLabel = new JLabel();
		inputPanel = new JPanel();
		phraseField = new JTextField();
		addButton = new JButton();
		headerLabel = new JLabel();
		tableScroll = new JScrollPane();
		// Needs initTableModel to have run first, because the table is bound to tableModel here.
		phraseTable = new JTable(tableModel);
		tableScroll.add(phraseTable);
		safetyPanel = new JPanel();
		safetyCheckBox = new JCheckBox();
		removePanel = new JPanel();
		removeButton = new JButton();

		setLayout(new BorderLayout());

		setPreferredSize(new Dimension(403, 403));
		// Moves keyboard focus to the input field each time the panel is shown, so the user can
		// type a phrase at once.
		addComponentListener(new ComponentAdapter() {
				public void componentShown(ComponentEvent evt) {
					focusPhraseField(evt);
				}
			});

		listPanel.setLayout(new GridBagLayout());

		leftPanel.setLayout(new GridBagLayout());

		leftPanel.setMinimumSize(new Dimension(154, 200));
		leftPanel.setPreferredSize(new Dimension(154, 200));
		iconLabel.setIcon(new ImageIcon(getClass().getResource("/resources/img/icons/blacklist.gif")));
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(5, 5, 10, 0);
		leftPanel.add(iconLabel, gridBagConstraints1);

		inputPanel.setLayout(new GridBagLayout());

		phraseField.setFont(Fonts.getMonoFont());
		phraseField.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent evt) {
					handlePhraseFieldKey(evt);
				}
			});
		phraseField.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent evt) {
					clearSelectionOnClick(evt);
				}
			});
		GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
		gridBagConstraints5.gridx = 0;
		gridBagConstraints5.gridy = 1;
		gridBagConstraints5.fill = GridBagConstraints.BOTH;
		gridBagConstraints5.anchor = GridBagConstraints.WEST;
		gridBagConstraints5.weightx = 0.5D;
		gridBagConstraints5.weighty = 1.0D;
		gridBagConstraints5.insets = new Insets(0, 5, 0, 5);
		inputPanel.add(phraseField, gridBagConstraints5);

		addButton.setFont(Fonts.getLabelFont());
		addButton.setText("Add");
		addButton.setPreferredSize(new Dimension(55, 25));
		addButton.setMaximumSize(new Dimension(55, 25));
		addButton.setMinimumSize(new Dimension(55, 25));
		addButton.setMargin(new Insets(2, 4, 2, 4));
		// Add starts disabled. Typing in the field enables it, and so does a double click that
		// moves a phrase back into the field.
		addButton.setEnabled(false);
		addButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					onAddClicked(evt);
				}
			});
		GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
		gridBagConstraints6.gridx = 1;
		gridBagConstraints6.gridy = 1;
		gridBagConstraints6.fill = GridBagConstraints.VERTICAL;
		gridBagConstraints6.anchor = GridBagConstraints.WEST;
		inputPanel.add(addButton, gridBagConstraints6);

		headerLabel.setFont(Fonts.getLabelFont());
		headerLabel.setText("Blacklisted Phrases in the Subject");
		GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
		gridBagConstraints7.anchor = GridBagConstraints.WEST;
		gridBagConstraints7.insets = new Insets(0, 5, 5, 0);
		inputPanel.add(headerLabel, gridBagConstraints7);
		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 1;
		gridBagConstraints2.gridy = 0;
		// The input area sits to the right of the icon, spans two columns and takes the extra
		// horizontal space.
		gridBagConstraints2.gridwidth = 2;
		gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints2.weightx = 1.0D;
		gridBagConstraints2.insets = new Insets(5, 5, 5, 5);
		leftPanel.add(inputPanel, gridBagConstraints2);

		tableScroll.setMinimumSize(new Dimension(200, 200));
		tableScroll.setPreferredSize(new Dimension(200, 200));
		phraseTable.setFont(Fonts.getMonoFont());
		phraseTable.setShowVerticalLines(false);
		phraseTable.setShowHorizontalLines(false);
		// The key, click and drag listeners all refresh selectedRows, so Remove always matches the
		// current table selection.
		phraseTable.addKeyListener(new KeyAdapter() {
				public void keyReleased(KeyEvent evt) {
					updateSelectionFromKey(evt);
				}
			});
		phraseTable.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent evt) {
					handleTableClick(evt);
				}
			});
		phraseTable.addMouseMotionListener(new MouseMotionAdapter() {
				public void mouseDragged(MouseEvent evt) {
					updateSelection(evt);
				}
			});
		tableScroll.setViewportView(phraseTable);
		GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
		gridBagConstraints8.gridx = 0;
		gridBagConstraints8.gridy = 1;
		// The table sits below the icon and input row, spans all three columns and takes all extra
		// space in both directions.
		gridBagConstraints8.gridwidth = 3;
		gridBagConstraints8.fill = GridBagConstraints.BOTH;
		gridBagConstraints8.weightx = 1.0D;
		gridBagConstraints8.weighty = 1.0D;
		gridBagConstraints8.insets = new Insets(0, 5, 0, 5);
		leftPanel.add(tableScroll, gridBagConstraints8);
		GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
		gridBagConstraints3.gridx = 0;
		gridBagConstraints3.gridy = 0;
		gridBagConstraints3.gridwidth = 2;
		gridBagConstraints3.fill = GridBagConstraints.BOTH;
		gridBagConstraints3.anchor = GridBagConstraints.NORTH;
		gridBagConstraints3.weightx = 1.0D;
		gridBagConstraints3.weighty = 1.0D;
		listPanel.add(leftPanel, gridBagConstraints3);

		safetyPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		safetyCheckBox.setFont(Fonts.getLabelFont());
		safetyCheckBox.setText("Safety Vision");
		safetyCheckBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					onSafetyVisionToggled(evt);
				}
			});
		safetyPanel.add(safetyCheckBox);
		GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
		gridBagConstraints10.gridx = 0;
		gridBagConstraints10.gridy = 1;
		gridBagConstraints10.fill = GridBagConstraints.HORIZONTAL;
		// safetyPanel and removePanel share the bottom row with equal weight 0.5, so each gets
		// half the width. The check box is aligned left and the Remove button right.
		gridBagConstraints10.weightx = 0.5D;
		listPanel.add(safetyPanel, gridBagConstraints10);

		removePanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		removeButton.setFont(Fonts.getLabelFont());
		removeButton.setText("Remove");
		removeButton.setPreferredSize(new Dimension(75, 25));
		removeButton.setMaximumSize(new Dimension(75, 25));
		removeButton.setMinimumSize(new Dimension(75, 25));
		removeButton.setMargin(new Insets(2, 4, 2, 4));
		// Remove stays disabled until a selection listener sees a non-empty selection.
		removeButton.setEnabled(false);
		removeButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					removeSelectedPhrases(evt);
				}
			});
		removePanel.add(removeButton);
		GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
		gridBagConstraints11.gridx = 1;
		gridBagConstraints11.gridy = 1;
		gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints11.weightx = 0.5D;
		listPanel.add(removePanel, gridBagConstraints11);

		// Wrapping the whole panel in a scroll pane keeps every control reachable when the panel
		// is smaller than its content.
		outerScroll.setViewportView(listPanel);

		add(outerScroll, BorderLayout.CENTER);
	}

	/**
	 * Clicking into the input field drops the table selection and disables Remove, so the Remove
	 * button cannot be pressed while the user is typing.
	 */
	final void clearSelectionOnClick(MouseEvent evt) {
		phraseTable.clearSelection();
		removeButton.setEnabled(false);
	}

	private void focusPhraseField(ComponentEvent evt) {
		phraseField.grabFocus();
	}

	private void updateSelection(MouseEvent evt) {
		selectedRows = phraseTable.getSelectedRows();    // remember selection for removal
		removeButton.setEnabled(selectedRows.length > 0);
	}

	/**
	 * A double click moves the selected phrase back into the input field for editing. It removes
	 * the phrase from both the table and FilterStore and enables Add so the edited text can be
	 * added again. Any other click count only records the selection.
	 */
	final void handleTableClick(MouseEvent evt) {
		if (evt.getClickCount() == 2) {

			// Find the row and column that was
			// double-clicked:
			int row = phraseTable.getSelectedRow();

			// getSelectedRow returns -1 when no row is selected, and in that case nothing changes.
			if (row > -1) {
				// Reads the stored phrase from the subject column, whichever column was clicked.
				TableColumn col = phraseTable.getColumn("Subject Phrase");
				String str =
					(String) tableModel.getRawValueAt(row, col.getModelIndex());

				phraseField.setText(str);
				tableModel.removeRow(row);
				removeButton.setEnabled(false);
				addButton.setEnabled(true);
				FilterStore.removeSubject(str);
				// The old value is null, so the event fires for every non-null phrase.
				changeSupport.firePropertyChange(
					"filterCriteriaChangedAction", null, str);
			}
		} else {
			selectedRows = phraseTable.getSelectedRows();    // remember selection for removal
			removeButton.setEnabled(selectedRows.length > 0);
		}
	}

	final void updateSelectionFromKey(KeyEvent evt) {
		selectedRows = phraseTable.getSelectedRows();    // remember selection for removal
		removeButton.setEnabled(selectedRows.length > 0);
	}

	/**
	 * getSelectedRows lists indices in ascending order, and each removal shifts later rows up by
	 * one, so the remaining indices are decremented after every removal. Example: selection {1, 3}
	 * removes row 1 and becomes {0, 2}; the next pass removes row 2, which is the row that was at
	 * 3.
	 */
	private void removeSelectedPhrases(ActionEvent evt) {
		if (selectedRows.length > 0) {
			removeButton.setEnabled(false);

			for (int i = 0; i < selectedRows.length; i++) {
				// The column is looked up by name, so the model index stays correct even if the
				// user has dragged the column elsewhere.
				TableColumn col = phraseTable.getColumn("Subject Phrase");
				String val =
					(String) tableModel.getRawValueAt(
						selectedRows[i], col.getModelIndex()
					);

				FilterStore.removeSubject(val);
				tableModel.removeRow(selectedRows[i]);
				phraseCount--;

				for (int j = i; j < selectedRows.length; j++) {
					selectedRows[j] = selectedRows[j] - 1; // decrement all remaining selections
				}

				// One event is fired per removed phrase, not one per button press.
				changeSupport.firePropertyChange(
					"filterCriteriaChangedAction", null, val);
			}
		}
	}

	/**
	 * keyPressed runs before the key changes the field, so the length checked here is that of the
	 * text before this keystroke.
	 */
	private void handlePhraseFieldKey(KeyEvent evt) {
		if (phraseField.getText().length() > 0) {
			addButton.setEnabled(true);
		} else {
			addButton.setEnabled(false);
		}

		// Enter commits whatever the field holds, even empty text; FilterStore.addSubject decides
		// whether it is accepted.
		if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
			commitPhrase();
		}
	}

	private void onAddClicked(ActionEvent evt) {
		commitPhrase();
	}

	/**
	 * The table row, the field reset and the event happen only when FilterStore.addSubject returns
	 * true. Otherwise the text stays in the field and the table is unchanged.
	 */
	private void commitPhrase() {
		String phrase = phraseField.getText();

		if (FilterStore.addSubject(phrase)) {
			addPhrase(phrase);
			phraseField.setText("");
			addButton.setEnabled(false);
			changeSupport.firePropertyChange(
				"filterCriteriaChangedAction", null, phrase);
		}
	}

	/**
	 * paintImmediately repaints the whole table synchronously, so the rows switch display mode at
	 * once. The new state goes only to the model and the listeners; it is not written to
	 * AppSettings here.
	 */
	private void onSafetyVisionToggled(ActionEvent evt) {
		Boolean val = new Boolean(safetyCheckBox.isSelected());

		tableModel.setDecodeText(val.booleanValue());
		phraseTable.paintImmediately(
					0, 0, phraseTable.getWidth(), phraseTable.getHeight());
		changeSupport.firePropertyChange(
			"safetyVisionCheckboxAction", null, val);
	}

	/**
	 * Listeners receive filterCriteriaChangedAction with the affected phrase as the new value, and
	 * safetyVisionCheckboxAction with a Boolean. The old value is null in both cases.
	 */
	public void addPropertyChangeListener(PropertyChangeListener l) {
		changeSupport.addPropertyChangeListener(l);
	}

	public void removePropertyChangeListener(PropertyChangeListener l) {
		changeSupport.removePropertyChangeListener(l);
	}
}
