/*
 * Lets the user pick a study folder or config file with the inherited chooser. It reads that
 * study's XML config into a StudyInfo and shows it in a StudyDialog for editing.
 */
package edu.umd.isl.hab.gui.action;

import edu.umd.isl.hab.data.StudyInfo;
import edu.umd.isl.hab.data.io.StudyInfoXMLReader;
import edu.umd.isl.hab.gui.MainPanel;
import edu.umd.isl.hab.gui.dialog.StudyDialog;

import java.awt.event.ActionEvent;
import java.io.File;

public class EditStudyAction extends SelectStudyAction
{
	public EditStudyAction(MainPanel mainPanel)
	{
		super(mainPanel, "Edit Study");
	}

	public void actionPerformed(ActionEvent e)
	{
		File studyFolder = getSelectedFile("Edit Study");
		if (studyFolder != null)
		{
			File configFile = getConfigFile(studyFolder);
			StudyInfoXMLReader reader = new StudyInfoXMLReader(configFile);
			StudyInfo studyInfo = reader.readXML();
			
			// A null from readXML skips the dialog, so nothing more appears on screen.
			if (studyInfo != null)
			{
				StudyDialog studyDialog = new StudyDialog(mainPanel, studyInfo, "Edit Study");
				studyDialog.pack();
				studyDialog.setVisible(true);
			}
		}
	}
}
