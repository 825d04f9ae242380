/*
 * Writes the stored offensive terms to an XML file the user picks. The constructor loads the terms
 * from OffensiveContentTable. run then asks for a file, adds the default extension, confirms any
 * overwrite, and calls exportTerms, which builds a JDOM document from the terms and hands it to
 * XmlWriter.
 */
package com.quadaria.bikini.ui;

import com.quadaria.bikini.AppLauncher;
import com.quadaria.bikini.database.OffensiveContentTable;
import com.quadaria.bikini.io.FileExtensions;
import com.quadaria.bikini.io.XmlWriter;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.jdom.CDATA;
import org.jdom.Document;
import org.jdom.Element;

/**
 * OffensiveTermsExporter converts terms currently stored locally
 * to an XML document, and writes it out into a file specified by
 * the user.
 */
public class OffensiveTermsExporter implements Runnable {
	private List terms = null;
	private Document document = null;
	private File exportFile;

	public OffensiveTermsExporter() {
		try {
			// A database error is ignored and leaves terms null.
			terms = OffensiveContentTable.getOffensiveContent().getAddresses();
		} catch (SQLException e1) {}
	}

	private void buildDocument() {
		document = new Document(buildRootElement());
	}

	private Element buildRootElement() {
		Element contentsElement = null;
		// The output is a root offensive-content element with version 1.0 and one term child per
		// stored string, in list order; e.g. two terms give two term children.
		Element rootElement = new Element("offensive-content");

		rootElement.setAttribute("version", "1.0");

		Iterator iter = terms.iterator();
		String term = null;
		Element termElement = null;
		CDATA termData = null;
		List contents = null;

		while (iter.hasNext()) {
			term = (String)iter.next();
			termElement = new Element("term");
			// Each term is written as CDATA, so characters such as < or & are kept as they are
			// rather than escaped.
			termData = new CDATA(term);
			contents = new ArrayList(1);
			contents.add(termData);
			termElement.setContent(contents);
			rootElement.addContent(termElement);
		}

		return rootElement;
	}

	private void exportTerms() {
		buildDocument();
		new XmlWriter().saveDocument(document, exportFile);
	}

	public void run() {
		JFileChooser fc = new JFileChooser();
		int returnVal = fc.showSaveDialog(MainFrame.getInstance());
		if (returnVal == JFileChooser.APPROVE_OPTION) {

			exportFile = fc.getSelectedFile();
		}
		if (exportFile == null) {
			return;
		}
		// A name with no dot gets the default extension from FileExtensions; a dot anywhere in the
		// name counts as an extension.
		if (exportFile.getName().toLowerCase().indexOf(".") < 0) {
			// No extension
			exportFile = new File(new StringBuffer().append(exportFile.getAbsolutePath())
					.append(FileExtensions.getDefaultExtension()).toString());
		}
		if (exportFile.exists()) {
			Object[] options = {"No", "Yes"};
			int n = JOptionPane.showOptionDialog(MainFrame.getInstance(),
					new StringBuffer()
					.append("Would you like to overwrite ")
					.append(exportFile.getName())
					.append("\nwith this new information?").toString(),
					MainFrame.getVersionString(),
					JOptionPane.YES_NO_OPTION,
					JOptionPane.INFORMATION_MESSAGE,
					new ImageIcon(
							getClass().getResource(
									new StringBuffer().append(AppLauncher.ICON_PATH)
									.append("export-shades.gif")
									.toString())),
									options,
									options[0]);
			// Option index 1 is "Yes"; any other answer, or closing the dialog, keeps the old file
			// and writes nothing.
			if (n != 1) {
				return;
			}
		}
		exportTerms();
	}

}
