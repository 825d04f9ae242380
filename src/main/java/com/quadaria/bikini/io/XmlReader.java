/*
 * Parses XML files into JDOM documents with one reusable SAX builder and keeps the last parsed
 * document for getDocument; until a load succeeds, that is an empty Document.
 */
package com.quadaria.bikini.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class XmlReader {
  private SAXBuilder builder = null;
  private Document document = null;

  public XmlReader() {
    builder = new SAXBuilder();
    builder.setReuseParser(true);
    // External entities and DTDs resolve to nothing
    builder.setEntityResolver(new EntityResolver() {
      public InputSource resolveEntity(String publicId, String systemId) {
        // An empty InputSource makes each DTD or external entity read as no content, so parsing
        // never fetches it.
        return new InputSource(new StringReader(""));
      }
    });
    document = new Document();
  }

  public Document getDocument() {
    return document;
  }

  public Document loadDocument(File xmlFile) {
    try {
      FileInputStream fis = new FileInputStream(xmlFile);
      document = builder.build(fis);
      fis.close();
      return document;
    } catch (FileNotFoundException e) {
      // A missing file, a parse error or an I/O error returns null and keeps the previously held
      // document.
      return null;
    } catch (JDOMException e) {
      return null;
    } catch (IOException e) {
      return null;
    }
  }

}
