/*
 * Shows a progress window during installation. It has a progress bar in the strip where the wizard
 * buttons normally sit, and four billboard images stacked at one spot, with one visible at a time.
 * The constructor builds the window and shows it. run loops until stopped, so it is meant to run
 * on its own thread. Every 4500 ms it rotates the billboard through updateProgressBar, then moves
 * the bar one step, held back by a percentage read from nxj.log in the install temp directory.
 * Other threads steer the loop through stop, pause and resume, which share the progressStop and
 * isPause flags with it.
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
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class ProgressDialog extends UnifyWizard implements Runnable {
    
        /** statusLabel for this panel */
        JLabel statusLabel;

        /** progress panel dialog*/
        private JPanel progressPanel;

        /** progressBar */
        private JProgressBar progressBar = new JProgressBar();

        /** percentage complete */
        int percentage = 0;

        /** milliseconds to pause before updating status */
        private int sleepTime = 500 * 9;
        /**
         * Counts ticks that fall between the fixed billboard milestones. Every fifth such tick
         * rotates the billboard and resets the count to zero, so at the 4500 ms sleep the image
         * changes about every 22.5 seconds.
         */
        private int sleepCount = 0;
        
        /**
         * Volatile because stop sets it from another thread while run polls it. Once it is true,
         * the loop finishes its current sleep, skips the update and exits.
         */
        private volatile boolean progressStop = false;
        
        /**
         * JLabels for the billboard images of the progress dialog
         */
        JLabel image1Label;
        JLabel image2Label;
        JLabel image3Label;
        JLabel image4Label;
        
        /**
         * Billboard image seat
         */
        private int xLoc = 250;
        private int yLoc = 50;
        private int BILLBOARD_WIDTH = 275;
        private int BILLBOARD_HEIGHT = 275;
        
        /**
         * Set while the billboard image is switched; isPause suspends progress updates
         */
        private boolean changing = false;
        private boolean isPause = false;
        
        /**
         * Current progress bar value, 0 to 100
         */
        int perValue = 0;

	 	/**
         * Builds the progress dialog and shows it
         * 
         * @param message status text shown above the progress bar, or null
         */
        public ProgressDialog(String message) {

                JLabel bannerLabel = new JLabel(IconFactory.loadIcon("banner.gif"));
                rightHandPanel.add (bannerLabel);
                bannerLabel.setBounds (7, 7, 154, 337);
                bannerLabel.setVisible(true);

                JLabel titleLabel = new JLabel();
                String title = null;
                title = InstallMsg.getMessage("PROGRESS_INSTALLATION");
                titleLabel.setText(title);
                rightHandPanel.add(titleLabel);
                titleLabel.setForeground(Color.black);
                titleLabel.setFont(new Font("Dialog", Font.BOLD, 14));

                // calculate the size of the title label and put it in the wpanel row one
                Dimension titleSize = titleLabel.getPreferredSize();
                // Right-aligns the title so its right edge sits 14 pixels short of WIZARD_WIDTH,
                // whatever the width of the translated text.
                titleLabel.setBounds(WIZARD_WIDTH - titleSize.width - 14 , 7, titleSize.width, titleSize.height);

                image1Label = new JLabel(IconFactory.loadIcon("billboard1.gif"));
                rightHandPanel.add (image1Label);
                // All four billboards get identical bounds, so they overlap exactly and only their
                // visible flags decide which one shows.
                image1Label.setBounds (xLoc, yLoc, BILLBOARD_WIDTH, BILLBOARD_HEIGHT);
                image2Label = new JLabel(IconFactory.loadIcon("billboard2.gif"));
                rightHandPanel.add (image2Label);
                image2Label.setBounds (xLoc, yLoc, BILLBOARD_WIDTH, BILLBOARD_HEIGHT);
                image3Label = new JLabel(IconFactory.loadIcon("billboard3.gif"));
                rightHandPanel.add (image3Label);
                image3Label.setBounds (xLoc, yLoc, BILLBOARD_WIDTH, BILLBOARD_HEIGHT);
                image4Label = new JLabel(IconFactory.loadIcon("billboard4.gif"));
                rightHandPanel.add (image4Label);
                image4Label.setBounds (xLoc, yLoc, BILLBOARD_WIDTH, BILLBOARD_HEIGHT);
                
                if (message != null) {
                        statusLabel = new JLabel(message);
                        statusLabel.setForeground(Color.black);
                        statusLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
                        Dimension statusSize = statusLabel.getPreferredSize();
                        statusLabel.setBounds(new Rectangle(184, WIZARD_HEIGHT - buttonPanelHeight - 15 , statusSize.width, statusSize.height));
                        rightHandPanel.add(statusLabel);
                }
                // Only the first billboard starts visible. The rotation in updateProgressBar finds
                // the next image from whichever one is visible, so exactly one should be shown at
                // a time.
                image1Label.setVisible(true);
                image2Label.setVisible(false);
                image3Label.setVisible(false);
                image4Label.setVisible(false);

                progressPanel = new JPanel();
                // The progress strip takes the rectangle of the wizard's button panel, which is
                // hidden below, so the bar appears where the buttons were. The null layout is what
                // lets the bar's setBounds take effect.
                progressPanel.setBounds(0, (WIZARD_HEIGHT - buttonPanelHeight), WIZARD_WIDTH, buttonPanelHeight);
                progressPanel.setLayout(null);
                progressPanel.setBorder(new MyBorder());

                add (progressPanel);

                progressBar.setBounds(new Rectangle( 184, 10, 300, 25));
                progressPanel.add(progressBar, null);

                this.buttonPanel.setVisible(false);
                progressPanel.setVisible(true);
                // The window becomes visible as soon as it is constructed, before any thread runs
                // the loop.
                this.setVisible(true);
        }

        public void paint(Graphics g) {
                super.paint(g);
        }

        /**
         * Main loop for the thread implementation. Controls the window (ProgressDialog)
         * try to update ProgressBar and billboard images.
         * 
         */
        
        public void run() {
        		try {
    	                while (!progressStop) {
                    	// Shown again on every tick, so the window comes back each loop even if it
                    	// was hidden in the meantime.
                    	this.setVisible(true);
                        Thread.sleep(sleepTime);
                        // progressStop is tested again because stop may have been called during
                        // the sleep. isPause freezes both the billboard and the bar.
                        if (!isPause && !progressStop) {
                        	updateProgressBar();
                        	percentage = InstallUtil.getPercentage ("File Transfer", "Percentage", EwaveInstall.installState.tempDir + File.separator + "nxj.log");
                        	// The bar climbs one point per tick but stays at most 81 points ahead
                        	// of the logged percentage. With percentage 0 it halts at 81, because
                        	// 80 <= 80 still allows the last step. With percentage 20 it can reach
                        	// 100. This loop never pushes it past 100.
                        	if ((perValue < 100) && (perValue <= (percentage + 80)))
                        	{
                        		perValue ++;
                        		setProgress(perValue);
                        	}
                        }
                    }
                    this.setVisible(false);
                }catch (Exception e) {
            		// Any exception, including an interrupt during the sleep, ends the loop and is
            		// logged.
            		EwaveInstall.logit("", e);
                }
        }
        
        public void stop() {
        	// Only raises the flags. The run loop notices after its current sleep, so the window
        	// can stay up to 4500 ms longer, while the bar jumps straight to 100.
        	progressStop = true;
        	changing = true;
        	setProgress(100);
        }
        
        public void pause(String message) {
        	// Progress stops from the next tick on. A null message leaves the bar's text as it
        	// was.
        	isPause = true;
        	if (message != null) {
                progressBar.setStringPainted(true);
                progressBar.setString(message);
        	}
        }
        
        public void resume() {
        	isPause = false;
            // Clears the pause text whether or not pause supplied one.
            progressBar.setStringPainted(false);
            progressBar.setString(null);
        }
        
        public void updateProgressBar() {
            // Fixed milestones every 12 points pin a billboard: 12 and 60 show the second, 24 and
            // 72 the third, 36 and 84 the fourth, and 48 and 96 the first. run calls this before
            // raising perValue, so the image follows the bar's previous value. While perValue
            // rests on a milestone, sleepCount does not advance.
            if (perValue == 48 || perValue == 96) {
        		changing = true;
            	image1Label.setVisible(true);
            	image2Label.setVisible(false);
            	image3Label.setVisible(false);
            	image4Label.setVisible(false);
            	changing = false;
        	} else if (perValue == 12 || perValue == 60) {
        		changing = true;
            	image1Label.setVisible(false);
            	image2Label.setVisible(true);
            	image3Label.setVisible(false);
            	image4Label.setVisible(false);
            	changing = false;
        	} else if (perValue == 24 || perValue == 72) {
        		changing = true;
            	image1Label.setVisible(false);
            	image2Label.setVisible(false);
            	image3Label.setVisible(true);
            	image4Label.setVisible(false);
            	changing = false;
        	} else if (perValue == 36 || perValue == 84) {
        		changing = true;
            	image1Label.setVisible(false);
            	image2Label.setVisible(false);
            	image3Label.setVisible(false);
            	image4Label.setVisible(true);
            	changing = false;
        	} else {
                // Between milestones, including perValue 0, every fifth call moves the billboard
                // on, cycling first, second, third, fourth and back to first.
                sleepCount++;
                if (sleepCount % 5 == 0 ) {
                	changing = true;
                	if (image1Label.isVisible()) {
                		image1Label.setVisible(false);
                    	image2Label.setVisible(true);
                    	image3Label.setVisible(false);
                    	image4Label.setVisible(false);
                	}
                	else if (image2Label.isVisible()) {
                		image1Label.setVisible(false);
                    	image2Label.setVisible(false);
                    	image3Label.setVisible(true);
                    	image4Label.setVisible(false);
                	}
                	else if (image3Label.isVisible()) {
                		image1Label.setVisible(false);
                    	image2Label.setVisible(false);
                    	image3Label.setVisible(false);
                    	image4Label.setVisible(true);
                	}
                	else {
                		image1Label.setVisible(true);
                    	image2Label.setVisible(false);
                    	image3Label.setVisible(false);
                    	image4Label.setVisible(false);
                	}
                	changing = false;
                	sleepCount = 0;
                }
        	}
        }

    public void destroy()  {
    	// Ends the loop and fills the bar by way of stop.
    	stop();
    }

    /**
     * CancelAction is called when the user clicks Cancel
     *
     */
    class CancelAction extends AbstractAction {
        public void actionPerformed (ActionEvent e) {
            // stop runs once confirmClose returns, ending the progress loop after its current
            // sleep.
            confirmClose();
            stop();
        }
    }

    /**
     * Sets the progress bar value
     *
     * @param progress
     *
     */
    public void setProgress(int progress) {
        // JProgressBar keeps its default range of 0 to 100, so perValue maps directly to percent,
        // and the bar's model clamps any value outside that range.
        progressBar.setValue(progress);
    }
}
