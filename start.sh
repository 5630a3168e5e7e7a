#!/usr/bin/env bash
# Starts the app: SplashActivity launched in Robolectric (its host here) against stubs/server, which this
# script starts on this machine; prints what the screens it reaches show.
set -euo pipefail
cd "$(dirname "$0")"
PORT=${CSQ_PORT:-8899}
(cd stubs/server && npm ci --no-audit --no-fund --loglevel=error)
mkdir -p target
node stubs/server/server.js "$PORT" > target/stub-server.log 2>&1 &
SERVER=$!
trap 'kill $SERVER 2>/dev/null || true' EXIT
for i in $(seq 100); do (echo > /dev/tcp/127.0.0.1/$PORT) 2>/dev/null && break; sleep 0.2; done
mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -Dcsq.server=http://127.0.0.1:$PORT
