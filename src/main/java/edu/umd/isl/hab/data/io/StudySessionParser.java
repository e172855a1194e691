/*
 * Formats a study and a session as a comma-separated header block: the current timestamp, a blank
 * line, then rows pairing study settings on the left with session details on the right.
 */
package edu.umd.isl.hab.data.io;

import edu.umd.isl.hab.data.SessionInfo;
import edu.umd.isl.hab.data.StudyInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StudySessionParser {

  /**
   * The comma in this pattern puts the date and the time in separate cells.
   */
  private final static DateFormat DATEFORMAT = new SimpleDateFormat(
      "MM/dd/yyyy, hh:mm aaa");
  private static final String SEPARATOR = ",";

  public static String toString(StudyInfo studyInfo, SessionInfo sessionInfo) {
    StringBuffer sb = new StringBuffer();
    sb.append(DATEFORMAT.format(new Date()) + "\n\n");
    // Columns line up as study label and value in the first two cells, an empty third cell, then
    // session label and value in the fourth and fifth: "Study Name:, X,, Subject ID:, 7" splits
    // into those five cells.
    sb.append("Study Information,,, Session Information\n");
    sb.append("Study Name:" + SEPARATOR + " " + studyInfo.getStudyName() + ","
        + SEPARATOR + " ");
    sb.append("Subject ID:" + SEPARATOR + " " + sessionInfo.getSubjectId()
        + "\n");
    sb.append("Max Trial Length:" + SEPARATOR + " "
        + studyInfo.getMaxTrialLength() + "," + SEPARATOR + " ");
    sb.append("Sex:" + SEPARATOR + " " + sessionInfo.getSex() + "\n");
    sb.append("Max Look Away:" + SEPARATOR + " " + studyInfo.getMaxLookAway()
        + "," + SEPARATOR + " ");
    sb.append("Trial Order:" + SEPARATOR + " " + sessionInfo.getTrialOrder()
        + "\n");
    sb.append("Init Response Window:" + SEPARATOR + " "
        + studyInfo.getInitResponseWindow() + "," + SEPARATOR + " ");
    sb.append("Coder:" + SEPARATOR + " " + sessionInfo.getCoder() + "\n");

    sb.append("Min ITI:" + SEPARATOR + " " + studyInfo.getMinITI() + ","
        + SEPARATOR + " ");
    sb.append("Presenter:" + SEPARATOR + " " + sessionInfo.getPresenter()
        + "\n");
    // From here on, rows carry only study settings, yet each still ends with the separator cells
    // before its newline; unset session fields above print as null.
    sb.append("Min Hab Crit:" + SEPARATOR + " " + studyInfo.getMinHabCrit()
        + "," + SEPARATOR + " ");
    sb.append("\n");
    sb.append("Min Look Time:" + SEPARATOR + " " + studyInfo.getMinLookTime()
        + "," + SEPARATOR + " ");
    sb.append("\n");
    sb.append("Num Trials Before Hab Crit Set:" + SEPARATOR + " "
        + studyInfo.getNumTrialsBeforeHabCritSet() + "," + SEPARATOR + " ");
    sb.append("\n");
    sb.append("Required Proportion Before Hab Crit Met:" + SEPARATOR + " "
        + studyInfo.getRequiredProportionBeforeHabCritMet() + "," + SEPARATOR
        + " ");
    sb.append("\n\n");

    return sb.toString();

  }

}
