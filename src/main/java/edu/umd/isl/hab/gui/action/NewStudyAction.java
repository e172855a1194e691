/*
 * Opens a StudyDialog on a fresh, default StudyInfo so a new study can be filled in and saved.
 * Unlike the edit and open actions, it shows no file chooser.
 */
package edu.umd.isl.hab.gui.action;

import edu.umd.isl.hab.data.StudyInfo;
import edu.umd.isl.hab.gui.MainPanel;
import edu.umd.isl.hab.gui.dialog.StudyDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class NewStudyAction extends AbstractAction
{
	private MainPanel mainPanel;

	public NewStudyAction(MainPanel mainPanel)
	{
		super("New Study");
		this.mainPanel = mainPanel;
	}

	public void actionPerformed(ActionEvent e)
	{
		StudyDialog newStudyDialog=new StudyDialog(mainPanel, new StudyInfo(), "Create New Study");
		newStudyDialog.pack();
		newStudyDialog.setVisible(true);
	}
}
