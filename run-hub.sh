#!/usr/bin/env bash
# Builds the hub server, creates its databases on the database stand-in if they don't exist yet,
# sets up WildFly (src/main/wildfly/configure-hub.cli) and starts it in the foreground, bound to
# 127.0.0.1 (HTTP port 8080). Ctrl-C stops it.
#
#   CMX_DB_PASSWORD=... CMX_ADMIN_PASSWORD=... ./run-hub.sh [--no-build]
#
# CMX_DB_PASSWORD     password of the database users cmx_system and cmx_ors (the data sources
#                     read it from the environment)
# CMX_ADMIN_PASSWORD  password of the hub's user admin, set when the databases are created
# ORACLE_STANDIN_DIR  folder of the database stand-in's files (default ~/.oracle-standin)
# --no-build          use what the last `mvn -B package` built
set -euo pipefail
cd "$(dirname "$0")"
: "${CMX_DB_PASSWORD:?set CMX_DB_PASSWORD}"
export CMX_DB_PASSWORD
DATA_DIR=${ORACLE_STANDIN_DIR:-$HOME/.oracle-standin}
WILDFLY=target/wildfly-26.1.3.Final
CP='target/classes:target/lib/*'
URL=jdbc:oracle:thin:@127.0.0.1:1521:ORCL

if [ "${1:-}" != --no-build ]; then
    mvn -B -q package -DskipTests
fi

if [ ! -e "$DATA_DIR/orcl.mv.db" ]; then
    : "${CMX_ADMIN_PASSWORD:?set CMX_ADMIN_PASSWORD to create the databases}"
    java -Doracle.standin.dir="$DATA_DIR" -Dcmx.admin.password="$CMX_ADMIN_PASSWORD" \
         -Dcmx_system.password="$CMX_DB_PASSWORD" -Dcmx_ors.password="$CMX_DB_PASSWORD" \
         -cp "$CP" com.valmeto.mdm.tool.seed.importdata.ImportUtil \
         -d "$URL" -s CMX_SYSTEM -u cmx_system -p "$CMX_DB_PASSWORD" -t MASTER
    java -Doracle.standin.dir="$DATA_DIR" -cp "$CP" com.valmeto.mdm.tool.seed.importdata.ImportUtil \
         -d "$URL" -s CMX_ORS -u cmx_ors -p "$CMX_DB_PASSWORD"
fi

cp -r target/wildfly-modules/. "$WILDFLY/modules/"
if [ ! -e "$WILDFLY/standalone/configuration/hub-configured" ]; then
    "$WILDFLY/bin/jboss-cli.sh" --file=src/main/wildfly/configure-hub.cli
    touch "$WILDFLY/standalone/configuration/hub-configured"
fi
cp target/quanotro-mrm.ear target/cleanse.war "$WILDFLY/standalone/deployments/"

exec "$WILDFLY/bin/standalone.sh" -c standalone-full.xml -b 127.0.0.1 -bmanagement 127.0.0.1 \
     -Doracle.standin.dir="$DATA_DIR"
