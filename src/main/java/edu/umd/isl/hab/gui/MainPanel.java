/*
 * Builds the main window's content: it lays out the study, session, instruction, status and
 * display panels, wires them to each other as listeners, and holds the opened study. Its inner
 * TrialKeyListener runs the trials. Ctrl presses and releases mark looks and look-aways, Timer
 * tasks end trials on look-away or maximum length, and a shared lock guards that state between the
 * Swing event thread and the timer thread. Each finished trial appends a result line to the
 * display and clears savedSession. Saving writes that display text to a per-study CSV, and the
 * clear and open paths ask before discarding unsaved trials.
 */
package edu.umd.isl.hab.gui;

import edu.umd.isl.hab.data.SessionInfo;
import edu.umd.isl.hab.data.StudyInfo;
import edu.umd.isl.hab.data.io.StudySessionParser;
import edu.umd.isl.hab.gui.event.MainPanelListener;
import edu.umd.isl.hab.gui.event.SessionControlPanelListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class MainPanel extends JPanel {

    /**
     * Event codes passed to every MainPanelListener; STUDY_OPENED is sent by openStudyInfo and
     * TRIAL_FINISHED by endTrial.
     */
    public static final int STUDY_OPENED = 0;
    public static final int TRIAL_FINISHED = 1;

    /***************************************************************************
     * We'll use the same audio files for all trials, so we'll load them once and
     * then reuse them.
     */
    private Clip endTrialClip = null;
    private Clip habCritMetClip = null;

    /**
     * True when no finished trial is waiting to be saved; endTrial sets it false, and save, clear
     * and open set it true again.
     */
    private boolean savedSession = true;

    private TrialKeyListener trialKeyListener;

    private StudyInfoPanel studyPanel;
    private SessionPanel sessionPanel;
    private InstructionPanel instructionPanel;
    private StatusPanel statusPanel;
    private DisplayPanel displayPanel;
    private Main mainFrame;
    private StudyInfo openedStudyInfo;
    private List<MainPanelListener> listenerList = new ArrayList<MainPanelListener>();

    /**
     * Formats millisecond totals divided by 1000 as seconds with two decimals, e.g. 4567 ms
     * becomes "4.57".
     */
    private DecimalFormat timeFormat = new DecimalFormat("0.00");

    public MainPanel(Main mainFrame) {
        super(new BorderLayout());
        this.mainFrame = mainFrame;
        initGui();
        initAudio();
    }

    public Main getMainFrame() {
        return mainFrame;
    }

    public StudyInfo getOpenedStudyInfo() {
        return openedStudyInfo;
    }

    public SessionInfo getSessionInfo() {
        return getSessionPanel().getSessionInfoPanel().getSessionInfo();
    }

    public void addMainPanelListener(MainPanelListener l) {
        listenerList.add(l);
    }

    /**
     * Returns false if the user cancels or closes the question, or the save fails. Choosing No
     * discards the unsaved trials.
     */
    public boolean clearSession() {
        if (!savedSession) {
            int areYouSure = JOptionPane
                    .showConfirmDialog(
                            this,
                            "Session not saved!\nDo you want to save session before closing session?",
                            "Session not saved",
                            JOptionPane.YES_NO_CANCEL_OPTION);
            if (areYouSure == JOptionPane.YES_OPTION) {
                if (!saveSession()) {
                    return false;
                }
            } else if (areYouSure != JOptionPane.NO_OPTION) {
                return false;
            }
        }

        // The display text is both the visible log and the body of the saved file, so resetting it
        // to the header drops the old session's trial lines.
        getDisplayPanel().getDisplayTextArea().setText(DisplayPanel.DISPLAYHEADER);
        getSessionPanel().getSessionInfoPanel().resetSubjectId();
        // startNewSession reads getOpenedStudyInfo(), so a study must already be open when a
        // session is cleared.
        getTrialKeyListener().startNewSession();
        System.gc();
        System.runFinalization();
        savedSession = true;

        return true;
    }

    public boolean saveSession() {
        String filename = getSessionPanel().getSessionInfoPanel()
                .getOutputFilename();
        FileWriter outputWriter = null;
        boolean written = false;
        File file = null;
        // A null output filename skips the whole save and falls through to return false.
        if (filename != null) {
            filename = getOpenedStudyInfo().getStudyName() + "_" + filename
                    + ".csv";
            try {

                // The target is ./hab_data/<study name>/<study name>_<filename>.csv, resolved
                // against the canonical working directory.
                file = new File(new File(".").getCanonicalPath()
                        + File.separator + "hab_data" + File.separator
                        + getOpenedStudyInfo().getStudyName() + File.separator
                        + filename);

                BufferedReader existingFileReader = null;
                StringBuffer toBeWritten = new StringBuffer(
                        "Created by jHab (Version 1.0.2)\n");
                toBeWritten.append(StudySessionParser.toString(
                        getOpenedStudyInfo(), getSessionInfo()));
                toBeWritten.append(getDisplayPanel().getDisplayTextArea()
                        .getText());
                // An existing file may only be overwritten if it matches the new content
                // (line 1 is allowed to differ)
                if (file.exists()) {
                    existingFileReader = new BufferedReader(new FileReader(
                            file));
                    String existingLine;
                    String[] toBeWrittenSplit = toBeWritten.toString().split(
                            "\n");
                    int i = 0;
                    // Every existing line must match the new line at the same index. An existing
                    // file longer than the new content is refused, while a shorter matching prefix
                    // is overwritten. For example, a 10-line file that equals the first 10 lines
                    // of a 12-line session is replaced, and a 13-line file is not.
                    while ((existingLine = existingFileReader.readLine()) != null) {
                        if (i >= toBeWrittenSplit.length
                                || !(existingLine.equals(toBeWrittenSplit[i]) || i == 1)) {
                            JOptionPane
                                    .showMessageDialog(
                                            this,
                                            "Cannot save results because subject ID already exists.\n"
                                                    + filename
                                                    + " already exists!\nSubject ID must be changed before session can be saved!",
                                            "Subject ID must be changed before saving!",
                                            JOptionPane.ERROR_MESSAGE);

                            existingFileReader.close();
                            return false;
                        }
                        i++;
                    }
                    existingFileReader.close();

                }

                // FileWriter creates the file or truncates an existing one; this only runs once
                // the comparison above has passed.
                outputWriter = new FileWriter(file);
                outputWriter.write(toBeWritten.toString());
                written = true;

            } catch (IOException e) {
                JOptionPane
                        .showMessageDialog(
                                this,
                                "Session was not able to be saved!\n"
                                        + e.getMessage(), "Session NOT saved",
                                JOptionPane.ERROR_MESSAGE);
                e.printStackTrace();
            } finally {
                // An opened writer is always closed, but success is reported only when the content
                // was written. Returning here sets the method's result.
                if (outputWriter != null) {
                    try {
                        // Close the output file
                        outputWriter.close();
                        if (!written) {
                            return false;
                        }
                        savedSession = true;
                        JOptionPane
                                .showMessageDialog(
                                        this,
                                        "Session saved in: " + file.getName(),
                                        "Session saved",
                                        JOptionPane.INFORMATION_MESSAGE);
                        return true;

                    } catch (IOException e) {
                        JOptionPane
                                .showMessageDialog(
                                        this,
                                        "Session was not able to be saved!\n"
                                                + e.getMessage(),
                                        "Session NOT saved",
                                        JOptionPane.ERROR_MESSAGE);
                        e.printStackTrace();
                    }
                }
            }
        }
        // Reached when the filename is null, or when an IOException was thrown before the writer
        // was opened.
        return false;
    }

    public void openStudyInfo(StudyInfo studyInfo) {
        // The prompt only appears when a study was already open; the very first open always
        // proceeds.
        if (!savedSession && openedStudyInfo != null) {
            int areYouSure = JOptionPane
                    .showConfirmDialog(
                            this,
                            "Session not saved!\nDo you want to open the new study anyway?\nThis will erase any unsaved data from your previous session.",
                            "Session not saved",
                            JOptionPane.YES_NO_CANCEL_OPTION);
            // Any answer other than Yes, including No, Cancel or closing the dialog, leaves the
            // current study and session untouched.
            if (areYouSure != JOptionPane.YES_OPTION) {
                return;
            }

        }

        getDisplayPanel().getDisplayTextArea().setText(DisplayPanel.DISPLAYHEADER);

        // Assigned before startNewSession because that method reads every timing value from
        // getOpenedStudyInfo().
        openedStudyInfo = studyInfo;
        getTrialKeyListener().startNewSession();
        savedSession = true;
        System.gc();
        System.runFinalization();
        // Listeners are told only after the key listener has been reset, so they see the new study
        // with trial 1 pending.
        notifyMainPanelListeners(STUDY_OPENED);
    }

    private void notifyMainPanelListeners(int eventType) {
        for (MainPanelListener l : listenerList) {
            l.mainPanelEvent(eventType);
        }
    }

    /**
     * Loads both clips once from ./hab_audio and then plays each once. A clip that could not be
     * loaded leaves its play method falling back to a system beep.
     */
    private void initAudio() {
        File endTrialAudioFile = null;
        File habCritMetAudioFile = null;
        try {
            endTrialAudioFile = new File(new File(".").getCanonicalPath()
                    + File.separator + "hab_audio" + File.separator
                    + "end_trial.aif");
            habCritMetAudioFile = new File(new File(".").getCanonicalPath()
                    + File.separator + "hab_audio" + File.separator
                    + "hab_crit_met.aif");

            try {

                // If getClip succeeds but open then fails, the field holds a clip that is not
                // open, which the play methods treat the same as null.
                endTrialClip = AudioSystem.getClip();
                endTrialClip.open(AudioSystem
                        .getAudioInputStream(endTrialAudioFile));
                habCritMetClip = AudioSystem.getClip();
                habCritMetClip.open(AudioSystem
                        .getAudioInputStream(habCritMetAudioFile));

            } catch (LineUnavailableException e) {
                e.printStackTrace();
            } catch (UnsupportedAudioFileException e) {
                e.printStackTrace();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(getMainFrame(),
                    "Error finding audio files\nPlease check that the following file exists:\n." + File.separator
                    + "hab_audio" + File.separator + "end_trial.aif"
                    + "\n" + "." + File.separator
                    + "hab_audio" + File.separator + "hab_crit_met.aif", "Error finding audio files", JOptionPane.ERROR_MESSAGE);

        } catch (IOException e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(getMainFrame(),
                    "Error reading audio files\nPlease check that the following file exists:\n." + File.separator
                    + "hab_audio" + File.separator + "end_trial.aif"
                    + "\n" + "." + File.separator
                    + "hab_audio" + File.separator + "hab_crit_met.aif", "Error reading audio files", JOptionPane.ERROR_MESSAGE);
            
        }
        playEndTrialAudio();
        playHabCritMetAudio();
    }

    public void playEndTrialAudio() {
        if (endTrialClip == null || !endTrialClip.isOpen()) {
            Toolkit.getDefaultToolkit().beep();
        } else {
            // Rewinding to frame 0 lets a clip that has already played to its end start again from
            // the beginning.
            endTrialClip.setFramePosition(0);
            endTrialClip.start();
        }
    }

    public void playHabCritMetAudio() {
        if (habCritMetClip == null || !habCritMetClip.isOpen()) {
            Toolkit.getDefaultToolkit().beep();
        } else {
            habCritMetClip.setFramePosition(0);
            habCritMetClip.start();
        }
    }

    private void initGui() {

        setPreferredSize(new Dimension(1024, 620));

        add(getStudyPanel(), BorderLayout.WEST);
        add(getSessionPanel(), BorderLayout.EAST);
        add(getInstructionPanel(), BorderLayout.NORTH);
        add(getStatusPanel(), BorderLayout.SOUTH);
        add(getDisplayPanel(), BorderLayout.CENTER);

        setFocusable(true);
        // Disabling focus traversal keys keeps keys such as Tab from moving focus away, so key
        // events stay with this panel and its key listener.
        setFocusTraversalKeysEnabled(false);
        requestFocusInWindow(true);
        addKeyListener(getTrialKeyListener());
    }

    public TrialKeyListener getTrialKeyListener() {
        // The getters below create each part lazily on first call and register its listeners at
        // that moment. Each part is therefore built and wired once, whichever getter reaches it
        // first.
        if (trialKeyListener == null) {
            trialKeyListener = new TrialKeyListener();
        }
        return trialKeyListener;
    }

    private StudyInfoPanel getStudyPanel() {
        if (studyPanel == null) {
            studyPanel = new StudyInfoPanel(this);
            addMainPanelListener(studyPanel);
            getSessionPanel().getSessionInfoPanel().addSessionInfoPanelListener(
                    studyPanel);
        }
        return studyPanel;
    }

    public SessionPanel getSessionPanel() {
        if (sessionPanel == null) {
            sessionPanel = new SessionPanel(this);
            addMainPanelListener(sessionPanel.getSessionInfoPanel());
            addMainPanelListener(sessionPanel.getSessionControlPanel());
            // sessionPanel is already assigned here, so this nested getSessionPanel call returns
            // it instead of recursing.
            getSessionPanel().getSessionControlPanel()
                    .addSessionControlPanelListener(getTrialKeyListener());
        }
        return sessionPanel;
    }

    private StatusPanel getStatusPanel() {
        if (statusPanel == null) {
            statusPanel = new StatusPanel();
            getSessionPanel().getSessionControlPanel()
                    .addSessionControlPanelListener(statusPanel);
            addMainPanelListener(statusPanel);

        }
        return statusPanel;
    }

    private InstructionPanel getInstructionPanel() {
        if (instructionPanel == null) {
            instructionPanel = new InstructionPanel();
            getSessionPanel().getSessionControlPanel()
                    .addSessionControlPanelListener(instructionPanel);
            addMainPanelListener(instructionPanel);
        }
        return instructionPanel;
    }

    private DisplayPanel getDisplayPanel() {
        if (displayPanel == null) {
            displayPanel = new DisplayPanel(this);
        }
        return displayPanel;
    }

    public class TrialKeyListener implements KeyListener,
            SessionControlPanelListener {

        /**
         * A single java.util.Timer runs every trial task on its own background thread, separate
         * from the Swing thread that delivers key events.
         */
        Timer timer = new Timer();
        /**
         * Guards keyOn, trialInProgress and the look timestamps and totals, which both key
         * handlers and both timer tasks read and change.
         */
        Object synchronizedObject = new Object();
        MaxTrialTimerTask maxTrialTimerTask;
        TrialTimerTask firstTrialTimerTask;

        /**
         * All durations below are in milliseconds, converted from the study's values in seconds by
         * startNewSession.
         */
        private long maxTrialLength;
        private long maxLookAway;
        private long initResponseWindow;
        private long minGlanceTime;
        private long minHabCrit;
        private long minITI;
        private long minLookTime;
        private int trialOrderUsed;
        private String trialStim;

        private boolean keyOn = false;
        private boolean habCritSet = false;
        private boolean habCritMet = false;
        private boolean initGlanceMet = false;
        /**
         * Hold the 1-based trial numbers that set or met the criterion, or -1 when none has. The
         * previous-trial action uses them to undo either result.
         */
        private int trialHabCritSet = -1;
        private int trialHabCritMet = -1;
        /**
         * Rings of numTrialsBeforeHabCritSet looking times: the first collects trials until the
         * criterion is set, and the second collects trials to compare against it.
         */
        private long[] habCritSetValues;
        private long[] habCritMetValues;
        private long habCrit;
        private int numTrialsBeforeHabCritSet;
        private double requiredProportionBeforeHabCritMet;
        /**
         * Before a trial starts this is the 0-based index of the next trial in the order; while it
         * runs and after it ends, it is that trial's 1-based number.
         */
        private int currentTrial = 0;
        private int previousTrial = -1;
        private boolean trialInProgress = false;

        /**
         * Times from System.currentTimeMillis; -1 means no look or look-away is being tracked.
         */
        private long timeOfLook = -1;
        private long timeOfLookAway = -1;
        private long timeOfStartOfCurrentTrial = -1;
        private long timeOfEndOfPreviousTrial = -1;
        private long timeOff = 0;
        private long timeOn = 0;
        private int numLooks = 0;

        public boolean getTrialInProgress() {
            return trialInProgress;
        }

        public void startNewSession() {

            currentTrial = 0;
            previousTrial = -1;
            timeOfStartOfCurrentTrial = -1;
            timeOfEndOfPreviousTrial = -1;

            // Seconds are multiplied by 1000 and truncated, e.g. a maximum trial length of 2.5 s
            // becomes 2500 ms.
            maxTrialLength = (long) (1000 * getOpenedStudyInfo()
                    .getMaxTrialLength());
            maxLookAway = (long) (1000 * getOpenedStudyInfo().getMaxLookAway());
            initResponseWindow = (long) (1000 * getOpenedStudyInfo()
                    .getInitResponseWindow());
            minGlanceTime = (long) (1000 * getOpenedStudyInfo()
                    .getMinGlanceTime());
            minHabCrit = (long) (1000 * getOpenedStudyInfo().getMinHabCrit());
            minITI = (long) (1000 * getOpenedStudyInfo().getMinITI());
            minLookTime = (long) (1000 * getOpenedStudyInfo().getMinLookTime());

            habCritSet = false;
            habCritMet = false;
            trialHabCritSet = -1;
            trialHabCritMet = -1;
            numTrialsBeforeHabCritSet = getOpenedStudyInfo()
                    .getNumTrialsBeforeHabCritSet();
            requiredProportionBeforeHabCritMet = getOpenedStudyInfo()
                    .getRequiredProportionBeforeHabCritMet();
            // numTrialsBeforeHabCritSet must be positive. Both arrays are indexed modulo this
            // count in endTrial, and a zero count would make that division throw.
            habCritSetValues = new long[numTrialsBeforeHabCritSet];
            habCritMetValues = new long[numTrialsBeforeHabCritSet];

            getSessionPanel().getSessionControlPanel().getStartButton()
                    .setText("Begin Trial 1");
        }

        public void keyPressed(KeyEvent e) {
            // Only a press that comes with Ctrl down counts as a look. Key auto-repeat sends more
            // presses, but the keyOn check lets only the first one count.
            if (e.isControlDown()) {
                long currentTime = System.currentTimeMillis();
                boolean endTrial = false;

                synchronized (synchronizedObject) {

                    if (!keyOn) {
                        keyOn = true;
                        if (trialInProgress) {
                            timeOfLook = currentTime;
                            numLooks++;

                            // A look that starts at or after initResponseWindow from the trial
                            // start satisfies the initial glance by itself.
                            if (!initGlanceMet
                                    && (timeOfLook - timeOfStartOfCurrentTrial >= initResponseWindow)) {
                                initGlanceMet = true;
                            }
                            if (timeOfLookAway > 0) {
                                long amountTimeNotLooking = timeOfLook
                                        - timeOfLookAway;
                                timeOfLookAway = -1;
                                timeOff += amountTimeNotLooking;
                                // A look-away ends the trial only after the initial glance is met.
                                // For example, with maxLookAway 2000, looking away at 10000 and
                                // back at 12500 gives 2500 ms off, which ends the trial.
                                if (initGlanceMet
                                        && amountTimeNotLooking >= maxLookAway) {
                                    trialInProgress = false;
                                    endTrial = true;
                                }
                            }

                        }
                    }
                }
                // endTrial runs outside the lock on the event thread. timeOfEndOfPreviousTrial is
                // updated only afterwards because endTrial computes the inter-trial interval from
                // its old value.
                if (endTrial) {
                    endTrial();
                    timeOfEndOfPreviousTrial = timeOfLook;
                }

                getStatusPanel().setSubjectLooking(keyOn);
            }
        }

        public void keyReleased(KeyEvent e) {
            // Releasing counts as looking away once Ctrl is no longer down; keyOn ensures each
            // look is closed only once.
            if (!e.isControlDown()) {
                long currentTime = System.currentTimeMillis();

                synchronized (synchronizedObject) {
                    if (keyOn) {
                        keyOn = false;
                        if (trialInProgress) {
                            timeOfLookAway = currentTime;

                            long glanceTime = 0;
                            // Glance time is added only when a look was recorded in this trial, so
                            // a key held from before the trial still counts once its look was
                            // stamped at trial start.
                            if (timeOfLook > 0) {
                                glanceTime = timeOfLookAway - timeOfLook;
                                timeOn += glanceTime;
                            }

                            long timeSinceStart = timeOfLookAway
                                    - timeOfStartOfCurrentTrial;

                            if (!initGlanceMet
                                    && ((glanceTime >= minGlanceTime) || (timeSinceStart >= initResponseWindow))) {
                                initGlanceMet = true;
                            }
                            // A check is scheduled only if it could end the trial. For example,
                            // with initResponseWindow 5000 and maxLookAway 2000, a release at 3500
                            // schedules one (5500 ≥ 5000) but a release at 2000 does not (4000).
                            // In that case the task scheduled at trial start for
                            // initResponseWindow covers the look-away.
                            if (initGlanceMet
                                    || ((timeSinceStart + maxLookAway) >= initResponseWindow)) {
                                timer.schedule(new TrialTimerTask(), maxLookAway);
                            }

                        }
                    }
                }

                getStatusPanel().setSubjectLooking(keyOn);
            }
        }

        public void keyTyped(KeyEvent e) {
            // Do nothing
        }

        @Override
        public void sessionControlPanelEvent(int eventType) {
            // Event type 0 starts a trial only if none is running, so repeated start events are
            // ignored until endTrial runs.
            if (eventType == 0
                    && !trialInProgress) {
                long currentTime = System.currentTimeMillis();
                trialInProgress = true;
                firstTrialTimerTask = new TrialTimerTask();
                timer.schedule(firstTrialTimerTask, initResponseWindow);
                maxTrialTimerTask = new MaxTrialTimerTask();
                timer.schedule(maxTrialTimerTask, maxTrialLength);
                // resetValues must run before the look state is seeded below, since it clears
                // timeOfLook and timeOfLookAway.
                resetValues();
                getSessionPanel().getSessionControlPanel().setButtonsEnabled(
                        false);
                getMainFrame().setEnabledHabMenuBar(false);

                // The stimulus is read with the 0-based index; the increment then makes
                // currentTrial the 1-based number of the running trial.
                trialStim = getOpenedStudyInfo().getTrialOrderList().get(
                        trialOrderUsed).getTrial(currentTrial);
                currentTrial++;
                timeOfStartOfCurrentTrial = currentTime;
                // A key already held at start opens a look at the trial start time; otherwise the
                // trial begins as a look-away.
                if (keyOn) {
                    timeOfLook = currentTime;
                    numLooks++;
                } else {
                    timeOfLookAway = currentTime;
                }

            } else if (eventType == 1
                    && !trialInProgress && currentTrial > 0) {
                if (previousTrial == trialHabCritSet) {
                    trialHabCritSet = -1;
                    habCritSet = false;
                    getDisplayPanel().appendText("HAB CRITERION NOT SET\n");
                } else if (previousTrial == trialHabCritMet) {
                    trialHabCritMet = -1;
                    habCritMet = false;
                    getDisplayPanel().appendText("HAB CRITERION NOT MET\n");
                }

                // previousTrial is the 1-based number of the last finished trial, so this makes
                // the next Begin Trial rerun it. For example, after trial 4 ends, currentTrial
                // becomes 3 and the button reads "Begin Trial 4".
                currentTrial = previousTrial - 1;
                getSessionPanel().getSessionControlPanel().getStartButton()
                        .setText("Begin Trial " + (currentTrial + 1));

                getSessionPanel().getSessionControlPanel().getPrevTrialButton()
                        .setEnabled(false);
            }

        }

        public void resetValues() {
            // The trial order index is read from the session info at the start of each trial, so
            // changes made between trials take effect on the next one.
            trialOrderUsed = getSessionInfo().getTrialOrderIndex();
            initGlanceMet = false;
            timeOfLook = -1;
            timeOfLookAway = -1;
            numLooks = 0;
            timeOff = 0;
            timeOn = 0;
        }

        private void endTrial() {

            // Cancelling both pending tasks stops a late timer from ending the next trial.
            if (firstTrialTimerTask != null)
                firstTrialTimerTask.cancel();
            if (maxTrialTimerTask != null)
                maxTrialTimerTask.cancel();
            playEndTrialAudio();

            // The start button comes back only after minITI has passed, on the timer thread, while
            // the previous-trial button and menu bar are re-enabled at once.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    getSessionPanel().getSessionControlPanel().getStartButton()
                            .setEnabled(true);
                }
            }, minITI);
            getSessionPanel().getSessionControlPanel().getPrevTrialButton().setEnabled(
                    true);
            getMainFrame().setEnabledHabMenuBar(true);

            System.gc();
            System.runFinalization();

            previousTrial = currentTrial;

            long iti = 0;
            // The first trial of a session has no previous end time (-1), so its interval is
            // logged as 0.
            if (timeOfEndOfPreviousTrial > 0) {
                iti = timeOfStartOfCurrentTrial - timeOfEndOfPreviousTrial;
            }
            // Columns are the trial number, stimulus, look time, look-away time, total time,
            // interval and number of looks, with times in seconds. For example, timeOn 4567 and
            // timeOff 1200 give "4.57", "1.20" and "5.77".
            String outputLine = currentTrial + ",\t" + trialStim + ",\t"
                    + timeFormat.format(timeOn / 1000.0) + ",\t"
                    + timeFormat.format(timeOff / 1000.0) + ",\t"
                    + timeFormat.format((timeOn + timeOff) / 1000.0) + ",\t"
                    + timeFormat.format(iti / 1000.0) + ",\t" + numLooks + "\n";
            getDisplayPanel().appendText(outputLine);
            savedSession = false;

            // A trial shorter than minLookTime is logged but leaves both criterion rings untouched
            // and is rerun, via the decrement in the else branch.
            if (timeOn >= minLookTime) {
                if (!habCritSet) {
                    // Slot (trial−1) mod n, so the ring always holds the last n qualifying trials,
                    // whatever their stimulus.
                    habCritSetValues[(currentTrial - 1) % numTrialsBeforeHabCritSet] = timeOn;

                    // The criterion is tried only once n trials have run and the current one is a
                    // habituation trial. For example, with n = 3, looks of 10, 8 and 6 s sum to
                    // 24000 ms; if that meets minHabCrit and the proportion is 0.5, habCrit
                    // becomes 12000.
                    if (currentTrial >= numTrialsBeforeHabCritSet
                            && trialStim.equalsIgnoreCase("habituation")) {
                        long sum = 0;
                        for (long val : habCritSetValues) {
                            sum += val;
                        }

                        if (sum >= minHabCrit) {
                            habCritSet = true;
                            trialHabCritSet = currentTrial;
                            habCrit = (long) (sum * requiredProportionBeforeHabCritMet);
                            // set all elements to an arbitrary value to prevent hab crit met check
                            // giving a false positive (ie long looks when comparing with hab crit set)
                            Arrays.fill(habCritMetValues, habCrit + 1);
                            getDisplayPanel().appendText(
                                    "HAB CRITERION SET TO: "
                                            + timeFormat.format(habCrit / 1000.0)
                                            + "\n");
                        }
                    }
                } else if (!habCritMet
                        && trialStim.equalsIgnoreCase("habituation")) {
                    // Each untouched slot alone exceeds habCrit and times are non-negative, so the
                    // criterion can be met only after n habituation trials have replaced every
                    // slot. For example, later looks of 4, 3 and 4 s sum to 11000 ms, which is ≤
                    // 12000 and meets it.
                    habCritMetValues[currentTrial % numTrialsBeforeHabCritSet] = timeOn;
                    long sum = 0;
                    for (long val : habCritMetValues) {
                        sum += val;
                    }
                    if (sum <= habCrit) {
                        habCritMet = true;
                        trialHabCritMet = currentTrial;
                        getDisplayPanel().appendText("HAB CRITERION MET WITH: "
                                + timeFormat.format(sum / 1000.0) + "\n");
                        // Jumps the pointer to the index returned by getLastHabTrialIndex for the
                        // order in use, so the next Begin Trial reads the stimulus at that index.
                        currentTrial = getOpenedStudyInfo().getTrialOrderList()
                                .get(trialOrderUsed).getLastHabTrialIndex();
                        playHabCritMetAudio();
                    }
                }

            } else {
                // TODO let user set what the action is for a trial where minimum look time is not met
                JOptionPane
                        .showMessageDialog(
                                getMainFrame(),
                                "Minimum Look Time not exceeded for Trial "
                                        + currentTrial
                                        + "\nThis trial will be rerun",
                                "Minimum Look Time Not Exceeded",
                                JOptionPane.ERROR_MESSAGE);

                // Stepping back makes the button label and the next start use this trial's number
                // and stimulus again.
                currentTrial--;

            }
            // The start button label is refreshed last, after any criterion jump or rerun has
            // changed currentTrial.
            notifyMainPanelListeners(TRIAL_FINISHED);
            getSessionPanel().getSessionControlPanel().getStartButton().setText(
                    "Begin Trial " + (currentTrial + 1));
        }

        /**
         * Ends the trial when the subject has looked away for at least maxLookAway. A task created
         * for an older look-away does nothing if the subject has looked back since, because
         * keyPressed resets timeOfLookAway to -1 or a newer look-away is still too short.
         */
        public class TrialTimerTask extends TimerTask {
            @Override
            public void run() {
                long currentTime = System.currentTimeMillis();
                boolean endTrial = false;

                synchronized (synchronizedObject) {

                    // Only the look-away still open when the task fires can end the trial. Its
                    // full length is added to timeOff here because no keyPressed will close it.
                    if (trialInProgress && !keyOn && timeOfLookAway > 0) {
                        long amountTimeNotLooking = currentTime - timeOfLookAway;
                        if (amountTimeNotLooking >= maxLookAway) {
                            timeOfLookAway = -1;
                            trialInProgress = false;
                            timeOff += amountTimeNotLooking;
                            endTrial = true;
                        }
                    }
                }

                // endTrial runs on the Swing event thread, as it does for a Ctrl press, so a click
                // on a button that it turns on is handled only once it has finished.
                if (endTrial) {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            endTrial();
                            timeOfEndOfPreviousTrial = currentTime;
                        }
                    });
                }

            }
        }

        /**
         * Fires maxTrialLength after the start unless endTrial cancels it first. It closes
         * whichever interval is open, look or look-away, into its total before ending the trial.
         */
        public class MaxTrialTimerTask extends TimerTask {
            @Override
            public void run() {
                long currentTime = System.currentTimeMillis();
                boolean endTrial = false;

                synchronized (synchronizedObject) {
                    if (trialInProgress) {
                        trialInProgress = false;
                        if (keyOn) {
                            timeOn += currentTime - timeOfLook;
                        } else {
                            timeOff += currentTime - timeOfLookAway;
                        }
                        endTrial = true;
                    }
                }

                if (endTrial) {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            endTrial();
                            // Set after endTrial for the same reason as in keyPressed: endTrial
                            // needs the previous trial's end time to compute this trial's
                            // interval.
                            timeOfEndOfPreviousTrial = currentTime;
                        }
                    });
                }

            }
        }

    }

}
