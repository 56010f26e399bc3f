#!/bin/sh
# Stand-in for install/nxj.sh, the NXJ product's own Unix install step on the media. EwaveInstall.doInstall runs it,
# from the media folder, after it has extracted nxj/unix/nxj.zip into the home:
#   ./install/nxj.sh -U_HOME <home> -U_WORK <work> -U_JAVA_HOME <java home> -log <log file>
# It completes the home (version.properties, lib/jvm.properties, runnable programs, the folders that the post-install
# steps write into), makes the work folder, and writes its result into the log, in the [Status] and [ResponseResult]
# sections that EwaveInstall.checkStatus reads (ResultCode=0 on success; a negative code and ResultMsg on failure).

MEDIA=`dirname "$0"`/..
while [ $# -gt 1 ]; do
  case "$1" in
    -U_HOME) U_HOME=$2 ;;
    -U_WORK) U_WORK=$2 ;;
    -U_JAVA_HOME) U_JAVA_HOME=$2 ;;
    -log) LOG=$2 ;;
  esac
  shift 2
done

result() {
  printf '[Status]\nRebootRequired=0\n[ResponseResult]\nResultCode=%s\nResultMsg=%s\n' "$1" "$2" > "$LOG"
  [ "$1" = 0 ]
  exit
}

[ -n "$LOG" ] || exit 1
[ -n "$U_HOME" ] && [ -n "$U_WORK" ] && [ -n "$U_JAVA_HOME" ] ||
  result -3 "nxj.sh needs -U_HOME, -U_WORK, -U_JAVA_HOME and -log."
[ -d "$U_HOME/bin" ] || result -5 "The product archive is not extracted in $U_HOME."
mkdir -p "$U_WORK" "$U_HOME/jboss/server/default/deploy" "$U_HOME/BPM/designer/examples" ||
  result -51 "Unable to create the folders of $U_HOME and $U_WORK."
cp "$MEDIA/version.properties" "$U_HOME/version.properties" &&
  printf 'unify.java.home=%s\n' "$U_JAVA_HOME" > "$U_HOME/lib/jvm.properties" &&
  chmod +x "$U_HOME"/bin/* "$U_HOME"/jboss/bin/*.sh ||
  result -6 "Unable to write the files of $U_HOME."
result 0 ""
