/*
 * Provides a read-only two-column table of index and subject phrase. After setDecodeText(true),
 * getValueAt passes String cells through MailUtils.mask, while getRawValueAt always returns the
 * stored value.
 */
package com.quadaria.bikini.tablemodels;

import java.util.Vector;

public class PhraseTableModel extends BaseTableModel {

  public PhraseTableModel() {
    this.initColumns();
    this.initWidths();
    // Masking is off by default, so getValueAt returns stored values until setDecodeText(true) is
    // called.
    this.decodeText = false;
  }

  private void initColumns() {
    this.columnIdentifiers = new Vector(6);
    this.columnIdentifiers.add("Index");
    this.columnIdentifiers.add("Subject Phrase");
  }

  private void initWidths() {
    this.columnWidths = new int[]{50, 325};
  }

  public boolean isCellEditable(int row, int column) {
    return false;
  }

  public void setDecodeText(boolean b) {
    this.decodeText = b;
  }

 /**
  * Returns the value for the cell at the given indices.
  */
  public Object getRawValueAt(int rowIndex, int columnIndex) {
    // Calls the superclass getter directly, so the masking in this class's getValueAt is skipped.
    return super.getValueAt(rowIndex, columnIndex);
  }

  /**
   * Returns the value for the cell at the given indices.
   */
   public Object getValueAt(int rowIndex, int columnIndex) {
    Object value = super.getValueAt(rowIndex, columnIndex);
    // Values that are not Strings are returned as stored, even while masking is on.
    if (this.decodeText && value instanceof String) {
      value = com.quadaria.bikini.MailUtils.mask((String)value);
    }
    return value;
  }

  public int getColumnWidth(int column) {
    if (this.columnWidths != null)
      return this.columnWidths[column];
    else
      return 100;
  }

  private boolean decodeText;
}
