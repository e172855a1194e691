/*
 * Saves a StudyInfo as XML with XMLEncoder, either to a given file or to a default path derived
 * from the study name.
 */
package edu.umd.isl.hab.data.io;

import edu.umd.isl.hab.data.StudyInfo;

import java.beans.XMLEncoder;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JOptionPane;

public class StudyInfoXMLWriter {

  private File file;
  private StudyInfo studyInfo;

  public StudyInfoXMLWriter(File file, StudyInfo studyInfo) {
    this.file = file;
    this.studyInfo = studyInfo;
  }

  public StudyInfoXMLWriter(StudyInfo studyInfo) {
    this.studyInfo = studyInfo;
    try {
      // Builds ./hab_data/<studyName>, creating missing directories, then points file at
      // <studyName>_config.xml inside it; a study named Pilot saves to
      // hab_data/Pilot/Pilot_config.xml under the working directory.
      file = new File(new File(".").getCanonicalPath() + File.separator + "hab_data" + File.separator
          + studyInfo.getStudyName());
      file.mkdirs();

      file = new File(file.getCanonicalFile() + File.separator + studyInfo.getStudyName() + "_config.xml");
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public void writeXML() {
    XMLEncoder encoder = null;
    try {
      encoder = new XMLEncoder(new BufferedOutputStream(new FileOutputStream(file)));
    } catch (FileNotFoundException ex) {
      JOptionPane.showMessageDialog(null, "Cannot read config file: " + file, "Problem with config file",
          JOptionPane.ERROR_MESSAGE);
      ex.printStackTrace();
    }
    if (encoder == null)
      return;
    // close flushes the buffered stream; without it the file may be left incomplete.
    encoder.writeObject(studyInfo);
    encoder.close();

  }

}
