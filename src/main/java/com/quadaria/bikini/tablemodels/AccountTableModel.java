/*
 * Describes an account table with three columns. Account Name and E-mail Address are read-only
 * text, and Default is an editable Boolean. The constructor fills in the identifiers and fixed
 * widths that the overrides below read.
 */
package com.quadaria.bikini.tablemodels;

import java.util.Vector;

public class AccountTableModel extends BaseTableModel {

  public AccountTableModel() {
    this.initColumns();
    this.initWidths();
  }


  private void initColumns() {
    this.columnIdentifiers = new Vector(3);
    this.columnIdentifiers.add("Account Name");
    this.columnIdentifiers.add("E-mail Address");
    this.columnIdentifiers.add("Default");
  }


  private void initWidths() {
    this.columnWidths = new int[]{125, 225, 100};
  }


  /**
   * Only column 2 (Default) and above are editable, so the name and address cells stay read-only.
   */
  public boolean isCellEditable(int row, int column) {
    return column > 1;
  }

  /**
   * Columns 0 and 1 report String, and any higher column reports Boolean.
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
