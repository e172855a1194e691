package edu.umd.isl.hab.test;

import edu.umd.isl.hab.data.StudyInfo;
import edu.umd.isl.hab.gui.Main;
import edu.umd.isl.hab.gui.MainPanel;

import java.awt.event.KeyEvent;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.SwingUtilities;

/**
 * This class shows how a timer and simulated events (such as key press events) can be used to
 * automate events within the HabDaq GUI for testing purposes.
 * 
 */
public class MainTest extends Main
{

	public static void main(String[] args)
	{
		// show GUI
		MainTest mainTest = new MainTest();
		MainPanel mainPanel = mainTest.getMainPanel();
		final MainPanel.TrialKeyListener keyListener = mainTest.getMainPanel().getTrialKeyListener();

		// set the study info
		mainPanel.openStudyInfo(getTestStudyInfo());

		// java.util.Timer runs tasks on its own non-daemon thread, which keeps the JVM alive after
		// main returns.
		Timer timer = new Timer();
		final KeyEvent keyEventOn = new KeyEvent(mainPanel, 1, 0L,
				KeyEvent.CTRL_DOWN_MASK, 1234);
		// Same event as keyEventOn except for the modifier, ALT instead of CTRL.
		final KeyEvent keyEventOff = new KeyEvent(mainPanel, 1, 0L,
				KeyEvent.ALT_DOWN_MASK, 1234);
		// start subject after 1 second
		timer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				// The start is handed to the Swing event thread, as a click of the start button is.
				SwingUtilities.invokeLater(new Runnable()
				{
					@Override
					public void run()
					{
						keyListener.sessionControlPanelEvent(0);
					}
				});
			}
		}, 1000L);

		// toggle key presses for sub-section
		timer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				// Key events are handed to the Swing event thread rather than called from the
				// timer thread.
				SwingUtilities.invokeLater(new Runnable()
				{
					@Override
					public void run()
					{
						keyListener.keyPressed(keyEventOn);
						keyListener.keyReleased(keyEventOff);
					}
				});
			}
		}, 5980L);
	}

	/**
	 * Returns a default StudyInfo with nothing set, so the test runs on defaults only.
	 */
	public static StudyInfo getTestStudyInfo()
	{
		return new StudyInfo();
	}
}
