package com.quadaria.bikini.io;

/**
 * File name extensions of the files the program writes.
 */
public class FileExtensions {

  /** The offensive-content list is exported as XML. */
  public static String getDefaultExtension() {
    // Lowercase and with the dot, since ImportFileFilter compares it with lowercased names.
    return ".xml";
  }

}
