#!/usr/bin/env bash
# Starts the channel server stand-in on loopback, then runs the app under Robolectric and delivers
# the remote keys given, e.g.  ./start.sh DPAD_DOWN 1 2 3 MENU DPAD_UP
cd "$(dirname "$0")" || exit 1
python3 stubs/channel_server.py 8088 2>/dev/null &
server=$!
trap 'kill $server' EXIT
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dkeys="$*"
