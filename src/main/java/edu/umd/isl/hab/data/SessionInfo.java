package edu.umd.isl.hab.data;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class SessionInfo {

  private final static DateFormat DATEFORMAT = new SimpleDateFormat(
      "MM/dd/yy hh:mm aaa");
  private String subjectId;
  private String sex;
  private String trialOrder;

  private int trialOrderIndex;
  private String coder;

  private String presenter;

  public SessionInfo() {
  }

  /**
   * @return the coder
   */
  public String getCoder() {
    return coder;
  }

  /**
   * @param coder the coder to set
   */
  public void setCoder(String coder) {
    this.coder = coder;
  }

  /**
   * @return the presenter
   */
  public String getPresenter() {
    return presenter;
  }

  /**
   * @param presenter the presenter to set
   */
  public void setPresenter(String presenter) {
    this.presenter = presenter;
  }

  /**
   * @return the sex
   */
  public String getSex() {
    return sex;
  }

  /**
   * @param sex the sex to set
   */
  public void setSex(String sex) {
    this.sex = sex;
  }

  /**
   * @return the subjectId
   */
  public String getSubjectId() {
    return subjectId;
  }

  /**
   * @param subjectId the subjectId to set
   */
  public void setSubjectId(String subjectId) {
    this.subjectId = subjectId;
  }

  /**
   * @return the trialOrder
   */
  public String getTrialOrder() {
    return trialOrder;
  }

  /**
   * @param trialOrder the trialOrder to set
   */
  public void setTrialOrder(String trialOrder) {
    this.trialOrder = trialOrder;
  }

  /**
   * @return the trialOrderIndex
   */
  public int getTrialOrderIndex() {
    return trialOrderIndex;
  }

  /**
   * @param trialOrderIndex the trialOrderIndex to set
   */
  public void setTrialOrderIndex(int trialOrderIndex) {
    this.trialOrderIndex = trialOrderIndex;
  }

}
