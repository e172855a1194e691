/*
 * Shows one StudyInfo's settings, read-only, as a column of ten labels above a tabbed pane with
 * one TrialOrderPanel per trial order. Getters create each component on first use. initGui places
 * the components and updateGui fills them from studyInfo, so updateGui may only run once a
 * StudyInfo is set. setStudyInfo and a STUDY_OPENED event reload everything, and a
 * SessionInfoPanel event of type 0 selects a trial order tab by index. main builds a sample study,
 * displays it, writes it to XML, reads it back and prints both copies.
 */
package edu.umd.isl.hab.gui;

import edu.umd.isl.hab.data.StudyInfo;
import edu.umd.isl.hab.data.TrialOrder;
import edu.umd.isl.hab.gui.event.MainPanelListener;
import edu.umd.isl.hab.gui.event.SessionInfoPanelListener;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * StudyInfoPanel allows users to view a study.
 */
@SuppressWarnings("serial")
public class StudyInfoPanel extends JPanel implements MainPanelListener, SessionInfoPanelListener {

	/**
	 * All ten labels share this preferred size, so the label column starts out at 180 by 20 pixels
	 * per row whatever each label's text length.
	 */
	private static final Dimension labelDimension = new Dimension(180, 20);
	
	/**
	 * Read only in mainPanelEvent, to fetch the study the MainPanel has open; main passes null
	 * here.
	 */
	private MainPanel mainPanel;
	/**
	 * Source of every value updateGui shows; the one-argument constructor leaves it null until
	 * setStudyInfo or a STUDY_OPENED event supplies one.
	 */
	private StudyInfo studyInfo;
	
	private JLabel studyNameLabel;
	private JLabel maxTrialLengthLabel;
	private JLabel maxLookAwayLabel;
	private JLabel initResponseWindowLabel;
	private JLabel minGlanceTimeLabel;
	private JLabel minITILabel;
	private JLabel minHabCritLabel;
	private JLabel minLookTimeLabel;
	private JLabel numTrialsBeforeHabCritSetLabel;
	private JLabel requiredProportionBeforeHabCritMetLabel;
	
	private JTabbedPane trialOrderTabbedPane;
	
	/**
	 * Lays out the components without calling updateGui, because there is no study yet; the labels
	 * keep their bare prefixes such as "Study: " until a StudyInfo arrives.
	 */
	public StudyInfoPanel(MainPanel mainPanel) {
		this.mainPanel = mainPanel;
		initGui();
	}
	
	/**
	 * Creates a new StudyPanel with the given StudyInfo
	 * as the StudyInfo to be displayed.
	 * @param studyInfo The StudyInfo to be displayed.
	 */
	public StudyInfoPanel(MainPanel mainPanel, StudyInfo studyInfo) {
		this.mainPanel = mainPanel;
		this.studyInfo = studyInfo;
		// initGui adds the components first, and updateGui then only changes label text and
		// rebuilds the tabs.
		initGui();
		updateGui();
	}
	
	

	/**
	 * Returns the StudyInfo that this Panel is currently
	 * displaying.
	 * @return The StudyInfo that this StudyPanel is displaying.
	 */
	public StudyInfo getStudyInfo() {
		return studyInfo;
	}

	/**
	 * Sets the StudyInfo that this StudyPanel should displays.
	 * @param studyInfo The StudyInfo this StudyPanel
	 * should display.
	 */
	public void setStudyInfo(StudyInfo studyInfo) {
		// Needs a non-null StudyInfo, since updateGui reads from it at once.
		this.studyInfo = studyInfo;
		updateGui();
	}
	
	/**
	 * Updates the information displayed in the labels in
	 * this StudyPanel to match the StudyInfo of this
	 * StudyPanel.
	 */
	private void updateGui() {
		// Values are joined as they are, so a max trial length of 20 shows as "Max Trial Length:
		// 20 sec".
		getStudyNameLabel().setText("Study: " + studyInfo.getStudyName());
		getMaxTrialLengthLabel().setText("Max Trial Length: " + studyInfo.getMaxTrialLength() + " sec");
		getMaxLookAwayLabel().setText("Max Look Away: " + studyInfo.getMaxLookAway() + " sec");
		getInitResponseWindowLabel().setText("Init Response Win: " + studyInfo.getInitResponseWindow() + " sec");
		getMinGlanceTimeLabel().setText("Min Glance Time: " + studyInfo.getMinGlanceTime() + " sec");
		getMinITILabel().setText("Min ITI: " + studyInfo.getMinITI() + " sec");
		getMinHabCritLabel().setText("Min Hab Crit: " + studyInfo.getMinHabCrit() + " sec");
		getMinLookTimeLabel().setText("Min Look Time: " + studyInfo.getMinLookTime() + " sec");
		// Unlike the lines above, these last two values get no " sec" suffix.
		getNumTrialsBeforeHabCritSetLabel().setText("Num Trials Hab Crit Set: " + studyInfo.getNumTrialsBeforeHabCritSet());
		getRequiredProportionBeforeHabCritMetLabel().setText("Req Prop Hab Crit Met: " + studyInfo.getRequiredProportionBeforeHabCritMet());
		// Clearing the old tabs first keeps repeated updates from piling up the previous study's
		// trial orders.
		getTrialOrderTabbedPane().removeAll();
		// Tabs are added in list order, so tab index equals list index, which
		// sessionInfoPanelEvent depends on.
		for(TrialOrder trialOrder : studyInfo.getTrialOrderList()) {
			TrialOrderPanel toPanel = new TrialOrderPanel(trialOrder);
			// With the text area non-editable and non-focusable, no keystrokes reach it, so the
			// line numbers TrialOrderPanel builds at creation are never rebuilt here.
			toPanel.getTrialOrderTextArea().setEditable(false);
			toPanel.getTrialOrderTextArea().setFocusable(false);
			toPanel.setFocusable(false);
			// The field can be used directly because getTrialOrderTabbedPane() above has already
			// created it.
			trialOrderTabbedPane.addTab(trialOrder.getTrialOrderName(), toPanel);
		}
	}
	
	/**
	 * Initializes the components of this StudyPanel.
	 */
	private void initGui() {
		this.setBorder(BorderFactory.createTitledBorder("Study Information"));
		this.setLayout(new GridBagLayout());
		GridBagConstraints g = new GridBagConstraints();
		// One constraints object serves every add; GridBagLayout copies the constraints on each
		// add, so changing gridy afterwards leaves earlier components where they were.
		g.anchor = GridBagConstraints.WEST;
		g.fill = GridBagConstraints.BOTH;
		g.insets = new Insets(2, 2, 2, 2);
		g.weightx = 1.0;
		this.add(getStudyNameLabel(), g);
		g.gridy = 1;
		this.add(getMaxTrialLengthLabel(), g);
		g.gridy = 2;
		this.add(getMaxLookAwayLabel(), g);
		g.gridy = 3;
		this.add(getInitResponseWindowLabel(), g);
		g.gridy = 4;
		this.add(getMinGlanceTimeLabel(), g);
		g.gridy = 5;
		this.add(getMinITILabel(), g);
		g.gridy = 6;
		this.add(getMinHabCritLabel(), g);
		g.gridy = 7;
		this.add(getMinLookTimeLabel(), g);
		g.gridy = 8;
		this.add(getNumTrialsBeforeHabCritSetLabel(), g);
		g.gridy = 9;
		this.add(getRequiredProportionBeforeHabCritMetLabel(), g);
		// Only the tabbed pane gets a vertical weight, so any extra height goes to it while each
		// label keeps its preferred height.
		g.gridy = 10;
		g.weighty = 2.0;
		g.gridheight = GridBagConstraints.REMAINDER;
		this.add(getTrialOrderTabbedPane(), g);
	}
	
	/**
	 * Each label getter creates its label once, with the shared size and no focus, and then
	 * returns that same instance, so initGui and updateGui work on the same labels.
	 */
	private JLabel getStudyNameLabel() {
		if(studyNameLabel == null) {
			studyNameLabel = new JLabel("Study: ");
			studyNameLabel.setPreferredSize(labelDimension);
			studyNameLabel.setFocusable(false);
		}
		return studyNameLabel;
	}
	
	private JLabel getMaxTrialLengthLabel() {
		if(maxTrialLengthLabel == null) {
			maxTrialLengthLabel = new JLabel("Max Trial Length: ");
			maxTrialLengthLabel.setPreferredSize(labelDimension);
			maxTrialLengthLabel.setFocusable(false);
		}
		return maxTrialLengthLabel;
	}
	
	private JLabel getMaxLookAwayLabel() {
		if(maxLookAwayLabel == null) {
			maxLookAwayLabel = new JLabel("Max Look Away: ");
			maxLookAwayLabel.setPreferredSize(labelDimension);
			maxLookAwayLabel.setFocusable(false);
		}
		return maxLookAwayLabel;
	}
	
	private JLabel getInitResponseWindowLabel() {
		if(initResponseWindowLabel == null) {
			initResponseWindowLabel = new JLabel("Init Response Win: ");
			initResponseWindowLabel.setPreferredSize(labelDimension);
			initResponseWindowLabel.setFocusable(false);
		}
		return initResponseWindowLabel;
	}
	
	private JLabel getMinGlanceTimeLabel() {
		if(minGlanceTimeLabel == null) {
			minGlanceTimeLabel = new JLabel("Min Glance Time: ");
			minGlanceTimeLabel.setPreferredSize(labelDimension);
			minGlanceTimeLabel.setFocusable(false);
		}
		return minGlanceTimeLabel;
	}
	
	private JLabel getMinITILabel() {
		if(minITILabel == null) {
			minITILabel = new JLabel("Min ITI: ");
			minITILabel.setPreferredSize(labelDimension);
			minITILabel.setFocusable(false);
		}
		return minITILabel;
	}
	
	private JLabel getMinHabCritLabel() {
		if(minHabCritLabel == null) {
			minHabCritLabel = new JLabel("Min Hab Crit: ");
			minHabCritLabel.setPreferredSize(labelDimension);
			minHabCritLabel.setFocusable(false);
		}
		return minHabCritLabel;
	}
	
	private JLabel getMinLookTimeLabel() {
		if(minLookTimeLabel == null) {
			minLookTimeLabel = new JLabel("Min Look Time: ");
			minLookTimeLabel.setPreferredSize(labelDimension);
			minLookTimeLabel.setFocusable(false);
		}
		return minLookTimeLabel;
	}
	
	private JLabel getNumTrialsBeforeHabCritSetLabel() {
		if(numTrialsBeforeHabCritSetLabel == null) {
			numTrialsBeforeHabCritSetLabel = new JLabel("Num Trials Hab Crit Set: ");
			numTrialsBeforeHabCritSetLabel.setPreferredSize(labelDimension);
			numTrialsBeforeHabCritSetLabel.setFocusable(false);
		}
		return numTrialsBeforeHabCritSetLabel;
	}
	
	private JLabel getRequiredProportionBeforeHabCritMetLabel() {
		if(requiredProportionBeforeHabCritMetLabel == null) {
			requiredProportionBeforeHabCritMetLabel = new JLabel("Req Prop Hab Crit Met: ");
			requiredProportionBeforeHabCritMetLabel.setPreferredSize(labelDimension);
			requiredProportionBeforeHabCritMetLabel.setFocusable(false);
		}
		return requiredProportionBeforeHabCritMetLabel;
	}
	
	private JTabbedPane getTrialOrderTabbedPane() {
		if(trialOrderTabbedPane == null) {
			// SCROLL_TAB_LAYOUT keeps every tab on one row with scroll arrows when there are many
			// trial orders.
			trialOrderTabbedPane = new JTabbedPane(JTabbedPane.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);
			trialOrderTabbedPane.setPreferredSize(new Dimension(150, 400));
			trialOrderTabbedPane.setMinimumSize(new Dimension(150, 100));
			trialOrderTabbedPane.setFocusable(false);
			// A disabled pane ignores tab clicks, so the selected tab changes only through
			// sessionInfoPanelEvent.
			trialOrderTabbedPane.setEnabled(false);
		}
		return trialOrderTabbedPane;
	}
	
	/**
	 * Standalone demo: shows the panel in its own window, then writes the sample study to an XML
	 * file and reads it back.
	 */
	public static void main(String args[]) {
		try {
			// If the system look and feel can't be set, the empty catch keeps the default look and
			// the demo goes on.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (UnsupportedLookAndFeelException | ClassNotFoundException | InstantiationException
				| IllegalAccessException e) {
		}
		JFrame f = new JFrame("Test StudyPanel");
		StudyInfo si = new StudyInfo();
		si.setStudyName("My Test Study");
		si.setStudyCreator("Some Researcher");
		// Each Date is milliseconds since the epoch, so these add ten modification dates, the last
		// being the current time.
		si.addDateModified(new Date(1000));
		si.addDateModified(new Date(2000));
		si.addDateModified(new Date(3000));
		si.addDateModified(new Date(4000));
		si.addDateModified(new Date(5000));
		si.addDateModified(new Date(6000));
		si.addDateModified(new Date(7000));
		si.addDateModified(new Date(8000));
		si.addDateModified(new Date(10000));
		si.addDateModified(new Date());
		List<TrialOrder> trialOrderList = new ArrayList<TrialOrder>();
		TrialOrder to = new TrialOrder("Some Trial Order");
		to.setTrialOrderString("whatever\nwhatever2\n");
		trialOrderList.add(to);
		// The second trial order gets no trial order string, so its tab shows an order built only
		// from its name.
		to = new TrialOrder("Some Other Trial Order");
		trialOrderList.add(to);
		si.setTrialOrderList(trialOrderList);
		// A null MainPanel is enough here because this demo never fires events at the panel.
		f.getContentPane().add(new StudyInfoPanel(null, si));
		f.pack();
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		f.setVisible(true);
		System.err.println(si);
		
		File file = null;
		try {
			// Builds ./hab_data/testStudy under the working directory, creating missing folders,
			// and then points at testStudy_config.xml inside it.
			file = new File(new File(".").getCanonicalPath() + File.separator + "hab_data" + File.separator + "testStudy");
			file.mkdirs();
			file = new File(file.getCanonicalPath() + File.separator + "testStudy" + "_config.xml");
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		XMLEncoder e = null;
		try {
			e = new XMLEncoder(new BufferedOutputStream(new FileOutputStream(file)));
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		// close() flushes the buffered stream, so the whole XML is on disk before the decoder
		// below opens the same file.
		e.writeObject(si);
		e.close();
		
		XMLDecoder d = null;
		try {
			d = new XMLDecoder(new BufferedInputStream(new FileInputStream(file)));
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		// readObject returns an Object, hence the cast; printing si and result lets the two copies
		// be compared.
		StudyInfo result = (StudyInfo) d.readObject();
		d.close();
		
		System.err.println("=============");
		System.err.println(result);
	}

	/**
	 * Other MainPanel event types leave the display unchanged.
	 */
	@Override
	public void mainPanelEvent(int eventType) {
		// On STUDY_OPENED, the panel reloads whatever study the MainPanel currently has open.
		if(eventType == MainPanel.STUDY_OPENED)
			this.setStudyInfo(mainPanel.getOpenedStudyInfo());
	}

	/**
	 * With three tabs, trial order number 2 selects the third tab, while 3 or more is ignored by
	 * the tab-count check.
	 */
	@Override
	public void sessionInfoPanelEvent(int eventType, int newTrialOrderNumber) {
		if(eventType == 0 && getTrialOrderTabbedPane().getTabCount() > newTrialOrderNumber)
			getTrialOrderTabbedPane().setSelectedIndex(newTrialOrderNumber);	
	}
}
