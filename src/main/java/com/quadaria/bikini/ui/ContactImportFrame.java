/*
 * Lets the user pick a CSV source format, choose one or more exported files and copy their rows
 * into the address book as contacts. The constructor builds the widgets, fills the type combo and
 * source list, then sets up a multi-select file chooser. Selecting a source enables Next, which
 * runs importContacts on a new thread and closes the frame when it returns. importContacts opens
 * each file through the relique CSV JDBC driver, importRows turns each row into a Contact with a
 * reader chosen by source name, and saveContact stores it. The duplicate flags live on the frame,
 * so a "to All" answer holds for every later row and file.
 */
package com.quadaria.bikini.ui;

import com.quadaria.bikini.contact2.AddressBook2;
import com.quadaria.bikini.contact2.Contact;
import com.quadaria.bikini.csv.IndexedCsvReader;
import com.quadaria.bikini.csv.NamedCsvReader;
import com.quadaria.bikini.io.CsvFileFilter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListSelectionModel;
import javax.swing.border.EtchedBorder;

import org.relique.jdbc.csv.CsvConnection;
import org.relique.jdbc.csv.CsvResultSet;
import org.relique.jdbc.csv.CsvResultSetMetaData;
import org.relique.jdbc.csv.CsvStatement;

import com.quadaria.bikini.AppLauncher;

public class ContactImportFrame extends JFrame implements Runnable {
	
	private JFileChooser fileChooser;
	private CsvFileFilter csvFilter;
	/**
	 * Display names of the contacts that AddressBook2.addContact accepted during this frame's
	 * imports.
	 */
	private List contacts;
	private NamedCsvReader outlookReader;
	private IndexedCsvReader mozillaReader;
	private CsvResultSetMetaData metaData = null;
	/**
	 * Static, so every instance shares it; importContacts assigns it again before building any
	 * query.
	 */
	private static String queryPrefix;
	/**
	 * Together with overwriteDuplicates, decides what importRows does with a row whose name and
	 * e-mail match an existing contact; confirmOverwrite sets both, and they keep their values for
	 * the rest of the frame's life.
	 */
	private boolean promptOnDuplicate = true;
	private boolean overwriteDuplicates = false;
	
	private DefaultComboBoxModel typeModel;
	private DefaultListModel sourceModel;
	
	/**
	 * Created anew by each importContacts run and advanced by saveContact.
	 */
	private WaitFrame progressDialog = null;
	
	/**
	 * Builds the frame that imports contacts from
	 * another address book's CSV export.
	 */
	public ContactImportFrame() {
		this.setTitle("Import Contacts");
		this.setIconImage(AppLauncher.appIcon.getImage());
		contacts = new ArrayList();
		// Must run before the other init calls, which use typeCombo, sourceList and cancelButton
		// created there.
		initComponents();
		
		initTypeCombo();
		populateSources();
		initChooser();
	}
	
	private void initTypeCombo() {
		// The CSV filter's description is the only entry, so it is the item populateSources finds
		// selected.
		String[] types = new String[]{
				CsvFileFilter.description
		};
		typeModel = new DefaultComboBoxModel(types);
		typeCombo.setModel(typeModel);
	}
	
	/**
	 * Rebuilds the list model on every type change; the three names must match exactly the strings
	 * importContacts and importRows compare the selected source with.
	 */
	private void populateSources() {
		sourceModel = new DefaultListModel();
		if (typeModel.getSelectedItem().equals(CsvFileFilter.description)) {
			sourceModel.addElement("IncrediMail Xe");
			sourceModel.addElement("Microsoft Outlook Express");
			sourceModel.addElement("Mozilla Mail");
		}
		sourceList.setModel(sourceModel);
	}
	
	private void initChooser() {
		sourceScroll.getViewport().setView(sourceList);
		// Cancel answers Enter until updateNextButton gives that role to Next once a source is
		// selected.
		getRootPane().setDefaultButton(cancelButton);
		fileChooser = new JFileChooser();
		fileChooser.setMultiSelectionEnabled(true);
		csvFilter = new CsvFileFilter();
		fileChooser.setFileFilter(csvFilter);
	}
	
	/**
	 * Extract the parent directory from each File
	 * 
	 * @param files to get paths for
	 * @return the parent directories, or null if files is null
	 */
	private static String[] parentDirs(File[] files) {
		if (files == null) return null;
		
		// Entry i pairs with files[i], which importContacts relies on when it queries the same
		// index.
		String[] dirs = new String[files.length];
		int i = 0;
		for (File f : files) {
			dirs[i] = f.getParent();
			i++;
		}
		return dirs;
	}
	
	// Read contacts to import
	private void importContacts(String type) {
		File[] files = null;
		// Only an approved dialog yields files; cancelling returns below before the progress
		// dialog is shown.
		int openResult = fileChooser.showDialog(this, "Import");
		if (openResult == JFileChooser.APPROVE_OPTION) {
			files = fileChooser.getSelectedFiles();
		}
		if (files == null) return;
		String[] dirs = parentDirs(files);
		
		queryPrefix = "SELECT * FROM ";
		CsvConnection conn = null;
		CsvStatement stmt = null;
		CsvResultSet results = null;
		
		// The progress dialog is advanced once per saved contact in saveContact. It is hidden when
		// the import finishes and also after a driver or SQL error.
		progressDialog = new WaitFrame(this, "Importing Contacts...", 45);
		progressDialog.show();
		
		try {
			// Loading the driver class lets DriverManager resolve the jdbc:relique:csv: URLs
			// below.
			Class.forName("org.relique.jdbc.csv.CsvDriver");
			// The CSV driver treats a directory as a database and each file in it as a table, so
			// each file gets a connection to its parent directory and a query on its base name:
			// /data/book.csv becomes SELECT * FROM book on jdbc:relique:csv:/data.
			for (int i = 0, ii = dirs.length; i < ii; i++) {
				
				// Mozilla files are read with suppressHeaders, so the first line counts as data
				// and IndexedCsvReader picks fields by column position; other sources keep the
				// header row for NamedCsvReader.
				if ("Mozilla Mail".equals(type)) {
					Properties props = new Properties();
					props.put("suppressHeaders", "true");
					conn = (CsvConnection)DriverManager.getConnection(
							"jdbc:relique:csv:" + dirs[i], props);
				} else {
					conn = (CsvConnection)DriverManager.getConnection(
							"jdbc:relique:csv:" + dirs[i]);
				}
				stmt = (CsvStatement)conn.createStatement();
				results = (CsvResultSet)stmt.executeQuery(
						queryPrefix + baseFileName(files[i]));
				metaData = (CsvResultSetMetaData)results.getMetaData();
				importRows(results, type);
				
				// Each file's result set, statement and connection are closed before the next file
				// is opened.
				results.close();
				stmt.close();
				conn.close();
			}
			progressDialog.hide();
			progressDialog.dispose();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			importFailed();
		} catch (SQLException e) {
			e.printStackTrace();
			importFailed();
		}
	}
	
	/**
	 * Hides and disposes the progress dialog, then shows a generic error message with the version
	 * string as title.
	 */
	private void importFailed() {
		progressDialog.hide();
		progressDialog.dispose();
		JOptionPane.showMessageDialog(this, "The contacts could not be imported.",
				MainFrame.getVersionString(), JOptionPane.ERROR_MESSAGE);
	}
	
	private void importRows(CsvResultSet results, String type) throws SQLException {
		// Every imported row gets the same category: the one selected in the address book's
		// category model, or, when that is "All" and another entry exists, the entry at index 1;
		// entries All, Family, Work with All selected give Family.
		DefaultComboBoxModel model = AddressBookFrame.buildCategoryModel();
		String cat = (String)model.getSelectedItem();
		if ("All".equals(cat) && model.getSize() > 1) 
			cat = (String)model.getElementAt(1);
		Contact contact = new Contact();
		
		while (results.next()) {
			if ("IncrediMail Xe".equals(type) ||
					"Microsoft Outlook Express".equals(type)) {
				// A new reader is built around the result set after each next(), and the source
				// name decides which kind.
				outlookReader = new NamedCsvReader(results);
				contact = outlookReader.readContact();
			} else if ("Mozilla Mail".equals(type)) {
				mozillaReader = new IndexedCsvReader(results);
				contact = mozillaReader.readContact();
			}
			
			contact.getOnline().setCategory(cat);
			
			String first = contact.getIdentity().getFirstName();
			String last = contact.getIdentity().getLastName();
			// A non-empty result is the id of a contact with this display name and e-mail address;
			// that value is what removeContact is then given.
			String oldContact = AddressBook2.getContactBook().findIdByNameAndEmail(
					contact.getIdentity().getDisplayName(), contact.getIdentity().getDefaultEmail());
			
			// A null or empty id means no match, so the row is saved as new; otherwise the flags
			// decide. After No the row is skipped, and after No to All every later duplicate is
			// skipped without asking.
			if (oldContact != null && oldContact.length() > 0) {
				if (promptOnDuplicate) confirmOverwrite(first);
				if (overwriteDuplicates) {
					// Replacing means removing the contact with the found id, then saving the row
					// like a new one.
					AddressBook2.removeContact(oldContact);
					saveContact(contact);
				}
			} else {
				saveContact(contact);
			}
		}
	}
	
	/**
	 * Receives the contact's first name for the message text, not the display name.
	 */
	private void confirmOverwrite(String displayName) {
		Object[] options = {"No", "No to All", "Yes", "Yes to All"};
		int result = JOptionPane.showOptionDialog(null,
				new StringBuffer()
				.append("Would you like to overwrite ")
				.append(displayName)
				.append("\nwith this new information?")
				.toString(),
				MainFrame.getVersionString(),
				JOptionPane.YES_NO_CANCEL_OPTION,
				JOptionPane.INFORMATION_MESSAGE,
				new ImageIcon(getClass().getResource(
						new StringBuffer()
						.append(AppLauncher.THEME_PATH)
						.append("import-contacts.gif")
						.toString())),
				options,
				options[0]);
				// The returned index maps onto the options array: 0 No, 1 No to All, 2 Yes, 3 Yes
				// to All. Yes sets overwriteDuplicates, and "to All" turns promptOnDuplicate off.
				// Closing the dialog returns -1, which matches no branch and keeps both flags as
				// they were.
				if (result == 0) {
					overwriteDuplicates = false;
					promptOnDuplicate = true;
				} else if (result == 1) {
					overwriteDuplicates = false;
					promptOnDuplicate = false;
				} else if (result == 2) {
					overwriteDuplicates = true;
					promptOnDuplicate = true;
				} else if (result == 3) {
					overwriteDuplicates = true;
					promptOnDuplicate = false;
				}
	}
	
	/**
	 * Returns the text before the first dot as the CSV table name: book.csv gives book,
	 * my.book.csv gives my, and a name with no dot is returned whole.
	 */
	private static String baseFileName(File file) {
		String name = file.getName();
		int stopIdx = name.indexOf(".");
		if (stopIdx > -1) return name.substring(0, stopIdx);
		return name;
	}
	
	private void saveContact(Contact contact) {
		// While the display name collides with a group name, removeFirst changes the contact's
		// name until no group matches.
		while (AddressBook2.hasGroup(contact.getIdentity().getDisplayName()))
			contact.getIdentity().removeFirst();
		// Only a contact that addContact accepts is recorded and triggers a table reload; the
		// progress step is taken either way.
		if (AddressBook2.addContact(contact)) {
			contacts.add(contact.getIdentity().getDisplayName());
			AddressBookFrame.getInstance().reloadTables();
		}
		progressDialog.advanceProgress();
	}
	
	/**
	 * Builds frame components and adds them to the frame.
	 */
	private void initComponents() {
		// All widgets are created before any layout or listener code below refers to them.
		headerPanel = new JPanel();
		iconLabel = new JLabel();
		headerTextPanel = new JPanel();
		titleLabel = new JLabel();
		subtitleLabel = new JLabel();
		mainPanel = new JPanel();
		typePanel = new JPanel();
		typeLabel = new JLabel();
		typeCombo = new JComboBox();
		sourcePanel = new JPanel();
		sourceLabel = new JLabel();
		separator = new JSeparator();
		sourceScroll = new JScrollPane();
		sourceList = new JList();
		buttonPanel = new JPanel();
		nextButton = new JButton();
		cancelButton = new JButton();

		// Closing the window goes through close, the same path as Cancel.
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent evt) {
				onWindowClosing(evt);
			}
		});

		headerPanel.setLayout(new GridBagLayout());

		headerPanel.setBackground(new Color(255, 255, 255));
		headerPanel.setBorder(new EtchedBorder());
		iconLabel.setIcon(new ImageIcon(getClass().getResource("/resources/img/icons/import-contacts.gif")));
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
		headerPanel.add(iconLabel, gridBagConstraints1);

		headerTextPanel.setLayout(new GridBagLayout());

		headerTextPanel.setOpaque(false);
		titleLabel.setFont(Fonts.getBoldFont());
		titleLabel.setText("Import Contacts from another Address Book");
		GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
		gridBagConstraints8.anchor = GridBagConstraints.WEST;
		gridBagConstraints8.insets = new Insets(3, 0, 0, 0);
		headerTextPanel.add(titleLabel, gridBagConstraints8);

		subtitleLabel.setFont(Fonts.getSmallPlainFont());
		subtitleLabel.setText("Choose the Type and Source to get started");
		GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
		gridBagConstraints9.gridx = 0;
		gridBagConstraints9.gridy = 1;
		gridBagConstraints9.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints9.anchor = GridBagConstraints.WEST;
		gridBagConstraints9.weightx = 1.0;
		gridBagConstraints9.insets = new Insets(5, 10, 0, 0);
		headerTextPanel.add(subtitleLabel, gridBagConstraints9);

		GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
		gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints7.anchor = GridBagConstraints.WEST;
		gridBagConstraints7.weightx = 1.0;
		gridBagConstraints7.insets = new Insets(5, 0, 5, 5);
		headerPanel.add(headerTextPanel, gridBagConstraints7);

		getContentPane().add(headerPanel, BorderLayout.NORTH);

		mainPanel.setLayout(new GridBagLayout());

		mainPanel.setMinimumSize(new Dimension(350, 200));
		mainPanel.setPreferredSize(new Dimension(350, 200));
		typePanel.setLayout(new GridBagLayout());

		typeLabel.setFont(Fonts.getLabelFont());
		typeLabel.setText("Type of Import:");
		GridBagConstraints gridBagConstraints18 = new GridBagConstraints();
		gridBagConstraints18.insets = new Insets(0, 5, 0, 5);
		typePanel.add(typeLabel, gridBagConstraints18);

		typeCombo.setFont(Fonts.getLabelFont());
		typeCombo.setMinimumSize(new Dimension(265, 25));
		typeCombo.setPreferredSize(new Dimension(265, 25));
		// Each change of type rebuilds the source list model.
		typeCombo.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onTypeChanged(evt);
			}
		});

		GridBagConstraints gridBagConstraints16 = new GridBagConstraints();
		gridBagConstraints16.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints16.weightx = 1.0;
		gridBagConstraints16.insets = new Insets(0, 0, 0, 5);
		typePanel.add(typeCombo, gridBagConstraints16);

		GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
		gridBagConstraints12.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints12.insets = new Insets(5, 0, 0, 0);
		mainPanel.add(typePanel, gridBagConstraints12);

		sourcePanel.setLayout(new GridBagLayout());

		sourceLabel.setFont(Fonts.getLabelFont());
		sourceLabel.setText("Source:");
		GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
		gridBagConstraints13.gridx = 0;
		gridBagConstraints13.gridy = 1;
		gridBagConstraints13.anchor = GridBagConstraints.WEST;
		gridBagConstraints13.insets = new Insets(0, 5, 2, 0);
		sourcePanel.add(sourceLabel, gridBagConstraints13);

		GridBagConstraints gridBagConstraints29 = new GridBagConstraints();
		gridBagConstraints29.fill = GridBagConstraints.BOTH;
		gridBagConstraints29.insets = new Insets(5, 5, 5, 5);
		sourcePanel.add(separator, gridBagConstraints29);

		// With zero sizes, the scroll pane's extent comes from the GridBag weights of 1.0 below,
		// so it fills the space left in sourcePanel.
		sourceScroll.setMaximumSize(new Dimension(0, 0));
		sourceScroll.setMinimumSize(new Dimension(0, 0));
		sourceScroll.setPreferredSize(new Dimension(0, 0));
		sourceList.setFont(Fonts.getLabelFont());
		sourceList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		sourceList.setMaximumSize(new Dimension(32767, 32767));
		// Keyboard and mouse both re-check the selection to enable Next.
		sourceList.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				onKeyPressed(evt);
			}
		});

		sourceList.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				onMouseClicked(evt);
			}
		});

		sourceScroll.setViewportView(sourceList);
		GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
		gridBagConstraints11.gridx = 0;
		gridBagConstraints11.gridy = 2;
		gridBagConstraints11.fill = GridBagConstraints.BOTH;
		gridBagConstraints11.weightx = 1.0;
		gridBagConstraints11.weighty = 1.0;
		gridBagConstraints11.insets = new Insets(0, 5, 0, 5);
		sourcePanel.add(sourceScroll, gridBagConstraints11);

		GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
		gridBagConstraints6.gridx = 0;
		gridBagConstraints6.gridy = 1;
		gridBagConstraints6.fill = GridBagConstraints.BOTH;
		gridBagConstraints6.weightx = 1.0;
		gridBagConstraints6.weighty = 1.0;
		mainPanel.add(sourcePanel, gridBagConstraints6);

		buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		nextButton.setFont(Fonts.getLabelFont());
		nextButton.setText("Next >");
		// Stays disabled until updateNextButton sees a selected source.
		nextButton.setEnabled(false);
		nextButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onNext(evt);
			}
		});

		buttonPanel.add(nextButton);

		cancelButton.setFont(Fonts.getLabelFont());
		cancelButton.setText("Cancel");
		cancelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onCancel(evt);
			}
		});

		buttonPanel.add(cancelButton);

		GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
		gridBagConstraints5.gridx = 0;
		gridBagConstraints5.gridy = 2;
		gridBagConstraints5.fill = GridBagConstraints.BOTH;
		mainPanel.add(buttonPanel, gridBagConstraints5);

		getContentPane().add(mainPanel, BorderLayout.CENTER);

		pack();
	}
	
	private void onCancel(ActionEvent evt) {
		close();
	}
	
	private void close() {
		this.hide();
		this.dispose();
	}
	
	private void onNext(ActionEvent evt) {
		final String source = (String)sourceList.getSelectedValue();
		// The import runs on a new thread rather than the event thread, and the frame closes once
		// importContacts returns: after all files are read, after the chooser is cancelled, or
		// after an error is reported.
		if (source.length() > 0) {
			new Thread(new Runnable() {
				public void run() {
					importContacts(source);
					close();
				}
			}).start();
		}
	}
	
	private void onKeyPressed(KeyEvent evt) {
		updateNextButton();
	}
	
	private void onMouseClicked(MouseEvent evt) {
		updateNextButton();
	}
	
	private void updateNextButton() {
		// Index -1 means nothing is selected; any other index enables Next and makes it the
		// default button for Enter.
		int i = sourceList.getSelectedIndex();
		nextButton.setEnabled(i > -1);
		if (i > -1) getRootPane().setDefaultButton(nextButton);
	}
	
	private void onTypeChanged(ActionEvent evt) {
		populateSources();
	}
	
	private void onWindowClosing(WindowEvent evt) {
		close();
	}
	
	public void run() {
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension f = this.getSize();
		// Centres the frame on screen: a 1024x768 screen and a 400x300 frame give location (312,
		// 234).
		this.setLocation((d.width - f.width) / 2, (d.height - f.height) / 2);
		this.show();
	}
	
	// Frame components
	private JButton cancelButton;
	private JLabel iconLabel;
	private JLabel titleLabel;
	private JLabel subtitleLabel;
	private JPanel typePanel;
	private JPanel mainPanel;
	private JPanel sourcePanel;
	private JPanel headerTextPanel;
	private JPanel buttonPanel;
	private JSeparator separator;
	private JButton nextButton;
	private JLabel sourceLabel;
	private JList sourceList;
	private JScrollPane sourceScroll;
	private JPanel headerPanel;
	private JLabel typeLabel;
	private JComboBox typeCombo;
	
}
