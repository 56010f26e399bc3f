/*
 * Loads image resources from the classpath into ImageIcons and keeps them in a static cache keyed
 * by resource name, so a repeated name returns the same icon. A static Canvas serves as the image
 * observer: loadIcon asks it to prepare the image, then waitForImage polls its status until
 * loading ends.
 */
package com.torrovo.install;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.net.URL;
import java.util.Hashtable;

import javax.swing.ImageIcon;

/**
 * A Class that maintains a cache of ImageIcons and provides
 * fast access to the images
 *
 */

public class IconFactory {
  static Component component;

  static Hashtable cache = new Hashtable();

  private static Component comp;

  static {
    component = new Canvas();
  }

  public IconFactory() {
  }

  public static ImageIcon loadIcon(String name) {
    Image image = null;

    // A cached icon is returned directly. A failed load returns null and is not cached, so the
    // next call tries again.
    ImageIcon icon = (ImageIcon)cache.get(name);
    if (icon != null ) {
       return icon;
    }

    URL iconUrl = IconFactory.class.getResource(name);
    if (iconUrl != null) {
      try {
        ImageProducer prod = (ImageProducer)iconUrl.getContent();
        image = Toolkit.getDefaultToolkit().createImage(prod);
      }
      catch (Exception e) {
        EwaveInstall.logit("", e);
        return null;
      }
    }
    component.prepareImage(image, null);
    waitForImage(image, ImageObserver.ALLBITS);
    icon = new ImageIcon(image);
    cache.put(name, icon);
    return icon;
  }

  private static void waitForImage(Image image, int flags) {
    // Polls every 10 ms until all requested flag bits are set, or stops early when ERROR or ABORT
    // is reported; an interrupt is ignored and polling continues.
    while (true)
    {
      int imageFlags = component.checkImage(image, null);
      if ((imageFlags & flags) == flags)
      {
        break;
      }
      else if ((imageFlags & (ImageObserver.ERROR | ImageObserver.ABORT)) != 0)
      {
        System.out.println("waitForImage() ERROR: " + image
          + " flags: " + Integer.toHexString(imageFlags));
        break;
      }
      try
      {
        Thread.sleep(10);
      } catch (InterruptedException e)
      {
      }
    }

  }
}
