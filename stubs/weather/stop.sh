#!/bin/sh
# Stand-in weather server: stops the server started by start.sh.
DIR=$(cd "$(dirname "$0")" && pwd)
[ -f "${TMPDIR:-/tmp}/facerrel-weather.pid" ] && kill "$(cat "${TMPDIR:-/tmp}/facerrel-weather.pid")" 2>/dev/null
rm -f "${TMPDIR:-/tmp}/facerrel-weather.pid"
