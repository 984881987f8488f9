#!/usr/bin/env bash
# Installs MariaDB when it is missing, starts it on localhost:3306 when it is not running, waits
# until it answers and creates the account that the MySQL-mode tests and the README use.
set -e
if ! command -v mariadbd >/dev/null && ! command -v mysqld >/dev/null; then
	apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -q mariadb-server >/dev/null
fi
mysqladmin ping --silent &>/dev/null || service mariadb start >/dev/null
for i in $(seq 60); do mysqladmin ping --silent &>/dev/null && break; sleep 1; done
mysql -e "CREATE USER IF NOT EXISTS 'security'@'localhost' IDENTIFIED BY 'security';
	GRANT ALL PRIVILEGES ON *.* TO 'security'@'localhost';"
