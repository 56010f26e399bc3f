#!/bin/sh
# Stand-in for the JBoss start script of the NXJ home (InstallUtil.restartStoppedJBossServers runs "sh run.sh");
# the JBoss application server is a host program and not part of this stand-in release.
. "`dirname "$0"`/run.conf"
echo "run.sh: JBoss is not part of this stand-in release (UNIFY_HOME=$UNIFY_HOME, UNIFY_WORK=$UNIFY_WORK)" >&2
exit 1
