/*
 * Shows a read-only, scrolling text log inside a one-pixel black border, started with a
 * tab-separated column header; callers add rows through appendText. The text area and scroll pane
 * are built lazily on first use. Because the text area passes key presses to the key listener
 * taken from the MainPanel, that panel must be stored before initGui creates the components, which
 * the constructor does.
 */
package edu.umd.isl.hab.gui;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.LineBorder;

@SuppressWarnings("serial")
public class DisplayPanel extends JPanel {
	private JTextArea displayTextArea;
	private JScrollPane textScrollPane;
	private MainPanel mainPanel;
	/**
	 * Ends in a newline, so the first appended row starts on its own line under the header.
	 */
	public static final String DISPLAYHEADER = "TR#,\tstimulus,\ttimeON,\ttimeOFF,\ttotal,\tITI,\t#LKS\n";

	public DisplayPanel(MainPanel mainPanel) {
		this.mainPanel = mainPanel;
		initGui();
	}
	
	public void appendText(String text) {
		getDisplayTextArea().append(text);
	}

	private void initGui() {		
		setLayout(new BorderLayout());
		setFocusable(false);
		
		add(getTextScrollPane(), BorderLayout.CENTER);
	}

	private JScrollPane getTextScrollPane() {
		// The border goes on this panel, not on the scroll pane, and it is set again on every
		// call.
		setBorder(new LineBorder(Color.BLACK, 1));
		if (textScrollPane == null) {
			textScrollPane = new JScrollPane(getDisplayTextArea());
			textScrollPane.setAutoscrolls(true);
			textScrollPane.setFocusable(false);
		}
		return textScrollPane;
	}
	
	public JTextArea getDisplayTextArea() {
		if (displayTextArea == null) {
			displayTextArea = new JTextArea(DISPLAYHEADER);
			displayTextArea.setEditable(false);
			displayTextArea.setFocusable(false);
			displayTextArea.enableInputMethods(false);
			displayTextArea.setAutoscrolls(true);
			// mainPanel must already be set here or this call throws a NullPointerException.
			displayTextArea.addKeyListener(mainPanel.getTrialKeyListener());
			// keyListener defined in MainPanel class
		}
		return displayTextArea;
	}	
	
	
}
