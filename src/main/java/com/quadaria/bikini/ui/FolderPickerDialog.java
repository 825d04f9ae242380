/*
 * Shows a window with a tree of the current mail panel's folders and lets the user pick one for a
 * mail rule. The constructor builds the tree over the shared tree model, then the layout, then
 * puts the tree into its host panel. Releasing the mouse on a row enables Select, and Select hands
 * the chosen Folder, with the account id and folder type, to MailRuleDialog before disposing the
 * window. run centers the already packed window and shows it.
 */
package com.quadaria.bikini.ui;

import com.quadaria.bikini.AppLauncher;
import com.quadaria.bikini.folders.Folder;
import com.quadaria.bikini.foldertree.menu.NodeCellEditor;
import com.quadaria.bikini.foldertree.menu.NodeRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.border.EtchedBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class FolderPickerDialog extends JFrame implements Runnable	{

	private String folderName;
	private MainFrame appManager;
	private TreeModel treeModel;
	JTree folderTree;
	private MouseListener mouseListener;
	/**
	 * Passed back unchanged to MailRuleDialog.setActionValue along with the chosen folder.
	 */
	private int accountId;
	private int folderType;

	private JButton cancelButton;
	private JPanel treePanel;
	private JPanel buttonPanel;
	private JLabel iconLabel;
	private JLabel titleLabel;
	private JPanel contentPanel;
	private JScrollPane treeScrollPane;
	JButton selectButton;
	private JPanel headerPanel;
	private JPanel treeHostPanel;

	public FolderPickerDialog(int accountId, int folderType, String folderName) {

		this.folderName = folderName;
		setTitle("Select Folder");
		setIconImage(AppLauncher.appIcon.getImage());

		this.accountId = accountId;
		this.folderType = folderType;

		appManager = MainFrame.getInstance();

		// Order matters: initTree sets treeModel, which initComponents reads to size the window,
		// and showTree adds the tree to treeHostPanel, which exists only once initComponents has
		// run.
		initTree();
		initComponents();
		showTree();

	}

	private void initTree() {

		// The tree is built over the model the current mail panel returns, so it shows the same
		// folder nodes.
		treeModel = appManager.getCurrentMailPanel().getTreeModel();
		folderTree = new JTree(treeModel);
		folderTree.setCellEditor(new NodeCellEditor());
		folderTree.setCellRenderer(new NodeRenderer());
		folderTree.setRowHeight(22);

		//Create the mouse listener for the tree
		createMouseListener();
		folderTree.addMouseListener(mouseListener);

	}

	private void createMouseListener() {
		//Create the mouse listener for the tree
		mouseListener = new MouseAdapter() {
			public void mousePressed(MouseEvent evt) {

			}
			public void mouseReleased(MouseEvent evt) {

				MouseEvent me = evt;
				// Handles every release that is not a popup trigger, and also any release of a
				// button other than the first even when it is one.
				if(!me.isPopupTrigger() || me.getButton() > 1) {

					// getRowForLocation returns -1 off any row and 0 for the first row, so only a
					// release on a later row enables Select; anything else disables it and clears
					// the selection.
					if(folderTree.getRowForLocation(me.getX(), me.getY()) > 0) {

						selectButton.setEnabled(true);

					} else {

						selectButton.setEnabled(false);
						folderTree.clearSelection();
					}

				}

			}
		};

	}

	private void showTree() {

		treeHostPanel.add(folderTree);
		// Focus goes to the window and then to the tree, so the keyboard acts on the tree at once.
		requestFocus();
		folderTree.requestFocusInWindow();
	}

	private Dimension computeDialogSize() {

		int height = 0;

		// Base height is 215 pixels for five root children; each extra child adds 25 and each
		// missing one removes 25, capped at 500. For example 3 children give 215 - 50 = 165, and
		// 20 give 215 + 375 = 590, cut to 500.
		height = 215;

		int numRootChildren = treeModel.getChildCount(treeModel.getRoot());
		height += ((numRootChildren - 5) * 25);

		if(height > 500) {
			height = 500;
		}

		// Width is fixed at 200, and height has no lower bound: a root with no children gives 90.
		Dimension d = new Dimension(200, height);
		return d;

	}

	private void initComponents() {

		contentPanel = new JPanel();
		headerPanel = new JPanel();
		treePanel = new JPanel();
		iconLabel = new JLabel();
		titleLabel = new JLabel();
		treeScrollPane = new JScrollPane();
		treeHostPanel = new JPanel();
		buttonPanel = new JPanel();
		selectButton = new JButton();
		cancelButton = new JButton();


		addWindowListener(new WindowAdapter() {

			public void windowClosing(WindowEvent evt) {
				onWindowClosing(evt);
			}
		});

		contentPanel.setLayout(new GridBagLayout());
		// Minimum and preferred size both come from the root child count, so pack sizes the window
		// to it.
		contentPanel.setMinimumSize(computeDialogSize());
		contentPanel.setPreferredSize(computeDialogSize());

		headerPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		headerPanel.setBackground(new Color(255, 255, 255));
		headerPanel.setBorder(new EtchedBorder());

		iconLabel.setIcon(new ImageIcon(getClass().getResource("/resources/img/icons/folder-open16.gif")));
		headerPanel.add(iconLabel);

		titleLabel.setFont(Fonts.getSmallPlainFont());
		titleLabel.setText("Select a folder");
		headerPanel.add(titleLabel);

		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.weightx = 1.0;
		contentPanel.add(headerPanel, gridBagConstraints1);

		treePanel.setLayout(new BorderLayout());

		treeHostPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		treeHostPanel.setBackground(new Color(255, 255, 255));
		// The tree sits in a left-aligned FlowLayout panel inside the scroll pane, so it keeps its
		// preferred size and the pane scrolls when it grows.
		treeScrollPane.setViewportView(treeHostPanel);

		treePanel.add(treeScrollPane, "Center");

		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 1;
		gridBagConstraints2.fill = GridBagConstraints.BOTH;
		gridBagConstraints2.insets = new Insets(5, 5, 0, 5);
		gridBagConstraints2.weightx = 1.0;
		gridBagConstraints2.weighty = 1.0;
		contentPanel.add(treePanel, gridBagConstraints2);

		buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

		selectButton.setFont(Fonts.getLabelFont());
		selectButton.setText("Select");
		// Stays disabled until a release on a row below the first enables it.
		selectButton.setEnabled(false);
		selectButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				onSelect(evt);
			}
		});

		buttonPanel.add(selectButton);

		cancelButton.setFont(Fonts.getLabelFont());
		cancelButton.setText("Cancel");
		cancelButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				onCancel(evt);
			}
		});

		buttonPanel.add(cancelButton);

		GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
		gridBagConstraints3.gridx = 0;
		gridBagConstraints3.gridy = 2;
		gridBagConstraints3.fill = GridBagConstraints.BOTH;
		contentPanel.add(buttonPanel, gridBagConstraints3);

		getContentPane().add(contentPanel, "Center");

		// pack gives the window a real size here, which run reads when centering.
		pack();
	}

	/**
	 * Select is enabled only after a click on a row, but getSelectionPath can still be null if the
	 * selection changed another way, so a null path does nothing here.
	 */
	private void onSelect(ActionEvent evt)	{

		DefaultMutableTreeNode selectedNode = null;
		TreePath treePath = folderTree.getSelectionPath();
		if(treePath == null) {
			return;
		}
		// Each node is expected to hold a Folder as its user object; any other type throws
		// ClassCastException on the cast below.
		selectedNode = (DefaultMutableTreeNode) treePath.getLastPathComponent();
		Folder folder = (Folder) selectedNode.getUserObject();
		MailRuleDialog.setActionValue(accountId, folderType, folder);

		// Select, Cancel and the close box all end with hide then dispose, releasing the window.
		hide();
		dispose();
	}

	private void onCancel(ActionEvent evt) {
		hide();
		dispose();
	}

	private void onWindowClosing(WindowEvent evt) {
		hide();
		dispose();
	}

	public void run() {
	  // center dialog on screen
	  Dimension us = getSize();
	  Dimension them = Toolkit.getDefaultToolkit().getScreenSize();
	  int newX = (them.width - us.width) / 2;
	  int newY = (them.height - us.height) / 2;
	  setLocation(newX, newY);
	  show();
	}

}
