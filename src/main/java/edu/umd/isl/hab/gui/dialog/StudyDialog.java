/*
 * A dialog owned by the main frame that wraps an EditStudyPanel around a StudyInfo, with three
 * buttons: save and close, save and open in the main panel, or close without saving. Both save
 * buttons do nothing while the panel reports errors, and they write the XML only when the panel
 * reports a change. The panel is built lazily once and shared by every button handler, so they all
 * read the same edited StudyInfo.
 */
package edu.umd.isl.hab.gui.dialog;

import edu.umd.isl.hab.data.StudyInfo;
import edu.umd.isl.hab.data.io.StudyInfoXMLWriter;
import edu.umd.isl.hab.gui.EditStudyPanel;
import edu.umd.isl.hab.gui.MainPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class StudyDialog extends JDialog
{

	private StudyInfo studyInfo;
	private MainPanel mainPanel;
	private String title;
	private EditStudyPanel studyPanel;

	public StudyDialog(MainPanel mainPanel, StudyInfo studyInfo, String title)
	{
		// mainPanel must not be null, because its frame becomes the dialog's owner.
		super(mainPanel.getMainFrame());
		this.studyInfo = studyInfo;
		this.mainPanel = mainPanel;
		this.title = title;
		// initGui reads title and studyInfo, so it must run after those fields are set.
		initGui();
	}

	private void initGui()
	{
		setTitle(title);
		setLayout(new BorderLayout());
		add(getStudyPanel(), BorderLayout.CENTER);
		add(new DialogButtonPanel(), BorderLayout.SOUTH);
	}

	private void closeDialog()
	{
		setVisible(false);
		dispose();
	}

	private EditStudyPanel getStudyPanel()
	{
		if (studyPanel == null)
		{
			// This runs only on the first call, so every later call returns the same panel with
			// its edited state.
			studyPanel = new EditStudyPanel(studyInfo);
		}
		return studyPanel;
	}

	private MainPanel getMainPanel()
	{
		return mainPanel;
	}

	public class DialogButtonPanel extends JPanel
	{
		private JButton saveStudyButton;
		private JButton saveOpenStudyButton;
		private JButton closeNoSaveButton;

		public DialogButtonPanel()
		{
			super(new BorderLayout());
			initGui();
		}

		private void initGui()
		{
			add(getSaveStudyButton(), BorderLayout.EAST);
			add(getSaveOpenStudyButton(), BorderLayout.CENTER);
			add(getCloseNoSaveButton(), BorderLayout.WEST);
		}

		private JButton getSaveStudyButton()
		{
			if (saveStudyButton == null)
			{
				saveStudyButton = new JButton("Save & Close Study");
				saveStudyButton.addActionListener(new ActionListener()
				{

					@Override
					public void actionPerformed(ActionEvent e)
					{
						// With errors the click has no effect and the dialog stays open, so the
						// user can correct the fields.
						if (!getStudyPanel().isStudyInfoErrors())
						{
							if (getStudyPanel().isStudyInfoChanged())
							{
								// get the changes from the gui and save to file.
								StudyInfoXMLWriter writer = new StudyInfoXMLWriter(
										getStudyPanel().getStudyInfo());
								writer.writeXML();
							}
							closeDialog();
						}
					}
				});
			}
			return saveStudyButton;
		}

		private JButton getSaveOpenStudyButton()
		{
			if (saveOpenStudyButton == null)
			{
				saveOpenStudyButton = new JButton("Save & Open Study");
				saveOpenStudyButton.addActionListener(new ActionListener()
				{

					@Override
					public void actionPerformed(ActionEvent e)
					{
						if (!getStudyPanel().isStudyInfoErrors())
						{
							if (getStudyPanel().isStudyInfoChanged())
							{
								// get the changes from the gui and save to file.
								StudyInfoXMLWriter writer = new StudyInfoXMLWriter(
										getStudyPanel().getStudyInfo());
								writer.writeXML();
							}
							// The study is opened even when nothing changed; in that case nothing
							// is written first.
							getMainPanel().openStudyInfo(getStudyPanel().getStudyInfo());
							closeDialog();
						}
					}
				});
			}
			return saveOpenStudyButton;
		}

		private JButton getCloseNoSaveButton()
		{
			if (closeNoSaveButton == null)
			{
				closeNoSaveButton = new JButton("Close Without Saving");
				closeNoSaveButton.addActionListener(new ActionListener()
				{

					@Override
					public void actionPerformed(ActionEvent e)
					{
						closeDialog();
					}
				});
			}
			return closeNoSaveButton;
		}
	}
}
