#!/usr/bin/env bash
# Stand-in for the app's Parse backend: starts PostgreSQL 15 and parse-server on 127.0.0.1, creates the app's classes, and returns (stop.sh stops both).
set -euo pipefail

HERE="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
RUN_DIR="${PARSE_STUB_DIR:-$HERE/.data}"               # pid files, logs, uploaded files
PGDATA="${PARSE_STUB_PGDATA:-/tmp/parse-stub-pg}"      # owned by the postgres user, so outside the work tree
PGBIN=/usr/lib/postgresql/15/bin
PGPORT="${PARSE_STUB_PG_PORT:-55432}"
DB_NAME=parse
DB_USER=parse
DB_PASSWORD=parse

# The ids the app passes to Parse.initialize; the master key is the stand-in's own.
export PARSE_SERVER_APPLICATION_ID="${PARSE_SERVER_APPLICATION_ID:-YOUR_PARSE_APPLICATION_ID}"
export PARSE_SERVER_CLIENT_KEY="${PARSE_SERVER_CLIENT_KEY:-YOUR_PARSE_CLIENT_KEY}"
export PARSE_SERVER_MASTER_KEY="${PARSE_SERVER_MASTER_KEY:-local-master-key}"
export PORT="${PARSE_STUB_PORT:-1337}"
export PARSE_SERVER_HOST=127.0.0.1
export PARSE_SERVER_MOUNT_PATH=/parse
export PARSE_SERVER_ALLOW_CUSTOM_OBJECT_ID=true    # the app's own face is stored under the id the app holds
export PARSE_SERVER_URL="http://127.0.0.1:$PORT/parse"
export PARSE_PUBLIC_SERVER_URL="${PARSE_PUBLIC_SERVER_URL:-$PARSE_SERVER_URL}"
export PARSE_SERVER_DATABASE_URI="postgres://$DB_USER:$DB_PASSWORD@127.0.0.1:$PGPORT/$DB_NAME"
export PARSE_SERVER_CLOUD="$HERE/cloud/main.js"
export PARSE_SERVER_FILES_ADAPTER=@parse/fs-files-adapter   # writes under ./files of the server's cwd (RUN_DIR)
export PARSE_SERVER_LOGS_FOLDER="$RUN_DIR/logs"

if [ "$(id -u)" = 0 ]; then
  as_postgres() { (cd / && runuser -u postgres -- "$@"); }
else
  as_postgres() { "$@"; }
fi
psql_admin() { as_postgres "$PGBIN/psql" -h "$PGDATA" -p "$PGPORT" -U postgres -v ON_ERROR_STOP=1 -qtA "$@"; }

mkdir -p "$RUN_DIR"
[ -d "$HERE/node_modules/parse-server" ] || (cd "$HERE" && npm ci --no-audit --no-fund)

# PostgreSQL
if [ ! -f "$PGDATA/PG_VERSION" ]; then
  mkdir -p "$PGDATA"
  [ "$(id -u)" = 0 ] && chown postgres:postgres "$PGDATA"
  chmod 700 "$PGDATA"
  as_postgres "$PGBIN/initdb" -D "$PGDATA" -U postgres --auth-local=peer --auth-host=scram-sha-256 >"$RUN_DIR/initdb.log"
fi
if ! as_postgres "$PGBIN/pg_ctl" -D "$PGDATA" status >/dev/null 2>&1; then
  as_postgres "$PGBIN/pg_ctl" -D "$PGDATA" -l "$PGDATA/server.log" -w -t 60 \
    -o "-c listen_addresses=127.0.0.1 -p $PGPORT -c unix_socket_directories=$PGDATA" start >/dev/null
fi
head -1 "$PGDATA/postmaster.pid" >"$RUN_DIR/postgres.pid"

if [ -z "$(psql_admin -v name="$DB_USER" <<<"SELECT 1 FROM pg_roles WHERE rolname = :'name';")" ]; then
  psql_admin -v name="$DB_USER" -v password="$DB_PASSWORD" <<<"CREATE ROLE :\"name\" LOGIN PASSWORD :'password';"
fi
if [ -z "$(psql_admin -v name="$DB_NAME" <<<"SELECT 1 FROM pg_database WHERE datname = :'name';")" ]; then
  psql_admin -v name="$DB_NAME" -v owner="$DB_USER" <<<"CREATE DATABASE :\"name\" OWNER :\"owner\";"
fi

# parse-server
PID_FILE="$RUN_DIR/parse-server.pid"
if ! { [ -f "$PID_FILE" ] && kill -0 "$(cat "$PID_FILE")" 2>/dev/null; }; then
  cd "$RUN_DIR"
  setsid bash -c 'echo $$ >"$1"; exec node "$2/node_modules/parse-server/bin/parse-server"' _ "$PID_FILE" "$HERE" \
    >"$RUN_DIR/parse-server.log" 2>&1 </dev/null &
fi

for _ in $(seq 1 120); do
  if curl -fsS "$PARSE_SERVER_URL/health" >/dev/null 2>&1; then
    break
  fi
  if [ -f "$PID_FILE" ] && ! kill -0 "$(cat "$PID_FILE")" 2>/dev/null; then
    echo "parse-server exited; see $RUN_DIR/parse-server.log" >&2
    tail -20 "$RUN_DIR/parse-server.log" >&2
    exit 1
  fi
  sleep 0.5
done
curl -fsS "$PARSE_SERVER_URL/health" >/dev/null

node "$HERE/schema.js"
python3 "$HERE/bundled_face.py"
echo "Parse stand-in up: $PARSE_SERVER_URL (app id $PARSE_SERVER_APPLICATION_ID)"
