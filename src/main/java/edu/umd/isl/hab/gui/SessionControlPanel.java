package edu.umd.isl.hab.gui;

import edu.umd.isl.hab.gui.event.MainPanelListener;
import edu.umd.isl.hab.gui.event.SessionControlPanelListener;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * SessionControlPanel holds the buttons that run a session: start a trial (SessionControlPanel
 * event 0), step back one trial (event 1), save the session and start a new session. Its buttons
 * are off until a study is opened.
 * 
 * @see SessionPanel
 * @see MainPanel
 */
@SuppressWarnings("serial")
public class SessionControlPanel extends JPanel implements MainPanelListener {

	private MainPanel mainPanel;
	private List<SessionControlPanelListener> listenerList = new ArrayList<SessionControlPanelListener>();

	private JButton startButton;
	private JButton prevTrialButton;
	private JButton saveSessionButton;
	private JButton newSessionButton;

	/**
	 * Creates a new SessionControlPanel for the given MainPanel.
	 * @param mainPanel The MainPanel that contains this SessionControlPanel.
	 */
	public SessionControlPanel(MainPanel mainPanel) {
		this.mainPanel = mainPanel;
		initGui();
		// A trial needs an opened study.
		setButtonsEnabled(false);
	}

	/**
	 * Adds a listener told of each start (event 0) and step back (event 1).
	 * @param l The listener to add.
	 */
	public void addSessionControlPanelListener(SessionControlPanelListener l) {
		listenerList.add(l);
	}

	private void notifySessionControlPanelListeners(int eventType) {
		for (SessionControlPanelListener l : listenerList) {
			l.sessionControlPanelEvent(eventType);
		}
	}

	/**
	 * Turns all of the buttons of this panel on or off.
	 * @param b Whether the buttons are enabled.
	 */
	public void setButtonsEnabled(boolean b) {
		getStartButton().setEnabled(b);
		getPrevTrialButton().setEnabled(b);
		getSaveSessionButton().setEnabled(b);
		getNewSessionButton().setEnabled(b);
	}

	/**
	 * On MainPanel event type 0 (study opened) the buttons are turned on, but for the previous
	 * trial button. On event type 1 (trial finished) save and new session come back; MainPanel
	 * turns the start and previous trial buttons back on itself.
	 */
	@Override
	public void mainPanelEvent(int eventType) {
		if (eventType == MainPanel.STUDY_OPENED) {
			setButtonsEnabled(true);
			getPrevTrialButton().setEnabled(false);
		} else if (eventType == MainPanel.TRIAL_FINISHED) {
			getSaveSessionButton().setEnabled(true);
			getNewSessionButton().setEnabled(true);
		}
	}

	private void initGui() {
		setBorder(BorderFactory.createTitledBorder("Session Control"));
		setLayout(new GridBagLayout());
		GridBagConstraints g = new GridBagConstraints();
		g.fill = GridBagConstraints.HORIZONTAL;
		g.insets = new Insets(2, 2, 2, 2);
		g.weightx = 1.0;
		g.gridy = 0;
		add(getStartButton(), g);
		g.gridy = 1;
		add(getPrevTrialButton(), g);
		g.gridy = 2;
		add(getSaveSessionButton(), g);
		g.gridy = 3;
		add(getNewSessionButton(), g);
	}

	/**
	 * Returns the button that starts the next trial.
	 * @return The button that starts the next trial.
	 */
	public JButton getStartButton() {
		if (startButton == null) {
			startButton = new JButton("Begin Trial 1");
			startButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					notifySessionControlPanelListeners(0);
					// The coder's Ctrl presses reach the TrialKeyListener only through the
					// MainPanel.
					mainPanel.requestFocusInWindow();
				}
			});
		}
		return startButton;
	}

	/**
	 * Returns the button that steps back one trial, so the next start reruns it.
	 * @return The button that steps back one trial.
	 */
	public JButton getPrevTrialButton() {
		if (prevTrialButton == null) {
			prevTrialButton = new JButton("Previous Trial");
			prevTrialButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					notifySessionControlPanelListeners(1);
				}
			});
		}
		return prevTrialButton;
	}

	private JButton getSaveSessionButton() {
		if (saveSessionButton == null) {
			saveSessionButton = new JButton("Save Session");
			saveSessionButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					mainPanel.saveSession();
				}
			});
		}
		return saveSessionButton;
	}

	private JButton getNewSessionButton() {
		if (newSessionButton == null) {
			newSessionButton = new JButton("New Session");
			newSessionButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					mainPanel.clearSession();
				}
			});
		}
		return newSessionButton;
	}
}
