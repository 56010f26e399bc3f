/*
 * Shows the closing summary of the install, built from a log file that the install state
 * generates, and asks the user to confirm. In graphical mode, a title, a message naming the
 * operation and the button label, and a scrolling text area loaded from installState.logfile are
 * stacked in a one-column GridBagLayout. updateWizardState regenerates and reloads that file each
 * time the panel is shown. getNextPanel returns null and getResultStatus reports WIZARD_FINISHED,
 * which the wizard treats as completion. In text mode, runText prints the summary and loops until
 * the user answers yes, or confirms exiting after a no.
 */
package com.torrovo.install;

import com.torrovo.i18n.MnemonicMessage;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.IOException;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

public class SummaryInfoPanel
   extends EwaveInstallGenericPanel
{
  // Fields for this class
  private InfoTextArea infoTextArea = new InfoTextArea();
  private InfoTextArea msgTextArea = new InfoTextArea();

  /**
   * The install window title, reused as the operation name placed into the summary messages.
   */
  private String operation;
  private MnemonicMessage buttonTitle = UnifyWizard.InstallMM;

  /**
   * Only this class can call this constructor, and it throws, so the panel can only be built
   * through the constructor that takes the cache, state and index.
   */
  private SummaryInfoPanel()
  {
    throw new IllegalStateException();
  }

    /**
     * Creates the summary information panel.
     */
    public SummaryInfoPanel( PanelsCache pc, EwaveInstallState install_state,
            int idx )
    {
       super( pc, install_state, idx );

       // Set before the text-mode return, because runText also uses operation.
       operation = InstallMsg.getMessage( "NXJ_INSTALL_WINDOW_TITLE" );

       if( EwaveInstall.textMode ){
          return;
       }

        setLayout(new GridBagLayout());
        setVisible(false);

        GridBagConstraints cs = new GridBagConstraints();
        cs.insets = new Insets(UnifyWizard.TOP_BOTTOM_GAP, UnifyWizard.LH_GAP,
                UnifyWizard.TOP_BOTTOM_GAP,
                UnifyWizard.RH_GAP + 5);
        // gridx 0 with gridy RELATIVE puts each added component in the next row of a single
        // column.
        cs.gridx = 0;
        cs.gridy = GridBagConstraints.RELATIVE;
        cs.gridheight = 1;
        cs.gridwidth = 1;
        cs.weightx = 0.0;
        cs.weighty = 0.0;
        cs.anchor = GridBagConstraints.EAST;
        cs.fill = GridBagConstraints.NONE;

        // Add the title at the top.
        JLabel l = new JLabel(InstallMsg.getMessage("SUMMARY_TITLE_LABEL"));
        l.setForeground(Color.black);
        l.setFont(new Font("Dialog", Font.BOLD, 16));
        add(l, cs);
        msgTextArea.setRequestFocusEnabled(false);
        msgTextArea.setLineWrap(true);
        msgTextArea.setWrapStyleWord(EwaveInstallState.wordWrap);
        msgTextArea.setEditable(false);
        msgTextArea.setFont(new Font("Dialog", Font.PLAIN, 12));
        // Set the title of the next button
        setButtonTitle();
        // The message fills two placeholders: the operation name and the label of the button that
        // will start the install.
        msgTextArea.setText(InstallMsg.getMessage(
                "SUMMARY_INFO_LABEL", new Object[]{operation, buttonTitle.getText()}));
        msgTextArea.setBackground(getBackground());
        cs.fill = GridBagConstraints.HORIZONTAL;
        cs.anchor = GridBagConstraints.CENTER;
        add(msgTextArea, cs);

        infoTextArea.setRequestFocusEnabled(false);
        infoTextArea.setLineWrap(true);
        infoTextArea.setWrapStyleWord(EwaveInstallState.wordWrap);
        infoTextArea.setEditable(false);
        infoTextArea.setFont(new Font("Dialog", Font.PLAIN, 12));

        // The log file must be generated before it is loaded, because loadGeneratedLogFile reads
        // installState.logfile.
        installState.generateSummaryLogFile();
        loadGeneratedLogFile();

        // Show the text area with info text in a scroll pane
        JScrollPane infoTextScrollPane = new JScrollPane(infoTextArea);
        infoTextScrollPane
            .setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        infoTextScrollPane.setOpaque(true);
        // Only the scroll pane gets weight 1.0 and fills in both directions, so it takes all space
        // left over; the title and message keep weight 0.
        cs.weightx = 1.0;
        cs.weighty = 1.0;
        cs.fill = GridBagConstraints.BOTH;
        cs.insets = new Insets(0, 5,
                UnifyWizard.TOP_BOTTOM_GAP, UnifyWizard.RH_GAP);
        // REMAINDER in both directions lets the scroll pane take the rest of the row and column.
        cs.gridwidth = GridBagConstraints.REMAINDER; //end row
        cs.gridheight = GridBagConstraints.REMAINDER; //end row
        cs.anchor = GridBagConstraints.CENTER;
        add(infoTextScrollPane, cs);

		showInStandard = true;
    }

    private void setButtonTitle() {
        buttonTitle = UnifyWizard.InstallMM;
    }

    public UnifyWizardPanel getNextPanel()
    {
        // A null next panel is the wizard's signal to finish and take getResultStatus as its
        // result.
        return null;
    }

    protected boolean runText() throws IOException
    {
        MyTrace.trace( MyTrace.MOD_INSTALL, MyTrace.FN_ENTRY, "Entering runText" );
        CommandBuffer cmdBuffer = EwaveInstall.installState.cmdBuffer;
        String choice;
        // Regenerated before the loop so the printed summary matches the current install state.
        EwaveInstall.installState.generateSummaryLogFile();

        // Prints the heading and file text on every pass. YES leaves the loop. NO shows an exit
        // confirmation, and a confirmed exit ends the process with status 0. A status that is
        // neither YES nor NO, or an exit that is declined, prompts again.
        while( true ) {
            cmdBuffer.writeMsg(InstallMsg.getMessage("TEXT_SUMMARY_INFO_LABEL", new Object[]{operation}));
            cmdBuffer.write(InstallUtil.loadFile(EwaveInstall.installState.logfile));
            choice = cmdBuffer.readMsg("DO_YOU_WANT_INSTALL", "y");
            int status = InstallUtil.isYes( choice, 'y' );
            if( status == InstallUtil.YES ) {
                break;
            }else if( status == InstallUtil.NO ) {
                if( NoticeBox.display( null, InstallMsg.getMessage( "NXJ_INSTALL_WINDOW_TITLE" ), InstallMsg.getMessage( "EXIT_CONFIRM_MESSAGE" ),
                    JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION, null, null, null ) == JOptionPane.YES_OPTION )
                {
                    EwaveInstall.exit( 0 );
                }
            }
        }
        // true is returned only after a YES answer has ended the loop.
        return true;
    }

    public void updateWizardState( UnifyWizard wizard )
    {
        // Regenerating here means the text shows the install state as it is each time the panel
        // comes up, not as it was at construction.
        installState.generateSummaryLogFile();
        // Update the text
        loadGeneratedLogFile();
        setButtonTitle();
        msgTextArea.setText(InstallMsg.getMessage(
                "SUMMARY_INFO_LABEL", new Object[]{operation, buttonTitle.getText()}));

		wizard.enableCancelButton( true );
		wizard.enableBackButton( true );
		wizard.setNextButtonTitle( buttonTitle );
		wizard.enableNextButton( true );

        // Made visible last, after the text and buttons are set.
        setVisible(true);
    }

	public int getResultStatus() { return UnifyWizard.WIZARD_FINISHED; }

		public void loadGeneratedLogFile()
		{
			try {
				// The area is cleared, then the header is set, then the file content is loaded
				// into the same area.
				infoTextArea.setText( "" );
				infoTextArea.setText( InstallMsg.getMessage( "NXJ_SUMMARY_TEXT_AREA_HEADER" ));
				InstallUtil.loadFile( installState.logfile, infoTextArea );
				// Moving the caret to 0 makes the scroll pane open at the top of the text.
				infoTextArea.setCaretPosition( 0 );
			} catch( IOException e ) {
				// On a read failure, an error header with the file's absolute path and the
				// exception text are appended after whatever the area already holds.
				infoTextArea.append( InstallMsg.getMessage(
					"SUMMARY_TEXT_AREA_ERROR_HEADER", new Object[]{installState.logfile.getAbsolutePath()} ) );
				infoTextArea.append( e.toString() );
			}
		}
}
