/*
 * Builds a read-only table whose eight columns are fixed message header names. The first six
 * columns are sized from the view.headerN settings by matching each configured header name to its
 * column, so the configured order need not follow the column order. The constructor sets the
 * identifiers first and then the widths, and Message-Id and UID always get width zero.
 */
package com.quadaria.bikini.tablemodels;

import com.quadaria.bikini.AppSettings;

import java.util.Vector;

/**
 * MessageHeaderTableModel.java
 *
 * <p>
 *
 * Table model whose columns are the header names of a message.
 *
 * </p>
 */

public class MessageHeaderTableModel extends BaseTableModel {


  public MessageHeaderTableModel() {
    this.initHeaderNames();
    this.initWidths();
  }


  /**
   * Initializes the names for the Vector storing the header names.
   */
  protected void initHeaderNames() {
    String header1 = "Importance";
    String header2 = "Attachment";
    String header3 = "From";
    String header4 = "To";
    String header5 = "Subject";
    String header6 = "Date";
    String header7 = "Message-Id";
    String header8 = "UID";
    this.columnIdentifiers = new Vector(8);
    this.columnIdentifiers.add(header1.toString());
    this.columnIdentifiers.add(header2.toString());
    this.columnIdentifiers.add(header3.toString());
    this.columnIdentifiers.add(header4.toString());
    this.columnIdentifiers.add(header5.toString());
    this.columnIdentifiers.add(header6.toString());
    this.columnIdentifiers.add(header7.toString());
    this.columnIdentifiers.add(header8.toString());
  }

  /**
   * Initialize the widths of the table columns based on Settings in the
   * settings file.
   */
  protected void initWidths() {
    // Columns 6 and 7 (Message-Id and UID) keep these zero widths. Any column whose name does not
    // appear in the settings also stays at 0, the default of the new int array.
    int header7 = 0;
    int header8 = 0;
    int[] headers = new int[6];
    String[] headerNames = new String[6];
    // If a read throws NullPointerException, the remaining names stay null, and a null name
    // matches none of the cases in the loop below.
    try {
      headerNames[0] = AppSettings.getProperty("view.header1.text");
      headerNames[1] = AppSettings.getProperty("view.header2.text");
      headerNames[2] = AppSettings.getProperty("view.header3.text");
      headerNames[3] = AppSettings.getProperty("view.header4.text");
      headerNames[4] = AppSettings.getProperty("view.header5.text");
      headerNames[5] = AppSettings.getProperty("view.header6.text");
    }
    catch (NullPointerException e) {
    }
    // Settings index j gives the width from view.header(j+1).width to whichever column its name
    // selects. For example, if view.header3.text is Subject, then view.header3.width becomes the
    // width of column 4.
    for (int j=0; j<headerNames.length; j++) {
      if ("Importance".equalsIgnoreCase(headerNames[j]))
        headers[0] = this.getHeaderWidth(j);
      else if ("Attachment".equalsIgnoreCase(headerNames[j]))
        headers[1] = this.getHeaderWidth(j);
      else if ("From".equalsIgnoreCase(headerNames[j])) {
        // To has no settings entry of its own, so it copies the width found for From.
        headers[2] = this.getHeaderWidth(j);
        headers[3] = headers[2];
      }
      else if ("Subject".equalsIgnoreCase(headerNames[j]))
        headers[4] = this.getHeaderWidth(j);
      else if ("Date".equalsIgnoreCase(headerNames[j]))
        headers[5] = this.getHeaderWidth(j);
    }

    // Widths are laid out in identifier order: Importance, Attachment, From, To, Subject, Date,
    // Message-Id, UID.
    this.columnWidths = new int[]{headers[0], headers[1], headers[2], headers[3],
                            headers[4], headers[5], header7, header8};
  }

 /**
  * Returns the configured width for the header at the given settings index.
  *
  * @return The column width, or -1 for an unknown index.
  */
  private int getHeaderWidth(int headerIndex) {
    // Each width setting is parsed with new Integer(String), so it must hold a decimal integer.
    if (headerIndex == 0)
      return new Integer(AppSettings.getProperty("view.header1.width")).intValue();
    else if (headerIndex == 1)
      return new Integer(AppSettings.getProperty("view.header2.width")).intValue();
    else if (headerIndex == 2)
      return new Integer(AppSettings.getProperty("view.header3.width")).intValue();
    else if (headerIndex == 3)
      return new Integer(AppSettings.getProperty("view.header4.width")).intValue();
    else if (headerIndex == 4)
      return new Integer(AppSettings.getProperty("view.header5.width")).intValue();
    else if (headerIndex == 5)
      return new Integer(AppSettings.getProperty("view.header6.width")).intValue();
    // Reached only for indexes outside 0 to 5; initWidths only ever passes 0 to 5.
    return -1;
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
