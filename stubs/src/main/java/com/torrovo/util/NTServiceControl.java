// Stand-in for com.torrovo.util.NTServiceControl, NXJ's control of Windows services (NXJService.exe
// and the Windows service manager, which this host doesn't have): no service is installed here, and
// no service command succeeds. The caller argument is the JBossService asking.
package com.torrovo.util;

import java.io.File;

public class NTServiceControl {

    private static NTServiceControl serviceControl;

    public String NXJExePath =
        System.getProperty("unify.home") + File.separator + "bin" + File.separator + "NXJService.exe";

    public static NTServiceControl getNTServiceControl() {
        if (serviceControl == null) {
            serviceControl = new NTServiceControl();
        }
        return serviceControl;
    }

    /**
     * @return 1 installed, 0 not installed, below 0 unknown; here 0
     */
    public static int isServiceInstalled(String serviceName, Object caller) {
        return 0;
    }

    /**
     * Puts the executable of the installed service into exePath; none here.
     */
    public static void getServiceExePath(String serviceName, StringBuffer exePath, Object caller) {
    }

    public boolean isServiceStopped(String serviceName) {
        return true;
    }

    /**
     * Runs NXJService.exe with the command line (install, uninstall, start, stop, update).
     * @return 1 on success; here 0, as there is no service manager
     */
    public static int callNXJExe(String exePath, String commandLine, Object caller) {
        return 0;
    }
}
