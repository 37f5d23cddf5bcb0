/*
 * Builds the search screen's configuration: for each ORS, its searchable business entities with
 * their searchable fields and locale labels. It also picks out which host names are registered
 * search servers. getOrsConnections lists the reachable non-master databases and feeds both the
 * all-ORS configuration and the host lookup. The private getSearchConfigurations turns one
 * repository's searchable config into DTOs. Every public method rewraps any exception as a
 * SystemException carrying the original message.
 */
package com.valmeto.mdm.config.search;

import com.quanotro.mrm.repository.beans.schema.COField;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.SearchableCOConfig;
import com.quanotro.mrm.repository.beans.schema.SearchableField;
import com.quanotro.mrm.repository.beans.schema.SearchableRoot;
import com.quanotro.mrm.server.AbstractSipSessionBean;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.cleanse.ReposCleanseMatchServer;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.util.AppPropertyAcccessor;
import com.valmeto.mdm.config.SystemException;
import com.valmeto.mdm.cs.steps.meta.LocalizationHelper;
import com.valmeto.mdm.util.MetaDataUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.ejb.Stateless;

import org.apache.commons.lang.StringUtils;

/**
 * Bean of the search screen configuration: the searchable business entities of an ORS with their
 * searchable fields, labelled for a locale, and the hosts that serve smart search.
 */
@Stateless(name = "SearchClientConfigurationBean")
public class SearchClientConfigurationBean extends AbstractSipSessionBean implements SearchClientConfiguration {

    /**
     * Whether smart search is switched on for the server.
     */
    @Override
    public boolean isSmartSearchEnabled() {
        return AppPropertyAcccessor.getInstance().isSmartSearchEnabled();
    }

    /**
     * Returns the searchable entities of the ORS of the connection, labelled for the locale.
     */
    @Override
    public List<SearchConfigDTO> getSearchConfigurations(ConnectionData cd, Locale l) throws SystemException {
        try {
            // The access check runs before the repository is fetched, so a refused caller gets no
            // metadata; its exception is rewrapped by the catch below like any other.
            checkOrsAccess(cd);
            return getSearchConfigurations(cd, MetaDataUtils.getMrmRepository(cd), l);
        } catch (Exception e) {
            throw new SystemException(e.getMessage(), e);
        }
    }

    /**
     * Returns the searchable entities of every ORS the server can connect to, labelled for the
     * server's locale.
     */
    @Override
    public List<SearchConfigDTO> getSearchConfigurations() throws SystemException {
        try {
            List<SearchConfigDTO> result = new ArrayList<SearchConfigDTO>();
            // An exception from any one ORS ends the loop, so the caller gets either every ORS's
            // entities or an error, never a partial list.
            for (ConnectionData cd : getOrsConnections()) {
                result.addAll(getSearchConfigurations(cd, MetaDataUtils.getMrmRepository(cd), Locale.getDefault()));
            }
            return result;
        } catch (Exception e) {
            throw new SystemException(e.getMessage(), e);
        }
    }

    /**
     * Returns those of the given hosts that are registered as search servers in any ORS.
     */
    @Override
    public Set<String> getSmartSearchHosts(List<String> hostnames) throws SystemException {
        try {
            Set<String> searchServers = new HashSet<String>();
            for (ConnectionData cd : getOrsConnections()) {
                for (ReposCleanseMatchServer server : ReposCleanseMatchServer.getCleanseDaemons(cd)) {
                    if (server.isSearchServer()) {
                        // Names are lowercased so that matching with the caller's host names
                        // ignores case; StringUtils.lowerCase turns a null name into null rather
                        // than failing.
                        searchServers.add(StringUtils.lowerCase(server.getServerName()));
                    }
                }
            }
            // The result keeps the caller's order and spelling, e.g. hosts ["Srv1", "srv1", "x"]
            // with server "SRV1" registered give {"Srv1", "srv1"}, since both match and differ as
            // strings.
            Set<String> result = new LinkedHashSet<String>();
            for (String hostname : hostnames) {
                if (searchServers.contains(StringUtils.lowerCase(hostname))) {
                    result.add(hostname);
                }
            }
            return result;
        } catch (Exception e) {
            throw new SystemException(e.getMessage(), e);
        }
    }

    private static List<ConnectionData> getOrsConnections() throws Exception {
        List<ConnectionData> connections = new ArrayList<ConnectionData>();
        for (ReposDatabase database : ReposDatabase.getAllDatabases().values()) {
            // The master database is skipped, and so is any database that reports it can't be
            // connected to.
            if (!database.isMasterDatabase() && database.canConnectToDatabase()) {
                connections.add(ReposUser.createBogusUserIfUserEmpty(database.getConnection()));
            }
        }
        return connections;
    }

    private static List<SearchConfigDTO> getSearchConfigurations(ConnectionData cd, MrmRepository repository, Locale locale) {
        List<SearchConfigDTO> result = new ArrayList<SearchConfigDTO>();
        SearchableCOConfig config = repository.getSearchableCOConfig();
        // A repository without searchable config gives an empty list, not null, so the all-ORS
        // loop can addAll it unchecked.
        if (config == null) {
            return result;
        }
        LocalizationHelper localization = new LocalizationHelper(locale, repository);
        for (SearchableRoot root : config.getSearchableRoots()) {
            SearchConfigDTO dto = new SearchConfigDTO();
            dto.setCoName(root.getName());
            dto.setOrsId(cd.getDatabaseId());
            // The default label is the display name, or the root name when the display name is
            // null or empty; the localization lookup by root name receives it as its fallback.
            dto.setLabel(localization.getRootLabel(root.getName(), StringUtils.defaultIfEmpty(root.getDisplayName(), root.getName())));
            List<SearchConfigFieldDTO> fields = new ArrayList<SearchConfigFieldDTO>();
            for (SearchableField field : root.getSearchableFields()) {
                // Fields not flagged searchable are dropped, so an entity can end up with an empty
                // field list and is still returned.
                if (field.isSearchable()) {
                    COField coField = field.getCOField(repository);
                    SearchConfigFieldDTO fieldDto = new SearchConfigFieldDTO();
                    fieldDto.setName(field.getName());
                    // The key is entity and field joined by a dot, e.g. "Person.firstName"; the
                    // fallback is the CO field's label, or the field name when the CO field or its
                    // label is null.
                    fieldDto.setLabel(localization.getValue(root.getName() + '.' + field.getName(),
                            coField != null && coField.getLabel() != null ? coField.getLabel() : field.getName()));
                    fields.add(fieldDto);
                }
            }
            dto.setFields(fields);
            result.add(dto);
        }
        return result;
    }
}
