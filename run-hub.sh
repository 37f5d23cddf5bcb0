#!/usr/bin/env bash
# Builds the hub server, creates its key store and its databases on the database stand-in if they
# don't exist yet, sets up WildFly (src/main/wildfly/configure-hub.cli) and starts it in the
# foreground, bound to 127.0.0.1 (HTTP port 8080). Ctrl-C stops it.
#
#   CMX_DB_PASSWORD=... CMX_ADMIN_PASSWORD=... CMX_KEYSTORE_PASSWORD=... ./run-hub.sh [--no-build]
#
# CMX_DB_PASSWORD       password of the database users cmx_system and cmx_ors (the data sources
#                       read it from the environment)
# CMX_ADMIN_PASSWORD    password of the hub's user admin, set when the databases are created
# CMX_KEYSTORE_PASSWORD password of the hub's key store (key pair "hub"), made with the databases
# CMX_CLIENT_USER, CMX_CLIENT_PASSWORD
#                       optional: a WildFly application user (group guest) for clients in other
#                       JVMs: remote EJB calls and JMS (jms/RemoteConnectionFactory)
# ORACLE_STANDIN_DIR    folder of the database stand-in's files and of the key store
#                       (default ~/.oracle-standin)
# CMX_SMART_SEARCH      true: smart search on (cmx.ss.enabled), with a search server started beside
#                       the hub (stubs/search-cluster), its data in $ORACLE_STANDIN_DIR/search, bound
#                       to 127.0.0.1: HTTP port CMX_SEARCH_PORT (default 9200), transport port
#                       CMX_SEARCH_TRANSPORT_PORT (default 9300); it stops when the hub stops
# --no-build            use what the last `mvn -B package` built
set -euo pipefail
cd "$(dirname "$0")"
: "${CMX_DB_PASSWORD:?set CMX_DB_PASSWORD}"
: "${CMX_KEYSTORE_PASSWORD:?set CMX_KEYSTORE_PASSWORD}"
export CMX_DB_PASSWORD CMX_KEYSTORE_PASSWORD
DATA_DIR=${ORACLE_STANDIN_DIR:-$HOME/.oracle-standin}
WILDFLY=target/wildfly-26.1.3.Final
CP='target/classes:target/lib/*'
URL=jdbc:oracle:thin:@127.0.0.1:1521:ORCL
HUB_HOME=$PWD/target/cmx-home
KEYSTORE=$DATA_DIR/hub-keystore.p12

if [ "${1:-}" != --no-build ]; then
    mvn -B -q package -DskipTests
fi

# The hub's key store; the hub and the process server find it through the settings under cmx.home.
mkdir -p "$DATA_DIR" "$HUB_HOME/resources"
if [ ! -e "$KEYSTORE" ]; then
    keytool -genkeypair -alias hub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=hub \
            -storetype PKCS12 -keystore "$KEYSTORE" -storepass:env CMX_KEYSTORE_PASSWORD
fi
(umask 077
 for settings in cmxserver.properties cmxcleanse.properties; do
     printf 'cmx.security.keystore=%s\ncmx.security.keystore.type=PKCS12\ncmx.security.keystore.password=%s\n' \
            "$KEYSTORE" "${CMX_KEYSTORE_PASSWORD//\\/\\\\}" > "$HUB_HOME/resources/$settings"
 done
 # No Oracle bulk loader (sqlldr) here: the process server loads match, token and stage rows over JDBC.
 printf 'cmx.server.match.file_load=false\ncmx.server.tokenize.file_load=false\ncmx.server.java_jdbc_loader=true\n' \
        >> "$HUB_HOME/resources/cmxcleanse.properties"
 if [ "${CMX_SMART_SEARCH:-}" = true ]; then
     printf 'cmx.ss.enabled=true\n' >> "$HUB_HOME/resources/cmxserver.properties"
 fi)

if [ ! -e "$DATA_DIR/orcl.mv.db" ]; then
    : "${CMX_ADMIN_PASSWORD:?set CMX_ADMIN_PASSWORD to create the databases}"
    # The databases' passwords are registered encrypted with the hub's key, as the code reads them.
    ENCRYPTED=$(java -cp "$CP" com.torsanor.util.PublicKeyBasedEncryptionHelper "$CMX_DB_PASSWORD" "$HUB_HOME" \
                | sed -n 's/^Encrypted Password: //p')
    java -Doracle.standin.dir="$DATA_DIR" -Dcmx.admin.password="$CMX_ADMIN_PASSWORD" \
         -Dcmx_system.password="$ENCRYPTED" -D127.0.0.1-ORCL-CMX_ORS.password="$ENCRYPTED" \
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
if [ -n "${CMX_CLIENT_USER:-}" ]; then
    # Application realm: the user's line holds the hex MD5 of user:ApplicationRealm:password.
    : "${CMX_CLIENT_PASSWORD:?set CMX_CLIENT_PASSWORD for CMX_CLIENT_USER}"
    for file in application-users application-roles; do
        grep -v "^$CMX_CLIENT_USER=" "$WILDFLY/standalone/configuration/$file.properties" > "$WILDFLY/$file.tmp" || true
        mv "$WILDFLY/$file.tmp" "$WILDFLY/standalone/configuration/$file.properties"
    done
    printf '%s=%s\n' "$CMX_CLIENT_USER" "$(printf '%s' "$CMX_CLIENT_USER:ApplicationRealm:$CMX_CLIENT_PASSWORD" | md5sum | cut -d' ' -f1)" \
           >> "$WILDFLY/standalone/configuration/application-users.properties"
    printf '%s=guest\n' "$CMX_CLIENT_USER" >> "$WILDFLY/standalone/configuration/application-roles.properties"
fi
cp target/quanotro-mrm.ear target/cleanse.war "$WILDFLY/standalone/deployments/"

if [ "${CMX_SMART_SEARCH:-}" = true ]; then
    # The search server watches this process (WildFly after the exec below) and stops with it.
    SEARCH_PORT=${CMX_SEARCH_PORT:-9200}
    mkdir -p "$DATA_DIR/search"
    java -Xms256m -Xmx512m -cp 'target/search-cluster/*' stubs/search-cluster/SearchCluster.java "$DATA_DIR/search" \
         "$SEARCH_PORT" "${CMX_SEARCH_TRANSPORT_PORT:-9300}" $$ > "$DATA_DIR/search/cluster.log" 2>&1 &
    echo $! > "$DATA_DIR/search/cluster.pid"
    until (exec 3<>"/dev/tcp/127.0.0.1/$SEARCH_PORT") 2>/dev/null; do
        kill -0 $! 2>/dev/null || { cat "$DATA_DIR/search/cluster.log"; exit 1; }
        sleep 1
    done
fi

exec "$WILDFLY/bin/standalone.sh" -c standalone-full.xml -b 127.0.0.1 -bmanagement 127.0.0.1 \
     -Doracle.standin.dir="$DATA_DIR"
