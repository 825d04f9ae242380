package com.quadaria.bikini.tablemodels;

import javax.swing.table.DefaultTableModel;

public abstract class BaseTableModel extends DefaultTableModel {


	/**
	 *  Default widths of the columns, or null when none are set
	 */
	protected int[] columnWidths = null;

	/**
	 *  Gets the default width of a column
	 *
	 * @param  column  the index of the column
	 * @return         The columnWidth value
	 */
	public abstract int getColumnWidth( int column );


	/**
	 * Copies one row into an array as wide as getColumnCount, reading each cell through
	 * getValueAt, so any override in a subclass (such as masking) applies to the copy.
	 */
	public Object[] getRowValues(int row){
		Object[] values = new Object[this.getColumnCount()];

		for (int index = 0; index < values.length; index++){
			values[index] = this.getValueAt( row, index );
		}
		return values;
	}
}
