/*
 * Imports offensive terms from files the user picks into the offensive-content address list. run()
 * drives the flow: chooseFiles opens a multi-select chooser limited by ImportFileFilter, and if
 * files were chosen the small progress window is centered and shown while importFiles loads each
 * file with TermLoader and passes every term to AddressList.addAddress. The window then hides and
 * disposes, either after an error message when OffensiveContentTable cannot supply the list or
 * after a success dialog. All of this runs on the thread that calls run().
 */
package com.quadaria.bikini.ui;

import com.quadaria.bikini.AppLauncher;
import com.quadaria.bikini.database.OffensiveContentTable;
import com.quadaria.bikini.filter.AddressList;
import com.quadaria.bikini.io.ImportFileFilter;

import java.awt.Component;
import java.io.File;
import java.sql.SQLException;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class ImportDialog extends javax.swing.JFrame implements Runnable
{
	/**
	 * Stays null until the user approves a selection; a cancelled chooser leaves it unchanged.
	 */
	private File[] selectedFiles;
	private ImportFileFilter importFilter;
	private JFileChooser fileChooser;
	private Component parent;
	private String fileName;

	/**
	 * Creates new form ImportDialog
	 */
	public ImportDialog()
	{
		setTitle("Importing Offensive Content");
		setIconImage(AppLauncher.appIcon.getImage());
		initComponents();
		
		// The chooser is set up after initComponents; multi-selection lets getSelectedFiles return
		// several files at once.
		fileChooser = new JFileChooser();
		fileChooser.setMultiSelectionEnabled(true);
		
		importFilter = new ImportFileFilter();
		fileChooser.setFileFilter(importFilter);
	}

	private File[] chooseFiles()
	{
		// showDialog blocks until the user approves or cancels, and "Import" is the text of the
		// approve button.
		int choice = fileChooser.showDialog(parent, "Import");

		if(choice == JFileChooser.APPROVE_OPTION)
		{
			selectedFiles = fileChooser.getSelectedFiles();
		}

		return selectedFiles;
	}
	
	public void showCentered()
	{
		java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
		java.awt.Dimension size = getSize();
		setLocation((screenSize.width - size.width) / 2, (screenSize.height - size.height) / 2);
		show();
	}
	
	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}
	
	public void run()
	{
		chooseFiles();

		// When no files were ever approved, nothing is imported and the progress window never
		// appears.
		if(selectedFiles != null)
		{
			// The window is shown before the import starts so the indeterminate bar and the file
			// name are visible while terms load.
			this.showCentered();
			importFiles(selectedFiles);
		}
	}
	
	private void importFiles(File[] files)
	{
		TermLoader loader = new TermLoader();
		java.util.List list = null;
		AddressList offensiveContent = null;
		
		try
		{
			// The list is fetched once, before any file is read; on SQLException no file is loaded
			// and the window closes after an error message.
			offensiveContent = OffensiveContentTable.getOffensiveContent();
		}
		catch(SQLException sqex)
		{
			this.hide();
			JOptionPane.showMessageDialog(null, "Offensive Content could not be imported: " + sqex.getMessage(),
											MainFrame.getVersionString(), JOptionPane.ERROR_MESSAGE);
			this.dispose();
			return;
		}
		
		Object address = null;
		
		// An empty array skips the loop but still reaches the success dialog.
		if(files.length > 0)
		{
			for(int i = 0; i < files.length; i++)
			{
				// One TermLoader is reused, and getTerms is read right after each load; e.g. two
				// files holding 3 and 5 terms give 8 addAddress calls in file order. Each term is
				// cast to String.
				showFileName(files[i].getName());
				loader.load(files[i]);
				list = loader.getTerms();
				
				for(int j = 0, c = list.size(); j < c; j++)
				{
					offensiveContent.addAddress((String)list.get(j));
				}
			}
		}
		
		showSuccessDialog();
	}
	
	private void showSuccessDialog()
	{
		// The progress window is hidden before the message box appears and disposed only after the
		// user closes it.
		this.hide();
		
		/* show the dialog */
		Object[] options = {"OK"};

		// The options array replaces the standard buttons, so only OK is shown, and the returned
		// choice is not used.
		JOptionPane.showOptionDialog(	null, "Offensive Content Imported Successfully", 
										MainFrame.getVersionString(), JOptionPane.YES_NO_OPTION, 
										JOptionPane.INFORMATION_MESSAGE,
										new ImageIcon(getClass().getResource(AppLauncher.ICON_PATH + "Info.gif")), 
										options, options[0]);

		this.dispose();
	}
	
	/**
	 * Builds the form.
	 */
	private void initComponents()
	{
		mainPanel = new javax.swing.JPanel();
		progressBar = new javax.swing.JProgressBar();
		buttonPanel = new javax.swing.JPanel();
		cancelButton = new javax.swing.JButton();
		detailsPanel = new javax.swing.JPanel();
		fileLabel = new javax.swing.JLabel();
		importingLabel = new javax.swing.JLabel();
		fileNameLabel = new javax.swing.JLabel();
		statusLabel = new javax.swing.JLabel();
		headerPanel = new javax.swing.JPanel();
		titleLabel = new javax.swing.JLabel();

		// With DO_NOTHING_ON_CLOSE and an empty onWindowClosing, the close button does nothing;
		// the window goes away only through hide and dispose in importFiles or showSuccessDialog.
		setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		setResizable(false);
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent evt) {
				onWindowClosing(evt);
			}
		});

		mainPanel.setLayout(new java.awt.GridBagLayout());

		mainPanel.setMinimumSize(new java.awt.Dimension(350, 120));
		mainPanel.setPreferredSize(new java.awt.Dimension(350, 120));
		// The bar is indeterminate, so it animates without needing progress values while files
		// load.
		progressBar.setIndeterminate(true);
		progressBar.setMaximumSize(new java.awt.Dimension(32767, 25));
		progressBar.setMinimumSize(new java.awt.Dimension(250, 25));
		progressBar.setPreferredSize(new java.awt.Dimension(250, 25));
		java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 5);
		mainPanel.add(progressBar, gridBagConstraints);

		buttonPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

		cancelButton.setText("Cancel");
		buttonPanel.add(cancelButton);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 0);
		mainPanel.add(buttonPanel, gridBagConstraints);

		detailsPanel.setLayout(new java.awt.GridBagLayout());

		fileLabel.setText("File:");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		detailsPanel.add(fileLabel, gridBagConstraints);

		importingLabel.setText("Importing:");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 0);
		detailsPanel.add(importingLabel, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
		detailsPanel.add(fileNameLabel, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
		detailsPanel.add(statusLabel, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.insets = new java.awt.Insets(10, 5, 0, 5);
		mainPanel.add(detailsPanel, gridBagConstraints);

		getContentPane().add(mainPanel, java.awt.BorderLayout.CENTER);

		headerPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

		headerPanel.setBackground(new java.awt.Color(255, 255, 255));
		titleLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/img/icons/import-shades.gif")));
		titleLabel.setText("Importing Offensive Content");
		headerPanel.add(titleLabel);

		getContentPane().add(headerPanel, java.awt.BorderLayout.NORTH);

		pack();
	}
	
	/**
	 * Increments the progressbar's value by one.
	 */
	private void incrementProgress()
	{
		// The current value is read and set one higher, e.g. 4 becomes 5.
		int n = progressBar.getValue();
		progressBar.setValue(++n);
	}
	
	/**
	 * Displays the name of the file currently being imported.
	 */
	private void showFileName(String name)
	{
		fileNameLabel.setText(name);
	}
	
	/**
	 * Displays a status text.
	 */
	private void showStatus(String text)
	{
		statusLabel.setText(text);
	}
	
	/**
	 * Fired when the window closes
	 */
	private void onWindowClosing(java.awt.event.WindowEvent evt)
	{
	}

	// Variables declaration
	private javax.swing.JPanel buttonPanel;
	private javax.swing.JButton cancelButton;
	private javax.swing.JLabel fileLabel;
	private javax.swing.JLabel fileNameLabel;
	private javax.swing.JLabel importingLabel;
	private javax.swing.JLabel statusLabel;
	private javax.swing.JPanel detailsPanel;
	private javax.swing.JPanel headerPanel;
	private javax.swing.JPanel mainPanel;
	private javax.swing.JProgressBar progressBar;
	private javax.swing.JLabel titleLabel;
	// End of variables declaration
}
