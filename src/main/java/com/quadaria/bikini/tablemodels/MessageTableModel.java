package com.quadaria.bikini.tablemodels;

import com.quadaria.bikini.AppSettings;

import java.util.Vector;

/**
 * MessageTableModel.java
 *
 * <p>
 *
 * Table model for the message list.  Column names and widths are read from
 * the application settings, with built-in defaults.
 *
 * </p>
 */

public class MessageTableModel extends BaseTableModel {

  public MessageTableModel() {
    this.initHeaderNames();
    this.initWidths();
  }

 /**
  * Constructs a MessageTableModel with the specific values and identifiers.
  *
  * @param data Vector of objects describing the message data
  * @param identifiers Vector of Strings describing the column names
  */
  public MessageTableModel(Vector data, Vector identifiers) {
    this.initWidths();
    // Uses the supplied Vectors directly; the header names come from the caller, not from
    // settings.
    this.dataVector = data;
    this.columnIdentifiers = identifiers;
  }

  /**
   * Initializes the names for the Vector storing the header names.
   */
  protected void initHeaderNames() {
    String header1 = "Action";
    String header2 = "Importance";
    String header3 = "Attachment";
    String header4 = "From";
    String header5 = "To";
    String header6 = "Subject";
    String header7 = "Date";
    String header8 = "Size";
    try {
      // The settings can override all headers except "Action" and "To".
      header2 = AppSettings.getProperty("view.header1.text");
      header3 = AppSettings.getProperty("view.header2.text");
      header4 = AppSettings.getProperty("view.header3.text");
      header6 = AppSettings.getProperty("view.header4.text");
      header7 = AppSettings.getProperty("view.header5.text");
      header8 = AppSettings.getProperty("view.header6.text");
    }
    catch (NullPointerException e) {
    }
    String header9 = "Message-Id";
    String header10 = "UID";
    String header11 = "Return-Path";
    // The capacity 10 is only an initial size; 11 headers are added.
    this.columnIdentifiers = new Vector(10);
    this.columnIdentifiers.add(header1);
    this.columnIdentifiers.add(header2);
    this.columnIdentifiers.add(header3);
    this.columnIdentifiers.add(header4);
    this.columnIdentifiers.add(header5);
    this.columnIdentifiers.add(header6);
    this.columnIdentifiers.add(header7);
    this.columnIdentifiers.add(header8);
    this.columnIdentifiers.add(header9);
    this.columnIdentifiers.add(header10);
    this.columnIdentifiers.add(header11);
  }

  /**
   * Initialize the widths of the table columns based on Settings in the
   * settings file.
   */
  protected void initWidths() {
    int header1 = 100;
    int header2 = 20;
    int header3 = 20;
    int header4 = 40;
    int header5 = 40;
    int header6 = 75;
    int header7 = 300;
    int header8 = 40;
    // The last three columns get width 0.
    int header9 = 0;
    int header10 = 0;
    int header11 = 0;
    try {
      header2 = new Integer(AppSettings.getProperty("view.header1.width")).intValue();
      header3 = new Integer(AppSettings.getProperty("view.header2.width")).intValue();
      header4 = new Integer(AppSettings.getProperty("view.header3.width")).intValue();
      // "To" reuses the width of view.header3.width, the same setting used for "From".
      header5 = new Integer(AppSettings.getProperty("view.header3.width")).intValue();
      header6 = new Integer(AppSettings.getProperty("view.header4.width")).intValue();
      header7 = new Integer(AppSettings.getProperty("view.header5.width")).intValue();
      header8 = new Integer(AppSettings.getProperty("view.header6.width")).intValue();
    }
    catch (NullPointerException e) {
    }
    catch (NumberFormatException e) {
    }
    this.columnWidths = new int[]{header1, header2, header3, header4, header5,
                            header6, header7, header8, header9, header10, header11};
  }


 /**
  * Returns true if the cell is editable, false if not.  Only column 0
  * (Action) is editable.
  */
  public boolean isCellEditable(int row, int column) {
    if (column == 0)
      return true;
    return false;
  }

  /**
   * Sets the width for the table column.
   *
   * @param column int Column index
   * @param count The new column width
   */
  public void setColumnWidth(int column, int count) {
      this.columnWidths[column] = count;
  }

  /**
   * Returns the column's width.
   *
   * @return The column width.
   */
  public int getColumnWidth(int column) {
    if (this.columnWidths != null)
      return this.columnWidths[column];
    else
      return 100;
  }
}
