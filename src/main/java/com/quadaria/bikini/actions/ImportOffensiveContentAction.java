/*
 * When fired, the action opens a new import dialog for the offensive content list. Unlike its
 * sibling actions it registers only two icons, with no gray variant, so a lookup of a gray key on
 * it returns null.
 */
package com.quadaria.bikini.actions;

import com.quadaria.bikini.AppLauncher;
import com.quadaria.bikini.ui.ImportDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

/**
 * The purpose of this action is to run the user interface
 * that imports an offensive content list.
 * 
 *
 */
public class ImportOffensiveContentAction extends AbstractAction {

	public static String LARGE_ICON_KEY = "bigIcon";
	private static final String NAME = "Import Offensive Content List...";
	private ImageIcon hoverIcon = new ImageIcon(
			getClass().getResource(AppLauncher.ICON_PATH + "import-shades2.gif"));
	private ImageIcon icon = new ImageIcon(
			getClass().getResource(AppLauncher.ICON_PATH + "import-shades.gif"));
	
	public ImportOffensiveContentAction() {
		super(NAME);
		putValue(SHORT_DESCRIPTION, NAME);
		putValue(SMALL_ICON, hoverIcon);
		putValue(LARGE_ICON_KEY, icon);
	}
	
	public void actionPerformed(ActionEvent e) {
		perform();
	}

	public void perform() {
		// Each call constructs a fresh ImportDialog and runs it; no dialog state survives between
		// invocations.
		new ImportDialog().run();
	}
}
