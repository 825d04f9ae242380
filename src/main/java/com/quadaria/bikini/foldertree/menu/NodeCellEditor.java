/*
 * A tree cell editor that hands all editing to a single EmailCellField, loading the node's
 * toString into it when editing begins. Its own logic decides editability. It finds the node under
 * the mouse and rejects it when the user object is not a Folder or when MailUtils reports the
 * folder name as standard. In every other case it defers to the field's rule.
 */
package com.quadaria.bikini.foldertree.menu;

import com.quadaria.bikini.MailUtils;
import com.quadaria.bikini.folders.Folder;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.JTree;
import javax.swing.event.CellEditorListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreePath;

public class NodeCellEditor implements TreeCellEditor {

	/**
	 * One field is reused for every edit, so its text, accepted value and listeners are shared
	 * across nodes.
	 */
	private EmailCellField editor = new EmailCellField();

	public NodeCellEditor() {
	}

	public void addCellEditorListener(CellEditorListener cel) {
		editor.addCellEditorListener(cel);
	}

	public void cancelCellEditing() {
		editor.cancelCellEditing();
	}

	public Object getCellEditorValue() {
		return editor.getCellEditorValue();
	}

	public Component getTreeCellEditorComponent(JTree tree, Object nodeObject, boolean selected,
			boolean expand, boolean leaf, int row) {
		editor.setText(nodeObject.toString());
		return editor;
	}

	public boolean isCellEditable(EventObject eo) {
		// The event source must be the JTree, or this cast fails.
		JTree tree = (JTree) eo.getSource();
		// Look up the row under the mouse rather than at the tree's own position
		int x = tree.getX();
		int y = tree.getY();
		if (eo instanceof MouseEvent) {
			x = ((MouseEvent) eo).getX();
			y = ((MouseEvent) eo).getY();
		}
		// Off any row getRowForLocation gives -1, which yields no path and so no editing.
		TreePath candidatePath = tree.getPathForRow(tree.getRowForLocation(x, y));
		if (candidatePath == null) {
			return false;
		}
		// The cast assumes the tree is built from DefaultMutableTreeNode nodes.
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) candidatePath.getLastPathComponent();
		Folder candidateFolder = null;
		
		try {
			candidateFolder = (Folder) node.getUserObject();
		} catch (ClassCastException ex) {
			// A non-Folder user object, such as an account node, cannot be edited.
			return false;
		}
		
		// A null user object passes the cast, skips the standard-name check and falls through to
		// the field's rule.
		if (candidateFolder != null) {
			if (MailUtils.isStandardFolder(candidateFolder.getName())) {
				return false;
			}
		}
		
		return editor.isCellEditable(eo);
	}

	public void removeCellEditorListener(CellEditorListener cl) {
		editor.removeCellEditorListener(cl);
	}

	public boolean shouldSelectCell(EventObject eo) {
		return editor.shouldSelectCell(eo);
	}

	public boolean stopCellEditing() {
		return editor.stopCellEditing();
	}
}
