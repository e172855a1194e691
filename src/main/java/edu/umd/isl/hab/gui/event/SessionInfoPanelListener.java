/*
 * Callback for session info panel events that carry an event type and a code.
 */
package edu.umd.isl.hab.gui.event;

public interface SessionInfoPanelListener
{
	public void sessionInfoPanelEvent(int eventType, int code);
}
