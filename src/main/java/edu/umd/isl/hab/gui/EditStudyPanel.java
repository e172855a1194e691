/*
 * Edits a StudyInfo in a form: each text field starts with that object's value, and a tabbed pane
 * holds one TrialOrderPanel per trial order. The expected order of calls is isStudyInfoErrors
 * first, which parses the text and reports problems without touching the object, then
 * isStudyInfoChanged, which parses again, writes the changed values back into the same StudyInfo
 * and records a modified date. Components are built lazily by their getters, so the first call
 * fixes each field's starting text and later calls return the same instance with the user's edits.
 * The main method is a manual harness that shows the panel and writes the object to an XML file
 * and reads it back.
 */
package edu.umd.isl.hab.gui;

import edu.umd.isl.hab.data.StudyInfo;
import edu.umd.isl.hab.data.TrialOrder;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

@SuppressWarnings("serial")
public class EditStudyPanel extends JPanel {
	private static final DateFormat DATEFORMAT = DateFormat.getDateInstance(DateFormat.SHORT);
	/**
	 * One preferred size, 100 by 20 pixels, shared by every text field.
	 */
	private static final Dimension textFieldDimension = new Dimension(100, 20);
	
	/**
	 * Held by reference and changed in place by isStudyInfoChanged; getStudyInfo returns this same
	 * object.
	 */
	private StudyInfo studyInfo;
	
	private JTextField studyNameTextField;
	private JTextField studyCreatorTextField;
	private JTextArea datesModifiedTextArea;
	private JTextField maxTrialLengthTextField;
	private JTextField maxLookAwayTextField;
	private JTextField initResponseWindowTextField;
	private JTextField minGlanceTimeTextField;
	private JTextField minITITextField;
	private JTextField minHabCritTextField;
	private JTextField minLookTimeTextField;
	private JTextField numTrialsBeforeHabCritSetTextField;
	private JTextField requiredProportionBeforeHabCritMetTextField;
	private JButton newTrialOrderButton;
	private JTabbedPane trialOrderTabbedPane;
		
	public EditStudyPanel(StudyInfo studyInfo) {
		this.studyInfo = studyInfo;
		initGui();
	}

	/**
	 * Column 0 holds labels with weightx 0 and column 1 holds their fields, and the button and
	 * trial-order tabs sit in column 2. One GridBagConstraints is reused for every add, so any
	 * property not set again carries over from the previous component. For example, the fields in
	 * rows 7 to 10 keep the weightx of 0.0 set for their labels.
	 */
	private void initGui() {
		setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(3, 3, 3, 3);
		gbc.ipadx = 3;
		gbc.ipady = 3;

		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		add(new JLabel("Study Name: "), gbc);

		gbc.gridx = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		add(getStudyNameTextField(), gbc);

		gbc.gridy = 1;
		gbc.gridx = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		add(new JLabel("Study Creator: "), gbc);

		gbc.gridx = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		add(getStudyCreatorTextField(), gbc);

		gbc.gridy = 2;
		gbc.gridx = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		add(new JLabel("Maximum Trial Length (sec): "), gbc);

		gbc.gridx = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		add(getMaxTrialLengthTextField(), gbc);

		gbc.gridy = 3;
		gbc.gridx = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		add(new JLabel("Maximum Look Away (sec): "), gbc);

		gbc.gridx = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		add(getMaxLookAwayTextField(), gbc);

		gbc.gridy = 4;
		gbc.gridx = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		add(new JLabel("Initial Response Window (sec): "), gbc);

		gbc.gridx = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		add(getInitResponseWindowTextField(), gbc);

		gbc.gridy = 5;
		gbc.gridx = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		add(new JLabel("Minimum Glance Time (sec): "), gbc);

		gbc.gridx = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		add(getMinGlanceTimeTextField(), gbc);

		gbc.gridy = 6;
		gbc.gridx = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		add(new JLabel("Minimum ITI (sec): "), gbc);

		gbc.gridx = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		add(getMinITITextField(), gbc);

		gbc.gridy = 7;
		gbc.gridx = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		add(new JLabel("Minimum Hab Crit (sec): "), gbc);

		gbc.gridx = 1;
		add(getMinHabCritTextField(), gbc);

		gbc.gridy = 8;
		gbc.gridx = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		add(new JLabel("Minimum Look Time (sec): "), gbc);

		gbc.gridx = 1;
		add(getMinLookTimeTextField(), gbc);

		gbc.gridy = 9;
		gbc.gridx = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		add(new JLabel("Number Trials Before Hab Crit Set: "), gbc);

		gbc.gridx = 1;
		add(getNumTrialsBeforeHabCritSetTextField(), gbc);

		gbc.gridy = 10;
		gbc.gridx = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		add(new JLabel("Required Proportion Before Hab Crit Met: "), gbc);

		gbc.gridx = 1;
		add(getRequiredProportionBeforeHabCritMetTextField(), gbc);
		
		gbc.gridy = 11;
		gbc.gridx = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		add(new JLabel("Dates Modifed: "), gbc);

		gbc.gridx = 1;
		// weighty 1.0 lets the dates list take the spare vertical space in the last row.
		gbc.weighty = 1.0;
		add(new JScrollPane(getDatesModifiedTextArea()), gbc);
		
		// Column 2 starts again at row 0. gridheight is still its default of 1, so the button
		// takes only one cell.
		gbc.gridy = 0;
		gbc.gridx = 2;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		add(getNewTrialOrderButton(), gbc);
		
		gbc.gridy = 1;
		gbc.gridx = 2;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		// The tabbed pane spans from row 1 down to the last row.
		gbc.gridheight = GridBagConstraints.REMAINDER;
		add(getTrialOrderTabbedPane(), gbc);
	}

	
	/**
	 * Parses every field in its own try block, so all problems go into one dialog instead of
	 * stopping at the first. Returns true if any check failed. The text is only read, and
	 * studyInfo is never changed here.
	 */
	public boolean isStudyInfoErrors() {
		boolean errors = false;
		StringBuffer errorBuffer = new StringBuffer();

		// Only an exactly empty string fails; a name made only of spaces passes.
		if (getStudyNameTextField().getText().equals("")) {
			errors = true;
			errorBuffer.append("Must include a study name\n");
		}
		try {
			Double.parseDouble(getMaxTrialLengthTextField().getText());
		}
		catch(Exception e) {
			errors = true;
			errorBuffer.append("Problems with Max Trial Length\n");
		}
		// These start at 0.0 so the comparison in the finally block below still has values when a
		// parse fails.
		double maxLookAway = 0.0;
		double initResponseWindow = 0.0;
		try {
			maxLookAway = Double.parseDouble(getMaxLookAwayTextField().getText());
		}
		catch(Exception e) {
			errors = true;
			errorBuffer.append("Problems with Max Look Away\n");
		}
		try {
		 initResponseWindow = Double.parseDouble(getInitResponseWindowTextField().getText());
		}
		catch(Exception e) {
			errors = true;
			errorBuffer.append("Problems with Initial Response Window\n");
		}  
		finally {
			// The finally block runs even when the parse above failed, leaving initResponseWindow
			// at 0.0. For example, maxLookAway 2.0 with a bad window text reports both the parse
			// error and this one, and maxLookAway 2.0 with window 1.5 reports only this one.
			if (initResponseWindow < maxLookAway) {
				errors = true;
				errorBuffer.append("Initial Response Window cannot be less than Max Look Away\n");
			}
		}
		try {
			Double.parseDouble(getMinGlanceTimeTextField().getText());
		}
		catch(Exception e) {
			errors = true;
			errorBuffer.append("Problems with Min Glance Time\n");
		}
		try {
			Double.parseDouble(getMinITITextField().getText());
		}
		catch(Exception e) {
			errors = true;
			errorBuffer.append("Problems with Min ITI\n");
		}
		try {
			Double.parseDouble(getMinHabCritTextField().getText());
		}
		catch(Exception e) {
			errors = true;
			errorBuffer.append("Problems with Min Hab Crit\n");
		}
		try {
			Double.parseDouble(getMinLookTimeTextField().getText());
		}
		catch(Exception e) {
			errors = true;
			errorBuffer.append("Problems with Min Look Time\n");
		}
		try {
			// Parsed as an int, so text such as "3.0" is rejected here even though the double
			// fields accept it.
			Integer.parseInt(getNumTrialsBeforeHabCritSetTextField().getText());
		}
		catch(Exception e) {
			errors = true;
			errorBuffer.append("Problems with Number Trials Before Hab Crit Set\n");
		}
		
		double requiredProportion = 0.0;
		try {
			requiredProportion = Double.parseDouble(getRequiredProportionBeforeHabCritMetTextField().getText());
		}
		catch(Exception e) {
			errors = true;
			errorBuffer.append("Problems with Required Proportion Before Hab Crit Met\n");
		} 
		finally {
			// Both ends are allowed: 0 and 1.0 pass, and 1.01 fails. If the parse failed, the
			// value stays 0.0 and passes, so only the parse message is added.
			if (requiredProportion < 0 || requiredProportion > 1.0) {
				errors = true;
				errorBuffer.append("Required Proportion Before Hab Crit Met must be between 0 and 1\n");
			}
		}
		
		// The dialog is modal and owned by this panel; the caller gets only the boolean.
		if (errors) {
			JOptionPane.showMessageDialog(this, errorBuffer.toString(), 
					"Error with parameter(s)", 
					JOptionPane.ERROR_MESSAGE);
		}
		return errors;
	}
	
	
	/**
	 * Compares each field with studyInfo, copies any value that differs into it and returns
	 * whether anything changed. The text is parsed without catching errors, so bad text throws
	 * NumberFormatException partway through, after the fields before it have already been written.
	 * Call it only after isStudyInfoErrors has returned false.
	 */
	public boolean isStudyInfoChanged() {
		boolean somethingChanged = false;
		
		// The stored name is the receiver of equals, so a null name in studyInfo would throw here.
		if (!studyInfo.getStudyName().equals(getStudyNameTextField().getText())) {
			somethingChanged = true;
			studyInfo.setStudyName(getStudyNameTextField().getText());
			// A rename clears the modified dates. This happens before the timestamp is added at
			// the end of this method, so that timestamp comes after the reset.
			studyInfo.setDatesModified(new ArrayList<Date>());  // reset all dates modified if name changed.
		}
		if (!studyInfo.getStudyCreator().equals(getStudyCreatorTextField().getText())) {
			somethingChanged = true;
			studyInfo.setStudyCreator(getStudyCreatorTextField().getText());
		}
		
		double maxTrialLength = Double.parseDouble(getMaxTrialLengthTextField().getText());
		// Exact double comparison of parsed values: text "5" or "5.00" parses to 5.0, matches a
		// stored 5.0 and counts as no change.
		if (studyInfo.getMaxTrialLength() != maxTrialLength) {
			somethingChanged = true;
			studyInfo.setMaxTrialLength(maxTrialLength);
		}

		double maxLookAway = Double.parseDouble(getMaxLookAwayTextField().getText());
		if (studyInfo.getMaxLookAway() != maxLookAway) {
			somethingChanged = true;
			studyInfo.setMaxLookAway(maxLookAway);
		}

		double initResponseWindow = Double.parseDouble(getInitResponseWindowTextField().getText());
		if (studyInfo.getInitResponseWindow() != initResponseWindow) {
			somethingChanged = true;
			studyInfo.setInitResponseWindow(initResponseWindow);
		}

		double minGlanceTime = Double.parseDouble(getMinGlanceTimeTextField().getText());
		if (studyInfo.getMinGlanceTime() != minGlanceTime) {
			somethingChanged = true;
			studyInfo.setMinGlanceTime(minGlanceTime);
		}

		double minITI = Double.parseDouble(getMinITITextField().getText());
		if (studyInfo.getMinITI() != minITI) {
			somethingChanged = true;
			studyInfo.setMinITI(minITI);
		}

		double minHabCrit = Double.parseDouble(getMinHabCritTextField().getText());
		if (studyInfo.getMinHabCrit() != minHabCrit) {
			somethingChanged = true;
			studyInfo.setMinHabCrit(minHabCrit);
		}
		
		double minLookTime = Double.parseDouble(getMinLookTimeTextField().getText());
		if (studyInfo.getMinLookTime() != minLookTime) {
			somethingChanged = true;
			studyInfo.setMinLookTime(minLookTime);
		}
		
		int numTrialsHabCrit = Integer.parseInt(getNumTrialsBeforeHabCritSetTextField().getText());
		if (studyInfo.getNumTrialsBeforeHabCritSet() != numTrialsHabCrit) {
			somethingChanged = true;
			studyInfo.setNumTrialsBeforeHabCritSet(numTrialsHabCrit);
		}
		
		double requiredProportion = Double.parseDouble(getRequiredProportionBeforeHabCritMetTextField().getText());
		if (studyInfo.getRequiredProportionBeforeHabCritMet() != requiredProportion) {
			somethingChanged = true;
			studyInfo.setRequiredProportionBeforeHabCritMet(requiredProportion);
		}
		
		// Tabs are matched to the trial-order list by index. Tabs are only added, at the end, by
		// the New Trial Order button, and the initial tabs follow the list's order, so position i
		// in both refers to the same order.
		for (int i = 0; i < getTrialOrderTabbedPane().getTabCount(); i++) {
			TrialOrder studyTrialOrder;
			if (i < studyInfo.getTrialOrderList().size()) { // already exists, so get that trial order...
				studyTrialOrder = studyInfo.getTrialOrderList().get(i);
			}
			else {  // doesn't exist (yet), so make a new one...
				// A tab added since the panel was built has no entry yet. A new TrialOrder named
				// by the tab title is appended, so index i now exists and the get below finds it.
				studyInfo.getTrialOrderList().add(new TrialOrder(getTrialOrderTabbedPane().getTitleAt(i)));
				studyTrialOrder = studyInfo.getTrialOrderList().get(i);
			}
			TrialOrderPanel toPanel = (TrialOrderPanel) getTrialOrderTabbedPane().getComponentAt(i); 
			// The panel's text is compared with the order's toString(). When they differ, the text
			// is stored with setTrialOrderString.
			if (!toPanel.getTrialOrderTextArea().getText().equals(studyTrialOrder.toString())) {
				somethingChanged = true;
				studyTrialOrder.setTrialOrderString(toPanel.getTrialOrderTextArea().getText());
			}
		}
		
		// One timestamp per call, however many values changed; nothing is added when nothing
		// changed.
		if (somethingChanged) {
			studyInfo.addDateModified(new Date());
		}
		
		return somethingChanged;
	}
		
	
	public StudyInfo getStudyInfo() {
		return studyInfo;
	}
	
	/**
	 * Lazy getter, the same pattern as the other field getters below: the field is created once
	 * with the current studyInfo value, and later calls return that instance with the user's
	 * edits.
	 */
	private JTextField getStudyNameTextField() {
		if (studyNameTextField == null) {
			studyNameTextField = new JTextField(studyInfo.getStudyName()); 
			studyNameTextField.setPreferredSize(textFieldDimension);
		}
		return studyNameTextField;
	}
	
	private JTextField getStudyCreatorTextField() {
		if (studyCreatorTextField == null) {
			studyCreatorTextField = new JTextField(studyInfo.getStudyCreator()); 
			studyCreatorTextField.setPreferredSize(textFieldDimension);
		}
		return studyCreatorTextField;
	}
	
	private JTextArea getDatesModifiedTextArea() {
		if (datesModifiedTextArea == null) {
			datesModifiedTextArea = new JTextArea(studyInfo.getDatesModifiedString()); 
			datesModifiedTextArea.setEditable(false);
		}
		return datesModifiedTextArea;
	}
	
	
	private JTextField getMaxTrialLengthTextField() {
		if (maxTrialLengthTextField == null) {
			// String concatenation uses Double.toString, so a stored 5 shows as "5.0", which
			// parses back to the same value.
			maxTrialLengthTextField = new JTextField("" + studyInfo.getMaxTrialLength()); 
			maxTrialLengthTextField.setPreferredSize(textFieldDimension);
		}
		return maxTrialLengthTextField;
	}

	private JTextField getMaxLookAwayTextField() {
		if (maxLookAwayTextField == null) {
			maxLookAwayTextField = new JTextField("" + studyInfo.getMaxLookAway()); 
			maxLookAwayTextField.setPreferredSize(textFieldDimension);
		}
		return maxLookAwayTextField;
	}

	private JTextField getInitResponseWindowTextField() {
		if (initResponseWindowTextField == null) {
			initResponseWindowTextField = new JTextField("" + studyInfo.getInitResponseWindow()); 
			initResponseWindowTextField.setPreferredSize(textFieldDimension);
		}
		return initResponseWindowTextField;
	}

	private JTextField getMinGlanceTimeTextField() {
		if (minGlanceTimeTextField == null) {
			minGlanceTimeTextField = new JTextField("" + studyInfo.getMinGlanceTime()); 
			minGlanceTimeTextField.setPreferredSize(textFieldDimension);
		}
		return minGlanceTimeTextField;
	}

	private JTextField getMinITITextField() {
		if (minITITextField == null) {
			minITITextField = new JTextField("" + studyInfo.getMinITI()); 
			minITITextField.setPreferredSize(textFieldDimension);
		}
		return minITITextField;
	}

	private JTextField getMinHabCritTextField() {
		if (minHabCritTextField == null) {
			minHabCritTextField = new JTextField("" + studyInfo.getMinHabCrit()); 
			minHabCritTextField.setPreferredSize(textFieldDimension);
		}
		return minHabCritTextField;
		
	}

	private JTextField getMinLookTimeTextField() {
		if (minLookTimeTextField == null) {
			minLookTimeTextField = new JTextField("" + studyInfo.getMinLookTime()); 
			minLookTimeTextField.setPreferredSize(textFieldDimension);
		}
		return minLookTimeTextField;
	}
	
	private JTextField getNumTrialsBeforeHabCritSetTextField() {
		if (numTrialsBeforeHabCritSetTextField == null) {
			numTrialsBeforeHabCritSetTextField = new JTextField("" + studyInfo.getNumTrialsBeforeHabCritSet()); 
			numTrialsBeforeHabCritSetTextField.setPreferredSize(textFieldDimension);
		}
		return numTrialsBeforeHabCritSetTextField;
	}
	
	private JTextField getRequiredProportionBeforeHabCritMetTextField() {
		if (requiredProportionBeforeHabCritMetTextField == null) {
			requiredProportionBeforeHabCritMetTextField = new JTextField("" + studyInfo.getRequiredProportionBeforeHabCritMet()); 
			requiredProportionBeforeHabCritMetTextField.setPreferredSize(textFieldDimension);
		}
		return requiredProportionBeforeHabCritMetTextField;
	}
	
	private JButton getNewTrialOrderButton() {
		if (newTrialOrderButton == null) {
			newTrialOrderButton = new JButton("New Trial Order");
			newTrialOrderButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The name is numbered from the current tab count: with 2 tabs the new one is
					// "Trial Order 3". Only a tab is added here; studyInfo's list gains the order
					// only when isStudyInfoChanged runs.
					TrialOrder trialOrder = new TrialOrder("Trial Order " + (getTrialOrderTabbedPane().getTabCount() + 1));
					getTrialOrderTabbedPane().addTab(trialOrder.getTrialOrderName(), new TrialOrderPanel(trialOrder));
				}				
			});
		}
		return newTrialOrderButton;
	}
	
	private JTabbedPane getTrialOrderTabbedPane() {
		if (trialOrderTabbedPane == null) {
			// SCROLL_TAB_LAYOUT keeps all tabs on one row with scroll arrows instead of wrapping
			// into several rows.
			trialOrderTabbedPane = new JTabbedPane(JTabbedPane.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);
			trialOrderTabbedPane.setPreferredSize(new Dimension(200, 150));
			
			// One tab per existing trial order, in list order, which the index matching in
			// isStudyInfoChanged depends on.
			for (TrialOrder trialOrder : studyInfo.getTrialOrderList()) {
				trialOrderTabbedPane.addTab(trialOrder.getTrialOrderName(), new TrialOrderPanel(trialOrder));
			}			
		}
		return trialOrderTabbedPane;
	}
	
	
	/**
	 * Manual test: builds a sample study with ten modified dates and two trial orders, shows it in
	 * a frame, then writes it to XML and reads it back while printing both objects.
	 */
	public static void main(String[] args) {
		try {
			// If the system look and feel cannot be set, the error is ignored and Swing keeps its
			// default.
			UIManager.setLookAndFeel(UIManager
					.getSystemLookAndFeelClassName());
		} catch (UnsupportedLookAndFeelException | ClassNotFoundException | InstantiationException | IllegalAccessException e) {

		}
		JFrame frame = new JFrame("Test StudyPanel");
		StudyInfo studyInfo = new StudyInfo();
		studyInfo.setStudyName("My Test Study");
		studyInfo.setStudyCreator("Some Researcher");
		// Each Date(n) is n milliseconds after the epoch, so these give a spread of distinct
		// timestamps.
		studyInfo.addDateModified(new Date(1000));
		studyInfo.addDateModified(new Date(2000));
		studyInfo.addDateModified(new Date(3000));
		studyInfo.addDateModified(new Date(4000));
		studyInfo.addDateModified(new Date(5000));
		studyInfo.addDateModified(new Date(6000));
		studyInfo.addDateModified(new Date(7000));
		studyInfo.addDateModified(new Date(8000));
		studyInfo.addDateModified(new Date(10000));
		studyInfo.addDateModified(new Date());
		
		
		List<TrialOrder> trialOrderList = new ArrayList<TrialOrder>();

		TrialOrder trialOrder1 = new TrialOrder("Some Trial Order");
		trialOrder1.setTrialOrderString("whatever\nwhatever2\n");
		trialOrderList.add(trialOrder1);
		
		TrialOrder trialOrder2 = new TrialOrder("Some Other Trial Order");
		trialOrderList.add(trialOrder2);
		
		studyInfo.setTrialOrderList(trialOrderList);
		
		frame.getContentPane().add(new EditStudyPanel(studyInfo));
		frame.pack();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setVisible(true);
		
		// Prints the object as built; edits made in the frame never reach it, because main does
		// not call isStudyInfoChanged.
		System.err.println(studyInfo);
		
		
		/*
		 * Writes the XML
		 */
		File f = null;
		try {
			// The file ends up at hab_data/testStudy/testStudy_config.xml under the canonical
			// working directory; mkdirs creates any missing directories first.
			f = new File(new File(".").getCanonicalPath() + File.separator + "hab_data" +
			File.separator + "testStudy");
			f.mkdirs();
			f = new File(f.getCanonicalPath() + File.separator 
					+  "testStudy" + "_config.xml");
		}
		catch (IOException ioex) {
			ioex.printStackTrace();
		}
		XMLEncoder e = null;
		try {
			e = new XMLEncoder(new BufferedOutputStream(new FileOutputStream(f)));
		} catch (FileNotFoundException fnfe) {
			fnfe.printStackTrace();
		}
		// XMLEncoder writes the bean's properties as XML, and close flushes the buffered stream to
		// the file.
		e.writeObject(studyInfo);
		e.close();
		
		/*
		 * Reads the XML
		 */
		XMLDecoder d = null;
		try {
			d = new XMLDecoder(new BufferedInputStream(new FileInputStream(f)));
		} catch (FileNotFoundException fnfe) {
			fnfe.printStackTrace();
		}
		// readObject builds a new StudyInfo from the XML. It is printed after the separator so it
		// can be compared by eye with the original above.
		StudyInfo result = (StudyInfo) d.readObject();
		d.close();
		
		System.err.println("=============");
		System.err.println(result);
	
		
		
	}
	
}
