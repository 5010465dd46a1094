#!/bin/bash
# The start command: builds, starts the stubs/ reddit stand-in on a data folder and launches the
# program under Robolectric (RedditApplication, then the manifest's launcher activity); prints the
# texts on the screen and writes the window as a PNG. With a reddit link as argument it then opens
# that link through the program's link handling.
#   scripts/start.sh [link]      (START_DATA: data folder, default stubs/data;
#                                 START_PNG: PNG path, default target/start.png)
set -e
cd "$(dirname "$0")/.."
exec mvn -B -q test -Dtest=Start -DfailIfNoTests=false -Dsurefire.failIfNoSpecifiedTests=false \
    -Dstart.data="${START_DATA:-stubs/data}" -Dstart.png="${START_PNG:-target/start.png}" \
    -Dstart.link="${1:-}" $START_MAVEN_ARGS
