/*
 * Checks that each session entry reaches the saved CSV, that choosing a trial order selects its
 * tab in the StudyInfoPanel and runs its stimuli, and that saving without a subject ID shows why
 * and writes no file.
 */
package edu.umd.isl.hab.gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.Test;

public class SessionInfoPanelTest extends GuiTestCase {

	@Test
	public void enteredSessionReachesTheCsvAndTheChosenOrderRuns() throws Exception {
		open(study("junitInfo", "a1\na2", "b1\nb2"));
		SessionInfoPanel panel = main.getMainPanel().getSessionPanel().getSessionInfoPanel();
		// The combo box holds no text field, so the four fields in row order are subject ID, sex,
		// coder and presenter.
		List<JTextField> fields = find(panel, JTextField.class);
		String[] entries = { "S7", "F", "Coder A", "Presenter B" };
		onEdt(() -> {
			for (int i = 0; i < entries.length; i++)
				fields.get(i).setText(entries[i]);
			// Choosing index 1 notifies the SessionInfoPanelListeners with event 0 and index 1,
			// which the next line expects to select tab 1.
			find(panel, JComboBox.class).get(0).setSelectedIndex(1);
		});
		assertEquals(1, find(find(main, StudyInfoPanel.class).get(0), JTabbedPane.class).get(0).getSelectedIndex());

		// The first stimulus of Trial Order 2 runs, not a1.
		assertEquals("b1", runTrial()[1]);
		clickLater(button(control(), "Save Session"));
		answer("Session saved", JOptionPane.OK_OPTION);
		String csv = new String(Files.readAllBytes(new File("hab_data/junitInfo/junitInfo_S7.csv").toPath()));
		for (String line : new String[] { "Subject ID:, S7", "Sex:, F", "Trial Order:, Trial Order 2",
				"Coder:, Coder A", "Presenter:, Presenter B" })
			assertTrue(line, csv.contains(line));
	}

	@Test
	public void saveWithoutSubjectIdSaysWhyAndWritesNothing() throws Exception {
		open(study("junitNoId", "a"));
		runTrial();
		clickLater(button(control(), "Save Session"));
		String message = answer("Session NOT saved", JOptionPane.OK_OPTION);
		assertTrue(message, message.contains("Subject ID"));
		// An empty subject ID stops the save, so the study folder still holds only its config
		// file.
		assertArrayEquals(new String[] { "junitNoId_config.xml" }, new File("hab_data", "junitNoId").list());
	}
}
