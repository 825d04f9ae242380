/*
 * Shows a single window that lists the mail accounts held by the AccountManager store in a
 * three-column table, with buttons to add, edit and remove accounts and a click on the Default
 * column to change the default account. The table model, the table, the account list and the
 * changed flag are static, so the static reloadAccounts can rebuild rows from the store before or
 * after the frame exists. The constructor must fill the model before it builds the table, and
 * column sizing waits until the table is built. Dialogs opened from here change the store
 * directly, and the table reloads from the store each time the window regains focus. Close
 * remounts accounts in the main window only when a change was flagged.
 */
package com.quadaria.bikini.ui;

import com.quadaria.bikini.AppLauncher;
import com.quadaria.bikini.AppSettings;
import com.quadaria.bikini.account.AccountManager;
import com.quadaria.bikini.account.MailAccountInfo;
import com.quadaria.bikini.actions.NewAccountAction;
import com.quadaria.bikini.tablemodels.AccountTableModel;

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
import java.awt.event.WindowFocusListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.EtchedBorder;
import javax.swing.table.TableColumn;

/**
 * @description    Use this window to create, edit, and remove 
 *                 Mail Account Info objects (or accounts).
 */
public class AccountManagerFrame extends JFrame implements Runnable {
    private static int lastRowIndex = -1;

    /**
     * Holds the account objects in the same order as the table rows they were loaded with; each
     * reload empties and refills it.
     */
    private static List accounts = new ArrayList();

    /**
     * Shared by the table and the static reload. The first reload creates it; later reloads only
     * empty and refill it, so the table keeps the same model object.
     */
    private static AccountTableModel tableModel;

    /**
     * Set by the new, edit and remove actions and read by Close to decide whether the main window
     * must remount accounts. Being static, it survives a title-bar close, and the next Close acts
     * on it.
     */
    private static boolean accountsChanged = false;

    private static AccountManager accountStore = AccountManager.getInstance();

    /**
     * Frame returned by getInstance. Disposing the window on close keeps this object, so later
     * calls reuse it with its components.
     */
    private static AccountManagerFrame instance = null;

    private JPanel buttonPanel;

    private JLabel iconLabel;

    private JLabel headerLabel;

    private JLabel warningLabel;

    private JPanel headerPanel;

    private JPanel tablePanel;

    private JPanel mainPanel;

    private JPanel headerTextPanel;

    private JButton newButton;

    private JButton editButton;

    private JButton closeButton;

    private JButton removeButton;

    /**
     * Static so the static reload, sizing and resetTableModel can reach it; null until
     * initComponents runs.
     */
    private static JTable accountTable;

    private JScrollPane tableScrollPane;

    /**
     * Default constructor
     */
    protected AccountManagerFrame() {
        this.setTitle("Accounts");

        this.setIconImage(AppLauncher.appIcon.getImage());

        // Must run before initComponents, because the table is built on tableModel and the first
        // reload creates it. Its trailing sizeColumns does nothing here because the table does not
        // exist yet.
        reloadAccounts();

        initComponents();

        configureView();

        // The table now exists, so the column widths can be applied.
        sizeColumns();
    }

    /**
     * Creates a single instance of the AccountManagerFrame window.
     * @return AccountManagerFrame - a reference to this object.
     * 
     */
    public static AccountManagerFrame getInstance() {
        // Created on the first call; every later call returns the same frame, even after it has
        // been disposed.
        if (instance == null) {
            instance = new AccountManagerFrame();
        }

        return instance;
    }

    /**
     * Rebuilds the model rows and the account list from the store, one row per name from
     * getAccountNames, in that order. Setting the row count to zero keeps the same model instance,
     * so a table already bound to it refreshes without needing a new model. With a null store both
     * stay empty. Each account's toArray supplies the row cells, which must match the model's
     * columns.
     */
    public static void reloadAccounts() {
        accounts.clear();

        if (tableModel == null) {
            tableModel = new AccountTableModel();
        } else {
            tableModel.setRowCount(0);
        }

        if (accountStore != null) {
            Iterator iterator = accountStore.getAccountNames().iterator();

            MailAccountInfo account = null;

            while (iterator.hasNext()) {
                account = accountStore.getAccount((String) iterator.next());

                tableModel.addRow(account.toArray());

                accounts.add(account);
            }
        }

        // Does nothing while the table is null, as during the constructor.
        sizeColumns();
    }

    /**
     * Return the accounts loaded in this window. 
     * 
     * @return the defined loaded accounts.
     */
    public static List getAccounts() {
        // Reloads first, so callers get the store's current accounts. The returned list is the
        // shared static one, and the next reload clears it.
        reloadAccounts();
        return accounts;
    }

    private void configureView() {
        tableScrollPane.getViewport().setBackground(Color.white);

        // Pressing Enter in this window activates Close.
        this.getRootPane().setDefaultButton(this.closeButton);
    }

    /**
     * Completely manage the initialization of the UI and its listeners.
     */
    private void initComponents() {
        mainPanel = new JPanel();
        buttonPanel = new JPanel();
        newButton = new JButton();
        editButton = new JButton();
        removeButton = new JButton();
        closeButton = new JButton();
        tablePanel = new JPanel();
        tableScrollPane = new JScrollPane();

        //create table
        accountTable = new JTable(tableModel);
        // setViewportView later moves the table into the viewport, which takes it out of here,
        // since a component has only one parent.
        tableScrollPane.add(accountTable);
        headerPanel = new JPanel();
        iconLabel = new JLabel();
        headerTextPanel = new JPanel();
        headerLabel = new JLabel();
        warningLabel = new JLabel();
        getContentPane().setLayout(new GridBagLayout());

        // Closing from the title bar only hides and disposes the window; unlike Close, it does not
        // remount accounts.
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                AccountManagerFrame.this.onWindowClose(e);
            }
        });

        // Regaining focus reloads from the store, which picks up accounts added or edited in
        // dialogs opened from this frame.
        this.addWindowFocusListener(new WindowFocusListener() {
            public void windowGainedFocus(WindowEvent e) {
                AccountManagerFrame.this.onWindowFocus(e);
            }

            public void windowLostFocus(WindowEvent e) {
            }
        });

        mainPanel.setLayout(new GridBagLayout());

        mainPanel.setMinimumSize(new Dimension(550, 302));
        mainPanel.setPreferredSize(new Dimension(550, 302));
        buttonPanel.setLayout(new GridBagLayout());

        buttonPanel.setMinimumSize(new Dimension(100, 240));
        buttonPanel.setPreferredSize(new Dimension(100, 240));
        // A click on the button panel outside the buttons clears the table selection.
        buttonPanel.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                AccountManagerFrame.this.onEmptyAreaClick(e);
            }
        });

        newButton.setFont(Fonts.getLabelFont());
        newButton.setText("New...");
        newButton
                .setIcon(new ImageIcon(
                        getClass()
                                .getResource(
                                        "/resources/img/icons/account.gif")));
        newButton.setIconTextGap(5);
        newButton.setPreferredSize(new Dimension(80, 47));
        newButton.setMaximumSize(new Dimension(80, 47));
        newButton
                .setDisabledIcon(new ImageIcon(
                        getClass().getResource(
                                "/resources/img/icons/new-account.gif")));
        newButton.setMinimumSize(new Dimension(80, 47));
        newButton.setMargin(new Insets(2, 4, 2, 15));
        newButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                AccountManagerFrame.this.onNewAccount(e);
            }
        });

        GridBagConstraints newButtonConstraints = new GridBagConstraints();
        newButtonConstraints.gridx = 0;
        newButtonConstraints.gridy = 0;
        newButtonConstraints.fill = GridBagConstraints.BOTH;
        newButtonConstraints.weightx = 1.0;
        newButtonConstraints.insets = new Insets(0, 0, 10, 0);
        buttonPanel.add(newButton, newButtonConstraints);
        editButton.setFont(Fonts.getLabelFont());
        editButton.setText("Edit...");
        editButton.setPreferredSize(new Dimension(61, 25));
        editButton.setMaximumSize(new Dimension(61, 25));
        editButton.setMinimumSize(new Dimension(61, 25));
        // Edit and Remove start disabled until a table click or drag enables them.
        editButton.setEnabled(false);
        editButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                AccountManagerFrame.this.onEditAccount(e);
            }
        });
        GridBagConstraints editButtonConstraints = new GridBagConstraints();
        editButtonConstraints.gridx = 0;
        editButtonConstraints.gridy = 1;
        editButtonConstraints.fill = GridBagConstraints.BOTH;
        editButtonConstraints.weightx = 1.0;
        editButtonConstraints.insets = new Insets(0, 0, 10, 0);
        buttonPanel.add(editButton, editButtonConstraints);
        removeButton.setFont(Fonts.getLabelFont());
        removeButton.setText("Remove");
        removeButton.setPreferredSize(new Dimension(75, 25));
        removeButton.setMaximumSize(new Dimension(75, 25));
        removeButton.setMinimumSize(new Dimension(75, 25));
        removeButton.setEnabled(false);
        removeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                AccountManagerFrame.this.removeSelectedAccounts(e);
            }
        });
        GridBagConstraints removeButtonConstraints = new GridBagConstraints();
        removeButtonConstraints.gridx = 0;
        removeButtonConstraints.gridy = 2;
        removeButtonConstraints.fill = GridBagConstraints.BOTH;
        removeButtonConstraints.weightx = 1.0;
        removeButtonConstraints.insets = new Insets(0, 0, 10, 0);
        buttonPanel.add(removeButton, removeButtonConstraints);
        closeButton.setFont(Fonts.getLabelFont());
        closeButton.setText("Close");
        closeButton.setPreferredSize(new Dimension(61, 25));
        closeButton.setMaximumSize(new Dimension(61, 25));
        closeButton.setMinimumSize(new Dimension(61, 25));
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                AccountManagerFrame.this.onCloseAction(e);
            }
        });
        GridBagConstraints closeButtonConstraints = new GridBagConstraints();
        closeButtonConstraints.gridx = 0;
        closeButtonConstraints.gridy = 3;
        closeButtonConstraints.fill = GridBagConstraints.BOTH;
        // The large top inset sets Close apart from the other three buttons, at the bottom of the
        // column.
        closeButtonConstraints.insets = new Insets(74, 0, 0, 0);
        buttonPanel.add(closeButton, closeButtonConstraints);
        GridBagConstraints buttonPanelConstraints = new GridBagConstraints();
        buttonPanelConstraints.gridx = 1;
        buttonPanelConstraints.gridy = 1;
        buttonPanelConstraints.fill = GridBagConstraints.BOTH;
        buttonPanelConstraints.ipadx = 10;
        buttonPanelConstraints.ipady = 14;
        buttonPanelConstraints.anchor = GridBagConstraints.NORTH;
        buttonPanelConstraints.insets = new Insets(0, 10, 0, 10);
        mainPanel.add(buttonPanel, buttonPanelConstraints);
        tablePanel.setLayout(new GridBagLayout());
        tablePanel.setMinimumSize(new Dimension(290, 240));
        tablePanel.setPreferredSize(new Dimension(290, 240));
        tableScrollPane.setPreferredSize(new Dimension(450, 400));
        tableScrollPane.setMinimumSize(new Dimension(450, 400));
        tableScrollPane.setViewport(tableScrollPane.getViewport());
        tableScrollPane.setVerticalScrollBar(tableScrollPane
                .getVerticalScrollBar());
        tableScrollPane.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                AccountManagerFrame.this.onTableAreaClick(e);
            }
        });

        accountTable.setFont(Fonts.getMonoFont());
        accountTable.setModel(accountTable.getModel());
        accountTable.setCellEditor(accountTable.getCellEditor());
        accountTable.setTableHeader(accountTable.getTableHeader());
        accountTable.setMaximumSize(tableScrollPane.getMaximumSize());
        accountTable.setShowVerticalLines(false);
        accountTable.setShowHorizontalLines(false);
        accountTable.setMinimumSize(tableScrollPane.getMinimumSize());
        // Single clicks update the buttons and may toggle the default account; a double click
        // opens the editor.
        accountTable.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                AccountManagerFrame.this.onTableMouseClick(e);
            }
        });

        // Dragging changes the selected rows, so the button states are recomputed during the drag.
        accountTable.addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseDragged(MouseEvent e) {
                AccountManagerFrame.this.refreshButtons(e);
            }
        });

        tableScrollPane.setViewportView(accountTable);

        GridBagConstraints tableScrollPaneConstraints = new GridBagConstraints();
        tableScrollPaneConstraints.gridx = 0;
        tableScrollPaneConstraints.gridy = 0;
        tableScrollPaneConstraints.fill = GridBagConstraints.BOTH;
        // Negative internal padding shrinks the scroll pane's 450 by 400 size to 190 wide (450 -
        // 260) and 220 tall (400 - 180). With the 10-pixel top and bottom insets, that gives the
        // 240-pixel height of the table panel.
        tableScrollPaneConstraints.ipadx = -260;
        tableScrollPaneConstraints.ipady = -180;
        tableScrollPaneConstraints.weightx = 1.0;
        tableScrollPaneConstraints.weighty = 1.0;
        tableScrollPaneConstraints.insets = new Insets(10, 10, 10, 0);
        tablePanel.add(tableScrollPane, tableScrollPaneConstraints);

        GridBagConstraints tablePanelConstraints = new GridBagConstraints();
        tablePanelConstraints.gridx = 0;
        tablePanelConstraints.gridy = 1;
        tablePanelConstraints.fill = GridBagConstraints.BOTH;
        tablePanelConstraints.anchor = GridBagConstraints.NORTH;
        tablePanelConstraints.weightx = 1.0;
        tablePanelConstraints.weighty = 1.0;
        mainPanel.add(tablePanel, tablePanelConstraints);

        // 0 is FlowLayout.LEFT, which keeps the icon and text at the left edge.
        headerPanel.setLayout(new FlowLayout(0));

        headerPanel.setBackground(new Color(255, 255, 255));
        headerPanel.setBorder(new EtchedBorder());
        iconLabel
                .setIcon(new ImageIcon(
                        getClass()
                                .getResource(
                                        "/resources/img/icons/account.gif")));
        headerPanel.add(iconLabel);
        headerTextPanel.setLayout(new GridBagLayout());
        headerTextPanel.setOpaque(false);
        headerLabel.setFont(Fonts.getLabelFont());
        headerLabel.setText("Manage your Accounts");
        GridBagConstraints headerLabelConstraints = new GridBagConstraints();
        headerLabelConstraints.anchor = GridBagConstraints.WEST;
        headerLabelConstraints.insets = new Insets(3, 0, 0, 0);
        headerTextPanel.add(headerLabel, headerLabelConstraints);
        warningLabel.setFont(Fonts.getSmallPlainFont());
        warningLabel
                .setText("You cannot remove the default account (tip: make another account default first)");
        GridBagConstraints warningLabelConstraints = new GridBagConstraints();
        warningLabelConstraints.gridx = 0;
        warningLabelConstraints.gridy = 1;
        warningLabelConstraints.anchor = GridBagConstraints.WEST;
        warningLabelConstraints.insets = new Insets(5, 10, 0, 0);
        headerTextPanel.add(warningLabel, warningLabelConstraints);
        headerPanel.add(headerTextPanel);
        GridBagConstraints headerPanelConstraints = new GridBagConstraints();
        // Spans both the table column and the button column, above them.
        headerPanelConstraints.gridwidth = 2;
        headerPanelConstraints.fill = GridBagConstraints.HORIZONTAL;
        headerPanelConstraints.weightx = 1.0;
        mainPanel.add(headerPanel, headerPanelConstraints);
        GridBagConstraints mainPanelConstraints = new GridBagConstraints();
        mainPanelConstraints.fill = GridBagConstraints.BOTH;
        mainPanelConstraints.weightx = 1.0;
        mainPanelConstraints.weighty = 1.0;
        getContentPane().add(mainPanel, mainPanelConstraints);
        pack();
    }

    /**
     * Both empty-area handlers leave nothing selected and disable the buttons that act on a
     * selection.
     */
    final void onEmptyAreaClick(java.awt.event.MouseEvent evt) {
        accountTable.clearSelection();
        editButton.setEnabled(false);
        removeButton.setEnabled(false);
    }

    final void onTableAreaClick(java.awt.event.MouseEvent evt) {
        accountTable.clearSelection();
        editButton.setEnabled(false);
        removeButton.setEnabled(false);
    }

    private void refreshButtons(java.awt.event.MouseEvent evt) {
        // A drag is not a click on the Default column, so an edit begun by its press is dropped.
        if (accountTable.isEditing()) {
            accountTable.getCellEditor().cancelCellEditing();
        }
        updateButtons();
    }

    /**
     * A click count of 2 edits the selected row. Any other count, including the first click of a
     * double click, updates the buttons and handles the Default column, so a double click there
     * also toggles the default.
     */
    final void onTableMouseClick(java.awt.event.MouseEvent evt) {
        if (evt.getClickCount() == 2) {
            editSelectedAccount();
        } else {
            updateButtons();
            handleDefaultToggle();
        }
    }

    /**
     * Decides from the total number of table rows, not from the selection. With one row, Edit is
     * enabled and Remove disabled, so the only account can't be removed; with two or more, both
     * are enabled. Example: 3 rows turn both Edit and Remove on.
     */
    private void updateButtons() {
        //      Enable some buttons
        int numRows = accountTable.getRowCount();

        if (numRows > 0) {
            editButton.setEnabled(true);

            removeButton.setEnabled(false);
        }

        if (numRows > 1) {
            editButton.setEnabled(true);

            removeButton.setEnabled(true);
        }

        if (numRows < 0) {
            editButton.setEnabled(false);

            removeButton.setEnabled(false);
        }
    }

    /**
     * Handles the logic behind changing the default account for
     * this mail agent.
     *
     */
    private void handleDefaultToggle() {
        // Column 2 is compared as a view index, so this relies on Default staying the third
        // visible column.
        int viewCol, viewRow;

        viewCol = accountTable.getSelectedColumn();

        viewRow = accountTable.getSelectedRow();

        //    only a click on the default column toggles the default account
        if (viewCol != 2) {
            return;
        }

        // The store, not the table cell, decides whether the clicked account is already the
        // default.
        MailAccountInfo oldDefaultAccount = AccountManagerFrame.accountStore
                .getDefaultAccount();

        String accountName = (String) accountTable.getValueAt(viewRow, 0);

        if (!oldDefaultAccount.getAccountName().equals(accountName)) {
            // Shows the check at once; the reload below then replaces every row with the store's
            // values, whose default is now the clicked account.
            accountTable.setValueAt(new Boolean(true), viewRow, viewCol);

            AccountManagerFrame.accountStore.setDefaultAccount(accountName);

            AccountManagerFrame.reloadAccounts();
            accountTable.validate();
        } else {
            // Clicking the current default also reloads, so the row shows the store's value again
            // whatever the click did to the cell.
            AccountManagerFrame.reloadAccounts();
            accountTable.validate();
        }

        // The reload dropped the rows that the selection pointed at, so both buttons are disabled.
        editButton.setEnabled(false);

        removeButton.setEnabled(false);
    }

    private void removeSelectedAccounts(java.awt.event.ActionEvent evt) {
        int[] selectedRows = accountTable.getSelectedRows();

        int numRows = selectedRows.length;

        String accountName;

        // needs a selection, and the last account can't be removed
        if (numRows > 0 && accountStore.size() > 1) {
            // new Boolean(String) is true only for "true", ignoring case, so a missing setting
            // turns confirmation off.
            boolean confirmRemoval = (new Boolean(AppSettings
                    .getProperty("confirm.delete.account"))).booleanValue();

            // Looked up by header name rather than by a fixed index.
            int columnIndex = accountTable.getColumnModel()
                    .getColumnIndex("Account Name");

            for (int i = 0; i < numRows; i++) {
                accountName = (String) tableModel.getValueAt(selectedRows[i],
                        columnIndex);

                boolean bCanDelete = true;

                // The default account is never removed. An error dialog names it, and the loop
                // goes on with the next selected row.
                if (accountStore.getAccount(accountName).isDefaultAccount()) {
                    Object[] options = { "OK" };

                    JOptionPane.showOptionDialog(null, accountName+" is the default Account."+
                            "\nPlease set another account as Default first.", MainFrame.getVersionString(),
                            JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE,
                            null, options, options[0]);
                    bCanDelete = false;
                }

                if (bCanDelete && confirmRemoval) {
                    Object[] options = { "Yes", "No" };

                    int iResult = JOptionPane
                        .showOptionDialog(null,
                                "Do you wish to remove account:\n"+accountName+"?",
                                MainFrame.getVersionString(), JOptionPane.YES_NO_OPTION,
                                JOptionPane.QUESTION_MESSAGE, null, options,
                                options[1]);

                    // Only Yes (option index 0, equal to YES_OPTION) removes the account; No or
                    // closing the dialog keeps it.
                    if (iResult == JOptionPane.YES_OPTION) {
                        bCanDelete = true;
                    } else {
                        bCanDelete = false;
                    }

                }

                if (bCanDelete) {
                    accountStore.removeAccount(accountName);
                    // Example: rows 1 and 3 are selected. Removing row 1 shifts the old row 3 to
                    // index 2, and the loop below turns the array into {0, 2}, so the next pass
                    // reads index 2. The decrement also changes index i, which is already done.
                    tableModel.removeRow(selectedRows[i]);

                    //Since we are removing rows, we will need to also reset the selected ones we have not processed so far
                    for (int t = i; t < selectedRows.length; t++) {
                        selectedRows[t] -= 1;
                    }

                    // Rebinds the model and rebuilds all rows from the store, so the later passes
                    // index into rows in the store's order.
                    resetTableModel();
                }
            }
        }

        // Set even when nothing was removed, so the next Close will remount accounts.
        this.accountsChanged = true;
    }

    /**
     * Public and static, but it needs the frame to have been built, because accountTable is null
     * until then.
     */
    public static void resetTableModel() {
        accountTable.setModel(tableModel);
        reloadAccounts();
    }

    private void onWindowFocus(WindowEvent e) {
        accountTable.setModel(tableModel);
        reloadAccounts();

        //disable buttons
        if (accountTable.getSelectedRow() < 0) {
            editButton.setEnabled(false);
            removeButton.setEnabled(false);
        }
    }

    private void onNewAccount(ActionEvent e) {
        (new NewAccountAction()).actionPerformed(e);

        // The flag is set whether or not the action actually created an account.
        this.accountsChanged = true;
    }

    private void onEditAccount(ActionEvent e) {
        editSelectedAccount();
    }

    private void editSelectedAccount() {
        int selectedRow = accountTable.getSelectedRow();

        // Without a selection, nothing happens apart from setting the changed flag below.
        if (selectedRow > -1) {
            MailAccountInfo oldAccount;
            String accountName;
            // The row and column are view positions read straight from the model, which holds only
            // while columns are not moved and rows are not sorted.
            int columnIndex = accountTable.getColumnModel().getColumnIndex(
                    "Account Name");
            accountName = (String) tableModel.getValueAt(selectedRow, columnIndex);
            oldAccount = accountStore.getAccount(accountName);
            (new AccountDialog(this, "Edit Account", oldAccount, true, true))
                    .run();
            editButton.setSelected(false);
            removeButton.setSelected(false);
        }

        this.accountsChanged = true;
    }

    private void onCloseAction(ActionEvent e) {
        if (this.accountsChanged) {
            // Remounts accounts in the main window, keeping its current account, then clears the
            // flag so that a close without changes does not remount.
            MainFrame.mountAccounts(MainFrame.getInstance().getCurrentAccount());
            this.accountsChanged = false;
        }

        // The singleton keeps this object after disposal, so getInstance can show it again.
        this.hide();
        this.dispose();
    }

    private void onWindowClose(WindowEvent e) {
        this.hide();
        this.dispose();
    }

    /**
     * Adjust the initial size of the columns in tableview
     * 
     */
    private static void sizeColumns() {
        // Null while the constructor's first reload runs, or when reloadAccounts is called before
        // any frame exists.
        if (accountTable != null) {
            // getColumn looks up the column by its header identifier and throws
            // IllegalArgumentException if there is no such header.
            TableColumn accountColumn = accountTable
                    .getColumn("Account Name");
            TableColumn addressColumn = accountTable
                    .getColumn("E-mail Address");
            TableColumn defaultColumn = accountTable.getColumn("Default");

            // The preferred widths come from the model's column indices 0 to 2, matching the three
            // headers.
            accountColumn.setPreferredWidth(tableModel.getColumnWidth(0));
            addressColumn.setPreferredWidth(tableModel.getColumnWidth(1));
            defaultColumn.setPreferredWidth(tableModel.getColumnWidth(2));
            accountTable.doLayout();
        }
    }

    /**
     * Centers the window on the screen and shows it.
     * 
     */
    public void run() {
        // Centers by halving the spare space: a 1280 by 800 screen and a 600 by 400 frame give the
        // location (340, 200). It uses the current size, which comes from the pack at the end of
        // initComponents.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension size = this.getSize();

        this.setLocation((screenSize.width - size.width) / 2,
                (screenSize.height - size.height) / 2);
        this.show();
    }
}
