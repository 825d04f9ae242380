/*
 * Lets the user pick a mail account, tick which of its folders to export, and start an archive job
 * for the ticked folders. One frame instance is kept in a static field. The constructor loads the
 * current account, fills a shared static table model with that account's folder names, all ticked,
 * and then builds the Swing layout; run() centres the frame and shows it. Changing the account in
 * the combo reloads the model, and the Select All, Select None and table-click handlers keep the
 * archive button's enabled state in step with the ticks. The archive button collects the ticked
 * names and passes them, with the account, to ArchiveMailAction on a new thread.
 */
package com.quadaria.bikini.ui;

import com.quadaria.bikini.AppLauncher;
import com.quadaria.bikini.account.MailAccountInfo;
import com.quadaria.bikini.actions.ArchiveMailAction;
import com.quadaria.bikini.database.AccountTable;
import com.quadaria.bikini.database.MailboxFolderTable;
import com.quadaria.bikini.io.DirectoryFilter;
import com.quadaria.bikini.tablemodels.FolderTableModel2;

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
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableColumn;

/**
 * Mail archiver frame: exports the checked folders of an account.
 */
public class ArchiveWindow 
	extends JFrame
	implements Runnable {
	
	/**
	 * The single instance, created on the first getInstance call. Closing the window hides and
	 * disposes the frame but leaves this reference set, so later getInstance calls return the same
	 * frame.
	 */
	protected static ArchiveWindow frame = null;
	protected static DirectoryFilter prefs = new DirectoryFilter();
	
	/**
	 * Static model shared with folderTable. Each row holds a 1-based index string in column 0, a
	 * folder name in column 1 and a Boolean tick in column 2. It is created once and then emptied
	 * and refilled on each load, so the table bound to it sees every reload.
	 */
	private static FolderTableModel2 archiveModel;
	
	/**
	 * First holds every folder name returned for the account; onArchive later clears it and
	 * refills it with only the ticked names before passing it on.
	 */
	private Vector selectedFolders;
	
	/**
	 * Account whose folders are listed; it stays null when the first database lookup throws, and
	 * loadFolders then leaves the table empty.
	 */
	private MailAccountInfo account;
	/**
	 * Main application frame, read here for the current account name and again when the combo
	 * preselects that account.
	 */
	private MainFrame session;
	
	private JComboBox accountCombo;
	
	private JPanel accountPanel;
	private JPanel selectionPanel;
	private JButton selectAllButton;
	private JButton selectNoneButton;
	
	private JPanel headerPanel;
	private JPanel titlePanel;
	private JLabel iconLabel;
	private JLabel titleLabel;
	private JLabel subtitleLabel;
	
	private JLabel accountIcon;
	private JLabel spareLabel;
	
	private JPanel buttonPanel;
	private JPanel mainPanel;
	private JPanel centerPanel;
	
	private JPanel rulesPanel;
	private JButton archiveButton;
	private JButton closeButton;
	
	/**
	 * Static so that the static setColumnWidths can reach it. It stays null until buildTablePanel
	 * runs, which is why several methods check it before use.
	 */
	private static JTable folderTable;
	private JScrollPane tableScroll;
	
	/**
	 * Creates singleton instance.
	 */
	private ArchiveWindow() {
		super();
		setTitle("Mail Archiver");
		setIconImage(AppLauncher.appIcon.getImage());
		session = MainFrame.getInstance();
		// The account must load before the folders, because loadFolders reads the account name; if
		// the lookup fails, account stays null and the table stays empty.
		loadAccount();
		loadFolders();
		// Layout comes last, so the table it creates is bound to a model that loadFolders has
		// already filled.
		buildLayout();
		doNothing();
	}
	
	/**
	 * Fetches handle to single instance.
	 */
	public static ArchiveWindow getInstance() {
		if (frame == null) {
			frame = new ArchiveWindow();
		}
		return frame;
	}
	
	private void loadAccount() {
		try {
			// The name comes from the main frame's current account. A SQLException is swallowed,
			// and account then keeps its previous value, which is null on the first load.
			account = AccountTable.getAccount(session.getCurrentAccount());
		} catch (SQLException e) {
			// oops - what to do?
		}
	}
	
	/**
	 * Rebuilds the table rows for the current account: it empties the shared model, reads the
	 * account's folder names and adds one ticked row per name, numbering from 1. It returns early,
	 * with an empty table, when there is no account or the folder query throws.
	 */
	public void loadFolders() {
		MainFrame.getInstance().isRegistered();
		Object folderObj = null;
		int i = 1;
		
		if (archiveModel == null)
			archiveModel = new FolderTableModel2();
		
		// Rows are removed from the last index down, so each removal leaves the indices still to
		// be removed unchanged; for 3 rows it removes 2, then 1, then 0.
		for(int j = archiveModel.getRowCount() - 1; j > -1; --j)
			archiveModel.removeRow(j);
		
		if (account == null)
			return;
		try {
			selectedFolders = MailboxFolderTable.getFolderNames(account.getAccountName());
		} catch (SQLException e) {
			return;
		}
				
		Iterator iter = selectedFolders.iterator();			
		
		while (iter.hasNext()) {			
			Vector v = new Vector(3);
			// i starts at 1 and rises once per row, so three folders get the index strings "1",
			// "2" and "3".
			v.add(0, new Integer(i++).toString());
			v.add(1, iter.next());
			v.add(2, new Boolean(true)); // select everything by default
			
			archiveModel.addRow(v);
		}
				
		// carefully check to see if button needs to be enabled
		if (folderTable != null) {
			folderTable.validate();
			archiveButton.setEnabled(folderTable.getRowCount() > 0);
		}
	}
	
	/**
	 * Does nothing.
	 */
	private void doNothing() {}
	
	/**
	 * Initalizes header layout and properties.
	 */
	private void buildHeader() {
		headerPanel = new JPanel();
		iconLabel = new JLabel();
		titlePanel = new JPanel();
		titleLabel = new JLabel();
		subtitleLabel = new JLabel();

		headerPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		headerPanel.setBackground(new Color(255, 255, 255));
		headerPanel.setBorder(new EtchedBorder());

		/* Draw icon */
		iconLabel.setIcon(new ImageIcon(getClass().getResource(
				AppLauncher.ICON_PATH + "archive32.gif")));
		headerPanel.add(iconLabel);

		titlePanel.setLayout(new GridBagLayout());
		titlePanel.setOpaque(false);

		titleLabel.setFont(Fonts.getLabelFont());
		titleLabel.setText("Mail Archiver");
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(3, 0, 0, 0);
		titlePanel.add(titleLabel, gridBagConstraints);

		subtitleLabel.setFont(Fonts.getSmallPlainFont());
		subtitleLabel.setText("Export a Zipped Archive of E-mail");
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(5, 10, 0, 0);
		titlePanel.add(subtitleLabel, gridBagConstraints1);

		headerPanel.add(titlePanel);
	}
	
	/**
	 * Handles combobox selection changed event.
	 *  
	 * @param event Event carrying information about the selection.
	 */
	private void onAccountChanged(ActionEvent event) {
		try {
			// Looks up the account named by the combo. If the lookup throws, account keeps its old
			// value and the old account's folders are reloaded.
			account = AccountTable.getAccount((String) accountCombo.getSelectedItem());
		} catch (SQLException e) {
		}
		
		loadFolders();
		// Drops any row or cell selection left over from the rows that were just replaced.
		clearTableSelection();
	}
	
	/**
	 * Build account combobox.
	 */
	private void buildAccountCombo() {
		accountCombo = new JComboBox();
		accountCombo.setFont(Fonts.getLabelFont());
		accountCombo.setMaximumSize(new Dimension(32767, 18));
		accountCombo.setMinimumSize(new Dimension(200, 25));
		accountCombo.setPreferredSize(new Dimension(200, 25));
		
		// The combo lists account names in the order AccountManagerFrame returns them, with the
		// array sized to hold one slot per account.
		List accounts = AccountManagerFrame.getAccounts();
		Iterator iter = accounts.iterator();
		String s;
		String[] accountList = new String[accounts.size()];
		int x = 0;
		
		while (iter.hasNext()) {
			s = ((MailAccountInfo) iter.next()).getAccountName();
			accountList[x++] = s;
		}
		
		accountCombo.setModel(new DefaultComboBoxModel(accountList));
		accountCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				onAccountChanged(event);
			}
		});
		// Selecting the current account can fire the listener added just above, so
		// onAccountChanged may run now, while the table and archive button are still unbuilt. The
		// null checks in loadFolders and clearTableSelection cover that case.
		accountCombo.setSelectedItem(session.getCurrentAccount());
		accountCombo.setFont(Fonts.getLabelFont());
	}
	
	/**
	 * Builds the panel containing the account combobox and the archive button.
	 */
	private void buildAccountPanel() {			
		buildAccountCombo();
		
		accountPanel = new JPanel();
		accountIcon = new JLabel();
		archiveButton = new JButton();

		accountPanel.setLayout(new GridBagLayout());
		accountPanel.setBorder(new TitledBorder(null, "Account",
				javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION,
				javax.swing.border.TitledBorder.DEFAULT_POSITION, Fonts.getLabelFont()));

		accountIcon.setFont(Fonts.getSmallPlainFont());
		accountIcon.setIcon(new ImageIcon(getClass().getResource(
				"/resources/img/icons/account2.gif")));
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		accountPanel.add(accountIcon, gridBagConstraints);

		accountCombo.setFont(Fonts.getLabelFont());
		// These 150-pixel sizes replace the 200-pixel sizes set in buildAccountCombo, because this
		// code runs afterwards.
		accountCombo.setMinimumSize(new Dimension(150, 25));
		accountCombo.setPreferredSize(new Dimension(150, 25));
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		// The combo's column takes all spare width, which keeps the archive button at the right
		// edge of the panel.
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new Insets(5, 0, 5, 5);
		accountPanel.add(accountCombo, gridBagConstraints1);

		archiveButton.setFont(Fonts.getLabelFont());
		archiveButton.setText("Archive Selected Folders >>");
		archiveButton.setMaximumSize(new Dimension(200, 25));
		archiveButton.setMinimumSize(new Dimension(200, 25));
		archiveButton.setPreferredSize(new Dimension(200, 25));
		
		archiveButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				onArchive(event);
			}
		});

		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.anchor = GridBagConstraints.EAST;
		gridBagConstraints2.insets = new Insets(5, 0, 5, 5);
		accountPanel.add(archiveButton, gridBagConstraints2);
	}
	
	/**
	 * Builds the panel containing the select and deselect buttons.
	 */
	private void buildSelectionPanel() {
		selectionPanel = new JPanel();
		// catch clicks on panel
		selectionPanel.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent event) {
				clearSelectionOnClick(event);
			}
		});

		selectAllButton = new JButton();
		selectNoneButton = new JButton();

		selectionPanel.setLayout(new GridBagLayout());

		selectAllButton.setFont(Fonts.getLabelFont());
		selectAllButton.setText("Select All");
		selectAllButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				onSelectAll(event);
			}
		});

		GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
		gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints6.anchor = GridBagConstraints.NORTH;
		selectionPanel.add(selectAllButton, gridBagConstraints6);

		selectNoneButton.setFont(Fonts.getLabelFont());
		selectNoneButton.setText("Select None");
		selectNoneButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				onSelectNone(event);
			}
		});

		GridBagConstraints gridBagConstraints6_1 = new GridBagConstraints();
		gridBagConstraints6_1.gridx = 0;
		gridBagConstraints6_1.gridy = 2;
		gridBagConstraints6_1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints6_1.anchor = GridBagConstraints.NORTH;
		// With weighty 1.0 this row takes all spare height, and the NORTH anchor keeps the button
		// at the top of that row, so both buttons sit together at the top of the panel.
		gridBagConstraints6_1.weighty = 1.0;
		gridBagConstraints6_1.insets = new Insets(5, 0, 0, 0);
		selectionPanel.add(selectNoneButton, gridBagConstraints6_1);
	}
	
	/**
	 * Set the state of all the folders in the table to checked.
	 * 
	 * @param event Event carrying information about the button press.
	 */
	private void onSelectAll(ActionEvent event) {		
		// The check states change on this thread before the button is enabled, whether or not any
		// rows exist.
		Thread t = new Thread(new Runnable() {
			public void run() {
				int rowCount = archiveModel.getRowCount();
				
				for (int i = 0; i < rowCount; ++i) {
					archiveModel.setValueAt(new Boolean(true), i, 2);
				}
			}	
		});
		
		t.run();
		
		archiveButton.setEnabled(true);
	}
	
	/**
	 * Set the state of all the folders in the table to unchecked.
	 * 
	 * @param event Event carrying information about the button press.
	 */
	private void onSelectNone(ActionEvent event) {		
		// As in onSelectAll, run() is called directly, so the ticks are cleared on the calling
		// thread before the button is disabled. The button is disabled even when the table has no
		// rows.
		Thread t = new Thread(new Runnable() {
			public void run() {
				int rowCount = archiveModel.getRowCount();
				
				for (int i = 0; i < rowCount; ++i) {
					archiveModel.setValueAt(new Boolean(false), i, 2);
				}
			}	
		});
		
		t.run();
		
		archiveButton.setEnabled(false);
	}

	
	/**
	 * Builds the panel containing the mail folder table.
	 */
	private void buildTablePanel() {
		rulesPanel = new JPanel();
		tableScroll = new JScrollPane();
		folderTable = new JTable(archiveModel);
		
		folderTable.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent event) {
				onTableMouseClick(event);
			}
		});
		
		folderTable.addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseDragged(MouseEvent event) {
			}
		});
		
		tableScroll.add(folderTable);
		
		rulesPanel.setLayout(new GridBagLayout());
		rulesPanel.setBorder(new TitledBorder(null, "Mail Rules",
				javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION,
				javax.swing.border.TitledBorder.DEFAULT_POSITION, Fonts.getLabelFont()));

		tableScroll.setFont(Fonts.getLabelFont());
		tableScroll.setMinimumSize(new Dimension(450, 200));
		tableScroll.setPreferredSize(new Dimension(450, 200));
		tableScroll.setVerticalScrollBar(tableScroll.getVerticalScrollBar());
		tableScroll.setViewport(tableScroll.getViewport());
		
		tableScroll.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent event) {
				onScrollClicked(event);
			}
		});

		folderTable.setFont(Fonts.getMonoFont());
		folderTable.setModel(folderTable.getModel());
		folderTable.setCellEditor(folderTable.getCellEditor());
		folderTable.setMaximumSize(tableScroll.getMaximumSize());
		folderTable.setMinimumSize(tableScroll.getMinimumSize());
		folderTable.setPreferredScrollableViewportSize(tableScroll.getPreferredSize());
		folderTable.setRowHeight(18);
		folderTable.setShowVerticalLines(false);
		folderTable.setTableHeader(folderTable.getTableHeader());
		// When focus moves to the table, Swing does not first run the current focus owner's
		// InputVerifier.
		folderTable.setVerifyInputWhenFocusTarget(false);
		// The viewport holds what the scroll pane displays and scrolls. Its white background fills
		// the area below the last row.
		tableScroll.setViewportView(folderTable);
		tableScroll.getViewport().setBackground(Color.white);

		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 0;
		gridBagConstraints2.fill = GridBagConstraints.BOTH;
		gridBagConstraints2.anchor = GridBagConstraints.NORTH;
		gridBagConstraints2.weightx = 1.0;
		gridBagConstraints2.weighty = 1.0;
		gridBagConstraints2.insets = new Insets(5, 5, 5, 5);
		rulesPanel.add(tableScroll, gridBagConstraints2);
		
		buildSelectionPanel();

		GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.gridx = 1;
		gridBagConstraints4.gridy = 0;
		gridBagConstraints4.fill = GridBagConstraints.BOTH;
		gridBagConstraints4.insets = new Insets(5, 0, 5, 5);
		rulesPanel.add(selectionPanel, gridBagConstraints4);
	}
	
	/**
	 * Builds the Close button.
	 */
	private void buildButtonPanel() {
		buttonPanel = new JPanel();
		closeButton = new JButton();

		buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

		closeButton.setFont(Fonts.getLabelFont());
		closeButton.setText("Close");
		closeButton.setMaximumSize(new Dimension(75, 25));
		closeButton.setMinimumSize(new Dimension(75, 25));
		closeButton.setPreferredSize(new Dimension(75, 25));
		
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// Hides and disposes the static frame, which has the same effect as closeWindow,
				// used by the window-closing handler.
				frame.hide();
				frame.dispose();
			}
		});

		buttonPanel.add(closeButton);
	}
	
	/**
	 * Performs the archive action on each folder that had been checked.
	 * 
	 * @param event Event carrying information about the button press.
	 */
	private void onArchive(ActionEvent event) {
		// Reuses the vector filled by loadFolders: it is emptied, then receives the column-1 name
		// of each row whose column-2 tick is true. For ticks [true, false, true] on folders A, B
		// and C, it ends as [A, C].
		selectedFolders.clear();
		
		int rowCount = folderTable.getRowCount();
		int i;
		
		for (i = 0; i < rowCount; ++i) {
			if ((Boolean) folderTable.getValueAt(i, 2)) {
				selectedFolders.add(folderTable.getValueAt(i, 1));
			}
		}
		
		// kick off archiver thread
		Thread t = new Thread(new ArchiveMailAction(account, selectedFolders));
		// Unlike the select handlers, this uses start(), so ArchiveMailAction runs on its own
		// thread and the event thread is not blocked while the folders are processed.
		t.start();
	}
	
	/**
	 * Callback for table mouse click event.
	 * 
	 * @param event Event carrying information about the mouse click.
	 */
	final void onTableMouseClick (final MouseEvent event) {
		event.getClickCount();
		// Every click on the table, single or double, re-evaluates the selection and the archive
		// button.
		onSelectionChanged();
	}
	
	/**
	 * Updates buttons that must be enabled/disabled depending on if a table selection has been made.
	 */
	private void onSelectionChanged() {
		// With no row selected, clearing the selection also drops any column selection before the
		// archive button state is checked.
		if (folderTable.getSelectedRows().length < 1)
			clearTableSelection();
		
		updateArchiveEnabled();
	}
	
	/**
	 * Enables/disables the archive button based on whether any folder is checked.
	 */
	private void updateArchiveEnabled() {
		// Only a click that leaves the tick column selected changes the button; clicks in other
		// columns leave it as it was.
		final int row = folderTable.getSelectedRow();
		final int col = folderTable.getSelectedColumn();
		
		if ( col == 2 ) {
	
			final boolean b = ((Boolean) folderTable.getValueAt(row, col)).booleanValue();
			
			Thread t = new Thread(new Runnable() {
				public void run() {
					// Scans the ticks from row 0. The first true enables the button and stops the
					// scan, and reaching the last row with none true disables it. For ticks
					// [false, true, false] it enables at row 1; for [false, false] it disables at
					// row 1; with no rows the loop never runs and the button is unchanged.
					int rowCount = archiveModel.getRowCount();
					
					for (int i = 0; i < rowCount; ++i) {
						if ((Boolean) archiveModel.getValueAt(i, 2)) {
							archiveButton.setEnabled(true);
							break;
						}
						
						if ((i + 1) == rowCount) {
							archiveButton.setEnabled(false);
						}
					}
				}	
			});
			
			// run() executes the scan on the calling thread before this method returns; no
			// separate thread is started.
			t.run();
		}
}
	/**
	 * Clears any inherited selection from a click on the table scrollpane.
	 * 
	 * @param event Event carrying information about the mouse click.
	 */
	final void onScrollClicked(MouseEvent event) {
		// Clicks delivered to the scroll pane clear the table selection but do not change the
		// archive button.
		clearTableSelection();
	}
	
	/**
	 * Clears any previous selection from table.
	 * 
	 * @param event Event carrying information about the mouse click.
	 **/
	private void clearSelectionOnClick(MouseEvent event) {
		clearTableSelection();
	}
	
	/**
	 * Clear any selected objects.
	 */
	private void clearTableSelection() {
		// Guarded because onAccountChanged can call this before buildTablePanel has created the
		// table.
		if (folderTable != null)
			folderTable.clearSelection();
	}
	
	/**
	 * Performs component layout and associated functionality.
	 */
	private void buildLayout() {
		// The header goes in the first row of mainPanel and centerPanel below it. centerPanel
		// stacks the account panel, the folder table panel and the Close button panel in rows 0 to
		// 2.
		mainPanel = new JPanel();
		mainPanel.setLayout(new GridBagLayout());
		mainPanel.setMinimumSize(new Dimension(500, 400));
		mainPanel.setPreferredSize(new Dimension(500, 400));

		centerPanel = new JPanel();
		centerPanel.setLayout(new GridBagLayout());

		/* Build the header panel */
		buildHeader();
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		mainPanel.add(headerPanel, gridBagConstraints);

		buildAccountPanel();

		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.anchor = GridBagConstraints.NORTH;
		gridBagConstraints1.weightx = 1.0;
		centerPanel.add(accountPanel, gridBagConstraints1);
		
		/* Build the folder table panel */
		buildTablePanel();

		GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
		gridBagConstraints3.gridx = 0;
		gridBagConstraints3.gridy = 1;
		gridBagConstraints3.fill = GridBagConstraints.BOTH;
		gridBagConstraints3.weightx = 1.0;
		gridBagConstraints3.weighty = 1.0;
		centerPanel.add(rulesPanel, gridBagConstraints3);

		/* Build the button panel */
		buildButtonPanel();
		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 2;
		gridBagConstraints2.fill = GridBagConstraints.BOTH;
		centerPanel.add(buttonPanel, gridBagConstraints2);

		GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.gridx = 0;
		gridBagConstraints4.gridy = 1;
		gridBagConstraints4.fill = GridBagConstraints.BOTH;
		gridBagConstraints4.weightx = 1.0;
		gridBagConstraints4.weighty = 1.0;
		mainPanel.add(centerPanel, gridBagConstraints4);

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent event) {
				onWindowClosing(event);
			}
		});
		
		// Runs after buildTablePanel has created folderTable, which setColumnWidths needs; without
		// the table it does nothing.
		setColumnWidths();

		getContentPane().add(mainPanel, BorderLayout.CENTER);
		// pack sizes the frame from mainPanel's 500x400 preferred size plus the frame decorations,
		// and run() reads this size to centre the window.
		pack();
	}
	
	/**
	 * Frame window closing event.
	 * 
	 * @param event Contains information about the event.
	 */
	private void onWindowClosing(WindowEvent event) {
		closeWindow();
	}
	
	/**
	 * Close frame window.
	 */
	private void closeWindow() {
		hide();
		// Hides the frame and releases its native resources; the static frame reference is kept.
		dispose();
	}
	
	/**
	 * Set the column widths to the values held by the table model.
	 */
	private static void setColumnWidths() {
		if ( folderTable != null ) {
			// These header names must match the model's column names, because JTable.getColumn
			// throws IllegalArgumentException for a name that no column has.
			TableColumn indexColumn = folderTable.getColumn("Index");
			TableColumn folderColumn = folderTable.getColumn("Folder Name");
			TableColumn archiveColumn = folderTable.getColumn("Archive");
		
			// The preferred widths come from the model, one for each column index from 0 to 2, and
			// doLayout applies them to the table.
			indexColumn.setPreferredWidth(archiveModel.getColumnWidth(0));
			folderColumn.setPreferredWidth(archiveModel.getColumnWidth(1));
			archiveColumn.setPreferredWidth(archiveModel.getColumnWidth(2));
			folderTable.doLayout();
		}
	}
	
	/**
	 * Centers the frame on the screen and shows it.
	 */
	public void run() {
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frameSize = frame.getSize();
		// Centres the frame on the screen; for example, on a 1280x1024 screen a 520x460 frame is
		// placed at (380, 282). Integer division drops any odd pixel.
		frame.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
		frame.show();
	}
}
