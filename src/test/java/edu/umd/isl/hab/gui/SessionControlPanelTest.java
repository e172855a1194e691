/*
 * Drives the session buttons through GuiTestCase: a trial with Ctrl held, saving the CSV, New
 * Session and Previous Trial. Each test opens a fresh junit* study, which the base class deletes
 * after it.
 */
package edu.umd.isl.hab.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import edu.umd.isl.hab.data.StudyInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.Test;

public class SessionControlPanelTest extends GuiTestCase {

	private JTextField subjectId() {
		// The subject ID field is the first JTextField found, as SessionInfoPanel adds its row
		// first.
		return find(main.getMainPanel().getSessionPanel().getSessionInfoPanel(), JTextField.class).get(0);
	}

	@Test
	public void trialWithCtrlHeldEndsAtMaxLengthAndBeginWaitsForMinITI() throws Exception {
		StudyInfo studyInfo = study("junitRun", "a\nb");
		// Both set to 2.0 s so the timing checks below have room: the row needs at least 1.8 s and
		// the start button at least 1 s after the row.
		studyInfo.setMaxTrialLength(2.0);
		studyInfo.setMinITI(2.0);
		open(studyInfo);
		// Focus is moved off the MainPanel first, so the wait below proves the start button moves
		// it back.
		onEdt(() -> subjectId().requestFocusInWindow());
		waitUntil(() -> subjectId().isFocusOwner());
		ctrl(true);
		onEdt(() -> control().getStartButton().doClick());
		waitUntil(() -> main.getMainPanel().isFocusOwner());
		// Checked in one get on the event thread: during the trial every session button and the
		// Study menu must be off.
		assertFalse(get(() -> control().getStartButton().isEnabled() || control().getPrevTrialButton().isEnabled()
				|| button(control(), "Save Session").isEnabled() || button(control(), "New Session").isEnabled()
				|| main.getJMenuBar().getMenu(0).isEnabled()));

		waitUntil(() -> trialRows().size() == 1);
		// Taken once the row appears; as polling can lag, 1000 ms is asserted rather than the full
		// 2.0 s MinITI.
		long ended = System.currentTimeMillis();
		ctrl(false);
		String[] row = trialRows().get(0);
		assertEquals("1", row[0]);
		assertEquals("a", row[1]);
		double timeOn = Double.parseDouble(row[2]);
		assertTrue(row[2], timeOn >= 1.8 && timeOn < 10);
		// Ctrl was held throughout, so the test expects 0.00 here.
		assertEquals("0.00", row[3]);
		assertEquals("1", row[6]);
		// Right after the row the start button is still off for the MinITI, while Save Session and
		// the menu come back.
		assertFalse(get(() -> control().getStartButton().isEnabled()));
		waitUntil(() -> main.getJMenuBar().getMenu(0).isEnabled() && button(control(), "Save Session").isEnabled());

		waitUntil(() -> control().getStartButton().isEnabled());
		assertTrue(System.currentTimeMillis() - ended >= 1000);
		assertEquals("Begin Trial 2", control().getStartButton().getText());
	}

	@Test
	public void saveWritesTheCsvAndRefusesAnotherSessionsFileOfTheSameSubject() throws Exception {
		// Two trial orders, so the second session can use the other one.
		open(study("junitSave", "a", "b"));
		onEdt(() -> subjectId().setText("S1"));
		runTrial();
		// Clicked later because saving shows a modal message; a click inside invokeAndWait would
		// block until it closed.
		clickLater(button(control(), "Save Session"));
		answer("Session saved", JOptionPane.OK_OPTION);
		// The CSV is named hab_data/<study>/<study>_<subject ID>.csv.
		File csv = new File("hab_data/junitSave/junitSave_S1.csv");
		List<String> lines = Files.readAllLines(csv.toPath());
		assertTrue(lines.get(0).startsWith("Created by"));
		assertTrue(lines.contains("Study Name:, junitSave,, Subject ID:, S1"));
		// The file ends with the trimmed header and the single trial row.
		assertEquals(DisplayPanel.DISPLAYHEADER.trim(), lines.get(lines.size() - 2));
		assertTrue(lines.get(lines.size() - 1).startsWith("1,\ta,\t"));

		// Another session of the same subject, on the other trial order.
		onEdt(() -> button(control(), "New Session").doClick());
		onEdt(() -> {
			subjectId().setText("S1");
			// Index 1 picks Trial Order 2 for the second session.
			find(main, JComboBox.class).get(0).setSelectedIndex(1);
		});
		runTrial();
		clickLater(button(control(), "Save Session"));
		// The same subject ID would reuse the existing file, so the save is refused and the file
		// stays as it was.
		String refusal = answer("Subject ID must be changed before saving!", JOptionPane.OK_OPTION);
		assertTrue(refusal, refusal.contains("junitSave_S1.csv already exists"));
		assertEquals(lines, Files.readAllLines(csv.toPath()));
	}

	@Test
	public void newSessionOffersToSaveThenClearsRowsAndSubject() throws Exception {
		open(study("junitClear", "a\nb"));
		onEdt(() -> subjectId().setText("S2"));
		runTrial();
		clickLater(button(control(), "New Session"));
		// Cancel keeps both the trial row and the subject ID.
		answer("Session not saved", JOptionPane.CANCEL_OPTION);
		assertEquals(1, trialRows().size());
		assertEquals("S2", subjectId().getText());
		// Closing the question keeps the session too.
		clickLater(button(control(), "New Session"));
		closeQuestion("Session not saved");
		// Read through get, as the text area belongs to the event thread.
		assertEquals(1, (int) get(() -> trialRows().size()));

		clickLater(button(control(), "New Session"));
		// No drops the session unsaved: rows and subject ID are emptied and the count restarts at
		// trial 1.
		answer("Session not saved", JOptionPane.NO_OPTION);
		waitUntil(() -> trialRows().isEmpty());
		assertEquals("", subjectId().getText());
		assertEquals("Begin Trial 1", control().getStartButton().getText());
		String[] row = runTrial();
		assertEquals("1", row[0]);
		assertEquals("a", row[1]);
	}

	@Test
	public void previousTrialButtonMakesTheNextTrialRerunTheLastOne() throws Exception {
		// Three stimuli, so after two trials the previous one is b.
		open(study("junitPrev", "a\nb\nc"));
		runTrial();
		runTrial();
		onEdt(() -> control().getPrevTrialButton().doClick());
		assertEquals("Begin Trial 2", control().getStartButton().getText());
		// After one use Previous Trial is off until the next trial.
		assertFalse(control().getPrevTrialButton().isEnabled());
		String[] row = runTrial();
		assertEquals("2", row[0]);
		assertEquals("b", row[1]);
	}
}
