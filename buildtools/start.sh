#!/usr/bin/env bash
# The start: builds the app, then boots it under Robolectric (host.AppStart in stubs/host) and reads
# commands from standard input, one a line. README.md lists the commands.
set -e
cd "$(dirname "$0")/.."
mvn -q -B -DskipTests test-compile dependency:build-classpath -Dmdep.includeScope=test \
    -Dmdep.outputFile=target/start-classpath.txt </dev/null >&2
exec java -Drobolectric.usePreinstrumentedJars=false \
    -cp "target/test-classes:target/classes:$(cat target/start-classpath.txt)" host.AppStart
