/*
 * Shows a wizard-style window with a progress bar and four stacked billboard images, one visible
 * at a time. run is meant for its own thread. Every sleepTime milliseconds it rotates the
 * billboards, rereads a percentage from nxj.log in the temp directory, and moves the bar up by one
 * step. The bar keeps rising while it is below 100 and within 80 points of that percentage. stop,
 * also reached through destroy and CancelAction, sets the flag that ends the loop and jumps the
 * bar to 100. pause and resume suspend the advance and show an optional message on the bar.
 */
package com.torrovo.install;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class ProgressDialog extends UnifyWizard implements Runnable
{
    JLabel statusLabel;
    private JPanel progressPanel;
    private JProgressBar progressBar = new JProgressBar();

    /**
     * Last percentage read from the log; perValue below is the value actually shown on the bar.
     */
    int percentage = 0;
    private int sleepTime ;
    private int sleepCount=0;

    /**
     * Volatile because stop sets it from another thread while run polls it.
     */
    private volatile boolean progressStop  = false;

    private ImageIcon currentImage = null;

    JLabel image1Label;
    JLabel image2Label;
    JLabel image3Label;
    JLabel image4Label;

    /**
     * All four billboards get these same bounds, so visibility alone decides which one shows.
     */
    private int xLoc =250;
    private int yLoc=50;
    private int BILLBOARD_WIDTH=275,BILLBOARD_HEIGHT=275;
    private boolean changing=false;
    private boolean isPause=false;
    int perValue =0;

    public ProgressDialog(String statusText) {
        super();
        // At 4500 ms per tick the bar needs at least 100 ticks, about 7.5 minutes, to climb from 0
        // to 100.
        sleepTime = 45 * 100; //4.5 seconds

        JLabel imageLabel = new JLabel(IconFactory.loadIcon("banner.gif"));
        rightHandPanel.add(imageLabel);
        imageLabel.setBounds(WIZARD_MARGIN, WIZARD_MARGIN, IMAGE_WIDTH, IMAGE_HEIGHT);
        imageLabel.setVisible(true);

        JLabel titleLabel = new JLabel();
		// Outside manage mode the install title is used. In manage mode ccAction is compared with
		// the localized action names, and if none matches the title stays empty.
		if (!ControlCenterUtil.isCCManage())
			titleLabel.setText(InstallMsg.getMessage("PROGRESS_INSTALLATION"));
		else if (EwaveInstall.installState.ccAction.equals(InstallMsg.getMessage("CC_DEPLOY")))
				titleLabel.setText(InstallMsg.getMessage("PROGRESS_DEPLOY"));
		else if (EwaveInstall.installState.ccAction.equals(InstallMsg.getMessage("CC_REMOVE")))
				titleLabel.setText(InstallMsg.getMessage("PROGRESS_REMOVE"));
		else if (EwaveInstall.installState.ccAction.equals(InstallMsg.getMessage("CC_UPDATE")))
				titleLabel.setText(InstallMsg.getMessage("PROGRESS_UPDATE"));

		rightHandPanel.add(titleLabel);
        titleLabel.setForeground(Color.black);
        titleLabel.setFont(new Font("Dialog", Font.BOLD, 14));

		Dimension titleLabelPrefSize = titleLabel.getPreferredSize();
		// Right-aligned 14 px in from the window's right edge, 7 px from the top.
		titleLabel.setBounds(UnifyWizard.WIZARD_WIDTH - titleLabelPrefSize.width -14, 7,
                             titleLabelPrefSize.width,titleLabelPrefSize.height);


        image1Label = new JLabel(IconFactory.loadIcon("billboard1.gif"));
        rightHandPanel.add(image1Label);
        image1Label.setBounds(xLoc,yLoc,BILLBOARD_WIDTH,BILLBOARD_HEIGHT);

        image2Label = new JLabel(IconFactory.loadIcon("billboard2.gif"));
        rightHandPanel.add(image2Label);
        image2Label.setBounds(xLoc,yLoc,BILLBOARD_WIDTH,BILLBOARD_HEIGHT);

        image3Label = new JLabel(IconFactory.loadIcon("billboard3.gif"));
        rightHandPanel.add(image3Label);
        image3Label.setBounds(xLoc,yLoc,BILLBOARD_WIDTH,BILLBOARD_HEIGHT);

        image4Label = new JLabel(IconFactory.loadIcon("billboard4.gif"));
        rightHandPanel.add(image4Label);
        image4Label.setBounds(xLoc,yLoc,BILLBOARD_WIDTH,BILLBOARD_HEIGHT);


        // statusLabel stays null when no status text is given.
        if (statusText != null)	{
            statusLabel = new JLabel(statusText);
            statusLabel.setForeground(Color.black);
            statusLabel.setFont(new Font("Dialog",Font.PLAIN,12));
            Dimension statusLabelPrefSize = statusLabel.getPreferredSize();

            statusLabel.setBounds(new Rectangle(184, WIZARD_HEIGHT - buttonPanelHeight-15,
                                    statusLabelPrefSize.width, statusLabelPrefSize.height));
            rightHandPanel.add(statusLabel);
        }


        image1Label.setVisible(true);
        image2Label.setVisible(false);
        image3Label.setVisible(false);
        image4Label.setVisible(false);

        progressPanel = new JPanel();
        // Takes the strip where the button panel sits, at the same height.
        progressPanel.setBounds(0, WIZARD_HEIGHT-buttonPanelHeight , WIZARD_WIDTH, buttonPanelHeight);
        progressPanel.setLayout(null);
        progressPanel.setBorder(new MyBorder());

        add(progressPanel);



        progressBar.setBounds(new Rectangle(184, 10, 300, 25));
        progressPanel.add(progressBar, null);


        buttonPanel.setVisible(false); // Cancel the native CancelButton
        progressPanel.setVisible(true);
        // The constructor shows the window itself; run also re-shows it on every tick.
        setVisible(true);

    }


	public void paint(Graphics g) {

        super.paint( g );

	}


	public void run() {

		try {
			while(!progressStop)	{
				setVisible(true);
				Thread.sleep(sleepTime);

				// A pause or stop that arrives during the sleep skips this tick entirely.
				if(isPause || progressStop){
				}
				else{
				// Runs before the new percentage is read, so the billboard choice uses perValue
				// from the previous tick.
				updateProgressBar();

				percentage = InstallUtil.getPercentage("File Transfer", "Percentage",
									   EwaveInstall.installState.tempDir +File.separator+"nxj.log");
				// Caps the bar at percentage + 81. For example, with percentage 10 the step from
				// 90 to 91 passes (90 <= 90), then 91 fails. Any percentage of 19 or more lets the
				// bar reach 100.
				if ((perValue < 100) && (perValue <= ((percentage+80))))	{
				perValue = perValue+1;
				setProgress(perValue);
				}

			}
			}
			// Reached only after stop, when the loop wakes from its sleep and sees the flag.
			setVisible(false);
		}
		catch (Exception ex)	{
			// Any exception, including an interrupt during sleep, is logged and ends the thread.
			EwaveInstall.logit("", ex);
		}
	}

    /**
     * Sets the bar to 100 at once; the run loop exits only at its next wakeup, up to sleepTime
     * later.
     */
    public void stop()
    {
        progressStop = true;
        changing = true;
        setProgress(100);
    }

    /**
     * With a null msg the bar's text is left unchanged.
     */
    public void pause(String msg) {
        isPause = true;
        if (msg != null) {
            progressBar.setStringPainted(true);
            progressBar.setString(msg);
        }
    }

    public void resume() {
        isPause = false;
        progressBar.setStringPainted(false);
        progressBar.setString(null);
    }

    /**
     * At 12, 24, 36 and so on up to 96 it forces billboard 2, 3, 4, 1 in turn. At other values it
     * rotates every fifth tick, which is 22.5 s. While the bar is stuck on a milestone value the
     * same image is forced each tick and sleepCount does not advance.
     */
    public void updateProgressBar(){


        if ( perValue==48 || perValue==96)
        {
            changing= true;
            image1Label.setVisible(true);
            image2Label.setVisible(false);
            image3Label.setVisible(false);
            image4Label.setVisible(false);
            changing= false;

        }
        else if ( perValue== 12 || perValue==60 )
        {
            changing= true;
            image1Label.setVisible(false);
            image2Label.setVisible(true);
            image3Label.setVisible(false);
            image4Label.setVisible(false);
            changing= false;
        }
        else if ( perValue== 24 || perValue==72 )
        {
            changing= true;
            image1Label.setVisible(false);
            image2Label.setVisible(false);
            image3Label.setVisible(true);
            image4Label.setVisible(false);
            changing= false;
        }
        else if ( perValue== 36 || perValue==84 )
        {
            changing= true;
            image1Label.setVisible(false);
            image2Label.setVisible(false);
            image3Label.setVisible(false);
            image4Label.setVisible(true);
            changing= false;
        }
        else{


            // Counts only ticks that are not on a milestone.
            sleepCount++;

            if(sleepCount%5 ==0 )
            {
                changing= true;
                // Moves to the image after the visible one, wrapping from the fourth back to the
                // first.
                if(image1Label.isVisible())
                {
                    image1Label.setVisible(false);
                    image2Label.setVisible(true);
                    image3Label.setVisible(false);
                    image4Label.setVisible(false);

                }
                else if(image2Label.isVisible())
                {
                    image1Label.setVisible(false);
                    image2Label.setVisible(false);
                    image3Label.setVisible(true);
                    image4Label.setVisible(false);

                }
                else if(image3Label.isVisible())
                {
                    image1Label.setVisible(false);
                    image2Label.setVisible(false);
                    image3Label.setVisible(false);
                    image4Label.setVisible(true);

                }
                else
                {
                    image1Label.setVisible(true);
                    image2Label.setVisible(false);
                    image3Label.setVisible(false);
                    image4Label.setVisible(false);
                }
                changing= false;
               sleepCount=0;
            }
        }

    }

    /** Destroy the frame
     */
    public void destroy() {

		this.stop();
    }

	/**
	 * Bound to a cancel control. It runs confirmClose, then stops the progress loop.
	 */
	static class CancelAction extends AbstractAction {

		private final ProgressDialog owner;

		CancelAction(ProgressDialog dlg) {
			this.owner = dlg;
		}

		public void actionPerformed(ActionEvent evt) {

			owner.confirmClose();
			owner.stop();
		}
	}

    /**
     * A JProgressBar built with no arguments uses the range 0 to 100, matching the values run
     * produces.
     */
    public void setProgress(int p) {
        progressBar.setValue(p);
    }


}
