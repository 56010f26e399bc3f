/*
 * Loads image resources located relative to this class into ImageIcons, waits until each is fully
 * loaded, and caches them by resource path so repeated requests return the same icon. A shared
 * Canvas serves only as the observer for starting and polling image loads.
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

public class IconFactory {

    static Component component = new Canvas();
    static Hashtable cache = new Hashtable();
    private static Component comp;

    public static ImageIcon loadIcon (String location) {
        ImageIcon icon = null;
        Image image = null;
        // A cached icon is returned without reading the resource again. Failed loads are not
        // cached, so they are retried on the next call.
        if ((icon = (ImageIcon)cache.get(location)) != null)
            return (icon);
        
        URL url = IconFactory.class.getResource (location);
        if (url != null) {
            try {
                ImageProducer ip = (ImageProducer)url.getContent ();
                image = Toolkit.getDefaultToolkit().createImage(ip);
            } catch (Exception ex) {
                EwaveInstall.logit("", ex);
                return (null);
            }
        }
        if (image == null)
            return (null);
        // prepareImage starts loading, then waitForImage blocks the caller until all bits arrive
        // or loading fails. The icon is cached in either case.
        component.prepareImage (image, null);
        waitForImage (image, ImageObserver.ALLBITS);
        icon = new ImageIcon (image);
        cache.put (location, icon);
        return (icon);
    }

    private static void waitForImage (Image image, int flags) {

        int status;
        // Polls every 10 ms until every requested flag bit is set. On ERROR or ABORT it prints the
        // status in hex and returns early.
        while (((status = component.checkImage(image, null)) & flags) != flags) {
            if ((status & (ImageObserver.ERROR | ImageObserver.ABORT)) != 0) {
                System.out.println ("waitForImage() ERROR: " + image
                        + " flags: " + Integer.toHexString (status));
                return;
            }
            try {
                Thread.sleep (10);
            } catch (InterruptedException ex1) {}
        }
    }
}
