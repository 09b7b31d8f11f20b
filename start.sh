#!/usr/bin/env bash
# Builds the MIDlet and starts it in MicroEmulator's window, with the stand-ins of stubs/.
# Under Xvfb when there is no display. Run data (RMS store, emulator settings) go to target/run.
set -e
cd "$(dirname "$0")"
mvn -q -B compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
CP="target/classes:$(cat target/classpath.txt)"
mkdir -p target/run
RUN=(java -Duser.home=target/run -cp "$CP" org.microemu.app.Main
     --appclassloader system --propertiesjad src/main/jad/Wegolf.jad no.syneria.wegolf.client.Main)
if [ -z "$DISPLAY" ]; then
  exec xvfb-run -a -s "-screen 0 1024x768x24" "${RUN[@]}"
else
  exec "${RUN[@]}"
fi
