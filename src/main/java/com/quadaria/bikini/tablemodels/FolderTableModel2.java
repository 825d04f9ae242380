package com.quadaria.bikini.tablemodels;

import java.util.Vector;

/**
 * Three-column folder table in which only the Archive column (index 2) can be edited.
 */
public class FolderTableModel2 extends BaseTableModel {

  /**
   *  Constructor for the FolderTableModel2 object
   */
  public FolderTableModel2() {
    this.initColumns();
    this.initWidths();
  }


  /**
   *  Initialize the folder table columns
   */
  private void initColumns() {

    this.columnIdentifiers = new Vector(3);
    this.columnIdentifiers.add("Index");
    this.columnIdentifiers.add("Folder Name");
    this.columnIdentifiers.add("Archive");
  }


  /**
   *  Set the default column widths
   */
  private void initWidths() {

    // One width per column, in column order: 50 for the index, 320 for the folder name, 80 for the
    // archive flag.
    this.columnWidths = new int[]{50, 320, 80};

  }


  /**
   *  Only the columns after the folder name are editable.
   *
   * @param  rowIndex     the row of the cell
   * @param  columnIndex  the column of the cell
   * @return              true for columns past the second
   */
  public boolean isCellEditable(int rowIndex, int columnIndex) {
    // Columns 0 and 1 are read-only, and every column from 2 on can be edited.
    return columnIndex > 1;
  }


  /**
   *  Returns the most specific superclass for all cell values in the column. This is used by the <code>JTable</code> to set up a default renderer and editor for the column.
   *
   * @param  columnIndex  the index of the column
   * @return              the common ancestor class of the object values in the model.
   */
  public Class getColumnClass(int columnIndex) {
    // Columns 0 and 1 report String and all later columns report Boolean, so JTable shows a check
    // box renderer and editor for Archive.
    return (columnIndex < 2) ? new String().getClass() : new Boolean(true).getClass();
  }

  /**
   *  Gets the default width of a column
   *
   * @param  column  the index of the column
   * @return         The columnWidth value, or 100 when no widths are set
   */
  public int getColumnWidth( int column ) {

    if ( this.columnWidths != null ) {
      return this.columnWidths[column];
    } else {
      return 100;
    }

  }


}
