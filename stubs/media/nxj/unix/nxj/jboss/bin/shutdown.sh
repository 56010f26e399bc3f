#!/bin/sh
# Stand-in for the JBoss stop script of the NXJ home (InstallUtil stops a running server with
# "sh shutdown.sh --server=<jndi url> --shutdown"); EwaveInstall.updateJBossScripts writes the two homes.
# The JBoss application server is a host program and not part of this stand-in release.
UNIFY_HOME=
UNIFY_WORK=
export UNIFY_HOME UNIFY_WORK
echo "shutdown.sh: JBoss is not part of this stand-in release ($*)" >&2
exit 1
