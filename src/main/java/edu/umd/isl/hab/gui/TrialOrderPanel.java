package edu.umd.isl.hab.gui;

import edu.umd.isl.hab.data.TrialOrder;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * TrialOrderPanel displays a JScrollPane with a JTextArea
 * displaying the text of the TrialOrder of this TrialOrderPanel.
 * It displays a second JTextArea next to this JTextArea that
 * contains the current line numbers of the JTextArea containing
 * the text of the TrialOrder, if applicable.
 * 
 * @see TrialOrder
 * @see StudyInfoPanel
 */
@SuppressWarnings("serial")
public class TrialOrderPanel extends JPanel {

	/*
	 * The TrialOrder whose text is displayed in this TrialOrderPanel.
	 */
	private TrialOrder trialOrder;
	
	/*
	 * This TrialOrderPanel's attributes.
	 */
	private JTextArea trialOrderTextArea;
	private JTextArea trialOrderNumberTextArea;
	
	/**
	 * Creates a new TrialOrderPanel which will display
	 * the text of the given TrialOrder.
	 * @param trialOrder The TrialOrder whose text will
	 * be displayed in this TrialOrderPanel.
	 */
	public TrialOrderPanel(TrialOrder trialOrder) {
		super(new BorderLayout());
		this.trialOrder = trialOrder;
		initGui();
	}
	
	/**
	 * Initializes the components of this TrialOrderPanel.
	 */
	private void initGui() {
		// Both text areas sit in one inner panel inside the scroll pane, so the numbers and the
		// text scroll together. The numbers go in WEST, to the left of the text.
		JPanel scrollPanePanel = new JPanel(new BorderLayout());
		
		JScrollPane scrollPane = new JScrollPane(scrollPanePanel);
		
		scrollPanePanel.add(getTrialOrderTextArea(), BorderLayout.CENTER);
		scrollPanePanel.add(getTrialOrderNumberTextArea(), BorderLayout.WEST);
		
		this.add(scrollPane);
	}
	
	/**
	 * Returns this TrialOrderPanel's JTextArea to
	 * display the text of the TrialOrder
	 * of this TrialOrderPanel.
	 * @return This TrialOrderPanel's JTextArea to
	 * display the text of the TrialOrder
	 * of this TrialOrderPanel.
	 */
	public JTextArea getTrialOrderTextArea() {
		if(trialOrderTextArea == null) {
			// The text comes from trialOrder.toString(), so trialOrder must be non-null when this
			// is first called.
			trialOrderTextArea = new JTextArea(trialOrder.toString());
		}
		return trialOrderTextArea;
	}
	
	/**
	 * Returns this TrialOrderPanel's JTextArea that
	 * displays the current line numbers of the 
	 * JTextArea delivered by getTrialOrderTextArea().
	 * @return This TrialOrderPanel's JTextArea that
	 * displays the current line numbers of the 
	 * JTextArea delivered by getTrialOrderTextArea().
	 */
	public JTextArea getTrialOrderNumberTextArea() {
		if(trialOrderNumberTextArea == null) {
			trialOrderNumberTextArea = new JTextArea(); 
			trialOrderNumberTextArea.setEditable(false);
			trialOrderNumberTextArea.setEnabled(false);
			// Fixes the number column at 30 px wide.
			trialOrderNumberTextArea.setPreferredSize(new Dimension(30, 100));
			// One number per line of the text area. getLineCount() is at least 1, so even empty
			// text gets "1". A trailing newline adds a line: "a\nb\n" counts 3 lines, numbered 1
			// to 3.
			for(int x = 1; x <= getTrialOrderTextArea().getLineCount(); x++) {
				trialOrderNumberTextArea.append("" + x + "\n");
			}
			
			// Rebuild the line numbers whenever a key is typed.
			getTrialOrderTextArea().addKeyListener(new KeyListener() {

				@Override
				public void keyPressed(KeyEvent e) {
				}

				@Override
				public void keyReleased(KeyEvent e) {
				}

				@Override
				public void keyTyped(KeyEvent e) {
					// Cleared first so the numbers are rebuilt rather than appended after the old
					// ones.
					trialOrderNumberTextArea.setText("");
					for(int x = 1; x <= getTrialOrderTextArea().getLineCount(); x++) {
						trialOrderNumberTextArea.append("" + x + "\n");
					}
				}
			});
		}
		return trialOrderNumberTextArea;
	}

}
