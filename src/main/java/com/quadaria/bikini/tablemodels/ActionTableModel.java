/*
 * Sets up an action table with an index column, an Action column and an unnamed third column. The
 * columns have fixed widths, and every column except the index can be edited.
 */
package com.quadaria.bikini.tablemodels;

import java.util.Vector;

public class ActionTableModel extends BaseTableModel {

  public ActionTableModel() {
    this.initColumns();
    this.initWidths();
  }

  private void initColumns() {
    this.columnIdentifiers = new Vector(3);
    this.columnIdentifiers.add("index");
    this.columnIdentifiers.add("Action");
    this.columnIdentifiers.add("");
  }

  private void initWidths() {
    this.columnWidths = new int[]{50, 85, 300};
  }

  /**
   * Returns the identifier Vector itself, not a copy, so any change the caller makes alters this
   * model's column names.
   */
  public Vector getColumnIdentifiers() {
    return this.columnIdentifiers;
  }

  public boolean isCellEditable(int row, int column) {
    if (column > 0)
      return true;
    else
      return false;
  }

  /**
   * For example, column 2 gives 300; 100 is used only when no widths array is set.
   */
  public int getColumnWidth(int column) {
    if (this.columnWidths != null)
      return this.columnWidths[column];
    else
      return 100;
  }
}
