package edu.umd.isl.hab.gui;

import static org.junit.Assert.assertEquals;

import edu.umd.isl.hab.data.StudyInfo;
import edu.umd.isl.hab.data.TrialOrder;
import edu.umd.isl.hab.data.io.StudyInfoXMLWriter;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;

/**
 * Base of the tests that use the main window as a user does: menu items, buttons, the Ctrl key on
 * the main panel and the program's dialogs. After each test it closes every window and deletes the
 * junit* study folders under hab_data/.
 */
public abstract class GuiTestCase {

	protected Main main;

	@After
	public void closeWindowsAndDeleteStudies() throws Exception {
		onEdt(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
		});
		File[] studies = new File("hab_data").listFiles((dir, name) -> name.startsWith("junit"));
		if (studies != null)
			for (File study : studies)
				delete(study);
		// Only an empty hab_data/ is deleted.
		new File("hab_data").delete();
	}

	static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null)
			for (File child : children)
				delete(child);
		f.delete();
	}

	static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	static <T> T get(Callable<T> c) throws Exception {
		FutureTask<T> task = new FutureTask<T>(c);
		SwingUtilities.invokeAndWait(task);
		return task.get();
	}

	/** Waits up to 20 s for the condition, checked on the event thread. */
	static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!get(condition)) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			Thread.sleep(20);
		}
	}

	static <T> List<T> find(Container c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Container)
				found.addAll(find((Container) child, type));
		}
		return found;
	}

	static JButton button(Container c, String text) {
		for (JButton b : find(c, JButton.class))
			if (text.equals(b.getText()))
				return b;
		throw new AssertionError("no button " + text);
	}

	/** Clicks later, for a click that opens a modal dialog. */
	static void clickLater(JButton b) {
		SwingUtilities.invokeLater(() -> b.doClick());
	}

	/** Waits for a showing dialog of this title that holds a component of the given type. */
	static JDialog dialog(String title, Class<?> holding) throws Exception {
		JDialog[] found = new JDialog[1];
		waitUntil(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())
						&& !find((JDialog) w, holding).isEmpty())
					found[0] = (JDialog) w;
			return found[0] != null;
		});
		return found[0];
	}

	/** Chooses an option of the question or message of this title and returns its text. */
	static String answer(String title, int option) throws Exception {
		JOptionPane pane = find(dialog(title, JOptionPane.class), JOptionPane.class).get(0);
		onEdt(() -> pane.setValue(option));
		return pane.getMessage().toString();
	}

	/** Closes the question of this title with its window's close box. */
	static void closeQuestion(String title) throws Exception {
		JDialog d = dialog(title, JOptionPane.class);
		onEdt(() -> d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING)));
	}

	JMenuItem menuItem(String text) {
		JMenu menu = main.getJMenuBar().getMenu(0);
		for (int i = 0; i < menu.getItemCount(); i++)
			if (text.equals(menu.getItem(i).getText()))
				return menu.getItem(i);
		throw new AssertionError("no menu item " + text);
	}

	/** Picks the file in the chooser that the study menu item opens in hab_data/. */
	void choose(String menuItemText, File file) throws Exception {
		SwingUtilities.invokeLater(() -> menuItem(menuItemText).doClick());
		JFileChooser chooser = find(dialog(menuItemText, JFileChooser.class), JFileChooser.class).get(0);
		assertEquals(new File("hab_data").getCanonicalFile(), chooser.getCurrentDirectory().getCanonicalFile());
		onEdt(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}

	/** Presses (down) or releases Ctrl on the main panel. */
	void ctrl(boolean down) throws Exception {
		MainPanel p = main.getMainPanel();
		onEdt(() -> p.dispatchEvent(new KeyEvent(p, down ? KeyEvent.KEY_PRESSED : KeyEvent.KEY_RELEASED,
				System.currentTimeMillis(), down ? InputEvent.CTRL_DOWN_MASK : 0, KeyEvent.VK_CONTROL,
				KeyEvent.CHAR_UNDEFINED)));
	}

	SessionControlPanel control() {
		return main.getMainPanel().getSessionPanel().getSessionControlPanel();
	}

	String rows() {
		return find(main, DisplayPanel.class).get(0).getDisplayTextArea().getText();
	}

	/** The trial rows shown, without the header and criterion lines. */
	List<String[]> trialRows() {
		List<String[]> trialRows = new ArrayList<String[]>();
		for (String line : rows().split("\n"))
			if (line.matches("\\d+,.*"))
				trialRows.add(line.split(",\t"));
		return trialRows;
	}

	/**
	 * Runs the next trial with Ctrl held throughout, so it ends at the maximum trial length, and
	 * returns its row once the start button is back after the minimum ITI.
	 */
	String[] runTrial() throws Exception {
		int before = trialRows().size();
		ctrl(true);
		onEdt(() -> control().getStartButton().doClick());
		waitUntil(() -> trialRows().size() > before && control().getStartButton().isEnabled());
		ctrl(false);
		return trialRows().get(before);
	}

	/** A study of short trials; each trial order is given one stimulus a line. */
	static StudyInfo study(String name, String... orders) {
		StudyInfo studyInfo = new StudyInfo();
		studyInfo.setStudyName(name);
		studyInfo.setMaxTrialLength(1.0);
		studyInfo.setMaxLookAway(0.3);
		studyInfo.setInitResponseWindow(0.5);
		studyInfo.setMinGlanceTime(0.1);
		studyInfo.setMinITI(0.3);
		studyInfo.setMinLookTime(0.1);
		List<TrialOrder> trialOrderList = new ArrayList<TrialOrder>();
		for (int i = 0; i < orders.length; i++) {
			TrialOrder trialOrder = new TrialOrder("Trial Order " + (i + 1));
			trialOrder.setTrialOrderString(orders[i]);
			trialOrderList.add(trialOrder);
		}
		studyInfo.setTrialOrderList(trialOrderList);
		return studyInfo;
	}

	/** Saves the study under hab_data/ and opens it in a new main window, as Save & Open does. */
	void open(StudyInfo studyInfo) throws Exception {
		new StudyInfoXMLWriter(studyInfo).writeXML();
		main = get(Main::new);
		onEdt(() -> main.getMainPanel().openStudyInfo(studyInfo));
	}
}
