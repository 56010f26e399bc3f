// Stand-in for com.torrovo.nxj.controlcenter.data.ControlCenterJASCredentials of the NXJ control
// center, which can't be had here: the credentials a control center uses to manage its application
// server, kept in system/jasCredentials.dat (a serialized object, written with com.torrovo.util.FileHandler).
package com.torrovo.nxj.controlcenter.data;

import java.io.Serializable;

public class ControlCenterJASCredentials implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String user;

    private final char[] password;

    public ControlCenterJASCredentials(String user, char[] password) {
        this.user = user;
        this.password = password;
    }
}
