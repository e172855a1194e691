/*
 * Callback for session control panel events, identified by an integer code.
 */
package edu.umd.isl.hab.gui.event;

public interface SessionControlPanelListener
{
	public void sessionControlPanelEvent(int eventCode);
}
