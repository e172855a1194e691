package edu.umd.isl.hab.gui;

import edu.umd.isl.hab.data.SessionInfo;
import edu.umd.isl.hab.data.StudyInfo;
import edu.umd.isl.hab.data.TrialOrder;
import edu.umd.isl.hab.gui.event.MainPanelListener;
import edu.umd.isl.hab.gui.event.SessionInfoPanelListener;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * SessionInfoPanel takes the information of a session: subject ID, sex, trial order, coder and
 * presenter. The trial order is chosen among the trial orders of the opened study, and choosing one
 * notifies the SessionInfoPanelListeners with event type 0 and the order's index.
 * 
 * @see SessionInfo
 * @see SessionPanel
 */
@SuppressWarnings("serial")
public class SessionInfoPanel extends JPanel implements MainPanelListener {

	/**
	 * One preferred size shared by every entry.
	 */
	private static final Dimension textFieldDimension = new Dimension(120, 20);

	private MainPanel mainPanel;
	private List<SessionInfoPanelListener> listenerList = new ArrayList<SessionInfoPanelListener>();

	private JTextField subjectIdTextField;
	private JTextField sexTextField;
	private JComboBox<String> trialOrderComboBox;
	private JTextField coderTextField;
	private JTextField presenterTextField;

	/**
	 * Creates a new SessionInfoPanel offering the trial orders of the given study.
	 * @param mainPanel The MainPanel that contains this SessionInfoPanel.
	 * @param studyInfo The opened study, or null when no study is open yet.
	 */
	public SessionInfoPanel(MainPanel mainPanel, StudyInfo studyInfo) {
		this.mainPanel = mainPanel;
		initGui();
		if (studyInfo != null)
			setTrialOrders(studyInfo);
	}

	/**
	 * Adds a listener told of each trial order chosen.
	 * @param l The listener to add.
	 */
	public void addSessionInfoPanelListener(SessionInfoPanelListener l) {
		listenerList.add(l);
	}

	/**
	 * Returns a SessionInfo holding the current entries.
	 * @return A SessionInfo holding the current entries.
	 */
	public SessionInfo getSessionInfo() {
		SessionInfo sessionInfo = new SessionInfo();
		sessionInfo.setSubjectId(getSubjectIdTextField().getText());
		sessionInfo.setSex(getSexTextField().getText());
		sessionInfo.setTrialOrder((String) getTrialOrderComboBox().getSelectedItem());
		sessionInfo.setTrialOrderIndex(getTrialOrderComboBox().getSelectedIndex());
		sessionInfo.setCoder(getCoderTextField().getText());
		sessionInfo.setPresenter(getPresenterTextField().getText());
		return sessionInfo;
	}

	/**
	 * Empties the subject ID, so the next session must be given its own.
	 */
	public void resetSubjectId() {
		getSubjectIdTextField().setText("");
	}

	/**
	 * Returns the subject ID, which names the session's output file. When it is empty, the user is
	 * told that a subject ID is needed and null is returned.
	 * @return The subject ID, or null when it is empty.
	 */
	public String getOutputFilename() {
		if (getSubjectIdTextField().getText().equals("")) {
			JOptionPane.showMessageDialog(this, "A Subject ID must be entered before the session can be saved.",
					"Session NOT saved", JOptionPane.ERROR_MESSAGE);
			return null;
		}
		return getSubjectIdTextField().getText();
	}

	/**
	 * On MainPanel event type 0, a study was opened: its trial orders are offered, the first one
	 * chosen.
	 */
	@Override
	public void mainPanelEvent(int eventType) {
		if (eventType == MainPanel.STUDY_OPENED)
			setTrialOrders(mainPanel.getOpenedStudyInfo());
	}

	private void setTrialOrders(StudyInfo studyInfo) {
		getTrialOrderComboBox().removeAllItems();
		// Adding the first item to the empty box chooses it.
		for (TrialOrder trialOrder : studyInfo.getTrialOrderList()) {
			getTrialOrderComboBox().addItem(trialOrder.getTrialOrderName());
		}
	}

	private void initGui() {
		setBorder(BorderFactory.createTitledBorder("Session Information"));
		setLayout(new GridBagLayout());
		GridBagConstraints g = new GridBagConstraints();
		g.anchor = GridBagConstraints.WEST;
		g.fill = GridBagConstraints.HORIZONTAL;
		g.insets = new Insets(2, 2, 2, 2);
		g.gridy = 0;
		addRow("Subject ID: ", getSubjectIdTextField(), g);
		addRow("Sex: ", getSexTextField(), g);
		addRow("Trial Order: ", getTrialOrderComboBox(), g);
		addRow("Coder: ", getCoderTextField(), g);
		addRow("Presenter: ", getPresenterTextField(), g);
	}

	/**
	 * Adds a label in column 0 and its entry in column 1 of the next row.
	 */
	private void addRow(String label, JComponent entry, GridBagConstraints g) {
		g.gridx = 0;
		g.weightx = 0.0;
		add(new JLabel(label), g);
		g.gridx = 1;
		g.weightx = 1.0;
		add(entry, g);
		g.gridy++;
	}

	private JTextField getSubjectIdTextField() {
		if (subjectIdTextField == null) {
			subjectIdTextField = new JTextField();
			subjectIdTextField.setPreferredSize(textFieldDimension);
		}
		return subjectIdTextField;
	}

	private JTextField getSexTextField() {
		if (sexTextField == null) {
			sexTextField = new JTextField();
			sexTextField.setPreferredSize(textFieldDimension);
		}
		return sexTextField;
	}

	private JComboBox<String> getTrialOrderComboBox() {
		if (trialOrderComboBox == null) {
			trialOrderComboBox = new JComboBox<String>();
			trialOrderComboBox.setPreferredSize(textFieldDimension);
			trialOrderComboBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Emptying the box before new orders are added chooses nothing, index -1.
					int index = trialOrderComboBox.getSelectedIndex();
					if (index >= 0) {
						for (SessionInfoPanelListener l : listenerList) {
							l.sessionInfoPanelEvent(0, index);
						}
					}
				}
			});
		}
		return trialOrderComboBox;
	}

	private JTextField getCoderTextField() {
		if (coderTextField == null) {
			coderTextField = new JTextField();
			coderTextField.setPreferredSize(textFieldDimension);
		}
		return coderTextField;
	}

	private JTextField getPresenterTextField() {
		if (presenterTextField == null) {
			presenterTextField = new JTextField();
			presenterTextField.setPreferredSize(textFieldDimension);
		}
		return presenterTextField;
	}
}
