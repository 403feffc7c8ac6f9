#!/bin/sh
# Start the Eclipse IDE workbench interactively, with the plug-ins from this build installed.
# It reuses the OSGi runtime (config.ini + bundle list) that tycho-surefire assembled for the
# UI test, so run `mvn verify` (or `mvn verify -DskipTests=false`) once first.
# Needs a display: e.g. `xvfb-run -a -s "-screen 0 1280x1024x24" ./run-ide.sh`.
# DATA=<dir> picks the workspace (default: the one the tests left behind).
set -e
cd "$(dirname "$0")"
W=$PWD/tests/target/work
[ -f "$W/configuration/config.ini" ] || { echo "run 'mvn verify' first" >&2; exit 1; }
FW=$(sed -n 's/^osgi.framework=file\\:\(.*\)$/\1/p' "$W/configuration/config.ini")
exec java -Dosgi.os=linux -Dosgi.ws=gtk -Dosgi.noShutdown=false \
  -cp "$FW" org.eclipse.core.runtime.adaptor.EclipseStarter \
  -install "$W" -configuration "$W/configuration" -data "${DATA:-$W/data}" \
  -application org.eclipse.ui.ide.workbench "$@"
