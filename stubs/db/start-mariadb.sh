#!/usr/bin/env bash
# Installs MariaDB where it is missing, starts it and loads schema.sql: the stand-in for the
# firm's Oracle DB that DB_URL in conf/servers.properties points at (127.0.0.1:3306).
set -e
cd "$(dirname "$0")"

if [ ! -x /usr/sbin/mariadbd ]; then
	apt-get update -qq
	DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server >/dev/null
fi

if ! mariadb-admin ping >/dev/null 2>&1; then
	service mariadb start
fi

mariadb < schema.sql
