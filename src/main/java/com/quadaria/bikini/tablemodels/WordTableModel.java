/*
 * Defines a four-column table of index, article, adjective and literal. Every column except the
 * index is editable, and each has a fixed width.
 */
package com.quadaria.bikini.tablemodels;

import java.util.Vector;

public class WordTableModel extends BaseTableModel {

  public WordTableModel() {
    this.initColumns();
    this.initWidths();
  }


  private void initColumns() {
    // The capacity of 3 is only an initial size; the Vector grows to hold the fourth identifier.
    this.columnIdentifiers = new Vector(3);
    this.columnIdentifiers.add("index");
    this.columnIdentifiers.add("Article");
    this.columnIdentifiers.add("Adjective");
    this.columnIdentifiers.add("Literal");
  }


  private void initWidths() {
    this.columnWidths = new int[]{50, 85, 130, 200};
  }


  /**
   * Returns the identifier Vector itself, so callers share it with this model.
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

  public int getColumnWidth(int column) {
    if (this.columnWidths != null)
      return this.columnWidths[column];
    else
      return 100;
  }

}
