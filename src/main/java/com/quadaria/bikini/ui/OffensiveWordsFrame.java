/*
 * Shows a window of candidate offensive words as rows, each with a check box and an editable text
 * field. On Save, the text of every checked row is added to the offensive content filter that was
 * read from the database. The constructor loads the filter and builds an empty frame. loadWords
 * then fills the rows and shows the frame at the position given to the constructor. Words are
 * stored and the Save button is enabled only when the main frame reports the copy as registered.
 */
package com.quadaria.bikini.ui;

import com.quadaria.bikini.AppLauncher;
import com.quadaria.bikini.MailUtils;
import com.quadaria.bikini.filter.AddressList;
import com.quadaria.bikini.database.OffensiveContentTable;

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
import java.sql.SQLException;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

public class OffensiveWordsFrame extends JFrame
{
	/**
	 * This stays null if reading from the database throws, and onSave then stores nothing.
	 */
	private AddressList filter = null;
	/**
	 * posX and posY are the screen location used by showCentered.
	 */
	private int posX;
	private int posY;
	
	public OffensiveWordsFrame(int posX, int posY)
	{
		super();
		setIconImage(AppLauncher.appIcon.getImage());
		setTitle("Block Offensive Words");
		
		this.posX = posX;
		this.posY = posY;
		
		//load current offensive content filter
		try
		{
			// A SQLException is caught here, which leaves filter null.
			filter = OffensiveContentTable.getOffensiveContent();
		}
		catch (SQLException e) {}
		
		// initComponents must run before updateSaveButton, because that method uses saveButton and
		// the root pane.
		initComponents();
		updateSaveButton();
	}

	public void loadWords(String words)
	{
		//remove commas from words
		words = words.replaceAll(",", "");
		
		// Commas are stripped before extraction, so the whole-input row and the single words both
		// come from the comma-free text.
		List list = MailUtils.extractWords(words);
		
		int count = list.size();
		Object[] omap = list.toArray();
		
		//add entire entry as first row
		addWordRow(words, 0, false);
		
		for (int i = 0; i < count; i++)
			addWordRow((String)omap[i], i + 1, (i == (count - 1)));
		
		// When extraction yields no words, only the whole-input row exists, and the empty message
		// row is placed at gridy 0 as well.
		if (count < 1)
			showEmptyMessage();
		
		showCentered();
	}
	
	private void updateSaveButton()
	{
		// An unregistered copy gets a disabled Save button, and Cancel becomes the button that
		// Enter activates.
		boolean registered = MainFrame.getInstance().isRegistered();
		saveButton.setEnabled(registered);
		if (registered)
			getRootPane().setDefaultButton(saveButton);
		else
			getRootPane().setDefaultButton(cancelButton);
	}
	
	/**
	 * Stacks the header, the scrolling word list and the button bar in three grid rows of
	 * mainPanel. Only the list row has vertical weight, so resizing the frame grows the list.
	 */
	private void initComponents()
	{//GEN-BEGIN:initComponents
		mainPanel = new JPanel();
		headerPanel = new JPanel();
		titleLabel = new JLabel();
		listPanel = new JPanel();
		scrollPane = new JScrollPane();
		wordsPanel = new JPanel();
		buttonPanel = new JPanel();
		saveButton = new JButton();
		cancelButton = new JButton();

		addWindowListener(new WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent evt) {
				onWindowClosing(evt);
			}
		});

		mainPanel.setLayout(new GridBagLayout());

		mainPanel.setMinimumSize(new Dimension(250, 255));
		mainPanel.setPreferredSize(new Dimension(250, 255));
		headerPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

		headerPanel.setBackground(new Color(255, 255, 255));
		headerPanel.setBorder(new EtchedBorder());
		titleLabel.setIcon(new ImageIcon(getClass().getResource(AppLauncher.ICON_PATH + "shades.gif")));
		titleLabel.setFont(Fonts.getLabelFont());
		titleLabel.setText("Mail Safety Vision");
		headerPanel.add(titleLabel);

		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		mainPanel.add(headerPanel, gridBagConstraints1);

		listPanel.setLayout(new GridBagLayout());

		wordsPanel.setLayout(new GridBagLayout());

		scrollPane.setViewportView(wordsPanel);

		GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.fill = GridBagConstraints.BOTH;
		gridBagConstraints4.anchor = GridBagConstraints.NORTH;
		gridBagConstraints4.insets = new Insets(5, 5, 0, 5);
		gridBagConstraints4.weightx = 1.0;
		gridBagConstraints4.weighty = 1.0;
		listPanel.add(scrollPane, gridBagConstraints4);

		GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
		gridBagConstraints3.gridx = 0;
		gridBagConstraints3.gridy = 1;
		gridBagConstraints3.fill = GridBagConstraints.BOTH;
		gridBagConstraints3.weightx = 1.0;
		gridBagConstraints3.weighty = 1.0;
		mainPanel.add(listPanel, gridBagConstraints3);

		buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

		saveButton.setFont(Fonts.getLabelFont());
		saveButton.setText("Save");
		// Save starts disabled; updateSaveButton, which the constructor calls next, sets its final
		// state.
		saveButton.setEnabled(false);
		saveButton.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onSave(evt);
			}
		});

		buttonPanel.add(saveButton);
		cancelButton.setFont(Fonts.getLabelFont());
		cancelButton.setText("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onCancel(evt);
			}
		});
		buttonPanel.add(cancelButton);

		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 2;
		gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints2.anchor = GridBagConstraints.SOUTH;
		mainPanel.add(buttonPanel, gridBagConstraints2);

		getContentPane().add(mainPanel, BorderLayout.CENTER);

		pack();
	}//GEN-END:initComponents

	/**
	 * Each row panel holds the check box at component index 0 and the text field at index 1, and
	 * onSave depends on that order. pos becomes the row's gridy in wordsPanel.
	 */
	private void addWordRow(String word, int pos, boolean isLast)
	{
		GridBagConstraints gridBagConstraints1;
		
		JPanel wRow = new JPanel();
		JCheckBox wCheck = new JCheckBox();
		JTextField wField = new JTextField();

		wRow.setLayout(new GridBagLayout());

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.insets = new Insets(10, 10, 0, 0);
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		wRow.add(wCheck, gridBagConstraints1);

		wField.setFont(Fonts.getMonoFont());
		wField.setText(word);
		// The caret is set to 0 so a long entry shows its beginning.
		wField.setCaretPosition(0);
		
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		gridBagConstraints1.insets = new Insets(10, 0, 0, 6);
		
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.weightx = 1.0;
		wRow.add(wField, gridBagConstraints1);

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = pos;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.anchor = GridBagConstraints.NORTH;
		gridBagConstraints1.weightx = 1.0;
		if (isLast)
			gridBagConstraints1.weighty = 1.0;
		wordsPanel.add(wRow, gridBagConstraints1);
	}

	/**
	 * Adds a row whose first component is a label rather than a check box; onSave skips such rows
	 * by testing that component's type.
	 */
	private void showEmptyMessage()
	{
		GridBagConstraints gridBagConstraints1;
		
		JPanel emptyRow = new JPanel();
		JLabel emptyLabel = new JLabel();

		emptyRow.setLayout(new GridBagLayout());

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.insets = new Insets(50, 5, 0, 5);
		gridBagConstraints1.anchor = GridBagConstraints.CENTER;
		emptyRow.add(emptyLabel, gridBagConstraints1);

		emptyLabel.setFont(Fonts.getSmallPlainFont());
		emptyLabel.setText("No Offensive Content");
		
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.anchor = GridBagConstraints.NORTH;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.weighty = 1.0;
		wordsPanel.add(emptyRow, gridBagConstraints1);
	}
	
	private void onSave(ActionEvent evt)
	{
		// The frame is hidden first, then the rows are read, and finally the frame is disposed
		// whether or not anything was stored.
		this.hide();
		
		if (MainFrame.getInstance().isRegistered())
		{
			int count = wordsPanel.getComponentCount();
			for (int i = 0; i < count; i++)
			{
				// Every child of wordsPanel is a JPanel, because addWordRow and showEmptyMessage
				// both add only panels.
				JPanel row = (JPanel)wordsPanel.getComponent(i);
				
				//the empty message row holds a label instead of a check box
				if (!(row.getComponent(0) instanceof JCheckBox))
					continue;
				
				JCheckBox address = (JCheckBox)(row.getComponent(0));
				
				if (address.isSelected())
				{
					JTextField value = (JTextField)row.getComponent(1);
					// The current field text is stored, so a word the user edited is saved in its
					// edited form.
					if (filter != null)
						filter.addAddress(value.getText());
				}
			}
		}
		
		this.dispose();
	}
	
	/**
	 * Cancel stores nothing; it just hides and disposes the frame.
	 */
	private void onCancel(ActionEvent evt)
	{
		this.hide();
		this.dispose();
	}
	
	/**
	 * Closing the window acts like Cancel.
	 */
	private void onWindowClosing(java.awt.event.WindowEvent evt)
	{
		this.hide();
		this.dispose();
	}
	
	private void showCentered()
	{
		Toolkit tk = Toolkit.getDefaultToolkit();
		Dimension ss = tk.getScreenSize();
		Dimension fs = getSize();
		
		// The location comes only from the posX and posY given to the constructor.
		this.setLocation(posX, posY);
		this.show();
	}
	
	//GEN-BEGIN:variables
	private JPanel mainPanel;
	private JPanel headerPanel;
	private JPanel wordsPanel;
	private JScrollPane scrollPane;
	private JButton saveButton;
	private JButton cancelButton;
	private JPanel buttonPanel;
	private JLabel titleLabel;
	private JPanel listPanel;
	//GEN-END:variables
}
