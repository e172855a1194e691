/*
 * Callback for main panel events, identified only by an integer code.
 */
package edu.umd.isl.hab.gui.event;

public interface MainPanelListener
{
	public void mainPanelEvent(int eventCode);
}
