#!/usr/bin/env bash
# Makes the database and its user where they are missing and loads the schema into it.
# Usage: scripts/create-database.sh [DB_NAME] [DB_USER] [DB_PASSWORD]   (as MariaDB's root)
set -euo pipefail
cd "$(dirname "$0")/.."
DB_NAME=${1:-middle}
DB_USER=${2:-middle}
DB_PASSWORD=${3:-middle}
mysql -uroot <<SQL
CREATE DATABASE IF NOT EXISTS \`$DB_NAME\` CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS '$DB_USER'@'localhost' IDENTIFIED BY '$DB_PASSWORD';
CREATE USER IF NOT EXISTS '$DB_USER'@'127.0.0.1' IDENTIFIED BY '$DB_PASSWORD';
GRANT ALL ON \`$DB_NAME\`.* TO '$DB_USER'@'localhost';
GRANT ALL ON \`$DB_NAME\`.* TO '$DB_USER'@'127.0.0.1';
SQL
if [ -f src/main/resources/schema.sql ]; then
    mysql -uroot "$DB_NAME" < src/main/resources/schema.sql
fi
