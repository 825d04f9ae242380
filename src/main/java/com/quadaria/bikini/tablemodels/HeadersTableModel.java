package com.quadaria.bikini.tablemodels;

import com.quadaria.bikini.MailUtils;

import java.util.Vector;

/**
 * Read-only three-column table of index, header and value; string cells can be masked on read
 * while the stored values stay unchanged.
 */
public class HeadersTableModel extends BaseTableModel {

	/**
	 * Whether string values are passed through MailUtils before being returned
	 */
	private boolean decodeValues;

	/**
	 *  Constructor for the HeadersTableModel object
	 */
	public HeadersTableModel() {
		// The column identifiers are set before the widths, so that each width entry lines up with
		// one column.
		this.initColumns();
		this.initWidths();
		this.decodeValues = false;
	}


	/**
	 *  Initialize the header table columns
	 */
	private void initColumns() {

		this.columnIdentifiers = new Vector(3);
		this.columnIdentifiers.add("Index");
		this.columnIdentifiers.add("Header");
		this.columnIdentifiers.add("Value");
	}


	/**
	 *  Set the default column widths
	 */
	private void initWidths() {

		// One width per column, in column order: 50 for the index, 125 for the header, 275 for the
		// value.
		this.columnWidths = new int[]{50, 125, 275};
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
	 * Only changes what getValueAt returns from now on; getRawValueAt still returns the stored
	 * values unchanged.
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
		// Only String cells are passed to MailUtils.mask while decoding is on; null and non-string
		// values come back as stored.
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
			// holds three entries here.
			return this.columnWidths[column];
		} else {
			return 100;
		}

	}

}
