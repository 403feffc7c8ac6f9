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
# EclipseStarter.main reads osgi.noShutdown from its own properties, not from -D, and sets it to
# true, which keeps the framework and the JVM running after File > Exit; this small launcher sets
# it to false there, so that main stops both.
cat > "$W/Start.java" <<'EOF'
public class Start {
  public static void main(String[] args) throws Exception {
    org.eclipse.core.runtime.adaptor.EclipseStarter.setInitialProperties(
        java.util.Map.of("osgi.noShutdown", "false"));
    org.eclipse.core.runtime.adaptor.EclipseStarter.main(args);
  }
}
EOF
exec java -Dosgi.os=linux -Dosgi.ws=gtk -cp "$FW" "$W/Start.java" \
  -install "$W" -configuration "$W/configuration" -data "${DATA:-$W/data}" \
  -application org.eclipse.ui.ide.workbench "$@"
