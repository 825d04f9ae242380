/*
 * Shows a POP3 mailbox as a table of message previews, where column 0 of each row holds an action
 * such as download, delete or leave, and stores those previews in a database table keyed by
 * folder. A mail check runs through run on a background thread: it loads the account, connects,
 * reads server messages from the first unlisted message number, applies filter rules or a
 * content-type check, and adds rows through addMessage, which writes the database before it
 * touches the table. Per-action counters built from column 0 drive the status bar labels and the
 * enabled state of the forward and register-required buttons. The POP3 store and folder are
 * static, so all instances share them, and run closes and nulls them when it ends. Header mouse
 * handlers store column widths in AppSettings, and edits made through the table model reach the
 * database through tableChanged.
 */
package com.quadaria.bikini.ui;

import com.sun.mail.pop3.POP3Folder;
import com.sun.mail.pop3.POP3Store;
import com.quadaria.bikini.AppSettings;
import com.quadaria.bikini.filter.MessageFilter;
import com.quadaria.bikini.actions.ClearPreviewsAction;
import com.quadaria.bikini.animation.CheckingAnimation;
import com.quadaria.bikini.animation.FoundAnimation;
import com.quadaria.bikini.animation.PleaseWaitAnimation;
import com.quadaria.bikini.animation.PreviewingAnimation;
import com.quadaria.bikini.ui.grid.SortableTableModel;
import com.quadaria.bikini.ui.grid.TooltipTable;
import com.quadaria.bikini.commands.CheckDialog;
import com.quadaria.bikini.database.AccountTable;
import com.quadaria.bikini.database.PreviewTable;
import com.quadaria.bikini.mail.MessageBean;
import com.quadaria.bikini.mail2.MailConnection;
import com.quadaria.bikini.mail.send.BounceSender;
import com.quadaria.bikini.ui.grid.ColumnFilteredTableModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.MessagingException;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.Timer;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;

/**
 * Implements TableModelListener so that action edits made in the grid are written back to the
 * preview table, and Runnable so that a whole mail check can run on a thread other than the event
 * thread.
 */
public class InboxPanel2 extends MessageListPanel implements TableModelListener, Runnable
{
    /**
     * Action values kept in column 0 of every row. They are compared with equals, so case matters,
     * and createFilterBox offers them to the user in this order.
     */
    private final String downloadAction = "download";
    private final String deleteAction = "delete";
    private final String leaveAction = "leave";

    /**
     * Static, so every instance shares it. addMessage appends each uid it receives, even when the
     * database insert then fails, and clearRows empties it.
     */
    private static List processedUids = new ArrayList();

    private ClearPreviewsAction toolbarAction;
    private JButton toolbarButton;

    /**
     * onRowsChanged rebuilds these counters from scratch, while incrementCount and decrementCount
     * change one at a time. updateCountLabels turns their sum into rowTotal.
     */
    private int downloadCount = 0;
    private int deleteCount = 0;
    private int leaveCount = 0;

    /**
     * Set by fetchMessages and by deleteExpired. run reacts to it once, by calling
     * refreshPanelSize, and then resets it.
     */
    private boolean refreshNeeded = false;

    /**
     * True only while addMessage inserts a row, so that tableChanged skips the model events of
     * that insert instead of writing them back to the database.
     */
    protected boolean adding = false;


    /**
     * downloadNewMail replaces this on every check, and bounceSelected replaces it when filtering
     * is on. Otherwise bounceSelected reuses whatever the last check left, which may be null.
     */
    protected MessageFilter filterRules;

    protected boolean filterEnabled;

    protected MailConnection storeConnector;
    /**
     * Static, so one store and one folder are shared by all instances. openStore and
     * downloadNewMail set them, and run closes and clears them after each check.
     */
    protected static POP3Store pop3Store;
    protected static POP3Folder inbox;

    protected Timer refreshTimer;

    protected CheckingAnimation progressDialog;

    protected FoundAnimation progressBar;
    protected PreviewingAnimation itemProgress;

    private PleaseWaitAnimation progressTask;


    /**
     * downloadNewMail reads this from the preview.attachments setting on each check, and
     * addMessage passes it to MessageBean.extractData.
     */
    private boolean previewAttachments = false;

    private JLabel downloadLabel;
    private JLabel deleteLabel;
    private JLabel leaveLabel;


    /**
     * The order matters. updateFolderState builds columnMapper before initLayout creates the table
     * from it, initHeaderAndColumns needs that table's header, and registerListeners attaches the
     * handlers that initHeaderAndColumns creates. Because the table is still null during
     * updateFolderState, its own registerListeners call is skipped here.
     */
    public InboxPanel2(final String folderId, final String title) {
        super(folderId, title);

        loadFilterSetting();


        createToolbarAction();

        updateFolderState();

        initLayout();
        initToolbar();
        initStatusBar();

        setTitleText("Inbox");

        onRowsChanged();

        initHeaderAndColumns();

        initializeUI();
        registerListeners();
        addTableListeners();
    }


    /**
     * After the superclass switches folders, this runs the column and renderer setup again and
     * recounts the actions so the status labels match the new rows.
     */
    public void changeFolder(final String folderId, final String title) {

        super.changeFolder(folderId, title);

        initializeUI();

        onRowsChanged();

        repaint();
    }



    protected void createToolbarAction() {
        this.toolbarAction = new ClearPreviewsAction();
    }


    /**
     * Builds a combo box holding the three action strings and gives it to setupActionColumn, so
     * column 0 is edited by choosing from a fixed list.
     */
    protected void createFilterBox() {

        final String[] actions = new String[]{downloadAction, deleteAction, leaveAction};

        final DefaultComboBoxModel model = new DefaultComboBoxModel(actions);

        final JComboBox box = new JComboBox(model);
        box.setFont(Fonts.getPlainFont());


        setupActionColumn(box);
    }


    /**
     * Releases, clicks and drags on rows all end in handleSelectionChange, so a drag selection
     * also enables the selection-dependent actions. A release can also open the popup menu.
     */
    protected void addTableListeners() {

        table.addMouseListener(new MouseAdapter() {

            public void mouseReleased(final MouseEvent e) {
                handleMouseRelease(e);
            }


            public void mouseClicked(final MouseEvent e) {
                handleMouseClick(e);
            }
        });


        table.addMouseMotionListener(new MouseMotionAdapter() {

            public void mouseDragged(MouseEvent e) {
                handleSelectionChange(e);
            }
        });
    }


    /**
     * Holds one flag per model column, eleven in all. False hides that column through
     * ColumnFilteredTableModel, so model columns 4, 8, 9 and 10 are not shown.
     */
    protected void initColumns() {

        this.visibleColumns = new boolean[]{
                true,
                true,
                true,
                true,
                false,
                true,
                true,
                true,
                false,
                false,
                false,
        };

    }


    protected void updateFolderState() {

        // The old model reference is dropped before System.gc, so the previous preview data can be
        // collected before the new model is loaded.
        this.tableModel = null;

        System.gc();

        try {
            // If the SQL read fails, the code falls back to an empty preview model, so the models
            // below are still built and the table stays usable.
            this.tableModel = PreviewTable.getPreviews(this.folderId);
        }
        catch (SQLException e) {
            e.printStackTrace();

            this.tableModel = PreviewTable.emptyPreviews();
        }

        try {
            dataModel = new SortableTableModel(this.tableModel);
            columnMapper = new ColumnFilteredTableModel(dataModel, visibleColumns);
        }
        catch (StackOverflowError e) {


            clearRows();

            this.tableModel = PreviewTable.emptyPreviews();

            dataModel = new SortableTableModel(this.tableModel);
            columnMapper = new ColumnFilteredTableModel(dataModel, visibleColumns);
        }


        // During construction the table does not exist yet. In later calls the new model is
        // swapped in and the listeners are attached again, so edits keep reaching tableChanged.
        if (this.table != null) {
            this.table.setModel(this.columnMapper);
            registerListeners();
        }
    }


    /**
     * Rows are 18 pixels high with no gaps between cells, and automatic resizing is off, so column
     * widths stay as set and a wide table scrolls sideways.
     */
    protected void createTable() {

        this.table = new TooltipTable(this.columnMapper);
        this.table.setIntercellSpacing(new Dimension(0, 0));
        this.table.setRowHeight(18);
        this.table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        this.table.setShowHorizontalLines(true);
        this.table.setShowVerticalLines(false);
    }

    /**
     * A single row array feeds both the MessageBean sent to the database and the table row. The
     * counter is raised from the bean's action rather than the action argument.
     */
    public void addMessage(final MimeMessage message, final String uid, final String action) {

        processedUids.add(uid);

        final Object[] row = MessageBean.extractData(message, uid, action, previewAttachments);
        final MessageBean bean = MessageBean.fromValues(row);

        try {
            // The database insert comes first. If it throws, no table row is added and no counter
            // changes, but the uid is already in processedUids.
            PreviewTable.addPreview(this.folderId, bean);

            // The adding flag surrounds addRow, so the events from this insert are ignored by
            // tableChanged and not written back a second time.
            this.adding = true;

            addRow(row);

            this.adding = false;




            incrementCount(bean.getAction());
        }
        catch (SQLException e) {
            e.printStackTrace();
        }

        repaint();
    }


    public static List getProcessedUids() {
        return processedUids;
    }


    /**
     * Removes the database row first and then the table row. If the SQL delete fails, the table
     * row stays.
     */
    public void removeMessage(final String uid) {

        try {
            PreviewTable.deleteByUid(this.folderId, uid);

            this.removeRowById(uid);
        }
        catch (SQLException e) {
            e.printStackTrace();
        }


        repaint();
    }


    /**
     * Removes the selected rows from the sorted model only. Nothing is deleted from the database
     * here.
     */
    public void refreshView() {

        dataModel.removeRows(table.getSelectedRows());
    }


    /**
     * Writes the new action into column 0 of every selected row and then saves each row in turn.
     * If an SQL error occurs, the remaining rows are not saved. onRowsChanged then recounts every
     * row.
     */
    public void setActionForSelected(final String action) {

        final int[] selectedRows = table.getSelectedRows();

        if (selectedRows.length < 1) {
            return;
        }


        for (int i = 0; i < selectedRows.length; i++) {
            dataModel.setValueAt(action, selectedRows[i], 0);
        }

        try {
            for (int i = 0; i < selectedRows.length; i++) {
                PreviewTable.updateAction(this.folderId, MessageBean.fromValues(getRowData(selectedRows[i])));
            }
        }
        catch (SQLException e) {
            e.printStackTrace();
        }


        onRowsChanged();
    }


    /**
     * The folder's stored table is dropped first. If that fails, the rows, the counters and
     * processedUids are all left as they were.
     */
    public void clearRows() {

        try {
            PreviewTable.dropTable(this.folderId);

            super.clearRows();

            onRowsChanged();
            processedUids.clear();
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the raw preview model, not the sorted or column-filtered wrappers. downloadNewMail
     * uses it to count the rows actually held.
     */
    public AbstractTableModel createTableModel() {
        return this.tableModel;
    }


    /**
     * Column names are read before the renderers are set and wrapped, and restoreSortColumn runs
     * before setupDateColumn.
     */
    protected void initializeUI() {


        scrollPane.getViewport().setBackground(Color.white);

        columnNames = initColumnNames();

        setupPlainRenderers();
        wrapColumnRenderers();

        createFilterBox();

        updateColumnWidths();

        setupImportanceColumn();
        setupAttachmentColumn();
        setupSizeColumn();

        setupFromColumn();
        setupToColumn();
        setupSubjectColumn();

        restoreSortColumn();
        setupDateColumn();
    }


    /**
     * Attaches the header handlers made in initHeaderAndColumns, and registers this panel on
     * columnMapper so that model updates reach tableChanged.
     */
    protected void registerListeners() {


        header.addMouseListener(mouseHandler);
        header.addMouseMotionListener(motionHandler);
        columnModel.addColumnModelListener(columnListener);


        this.columnMapper.addTableModelListener(this);
    }



    protected void initHeaderAndColumns() {

        header = this.table.getTableHeader();
        columnModel = (DefaultTableColumnModel) this.header.getColumnModel();
        columns = this.table.getColumnModel();

        this.columnListener = new TableColumnModelListener() {

            public void columnAdded(TableColumnModelEvent e) {
            }

            public void columnRemoved(TableColumnModelEvent e) {
            }

            // While a column is being resized, fromIndex holds the current width of
            // selectedColumn. mouseReleased later passes this value to saveColumnWidth.
            public void columnMarginChanged(ChangeEvent e) {

                if (selectedColumn != null) {
                    fromIndex = selectedColumn.getWidth();
                }
            }


            public void columnMoved(TableColumnModelEvent tableColumnModelEvent) {
            }

            public void columnSelectionChanged(ListSelectionEvent listSelectionEvent) {
            }
        };


        this.mouseHandler = new MouseAdapter() {

            public void mouseClicked(MouseEvent e) {

                // A header click toggles sorting on the column under the pointer, found by name,
                // and shows the sort icon that dataModel reports.
                final int columnIndex = columns.getColumnIndexAtX(e.getX());

                final String columnName = table.getColumnName(columnIndex);
                dataModel.toggleSort(columnName);

                setSortColumn(columnName, dataModel.getSortIcon());
            }

            public void mouseReleased(MouseEvent e) {

                // A release finishes a resize. When a width was recorded, it is saved under the
                // column's identifier, and then every tracking field is reset to -1 so the next
                // drag starts clean.
                selectedColumn = columns.getColumn(columns.getColumnIndexAtX(e.getX()));

                if (selectedColumn != null) {

                    final String columnName = (String) selectedColumn.getIdentifier();

                    if (fromIndex > -1) {
                        saveColumnWidth(columnName, fromIndex);
                    }

                    selectedColumn = null;
                    fromIndex = -1;
                    toIndex = -1;
                    subjectIndex = -1;
                }
            }
        };


        this.motionHandler = new MouseMotionAdapter() {

            public void mouseDragged(MouseEvent e) {

                // During a drag, the column being resized is tried first and the column being
                // moved second. NullPointerExceptions from the header are ignored, which leaves
                // selectedColumn null.
                try {
                    selectedColumn = header.getResizingColumn();
                }
                catch (NullPointerException npe) {
                }

                if (selectedColumn == null) {

                    try {
                        selectedColumn = header.getDraggedColumn();
                    }
                    catch (NullPointerException npe) {
                    }
                }
            }
        };
    }


    /**
     * Looks for the model column, from index 1 up, whose name matches columnName ignoring case, so
     * column 0 never matches. The index is then compared with the model columns behind visible
     * columns 1 to 6. For example, if visible column 3 maps to model index 5 and the name matches
     * at index 5, the width is stored as view.header3.width. A match that maps to none of those
     * six columns stores nothing.
     */
    protected void saveColumnWidth(final String columnName, final int columnWidth) {

        // The loop bound is the number of visible columns, taken from the table's column model,
        // not the number of model columns.
        final int length = this.columns.getColumnCount();

        int index;
        for (int i = 1; i < length; i++) {
            index = i;

            String modelColumnName = dataModel.getColumnName(index);


            if (modelColumnName.equalsIgnoreCase(columnName)) {

                if (index == columnMapper.getModelColumn(1)) {
                    AppSettings.setProperty("view.header1.width", new Integer(columnWidth).toString());
                    return;
                }
                else if (index == columnMapper.getModelColumn(2)) {
                    AppSettings.setProperty("view.header2.width", new Integer(columnWidth).toString());
                    return;
                }
                else if (index == columnMapper.getModelColumn(3)) {
                    AppSettings.setProperty("view.header3.width", new Integer(columnWidth).toString());
                    return;
                }
                else if (index == columnMapper.getModelColumn(4)) {
                    AppSettings.setProperty("view.header4.width", new Integer(columnWidth).toString());
                    return;
                }
                else if (index == columnMapper.getModelColumn(5)) {
                    AppSettings.setProperty("view.header5.width", new Integer(columnWidth).toString());
                    return;
                }
                else if (index == columnMapper.getModelColumn(6)) {
                    AppSettings.setProperty("view.header6.width", new Integer(columnWidth).toString());
                    return;
                }
            }
        }
    }


    /**
     * The forward and register-required buttons follow the hasActionValue results for download and
     * delete only when new is enabled and the shared visible flag is set. Otherwise both are
     * turned off.
     */
    public void loadData() {

        if (this.appManager.isNewEnabled() && MessageListPanel.isVisibleFlag()) {
            this.appManager.setForwardEnabled(hasActionValue(downloadAction));
            this.appManager.setRegisterRequiredEnabled(hasActionValue(deleteAction));
        }
        else {
            this.appManager.setForwardEnabled(false);
            this.appManager.setRegisterRequiredEnabled(false);
        }
    }


    protected void initStatusBar() {

        titleLabel = new JLabel();
        countLabel = new JLabel();

        this.downloadLabel = new JLabel();
        this.deleteLabel = new JLabel();
        this.leaveLabel = new JLabel();

        // This GridBagLayout replaces the FlowLayout that initLayout set on contentPanel. Title,
        // count and the three action labels are placed left to right.
        contentPanel.setLayout(new GridBagLayout());

        this.titleLabel.setForeground(Color.white);
        this.titleLabel.setFont(Fonts.getHeadingFont());

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.insets = new Insets(0, 5, 0, 0);
        constraints.anchor = GridBagConstraints.WEST;
        this.contentPanel.add(this.titleLabel, constraints);

        this.countLabel.setForeground(Color.white);
        this.countLabel.setFont(Fonts.getHeadingFont());

        constraints = new GridBagConstraints();
        constraints.insets = new Insets(0, 5, 0, 0);
        constraints.anchor = GridBagConstraints.WEST;
        this.contentPanel.add(this.countLabel, constraints);

        this.downloadLabel.setForeground(Color.white);
        this.downloadLabel.setText("download");
        this.downloadLabel.setFont(Fonts.getHeadingFont());

        constraints = new GridBagConstraints();
        constraints.insets = new Insets(0, 10, 0, 0);
        constraints.anchor = GridBagConstraints.WEST;
        this.contentPanel.add(this.downloadLabel, constraints);

        this.deleteLabel.setForeground(Color.white);
        this.deleteLabel.setText("delete");
        this.deleteLabel.setFont(Fonts.getHeadingFont());

        constraints = new GridBagConstraints();
        constraints.insets = new Insets(0, 10, 0, 0);
        constraints.anchor = GridBagConstraints.WEST;
        this.contentPanel.add(this.deleteLabel, constraints);

        this.leaveLabel.setForeground(Color.white);
        this.leaveLabel.setText("leave");
        this.leaveLabel.setFont(Fonts.getHeadingFont());

        constraints = new GridBagConstraints();
        constraints.insets = new Insets(0, 10, 0, 0);
        constraints.anchor = GridBagConstraints.WEST;
        // The leave label takes all spare width, so the labels before it stay packed to the left.
        constraints.weightx = 1.0;
        this.contentPanel.add(this.leaveLabel, constraints);
    }


    /**
     * Makes an 18 by 18 icon-only button for ClearPreviewsAction. The gray big icon is used for
     * the normal and disabled states, and the colored one on rollover.
     */
    protected void initToolbar() {


        final Dimension size = new Dimension(18, 18);

        this.toolbarButton = new JButton();

        this.toolbarButton.setFont(Fonts.getLabelFont());

        this.toolbarButton.setAction(toolbarAction);

        this.toolbarButton.setIcon((ImageIcon) this.toolbarAction.getValue(ClearPreviewsAction.BIG_GRAY_ICON_KEY));
        this.toolbarButton.setDisabledIcon((ImageIcon) this.toolbarAction.getValue(ClearPreviewsAction.BIG_GRAY_ICON_KEY));
        this.toolbarButton.setRolloverIcon((ImageIcon) this.toolbarAction.getValue(ClearPreviewsAction.BIG_ICON_KEY));
        this.toolbarButton.setRolloverSelectedIcon((ImageIcon) this.toolbarAction.getValue(ClearPreviewsAction.BIG_ICON_KEY));

        this.toolbarButton.setIconTextGap(0);
        // setAction copies the action's name into the button, so the text is cleared afterwards to
        // keep the button icon-only.
        this.toolbarButton.setText("");

        MainFrame.sizeComponent(this.toolbarButton, size);

        final GridBagConstraints cons2 = new GridBagConstraints();

        cons2.insets = new Insets(2, 2, 2, 2);
        cons2.anchor = GridBagConstraints.WEST;

        this.contentPanel.add(this.toolbarButton, cons2);
    }


    /**
     * Builds the row context menu. Bounce is enabled only if the application was registered when
     * this menu was built. Cancel has an empty handler, so choosing it only closes the menu.
     */
    protected void initPopupMenu() {

        this.popupMenu = new JPopupMenu();

        JMenuItem blacklistMenuItem = new JMenuItem();
        JMenuItem whitelistMenuItem = new JMenuItem();
        JMenuItem offensiveMenuItem = new JMenuItem();
        JMenuItem bounceMenuItem = new JMenuItem();
        JMenuItem cancelMenuItem = new JMenuItem();

        blacklistMenuItem.setText("Add to Blacklist...");
        blacklistMenuItem.setFont(Fonts.getLabelFont());

        blacklistMenuItem.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent e) {
               openBlacklistDialog(e);
           }
        });

        popupMenu.add(blacklistMenuItem);

        whitelistMenuItem.setText("Add to Whitelist...");
        whitelistMenuItem.setFont(Fonts.getLabelFont());

        whitelistMenuItem.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent e) {
               openFromDialog(e);
           }
        });

        popupMenu.add(whitelistMenuItem);

        offensiveMenuItem.setText("Block Offensive Words...");
        offensiveMenuItem.setFont(Fonts.getLabelFont());

        offensiveMenuItem.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent e) {
               openSubjectDialog(e);
           }
        });

        popupMenu.add(offensiveMenuItem);

        popupMenu.add(new JSeparator());

        bounceMenuItem.setText("Bounce Mail");
        bounceMenuItem.setFont(Fonts.getLabelFont());

        bounceMenuItem.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent e) {
               bounceSelected(e);
           }
        });

        bounceMenuItem.setEnabled(this.appManager.isRegistered());
        popupMenu.add(bounceMenuItem);

        popupMenu.add(new JSeparator());

        cancelMenuItem.setText("Cancel");
        cancelMenuItem.setFont(Fonts.getLabelFont());

        cancelMenuItem.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent e) { }
        });
        popupMenu.add(cancelMenuItem);
    }


    /**
     * Looks up the column called Subject by model column name and reads the selected row's value
     * there. The frame opens at the table's screen origin plus mousePoint, the point of the last
     * popup click in table coordinates. For example, a table at screen (100, 200) clicked at (30,
     * 40) opens the frame at (130, 240).
     */
    private void openSubjectDialog(final ActionEvent e) {

        final int selectedRow = table.getSelectedRow();

        if (selectedRow > -1) {

            Object[] rowData = getRowData(selectedRow);

            int subjectIndex = 0;
            while (subjectIndex < rowData.length) {

                if ("Subject".equals(this.dataModel.getColumnName(subjectIndex))) {
                    break;
                }

                subjectIndex++;
            }

            final Point point = table.getLocationOnScreen();

            final int column = new Double(point.getX()).intValue();
            final int row = new Double(point.getY()).intValue();

            int tableX = new Double(this.mousePoint.getX()).intValue();
            int tableY = new Double(this.mousePoint.getY()).intValue();

            final OffensiveWordsFrame frame = new OffensiveWordsFrame(column + tableX, row + tableY);
            frame.loadWords((String) rowData[subjectIndex]);
        }
    }




    /**
     * Uses the same lookup and placement as openSubjectDialog, but for the From column, and the
     * From value prefills the whitelist frame.
     */
    private void openFromDialog(final ActionEvent e) {

        final int selectedRow = table.getSelectedRow();

        if (selectedRow > -1) {

            Object[] rowData = getRowData(selectedRow);

            int fromIndex = 0;
            while (fromIndex < rowData.length) {

                if ("From".equals(this.dataModel.getColumnName(fromIndex))) {
                    break;
                }

                fromIndex++;
            }

            final Point point = table.getLocationOnScreen();

            final int column = new Double(point.getX()).intValue();
            final int row = new Double(point.getY()).intValue();

            int tableX = new Double(this.mousePoint.getX()).intValue();
            int tableY = new Double(this.mousePoint.getY()).intValue();

            final WhitelistAddFrame frame = new WhitelistAddFrame(column + tableX, row + tableY);
            frame.prefillAddress((String) rowData[fromIndex]);
        }
    }


    /**
     * Finds both the From and the Subject columns by name and passes both values to the blacklist
     * dialog, which opens at the point of the last popup click.
     */
    private void openBlacklistDialog(final ActionEvent e) {

        final int selectedRow = table.getSelectedRow();

        if (selectedRow > -1) {

            Object[] rowData = getRowData(selectedRow);

            table.getColumnModel();

            int fromIndex = 0;
            while (fromIndex < rowData.length) {


                if ("From".equals(this.dataModel.getColumnName(fromIndex))) {
                    break;
                }

                fromIndex++;
            }

            int subjectIndex = 0;
            while (subjectIndex < rowData.length) {

                if ("Subject".equals(this.dataModel.getColumnName(subjectIndex))) {
                    break;
                }

                subjectIndex++;
            }

            final Point point = table.getLocationOnScreen();

            final int column = new Double(point.getX()).intValue();
            final int row = new Double(point.getY()).intValue();

            int tableX = new Double(this.mousePoint.getX()).intValue();
            int tableY = new Double(this.mousePoint.getY()).intValue();

            final BlacklistDialog dialog = new BlacklistDialog(column + tableX, row + tableY);

            dialog.populateFields((String) rowData[fromIndex], (String) rowData[subjectIndex]);
        }
    }


    private void bounceSelected(final ActionEvent e) {



        final int selectedRow = table.getSelectedRow();

        if (selectedRow > -1) {

            final MessageBean bean = MessageBean.fromValues(getRowData(selectedRow));

            final Point point = table.getLocationOnScreen();

            final int column = new Double(point.getX()).intValue();
            final int row = new Double(point.getY()).intValue();

            int tableX = new Double(this.mousePoint.getX()).intValue();
            int tableY = new Double(this.mousePoint.getY()).intValue();




            // The bounce address is the return path when it parses, validates and has at least 5
            // characters and is not "Unknown". Otherwise the sender is used. For example, a return
            // path of "a@b" is only 3 characters long, so the sender is chosen.
            String emailAddr = null;

            try {

               InternetAddress address = new InternetAddress(bean.getReturnPath());

               address.validate();

               emailAddr = address.getAddress();

               if (emailAddr == null || emailAddr.length() < 5 || emailAddr.equals("Unknown")) {
                   emailAddr = bean.getSender();
               }
            }
            catch (AddressException e1) {


                emailAddr = bean.getSender();
            }

            boolean ok = true;

            // With filtering on, fresh rules are loaded for this check. With it off, the rules
            // from the last download are reused, and if none exist the whitelist check is skipped.
            if (filterEnabled) {
                filterRules = new MessageFilter(folderId, title);
            }

            if(filterRules != null) {

                if (filterRules.isWhitelistEnabled()) {

                    Object[] result = filterRules.checkAddress(emailAddr);

                    // A false first element together with "makeException" as the second means the
                    // address is whitelisted. The user must then confirm the bounce: the default
                    // is Cancel, and any answer but Yes stops it.
                    if (!((Boolean) result[0]).booleanValue()) {
                        if ("makeException".equals((String) result[1])) {

                            Object[] options = { "Yes", "No", "Cancel" };

                            int choice = JOptionPane.showOptionDialog(this.appManager,
                                                                      emailAddr + " is in the Whitelist.\n" +
                                                                      "Are you sure you want to bounce the e-mail?",
                                                                      MainFrame.getVersionString(),
                                                                      JOptionPane.YES_NO_CANCEL_OPTION,
                                                                      JOptionPane.WARNING_MESSAGE,
                                                                      null,
                                                                      options,
                                                                      options[2]);

                            if(choice != JOptionPane.YES_OPTION) {
                                ok = false;
                            }
                        }
                    }
                }
            }

            if (ok) {

                final String bounceAddress = emailAddr;

                // The bounce is sent on its own thread, and the row is marked delete right away
                // without waiting for the send to finish.
                new Thread(new Runnable() {

                    public void run() {

                        BounceSender.send(null, new Object[]{accountInfo, bounceAddress});
                    }

                }).start();


                this.setActionForSelected(deleteAction);
            }
        }
    }


    /**
     * Events from addMessage are skipped. For UPDATE events, the row at the table's current
     * selection is read through dataModel and saved, not the row named in the event, and then the
     * counters are rebuilt.
     */
    public void tableChanged(final TableModelEvent e) {

        if(adding) {
            return;
        }

        if (e != null) {

            if (e.getType() == TableModelEvent.UPDATE) {
                try {
                    PreviewTable.updateAction(this.folderId, MessageBean.fromValues(dataModel.getRowValues(table.getSelectedRow())));
                    onRowsChanged();
                }
                catch (SQLException e1) {
                    e1.printStackTrace();
                }
            }
        }


        // Button states are refreshed only while the shared visible flag is set, so a running
        // check leaves them disabled.
        if (MessageListPanel.isVisibleFlag()) {
            refreshButtonStates();
        }
    }


    /**
     * Scans column 0 of every row and stops early once both a delete and a download have been
     * seen. The two results become the register-required and forward button states.
     */
    protected void refreshButtonStates() {

        boolean deleteSelected = false;
        boolean downloadSelected = false;

        for (int i = 0, iterations = this.dataModel.getRowCount(); i < iterations; i++) {

            if (deleteSelected && downloadSelected) {
                break;
            }

            if (this.deleteAction.equals((String) this.dataModel.getValueAt(i, 0))) {
                deleteSelected = true;
            }

            if (this.downloadAction.equals((String) this.dataModel.getValueAt(i, 0))) {
                downloadSelected = true;
            }
        }

        this.appManager.setRegisterRequiredEnabled(deleteSelected);
        this.appManager.setForwardEnabled(downloadSelected);
    }


    /**
     * The table is created first because the scroll pane wraps it and the popup menu belongs to
     * it. The status panel sits in grid row 0, and the scroll pane sits in row 1 and takes all
     * spare space.
     */
    protected void initLayout() {

        this.contentPanel = new JPanel();
        this.scrollPane = new JScrollPane();

        createTable();

        initPopupMenu();

        setLayout(new GridBagLayout());

        this.contentPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 15, 2));
        this.contentPanel.setBackground(new Color(153, 153, 153));
        this.contentPanel.setBorder(new EtchedBorder());

        GridBagConstraints cons1 = new GridBagConstraints();
        cons1.fill = GridBagConstraints.BOTH;
        cons1.insets = new Insets(5, 5, 5, 5);
        add(this.contentPanel, cons1);

        this.scrollPane.setViewportView(this.table);

        // A click on the scroll pane itself, outside the table rows, clears the selection and
        // disables the selection actions.
        this.scrollPane.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent e) {
                handleBackgroundClick(e);
            }
        });

        GridBagConstraints cons2 = new GridBagConstraints();
        cons2.gridx = 0;
        cons2.gridy = 1;
        cons2.fill = GridBagConstraints.BOTH;
        cons2.weightx = 1;
        cons2.weighty = 1;
        cons2.insets = new Insets(0, 5, 5, 5);
        add(this.scrollPane, cons2);
    }


    protected void handleMouseRelease(final MouseEvent e) {

        // For a popup trigger or any button other than the first, the point is saved for placing
        // dialogs later, and the row under it is selected so the menu actions work on that row. No
        // menu opens below the last row.
        if (e.isPopupTrigger() || e.getButton() > MouseEvent.BUTTON1) {

            int x = e.getX();
            int y = e.getY();

            this.mousePoint = new Point(x, y);

            final int rowIndex = table.rowAtPoint(this.mousePoint);

            if (rowIndex > -1) {

                table.setRowSelectionInterval(rowIndex, rowIndex);

                this.popupMenu.show(table, x, y);
            }
        }




        // Runs for every release, popup or not, so the selection-dependent actions always match
        // the current selection.
        handleSelectionChange(e);
    }


    protected void handleMouseClick(final MouseEvent e) {

        handleSelectionChange(e);
    }


    protected void handleSelectionChange(MouseEvent e) {

        final int[] selected = table.getSelectedRows();

        this.appManager.setSelectionActionsEnabled(selected.length > 0);
    }


    protected void handleBackgroundClick(final MouseEvent e) {

        this.table.clearSelection();
        this.appManager.setSelectionActionsEnabled(false);
    }


    /**
     * An action that is none of the three, such as bounce, changes no counter, but the labels are
     * still refreshed.
     */
    protected void incrementCount(final String action) {

        if (action.equals(this.downloadAction)) {
            this.downloadCount++;
        }
        else if (action.equals(this.deleteAction)) {
            this.deleteCount++;
        }
        else if (action.equals(this.leaveAction)) {
            this.leaveCount++;
        }

        updateCountLabels();
    }


    /**
     * This is the reverse of incrementCount. Nothing here stops a counter from going below zero.
     */
    protected void decrementCount(final String action) {

        if (action.equals(this.downloadAction)) {
            this.downloadCount--;
        }
        else if (action.equals(this.deleteAction)) {
            this.deleteCount--;
        }
        else if (action.equals(this.leaveAction)) {
            this.leaveCount--;
        }

        updateCountLabels();
    }


    /**
     * Counts the actions in column 0 of the raw model from scratch, so sorting and hidden columns
     * make no difference to the totals.
     */
    public void onRowsChanged() {

        int length = this.tableModel.getRowCount();

        this.downloadCount = 0;
        this.deleteCount = 0;
        this.leaveCount = 0;

        String action;

        Object[] row = null;

        for (int i = 0; i < length; i++) {

            action = (String) tableModel.getValueAt(i, 0);

            if (action.equals(this.downloadAction)) {
                this.downloadCount++;
            }
            else if (action.equals(this.deleteAction)) {
                this.deleteCount++;

            }
            else if (action.equals(this.leaveAction)) {
                this.leaveCount++;
            }
        }

        // updateFolderState can reach this through clearRows before initStatusBar has built the
        // labels. The resulting NullPointerException is ignored and the counters keep their new
        // values.
        try {
            updateCountLabels();
        }
        catch (NullPointerException npe) {
        }
    }


    protected void updateCountLabels() throws NullPointerException {

        // rowTotal only sums the three counted actions. For example, 3 download, 1 delete and 2
        // leave show "(6)", and rows with any other action, such as bounce, are not counted.
        this.rowTotal = this.downloadCount + this.deleteCount + this.leaveCount;

        this.countLabel.setText("(" + this.rowTotal + ")");

        this.downloadLabel.setText("download " + this.downloadCount);
        this.deleteLabel.setText("delete " + this.deleteCount);
        this.leaveLabel.setText("leave " + this.leaveCount);
    }


    private void loadFilterSetting() {

        try {
            // Only the text "true", in any case, gives true. Any other value, including a missing
            // one, gives false.
            filterEnabled = new Boolean(AppSettings.getProperty("filter.enabled")).booleanValue();
        }
        catch (NullPointerException npe) {
            filterEnabled = false;
        }
    }



    /**
     * The shared store is set only when connect succeeds. Otherwise pop3Store keeps its earlier
     * value, which is null after a finished run.
     */
    protected void openStore() {

        this.storeConnector = new MailConnection(accountInfo);

        if(this.storeConnector.connect()) {
          pop3Store = this.storeConnector.getStore2();


        }
    }


    /**
     * storeConnector must already have been set by openStore, as run arranges. If the connection
     * is not up, nothing is fetched and refreshNeeded stays unchanged.
     */
    public void fetchMessages() {

        if (!storeConnector.isConnected()) {
            return;
        }

        refreshNeeded = true;

        downloadNewMail();
    }


    /**
     * Only the date in the last view row is checked. If that date is past the limit, the Inbox
     * tab's MailSyncTask runs with the delete_ttl action on a new thread. refreshNeeded is set
     * even when nothing has expired.
     */
    public void deleteExpired() {

        refreshNeeded = true;

        final int rowCount = table.getRowCount();

        if (rowCount < 1) {
            return;
        }

        Object[] values = getRowData(rowCount - 1);

        String date;

        if (values == null || values.length < 1) {
            return;
        }

        int i = getDateColumnIndex();

        if (i < 0) {
            return;
        }

        date = (String) values[i];

        if (isOlderThanLimit(date)) {

            final String prefKey = "prefs.misc.confirm.mail.ttl";
            // If the confirm setting is not "true", the removal starts without asking. Otherwise
            // the dialog below lets the user decide and lets them turn off future prompts.
            final boolean confirmEnabled = new Boolean(AppSettings.getProperty(prefKey)).booleanValue();

            final MailSyncTask ttlTask = (MailSyncTask) this.themeManager.findFolderTab("Inbox");
            ttlTask.setAction("delete_ttl");

            final Thread thread = new Thread(ttlTask);

            if (!confirmEnabled) {
                thread.start();
            }
            else if (confirmEnabled) {

                StringBuffer message = new StringBuffer(71);

                final int ttlHours = this.accountInfo.getRemoteDeleteNumDays();

                // The day count comes from the account, and "day" is made plural above one. For
                // example, 1 gives "1 day" and 7 gives "7 days".
                message.append("Some mail items have exceeded the ").append(ttlHours).append(" day");

                if (ttlHours > 1) {
                    message.append("s");
                }

                message.append(" time to live criteria.\n").append("Would you like to remove them at this time?\n")
                       .append("(Note: Mail marked as \"Leave\" will not be removed.)");

                CheckDialog checkBox = new CheckDialog(
                          this.appManager,
                          message,
                          MainFrame.getVersionString(),
                          3,
                          0);

                checkBox.setKeyAndLabel(prefKey, "Display this message next time");
                checkBox.show();


                // The task thread starts only when the user chooses OK. Any other choice removes
                // nothing.
                if (checkBox.getChoice() == JOptionPane.OK_OPTION) {
                    thread.start();
                }
            }
        }
    }


    /**
     * Returns false when no connector exists, as after run clears storeConnector at the end of
     * every check.
     */
    public boolean isStoreOpen() {

        if (this.storeConnector != null) {

            return this.storeConnector.isConnected();
        }

        return false;
    }



    private void downloadNewMail() {

        // progressTask is the animation shown when the download ends or fails to open the folder.
        // The others show the stages of the check in between.
        this.progressTask = new PleaseWaitAnimation(MainFrame.panelWidth, MainFrame.panelHeight);
        this.progressDialog = new CheckingAnimation(MainFrame.panelWidth, MainFrame.panelHeight);


        // A fresh rule set is loaded on each check, and bounceSelected later reuses it when
        // filtering is off.
        filterRules = new MessageFilter(folderId, title);


        previewAttachments = new Boolean(AppSettings.getProperty("preview.attachments")).booleanValue();

        int messageCount = 0;

        this.appManager.setRenderStyle(progressDialog);

        try {

            inbox = (POP3Folder) pop3Store.getFolder("INBOX");

            // A folder left open from an earlier check is closed without expunging, so it can be
            // opened again in read-write mode. Write access is needed so that messages can be
            // flagged as deleted.
            if (inbox.isOpen()) {
                try {
                    inbox.close(false);
                }
                catch (MessagingException e) {
                }
            }

            inbox.open(Folder.READ_WRITE);
            messageCount = inbox.getMessageCount();
        }
        catch (MessagingException error) {
            // If the inbox cannot be opened or counted, the wait animation is restored and nothing
            // else happens during this check.
            MainFrame.getInstance().setRenderStyle(progressTask);
            return;
        }


        this.progressBar = new FoundAnimation(MainFrame.panelWidth, MainFrame.panelHeight, messageCount);

        this.appManager.setRenderStyle(this.progressBar);

        // An empty mailbox clears all stored previews, and the table rows too, when
        // any are listed.
        if (messageCount <= 0) {

            if (this.createTableModel().getRowCount() > 0) {

                clearRows();
            }
        }
        else {
            int index;

            // Continue after the listed rows while they still match the server, otherwise start over
            if (MailSyncTask.isSynced(getRowTotal(), inbox)) {

                // POP3 messages are numbered from 1, so if 10 rows match a server holding 15
                // messages, messages 11 to 15 are read.
                index = getRowTotal() + 1;
            }
            else {
                ((ClearPreviewsAction) this.appManager.getComposeAction()).clearPreviews();

                // When the listed rows do not match the server, all previews are cleared and every
                // message is read again from number 1.
                index = 1;
            }




            this.itemProgress = new PreviewingAnimation(MainFrame.panelWidth, MainFrame.panelHeight, index, messageCount);
            this.appManager.setRenderStyle(this.itemProgress);

            MimeMessage message = null;
            List processed = null;

            // processed only tracks the UIDs seen during this one download, unlike the static
            // processedUids.
            processed = new ArrayList(messageCount);


        loop:
            for (int i = index; i <= messageCount; i++) {

                // The loop stops reading once visibleFlag is true. Rows already added stay in
                // place, and the folder is still closed below.
                if (this.visibleFlag) {

                    break loop;
                }

                try {
                    message = (MimeMessage) inbox.getMessage(i);
                }
                catch (MessagingException e) {
                    // A message that cannot be fetched is skipped, and the loop moves on to the
                    // next message number.
                    continue;
                }

                try {

                    String uid = inbox.getUID(message);

                    // Duplicate UIDs are made unique with the current time
                    if(processed.contains(uid)) {
                        Date d = new Date();

                        StringBuffer buffer = new StringBuffer(31);
                        // For example, a second copy of uid "abc" becomes "abc" followed by the
                        // current time in milliseconds.
                        buffer.append(uid).append(d.getTime());

                        uid = buffer.toString();
                    }

                    processed.add(uid);



                    if (filterEnabled) {

                        // With filtering on, the rules run on every message. The duplicate check
                        // uses the plain server UID, while applyRules receives uid, which may
                        // carry a time suffix.
                        String[] actions = filterRules.filterMessage(message);

                        if (!containsId(inbox.getUID(message))) {

                            applyRules(actions, message, uid);
                        }
                    }
                    else {

                        if (!containsId(uid)) {

                            // With filtering off, only the content-type check runs. A null result
                            // lists the message for download.
                            String[] actions = filterRules.checkContentType(message);

                            if (actions != null) {
                                applyRules(actions, message, uid);
                            }
                            else {
                                addMessage(message, uid, downloadAction);
                            }
                        }
                    }

                    itemProgress.refresh();
                }
                catch (MessagingException e) {
                    e.printStackTrace();
                }
                catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            // The wait animation is restored only on this path, after the loop ends.
            MainFrame.getInstance().setRenderStyle(progressTask);

            try {
                // Closing with expunge set to true removes from the server the messages that
                // applyRules flagged as deleted.
                inbox.close(true);
            }
            catch (MessagingException e) {
            }
        }

    }

    /**
     * Runs each action in order, so one message can get more than one row. "delete" flags the
     * message on the server without adding a row, and logs the sender first when message logging
     * filters are on. "mark-for-delete" adds a row with the delete action instead. Unknown actions
     * are ignored, and a failed flag change is swallowed.
     */
    private void applyRules(String[] actions, MimeMessage message, String uid) {



        String action;

        for(int x=0; x < actions.length; x++) {
            action = actions[x];

            if (action.equals("bounce")) {
                addMessage(message, uid, "bounce");
            }
            else if (action.equals("delete")) {

                try {
                    if(this.messageLog != null && this.messageLog.isFilterEnabled()) {
                      this.messageLog.addSender(message);

                    }

                    message.setFlag(Flags.Flag.DELETED, true);

                }
                catch (MessagingException e1) {
                }
            }
            else if (action.equals("download")) {
                addMessage(message, uid, "download");
            }
            else if (action.equals("leave")) {
                addMessage(message, uid, "leave");
            }
            else if (action.equals("mark-for-delete")) {
                addMessage(message, uid, "delete");
            }
        }
    }





    public void run() {

        try {
            // If the account read fails, the account table is created and the read is tried again.
            // If that also fails, accountInfo keeps its earlier value.
            this.accountInfo = AccountTable.getAccount(this.folderId);
        }
        catch (SQLException e) {

            try {
                AccountTable.createTable();

                this.accountInfo = AccountTable.getAccount(this.folderId);
            }
            catch (SQLException ex) {
                ex.printStackTrace();
            }
        }


        // Clearing the shared flag stops tableChanged and loadData from turning buttons back on
        // while the check runs.
        MessageListPanel.setVisibleFlag(false);

        disableButtons();


        MailTabs.getInstance().selectDownloadedTab();

        loadFilterSetting();

        // The calls must stay in this order: openStore sets storeConnector and pop3Store,
        // fetchMessages needs both, and deleteExpired runs after the new rows are listed, and only
        // when the account enables remote deletion.
        openStore();

        fetchMessages();

        if (this.accountInfo.isRemoteDeleteDaysEnabled()) {
            deleteExpired();
        }

        if (refreshNeeded) {
            this.appManager.refreshPanelSize();
            refreshNeeded = false;
        }



        // This undoes the lock from the start of run: the flag is set again, new and compose are
        // enabled, search is disabled, and loadData restores the forward and register-required
        // states.
        MessageListPanel.setVisibleFlag(true);

        this.appManager.setNewEnabled(true);
        MailTabs.getInstance().refreshActions();
        this.appManager.setSearchEnabled(false);
        this.appManager.setComposeEnabled(true);

        loadData();



        // The connection objects are closed and dropped after each run, so the next run connects
        // again from scratch.
        try {
            if (inbox != null && inbox.isOpen()) {
                inbox.close(false);
            }
        }
        catch (MessagingException e) {
        }

        try {
            if (pop3Store != null) {
                pop3Store.close();
            }
        }
        catch (MessagingException e) {
        }

        this.storeConnector = null;
        pop3Store = null;
        inbox = null;


        // The collection request runs after the store, folder and connector references have been
        // dropped.
        System.gc();



    }

    /**
     * Locks the UI during a check. Search is enabled while the other actions are disabled, and run
     * reverses each of these at the end.
     */
    private void disableButtons() {


            this.appManager.setNewEnabled(false);
            this.appManager.setComposeEnabled(false);
            this.appManager.setForwardEnabled(false);
            this.appManager.setRegisterRequiredEnabled(false);
            this.appManager.setSearchEnabled(true);
    }
}
