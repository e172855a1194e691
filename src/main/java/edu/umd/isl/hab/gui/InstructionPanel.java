/*
 * Shows one line of guidance text in a large font and changes it as it receives event codes from
 * the main panel and the session control panel. Each recognised code sets a fixed message, and any
 * other code leaves the current text in place.
 */
package edu.umd.isl.hab.gui;

import edu.umd.isl.hab.gui.event.MainPanelListener;
import edu.umd.isl.hab.gui.event.SessionControlPanelListener;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public class InstructionPanel extends JPanel implements MainPanelListener, SessionControlPanelListener {
	private JLabel instructionsLabel;
	/**
	 * A plain 20-point Arial font, used only for the label.
	 */
	private Font instructionPanelFont = new Font("Arial", Font.PLAIN, 20);

	public InstructionPanel() {
		initGui();
	}

	private void initGui() {
		setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		// 15 pixels of space on the left and right, and 2 above and below.
		gbc.insets = new Insets(2,15,2,15);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(getInstructionsLabel(), gbc);
	}

	private JLabel getInstructionsLabel() {
		if (instructionsLabel == null) {
			// Shown until the first recognised event arrives.
			instructionsLabel = new JLabel("Open a Study to begin...");
			instructionsLabel.setFont(instructionPanelFont);
		}
		return instructionsLabel;
	}

	/**
	 * TRIAL_FINISHED shows the between-trials text and STUDY_OPENED the session-entry text; any
	 * other code leaves the label unchanged.
	 */
	public void mainPanelEvent(int eventType) {
		if (eventType == MainPanel.TRIAL_FINISHED) {
			getInstructionsLabel().setText("Session in Progress (Between Trials)");
		}
		else if (eventType == MainPanel.STUDY_OPENED) {
			getInstructionsLabel().setText("Enter Session Information...");			
		}
	}

	/**
	 * Only code 0 changes the text; any other value leaves the label as it was.
	 */
	public void sessionControlPanelEvent(int eventType) {
		if (eventType == 0) {
			getInstructionsLabel().setText("Session in Progress");
		}
		
	}
	
	
}
