package com.quadaria.bikini.tablemodels;

import com.quadaria.bikini.MailUtils;

import java.util.Vector;

/**
 * Read-only two-column table of index and content; string cells can be masked on read while the
 * stored values stay unchanged.
 */
public class ContentTableModel extends BaseTableModel {

	/**
	 * Whether string values are passed through MailUtils before being returned
	 */
	private boolean decodeValues;

	/**
	 *  Constructor for the ContentTableModel object
	 */
	public ContentTableModel() {
		// The column identifiers must be in place before the widths, so that each width entry
		// lines up with one column.
		this.initColumns();
		this.initWidths();
		this.decodeValues = false;
	}


	/**
	 *  Initialize the content table columns
	 */
	private void initColumns() {

		this.columnIdentifiers = new Vector(2);
		this.columnIdentifiers.add("Index");
		this.columnIdentifiers.add("Offensive Content");
	}


	/**
	 *  Set the default column widths
	 */
	private void initWidths() {

		// One width per column, in column order: 50 for the index, 325 for the content.
		this.columnWidths = new int[]{50, 325};
	}

	/**
	 *  No cell of this model is editable.
	 *
	 * @param  rowIndex     the row of the cell
	 * @param  columnIndex  the column of the cell
	 * @return              always false
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}


	/**
	 * Only changes what getValueAt returns from now on; stored values are never rewritten, and
	 * getRawValueAt still returns them as stored.
	 */
	public void setDecodeValues(boolean decodeValues) {
		this.decodeValues = decodeValues;
	}


	/**
	 *  Returns the stored value for the cell at row and column, unchanged.
	 *
	 * @param  row     the row of the cell
	 * @param  column  the column of the cell
	 * @return         The stored value
	 */
	public Object getRawValueAt( int row, int column ) {
		return super.getValueAt( row, column );
	}


	/**
	 *  Returns the value for the cell at row and column.
	 *
	 * @param  row     the row of the cell
	 * @param  column  the column of the cell
	 * @return         The valueAt value
	 */
	public Object getValueAt(int row, int column) {
		// Only String cells go through MailUtils.mask, and only while decoding is on; null and
		// other types are returned unchanged.
		Object value = super.getValueAt( row, column );
		if (this.decodeValues && value instanceof String) {
			return MailUtils.mask((String) value);
		}
		return value;
	}

	/**
	 *  Gets the default width of a column
	 *
	 * @param  column  the index of the column
	 * @return         The columnWidth value, or 100 when no widths are set
	 */
	public int getColumnWidth( int column ) {

		if ( this.columnWidths != null ) {
			// Throws ArrayIndexOutOfBoundsException for a column past the widths array, which
			// holds two entries here.
			return this.columnWidths[column];
		} else {
			return 100;
		}

	}

}
