#!/usr/bin/env bash
# Stand-in for the app's Parse backend: stops the parse-server and PostgreSQL that start.sh started.
set -uo pipefail

HERE="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
RUN_DIR="${PARSE_STUB_DIR:-$HERE/.data}"
PGDATA="${PARSE_STUB_PGDATA:-/tmp/parse-stub-pg}"
PGBIN=/usr/lib/postgresql/15/bin

PID_FILE="$RUN_DIR/parse-server.pid"
if [ -f "$PID_FILE" ]; then
  pid="$(cat "$PID_FILE")"
  if kill "$pid" 2>/dev/null; then
    for _ in $(seq 1 50); do
      kill -0 "$pid" 2>/dev/null || break
      sleep 0.2
    done
    kill -0 "$pid" 2>/dev/null && kill -9 "$pid"
  fi
  rm -f "$PID_FILE"
fi

if [ -f "$PGDATA/postmaster.pid" ]; then
  if [ "$(id -u)" = 0 ]; then
    (cd / && runuser -u postgres -- "$PGBIN/pg_ctl" -D "$PGDATA" -m fast -w stop >/dev/null)
  else
    "$PGBIN/pg_ctl" -D "$PGDATA" -m fast -w stop >/dev/null
  fi
fi
rm -f "$RUN_DIR/postgres.pid"
echo "Parse stand-in stopped"
