/*
 * Writes JDOM documents as UTF-8 XML indented by two spaces, with text whitespace trimmed, and
 * reports success as a boolean instead of throwing.
 */
package com.quadaria.bikini.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.jdom.Document;
import org.jdom.output.XMLOutputter;

public class XmlWriter {
  private XMLOutputter outputter = null;
    
  public XmlWriter() {
    outputter = new XMLOutputter("  ", true, "UTF-8");
    outputter.setTrimAllWhite(true);
  }
  
  public boolean saveDocument(Document document, File xmlFile) {
    try {
      FileOutputStream fos = new FileOutputStream(xmlFile);
      return writeDocument(document, fos);
    } catch (FileNotFoundException e) {
      return false;
    }
  }
    
  /**
   * Closes the given stream on success; if output fails, it returns false and leaves the stream
   * open.
   */
  public boolean writeDocument(Document document, FileOutputStream fos) {
    try {
      outputter.output(document, fos);
      fos.close();
      return true;
    } catch (IOException e) {
      return false;
    }
  }

}
