/*
 * Checks the main window as a user meets it: the Study menu holds three enabled actions, the
 * MainPanel is the content pane and takes focus, and setEnabledHabMenuBar turns the menu off and
 * on. A second test starts the automated program edu.umd.isl.hab.test.MainTest and expects its run
 * to end on the minimum look time message after one trial row.
 */
package edu.umd.isl.hab.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;

import javax.swing.JMenu;
import javax.swing.JOptionPane;

import org.junit.Test;

public class MainTest extends GuiTestCase {

	@Test
	public void startsWithTheStudyActionsInItsMenu() throws Exception {
		// get builds the window on the event thread and waits, so it is packed and showing before
		// the checks.
		main = get(Main::new);
		JMenu menu = main.getJMenuBar().getMenu(0);
		assertEquals(3, menu.getItemCount());
		for (String action : new String[] { "New Study", "Open Study", "Edit Study" })
			assertTrue(menuItem(action).isEnabled());
		assertEquals(main.getMainPanel(), main.getContentPane());
		// Focus arrives after the window shows, so it is polled rather than asserted once.
		waitUntil(() -> main.getMainPanel().isFocusOwner());

		onEdt(() -> main.setEnabledHabMenuBar(false));
		assertFalse(menu.isEnabled());
		onEdt(() -> main.setEnabledHabMenuBar(true));
		assertTrue(menu.isEnabled());
	}

	@Test
	public void automatedRunEndsWithTheMinimumLookTimeMessage() throws Exception {
		edu.umd.isl.hab.test.MainTest.main(new String[0]);
		// The automated run makes its own window, which is then taken as the Main under test.
		for (Window w : Window.getWindows())
			if (w instanceof edu.umd.isl.hab.test.MainTest)
				main = (Main) w;
		assertTrue(main.isShowing());

		// answer waits up to 20 s for this message, so this line also waits out the automated
		// trial.
		String message = answer("Minimum Look Time Not Exceeded", JOptionPane.OK_OPTION);
		assertTrue(message, message.contains("Trial 1"));
		assertEquals(1, trialRows().size());
		waitUntil(() -> control().getStartButton().getText().equals("Begin Trial 1"));
	}
}
