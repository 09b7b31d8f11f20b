#!/usr/bin/env bash
# Builds the MIDlet and starts it in MicroEmulator's window, with the stand-ins of stubs/:
# the sync server (also mail, weather, picture portal and map server), reached through the JVM
# proxy setting; the Bluetooth GPS receiver on BlueCove's emulator stack; the serial GPS, location
# device, camera and SMS network inside the phone's JVM. Under Xvfb when there is no display.
# Run data (RMS store, SMS outbox, mail, published pictures) go to target/run.
# Settings (environment): STANDIN_PORT (18080), BLUETOOTH_PORT (18099), NMEA (the receivers'
# sentences), POSITIONS (the location device's positions), CAMERA_IMAGE (what the camera sees).
set -e
cd "$(dirname "$0")"
mvn -q -B compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
CP="target/classes:$(cat target/classpath.txt)"
BTCP="target/classes:$(tr ':' '\n' < target/classpath.txt | grep -v microemu | paste -sd:)"
PORT=${STANDIN_PORT:-18080}
BTPORT=${BLUETOOTH_PORT:-18099}
NMEA=${NMEA:-stubs/data/track.nmea}
mkdir -p target/run
java -cp "$CP" -Dstandin.mailOutbox=target/run/mail -Dstandin.pictures=target/run/pictures \
     standin.SyncServer "$PORT" &
SERVERS=$!
java -cp "$BTCP" -Dbluecove.stack=emulator -Dbluecove.emu.rmiRegistry=true \
     -Dbluecove.emu.rmiRegistryPort="$BTPORT" -Dbluecove.deviceAddress=001B12345678 \
     -Dbluecove.emulator.properties=stubs/data/bluecove.emulator.properties \
     standin.BluetoothGps "$NMEA" &
RECEIVER=$!
trap 'kill $SERVERS $RECEIVER 2>/dev/null' EXIT
sleep 2
RUN=(java -Duser.home=target/run -cp "$CP"
     -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$PORT"
     -Dbluecove.stack=emulator -Dbluecove.emu.rmiRegistryPort="$BTPORT"
     -Dmicroedition.commports=COM1 -Dwegolf.serial.nmea="$NMEA"
     -Dwegolf.location.file="${POSITIONS:-stubs/data/positions.csv}"
     -Dwegolf.camera.image="${CAMERA_IMAGE:-stubs/data/camera.png}"
     -Dwegolf.sms.outbox=target/run/sms-outbox.txt
     org.microemu.app.Main --appclassloader system
     --propertiesjad src/main/jad/Wegolf.jad no.syneria.wegolf.client.Main)
if [ -z "$DISPLAY" ]; then
  xvfb-run -a -s "-screen 0 1024x768x24" "${RUN[@]}"
else
  "${RUN[@]}"
fi
