/*
 * Shows a window that lists file names as check boxes, one per row in a scroll pane, and on Save
 * hands the names of the ticked boxes to the ComposePanel it was built for. The constructor lays
 * out an empty list and sets up Save according to the main frame's registration state. Callers
 * then fill the list through addAttachments and display the window by calling run, which centres
 * and shows it. Save, Cancel and closing all hide and dispose the frame, and only Save reports
 * anything back.
 */
package com.quadaria.bikini.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;

import com.quadaria.bikini.AppLauncher;

public class IncludeAttachmentsFrame extends JFrame implements Runnable {
	/**
	 * Receives the selected file names; the constructor sets it once and only onSave uses it.
	 */
	private ComposePanel parent = null;

	//GUI components
	private JPanel contentPanel;
	private JPanel attachmentsPanel;
	private JPanel buttonPanel;
	private JScrollPane attachmentsScrollPane;
	private JButton saveButton;
	private JButton cancelButton;
	private JPanel headerPanel;
	private JLabel headerLabel;
	private JPanel listPanel;

	public IncludeAttachmentsFrame(ComposePanel parent) {
		this.setIconImage(AppLauncher.appIcon.getImage());
		this.setTitle("Include Attachments");
		this.parent = parent;
		this.initComponents();
		// Runs after initComponents because it reads saveButton and cancelButton, which are null
		// until then; it replaces the disabled state that initComponents gave Save.
		updateSaveButton();
	}

	/**
	 * Builds one check-box row per name, in list order, with states[i] as the initial tick of row
	 * i. The list must hold no more entries than states has elements, and each entry must be a
	 * String, or the copy loop throws; if the list holds fewer, the trailing names stay null.
	 * Example: three names with states {true, false, true} give rows 0 to 2, with the first and
	 * last ticked and row 2 marked last.
	 */
	public void addAttachments(List files, boolean[] states) {
		Iterator it = files.iterator();

		String[] checkboxNames = new String[states.length];

		int i = 0;

		while (it.hasNext()) {
			checkboxNames[i++] = (String) it.next();
		}

		for (i = 0; i < checkboxNames.length; i++) {
			// Flags the final row so that addCheckBox gives it the vertical weight.
			boolean last = (i == checkboxNames.length - 1);
            addCheckBox(checkboxNames[i], i, last, states[i]);
		}
	}

	/**
	 * Saving is only available in a registered copy. If the app is unregistered, then the save button is disabled and enter is routed to cancel
	 */
	private void updateSaveButton() {
		boolean flag = MainFrame.getInstance().isRegistered();
		saveButton.setEnabled(flag);
		if (flag)
			this.getRootPane().setDefaultButton(saveButton);
		else
			this.getRootPane().setDefaultButton(cancelButton);
	}

	private void initComponents() {
		GridBagConstraints gridBagConstraints1;
		GridBagConstraints gridBagConstraints2;

		contentPanel = new JPanel();
		headerPanel = new JPanel();
		headerLabel = new JLabel();
		listPanel = new JPanel();
		attachmentsScrollPane = new JScrollPane();
		attachmentsPanel = new JPanel();
		buttonPanel = new JPanel();
		saveButton = new JButton();
		cancelButton = new JButton();

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				onWindowClosing(e);
			}
		});

		contentPanel.setLayout(new GridBagLayout());

		contentPanel.setMinimumSize(new Dimension(250, 255));
		contentPanel.setPreferredSize(new Dimension(250, 255));
		headerPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

		headerPanel.setBackground(new Color(255, 255, 255));
		headerPanel.setBorder(new EtchedBorder());
		headerLabel.setIcon(new ImageIcon(this.getClass().getResource(AppLauncher.ICON_PATH + "forward.gif")));
		headerLabel.setFont(Fonts.getLabelFont());
		headerLabel.setText("Include selected files in forward");
		headerPanel.add(headerLabel);

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		contentPanel.add(headerPanel, gridBagConstraints1);

		listPanel.setLayout(new GridBagLayout());

		attachmentsPanel.setLayout(new GridBagLayout());

		// attachmentsPanel starts empty; addCheckBox adds the rows later, and the scroll pane
		// shows whatever the panel holds.
		attachmentsScrollPane.setViewportView(attachmentsPanel);

		gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.fill = GridBagConstraints.BOTH;
		gridBagConstraints2.anchor = GridBagConstraints.NORTH;
		gridBagConstraints2.insets = new Insets(5, 5, 0, 5);
		gridBagConstraints2.weightx = 1.0;
		gridBagConstraints2.weighty = 1.0;
		listPanel.add(attachmentsScrollPane, gridBagConstraints2);

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.weighty = 1.0;
		contentPanel.add(listPanel, gridBagConstraints1);

		buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

		saveButton.setFont(Fonts.getLabelFont());
		saveButton.setText("Save");
		// Save starts disabled; updateSaveButton, called next in the constructor, decides its
		// final state.
		saveButton.setEnabled(false);
		saveButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onSave(e);
			}
		});

		buttonPanel.add(saveButton);

		cancelButton.setFont(Fonts.getLabelFont());
		cancelButton.setText("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onCancel(e);
			}
		});

		buttonPanel.add(cancelButton);

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 2;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.anchor = GridBagConstraints.SOUTH;
		contentPanel.add(buttonPanel, gridBagConstraints1);

		getContentPane().add(contentPanel, BorderLayout.CENTER);

		pack();
	}

	/**
	 * Each row is its own panel whose only child, at index 0, is the check box; onSave depends on
	 * that structure when it reads the rows back.
	 */
	private void addCheckBox(String label, int row, boolean lastItem, boolean selected) {
		GridBagConstraints gridBagConstraints;

		JPanel rowPanel = new JPanel();
		JCheckBox checkBox = new JCheckBox(label);
		checkBox.setFont(Fonts.getMonoFont());
        checkBox.setSelected(selected);

		rowPanel.setLayout(new GridBagLayout());

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.insets = new Insets(10, 10, 0, 6);
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		rowPanel.add(checkBox, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = row;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTH;
		gridBagConstraints.weightx = 1.0;
		// Only the last row gets weighty, so extra height collects below the list and the
		// NORTH-anchored rows stay at the top; with three rows, rows 0 and 1 keep their natural
		// height and row 2's cell takes the rest.
		if (lastItem)
			gridBagConstraints.weighty = 1.0;

		attachmentsPanel.add(rowPanel, gridBagConstraints);
	}

	private void onSave(ActionEvent e) {
		// The frame is hidden first and the rows are read afterwards; the components stay readable
		// until dispose at the end.
		this.hide();
		// pass selected files to parent
		if (MainFrame.getInstance().isRegistered()) { //only process if this is a registered copy
			JPanel rowPanel;
			JCheckBox checkBox;
			int rows = attachmentsPanel.getComponentCount();

			// Walks the rows in the order they were added, which is the order of the list given to
			// addAttachments, so selected names reach the parent in that order.
			for (int i = 0; i < rows; i++) {
				// These casts rely on the structure addCheckBox builds; any other kind of child in
				// attachmentsPanel would throw ClassCastException.
				rowPanel = (JPanel) attachmentsPanel.getComponent(i);
				checkBox = (JCheckBox) rowPanel.getComponent(0);
				if (checkBox.isSelected())
					parent.setStatusText(checkBox.getText());
			}
		}
		this.dispose();
	}

	private void onCancel(ActionEvent e) {
		this.hide();
		// send no message to parent
		this.dispose();
	}

	private void onWindowClosing(WindowEvent e) {
		this.hide();
		this.dispose();
	}

	/**
	 * Centres the frame on screen using the size that pack() set in the constructor, then shows
	 * it. Example: a 1280x1024 screen and a 260x290 frame give the location (510, 367).
	 */
	public void run() {
		final Toolkit toolkit = Toolkit.getDefaultToolkit();
		final Dimension screenSize = toolkit.getScreenSize();
		final Dimension selfSize = this.getSize();
		this.setLocation((screenSize.width - selfSize.width) / 2,
				(screenSize.height - selfSize.height) / 2);

		this.show();
	}
}
