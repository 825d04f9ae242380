/*
 * Renders each tree node as a new white panel with an icon label and a text label. A Folder user
 * object shows its own icon and name, in bold while countUnread is above zero. Any other user
 * object gets an account icon and its toString, always in bold. The open and closed folder icons
 * are loaded and exposed through accessors, but rendering does not use them.
 */
package com.quadaria.bikini.foldertree.menu;

import com.quadaria.bikini.AppLauncher;
import com.quadaria.bikini.folders.Folder;
import com.quadaria.bikini.ui.Fonts;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

public class NodeRenderer implements TreeCellRenderer {

	private ImageIcon closedIcon = new ImageIcon(getClass()
			.getResource(AppLauncher.ICON_PATH + "folder16.gif"));
	private ImageIcon openIcon = new ImageIcon(getClass().getResource(
			AppLauncher.ICON_PATH + "folder-open16.gif"));

	/**
	 * These are reassigned on every render, so each returned panel is a separate object that later
	 * calls leave unchanged.
	 */
	private JPanel panel;

	private JLabel iconLabel;

	private JLabel textLabel;

	private JLabel spareLabel;

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
			boolean expanded, boolean leaf, int row, boolean hasFocus) {
		try {
			Object nodeObject = ((DefaultMutableTreeNode) value).getUserObject();
			panel = new JPanel();
			iconLabel = new JLabel();
			textLabel = new JLabel();
			panel.setBackground(new Color(255, 255, 255));

			// Folder nodes turn bold while they hold unread messages, other nodes are always bold
			if (nodeObject instanceof Folder) {
				Folder f = ((Folder) nodeObject);
				String nodeText = f.getName();
				iconLabel.setIcon(f.getIcon());

				textLabel.setText(nodeText);
				textLabel.setFont(Fonts.getButtonFont());
				// For example, 3 unread gives the bold font, while 0 keeps the button font.
				if (f.countUnread() > 0) {
					textLabel.setFont(Fonts.getBoldLabelFont());
				}
			} else {
				// The account icon is loaded from the resource again on each render of a
				// non-folder node.
				iconLabel.setIcon(new ImageIcon(getClass().getResource(
						AppLauncher.ICON_PATH + "account2.gif")));
				textLabel.setText(nodeObject.toString());
				textLabel.setFont(Fonts.getBoldLabelFont());
			}
			// The label is opaque only while selected, so its background marks the selection;
			// otherwise the white panel shows through.
			textLabel.setOpaque(selected);
			panel.setLayout(new FlowLayout(FlowLayout.LEFT));
			panel.add(iconLabel);
			panel.add(textLabel);
			return panel;
		} catch (NullPointerException e) {
			// A null user object in the non-folder branch lands here, and the renderer returns
			// null instead of a component.
			e.printStackTrace();
			return null;
		}
	}

	public void setClosedIcon(ImageIcon icon) {
		this.closedIcon = icon;
	}

	public void setOpenIcon(ImageIcon icon) {
		this.openIcon = icon;
	}

	public Icon getClosedIcon() {
		return this.closedIcon;
	}

	public Icon getOpenIcon() {
		return this.openIcon;
	}

}
