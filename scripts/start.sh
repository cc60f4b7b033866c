#!/usr/bin/env bash
# Starts what the program needs and then the program: MariaDB, the GreenMail SMTP/POP3 stand-in
# (SMTP 3025, POP3 3110, any user name as its own password), and the service on port 8080. The
# T24 stand-in from stubs/ starts inside the service and keeps each message in target/t24-out.
set -euo pipefail
cd "$(dirname "$0")/.."
bash scripts/db-start.sh
mvn -B -q install -DskipTests
GM=target/greenmail-standalone-1.6.15.jar
[ -f "$GM" ] || mvn -B -q dependency:copy -Dartifact=com.icegreen:greenmail-standalone:1.6.15 -DoutputDirectory=target
if ! (exec 3<>/dev/tcp/127.0.0.1/3025) 2>/dev/null; then
    java -Dgreenmail.setup.test.smtp -Dgreenmail.setup.test.pop3 -Dgreenmail.hostname=127.0.0.1 \
        -Dgreenmail.auth.disabled -Dgreenmail.api.port=8025 -jar "$GM" > target/greenmail.log 2>&1 &
fi
cd busi && exec java -jar target/busi-1.0.0.jar --stub.t24.dir=../target/t24-out "$@"
