package edu.umd.isl.hab.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * This JPanel encapsulates the Session tab of the Data Collection tab in the GUI. It contains the
 * Session Info and Session Control Panels.
 * 
 * @see SessionInfoPanel
 * @see SessionControlPanel
 * @see MainPanel
 * @see DataCollectionTab
 */
@SuppressWarnings("serial")
public class SessionPanel extends JPanel {
	
	/*
	 * The MainPanel in which the DataCollectionTab this
	 * SessionPanel is in resides.
	 */
	private MainPanel mainPanel;
	
	/*
	 * SessionPanel Components.
	 */
	private SessionInfoPanel sessionInfoPanel;
	private SessionControlPanel sessionControlPanel;
	
	/**
	 * Creates a new SessionPanel with the given MainPanel as the MainPanel
	 * that contains this SessionPanel.
	 * @param mainPanel The MainPanel that contains this SessionPanel.
	 */
	public SessionPanel(MainPanel mainPanel) {
		// The MainPanel must be stored before initGui() runs, because both getters pass it to the
		// child panels. getSessionInfoPanel() also calls getOpenedStudyInfo() on it, so it cannot
		// be null here.
		this.mainPanel = mainPanel;
		initGui();
	}
	
	/**
	 * Initializes the components of the GUI.
	 */
	private void initGui() {
		this.setLayout(new GridBagLayout());
		GridBagConstraints g = new GridBagConstraints();
		g.insets = new Insets(2, 2, 2, 2);
		g.fill = GridBagConstraints.BOTH;
		this.add(getSessionInfoPanel(), g);
		// Row 1 takes all remaining rows. Only it has a nonzero weighty, so all extra vertical
		// space goes to the SessionControlPanel, and the info panel keeps its preferred height.
		g.gridy = 1;
		g.gridheight = GridBagConstraints.REMAINDER;
		g.weighty = 2.0;
		this.add(getSessionControlPanel(), g);
	}
	
	/**
	 * Returns the SessionControlPanel contained in this SessionPanel.
	 * @return The SessionControlPanel contained in this SessionPanel.
	 * @see SessionControlPanel
	 */
	public SessionControlPanel getSessionControlPanel() {
		// Created on first call; later calls return the same instance.
		if(sessionControlPanel == null)
			sessionControlPanel = new SessionControlPanel(mainPanel);
		return sessionControlPanel;
	}
	
	/**
	 * Returns the SessionInfoPanel contained in this SessionPanel.
	 * @return The SessionInfoPanel contained in this SessionPanel.
	 * @see SessionInfoPanel
	 */
	public SessionInfoPanel getSessionInfoPanel() {
		if(sessionInfoPanel == null)
			sessionInfoPanel = new SessionInfoPanel(mainPanel, mainPanel.getOpenedStudyInfo());
		return sessionInfoPanel;
	}

}
