#!/usr/bin/env bash
# Builds the app and runs every test. It starts stubs/server (the backend's replacement) on this machine
# and points the app at it with the csq.server setting.
set -euo pipefail
cd "$(dirname "$0")"
PORT=${CSQ_PORT:-8899}
(cd stubs/server && npm ci --no-audit --no-fund --loglevel=error)
mkdir -p target
node stubs/server/server.js "$PORT" > target/stub-server.log 2>&1 &
SERVER=$!
trap 'kill $SERVER 2>/dev/null || true' EXIT
for i in $(seq 100); do (echo > /dev/tcp/127.0.0.1/$PORT) 2>/dev/null && break; sleep 0.2; done
mvn -B test -Dcsq.server=http://127.0.0.1:$PORT "$@"
