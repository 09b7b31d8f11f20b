#!/usr/bin/env bash
# Builds the MIDlet and starts it in MicroEmulator's window, with the stand-ins of stubs/.
# Under Xvfb when there is no display. Run data (RMS store, emulator settings, the SMS outbox)
# go to target/run. STANDIN_PORT (default 18080) is the local port of the server stand-ins.
set -e
cd "$(dirname "$0")"
mvn -q -B compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
CP="target/classes:$(cat target/classpath.txt)"
PORT=${STANDIN_PORT:-18080}
mkdir -p target/run
java -cp "$CP" standin.SyncServer "$PORT" &
SERVERS=$!
trap 'kill $SERVERS 2>/dev/null' EXIT
RUN=(java -Duser.home=target/run -cp "$CP"
     -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$PORT"
     -Dwegolf.sms.outbox=target/run/sms-outbox.txt
     org.microemu.app.Main --appclassloader system
     --propertiesjad src/main/jad/Wegolf.jad no.syneria.wegolf.client.Main)
if [ -z "$DISPLAY" ]; then
  xvfb-run -a -s "-screen 0 1024x768x24" "${RUN[@]}"
else
  "${RUN[@]}"
fi
