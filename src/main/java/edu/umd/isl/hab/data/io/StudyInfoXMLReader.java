/*
 * Loads a StudyInfo from an XML file written by XMLEncoder; a missing file shows an error dialog
 * and yields null.
 */
package edu.umd.isl.hab.data.io;

import edu.umd.isl.hab.data.StudyInfo;

import java.beans.XMLDecoder;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import javax.swing.JOptionPane;

public class StudyInfoXMLReader {

  private File file;

  public StudyInfoXMLReader(File file) {
    this.file = file;
  }

  public StudyInfo readXML() {
    XMLDecoder decoder = null;
    try {
      decoder = new XMLDecoder(new BufferedInputStream(new FileInputStream(file)));
    } catch (FileNotFoundException ex) {
      JOptionPane.showMessageDialog(null, "Cannot find study config file: " + file, "Problem with config file",
          JOptionPane.ERROR_MESSAGE);
      ex.printStackTrace();
    }
    if (decoder == null)
      return null;
    StudyInfo studyInfo;
    // The decoder is closed even when readObject throws, for example on a file holding no object
    // or one that is not a StudyInfo.
    try {
      studyInfo = (StudyInfo) decoder.readObject();
    } finally {
      decoder.close();
    }

    return studyInfo;

  }

}
