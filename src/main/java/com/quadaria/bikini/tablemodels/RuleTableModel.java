/*
 * Defines a rule table in which Index and Rule Name are read-only text and Enabled is an editable
 * Boolean. The fixed widths follow the same column order.
 */
package com.quadaria.bikini.tablemodels;

import java.util.Vector;

public class RuleTableModel extends BaseTableModel {

  public RuleTableModel() {
    this.initColumns();
    this.initWidths();
  }

  private void initColumns() {
    this.columnIdentifiers = new Vector(3);
    this.columnIdentifiers.add("Index");
    this.columnIdentifiers.add("Rule Name");
    this.columnIdentifiers.add("Enabled");
  }

  private void initWidths() {
    this.columnWidths = new int[]{50, 320, 80};
  }

  public boolean isCellEditable(int row, int column) {
    // True only for column 2 and above, which here is just Enabled.
    return column > 1;
  }


  /**
   * Any column from 2 up reports Boolean; the lower two report String.
   */
  public Class getColumnClass(int column) {
    if (column < 2)
      return new String().getClass();
    else
      return new java.lang.Boolean(true).getClass();
  }

  public int getColumnWidth(int column) {
    if (this.columnWidths != null)
      return this.columnWidths[column];
    else
      return 100;
  }
}
