/*
 * Keeps a named, ordered list of trial labels and converts it to and from newline-separated text,
 * with lookups for a trial by position and for where the leading habituation trials end.
 */
package edu.umd.isl.hab.data;

import java.util.ArrayList;
import java.util.List;

public class TrialOrder {
	
	private String trialOrderName;
	private List<String> trialOrder;

	public TrialOrder() {
		
	}
	
	public TrialOrder(String trialOrderName) {
		this.trialOrderName = trialOrderName;
	}

	/**
	 * @return the trialOrderName
	 */
	public String getTrialOrderName() {
		return trialOrderName;
	}

	/**
	 * @param trialOrderName the trialOrderName to set
	 */
	public void setTrialOrderName(String trialOrderName) {
		this.trialOrderName = trialOrderName;
	}

	/**
	 * Empties the current list in place through clear, so a list passed to setTrialOrder is
	 * changed too; lines are trimmed and inner blank lines kept, e.g. "habituation\n test" gives
	 * [habituation, test].
	 */
	public void setTrialOrderString(String trialOrderString) {
		String[] splitTrialOrder = trialOrderString.split("\n");
		getTrialOrder().clear();
		for (String s : splitTrialOrder) {
			getTrialOrder().add(s.trim());
		}
	}
	
	/**
	 * @param trialOrder the trialOrder to set
	 */
	public void setTrialOrder(List<String> trialOrder) {
		this.trialOrder = trialOrder;
	}

	/**
	 * @return the trialOrder
	 */
	public List<String> getTrialOrder() {
		if (trialOrder == null) {
			trialOrder = new ArrayList<String>();
			trialOrder.add("habituation");
		}
		return trialOrder;
	}

	public String getTrial(int index) {
		if (index < getTrialOrder().size()) {
			return getTrialOrder().get(index);
		} else {
			return "<blank>";
		}
	}

	/**
	 * Counts the leading entries equal to "habituation", ignoring case: [habituation, Habituation,
	 * test] gives 2; if every entry matches, the list size is returned.
	 */
	public int getLastHabTrialIndex() {
		int counter = 0;
		for (String s : getTrialOrder()) {
			if (!s.equalsIgnoreCase("habituation"))
				return counter;
			counter++;
		}
		return getTrialOrder().size();
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		String prependNextTime = "";
		for (String trial : getTrialOrder()) {
			sb.append(prependNextTime + trial);
			prependNextTime = "\n";
		}
		return sb.toString();
	}
}
