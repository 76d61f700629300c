#!/bin/sh
# Stand-in weather server: starts stubs/weather/server.py on 127.0.0.1 in the background.
# usage: stubs/weather/start.sh [data-file] [port]   (defaults: sample-data.json next to this script, 8765)
DIR=$(cd "$(dirname "$0")" && pwd)
DATA=${1:-$DIR/sample-data.json}
PORT=${2:-${WEATHER_PORT:-8765}}
python3 "$DIR/server.py" --port "$PORT" --data "$DATA" >"${TMPDIR:-/tmp}/facerrel-weather.log" 2>&1 &
echo $! >"${TMPDIR:-/tmp}/facerrel-weather.pid"
for i in $(seq 1 50); do
  python3 -c "import socket,sys; s=socket.socket(); sys.exit(s.connect_ex(('127.0.0.1',$PORT)))" && exit 0
  sleep 0.1
done
echo "weather server did not start; see ${TMPDIR:-/tmp}/facerrel-weather.log" >&2
exit 1
