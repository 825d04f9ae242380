/*
 * Abstract base for a panel that lists one folder's messages in a table. It keeps three views of
 * the rows: tableModel holds the raw rows in model order, dataModel is the sortable model, and
 * columnMapper maps a table column to its model column. Subclasses supply the column flags, the
 * table model, data loading and folder switching. This class gives them helpers that wrap each
 * column's renderer, put icons and the sort marker on headers, and find, read or remove rows by
 * the id held in model column 9.
 */
package com.quadaria.bikini.ui;

import com.quadaria.bikini.AppLauncher;
import com.quadaria.bikini.AppSettings;
import com.quadaria.bikini.MailUtils;
import com.quadaria.bikini.account.AccountManager;
import com.quadaria.bikini.account.MailAccountInfo;
import com.quadaria.bikini.log.MessageLog;
import com.quadaria.bikini.mail.MessageUtil;
import com.quadaria.bikini.commands.TableDragHandler;
import com.quadaria.bikini.ui.grid.ColumnFilteredTableModel;
import com.quadaria.bikini.ui.grid.SortableTableModel;
import com.quadaria.bikini.ui.grid.TooltipTable;
import com.quadaria.bikini.table.ActionColorRenderer;
import com.quadaria.bikini.table.AttachmentCellRenderer;
import com.quadaria.bikini.table.ButtonCellRenderer;
import com.quadaria.bikini.table.ButtonRenderer;
import com.quadaria.bikini.table.ComboBoxCellEditor;
import com.quadaria.bikini.table.ComboBoxRenderer;
import com.quadaria.bikini.table.FontRenderer;
import com.quadaria.bikini.table.ImportanceIconRenderer;
import com.quadaria.bikini.table.SizeCellRenderer;
import com.quadaria.bikini.table.TextCellRenderer;
import com.quadaria.bikini.table.TextLabelRenderer;
import com.quadaria.bikini.table.TooltipLabelRenderer;
import com.quadaria.bikini.tablemodels.BaseTableModel;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseMotionAdapter;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public abstract class MessageListPanel extends JPanel {

	protected MessageUtil messageUtil;
	protected MailAccountInfo accountInfo;
	protected int rowTotal = 0;
	protected String folderId;
	protected String title;
	protected TableDragHandler dragHandler = null;
	protected Point mousePoint;
	protected MessageLog messageLog;
	protected MainFrame appManager;
	protected MailTabs themeManager;
	/**
	 * Static, so one value is shared by every panel of this type.
	 */
	protected static boolean visibleFlag = true;
	protected static boolean loaded = false;
	/**
	 * Set by initColumns during construction, one flag per model column.
	 */
	protected boolean[] visibleColumns = null;
	protected BaseTableModel tableModel;
	protected SortableTableModel dataModel;
	protected ColumnFilteredTableModel columnMapper;
	protected JTableHeader header;
	protected MouseAdapter mouseHandler;
	protected MouseMotionAdapter motionHandler;
	protected DefaultTableColumnModel columnModel;
	protected TableColumnModel columns;
	protected TableColumnModelListener columnListener;
	/**
	 * Empty until the first setSortColumn, whose header restore then finds no such column and does
	 * nothing.
	 */
	protected String sortColumn = "";
	protected TableColumn selectedColumn;
	protected String[] columnNames;
	protected Vector columnList;
	protected int fromIndex = -1;
	protected int toIndex = -1;

	protected int subjectIndex = -1;

	//GUI init
	protected JLabel titleLabel;
	protected JLabel countLabel;
	protected JPanel contentPanel;
	protected TooltipTable table;
	protected JScrollPane scrollPane;
	protected JPopupMenu popupMenu;

	public MessageListPanel(String id, String title) {

		folderId = id;
		this.title = title;

		// The account is looked up by the folder id.
		accountInfo = AccountManager.getInstance().getAccount(id);
		appManager = MainFrame.getInstance();
		themeManager = MailTabs.getInstance();
		messageLog = MessageLog.getInstance();

		messageUtil = new MessageUtil();

		// initColumns runs inside this constructor, before any subclass field initializers, so an
		// override may only set fields of this class.
		initColumns();
	}

	protected void setupActionColumn(JComboBox actionComboBox) {
		try {
			// The combo box both draws and edits the Action cells, wrapping the column's existing
			// renderer. A table without an Action column makes getColumn throw
			// IllegalArgumentException, which is ignored.
			ComboBoxCellEditor comboBoxEditor = new ComboBoxCellEditor(actionComboBox);

			//Code to set the combo box to be the cell editor for the column
			TableColumn indicatorColumn = table.getColumn("Action");
			TableCellRenderer renderer = indicatorColumn.getCellRenderer();
			indicatorColumn.setCellRenderer(new ComboBoxRenderer(renderer, actionComboBox));
			indicatorColumn.setCellEditor(comboBoxEditor);
		} catch (IllegalArgumentException exception) {}
	}

	protected void setupAttachmentColumn() {
		//Code to set the AttachmentCellRenderer to display paperclip images
		TableColumn indicatorColumn = table.getColumn("Attachment");
		TableCellRenderer defaultRenderer = indicatorColumn.getCellRenderer();

		indicatorColumn.setCellRenderer(new AttachmentCellRenderer(defaultRenderer));
	}

	protected void setupPlainRenderers() {
		TableColumn column;

		// Every named column gets a fresh ActionColorRenderer, replacing what it had; names the
		// table lacks are skipped.
		for(int index = 0; index < columnNames.length; index++) {
			try {
				column = table.getColumn(columnNames[index]);
				column.setCellRenderer(new ActionColorRenderer());
			} catch (IllegalArgumentException exception)	{
				continue;
			}
		}
	}

	protected void wrapColumnRenderers() {

		TableColumn column;
		TableCellRenderer defaultRenderer;

		for(int index = 0; index < columnNames.length; index++) {
			try	{
				column = table.getColumn(columnNames[index]);
				defaultRenderer = column.getCellRenderer();
				// Wraps whatever renderer the column has now, so the result depends on which
				// renderers were set before this call.
				column.setCellRenderer(new FontRenderer(defaultRenderer));
			} catch (IllegalArgumentException exception)	{
				continue;
			}
		}
	}

	protected void setupFromColumn() {
		//Code to setup a tooltip renderer for the From column
		TableColumn indicatorColumn = table.getColumn("From");
		TableCellRenderer defaultRenderer = indicatorColumn.getCellRenderer();
		indicatorColumn.setCellRenderer(new TooltipLabelRenderer(defaultRenderer));
	}

	protected void setupToColumn() {
		//Code to setup a tooltip renderer for the To column
		try	{
			TableColumn indicatorColumn = table.getColumn("To");
			TableCellRenderer defaultRenderer = indicatorColumn.getCellRenderer();
			indicatorColumn.setCellRenderer(new TooltipLabelRenderer(defaultRenderer));
		} catch (IllegalArgumentException exception) {}
	}

	protected void setHeaderIcon(String columnName, ImageIcon icon) {
		try {
			TableColumn indicatorColumn = table.getColumn(columnName);
			TableCellRenderer defaultRenderer = indicatorColumn.getHeaderRenderer();

			// A null icon gives a header built from the column name; otherwise the icon is passed
			// instead of the name.
			if(icon == null) {
				indicatorColumn.setHeaderRenderer(new ButtonCellRenderer(defaultRenderer, columnName));
			} else {
				indicatorColumn.setHeaderRenderer(new ButtonCellRenderer(defaultRenderer, icon));
			}
		} catch (IllegalArgumentException exception) {}
	}

	protected String[] initColumnNames() {
		int totalColumns = tableModel.getColumnCount();
		String[] columnHeaders = new String[totalColumns];

		for(int index = 0, totalFields = columnHeaders.length; index < totalFields; index++) {
			String colName = tableModel.getColumnName(index);
			// Needs the table already built; header icons are set as names are read, and a name
			// the table lacks is skipped.
			setHeaderIcon(colName, loadHeaderIcon(colName));
			columnHeaders[index] = colName;
		}

		// columnList keeps the same names in the same order as the returned array.
		columnList = new Vector(columnHeaders.length);

		for(int index = 0, totalFields = columnHeaders.length; index < totalFields; index++) {
			columnList.add(columnHeaders[index]);
		}
		return columnHeaders;
	}

	protected ImageIcon loadHeaderIcon(String headerValue) {
		String iconFile = null;

		// Matching ignores case; only Importance and Attachment have icons, and any other name
		// gives null.
		if(headerValue.equalsIgnoreCase("Importance")) {
			iconFile = "importanceHeader.gif";
		} else if(headerValue.equalsIgnoreCase("Attachment")) {
			iconFile = "paperclip.gif";
		} else {
			return null;
		}
		return new ImageIcon(this.getClass().getResource(AppLauncher.ICON_PATH + iconFile));
	}

	protected void setupImportanceColumn() {
		//Code to print the importance indicator instead of the text
		TableColumn indicatorColumn = table.getColumn("Importance");
		TableCellRenderer defaultRenderer = indicatorColumn.getCellRenderer();

		indicatorColumn.setCellRenderer(new ImportanceIconRenderer(defaultRenderer));
	}

	public void selectAllRows() {
		table.selectAll();
	}

	public void clearSelection() {
		table.clearSelection();
	}

	/**
	 * Only the id and account are updated here; the subclass's updateFolderState does the rest.
	 */
	public void changeFolder(String folderId, String folderTitle) {
		this.folderId = folderId;
		accountInfo = AccountManager.getInstance().getAccount(folderId);
		updateFolderState();
	}

	protected void restoreSortColumn() {
		String columnName = "";
		boolean foundColumn = false;
		ImageIcon imageIcon = dataModel.getSortIcon();

		try {
			// A NullPointerException while reading the saved setting falls back to Date.
			columnName = AppSettings.getProperty("folder.sort.column");
		} catch (NullPointerException exception) {
			columnName = "Date";
		}
		//If there is an entry, make sure that the column is valid
		if(!columnName.equalsIgnoreCase("Date")) {
			// A saved name is kept only if it matches a column name ignoring case; a saved Sender
			// with no such column becomes Date.
			for(int index = 0; index < columnNames.length; index++) {
				if(columnName.equalsIgnoreCase(columnNames[index])) {
					foundColumn = true;
				}
			}
			if(!foundColumn) {
				columnName = "Date";
			}
		}
		setSortColumn(columnName, imageIcon);
	}

	protected void setupDateColumn() {
		// Requires a Date column; its cells are drawn by a TextCellRenderer around the old
		// renderer.
		TableColumn indicatorColumn = table.getColumn("Date");
		TableCellRenderer defaultRenderer = indicatorColumn.getCellRenderer();
		indicatorColumn.setCellRenderer(new TextCellRenderer(defaultRenderer));
	}

	protected void setupSizeColumn() {
		try	{
			TableColumn indicatorColumn = table.getColumn("Size");
			TableCellRenderer defaultRenderer = indicatorColumn.getCellRenderer();
			indicatorColumn.setCellRenderer(new SizeCellRenderer(defaultRenderer));
		} catch (IllegalArgumentException exception)	{}
	}

	protected void setupSubjectColumn() {
		// Requires a Subject column, like the Date and From helpers.
		TableColumn indicatorColumn = table.getColumn("Subject");
		TableCellRenderer defaultRenderer = indicatorColumn.getCellRenderer();
		indicatorColumn.setCellRenderer(new TextLabelRenderer(defaultRenderer));
	}

	protected void updateColumnWidths() {
		int realColIdx;
		int totalColumns = columns.getColumnCount();
		for(int index = 0; index < totalColumns; index++) {
			try {
				// Widths are stored per model column, so each view index is mapped first, keeping
				// widths with their column when the view order differs from the model.
				realColIdx = columnMapper.getModelColumn(index);
				columns.getColumn(index).setPreferredWidth(tableModel.getColumnWidth(realColIdx));
			} catch (IllegalArgumentException exception) {}
		}
		// doLayout applies the new preferred widths at once.
		table.doLayout();
	}

	protected void setSortColumn(String columnName, ImageIcon imageIcon) {

		// The previous sort column first gets back its plain header, icon or name, then the new
		// one gets the sort icon.
		ImageIcon headerImage = loadHeaderIcon(sortColumn);
		setHeaderIcon(sortColumn, headerImage);

		try {
			table.getColumn(columnName).setHeaderRenderer(new ButtonRenderer(columnName, imageIcon));
			sortColumn = columnName;
		} catch (IllegalArgumentException exception) {
			// An unknown column falls back to Date, which the table must have for this call to
			// finish.
			setSortColumn("Date", imageIcon);
		}
		table.repaint();
	}

	protected int getDateColumnIndex()	{
		for(int index = 0; index < columnNames.length; index++) {
			// Matches Date exactly, case included, and returns -1 when absent.
			if("Date".equals(columnNames[index])) {
				return index;
			}
		}
		return -1;
	}

	protected boolean isOlderThanLimit(String compDate) {
		// A null date is never past the limit; an Unknown date always is.
		if(compDate == null) {
			return false;
		}
		if("Unknown".equals(compDate)) {
			return true;
		}
		Calendar date = MailUtils.parseDate(compDate);
		long compTime = date.getTimeInMillis();
		Calendar now = new GregorianCalendar();
		long diff = (now.getTimeInMillis() - compTime);
		// The 1000L makes the product long, so large day counts do not overflow int; with 30 days
		// the limit is 2,592,000,000 ms, above the int range.
		return (diff > 1000L * 60 * 60 * 24 * accountInfo.getRemoteDeleteNumDays());
	}

	protected boolean matchesFilter(String folderId) {
		if(tableModel == null) {
			return false;
		}
		return false;
	}

	public void addRow(Object[] rowData) {
		tableModel.addRow(rowData);
	}

	public void clearRows() {
		// Does nothing before the sortable model exists; otherwise empties it.
		if(dataModel != null) {
			dataModel.setRowCount(0);
		}
	}

	public Object getCellValue(Object colName, int row) {
		int numRows = tableModel.getRowCount();
		int numCols = tableModel.getColumnCount();
		for(int col = 0; col < numCols; col++) {
			// Names match exactly; an unknown name or a row at or past the row count gives null.
			if(tableModel.getColumnName(col).equals(colName) && numRows > row) {
				return tableModel.getValueAt(row, col);
			}
		}
		return null;
	}

	/**
	 * Looks up the view column index of Action and maps it to its model column before reading the
	 * model, so moved or hidden columns do not shift it.
	 */
	protected boolean hasActionValue(String filterText) {
		int realActionIndex = 0;
		int rowCount = 0;
		String filterStr = "";

		realActionIndex = columnMapper.getModelColumn(columns.getColumnIndex("Action"));
		rowCount = tableModel.getRowCount();

		for(int index = 0; index < rowCount; index++) {
			// Compares with filterText.equals, so an empty cell yields false rather than an
			// exception.
			filterStr = (String)tableModel.getValueAt(index, realActionIndex);
			if(filterText.equals(filterStr)) {
				return true;
			}
		}
		return false;
	}

	protected boolean containsId(String id) {
		// Model column 9 is read as each row's id here and in getIdAt and removeRowById.
		int columnIndex = 9;
		String rowId = "";
		int rowCount = tableModel.getRowCount();

		for(int index = 0; index < rowCount; index++) {
			rowId = (String)tableModel.getValueAt(index, columnIndex);
			if(id.equals(rowId)) {
				return true;
			}
		}
		return false;
	}

	public String getIdAt(int row) {
		Object[] rowData = getRowData(row);
		// Takes the row from dataModel, unlike containsId, which scans tableModel; toString throws
		// if the id cell is null.
		return rowData[9].toString();
	}

	public Object[] getRowData(int row) {
		return dataModel.getRowValues(row);
	}

	public Object[] removeRowById(String id) {
		int rowCount = tableModel.getRowCount();
		int columnIndex = 9;
		Object[] rowData = null;
		String rowId = "";

		for(int index = 0; index < rowCount; index++) {
			rowId = (String)tableModel.getValueAt(index, columnIndex);
			// Only the first matching row is removed; its values are read before removal, and null
			// is returned when no row matches.
			if(id.equals(rowId)) {
				rowData = getRowData(index);
				tableModel.removeRow(index);
				return rowData;
			}
		}
		return rowData;
	}

	protected abstract void initColumns();
	public abstract AbstractTableModel createTableModel();
	public abstract void loadData();
	public abstract void refreshView();
	public int[] getSelectedRows() {
		return table.getSelectedRows();
	}

	protected abstract void updateFolderState();
	public abstract void onRowsChanged();
	public int getRowTotal() {
		return rowTotal;
	}

	public String getTitle() {
		return title;
	}

	protected void setTitleText(String text) {
		title = text;
		// titleLabel must already exist, as a subclass's status bar setup creates it.
		titleLabel.setText(title);
	}

	public static boolean isVisibleFlag() {
		return visibleFlag;
	}

	/**
	 * Changes the shared static flag for every panel of this type.
	 */
	public static void setVisibleFlag(boolean firstLoadFlag) {
		visibleFlag = firstLoadFlag;
	}

}
