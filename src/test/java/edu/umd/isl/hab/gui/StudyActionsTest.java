/*
 * Exercises the New Study, Open Study and Edit Study menu items through their dialogs and file
 * choosers, reading each saved config back with StudyInfoXMLReader. Studies live at
 * hab_data/<name>/<name>_config.xml and the base class deletes the junit* folders after each test.
 */
package edu.umd.isl.hab.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import edu.umd.isl.hab.data.StudyInfo;
import edu.umd.isl.hab.data.io.StudyInfoXMLReader;
import edu.umd.isl.hab.data.io.StudyInfoXMLWriter;

import java.io.File;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * New Study, Open Study and Edit Study, from the menu of the main window.
 */
public class StudyActionsTest extends GuiTestCase {

	private static File config(String name) {
		// Path of a study's config file, e.g. hab_data/junitNew/junitNew_config.xml.
		return new File("hab_data" + File.separator + name + File.separator + name + "_config.xml");
	}

	private JDialog studyDialog(String menuItemText, String title) throws Exception {
		// Clicked later because the item opens a modal dialog; the wait then finds it by title and
		// its EditStudyPanel.
		SwingUtilities.invokeLater(() -> menuItem(menuItemText).doClick());
		return dialog(title, EditStudyPanel.class);
	}

	private static void type(JDialog studyDialog, int field, String text) throws Exception {
		// field is the text field's place in depth-first order; the tests use 0 for the study name
		// and 2 for the max trial length.
		onEdt(() -> find(studyDialog, JTextField.class).get(field).setText(text));
	}

	@Test
	public void newStudySavesItsTrialOrdersAndOpensIt() throws Exception {
		main = get(Main::new);
		JDialog d = studyDialog("New Study", "Create New Study");
		// A new study starts with a max trial length of 120.0, which is saved unchanged below.
		assertEquals("120.0", find(d, JTextField.class).get(2).getText());
		type(d, 0, "junitNew");
		onEdt(() -> button(d, "New Trial Order").doClick());
		// The second order gets the next number in its tab title.
		assertEquals("Trial Order 2", find(d, JTabbedPane.class).get(0).getTitleAt(1));

		onEdt(() -> button(d, "Save & Open Study").doClick());
		// Save & Open shows no modal message here, so the click returns with the dialog already
		// closed.
		assertFalse(d.isShowing());
		StudyInfo saved = new StudyInfoXMLReader(config("junitNew")).readXML();
		assertEquals(2, saved.getTrialOrderList().size());
		assertEquals(120.0, saved.getMaxTrialLength(), 0.0);
		assertEquals("junitNew", main.getMainPanel().getOpenedStudyInfo().getStudyName());
	}

	@Test
	public void badFieldsShowOneErrorDialogAndKeepTheStudyDialogOpen() throws Exception {
		main = get(Main::new);
		JDialog d = studyDialog("New Study", "Create New Study");
		// Four bad entries give one dialog listing four errors, each ending in a newline, in this
		// order.
		type(d, 0, "");
		type(d, 4, "1.0");
		type(d, 5, "x");
		type(d, 10, "1.5");
		clickLater(button(d, "Save & Close Study"));
		String errors = answer("Error with parameter(s)", JOptionPane.OK_OPTION);
		assertEquals("Must include a study name\n"
				+ "Initial Response Window cannot be less than Max Look Away\n"
				+ "Problems with Min Glance Time\n"
				+ "Required Proportion Before Hab Crit Met must be between 0 and 1\n", errors);
		// After the error the study dialog stays open for correction.
		assertTrue(d.isShowing());

		type(d, 0, "junitBad");
		onEdt(() -> button(d, "Close Without Saving").doClick());
		assertFalse(d.isShowing());
		// Closing without saving writes no folder, even with a name typed.
		assertFalse(new File("hab_data", "junitBad").exists());
	}

	@Test
	public void openStudyShowsItsSettingsAndOrdersAndAsksBeforeDroppingASession() throws Exception {
		// Written before the window opens so the chooser in hab_data/ finds it.
		new StudyInfoXMLWriter(study("junitOpen", "a\nb", "c\nd")).writeXML();
		main = get(Main::new);
		choose("Open Study", config("junitOpen"));
		waitUntil(() -> main.getMainPanel().getOpenedStudyInfo() != null);
		StudyInfoPanel studyPanel = find(main, StudyInfoPanel.class).get(0);
		assertEquals("Study: junitOpen", find(studyPanel, JLabel.class).get(0).getText());
		assertEquals(2, find(studyPanel, JTabbedPane.class).get(0).getTabCount());
		assertEquals(2, find(main, JComboBox.class).get(0).getItemCount());
		assertEquals("Enter Session Information...", find(find(main, InstructionPanel.class).get(0), JLabel.class)
				.get(0).getText());

		// With an unsaved trial, closing the question keeps the session; Yes drops it.
		runTrial();
		StudyInfo opened = main.getMainPanel().getOpenedStudyInfo();
		// This time the study folder is chosen, not its config file, and the unsaved trial raises
		// a question.
		choose("Open Study", new File("hab_data", "junitOpen"));
		closeQuestion("Session not saved");
		assertEquals(1, trialRows().size());
		// Closing the question keeps the very same StudyInfo object open.
		assertTrue(opened == main.getMainPanel().getOpenedStudyInfo());
		choose("Open Study", new File("hab_data", "junitOpen"));
		answer("Session not saved", JOptionPane.YES_OPTION);
		// Yes opens a new StudyInfo and empties the trial rows.
		waitUntil(() -> opened != main.getMainPanel().getOpenedStudyInfo());
		assertEquals(0, trialRows().size());
	}

	@Test
	public void editStudyAddsAModifiedDateAndSavesARenameUnderTheNewName() throws Exception {
		new StudyInfoXMLWriter(study("junitEdit", "a")).writeXML();
		main = get(Main::new);
		choose("Edit Study", new File("hab_data", "junitEdit"));
		JDialog d = dialog("Edit Study", EditStudyPanel.class);
		assertEquals("junitEdit", find(d, JTextField.class).get(0).getText());
		// Field 2 is the max trial length, read back as 9.0 with one modified date added.
		type(d, 2, "9");
		onEdt(() -> button(d, "Save & Close Study").doClick());
		StudyInfo saved = new StudyInfoXMLReader(config("junitEdit")).readXML();
		assertEquals(9.0, saved.getMaxTrialLength(), 0.0);
		assertEquals(1, saved.getDatesModified().size());

		// Edit Study also takes the config file itself.
		choose("Edit Study", config("junitEdit"));
		JDialog again = dialog("Edit Study", EditStudyPanel.class);
		type(again, 0, "junitEdit2");
		onEdt(() -> button(again, "Save & Close Study").doClick());
		// The renamed study is saved under its new name, keeping its one trial order.
		assertEquals(1, new StudyInfoXMLReader(config("junitEdit2")).readXML().getTrialOrderList().size());
	}
}
