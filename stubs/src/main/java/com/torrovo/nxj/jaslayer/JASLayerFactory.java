// Stand-in for com.torrovo.nxj.jaslayer.JASLayerFactory of the NXJ application-server layer
// (nxjjasProviders.jar), which can't be had here. The real factory loads the layer from the jars of
// property unify.nxj.jaslayer.classpath; the stand-in layers are on the installer's own class path.
package com.torrovo.nxj.jaslayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Properties;

/** Makes the layer that property unify.nxj.jaslayer.className of the connection properties names. */
public final class JASLayerFactory {

    private JASLayerFactory() {
    }

    public static JASLayer getJASLayer(Properties connectionProps) throws JASLayerException {
        return create(connectionProps, null);
    }

    /** A layer bound to the deployed control center ccName. */
    public static JASLayer getJASLayer(String ccName, Properties connectionProps) throws JASLayerException {
        return create(connectionProps, ccName);
    }

    public static SansJASLayer getSansJASLayer(Properties connectionProps) throws JASLayerException {
        return create(connectionProps, null);
    }

    /** The control centers deployed from the work folder unifyWork. */
    public static String[] getControlCenterNames(String unifyWork) {
        ArrayList names = new ArrayList();
        File[] dirs = new File(unifyWork, "controlCenters").listFiles();
        for (int i = 0; dirs != null && i < dirs.length; i++) {
            if (new File(dirs[i], StandInJASLayer.CC_RECORD).isFile()) {
                names.add(dirs[i].getName());
            }
        }
        Collections.sort(names);
        return (String[]) names.toArray(new String[names.size()]);
    }

    private static StandInJASLayer create(Properties connectionProps, String ccName) throws JASLayerException {
        String className = connectionProps.getProperty("unify.nxj.jaslayer.className");
        StandInJASLayer layer;
        try {
            layer = (StandInJASLayer) Class.forName(className).getDeclaredConstructor().newInstance();
        }
        catch (Exception e) {
            throw new JASLayerException("Can't load the application server layer \"" + className + "\"", e);
        }
        layer.init(connectionProps, ccName);
        return layer;
    }
}
