package com.quadaria.bikini.sorting;

import com.quadaria.bikini.MailUtils;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

/**
 * SortedTableModel.java
 *
 * <p>
 *
 * Wraps a DefaultTableModel and presents its rows in sorted order through a
 * list of row indexes into the underlying model.
 *
 * </p>
 */

public class SortedTableModel extends DefaultTableModel
    implements TableModelListener {

  /**
   * Leaves the model and index list null; getRowCount and getColumnCount then report 0, but most
   * other methods need a model set first.
   */
  protected SortedTableModel() {}

 /**
  * Constructs a SortedTableModel object from the specified
  * DefaultTableModel.
  */
  public SortedTableModel(DefaultTableModel model) {
    if (model != null) {
      this.model = model;
      initIndexes(model.getRowCount());
    }
    else
      initEmptyModel();
    // Registers in both branches, so a substitute empty model is also listened to.
    listenToModel();
  }

 /**
  * Initializes the indexes with an empty DefaultTableModel.
  */
  private void initEmptyModel() {
    ascending = false;
    initIndexes(0);
    model = new DefaultTableModel();
  }

 /**
  * Addes this SortedTableModel as a TableModelListener so that changes in
  * the underlying DefaultTableModel cause this SortedTableModel to act
  * upon the TableModelEvent.
  */
  private void listenToModel() {
    model.addTableModelListener(this);
  }

 /**
  * Create the mapping array and initialize it with a sequence.
  */
  private void initIndexes(int rowCount) {
    rowIndexes = new ArrayList(rowCount);
    for (int i=0; i<rowCount; i++)
      rowIndexes.add(i, new Integer(i));
  }

  public String getSortColumn() {
    return sortColumn;
  }

  /**
   * Maps a view row to a model row. Out-of-range or negative indexes, and an empty index list, all
   * map to model row 0.
   */
  public int getModelRow(int rowIndex) {
    int listSize = this.rowIndexes.size();
    if (rowIndex < 0 || listSize < 1)
      return 0;
    if (rowIndex > (listSize-1))
      return 0;
    return ((Integer)this.rowIndexes.get(rowIndex)).intValue();
  }

  public boolean isAscending() {
    return ascending;
  }

 /**
  * Inserts the given value into the SortedTableModel in the order for the
  * sortColumn and sortOrder.  This method is used when a new record is added
  * to the DefaultTableModel.
  */
  public void insertSorted(Object value, int column) {
    insertSorted(value, column, this.model.getRowCount() - 1);
  }

  private void insertSorted(Object value, int column, int modelRow) {
    // Stores modelRow as the index of the new record; the two-argument form passes getRowCount() -
    // 1. Example: a model that now holds 5 rows stores index 4.
    int comparison = 0;
    Object compareValue = null;
    int listSize = this.rowIndexes.size();

    // special case: empty table
    if (listSize < 1)
      this.rowIndexes.add(new Integer(0));
    else {
      // Linear scan: each insert costs one comparison per existing index. An insert lands before
      // the first row that is not smaller when ascending, or that is smaller when descending.
      for (int i=0; i<listSize; i++) {
        compareValue = this.model.getValueAt(getModelRow(i), column);
        if ("Date".equals(this.sortColumn)) {
          comparison = compareDates(value, compareValue);
        }
        else {
          comparison = compareText(value, compareValue);
        }
        // find out where to insert it
        if (this.isAscending()) {
          if (comparison <= 0) {
            this.rowIndexes.add(i, new Integer(modelRow));
            break;
          }
        }
        else if (comparison > 0) {
          this.rowIndexes.add(i, new Integer(modelRow));
          break;
        }

        // default to the bottom
        if (i+1 == listSize)
          this.rowIndexes.add(new Integer(modelRow));
      }
    }
  }

  /**
   * Removes the record at the given index from the SortedTableModel and
   * resets all indexes to the DefaultTableModel as of that point.
   */
  public void removeRow(int modelRowIndex) {
    // First drops the index that points at the removed model row, then shifts every later index
    // down by one. Example: removing model row 2 turns the index 5 into 4.
    int rowIndex = 0;
    int listSize = this.rowIndexes.size();
    for (int i=0; i<listSize; i++) {
      if (getModelRow(i) == modelRowIndex) {
        this.rowIndexes.remove(i);
        break;
      }
    }

    rowIndex = 0;
    listSize = this.rowIndexes.size();
    for (int i=0; i<listSize; i++) {
      rowIndex = getModelRow(i);
      if (rowIndex > modelRowIndex)
        this.rowIndexes.set(i, new Integer(rowIndex - 1));
    }
  }

 /**
  * Sort column in the parameter order.  Use quick sort which, in theory,
  * runs in NlogN time.
  *
  * @param columnIdentifier Object
  * @param ascending boolean
  *
  * @see #quickSort
  */
  public void sortByColumn(Object columnIdentifier, boolean ascending) {
    // The identifier must be a String; it is also the name findColumn looks up and the name tested
    // against "Date" to pick the date comparison.
    this.sortColumn = (String)columnIdentifier;
    this.ascending = ascending;
    this.low = 0;
    this.high = this.model.getRowCount()-1;
    int compareColumn = this.model.findColumn(this.sortColumn);

    if ("Date".equalsIgnoreCase(this.sortColumn))
      quickSortDates(compareColumn, this.low, this.high);
    else
      quickSort(compareColumn, this.low, this.high);
  }


  /**
   * Moves the middle element to the end of the current range, so the partition loop can treat
   * position high as the pivot slot.
   */
  private void choosePivot() {
    this.mid = (this.low + this.high) / 2;
    this.pivot = (Integer) this.rowIndexes.get(mid);
    this.rowIndexes.set(mid, this.rowIndexes.get(high));
    this.rowIndexes.set(high, this.pivot);
  }

  /**
   * low, high and pivot are instance fields shared across recursive calls, so each call reloads
   * them from left and right before using them.
   */
  private void quickSort(int compareColumn, int left, int right) {
    this.low = left;
    this.high = right;

    // if nothing to do
    if (this.low >= this.high) return;

    // Two elements are ordered with a single compare and swap, without partitioning.
    if (this.low == (this.high - 1)) {
      Integer firstIntObj = (Integer) this.rowIndexes.get(this.low);
      Integer secondIntObj = (Integer) this.rowIndexes.get(this.high);
      int firstRow = firstIntObj.intValue();
      int secondRow = secondIntObj.intValue();
      if (this.isAscending()) {
        if (compareText(this.model.getValueAt(firstRow, compareColumn),
                        this.model.getValueAt(secondRow, compareColumn)) > 0)
          swap(this.low, this.high);
      }
      else {
        if (compareText(this.model.getValueAt(firstRow, compareColumn),
                        this.model.getValueAt(secondRow, compareColumn)) < 0)
          swap(this.low, this.high);
      }
      return;
    }

    // else choose pivot
    choosePivot();

    if (this.isAscending()) {
      while(this.low < this.high) {
        while(compareText(this.model.getValueAt(((Integer)this.rowIndexes.get(this.low)).intValue(), compareColumn),
                          this.model.getValueAt(this.pivot.intValue(), compareColumn))
                          <= 0 && this.low < this.high)
          this.low++;
        while(compareText(this.model.getValueAt(((Integer)this.rowIndexes.get(this.high)).intValue(), compareColumn),
                          this.model.getValueAt(this.pivot.intValue(), compareColumn))
                          >= 0 && this.low < this.high)
          this.high--;
        // if the indexes have not crossed, swap
        if (low < high)
          swap(this.low, this.high);
      }
    }
    else {
      while(this.low < this.high) {
        while(compareText(this.model.getValueAt(((Integer)this.rowIndexes.get(this.low)).intValue(), compareColumn),
                          this.model.getValueAt(this.pivot.intValue(), compareColumn))
                          >= 0 && this.low < this.high)
          this.low++;
        while(compareText(this.model.getValueAt(((Integer)this.rowIndexes.get(this.high)).intValue(), compareColumn),
                          this.model.getValueAt(this.pivot.intValue(), compareColumn))
                          <= 0 && this.low < this.high)
          this.high--;
        // if the indexes have not crossed, swap
        if (low < high)
          swap(this.low, this.high);
      }
    }

    // restore pivot
    this.rowIndexes.set(right, this.rowIndexes.get(this.high));
    // Puts the pivot back at the point where the scans met; both recursive calls then leave that
    // position out.
    this.rowIndexes.set(this.high, this.pivot);

    // Sort the two sublists
    int split = this.high;
    quickSort(compareColumn, left, split - 1);
    quickSort(compareColumn, split + 1, right);
  }

  /**
   * Same as quickSort, but compares values as dates through compareDates.
   */
  private void quickSortDates(int compareColumn, int left, int right) {
    this.low = left;
    this.high = right;

    // if nothing to do
    if (this.low >= this.high) return;

    if (this.low == (this.high - 1)) {
      Integer firstIntObj = (Integer) this.rowIndexes.get(this.low);
      Integer secondIntObj = (Integer) this.rowIndexes.get(this.high);
      int firstRow = firstIntObj.intValue();
      int secondRow = secondIntObj.intValue();
      if (this.isAscending()) {
        if (compareDates(this.model.getValueAt(firstRow, compareColumn),
                         this.model.getValueAt(secondRow, compareColumn)) > 0)
          swap(this.low, this.high);
      }
      else {
        if (compareDates(this.model.getValueAt(firstRow, compareColumn),
                         this.model.getValueAt(secondRow, compareColumn)) < 0)
          swap(this.low, this.high);
      }
      return;
    }

    // else choose pivot
    this.choosePivot();

    if (this.isAscending()) {
      while (this.low < this.high) {
        while (this.compareDates(this.model.getValueAt(((Integer)this.rowIndexes.get(this.low)).intValue(),compareColumn),
                                this.model.getValueAt(this.pivot,compareColumn)) <= 0 && this.low < this.high)
          this.low++;
        while (this.compareDates(this.model.getValueAt(((Integer)this.rowIndexes.get(this.high)).intValue(),compareColumn),
                                 this.model.getValueAt(this.pivot,compareColumn)) >= 0 && this.low < this.high)
          this.high--;
        // if the indexes have not crossed, swap
        if (this.low < this.high)
          this.swap(this.low, this.high);
      }
    }
    else {
      while (this.low < this.high) {
        while (this.compareDates(this.model.getValueAt(((Integer)this.rowIndexes.get(this.low)).intValue(),compareColumn),
                                 this.model.getValueAt(this.pivot,compareColumn)) >= 0 && this.low < this.high)
          this.low++;
        while (this.compareDates(this.model.getValueAt(((Integer)this.rowIndexes.get(this.high)).intValue(),compareColumn),
                                 this.model.getValueAt(this.pivot,compareColumn)) <= 0 && this.low < this.high)
          this.high--;
        // if the indexes have not crossed, swap
        if (this.low < this.high)
          this.swap(this.low, this.high);
      }
    }

    // restore pivot
    this.rowIndexes.set(right, this.rowIndexes.get(this.high));
    this.rowIndexes.set(this.high, this.pivot);

    // Sort the two sublists
    int split = this.high;
    quickSortDates(compareColumn, left, split - 1);
    quickSortDates(compareColumn, split + 1, right);
  }

  /**
   * Compare two values as text and return an integer -1, 0 or +1 depending
   * on whether the text of o1 is less than, equal to or greater than the
   * text of o2.
   *
   * @param o1  The value to compare.
   * @param o2  The reference value to compare against.
   */
    private int compareText(Object o1, Object o2) {
      int comparison = 0;
      // Compares the toString forms, so numbers sort as text. Example: "10" sorts before "9". A
      // null value throws.
      String str1 = o1.toString();
      String str2 = o2.toString();

      comparison = str1.compareTo(str2);
      if (comparison < 0)
        return -1;
      else if (comparison > 0)
        return 1;
      else
        return 0;
    }

 /**
  * Date compare; a value of "Unknown" sorts before known dates.
  */
  private int compareDates(Object object1, Object object2) {
    int returnValue = 0;

    // Values must be Strings or null. Null or empty values compare equal (0) to anything.
    String string1 = (String)object1;
    String string2 = (String)object2;
    try {
      if (string1 != null && string2 != null && string1.length() > 0 &&
          string2.length() > 0) {
        if (!string1.equalsIgnoreCase("Unknown") && !string2.equalsIgnoreCase("Unknown")) {
          int comparison = MailUtils.parseDate(string1).getTime().compareTo(
              MailUtils.parseDate(string2).getTime());
          if (comparison < 0)
            return -1;
          else if (comparison > 0)
            return 1;
          else
            return 0;
        }
        else {
          // Two "Unknown" values are equal; otherwise "Unknown" sorts before a known date.
          if (string1.equalsIgnoreCase("Unknown"))
            return string2.equalsIgnoreCase("Unknown") ? 0 : -1;
          if (!string2.equalsIgnoreCase("Unknown"))
            return 0;
          return 1;
        }
      }
    }
    catch (java.lang.NullPointerException e) {}
      return returnValue;
  }

  private void swap(int index1, int index2) {
    Integer int1 = (Integer) this.rowIndexes.get(index1);
    Integer int2 = (Integer) this.rowIndexes.get(index2);
    this.rowIndexes.set(index1, int2);
    this.rowIndexes.set(index2, int1);
  }

  /**
   * Returns the number of columns in the underlying DefaultTableModel.
   */
  public int getColumnCount() {
    if (model == null)
      return 0;
    return model.getColumnCount();
  }

 /**
  * Returns the number of rows in the SortedTableModel.
  */
  public int getRowCount() {
    // Counts the rows of the underlying model, not the size of the index list.
    if (model == null)
      return 0;
    return model.getRowCount();
  }

 /**
  * Returns the value for the cell at the given indices.
  */
  public Object getValueAt(int rowIndex, int columnIndex) {
    if ((rowIndexes == null) || (rowIndexes.size() < 1))
      return null;
    return model.getValueAt(getModelRow(rowIndex), columnIndex);
  }

 /**
  * Set the number of rows in the SortedTableModel to count.
  */
  public void setRowCount(int count) {
    // Removes indexes that point at or past the new row count before the model is resized. Removal
    // runs from the end so that removing does not shift the indexes still to be checked.
    if (count == 0)
      this.rowIndexes.clear();
    else {
      for (int i=rowIndexes.size()-1; i>-1; --i) {
        if ((((Integer)rowIndexes.get(i)).intValue()) >= count)
          rowIndexes.remove(i);
      }
    }
    model.setRowCount(count);
  }

 /**
  * Set the value at the given indices
  */
  public void setValueAt(Object value, int rowIndex, int columnIndex) {
    model.setValueAt(value, getModelRow(rowIndex), columnIndex);
  }

 /**
  * Keeps the row indexes in step with rows inserted into or deleted from
  * the underlying model.
  *
  * @param e TableModelEvent
  */
  public void tableChanged(TableModelEvent e) {
    int tableColumn = -1;
    int type = e.getType();
    int firstRow = -1;
    int lastRow = -1;
    Object value = null;

    // new row(s) inserted
    if (type == TableModelEvent.INSERT) {
      // Needs a sort column to be set; findColumn cannot match a null name and returns -1.
      tableColumn = this.model.findColumn(this.sortColumn);
      firstRow = e.getFirstRow();
      lastRow = e.getLastRow();
      if (firstRow == lastRow) {
        value = this.model.getValueAt(firstRow, tableColumn);
        this.insertSorted(value, tableColumn);
      }
      // else more than 1 inserted
      else {
        // insert all
        for (int i=firstRow; i<=lastRow; i++) {
          value = this.model.getValueAt(i, tableColumn);
          this.insertSorted(value, tableColumn, i);
        }
      }
    }

    // row(s) deleted
    else if (type == TableModelEvent.DELETE) {
      firstRow = e.getFirstRow();
      lastRow = e.getLastRow();
      if (firstRow == lastRow)
        removeRow(firstRow);
      else {
        // delete all indexes from firstRow to lastRow
        for (int i=lastRow; i>=firstRow; i--)
          removeRow(i);
      }
    }
    // Fires on every event, including updates, which are not re-sorted.
    fireTableDataChanged();
  }

  private String sortColumn = null;
  private boolean ascending = false;

  private DefaultTableModel model = null;
  private List rowIndexes = null;
  private int low = 0;
  private int high = 0;
  private int mid = 0;
  private Integer pivot = null;
}
