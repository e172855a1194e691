/*
 * Holds one study's configuration: its name and creator, numeric timing and habituation settings
 * with built-in defaults, the dates it was modified, and its list of trial orders. Every field has
 * a public getter and setter, and the class has a no-argument constructor, the JavaBean shape that
 * the XMLEncoder and XMLDecoder in the io package use to save and load it. The two list getters
 * create their lists on first use, so they never return null; a null passed to a setter is
 * replaced on the next get. toString and getDatesModifiedString format the stored dates with one
 * shared pattern.
 */
package edu.umd.isl.hab.data;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StudyInfo {

  /**
   * Shared by getDatesModifiedString and toString; a date prints as two-digit month, day and year,
   * then 12-hour time with an AM/PM marker.
   */
  private final static DateFormat DATEFORMAT = new SimpleDateFormat(
      "MM/dd/yy hh:mm aaa");
  /**
   * Name and creator start as empty strings rather than null, so toString prints them blank for a
   * new study.
   */
  private String studyName = "";
  private String studyCreator = "";
  private List<Date> datesModified;
  /**
   * Defaults for a study made with the no-argument constructor; the XML decoder calls setters only
   * for properties present in the file, so any missing setting keeps its default here.
   */
  private double maxTrialLength = 120.0;
  private double maxLookAway = 2.0;
  private double initResponseWindow = 5.0;
  private double minGlanceTime = 0.5;
  private double minITI = 3.0;
  private double minHabCrit = 12.0;
  private double minLookTime = 0.5;
  /**
   * No range is checked on this or any other setting; zero or negative values are stored as given.
   */
  private int numTrialsBeforeHabCritSet = 3;
  private double requiredProportionBeforeHabCritMet = 0.5;

  private List<TrialOrder> trialOrderList;

  /**
   * Goes through the getter so the list exists before adding; duplicates are kept and entries stay
   * in call order.
   */
  public void addDateModified(Date d) {
    getDatesModified().add(d);
  }

  /**
   * @return the datesModified
   */
  public List<Date> getDatesModified() {
    // Created lazily so a study loaded without dates, or given null, still yields an empty
    // modifiable list.
    if (datesModified == null) {
      datesModified = new ArrayList<Date>();
    }
    return datesModified;
  }

  /**
   * @param datesModified the datesModified to set
   */
  public void setDatesModified(List<Date> datesModified) {
    this.datesModified = datesModified;
  }

  /**
   * Each date goes on its own line with a trailing newline; an empty list gives an empty string.
   */
  public String getDatesModifiedString() {
    StringBuffer sb = new StringBuffer();
    for (Date d : getDatesModified()) {
      sb.append(DATEFORMAT.format(d) + "\n");
    }

    return sb.toString();
  }

  /**
   * @return the maxLookAway
   */
  public double getMaxLookAway() {
    return maxLookAway;
  }

  /**
   * @param maxLookAway the maxLookAway to set
   */
  public void setMaxLookAway(double maxLookAway) {
    this.maxLookAway = maxLookAway;
  }

  /**
   * @return the initResponseWindow
   */
  public double getInitResponseWindow() {
    return initResponseWindow;
  }

  /**
   * @param initResponseWindow the initResponseWindow to set
   */
  public void setInitResponseWindow(double initResponseWindow) {
    this.initResponseWindow = initResponseWindow;
  }

  /**
   * @return the minGlanceTime
   */
  public double getMinGlanceTime() {
    return minGlanceTime;
  }

  /**
   * @param minGlanceTime the minGlanceTime to set
   */
  public void setMinGlanceTime(double minGlanceTime) {
    this.minGlanceTime = minGlanceTime;
  }

  /**
   * @return the maxTrialLength
   */
  public double getMaxTrialLength() {
    return maxTrialLength;
  }

  /**
   * @param maxTrialLength the maxTrialLength to set
   */
  public void setMaxTrialLength(double maxTrialLength) {
    this.maxTrialLength = maxTrialLength;
  }

  public double getMinHabCrit() {
    return minHabCrit;
  }

  public void setMinHabCrit(double minHabCrit) {
    this.minHabCrit = minHabCrit;
  }

  /**
   * @return the minITI
   */
  public double getMinITI() {
    return minITI;
  }

  /**
   * @param minITI the minITI to set
   */
  public void setMinITI(double minITI) {
    this.minITI = minITI;
  }

  /**
   * @return the minLookTime
   */
  public double getMinLookTime() {
    return minLookTime;
  }

  /**
   * @param minLookTime the minLookTime to set
   */
  public void setMinLookTime(double minLookTime) {
    this.minLookTime = minLookTime;
  }

  public int getNumTrialsBeforeHabCritSet() {
    return numTrialsBeforeHabCritSet;
  }

  public void setNumTrialsBeforeHabCritSet(int numTrialsBeforeHabCritSet) {
    this.numTrialsBeforeHabCritSet = numTrialsBeforeHabCritSet;
  }

  /**
   * @return the requiredProportionBeforeHabCritMet
   */
  public double getRequiredProportionBeforeHabCritMet() {
    return requiredProportionBeforeHabCritMet;
  }

  /**
   * @param requiredProportionBeforeHabCritMet the requiredProportionBeforeHabCritMet
   *          to set
   */
  public void setRequiredProportionBeforeHabCritMet(
      double requiredProportionBeforeHabCritMet) {
    this.requiredProportionBeforeHabCritMet = requiredProportionBeforeHabCritMet;
  }

  /**
   * @return the studyCreator
   */
  public String getStudyCreator() {
    return studyCreator;
  }

  /**
   * @param studyCreator the studyCreator to set
   */
  public void setStudyCreator(String studyCreator) {
    this.studyCreator = studyCreator;
  }

  /**
   * @return the studyName
   */
  public String getStudyName() {
    return studyName;
  }

  /**
   * @param studyName the studyName to set
   */
  public void setStudyName(String studyName) {
    this.studyName = studyName;
  }

  /**
   * @return the trialOrderList
   */
  public List<TrialOrder> getTrialOrderList() {
    // A missing list is replaced by one holding a single order named "Trial Order 1", whose own
    // trial list defaults to one "habituation" entry, so a new study starts with a usable order.
    if (trialOrderList == null) {
      trialOrderList = new ArrayList<TrialOrder>();
      TrialOrder defaultOrder = new TrialOrder("Trial Order 1");
      trialOrderList.add(defaultOrder);
    }
    return trialOrderList;
  }

  /**
   * @param trialOrderList the trialOrderList to set
   */
  public void setTrialOrderList(List<TrialOrder> trialOrderList) {
    this.trialOrderList = trialOrderList;
  }

  /**
   * Lists only name, creator and five of the timing settings, then each trial order on its own
   * line as name->trial, trial, and finally the modification dates; every list item keeps a
   * trailing ", ". Calling getTrialOrderList here can create the default order as a side effect.
   */
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("Study Name: " + studyName + "\n");
    sb.append("Study Creator: " + studyCreator + "\n");
    sb.append("Max Trial Length: " + maxTrialLength + "\n");
    sb.append("Max Look Away: " + maxLookAway + "\n");
    sb.append("Min ITI: " + minITI + "\n");
    sb.append("Min Hab Crit: " + minHabCrit + "\n");
    sb.append("Min Look Time: " + minLookTime + "\n");
    for (TrialOrder to : getTrialOrderList()) {
      sb.append(to.getTrialOrderName() + "->");
      for (String s : to.getTrialOrder()) {
        sb.append(s + ", ");
      }
      sb.append("\n");
    }

    sb.append("Dates Modified: ");
    for (Date d : getDatesModified()) {
      sb.append(DATEFORMAT.format(d) + ", ");
    }
    return sb.toString();
  }

}
