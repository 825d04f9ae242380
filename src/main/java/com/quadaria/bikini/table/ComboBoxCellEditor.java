/*
 * Edits a cell through a combo box and reports the selected item cast to String, so items must be
 * strings or null.
 */
package com.quadaria.bikini.table;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;

public class ComboBoxCellEditor extends DefaultCellEditor {
    private JComboBox combo;

    public ComboBoxCellEditor(JComboBox comboBox) {
        super(comboBox);
        this.combo = comboBox;
    }

    public Object getCellEditorValue() {
        return (String) combo.getSelectedItem();
    }
}
