package com.quadaria.bikini.commands;

import java.io.File;

public class PseudoFile {


  /** File object */
  private File file;

  /** Part of the description before the comma */
  private String firstPart = null;

  /** Part of the description after the comma */
  private String secondPart = null;

  /** Name of the file */
  private String name;


  /**
   * Constructor.
   *
   * @param file a File object
   */
  public PseudoFile(File file) {
    this.file = file;
    this.name = file.getName();
  }

  /**
   * Constructor.
   *
   * @param file a description of the form "first, second"
   * @param name the display name
   */
  public PseudoFile(String file, String name) {
    this.file = null;
    this.name = name;
    this.parseParts(file);
  }

  private void parseParts(String file) {
    int commaIndex = file.indexOf(",");
    // A description with no comma gives an index of -1, and substring then throws
    // StringIndexOutOfBoundsException.
    this.firstPart = file.substring(0, commaIndex);
    this.firstPart = this.firstPart.trim();

    // Everything after the first comma, trimmed, including any further commas.
    this.secondPart = file.substring(commaIndex + 1, file.length());
    this.secondPart = this.secondPart.trim();
  }


  /**
   * Constructor.
   *
   * @param file Name of the file
   */
  public PseudoFile(String file) {
    // The name is taken from the file built from the plain path.
    this.file = new File(file);
    this.name = this.file.getName();
  }


  public String getDisplayPath() {
    if (this.file != null) {
      // A file-backed instance reports its absolute path; otherwise the two parts are joined with
      // ", ".
      return this.file.getAbsolutePath();
    } else {
      StringBuffer sb = new StringBuffer();
      sb.append(this.firstPart);
      sb.append(", ");
      sb.append(this.secondPart);
      return sb.toString();
    }
  }


  public String getFirstPart() {
    return this.firstPart;
  }

  public String getSecondPart() {
    return this.secondPart;
  }

  public String getName() {
    return this.name;
  }

  public boolean hasFile() {
    return (null != this.file);
  }


  public File getFile() {
    return this.file;
  }

  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("PseudoFile[ ");
    sb.append(this.file);
    sb.append(", ");
    sb.append(this.getDisplayPath());
    sb.append(", ");
    sb.append(this.name);
    sb.append(" ]");
    return sb.toString();

  }

} // end class file attachment
