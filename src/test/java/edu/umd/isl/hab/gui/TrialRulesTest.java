package edu.umd.isl.hab.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.umd.isl.hab.data.StudyInfo;

import org.junit.Test;

/**
 * The rules of MainPanel's TrialKeyListener that decide when a trial ends and when the
 * habituation criterion is set and met.
 */
public class TrialRulesTest extends GuiTestCase {

	@Test
	public void longLookAwayAfterTheInitialGlanceEndsTheTrialAndShortOnesDoNot() throws Exception {
		StudyInfo studyInfo = study("junitLookAway", "a");
		studyInfo.setMaxTrialLength(30.0);
		studyInfo.setMaxLookAway(1.0);
		studyInfo.setInitResponseWindow(1.0);
		open(studyInfo);
		ctrl(true);
		onEdt(() -> control().getStartButton().doClick());
		Thread.sleep(400);
		ctrl(false);
		// Looking back within the maximum look-away keeps the trial going.
		Thread.sleep(100);
		ctrl(true);
		Thread.sleep(300);
		ctrl(false);
		waitUntil(() -> trialRows().size() == 1);

		String[] row = trialRows().get(0);
		assertTrue(row[2], Double.parseDouble(row[2]) >= 0.6);
		assertTrue(row[3], Double.parseDouble(row[3]) >= 1.0);
		assertTrue(row[4], Double.parseDouble(row[4]) < 15);
		assertEquals("2", row[6]);
	}

	@Test
	public void habCriterionIsSetThenMetAndTheOrderSkipsToTheFirstTestTrial() throws Exception {
		StudyInfo studyInfo = study("junitHab", "habituation\nhabituation\nhabituation\ntest1");
		studyInfo.setNumTrialsBeforeHabCritSet(1);
		studyInfo.setMinHabCrit(0.5);
		studyInfo.setMinLookTime(0.0);
		open(studyInfo);

		runTrial();
		assertTrue(rows(), rows().contains("HAB CRITERION SET TO: 0.5"));

		// No look at all: the trial ends once the initial response window has passed.
		onEdt(() -> control().getStartButton().doClick());
		waitUntil(() -> trialRows().size() == 2 && control().getStartButton().isEnabled());
		assertEquals("Begin Trial 4", control().getStartButton().getText());
		assertTrue(rows(), rows().contains("HAB CRITERION MET WITH: 0.00"));

		String[] row = runTrial();
		assertEquals("4", row[0]);
		assertEquals("test1", row[1]);
	}
}
