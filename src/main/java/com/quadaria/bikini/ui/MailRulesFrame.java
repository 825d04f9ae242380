/*
 * Shows a single window where the user picks a mail account and manages that account's rules in a
 * table: creating, editing, deleting, reordering, enabling and running them. The constructor loads
 * the current account and fills the static rule table model before it builds any components, so
 * the JTable is created over a model that already exists. Account changes, button clicks and table
 * clicks all lead back to refreshRules, which rebuilds every row from the RuleManager. They also
 * lead to clearRuleSelection or updateRuleButtons, which keep the Edit, Delete and Move buttons in
 * step with the table selection. Rule editing and Run Now each run on a separate thread through
 * MailRuleDialog and RunNowAction, and the folder chosen for a run is published through a static
 * field.
 */
package com.quadaria.bikini.ui;

import com.quadaria.bikini.AppLauncher;
import com.quadaria.bikini.account.MailAccountInfo;
import com.quadaria.bikini.actions.RunNowAction;
import com.quadaria.bikini.database.AccountTable;
import com.quadaria.bikini.database.MailboxFolderTable;
import com.quadaria.bikini.io.DirectoryFilter;
import com.quadaria.bikini.rules.MailRule;
import com.quadaria.bikini.rules.RuleManager;
import com.quadaria.bikini.tablemodels.RuleTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableColumn;

public class MailRulesFrame extends JFrame implements Runnable  {

  /**
   * The single frame that getInstance returns; closing the window disposes it but leaves this
   * reference set, so later calls return the same frame.
   */
  protected static MailRulesFrame INSTANCE  = null;
  protected static DirectoryFilter  ctx = new DirectoryFilter();
  /**
   * Static, like rulesTable, so the model outlives any one frame; refreshRules creates it on its
   * first call and only clears and refills it after that.
   */
  private static RuleTableModel rulesModel;
  
  private RuleManager ruleStore;
  /**
   * Rules of the current account as returned by RuleManager.selectFolder; table row i is built
   * from element i, so edit and delete use row indexes directly as list indexes.
   */
  private List rules;
  private MailAccountInfo account;
  private MainFrame settings;
  private MailRuleDialog ruleEditor;
  /**
   * Last folder chosen for Run Now, written in onRunNow and read through getRunFolderName; it
   * stays null until the first run.
   */
  private static String runFolderName = null;
  
  private JComboBox accountBox;
  private JPanel accountPanel;
  private JPanel ruleButtonsPanel;
  private JButton deleteButton;
  private JButton moveDownButton;
  private JButton editButton;
  private JComboBox runFolderBox;
  private JPanel headerPanel;
  private JPanel titlePanel;
  private JLabel iconLabel;
  private JLabel titleLabel;
  private JLabel subtitleLabel;
  private JLabel accountLabel;
  private JLabel runLabel;
  private JButton newButton;
  private JPanel runPanel;
  private JPanel mainPanel;
  private JPanel contentPanel;
  private JPanel rulesPanel;
  private JButton runNowButton;
  /**
   * Null until buildRulesTable runs, which is why refreshRules and clearRuleSelection check it
   * before use.
   */
  private static JTable rulesTable;
  private JScrollPane scrollPane;
  private JButton moveUpButton;

  private MailRulesFrame() {
    super();
    this.setTitle("Mail Rules");
    this.setIconImage(AppLauncher.appIcon.getImage());
    // settings must be set before loadAccount, which reads the current account name from it.
    this.settings = MainFrame.getInstance();
    loadAccount();
    // Must come before buildLayout, because buildRulesTable wraps rulesModel in the JTable and
    // refreshRules is what creates that model.
    refreshRules();
    this.buildLayout();
  }

  /**
   * Creates the frame on the first call and returns that same frame on every later call; the frame
   * is not shown here, because run does that.
   */
  public static MailRulesFrame getInstance()
  {
    if (INSTANCE == null) {
      INSTANCE = new MailRulesFrame();
    }
    return INSTANCE;
  }

  private void loadAccount()
  {
    try {
      // If the lookup throws SQLException the error is dropped and account stays null, so no rules
      // and no run folders are loaded for it.
      this.account = AccountTable.getAccount(
                        this.settings.getCurrentAccount());
    } catch (SQLException sqlerr) {
    }
    this.ruleStore = RuleManager.getInstance();
  }


  public void refreshRules()
  {
    boolean regd = MainFrame.getInstance().isRegistered();
    // account comes from loadAccount or onAccountChanged; if the lookup there threw SQLException,
    // account keeps its earlier value, and on the first load it stays null and no rules are loaded.
    this.rules = (this.account == null) ? null
                 : this.ruleStore.selectFolder(this.account.getAccountName());
    if (this.rulesModel == null) {
      this.rulesModel = new RuleTableModel();
    } 
    // Rows are removed from the last index down to 0, so each removal leaves the indexes still to
    // be removed unchanged.
    for (int i = this.rulesModel.getRowCount()-1; i > -1; i--) {
      this.rulesModel.removeRow(i);
    }
    if (this.rules != null) {
      int nrules = this.rules.size();
      if (nrules > 0) {
        // The warning appears only when there are rules to drop; a single rule loads without it
        // even when the copy is unregistered.
        if ((nrules > 1) && (regd == false)) {
          showUnregisteredWarning();
        }
        // With three rules and no registration, the first pass adds row 1 and raises index to 2,
        // and that value ends the loop.
        Iterator it = this.rules.iterator();
        Vector v = null;
        int index = 1;
        // unregistered copies load only the first rule
        while (it.hasNext() && (regd || ((!regd) && (index != 2)))) {
          MailRule rule = (MailRule) it.next();
          v = rule.toRow();
          // The 1-based position is inserted in front of the rule's own columns as the Index
          // column; for three rules the rows read 1, 2 and 3.
          v.add(0, new Integer(index++).toString());
          this.rulesModel.addRow(v);
        }
      }
    }
    // During construction the table does not exist yet, so buildRunPanel sets the Run Now button
    // from the row count instead.
    if (this.rulesTable != null) {
      this.rulesTable.validate();
      // Run Now is enabled only while the table shows at least one rule.
      this.runNowButton.setEnabled(this.rulesTable.getRowCount() > 0);
    }
  }

  private void showUnregisteredWarning()
  {
    JOptionPane.showMessageDialog(this, 
                "This is an unregistered copy of Cabana.\n" +
                "Only 1 rule will be loaded. To have unlimited rules please register!",
                MainFrame.getVersionString(), 
                JOptionPane.INFORMATION_MESSAGE);
  }

  private void buildHeader()
  {
    headerPanel = new JPanel();
    iconLabel = new JLabel();
    titlePanel = new JPanel();
    titleLabel = new JLabel();
    subtitleLabel = new JLabel();

    headerPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
    headerPanel.setBackground(new Color(255, 255, 255));
    headerPanel.setBorder(new EtchedBorder());
    iconLabel.setIcon(new ImageIcon(
                        getClass().getResource(
                        AppLauncher.ICON_PATH + "mail-rules-book.gif")));
    headerPanel.add(iconLabel);

    titlePanel.setLayout(new GridBagLayout());
    titlePanel.setOpaque(false);
    titleLabel.setFont(Fonts.getLabelFont());
    titleLabel.setText("Mail Rules");
    titlePanel.add(titleLabel,
                          new GridBagConstraints(GridBagConstraints.RELATIVE,
                                                 GridBagConstraints.RELATIVE,
                                                 1, 1, 0.0, 0.0,
                                                 GridBagConstraints.WEST,
                                                 GridBagConstraints.NONE,
                                                 new Insets(3, 0, 0, 0), 0, 0));
    subtitleLabel.setFont(Fonts.getSmallPlainFont());
    subtitleLabel.setText("Automatically manage incoming mail");
    // Grid row 1 puts the subtitle under the title, with a 10-pixel left inset.
    titlePanel.add(subtitleLabel,
                          new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                                 GridBagConstraints.WEST,
                                                 GridBagConstraints.NONE,
                                                 new Insets(5, 10, 0, 0), 0,
                                                 0));
    headerPanel.add(titlePanel);
  }

  /**
   * Runs whenever the account box fires an action, including the setSelectedItem call in
   * buildAccountBox, which happens before the table and buttons exist. The null checks in
   * refreshRules, refreshRunFolders and clearRuleSelection let it run that early.
   */
  private void onAccountChanged(ActionEvent e)
  {
    try {
      // On SQLException the previous account is kept, so the folders and rules reloaded below
      // still belong to it.
      this.account = AccountTable.getAccount(
                        (String) this.accountBox.getSelectedItem());
    } catch (SQLException sqlErr) {
    }
    this.refreshRunFolders();
    this.refreshRules();
    this.clearRuleSelection();
  }

  private void buildAccountBox()
  {
    this.accountBox = new JComboBox();
    this.accountBox.setFont(Fonts.getLabelFont());
    this.accountBox.setMaximumSize(new Dimension(32767, 18));
    this.accountBox.setMinimumSize(new Dimension(200, 25));
    this.accountBox.setPreferredSize(new Dimension(200, 25));

    // Account names fill the combo model in the order the list returns them, one entry per
    // account.
    List accounts = AccountManagerFrame.getAccounts();
    String[] accountNames = new String[accounts.size()];
    Iterator it = accounts.iterator();
    int j=0;
    while (it.hasNext()) {
      accountNames[j++] = ((MailAccountInfo) it.next()).getAccountName();
    }
    this.accountBox.setModel(new DefaultComboBoxModel(accountNames));
    this.accountBox.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onAccountChanged(e);
      }
    });
    // JComboBox.setSelectedItem fires an action event, so with the listener already attached this
    // call runs onAccountChanged and loads that account's folders and rules.
    this.accountBox.setSelectedItem(this.settings.getCurrentAccount());
    this.accountBox.setFont(Fonts.getLabelFont());
  }

  /**
   * Folders for the current account fill the Run Now box; if the lookup fails, the box gets an
   * empty model.
   */
  private void refreshRunFolders()
  {
    // The box is created on first use, by whichever of buildRunPanel or onAccountChanged reaches
    // this point first; later calls only replace its model.
    if (this.runFolderBox == null) {
      this.runFolderBox = new JComboBox();
    }
    Vector folders = new Vector();
    try {
      // With no account the box gets the empty Vector created above.
      if (this.account != null) {
        folders = MailboxFolderTable.getFolderNames(this.account.getAccountName());
      }
    } catch (SQLException sqle) {
    }
    this.runFolderBox.setModel(new DefaultComboBoxModel(folders));
  }

  private void buildAccountPanel()
  {
    this.buildAccountBox();
    this.accountPanel = new JPanel();
    this.accountLabel = new JLabel();
    this.accountPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
    this.accountPanel.setBorder(new TitledBorder(null, "Account", 
                                                 TitledBorder.DEFAULT_JUSTIFICATION, 
                                                 TitledBorder.DEFAULT_POSITION, 
                                                 Fonts.getLabelFont()));
    this.accountLabel.setFont(Fonts.getSmallPlainFont());
    this.accountLabel.setIcon(new ImageIcon(
                        getClass().getResource("/resources/img/icons/account2.gif")));
    this.accountPanel.add(this.accountLabel);
    this.accountPanel.add(this.accountBox);
  }

  private void buildRuleButtons()
  {
    this.ruleButtonsPanel = new JPanel();
    // A click on an empty part of the button panel clears the table selection.
    this.ruleButtonsPanel.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        onPanelClick(e);
      }
    });
    this.newButton = new JButton();
    this.editButton = new JButton();
    this.deleteButton = new JButton();
    this.moveUpButton = new JButton();
    this.moveDownButton = new JButton();

    this.ruleButtonsPanel.setLayout(new GridBagLayout());
    this.newButton.setFont(Fonts.getLabelFont());
    this.newButton.setText("New...");
    this.newButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onNew(e);
      }
    });
    this.ruleButtonsPanel.add(this.newButton,
                              new GridBagConstraints(GridBagConstraints.RELATIVE,
                                                     GridBagConstraints.RELATIVE,
                                                     1, 1, 0.0, 0.0,
                                                     GridBagConstraints.NORTH,
                                                     GridBagConstraints.HORIZONTAL,
                                                     new Insets(0, 0, 0, 0), 0,
                                                     0));
    this.editButton.setFont(Fonts.getLabelFont());
    this.editButton.setText("Edit...");
    // Edit, Delete and both Move buttons start disabled; updateRuleButtons and onTableDrag enable
    // them once rows are selected.
    this.editButton.setEnabled(false);
    this.editButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onEdit(e);
      }
    });
    this.ruleButtonsPanel.add(this.editButton,
                              new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                                     GridBagConstraints.NORTH,
                                                     GridBagConstraints.HORIZONTAL,
                                                     new Insets(5, 0, 0, 0), 0,
                                                     0));
    this.deleteButton.setFont(Fonts.getLabelFont());
    this.deleteButton.setText("Delete");
    this.deleteButton.setEnabled(false);
    this.deleteButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onDelete(e);
      }
    });
    // Delete gets weighty 1.0, so its cell takes the spare vertical space and the Move buttons sit
    // below it at the bottom of the panel.
    this.ruleButtonsPanel.add(deleteButton,
                              new GridBagConstraints(0, 2, 1, 1, 0.0, 1.0,
                                                     GridBagConstraints.NORTH,
                                                     GridBagConstraints.HORIZONTAL,
                                                     new Insets(5, 0, 0, 0), 0,
                                                     0));
    this.moveUpButton.setFont(Fonts.getLabelFont());
    this.moveUpButton.setText("Move Up");
    this.moveUpButton.setEnabled(false);
    this.moveUpButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onMoveUp(e);
      }
    });
    this.ruleButtonsPanel.add(moveUpButton,
                              new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                                                     GridBagConstraints.SOUTH,
                                                     GridBagConstraints.HORIZONTAL,
                                                     new Insets(5, 0, 0, 0), 0,
                                                     0));
    this.moveDownButton.setFont(Fonts.getLabelFont());
    this.moveDownButton.setText("Move Down");
    this.moveDownButton.setEnabled(false);
    this.moveDownButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onMoveDown(e);
      }
    });
    this.ruleButtonsPanel.add(moveDownButton,
                              new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
                                                     GridBagConstraints.SOUTH,
                                                     GridBagConstraints.NONE,
                                                     new Insets(5, 0, 0, 0), 0,
                                                     0));
  }

  private void buildRulesTable()
  {
    this.contentPanel = new JPanel();
    this.scrollPane = new JScrollPane();
    // Uses the static rulesModel, so refreshRules must already have run for this table and later
    // refreshes to share one model.
    this.rulesTable = new JTable(this.rulesModel);
    this.rulesTable.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        onTableClick(e);
      }
    });
    // Dragging across rows can select several of them, and the drag handler keeps the buttons
    // matching that selection.
    this.rulesTable.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
      public void mouseDragged(MouseEvent e) {
        onTableDrag(e);
      }
    });
    this.scrollPane.add(this.rulesTable);
    this.contentPanel.setLayout(new GridBagLayout());
    this.contentPanel.setBorder(new TitledBorder(null, "Mail Rules", 
                                                 TitledBorder.DEFAULT_JUSTIFICATION, 
                                                 TitledBorder.DEFAULT_POSITION, 
                                                 Fonts.getLabelFont()));
    this.scrollPane.setFont(Fonts.getLabelFont());
    this.scrollPane.setMinimumSize(new Dimension(450, 200));
    this.scrollPane.setPreferredSize(new Dimension(450, 200));
    this.scrollPane.setVerticalScrollBar(this.scrollPane.getVerticalScrollBar());
    this.scrollPane.setViewport(this.scrollPane.getViewport());
    // A click on the scroll pane itself, outside the table, clears the selection.
    this.scrollPane.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        onScrollPaneClick(e);
      }
    });
    this.rulesTable.setFont(Fonts.getMonoFont());
    this.rulesTable.setModel(this.rulesTable.getModel());
    this.rulesTable.setCellEditor(this.rulesTable.getCellEditor());
    this.rulesTable.setMaximumSize(this.scrollPane.getMaximumSize());
    this.rulesTable.setMinimumSize(this.scrollPane.getMinimumSize());
    this.rulesTable.setPreferredScrollableViewportSize(this.scrollPane.getPreferredSize());
    this.rulesTable.setRowHeight(18);
    this.rulesTable.setShowVerticalLines(false);
    this.rulesTable.setTableHeader(this.rulesTable.getTableHeader());
    this.rulesTable.setVerifyInputWhenFocusTarget(false);
    // setViewportView places the table in the viewport, which makes it scroll and shows its header
    // above it.
    this.scrollPane.setViewportView(this.rulesTable);
    this.scrollPane.getViewport().setBackground(Color.white);
    this.contentPanel.add(this.scrollPane,
                          new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                                 GridBagConstraints.NORTH,
                                                 GridBagConstraints.BOTH,
                                                 new Insets(5, 5, 5, 5), 0, 0));
    this.buildRuleButtons();
    // Column 1 of contentPanel holds the buttons to the right of the table; the table takes all
    // the extra width because it has weightx 1.0.
    this.contentPanel.add(this.ruleButtonsPanel,
                          new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                                 GridBagConstraints.CENTER,
                                                 GridBagConstraints.BOTH,
                                                 new Insets(5, 0, 5, 5), 0, 0));
  }

  private void buildRunPanel()
  {
    // The run box must exist before it is laid out below; refreshRunFolders creates it on first
    // use.
    this.refreshRunFolders();
    this.runPanel = new JPanel();
    this.runLabel = new JLabel();
    this.runNowButton = new JButton();

    this.runPanel.setLayout(new GridBagLayout());
    this.runPanel.setBorder(new TitledBorder(null, "Run Now", 
                                             TitledBorder.DEFAULT_JUSTIFICATION, 
                                             TitledBorder.DEFAULT_POSITION, 
                                             Fonts.getLabelFont()));
    this.runLabel.setFont(Fonts.getSmallPlainFont());
    this.runLabel.setText("Run enabled rules on:");
    this.runPanel.add(this.runLabel,
                      new GridBagConstraints(GridBagConstraints.RELATIVE,
                                             GridBagConstraints.RELATIVE,
                                             1, 1, 0.0, 0.0,
                                             GridBagConstraints.WEST,
                                             GridBagConstraints.BOTH,
                                             new Insets(5, 5, 5, 5), 0, 0));
    this.runFolderBox.setFont(Fonts.getLabelFont());
    this.runFolderBox.setMinimumSize(new Dimension(150, 25));
    this.runFolderBox.setPreferredSize(new Dimension(150, 25));
    this.runPanel.add(this.runFolderBox,
                      new GridBagConstraints(GridBagConstraints.RELATIVE,
                                             GridBagConstraints.RELATIVE,
                                             1, 1, 1.0, 0.0,
                                             GridBagConstraints.WEST,
                                             GridBagConstraints.NONE,
                                             new Insets(5, 0, 5, 5), 0, 0));
    this.runNowButton.setFont(Fonts.getLabelFont());
    this.runNowButton.setText("Run Now");
    this.runNowButton.setMaximumSize(new Dimension(99, 26));
    this.runNowButton.setMinimumSize(new Dimension(99, 26));
    this.runNowButton.setPreferredSize(new Dimension(99, 26));
    // Reads rulesTable, so buildRulesTable must run before this method.
    this.runNowButton.setEnabled(this.rulesTable.getRowCount() > 0);
    this.runNowButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onRunNow(e);
      }
    });
    this.runPanel.add(this.runNowButton,
                      new GridBagConstraints(GridBagConstraints.RELATIVE,
                                             GridBagConstraints.RELATIVE,
                                             1, 1, 0.0, 0.0,
                                             GridBagConstraints.EAST,
                                             GridBagConstraints.NONE,
                                             new Insets(5, 0, 5, 5), 0, 0));
  }

  /**
   * The selected folder is kept in a static field so getRunFolderName can return it to other code
   * while the rule run goes on its own thread.
   */
  private void onRunNow(ActionEvent e)
  {
    this.runFolderName = (String) this.runFolderBox.getSelectedItem();
    // The run keeps the account and folder captured here, so changing either box later does not
    // affect a run already started.
    Thread t = new Thread(new RunNowAction(this.account, this.runFolderName));
    t.start();
  }

  /**
   * Returns null before any Run Now click.
   */
  public static String getRunFolderName() 
  {
    return runFolderName;
  }

  private void onNew(ActionEvent e)
  {
    // The dialog is a Runnable started on its own thread and given only the account name, because
    // it is for a new rule.
    Thread t = new Thread(new MailRuleDialog((String) this.accountBox.getSelectedItem()));
    t.start();
  }

  private void onEdit(ActionEvent e)
  {
    this.editSelectedRule();
  }

  private void editSelectedRule()
  {
    // getSelectedRow returns -1 when nothing is selected; in that case rule stays null and the
    // dialog receives row -1.
    int row = this.rulesTable.getSelectedRow();
    MailRule rule = null;
    if (row > -1) {
      // The table row equals the list index because refreshRules added the rows in list order.
      rule = (MailRule) this.rules.get(row);
    }
    Thread t = new Thread(new MailRuleDialog(
                          (String) this.accountBox.getSelectedItem(), 
                          row, rule));
    t.start();
  }

  private void onDelete(ActionEvent e)
  {
    int[] selected = this.rulesTable.getSelectedRows();
    MailRule rule = null;
    if (selected.length > 0) {
      // Walking the selected indexes from highest to lowest keeps the lower ones valid while rows
      // are removed; for selected rows 1 and 3, row 3 goes first and then row 1.
      for (int i=selected.length-1; i>-1; i--) {
        rule = (MailRule) this.rules.get(selected[i]);
        // Each rule is removed from the store by account name and rule name, and then its row is
        // removed from the model; the Index column of the remaining rows is not renumbered here.
        this.ruleStore.removeRule(
            (String) this.accountBox.getSelectedItem(),
            rule.getName());
        this.rulesModel.removeRow(selected[i]);
      }
    }
    // Afterwards nothing is selected and every rule button is disabled.
    this.clearRuleSelection();
    this.runNowButton.setEnabled(this.rulesTable.getRowCount() > 0);
  }

  private void onMoveUp(ActionEvent e)
  {
    int[] selected = this.rulesTable.getSelectedRows();
    // Acts only when exactly one row is selected; the button is enabled only when that row is not
    // the first, so the target index is at least 0.
    if (selected.length == 1) {
      RuleManager.getInstance().moveRuleUp(this.account.getAccountName(),
                                           selected[0]);
      // refreshRules rebuilds every row, so the moved rule is selected again at its new index; for
      // example, row 2 becomes row 1.
      refreshRules();
      this.rulesTable.setRowSelectionInterval(selected[0]-1, selected[0]-1);
      this.updateRuleButtons();
    }
  }

  private void onMoveDown(ActionEvent e)
  {
    int[] selected = this.rulesTable.getSelectedRows();
    if (selected.length == 1) {
      // The mirror of onMoveUp: the button is enabled only when the row is not the last, and row
      // 0, for example, becomes row 1.
      RuleManager.getInstance().moveRuleDown(this.account.getAccountName(), 
                                             selected[0]);
      refreshRules();
      this.rulesTable.setRowSelectionInterval(selected[0]+1, selected[0]+1);
      this.updateRuleButtons();
    }
  }

  /**
   * getClickCount counts rapid successive clicks: a single click updates the buttons, a double
   * click opens the editor for the selected row, and three or more clicks do nothing.
   */
  final void onTableClick(MouseEvent e) {
    int nclicks = e.getClickCount();
    if (nclicks == 1) {
      this.updateRuleButtons();
    }
    else if (nclicks == 2) {
      this.editSelectedRule();
    }
  }

  private void updateRuleButtons()
  {
    int[] selected = this.rulesTable.getSelectedRows();
    // With nothing selected, clearRuleSelection also disables Edit and both Move buttons.
    if (selected.length > 0) {
      this.deleteButton.setEnabled(true);
    } 
    else {
      this.clearRuleSelection();
    }
    // Edit and the Move buttons need exactly one selected row; with three rows and row 0 selected,
    // Move Up is disabled and Move Down is enabled.
    if (selected.length == 1) {
      this.editButton.setEnabled(true);
      int nrows = this.rulesModel.getRowCount();
      if (nrows > 1) {
        this.moveUpButton.setEnabled(selected[0] > 0);
        this.moveDownButton.setEnabled(selected[0] < nrows-1);
      }
    }
    // Runs on every single click, so a click in the Enabled column is passed to the rule right
    // away.
    this.toggleRuleEnabled();
  }

  private void toggleRuleEnabled()
  {
    int row = this.rulesTable.getSelectedRow();
    int col = this.rulesTable.getSelectedColumn();
    // column 2 holds the "Enabled" checkbox
    if (col == 2) {
      // The checkbox state is read from the table cell and applied to the rule at the same index
      // in a freshly fetched list from the store, with the row index used as the list index.
      boolean enabled = 
          ((Boolean) this.rulesTable.getValueAt(row, col)).booleanValue();
      MailRule rule = 
          (MailRule) this.ruleStore.selectFolder(this.account.getAccountName()).get(row);
      rule.applyEnabled(enabled);
    }
  }

  /**
   * A drag can select several rows, so both Move buttons are disabled and Edit is enabled only
   * when exactly one row is selected.
   */
  private void onTableDrag(MouseEvent e) 
  {
    int[] selected = this.rulesTable.getSelectedRows();
    this.deleteButton.setEnabled(selected.length > 0);
    this.editButton.setEnabled(selected.length == 1);
    this.moveUpButton.setEnabled(false);
    this.moveDownButton.setEnabled(false);
  }

  final void onScrollPaneClick(MouseEvent e) {
    this.clearRuleSelection();
  }

  final void onPanelClick(MouseEvent e) {
    this.clearRuleSelection();
  }

  /**
   * Each component is null-checked because this method runs from onAccountChanged during
   * construction, before the table and buttons are built.
   */
  private void clearRuleSelection()
  {
    if (this.rulesTable != null) {
      this.rulesTable.clearSelection();
    }
    if (this.editButton != null) {
      this.editButton.setEnabled(false);
    }
    if (this.deleteButton != null) {
      this.deleteButton.setEnabled(false);
    }
    if (this.moveUpButton != null) {
      this.moveUpButton.setEnabled(false);
    }
    if (this.moveDownButton != null) {
      this.moveDownButton.setEnabled(false);
    }
  }

  /**
   * Places the header at row 0 of mainPanel and rulesPanel at row 1, where it takes all the extra
   * height; rulesPanel stacks the account, table and run panels in that order.
   */
  private void buildLayout() {
    this.mainPanel = new JPanel();
    this.mainPanel.setLayout(new GridBagLayout());
    this.mainPanel.setMinimumSize(new Dimension(500, 400));
    this.mainPanel.setPreferredSize(new Dimension(500, 400));
    this.rulesPanel = new JPanel();
    this.rulesPanel.setLayout(new GridBagLayout());

    this.buildHeader(); 
    this.mainPanel.add(headerPanel,
                       new GridBagConstraints(GridBagConstraints.RELATIVE,
                                              GridBagConstraints.RELATIVE,
                                              1, 1, 1.0, 0.0,
                                              GridBagConstraints.CENTER,
                                              GridBagConstraints.BOTH,
                                              new Insets(0, 0, 0, 0), 0, 0));
 
    // Building the account box fires onAccountChanged, so the rules and run folders of the
    // selected account are reloaded at this point.
    this.buildAccountPanel(); 
    this.rulesPanel.add(accountPanel,
                       new GridBagConstraints(GridBagConstraints.RELATIVE,
                                              GridBagConstraints.RELATIVE,
                                              1, 1, 1.0, 0.0,
                                              GridBagConstraints.NORTH,
                                              GridBagConstraints.HORIZONTAL,
                                              new Insets(0, 0, 0, 0), 0, 0));
    
    // Must come before buildRunPanel, which reads the table's row count.
    this.buildRulesTable(); 
    this.rulesPanel.add(contentPanel,
                        new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                                               GridBagConstraints.CENTER,
                                               GridBagConstraints.BOTH,
                                               new Insets(0, 0, 0, 0), 0, 0));

    this.buildRunPanel(); 
    this.rulesPanel.add(runPanel,
                        new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                                               GridBagConstraints.CENTER,
                                               GridBagConstraints.BOTH,
                                               new Insets(0, 0, 0, 0), 0, 0));
    this.mainPanel.add(rulesPanel,
                       new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                                              GridBagConstraints.CENTER,
                                              GridBagConstraints.BOTH,
                                              new Insets(0, 0, 0, 0), 0, 0));
    this.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        onWindowClosing(e);
      }
    });
    // Column widths are set once the table exists; pack then sizes the frame from the components'
    // preferred sizes.
    this.sizeColumns();
    this.getContentPane().add(this.mainPanel, BorderLayout.CENTER);
    this.pack();
  }

  private void onWindowClosing(WindowEvent e)
  {
    this.closeWindow();
  }

  private void closeWindow()
  {
    // The window is hidden and disposed, but INSTANCE still refers to this frame.
    this.hide();
    this.dispose();
  }

  /**
   * Columns are looked up by header text, so the model's column names must be exactly Index, Rule
   * Name and Enabled, because JTable.getColumn throws IllegalArgumentException for an unknown
   * name. Each width comes from the model for column indexes 0 to 2.
   */
  private static void sizeColumns()
  {
    if (rulesTable != null) {
      TableColumn idxCol = rulesTable.getColumn("Index");
      TableColumn nameCol = rulesTable.getColumn("Rule Name");
      TableColumn enabledCol = rulesTable.getColumn("Enabled");
      idxCol.setPreferredWidth(rulesModel.getColumnWidth(0));
      nameCol.setPreferredWidth(rulesModel.getColumnWidth(1));
      enabledCol.setPreferredWidth(rulesModel.getColumnWidth(2));
      rulesTable.doLayout();
    }
  }

  /**
   * Centres the packed frame on the screen before showing it; for a 1280 by 1024 screen and a 500
   * by 430 frame, the top-left corner lands at 390, 297, with integer division dropping any half
   * pixel.
   */
  public void run() {
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension frameSize = this.getSize();
    this.setLocation((screenSize.width - frameSize.width) / 2, 
                     (screenSize.height - frameSize.height) / 2);
    this.show();
  }
}
