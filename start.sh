#!/usr/bin/env bash
# Starts the DataMall stand-in on a local port and runs the app in its host, Robolectric
# (AppLauncher): it prints what the screen shows and writes target/screenshot.png.
set -euo pipefail
cd "$(dirname "$0")"
PORT=${PORT:-8089}
java stubs/datamall/DataMallServer.java "$PORT" &
server=$!
trap 'kill $server' EXIT
mvn -B -ntp -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false \
    -Ddatamall.url="http://127.0.0.1:$PORT/"
