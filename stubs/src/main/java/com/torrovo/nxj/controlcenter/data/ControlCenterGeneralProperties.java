// Stand-in for com.torrovo.nxj.controlcenter.data.ControlCenterGeneralProperties of the NXJ control
// center, which can't be had here: the general settings a control center keeps in system/general.dat
// (a serialized object, written and read with com.torrovo.util.FileHandler).
package com.torrovo.nxj.controlcenter.data;

import java.io.Serializable;

public class ControlCenterGeneralProperties implements Serializable {

    private static final long serialVersionUID = 1L;

    private String systemUsername;

    private String anonymousUsername;

    public String getSystemUsername() {
        return systemUsername;
    }

    public void setSystemUsername(String systemUsername) {
        this.systemUsername = systemUsername;
    }

    public String getAnonymousUsername() {
        return anonymousUsername;
    }

    public void setAnonymousUsername(String anonymousUsername) {
        this.anonymousUsername = anonymousUsername;
    }
}
