/*
 * Lets rows of a JTable be dragged as messages. The constructor registers this object as gesture
 * listener with a new drag source. When a gesture is recognized, the first selected row's values
 * are read from the row provider, turned into a MessageBean and offered through a
 * MessageBeanTransferable with the move cursor. The drag source callbacks do nothing.
 */
package com.quadaria.bikini.commands;

import com.quadaria.bikini.ui.grid.SortableTableModel;
import com.quadaria.bikini.mail.MessageBean;

import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;

import javax.swing.JTable;
import javax.swing.tree.DefaultMutableTreeNode;

public class TableDragHandler implements DragSourceListener, DragGestureListener {

	private JTable table;
	private DragSource dragSource;
	private DragGestureRecognizer recognizer;
	private MessageBeanTransferable transferable;
	private DefaultMutableTreeNode treeNode;
	private SortableTableModel rowProvider;

	/**
	 * Constructor for the TableDragHandler object
	 */
	public TableDragHandler(JTable table,
			SortableTableModel rowProvider,
			int actions) {

		this.table = table;
		this.rowProvider = rowProvider;
		this.dragSource = new DragSource();
		// The recognizer watches the table for drags with the given actions and calls
		// dragGestureRecognized.
		this.recognizer = this.dragSource.createDefaultDragGestureRecognizer(
				this.table,
				actions,
				this
				);
	}


	/**
	 * Starts dragging the first selected row as a message bean.
	 */
	public void dragGestureRecognized(DragGestureEvent event) {
		int[] selectedRows = this.table.getSelectedRows();
		// Without a selection no drag starts.
		if (selectedRows == null || selectedRows.length < 1) {
			return;
		}

		// Only the first selected row is dragged, even when several are selected; its index is
		// passed to the model as the table returns it.
		MessageBean bean = MessageBean.fromValues(
				this.rowProvider.getRowValues(selectedRows[0]));
		// Building a transferable also resets MessageBeanTransferable.FLAVOR to this bean's class.
		this.transferable = new MessageBeanTransferable(bean);
		dragSource.startDrag(
				event,
				DragSource.DefaultMoveDrop,
				this.transferable,
				this
				);

	}


	public void dragDropEnd(DragSourceDropEvent e) {
		// Nothing happens after a drop, whether it succeeded or not.
		if (e.getDropSuccess()) {
		}
	}


	public void dragEnter(DragSourceDragEvent e) {
	}

	public void dragExit(DragSourceEvent e) {
	}

	public void dragOver(DragSourceDragEvent e) {
	}


	public void dropActionChanged(DragSourceDragEvent e) {
	}

}
