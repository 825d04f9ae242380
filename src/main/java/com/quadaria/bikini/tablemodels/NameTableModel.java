/*
 * Defines a read-only single-column table of names with a width of 250.
 */
package com.quadaria.bikini.tablemodels;

import java.util.Vector;

public class NameTableModel extends BaseTableModel {


  public NameTableModel() {
    this.initColumns();
    this.initWidths();
  }

  private void initColumns() {
    this.columnIdentifiers = new Vector();
    this.columnIdentifiers.add("Names");
  }

  private void initWidths() {
    this.columnWidths = new int[]{250};
  }

  public boolean isCellEditable(int row, int column) {
    return false;
  }

  /**
   * Only column 0 has a width entry; 100 applies only when the array is unset.
   */
  public int getColumnWidth(int column) {
    if (this.columnWidths != null)
      return this.columnWidths[column];
    else
      return 100;
  }
}
