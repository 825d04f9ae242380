package com.quadaria.bikini.ui;

import com.quadaria.bikini.account.MailAccountInfo;
import com.quadaria.bikini.database.AccountTable;
import com.quadaria.bikini.database.MailboxFolderTable;
import com.quadaria.bikini.mail.MessageBean;
import com.quadaria.bikini.mail.MessageUtil;
import com.quadaria.bikini.folders.Folder;
import com.quadaria.bikini.folders.FolderCache;
import com.quadaria.bikini.mail.rules.actions.MoveAction;
import com.quadaria.bikini.foldertree.menu.FolderPopupMenu;
import com.quadaria.bikini.foldertree.menu.NodeCellEditor;
import com.quadaria.bikini.foldertree.menu.NodeRenderer;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.sql.SQLException;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Scrollable tree view of folders.
 */
public class FolderPanel extends JPanel implements DropTargetListener{
	JTree tree;
	String account;
	private DropTarget dropTarget;
	
	/** popup menu for right-click on folder */
	FolderPopupMenu popupMenu = null;

	private Folder currentFolder;
	
	private MailTabs appContext;	
	private DefaultMutableTreeNode rootNode = null;
	
	Folder clickedFolder;
	DefaultMutableTreeNode selectedNode;
	
	public static final String EXPAND_SYMBOL = "+";
	public static final String COLLAPSE_SYMBOL = "-";
	private ImageIcon folderIcon;
	private ImageIcon openIcon;
	private MouseListener mouseListener;
	
	private FolderPanel() {		
	}
	
	/**
	 * Creates a FolderPanel for the folder tree of an account.
	 * Retries loading the folder tree until it succeeds.
	 */
	public FolderPanel(String account) {
		this.account = account;
		appContext = MailTabs.getInstance();

		// Blocks the constructor until the folder tree loads; a persistent SQLException or null
		// result loops forever, printing a space per failed attempt.
		while (rootNode == null) {
			try
			{
				rootNode = MailboxFolderTable.getFolderTree(account);				
			}
			catch (SQLException e)
			{
				e.printStackTrace();
			}
			
			if (rootNode == null) {
				System.out.print(' ');
			}
		}
		
		// create the mouse listener used for clicks on tree nodes
		initMouseListener();

		// Any NullPointerException while building the tree is swallowed, leaving the panel empty
		// and tree possibly null, so later calls on tree would throw.
		try {
			buildTree(rootNode);
		}
		catch (NullPointerException npe) {
		}
	}
	
	public DefaultMutableTreeNode getRootNode() {
		return rootNode;
	}
	
	public TreeModel getTreeModel() {
		return tree.getModel();
	}
	
	/**
	 * Creates a mouseListener to handle mouse events for the tree
	 */
	private void initMouseListener() {
		mouseListener = new MouseAdapter() {
			public void mousePressed(MouseEvent event){
			}
		    
			public void mouseReleased(MouseEvent event) {
		    	// Copied into a local so the background thread below can read the event
		    	// coordinates.
		    	MouseEvent event1 = event;
		    	
				// Double-clicks are ignored here; the first click of the pair has already been
				// handled as a single click.
				if (event.getClickCount() == 2) return;
				
				// right-click opens the folder popup menu
				if (event.isPopupTrigger() || event.getButton() > MouseEvent.BUTTON1) {

						// the mouse button was right-clicked
						popupMenu = null;
						int row = -1;
						try {
							row = tree.getRowForLocation(
									event.getX(), event.getY());
							
							// getRowForLocation returns -1 when the click is not on a row, so no
							// popup is made and the finally block shows nothing.
							if (row > -1) {
								tree.setSelectionRow(row);
								TreePath selectedPath = tree.getPathForRow(row);
								selectedNode = (DefaultMutableTreeNode) selectedPath.getLastPathComponent();
								clickedFolder = (Folder)selectedNode.getUserObject();
								// create the popup menu
								popupMenu = new FolderPopupMenu(account,clickedFolder.getName(),selectedNode);
							}
						}
							catch (ClassCastException cce) {
								// probably a group node instead of leaf
								tree.setSelectionRow(row);
								// Reached when the node's user object is not a Folder; the menu is
								// built with the node text and no node, which disables move,
								// delete and rename.
								TreePath selectedPath = tree.getPathForRow(row);
								selectedNode = (DefaultMutableTreeNode) selectedPath.getLastPathComponent();
								// create the popup menu
								popupMenu = new FolderPopupMenu(account,selectedNode.toString());
						} catch (NullPointerException npe) {
							// Clearing popupMenu here keeps the finally block from showing a stale
							// menu.
							popupMenu = null;
							return;
						}
						finally {
							// show the popup if one was created
							if ( popupMenu != null) {
								popupMenu.show(tree, event.getX(), event.getY());
							}
						}
				}
				else if (!event.isPopupTrigger() || event.getButton() > MouseEvent.BUTTON1) {
					// left-click: select the clicked row later on the event thread
					SwingUtilities.invokeLater(new Runnable() {
						// Runs on the event thread, so tree access and the folder display in
						// selectRow stay on Swing's thread.
						public void run() {
							setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
							int row = tree.getRowForLocation(event1.getX(), event1.getY());
							if (row > -1) {
								selectRow(row);
							}
							setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
						}
					});
				}
			}
		};
	} 

    /** 
     * Selects the leaf folder with the given name 
     * @param name		name of folder to select
     */
    public void selectFolder(String name) {
    	// A null name selects nothing and leaves the current selection as it is.
    	if (name == null) return;
    	TreePath sp = null;
    	Object uo = null;
    	int rows = tree.getRowCount();
		for (int i = 0; i < rows; i++) {
			sp = tree.getPathForRow(i);
			// Leaves selectedNode and clickedFolder set to the last row scanned, even when no
			// folder matches.
			selectedNode = (DefaultMutableTreeNode) sp.getLastPathComponent();
			
			uo = selectedNode.getUserObject();
			
			// Only leaves hold Folder objects; group nodes are skipped so the cast cannot fail on
			// them.
			if (selectedNode.isLeaf()) {
				clickedFolder = (Folder) uo;
				if (clickedFolder != null && name.equals(clickedFolder.getName())) {
					selectRow(i);
					break;
				}
			}
    	}
    }
	    
	/**
	 * Selects a row in the tree and shows its folder.
	 */
	public void selectRow(int i) {
		// A row outside 0..rowCount-1 makes getPathForRow return null and the next line throw
		// NullPointerException.
		tree.setSelectionRow(i);
		TreePath sp = tree.getPathForRow(i);
		selectedNode = (DefaultMutableTreeNode)  sp.getLastPathComponent();
		
		if (selectedNode == null) {
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			return;	
		}
		
		Object uo = selectedNode.getUserObject();

		// Only leaf nodes open a folder; group nodes just stay selected.
		if (selectedNode.isLeaf()) {
			clickedFolder = (Folder) uo;
			if (clickedFolder != null) {
				// setCurrentFolder saves the same folder again right after this.
				FolderCache.getInstance().saveFolder(clickedFolder);
				setCurrentFolder(clickedFolder);	
				appContext.showFolder(clickedFolder);	
			}
		}
	}
	
	/** Selects the account's inbox in the tree */
	public void selectCurrentFolder() {
		// Despite the name, the target is always the account's inbox from FolderCache.
		Folder selected = FolderCache.getInstance().getInbox(account);
		TreePath sp = null;
		Object uo = null;
    	int rows = tree.getRowCount();
		for (int i = 0; i < rows; i++) {
			sp = tree.getPathForRow(i);
			selectedNode = (DefaultMutableTreeNode) sp.getLastPathComponent();
			uo = selectedNode.getUserObject();

			// The instanceof check lets group nodes with non-Folder user objects pass without a
			// cast error.
			if (uo instanceof Folder) {
				clickedFolder = (Folder) uo;
				if (clickedFolder.equals(selected)) {
					tree.setSelectionRow(i);				
					selectRow(i);
					break;
				}
			}
		}
	}
	
	/**
	 * Builds the tree from the given root node and adds it
	 * to this panel.
	 */
	public void buildTree(DefaultMutableTreeNode rootNode) throws NullPointerException {
		setLayout(new BorderLayout());
		// A new JTree is created and added on every call, so calling this again stacks another
		// scroll pane in the layout.
		tree = new JTree(rootNode);
		configureTree();
		
		JScrollPane scrollPane = new JScrollPane(tree);
		
	    add(scrollPane, BorderLayout.CENTER); 
	}
	    
	/* Set tree properties */
	private void configureTree() {
		// Single selection matches the popup and move logic, which read only the first selected
		// row.
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.setDragEnabled(true);
		tree.addMouseListener(mouseListener);
		tree.setCellEditor(new NodeCellEditor());
		tree.setCellRenderer(new NodeRenderer());
		tree.setRowHeight(22);
	    
	    // Registers this panel as the drop handler so messages dragged onto a folder row are moved
	    // there.
	    dropTarget = new DropTarget(tree, this); 
	}
	    
	/** The current folder for this panel */
	private void setCurrentFolder(Folder folder) { 
		currentFolder = folder; 
		FolderCache.getInstance().saveFolder(currentFolder); 
	}
	
	public Folder getCurrentFolder() {
		return currentFolder;
	}

	public void dragEnter(DropTargetDragEvent dtde) {		
	}
	public void dragExit(DropTargetEvent dte) {
	}
	public void dragOver(DropTargetDragEvent dtde) {
	}
	public void dropActionChanged(DropTargetDragEvent dtde) {
	}
	
	public void drop(final DropTargetDropEvent event) {
		Point p = event.getLocation();
		int row = -1;

		try {
			// Identify the row the Message is dropped on
			TreePath selectedPath = null;
			// A drop that is not on a row gives -1, and the method returns without accepting or
			// rejecting the drop.
			row = tree.getRowForLocation((int) p.getX(), (int) p.getY());
			
			// if we got a drop outside a row, return
			if (row <= -1) return;
			
			Transferable transferable = event.getTransferable(); 
			DataFlavor[] dataFlavors = transferable.getTransferDataFlavors(); 
			MailAccountInfo account;
			
		    // The first supported flavor is taken as a MessageBean; a different payload fails the
		    // cast and is rejected below.
		    for (int i = 0; i < dataFlavors.length; i ++) { 
		      if (transferable.isDataFlavorSupported(dataFlavors[i])) { 
		        event.acceptDrop(DnDConstants.ACTION_MOVE); 

				selectedPath = tree.getPathForRow(row);
				selectedNode = (DefaultMutableTreeNode) selectedPath.getLastPathComponent();
				clickedFolder = (Folder) selectedNode.getUserObject();
				String folderName = clickedFolder.getName();
				// Messages cannot be dropped into Sent Items, Outbox or Drafts.
				if (folderName.equals("Sent Items") || folderName.equals("Outbox") || folderName.equals("Drafts")) {
					// The drop is reported complete and then also rejected.
					event.dropComplete(true); 
					event.rejectDrop();
					return;
				}

		        MessageBean message = (MessageBean)transferable.getTransferData(dataFlavors[i]);
				MoveAction move = new MoveAction(clickedFolder);	
				
				account = null;
				try {
					account = AccountTable.getAccount(MainFrame.getInstance().getCurrentAccount());
				} catch (SQLException e) {
					// A failed lookup is taken to mean the account table is missing, so it is
					// created and the lookup retried once; on a second failure account stays null.
					try {
						AccountTable.createTable();
						account = AccountTable.getAccount(MainFrame.getInstance().getCurrentAccount());
					} catch (SQLException e2) {}	
				}
				move.perform(MessageUtil.toMimeMessage(account, message.getMessageUID()), message.getMessageUID(), false, message.getAction());
				// Selects the moved message again in the current folder view after the move.
				MailTabs.getInstance().getCurrentFolder().selectMessage(message.getMessageUID());
				
		        event.dropComplete(true); 
		        repaint();
		        return; 
		      } 
		    } 
		    event.rejectDrop(); 
		} catch (UnsupportedFlavorException ufe) { 
		  	event.rejectDrop(); 
		} catch (IOException ieo) { 
		  	event.rejectDrop(); 
		} catch (ClassCastException npe) {
			event.rejectDrop();
		} catch (NullPointerException npe) { 
			event.rejectDrop();
		} 
	} 
}
