/*
 * Modal dialog with a text label and an indeterminate progress bar, owned by the installer's
 * current frame. The constructor builds and packs the layout. display centers the dialog over that
 * frame and shows it, which blocks the caller because the dialog is modal.
 */
package com.torrovo.install;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

final class WaitDialog extends JDialog {
  private JLabel label = new JLabel();
  private JProgressBar bar = new JProgressBar();

  public WaitDialog(String label)
  {
    super(EwaveInstall.getCurrentFrame(),
      InstallMsg.getMessage("WAIT_DIALOG_TITLE"),
      true);
    Box box = Box.createVerticalBox();
    box.add(Box.createRigidArea(new Dimension(20,20)));
    this.label.setText(label);
    box.add(Box.createHorizontalStrut(20));
    box.add(this.label);
    box.add(Box.createGlue());
    // Indeterminate mode animates the bar without any progress values.
    this.bar.setIndeterminate(true);
    box.add(Box.createHorizontalStrut(20));
    box.add(Box.createRigidArea(new Dimension(20,20)));
    box.add(this.bar);
    box.add(Box.createRigidArea(new Dimension(20,20)));


    getContentPane().add(box);
    pack();
    validate();
    repaint();
  }

  void display() {
    Dimension size = getPreferredSize();
    Rectangle parentDim = EwaveInstall.getCurrentFrame().getBounds();
    // Centers on the frame, clamped at 0; for example, a frame at (0,0) sized 800x600 and a
    // 300x100 dialog give (250,250).
    int xOffset = Math.max(0, parentDim.x + (parentDim.width - size.width) / 2);
    int yOffset = Math.max(0, parentDim.y + (parentDim.height - size.height) / 2);
    setBounds(xOffset, yOffset, size.width, size.height);
    validate();
    show();
  }
} // End class WaitDialog
