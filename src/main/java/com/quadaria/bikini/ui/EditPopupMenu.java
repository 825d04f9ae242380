/*
 * Abstract base for a right-click edit menu offering Cut, Copy, Paste, Delete and Select All;
 * subclasses add their own items and decide what each action does. The constructor fixes the build
 * order: standard items are created, then the subclass's extras, then all are added to the menu
 * and finally wired to the abstract on* handlers. Because createExtraItems and addExtraMenuItems
 * run inside this constructor, they execute before a subclass's field initializers and constructor
 * body, so they must not depend on state set there. show records the component the menu was opened
 * on, so handlers can act on it.
 */
package com.quadaria.bikini.ui;

import com.quadaria.bikini.AppLauncher;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

public abstract class EditPopupMenu extends JPopupMenu {
    /**
     * Null until the menu is first shown; afterwards it is the component passed to the latest show
     * call.
     */
    protected JComponent invoker;

    protected JMenuItem copyItem;
    protected JMenuItem cutItem;
    protected JMenuItem pasteItem;
    protected JMenuItem deleteItem;
    protected JMenuItem selectAllItem;

    public EditPopupMenu() {
        createItems();
        createExtraItems();
        addItemsToMenu();
        // Extras are added after the standard block, so they appear below Select All.
        addExtraMenuItems();
        addItemListeners();
    }

    protected void setInvoker(JComponent invoker) {
        this.invoker = invoker;
    }

    protected void createItems() {
        // Icons load from AppLauncher.ICON_PATH; Select All is the one item built without an icon.
        cutItem = new JMenuItem("Cut", new ImageIcon(getClass().getResource(AppLauncher.ICON_PATH + "Cut2.gif")));
        cutItem.setFont(Fonts.getPlainFont());
        copyItem = new JMenuItem("Copy", new ImageIcon(getClass().getResource(AppLauncher.ICON_PATH + "Copy2.gif")));
        copyItem.setFont(Fonts.getPlainFont());
        pasteItem = new JMenuItem("Paste", new ImageIcon(getClass().getResource(AppLauncher.ICON_PATH + "Paste2.gif")));
        pasteItem.setFont(Fonts.getPlainFont());
        deleteItem = new JMenuItem("Delete", new ImageIcon(getClass().getResource(AppLauncher.ICON_PATH + "delete2.gif")));
        deleteItem.setFont(Fonts.getPlainFont());
        selectAllItem = new JMenuItem("Select All");
        selectAllItem.setFont(Fonts.getPlainFont());
    }

    protected abstract void createExtraItems();

    protected void addItemsToMenu() {
        add(cutItem);
        add(copyItem);
        add(pasteItem);
        add(deleteItem);
        add(new JSeparator());
        add(selectAllItem);
    }

    protected abstract void addExtraMenuItems();

    protected void addItemListeners() {
        cutItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onCut(evt);
            }
        });

        copyItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onCopy(evt);
            }
        });

        pasteItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onPaste(evt);
            }
        });

        deleteItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onDelete(evt);
            }
        });

        selectAllItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onSelectAll(evt);
            }
        });
    }

    protected abstract void onCut(ActionEvent evt);
    protected abstract void onCopy(ActionEvent evt);
    protected abstract void onPaste(ActionEvent evt);
    protected abstract void onDelete(ActionEvent evt);
    protected abstract void onSelectAll(ActionEvent evt);

    /**
     * These setters let a caller enable or disable items for the current context before showing
     * the menu. Select All has no such setter.
     */
    public void setCopyEnabled(boolean enabled) {
        copyItem.setEnabled(enabled);
    }

    public void setCutEnabled(boolean enabled) {
        cutItem.setEnabled(enabled);
    }

    public void setPasteEnabled(boolean enabled) {
        pasteItem.setEnabled(enabled);
    }

    public void setDeleteEnabled(boolean enabled) {
        deleteItem.setEnabled(enabled);
    }

    public void show(Component invoker, int x, int y) {
        // The menu is shown before the invoker is recorded, and the cast requires a JComponent;
        // any other Component throws ClassCastException after the menu has appeared.
        super.show(invoker, x, y);
        setInvoker((JComponent) invoker);
    }
}
