/*
 * Runs each panel demo's main method with standard error captured, checking that it prints one
 * study, a separator, then an identical study read back.
 */
package edu.umd.isl.hab.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Test;

/**
 * The demos of EditStudyPanel and StudyInfoPanel, run as their main methods.
 */
public class StudyPanelDemosTest extends GuiTestCase {

	@Test
	public void eachDemoPrintsItsStudyThenTheStudyReadBack() throws Exception {
		PrintStream err = System.err;
		try {
			for (Runnable demo : new Runnable[] { () -> EditStudyPanel.main(new String[0]),
					() -> StudyInfoPanel.main(new String[0]) }) {
				ByteArrayOutputStream printed = new ByteArrayOutputStream();
				// A fresh buffer per demo keeps each demo's output separate.
				System.setErr(new PrintStream(printed, true));
				demo.run();
				String[] studies = printed.toString().split("=============\n");
				// Two pieces means the separator printed once.
				assertEquals(2, studies.length);
				assertTrue(studies[0], studies[0].startsWith("Study Name: My Test Study\n"));
				assertEquals(studies[0], studies[1]);
			}
		} finally {
			// Restoring in finally stops a failed assertion from leaving System.err redirected.
			System.setErr(err);
			delete(new File("hab_data", "testStudy"));
		}
	}
}
