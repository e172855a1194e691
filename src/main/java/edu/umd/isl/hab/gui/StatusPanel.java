package edu.umd.isl.hab.gui;

import edu.umd.isl.hab.gui.event.MainPanelListener;
import edu.umd.isl.hab.gui.event.SessionControlPanelListener;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This JPanel displays the current state of the
 * DataCollectionTab with JLabels. The state
 * of the being a subject looking is represented
 * by whether subjectLookingLabel is enabled,
 * and the state of a trial being in progress is
 * represented by whether trialInProgressLabel is
 * enabled. This JPanel is intended to be contained
 * inside the DataCollectionTab, and as such implements
 * MainPanelListener and SessionControlPanelListener.
 * 
 * @see MainPanel
 * @see SessionControlPanel
 */
@SuppressWarnings("serial")
public class StatusPanel extends JPanel implements MainPanelListener, SessionControlPanelListener {

	/*
	 * Components of a StatusPanel.
	 */
	private JLabel trialInProgressLabel;
	private JLabel subjectLookingLabel;
	
	/*
	 * The font used by StatusPanel.
	 */
	private Font statusPanelFont = new Font("Arial", Font.PLAIN, 20);
	
	
	/**
	 * Creates a new StatusPanel.
	 */
	public StatusPanel() {
		initGui();
	}
	
	/**
	 * Sets the state of the JLabel indicating
	 * whether the subject is looking to enabled
	 * or disabled.
	 * @param b The state to set the subject looking
	 * label to.
	 */
	public void setSubjectLooking(boolean b) {
		// The enabled state is the indicator itself: a disabled label is drawn greyed out.
		getSubjectLookingLabel().setEnabled(b);
	}
	
	/**
	 * Initialize the Swing components of this
	 * StatusPanel.
	 */
	private void initGui() {
		this.setLayout(new GridBagLayout());
		GridBagConstraints g = new GridBagConstraints();
		// Both labels get 150 px of padding on the left and on the right, which keeps them well
		// apart.
		g.insets = new Insets(2, 150, 2, 150);
		g.fill = GridBagConstraints.HORIZONTAL;
		// Column 0 has weight 1 and column 1 has weight 0, so all extra width goes to the trial
		// label's cell.
		g.weightx = 1.0;
		g.gridx = 0;
		this.add(getTrialInProgressLabel(), g);
		g.weightx = 0.0;
		g.gridx = 1;
		this.add(getSubjectLookingLabel(), g);
	}
	
	/**
	 * Returns the Swing JLabel in this StatusPanel
	 * used to indicate whether a Trial is in progress.
	 * @return The Swing JLabel in this StatusPanel
	 * used to indicate whether a Trial is in progress.
	 */
	private JLabel getTrialInProgressLabel() {
		if(trialInProgressLabel == null) {
			trialInProgressLabel = new JLabel("Trial in Progress");
			// Starts disabled, so no trial shows as in progress until a SessionControlPanel event
			// of type 0 arrives.
			trialInProgressLabel.setEnabled(false);
			trialInProgressLabel.setFont(statusPanelFont);
		}
		return trialInProgressLabel;
	}
	
	/**
	 * Returns the Swing JLabel in this StatusPanel
	 * used to indicate whether the subject is looking
	 * at the stimulus.
	 * @return The Swing JLabel in this StatusPanel
	 * used to indicate whether the subject is looking
	 * at the stimulus.
	 */
	private JLabel getSubjectLookingLabel() {
		if(subjectLookingLabel == null) {
			subjectLookingLabel = new JLabel("Subject Looking");
			// Starts disabled; only setSubjectLooking(true) enables it.
			subjectLookingLabel.setEnabled(false);
			subjectLookingLabel.setFont(statusPanelFont);
		}
		return subjectLookingLabel;
	}

	/**
	 * StatusPanel responds to MainPanel events. For event
	 * type TRIAL_FINISHED, this method will ensure that
	 * trialInProgressLabel is disabled.
	 * 
	 * @param eventType The event type of MainPanel event that has
	 * just occurred. @see MainPanel
	 */
	@Override
	public void mainPanelEvent(int eventType) {
		// Only TRIAL_FINISHED is handled, and all other MainPanel events are ignored. This is the
		// only place the trial label is disabled again.
		if(eventType == MainPanel.TRIAL_FINISHED)
			getTrialInProgressLabel().setEnabled(false);
	}

	/**
	 * StatusPanel responds to SessionControlPanel events. For
	 * event type 0, this method will ensure trialInProgressLabel
	 * is enabled.
	 * 
	 * @param eventType The event type of SessionControlPanel that
	 * has just occurred. @see SessionControlPanel
	 */
	@Override
	public void sessionControlPanelEvent(int eventType) {
		// Only event type 0 is handled. Enabling an already enabled label has no further effect.
		if(eventType == 0)
			getTrialInProgressLabel().setEnabled(true);
	}

}
