package edu.umd.isl.hab.gui;

import edu.umd.isl.hab.gui.action.EditStudyAction;
import edu.umd.isl.hab.gui.action.NewStudyAction;
import edu.umd.isl.hab.gui.action.OpenStudyAction;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;

/**
 * The main window of the program. It holds the MainPanel and a Study menu with the New Study, Open
 * Study and Edit Study actions.
 * 
 * @see MainPanel
 */
@SuppressWarnings("serial")
public class Main extends JFrame {

	private MainPanel mainPanel;
	private JMenu studyMenu;

	/**
	 * Creates the main window and shows it.
	 */
	public Main() {
		super("Habituation");
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setContentPane(getMainPanel());
		JMenuBar habMenuBar = new JMenuBar();
		habMenuBar.add(getStudyMenu());
		setJMenuBar(habMenuBar);
		pack();
		setVisible(true);
	}

	/**
	 * Returns the MainPanel shown in this window.
	 * @return The MainPanel shown in this window.
	 */
	public MainPanel getMainPanel() {
		if (mainPanel == null) {
			mainPanel = new MainPanel(this);
		}
		return mainPanel;
	}

	private JMenu getStudyMenu() {
		if (studyMenu == null) {
			studyMenu = new JMenu("Study");
			studyMenu.add(new NewStudyAction(getMainPanel()));
			studyMenu.add(new OpenStudyAction(getMainPanel()));
			studyMenu.add(new EditStudyAction(getMainPanel()));
		}
		return studyMenu;
	}

	/**
	 * Turns the Study menu on or off; it is off while a trial runs.
	 * @param b Whether the Study menu is enabled.
	 */
	public void setEnabledHabMenuBar(boolean b) {
		getStudyMenu().setEnabled(b);
	}

	/**
	 * Starts the program.
	 * @param args Not used.
	 */
	public static void main(String[] args) {
		new Main();
	}
}
