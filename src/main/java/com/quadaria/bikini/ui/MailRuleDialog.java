/*
 * Builds and runs a Swing window for creating or editing one mail rule of an account: a name
 * field, a match-all/match-any radio pair, a conditions table backed by a WordTableModel and an
 * actions table backed by an ActionTableModel. Each constructor creates the models before the
 * components, because the JTables are built from them, then installs editors, renderers, model
 * listeners and column widths; the editing constructor also fills both tables from an existing
 * MailRule. Model listeners react to edits in particular columns by resetting operators, replacing
 * cell editors or starting helper dialogs on their own threads. Those dialogs hand results back
 * through the static setters, which reach the tables through static fields that every instance
 * shares and the most recently built instance sets. Save reads every row into a new MailRule and
 * passes it to RuleManager.
 */
package com.quadaria.bikini.ui;

import com.quadaria.bikini.AppLauncher;
import com.quadaria.bikini.folders.Folder;
import com.quadaria.bikini.folders.FolderCache;
import com.quadaria.bikini.rules.FolderScope;
import com.quadaria.bikini.rules.MailCondition;
import com.quadaria.bikini.rules.MailRule;
import com.quadaria.bikini.rules.MatchType;
import com.quadaria.bikini.rules.RuleManager;
import com.quadaria.bikini.mail.rules.actions.DeleteAction;
import com.quadaria.bikini.mail.rules.actions.ForwardAction;
import com.quadaria.bikini.mail.rules.actions.MoveAction;
import com.quadaria.bikini.table.ActionOptionEditor;
import com.quadaria.bikini.table.ComboOptionEditor;
import com.quadaria.bikini.table.LabelRenderer;
import com.quadaria.bikini.tablemodels.ActionTableModel;
import com.quadaria.bikini.tablemodels.WordTableModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

/**
 * Runnable so the frame can be started on a thread; run centers the already packed frame and shows
 * it.
 */
public class MailRuleDialog extends JFrame implements Runnable {

    /**
     * Account key passed to RuleManager on save, to FolderCache for the default inbox and to
     * FolderPickerDialog.
     */
    private String accountName;
    /**
     * Set only by loadRule; when non-null, saveRule replaces the rule with this name instead of
     * adding a new one.
     */
    private String originalName;
    /**
     * Position at which an edited rule is inserted again; read only when originalName is non-null,
     * so it stays 0 for new rules without effect.
     */
    private int ruleIndex;
    /**
     * In edit mode the rule being shown; saveRule replaces it with a freshly built rule before
     * storing.
     */
    private MailRule rule = null;
    /**
     * True only when the editing constructor was used.
     */
    private boolean editing;
    /**
     * Null until saveRule copies the radio-button choice into it.
     */
    private MatchType matchType = null;
    private ActionTableModel actionModel;
    private WordTableModel conditionModel;
    protected TableModelListener conditionListener;
    protected TableModelListener actionListener;
    private static Folder defaultFolder = null;

    /**
     * Static, so the value is shared by all instances; it is read when a condition TextEditDialog
     * is constructed, so it must be set before that.
     */
    private static String conditionKey = null;
    /**
     * Static like conditionKey; passed to the TextEditDialog opened from the action table.
     */
    private static String folderName = null;

    private javax.swing.JScrollPane actionScroll;
    /**
     * Static so the static setters can write into it; initComponents assigns it through this, so
     * each newly built dialog replaces the table the setters reach.
     */
    private static javax.swing.JTable actionTable;
    private javax.swing.JPanel actionButtonPanel;
    private javax.swing.JPanel actionsPanel;
    private javax.swing.JButton newActionButton;
    private javax.swing.JButton newConditionButton;
    private javax.swing.JButton cancelButton;
    private javax.swing.JScrollPane conditionScroll;
    /**
     * Static for the same reason as actionTable; replaced by each new dialog in initComponents.
     */
    private static javax.swing.JTable conditionTable;
    private javax.swing.JPanel conditionButtonPanel;
    private javax.swing.JPanel conditionsPanel;
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JPanel conditionTablePanel;
    private javax.swing.JPanel actionTablePanel;
    private javax.swing.JRadioButton matchAllButton;
    private javax.swing.JRadioButton matchAnyButton;
    private javax.swing.JPanel matchPanel;
    private javax.swing.JLabel ruleNameLabel;
    private javax.swing.JPanel namePanel;
    private javax.swing.JTextField ruleNameField;
    private javax.swing.JPanel contentPanel;
    private javax.swing.ButtonGroup matchGroup;
    private javax.swing.JButton removeActionButton;
    private javax.swing.JButton removeConditionButton;
    private javax.swing.JButton saveButton;

    /**
     * Constructor for a new rule; the tables start empty and Save stays disabled until both tables
     * hold at least one row.
     */
    public MailRuleDialog(String accountName) {
        this.setTitle("New Mail Rule");
        this.setIconImage(AppLauncher.appIcon.getImage());

        this.accountName = accountName;

        // initialize components.  this must be done first
        this.editing = false;
        // Must precede initComponents, which builds each JTable from these models.
        createModels();
        this.initComponents();
        // Renderers and editors look columns up by identifier, so they can only be installed once
        // initComponents has created the tables.
        setupRenderers();
        setupEditors();
        configureTables();

        // Listeners are attached only after the tables exist, since their handlers read and write
        // table cells.
        createListeners();
        attachListeners();

        // Widths come from the models and are applied last, after every column exists.
        updateColumnWidths();
    }


    /**
     * Constructor for editing; index is where the saved rule is inserted again after the old one
     * is removed by name.
     */
    public MailRuleDialog(String accountName, int index, MailRule rule) {
        this.setTitle("Edit Mail Rule");
        this.setIconImage(AppLauncher.appIcon.getImage());

        this.accountName = accountName;
        this.rule = rule;
        this.ruleIndex = index;

        this.editing = true;
        createModels();
        this.initComponents();

        // Also installs editors once; they are installed again after loadRule below.
        configureTables();

        createListeners();
        attachListeners();

        // fill the tables
        loadRule();

        updateColumnWidths();
        // Renderers and editors are installed after loading because replacing a model's data
        // vector can rebuild the table's columns, which would drop anything installed on the
        // earlier columns.
        setupRenderers();
        setupEditors();
    }

    /**
     * Shared setup for both constructors: white viewports, cell editors and the default button.
     */
    private void configureTables() {
        // default to white background.  normally it's gray which doesn't
        // look very good if there are only a few rows
        this.conditionScroll.getViewport().setBackground(Color.white);
        this.actionScroll.getViewport().setBackground(Color.white);

        setupEditors();

        // Pressing Enter in the frame triggers Save, but only while the button is enabled.
        this.getRootPane().setDefaultButton(this.saveButton);
    }

    /**
     * Copies the name, match type and rows of rule into the widgets; requires rule to be non-null.
     */
    private void loadRule() {
        this.ruleNameField.setText(rule.getName());
        // Remembering the name here is what puts saveRule into replace mode, and lets a renamed
        // rule still find and remove its old entry.
        originalName = rule.getName();

        MatchType type = rule.getMatchType();
        // Match types are compared by their string form; if neither matches, the group keeps the
        // "any" selection made in initComponents.
        if (type.toString().equals(MatchType.all.toString())) {
            this.matchAllButton.setSelected(true);
        } else if (type.toString().equals(MatchType.any.toString())) {
            this.matchAnyButton.setSelected(true);
        }

        loadConditions();
        loadActions();

        // Enabled even if the loaded rule has no rows; later removals go through updateSaveButton
        // and may disable it again.
        this.saveButton.setEnabled(true);
    }

    /**
     * Create the condition and action table models.
     */
    private void createModels() {
        this.conditionModel = new WordTableModel();
        this.actionModel = new ActionTableModel();
    }

    private void loadConditions() {
        if (rule != null) {
            // Keeps the model's current column identifiers, so later lookups such as
            // getColumn("Article") still find their columns.
            this.conditionModel.setDataVector(rule.conditionRows(), conditionModel.getColumnIdentifiers());
        }
    }

    private void loadActions() {
        if (rule != null) {
            // Same as loadConditions, keeping identifiers such as "Action" and "" that the editor
            // and width setup look up.
            this.actionModel.setDataVector(rule.actionRows(), actionModel.getColumnIdentifiers());
        }
    }

    /**
     * The action column with the empty identifier holds each row's choice (folder, address or
     * scope); JTable.getColumn throws IllegalArgumentException if no column has that identifier.
     */
    private void setupRenderers() {
        // set up cell renderer
        this.actionTable.getColumn("").setCellRenderer(new LabelRenderer());
    }

    /**
     * Every editable column gets its own new editor over an empty JComboBox; the identifiers must
     * match the model's column names or getColumn throws IllegalArgumentException.
     */
    private void setupEditors() {
        // condition table
        TableColumn articleColumn = this.conditionTable.getColumn("Article");
        TableColumn adjectiveColumn = this.conditionTable.getColumn("Adjective");
        TableColumn literalColumn = this.conditionTable.getColumn("Literal");

        articleColumn.setCellEditor(new ComboOptionEditor(new JComboBox()));
        adjectiveColumn.setCellEditor(new ComboOptionEditor(new JComboBox()));
        literalColumn.setCellEditor(new ComboOptionEditor(new JComboBox()));


        // action table
        TableColumn actionColumn = this.actionTable.getColumn("Action");
        TableColumn editColumn = this.actionTable.getColumn("");
        actionColumn.setCellEditor(new ActionOptionEditor(new JComboBox()));
        editColumn.setCellEditor(new ActionOptionEditor(new JComboBox()));
    }

    /**
     * Condition columns are 0 number, 1 article, 2 operator, 3 literal; action columns are 0
     * number, 1 action, 2 choice. Only UPDATE events are handled, so addRow and removeRow trigger
     * nothing here.
     */
    private void createListeners() {
        this.conditionListener = new TableModelListener() {

            @Override
            public void tableChanged(TableModelEvent e) {
                if (e.getType() == TableModelEvent.UPDATE) {
                    int column = e.getColumn();
                    int row = e.getFirstRow();

                    // reload the appropriate combo editor
                    if (column == 1) {
                        // checkOperator may write column 2, which fires another UPDATE for column
                        // 2; the listener ignores that column, so it does not recurse.
                        checkOperator(row);
                        resetLiteralEditor(row);
                    } else if (column == 3) {  // edit... 
                        // Fires when the literal cell becomes "edit..." or "edit date..."; the
                        // value the dialog writes back fires column 3 again, but
                        // handleConditionClick only reacts to those two labels, so it does not
                        // reopen.
                        handleConditionClick(row, column);
                    }
                }
            }
        };
        this.actionListener = new TableModelListener() {

            @Override
            public void tableChanged(TableModelEvent e) {
                if (e.getType() == TableModelEvent.UPDATE) {
                    int column = e.getColumn();
                    int row = e.getFirstRow();

                    // reload the appropriate combo editor
                    if (column == 1) {
                        // resetActionRow writes "" into column 2, which reaches handleActionClick
                        // below and matches no label, so nothing opens.
                        resetActionRow(row, column);
                    } else if (column == 2) {
                        // A Folder written back by the folder picker is not a String, so
                        // handleActionClick ignores it and the picker does not open again.
                        handleActionClick(row, column);
                    }
                }
            }
        };
    }

    private void attachListeners() {
        this.conditionModel.addTableModelListener(conditionListener);
        this.actionModel.addTableModelListener(actionListener);
    }

    /**
     * Make sure the operator in the specified row fits the chosen article.
     */
    private void checkOperator(int row) {
        // Example: article "date" with operator "contains" is not in dateOperators, so it becomes
        // "is"; article "subject" with "is older than" is not in textOperators and also becomes
        // "is". "is" and "isn't" appear in both lists, so they always survive an article change.
        String article = (String) this.conditionTable.getValueAt(row, 1);
        String operator = (String) this.conditionTable.getValueAt(row, 2);

        if ("date".equalsIgnoreCase(article)) {
            // switch all non date qualifiers to "is"
            if (!dateOperators().contains(operator)) {
                this.conditionTable.setValueAt("is", row, 2);
            }
        } else {
            if (!textOperators().contains(operator)) {
                this.conditionTable.setValueAt("is", row, 2);
            }
        }
    }

    /**
     * Reset the editor for the literal column after the article
     * in the specified row changed.
     * @param row
     */
    private void resetLiteralEditor(int row) {
        // The new editor is set on the whole Literal column, so it applies to every row and not
        // only the given row.
        String article = (String) this.conditionTable.getValueAt(row, 1);

        // install a fresh editor for the literal column
        TableColumn literalColumn = this.conditionTable.getColumn("Literal");
        TableCellEditor editor = new ComboOptionEditor(new JComboBox());

        literalColumn.setCellEditor(editor);
    }

    /**
     * Clear the choice of the specified row after its action changed.
     */
    private void resetActionRow(int row, int column) {
        // Only acts when column is 1, the action column; the choice is cleared because a folder,
        // address or scope chosen for the old action does not fit the new one.
        String action = (String) this.actionTable.getValueAt(row, column);

        if (column == 1) {
            // clear the choice column
            this.actionTable.setValueAt("", row, 2);

            // create a new editor for the "choice" column
            TableColumn column2 = this.actionTable.getColumn("");
            // Renderer and editor are replaced on the whole choice column, shared by all rows.
            column2.setCellRenderer(new LabelRenderer());

            TableCellEditor editor = new ActionOptionEditor(new JComboBox());

            column2.setCellEditor(editor);
        }
    }

    /**
     * Open the date or text editor chosen in the condition table
     * @param row
     * @param column
     */
    private void handleConditionClick(int row, int column) {
        // Non-String values, such as a date already written back, are ignored; labels are compared
        // ignoring case and must match dateActions and editActions.
        Object o = null;
        o = this.conditionTable.getValueAt(row, column);

        if (o instanceof String) {
            String value = (String) o;
            if ("edit date...".equalsIgnoreCase(value)) {
                // open a date picker
                Thread thread = new Thread(new DatePickerDialog(row, column));
                thread.start();
            } else if ("edit...".equalsIgnoreCase(value)) {
                // open a text editor
                int type = TextEditDialog.CONDITION_TABLE;
                // CONDITION_TABLE tells setValueForType to route the result to the condition
                // table; conditionKey is whatever the last setConditionKey call stored, possibly
                // null.
                Thread thread = new Thread(new TextEditDialog(this, row,
                        column, type, conditionKey));
                thread.start();
            }
        }
    }

    /**
     * Open the folder picker or text editor chosen in the action table
     */
    private void handleActionClick(int row, int column) {
        // Same pattern as handleConditionClick for column 2 of the action table; the label must
        // match folderActions or editActions.
        Object o = null;

        o = this.actionTable.getValueAt(row, column);

        if (o instanceof String) {
            String action = (String) o;
            if ("choose folder...".equalsIgnoreCase(action)) {
                // The picker gets the account so it can offer that account's folders; its result
                // returns through setActionValue.
                Thread t = new Thread(new FolderPickerDialog(row, column, this.accountName));
                t.start();
            } else if ("edit...".equalsIgnoreCase(action)) {
                int type = TextEditDialog.ACTION_TABLE;
                // ACTION_TABLE routes the result back into the action table; folderName is the
                // last value passed to setFolderName.
                Thread t = new Thread(new TextEditDialog(this, row, column, type, folderName));
                t.start();
            }
        }
    }

    /**
     * Writes into the static actionTable, which belongs to the most recently built dialog. Expects
     * a row to be selected, since getSelectedRow returns -1 otherwise.
     */
    public static void setActionValue(int row, int column, Folder folder) {
        actionTable.setValueAt(folder, row, column);
        
        int r = actionTable.getSelectedRow();
        // Moves the column selection to column 0 while keeping the previously selected row
        // selected.
        actionTable.setColumnSelectionInterval(0, 0);
        actionTable.setRowSelectionInterval(r, r);
    }

    public static void setConditionValue(int row, int column, String date) {
        // Fires a column 3 update, which handleConditionClick ignores unless the value is one of
        // the edit labels.
        conditionTable.setValueAt(date, row, column);
    }

    /**
     * Used by TextEditDialog; type picks the table, and any other type value writes nothing.
     */
    public static void setValueForType(int row, int column, int type, String value) {
        if (type == TextEditDialog.ACTION_TABLE) {
            actionTable.setValueAt(value, row, column);
        } else if (type == TextEditDialog.CONDITION_TABLE) {
            conditionTable.setValueAt(value, row, column);
        }
    }

    /**
     * Call before a condition "edit..." is triggered, since the key is read when the
     * TextEditDialog is built.
     */
    public static void setConditionKey(String key) {
        conditionKey = key;
    }

    /**
     * Call before an action "edit..." is triggered, for the same reason as setConditionKey.
     */
    public static void setFolderName(String fName) {
        folderName = fName;
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        this.matchGroup = new javax.swing.ButtonGroup();

        java.awt.GridBagConstraints gridBagConstraints;

        this.contentPanel = new javax.swing.JPanel();
        this.namePanel = new javax.swing.JPanel();
        this.ruleNameLabel = new javax.swing.JLabel();
        this.ruleNameField = new javax.swing.JTextField();
        this.conditionsPanel = new javax.swing.JPanel();
        this.matchPanel = new javax.swing.JPanel();
        this.matchAllButton = new javax.swing.JRadioButton();
        this.matchAnyButton = new javax.swing.JRadioButton();
        this.conditionButtonPanel = new javax.swing.JPanel();
        this.newConditionButton = new javax.swing.JButton();
        this.removeConditionButton = new javax.swing.JButton();
        this.conditionTablePanel = new javax.swing.JPanel();
        this.conditionScroll = new javax.swing.JScrollPane();
        // Assigning through this writes the static field, so the static setters now reach this
        // dialog's table.
        this.conditionTable = new javax.swing.JTable(conditionModel);
        this.conditionScroll.add(conditionTable);
        this.actionsPanel = new javax.swing.JPanel();
        this.actionButtonPanel = new javax.swing.JPanel();
        this.newActionButton = new javax.swing.JButton();
        this.removeActionButton = new javax.swing.JButton();
        this.actionTablePanel = new javax.swing.JPanel();
        this.actionScroll = new javax.swing.JScrollPane();
        this.actionTable = new javax.swing.JTable(actionModel);
        this.actionScroll.add(actionTable);
        this.buttonPanel = new javax.swing.JPanel();
        this.saveButton = new javax.swing.JButton();
        this.cancelButton = new javax.swing.JButton();

        // The handler does nothing, so closing behaves as the JFrame default close operation,
        // HIDE_ON_CLOSE, and nothing is saved.
        this.addWindowListener(new java.awt.event.WindowAdapter() {

            @Override
            public void windowClosing(java.awt.event.WindowEvent evt) {
                onWindowClosing(evt);
            }
        });

        this.contentPanel.setLayout(new java.awt.GridBagLayout());
        // Minimum and preferred size are both 450 by 500, so pack gives the content at least that
        // size.
        this.contentPanel.setMinimumSize(new Dimension(450, 500));
        this.contentPanel.setPreferredSize(new Dimension(450, 500));
        this.namePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        this.ruleNameLabel.setFont(Fonts.getLabelFont());
        this.ruleNameLabel.setText("Rule Name:");

        this.namePanel.add(ruleNameLabel);

        this.ruleNameField.setFont(Fonts.getMonoFont());
        this.ruleNameField.setMinimumSize(new Dimension(350, 25));
        this.ruleNameField.setPreferredSize(new Dimension(350, 25));

        namePanel.add(ruleNameField);


        gridBagConstraints = new java.awt.GridBagConstraints();

        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;

        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 5);
        this.contentPanel.add(namePanel, gridBagConstraints);


        this.conditionsPanel.setLayout(new java.awt.GridBagLayout());
        this.conditionsPanel.setBorder(new javax.swing.border.TitledBorder(null, "Conditions", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, Fonts.getLabelFont()));
        this.matchPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        this.matchAllButton.setFont(Fonts.getLabelFont());
        this.matchAllButton.setText("Match all of the following");

        this.matchGroup.add(matchAllButton);

        this.matchPanel.add(matchAllButton);

        this.matchAnyButton.setFont(Fonts.getLabelFont());
        // "any" is the default match type for new rules; loadRule may switch to "all".
        this.matchAnyButton.setSelected(true);
        this.matchAnyButton.setText("Match any of the following");

        this.matchGroup.add(matchAnyButton);

        this.matchPanel.add(matchAnyButton);

        gridBagConstraints = new java.awt.GridBagConstraints();

        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        this.conditionsPanel.add(matchPanel, gridBagConstraints);

        this.conditionButtonPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

        // Clicking empty space in the button row clears the table selection and disables Remove.
        this.conditionButtonPanel.addMouseListener(new java.awt.event.MouseAdapter() {

            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                handleConditionPanelClick(evt);
            }
        });

        this.newConditionButton.setFont(Fonts.getLabelFont());
        this.newConditionButton.setText("New Condition...");
        this.newConditionButton.setMaximumSize(new java.awt.Dimension(130, 26));
        this.newConditionButton.setMinimumSize(new java.awt.Dimension(130, 26));
        this.newConditionButton.setPreferredSize(new java.awt.Dimension(130, 26));
        this.newConditionButton.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addCondition(evt);
            }
        });

        this.conditionButtonPanel.add(newConditionButton);

        this.removeConditionButton.setFont(Fonts.getLabelFont());
        this.removeConditionButton.setText("Remove");
        // Stays disabled until a row is selected by click or drag.
        this.removeConditionButton.setEnabled(false);
        this.removeConditionButton.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                removeConditions(evt);
            }
        });

        this.conditionButtonPanel.add(removeConditionButton);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        this.conditionsPanel.add(conditionButtonPanel, gridBagConstraints);

        this.conditionTablePanel.setLayout(new java.awt.GridBagLayout());
        this.conditionScroll.setMinimumSize(new java.awt.Dimension(450, 25));
        this.conditionScroll.setPreferredSize(new java.awt.Dimension(450, 400));
        this.conditionScroll.setVerticalScrollBar(this.conditionScroll.getVerticalScrollBar());
        this.conditionScroll.setViewport(this.conditionScroll.getViewport());
        this.conditionScroll.addMouseListener(new java.awt.event.MouseAdapter() {

            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                clearConditionSelection(evt);
            }
        });

        this.conditionTable.setFont(Fonts.getMonoFont());

        this.conditionTable.setModel(this.conditionTable.getModel());
        this.conditionTable.setMaximumSize(this.conditionTable.getMaximumSize());
        this.conditionTable.setMinimumSize(this.conditionTable.getMinimumSize());
        this.conditionTable.setPreferredScrollableViewportSize(this.conditionTable.getPreferredSize());


        // Row height 25 with margin 2 applies to every row, including rows being edited with a
        // combo box.
        this.conditionTable.setRowHeight(25);
        this.conditionTable.setRowMargin(2);

        this.conditionTable.setShowVerticalLines(false);
        this.conditionTable.setTableHeader(this.conditionTable.getTableHeader());
        // A click recomputes whether Remove is enabled from the current selection.
        this.conditionTable.addMouseListener(new java.awt.event.MouseAdapter() {

            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                updateConditionRemoveOnSelect(evt);
            }
        });

        // Drag-selecting rows also updates Remove, because a drag can change the selection without
        // a click event.
        this.conditionTable.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {

            @Override
            public void mouseDragged(java.awt.event.MouseEvent evt) {
                updateConditionRemoveState(evt);
            }
        });


        // Makes the table the scroll pane's view; the scroll pane's own mouse listener then only
        // sees clicks outside the table's rows.
        this.conditionScroll.setViewportView(this.conditionTable);

        gridBagConstraints = new java.awt.GridBagConstraints();

        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 5, 5);
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        this.conditionTablePanel.add(conditionScroll, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        this.conditionsPanel.add(conditionTablePanel, gridBagConstraints);


        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
        // weighty 1.0 here and on the actions panel splits extra height between the two tables.
        this.contentPanel.add(conditionsPanel, gridBagConstraints);

        this.actionsPanel.setLayout(new java.awt.GridBagLayout());

        this.actionsPanel.setBorder(new javax.swing.border.TitledBorder(null, "Perform the following actions", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, Fonts.getLabelFont()));
        this.actionButtonPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

        this.actionButtonPanel.addMouseListener(new java.awt.event.MouseAdapter() {

            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                handleActionPanelClick(evt);
            }
        });

        this.newActionButton.setFont(Fonts.getLabelFont());
        this.newActionButton.setText("New Action...");
        this.newActionButton.setMaximumSize(new java.awt.Dimension(130, 26));
        this.newActionButton.setMinimumSize(new java.awt.Dimension(130, 26));
        this.newActionButton.setPreferredSize(new java.awt.Dimension(130, 26));
        this.newActionButton.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addAction(evt);
            }
        });


        this.actionButtonPanel.add(newActionButton);

        this.removeActionButton.setFont(Fonts.getLabelFont());
        this.removeActionButton.setText("Remove");
        this.removeActionButton.setEnabled(false);
        this.removeActionButton.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                removeActions(evt);
            }
        });


        this.actionButtonPanel.add(removeActionButton);


        // Unlike the conditions panel, the actions panel has no match row, so its buttons take row
        // 0 and the table row 1.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;

        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;

        this.actionsPanel.add(actionButtonPanel, gridBagConstraints);


        this.actionTablePanel.setLayout(new java.awt.GridBagLayout());
        this.actionScroll.setMinimumSize(new Dimension(450, 25));
        this.actionScroll.setPreferredSize(new Dimension(450, 400));
        this.actionScroll.addMouseListener(new java.awt.event.MouseAdapter() {

            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                clearActionSelection(evt);
            }
        });

        this.actionTable.setFont(Fonts.getMonoFont());

        this.actionTable.setModel(this.actionTable.getModel());
        this.actionTable.setMaximumSize(this.actionTable.getMaximumSize());
        this.actionTable.setMinimumSize(this.actionTable.getMinimumSize());
        this.actionTable.setPreferredScrollableViewportSize(this.actionTable.getPreferredSize());


        this.actionTable.setRowHeight(25);
        this.actionTable.setRowMargin(2);

        this.actionTable.setShowVerticalLines(false);
        this.actionTable.setTableHeader(this.actionTable.getTableHeader());
        this.actionTable.addMouseListener(new java.awt.event.MouseAdapter() {

            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                updateActionRemoveOnSelect(evt);
            }
        });

        this.actionTable.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {

            @Override
            public void mouseDragged(java.awt.event.MouseEvent evt) {
                updateActionRemoveState(evt);
            }
        });


        this.actionScroll.setViewportView(this.actionTable);


        gridBagConstraints = new java.awt.GridBagConstraints();

        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 5, 5);
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        this.actionTablePanel.add(actionScroll, gridBagConstraints);



        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        this.actionsPanel.add(actionTablePanel, gridBagConstraints);



        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
        this.contentPanel.add(actionsPanel, gridBagConstraints);


        this.buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        this.saveButton.setFont(Fonts.getLabelFont());
        this.saveButton.setText("Save");
        this.saveButton.setMaximumSize(new java.awt.Dimension(73, 26));
        this.saveButton.setMinimumSize(new java.awt.Dimension(73, 26));
        this.saveButton.setPreferredSize(new java.awt.Dimension(73, 26));
        // Enabled later by updateSaveButton when both tables have rows, or by loadRule in edit
        // mode.
        this.saveButton.setEnabled(false);
        this.saveButton.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                saveRule(evt);
            }
        });

        this.buttonPanel.add(saveButton);


        this.cancelButton.setFont(Fonts.getLabelFont());
        this.cancelButton.setText("Cancel");
        this.cancelButton.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancel(evt);
            }
        });


        this.buttonPanel.add(cancelButton);


        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        this.contentPanel.add(buttonPanel, gridBagConstraints);


        // The content pane uses BorderLayout by default, so CENTER lets contentPanel fill the
        // frame.
        this.getContentPane().add(contentPanel, java.awt.BorderLayout.CENTER);


        // Sizes the frame to its preferred layout; run relies on this size when centering.
        this.pack();
    }


    // start event handlers
    final void updateActionRemoveState(java.awt.event.MouseEvent evt) {
        // Called during mouse drags; enabled exactly when at least one action row is selected.
        boolean enabled = actionTable.getSelectedRowCount() > 0;
        removeActionButton.setEnabled(enabled);
    }

    /**
     * Drag counterpart for the condition table.
     */
    final void updateConditionRemoveState(java.awt.event.MouseEvent evt) {
        boolean enabled = conditionTable.getSelectedRowCount() > 0;
        removeConditionButton.setEnabled(enabled);
    }

    /**
     * Click in the action button row; same effect as clicking empty table space.
     */
    final void handleActionPanelClick(java.awt.event.MouseEvent evt) {
        clearActionSelection(evt);
    }

    private void handleConditionPanelClick(java.awt.event.MouseEvent evt) {
        clearConditionSelection(evt);
    }

    /**
     * getSelectedRows returns indices in ascending order. Example: selected rows 1 and 3 are
     * removed as 3 then 1; removing 1 first would shift the old row 3 to index 2, and removing
     * index 3 would delete the wrong row.
     */
    private void removeActions(java.awt.event.ActionEvent evt) {
        int[] selectedRows = this.actionTable.getSelectedRows();
        if (selectedRows.length > 0) {
            // iterate over the rows in reverse.  this ensures that the row
            // selected still refer to the correct row after each remove
            for (int i = selectedRows.length - 1; i > -1; i--) {
                this.actionModel.removeRow(selectedRows[i]);
            }
            // Removing the last row of either table disables Save.
            updateSaveButton();
        }
    }

    private void removeConditions(java.awt.event.ActionEvent evt) {
        // Same reverse-order removal as removeActions.
        int[] selectedRows = this.conditionTable.getSelectedRows();
        if (selectedRows.length > 0) {
            // iterate over the rows in reverse.  this ensures that the row
            // selected still refer to the correct row after each remove
            for (int i = selectedRows.length - 1; i > -1; i--) {
                this.conditionModel.removeRow(selectedRows[i]);
            }
            updateSaveButton();
        }
    }

    /**
     * Empty names are rejected with a message and the dialog stays open with nothing stored.
     * Otherwise a new MailRule is built from the widgets, filled from both tables, stored through
     * RuleManager, and the rules list is refreshed before the frame is disposed.
     */
    private void saveRule(java.awt.event.ActionEvent evt) {
        String name = this.ruleNameField.getText();
        RuleManager manager = RuleManager.getInstance();

        // sanity checking
        if (name.length() < 1) {
            JOptionPane.showMessageDialog(this.contentPanel,
                    "This rule needs a name", MainFrame.getVersionString(),
                    JOptionPane.INFORMATION_MESSAGE);

            return;
        }

        // save this here.
        if (matchAllButton.isSelected()) {
            this.matchType = MatchType.all;
        } else if (matchAnyButton.isSelected()) {
            this.matchType = MatchType.any;
        }

        // new rule, everytime.
        this.rule = new MailRule(name, true, this.matchType);

        collectConditions();
        collectActions();

        // what case are we handling?
        if (originalName != null) {
            manager.removeRule(accountName, originalName);
            manager.insertRule(accountName, ruleIndex, rule);
        } else {
            manager.addRule(accountName, rule);
        }

        this.hide();
        // Refresh runs before dispose so the rules list shows the stored rule.
        MailRulesFrame.getInstance().refreshRules();
        this.dispose();
    }

    /**
     * Reads columns 1 to 3 of each row in table order and appends one MailCondition per row;
     * column 0, the row number, is not stored. Each cell must hold a String, or the cast throws
     * ClassCastException.
     */
    private void collectConditions() {
        int rows = this.conditionModel.getRowCount();
        Object id = null;
        Object article = null;
        Object literal = null;
        Object operator = null;
        for (int i = 0; i < rows; i++) {
            article = this.conditionModel.getValueAt(i, 1);
            operator = this.conditionModel.getValueAt(i, 2);
            literal = this.conditionModel.getValueAt(i, 3);

            MailCondition condition = new MailCondition((String) article, (String) operator,
                    (String) literal);

            this.rule.appendCondition(condition);
        }
    }

    /**
     * Dispatches on the action text in column 1, ignoring case, and casts the choice in column 2
     * to the type that action needs: Folder for "move to", String for "forward to", FolderScope
     * for "delete". A cell of another type, such as the "" left by resetActionRow, makes the cast
     * throw ClassCastException.
     */
    private void collectActions() {
        int rows = this.actionModel.getRowCount();
        Object id = null;
        Object action = null;
        Object choice = null;

        for (int i = 0; i < rows; i++) {
            action = this.actionModel.getValueAt(i, 1);
            if ("move to".equalsIgnoreCase((String) action)) {
                // pick up the folder
                choice = this.actionModel.getValueAt(i, 2);
                rule.appendAction(new MoveAction((Folder) choice));
            } else if ("copy to".equalsIgnoreCase((String) action)) {
                // pick up the folder
                choice = (Folder) this.actionModel.getValueAt(i, 2);
            } else if ("forward to".equalsIgnoreCase((String) action)) {
                // pick up the address
                choice = this.actionModel.getValueAt(i, 2);
                rule.appendAction(new ForwardAction((String) choice));
            } else if ("delete".equalsIgnoreCase((String) action)) {
                // pick up the mailbox scope
                choice = this.actionModel.getValueAt(i, 2);
                rule.appendAction(new DeleteAction((FolderScope) choice));
            }

        }
    }

    /**
     * New rows default to "move to" the account's inbox as returned by FolderCache.
     */
    private void addAction(java.awt.event.ActionEvent evt) {
        // a new action defaults to moving mail to the account's inbox
        Folder inbox = FolderCache.getInstance().getInbox(this.accountName);
        // Example: with 2 rows shown, the new row is numbered 3.
        int total = this.actionTable.getRowCount() + 1; // offset by 1

        this.actionModel.addRow(new Object[]{new Integer(total), "move to", inbox});
        updateSaveButton();
    }

    /**
     * Click counterpart of updateActionRemoveState.
     */
    final void updateActionRemoveOnSelect(java.awt.event.MouseEvent evt) {
        boolean enabled = this.actionTable.getSelectedRowCount() > 0;
        this.removeActionButton.setEnabled(enabled);
    }

    /**
     * Click counterpart of updateConditionRemoveState.
     */
    final void updateConditionRemoveOnSelect(java.awt.event.MouseEvent evt) {
        boolean enabled = this.conditionTable.getSelectedRowCount() > 0;
        this.removeConditionButton.setEnabled(enabled);
    }

    /**
     * Also used for clicks on the scroll area outside the rows and on the button row.
     */
    final void clearActionSelection(java.awt.event.MouseEvent evt) {
        this.actionTable.clearSelection();
        this.removeActionButton.setEnabled(false);
    }

    final void clearConditionSelection(java.awt.event.MouseEvent evt) {
        this.conditionTable.clearSelection();
        this.removeConditionButton.setEnabled(false);
    }

    /**
     * Discards all edits; nothing is passed to RuleManager.
     */
    private void cancel(java.awt.event.ActionEvent evt) {
        this.hide();
        this.dispose();
    }

    /**
     * New conditions default to subject / contains / empty literal, numbered rowCount + 1, e.g. 1
     * for an empty table.
     */
    private void addCondition(java.awt.event.ActionEvent evt) {
        int total = this.conditionModel.getRowCount() + 1;
        this.conditionModel.addRow(new Object[]{new Integer(total), "subject", "contains", ""});
        updateSaveButton();
    }

    /**
     * Save needs at least one condition and one action; for example 1 condition and 0 actions
     * leaves it disabled.
     */
    private void updateSaveButton() {
        if ((this.actionModel.getRowCount() > 0) && (this.conditionModel.getRowCount() > 0)) {
            this.saveButton.setEnabled(true);
        } else {
            this.saveButton.setEnabled(false);
        }
    }

    private void onWindowClosing(java.awt.event.WindowEvent evt) {
    }

    // end event handlers
    private boolean isEditing() {
        return this.editing;
    }

    /**
     * Each column's preferred width comes from the model's getColumnWidth for the same index;
     * doLayout applies the widths immediately. The column identifiers must match the model's
     * names, or getColumn throws IllegalArgumentException.
     */
    private void updateColumnWidths() {
        if (this.conditionTable != null) {
            // condition table
            TableColumn indexColumn = this.conditionTable.getColumn("index");
            TableColumn col1 = this.conditionTable.getColumn("Article");
            TableColumn col2 = this.conditionTable.getColumn("Adjective");
            TableColumn col3 = this.conditionTable.getColumn("Literal");
            indexColumn.setPreferredWidth(this.conditionModel.getColumnWidth(0));
            col1.setPreferredWidth(this.conditionModel.getColumnWidth(1));
            col2.setPreferredWidth(this.conditionModel.getColumnWidth(2));
            col3.setPreferredWidth(this.conditionModel.getColumnWidth(3));
            this.conditionTable.doLayout();
        }

        if (this.actionTable != null) {
            // action table
            TableColumn indexColumn = this.actionTable.getColumn("index");
            TableColumn col1 = this.actionTable.getColumn("Action");
            TableColumn col2 = this.actionTable.getColumn("");
            indexColumn.setPreferredWidth(this.actionModel.getColumnWidth(0));
            col1.setPreferredWidth(this.actionModel.getColumnWidth(1));
            col2.setPreferredWidth(this.actionModel.getColumnWidth(2));
            this.actionTable.doLayout();
        }
    }

    /**
     * Center the frame on the screen and show it.
     */
    @Override
    public void run() {
        // Example: a 1920 by 1080 screen and a 450 by 560 frame give location (735, 260).
        Dimension scrDim = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frmDim = getSize();
        this.setLocation((scrDim.width - frmDim.width) / 2, (scrDim.height - frmDim.height) / 2);

        this.show();
    }

    /**
     * A fresh list on each call, so callers may change it without affecting others; "date" is the
     * article checkOperator treats specially.
     */
    public static java.util.List subjectOptions() {
        List v = new ArrayList();

        v.add("subject");
        v.add("sender");
        v.add("body");
        v.add("to");
        v.add("cc");
        v.add("to or cc");
        v.add("date");

        return v;
    }

    /**
     * Operators allowed when the article is "date"; checkOperator resets any other operator to
     * "is".
     */
    public static java.util.List dateOperators() {
        List v = new ArrayList();

        v.add("is");
        v.add("isn't");
        v.add("is older than");
        v.add("is younger than");

        return v;
    }

    /**
     * Operators allowed for every article except "date"; only "is" and "isn't" appear in both
     * lists.
     */
    public static java.util.List textOperators() {
        List v = new ArrayList();

        v.add("is");
        v.add("isn't");
        v.add("starts with");
        v.add("ends with");
        v.add("contains");
        v.add("doesn't contain");

        return v;
    }

    /**
     * Both entries match the collectActions branches that build MoveAction and DeleteAction.
     */
    public static java.util.List actionTypes() {
        List v = new ArrayList();

        v.add("move to");
        v.add("delete");

        return v;
    }

    /**
     * This label must match the string handleActionClick compares against, ignoring case, or
     * choosing it opens no picker.
     */
    public static java.util.List folderActions() {
        List v = new ArrayList();

        v.add("choose folder...");

        return v;
    }

    /**
     * Must match the label handleConditionClick tests to open the date picker.
     */
    public static java.util.List dateActions() {
        List v = new ArrayList();

        v.add("edit date...");

        return v;
    }

    /**
     * The same label is tested by both handleConditionClick and handleActionClick to open a
     * TextEditDialog.
     */
    public static java.util.List editActions() {
        List v = new ArrayList();

        v.add("edit...");

        return v;
    }

    /**
     * Holds FolderScope values, the type collectActions casts a "delete" row's choice to.
     */
    public static java.util.List mailboxOptions() {
        List v = new ArrayList();

        v.add(FolderScope.local);
        v.add(FolderScope.remote);

        return v;
    }
}
