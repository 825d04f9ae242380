/*
 * Defines a read-only single-column table listing folders, with a width of 125.
 */
package com.quadaria.bikini.tablemodels;

import java.util.Vector;

public class FolderTableModel extends BaseTableModel {

  public FolderTableModel() {
    this.initColumns();
    this.initWidths();
  }

  private void initColumns() {
    this.columnIdentifiers = new Vector(1);
    this.columnIdentifiers.add("Folders");
  }

  private void initWidths() {
    this.columnWidths = new int[]{125};
  }

  public boolean isCellEditable(int row, int column) {
    return false;
  }

  /**
   * Only column 0 has a width entry; 100 is returned only when the widths array is unset.
   */
  public int getColumnWidth(int column) {
    if (this.columnWidths != null)
      return this.columnWidths[column];
    else
      return 100;
  }
}
