/*
 * Defines a read-only six-column contact table: display name, e-mail, work phone, home phone, id
 * and category. The widths array has one entry per column, in the same order as the identifiers.
 */
package com.quadaria.bikini.tablemodels;

import java.util.Vector;

public class ContactTableModel extends BaseTableModel {

  public ContactTableModel() {
    this.initColumns();
    this.initWidths();
  }

  private void initColumns() {
    this.columnIdentifiers = new Vector(6);
    this.columnIdentifiers.add("Display Name");
    this.columnIdentifiers.add("E-mail Address");
    this.columnIdentifiers.add("Work Phone");
    this.columnIdentifiers.add("Home Phone");
    this.columnIdentifiers.add("id");
    this.columnIdentifiers.add("category");
  }

  private void initWidths() {
    this.columnWidths = new int[]{120, 195, 150, 150, 50, 50};
  }

  /**
   * Hands out the identifier Vector itself rather than a copy.
   */
  public Vector getColumnIdentifiers() {
    return this.columnIdentifiers;
  }

  public boolean isCellEditable(int row, int column) {
    return false;
  }

  /**
   * Column indexes follow the identifier order; for example, column 1 (E-mail Address) is 195
   * wide.
   */
  public int getColumnWidth(int column) {
    if (this.columnWidths != null)
      return this.columnWidths[column];
    else
      return 100;
  }

}
