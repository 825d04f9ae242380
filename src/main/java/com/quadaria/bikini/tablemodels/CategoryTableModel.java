/*
 * Defines a read-only table with a Names column and a Category column. Names gets a width of 250
 * and Category a width of zero.
 */
package com.quadaria.bikini.tablemodels;

import java.util.Vector;

public class CategoryTableModel extends BaseTableModel {


  public CategoryTableModel() {
    this.initColumns();
    this.initWidths();
  }

  private void initColumns() {
    this.columnIdentifiers = new Vector(2);
    this.columnIdentifiers.add("Names");
    this.columnIdentifiers.add("Category");
  }

  private void initWidths() {
    this.columnWidths = new int[]{250, 0};
  }

  /**
   * Returns the identifier Vector itself, so callers share it with this model.
   */
  public Vector getColumnIdentifiers() {
    return this.columnIdentifiers;
  }

  public boolean isCellEditable(int row, int column) {
    return false;
  }

  public int getColumnWidth(int column) {
    if (this.columnWidths != null)
      return this.columnWidths[column];
    else
      return 100;
  }
}
