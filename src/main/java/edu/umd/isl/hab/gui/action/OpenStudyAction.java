/*
 * Picks a study folder or config file, reads its XML config into a StudyInfo and hands it straight
 * to the main panel's openStudyInfo, with no edit dialog in between.
 */
package edu.umd.isl.hab.gui.action;

import edu.umd.isl.hab.data.StudyInfo;
import edu.umd.isl.hab.data.io.StudyInfoXMLReader;
import edu.umd.isl.hab.gui.MainPanel;

import java.awt.event.ActionEvent;
import java.io.File;

public class OpenStudyAction extends SelectStudyAction
{
	public OpenStudyAction(MainPanel mainPanel)
	{
		super(mainPanel, "Open Study");
	}
	
	public void actionPerformed(ActionEvent e)
	{
		File studyFolder = getSelectedFile("Open Study");
		if (studyFolder != null)
		{
			File configFile = getConfigFile(studyFolder);
			StudyInfoXMLReader reader = new StudyInfoXMLReader(configFile);
			StudyInfo studyInfo = reader.readXML();
			
			// Nothing is opened when readXML gives null.
			if (studyInfo != null)
			{
				mainPanel.openStudyInfo(studyInfo);
			}
		}
	}
}
