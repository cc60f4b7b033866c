#!/usr/bin/env bash
# Starts the local MariaDB server if it is not answering, and creates the cnaps2 database and user.
set -euo pipefail
if ! mysqladmin ping --silent 2>/dev/null; then
    mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
    (mysqld_safe --user=mysql >/dev/null 2>&1 &)
    for i in $(seq 30); do mysqladmin ping --silent 2>/dev/null && break; sleep 1; done
fi
mysql -e "CREATE DATABASE IF NOT EXISTS cnaps2;
CREATE USER IF NOT EXISTS 'cnaps2'@'localhost' IDENTIFIED BY 'cnaps2';
GRANT ALL ON cnaps2.* TO 'cnaps2'@'localhost';"
