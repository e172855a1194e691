/*
 * Shared base for actions that locate an existing study. getSelectedFile shows a chooser that
 * starts in the hab_data folder under the working directory, and getConfigFile turns the chosen
 * folder or file into the study's config XML path. Subclasses call them in that order inside
 * actionPerformed.
 */
package edu.umd.isl.hab.gui.action;

import edu.umd.isl.hab.gui.MainPanel;

import java.io.File;
import java.io.IOException;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public abstract class SelectStudyAction extends AbstractAction
{
	protected MainPanel mainPanel;

	public SelectStudyAction(MainPanel mainPanel, String title)
	{
		super(title);
		this.mainPanel = mainPanel;
	}

	public File getSelectedFile(String text)
	{
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		fileChooser.setFileFilter(new FileFilter()
		{
			@Override
			public boolean accept(File f)
			{
				// Config files are shown by name pattern, and directories stay visible so the user
				// can browse into or choose a study folder.
				if (Pattern.matches(".*_config.xml", f.getName()))
				{
					return true;
				}
				else
				{
					return f.isDirectory();
				}
			}

			@Override
			public String getDescription()
			{
				return "Study config file or directory";
			}
		});

		File f = null;
		try
		{
			// If getCanonicalPath fails, f stays null and the chooser opens at its default
			// directory.
			f = new File(new File(".").getCanonicalPath() + File.separator + "hab_data");
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		fileChooser.setCurrentDirectory(f);
		int returnVal = fileChooser.showDialog(mainPanel, text);
		if (returnVal == JFileChooser.APPROVE_OPTION)
		{
			return fileChooser.getSelectedFile();
		}
		return null;
	}

	public File getConfigFile(File studyFolder)
	{
		if (Pattern.matches(".*_config.xml", studyFolder.getName()))
		{
			return studyFolder;
		}

		// A folder named "pilot" maps to pilot/pilot_config.xml; whether that file exists is not
		// checked here.
		String configFileString = studyFolder.getName() + "_config.xml";
		File configFile = null;
		try
		{
			configFile = new File(studyFolder.getCanonicalFile() + File.separator + configFileString);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		return configFile;
	}
}
