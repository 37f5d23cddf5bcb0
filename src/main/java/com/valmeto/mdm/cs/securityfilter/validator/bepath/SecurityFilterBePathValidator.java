/*
 * Decides whether a non-administrator may reach a node record through a given root entity.
 * validate resolves the node's metadata and rowid, builds the BE paths for the root key, and picks
 * the path whose last key matches the node. It then passes every key on that path to
 * SecurityFilterSqlValidator. When the rowid cannot be resolved or no path matches, it throws
 * SecurityFilterException.userIsNotAllowedToAccessData().
 */
package com.valmeto.mdm.cs.securityfilter.validator.bepath;

import com.google.common.base.Optional;
import com.valmeto.mdm.cs.securityfilter.SecurityFilterException;
import com.valmeto.mdm.cs.securityfilter.validator.sql.SecurityFilterSqlValidator;
import com.valmeto.mdm.cs.server.invoker.CoRoot;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.BEPath;
import com.valmeto.mdm.cs.steps.CoFilterHelper;
import com.valmeto.mdm.cs.steps.StepHelper;
import com.valmeto.mdm.cs.util.KeysAndOverridesHelper;
import com.valmeto.mdm.sdo.cs.base.BusinessEntityKey;
import com.valmeto.mdm.sdo.cs.base.Key;
import com.valmeto.mdm.spi.cs.StepException;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * Validates that a request that comes in via the BEPath steps is valid for a specific business entity, row ID combination.
 */
public class SecurityFilterBePathValidator
{
    private final StepContext stepContext;

    public SecurityFilterBePathValidator(StepContext stepContext)
    {
        this.stepContext = stepContext;
    }

    public void validate(String rootName, Key rootKey, String nodeName, Key nodeKey)
            throws StepException
    {
        // Administrators return here, before any repository lookup, key resolution or SQL check.
        if (stepContext.isAdministrator()) {
            return;
        }

        Simple nodeSimple = getNodeSimple(nodeName);
        String nodeRowid = getNodeRowid(nodeKey, nodeSimple);
        // rootName must name a CoRoot element, because this cast fails for any other element type.
        CoRoot coRoot = (CoRoot) stepContext.getRepository().getCoElement(rootName);
        List<BEPath> bePaths = getBePaths(coRoot, rootKey);
        Optional<BEPath> bePathToValidate = getBePathToValidate(bePaths, nodeSimple, nodeRowid);
        if (bePathToValidate.isPresent()) {
            SecurityFilterSqlValidator validator = new SecurityFilterSqlValidator(stepContext, coRoot);
            // Every key pair on the matching path is checked, including ancestor records and not
            // only the requested node.
            for (BEPath.KeyModelPair keyModelPair : bePathToValidate.get().getKeys()) {
                validator.validate(keyModelPair.getModel(), keyModelPair.getKey().getRowid());
            }
        } else {
            // When no path from this root ends at the requested node and rowid, the request is
            // refused.
            throw SecurityFilterException.userIsNotAllowedToAccessData();
        }
    }

    private Optional<BEPath> getBePathToValidate(List<BEPath> bePaths, Simple nodeSimple, String nodeRowid)
    {
        for (BEPath bePath : bePaths) {
            Simple bePathSimple = bePath.getLastKey().getModel();
            String bePathRowid = bePath.getLastKey().getKey().getRowid();
            // A path matches only on equal full names and equal trimmed rowids, so "12 " and "12"
            // match; the first matching path wins.
            if (StringUtils.equals(nodeSimple.getFullName(), bePathSimple.getFullName()) &&
                    StringUtils.equals(nodeRowid.trim(), bePathRowid.trim())) {
                return Optional.of(bePath);
            }
        }
        return Optional.absent();
    }

    private Simple getNodeSimple(String nodeName)
    {
        return (Simple) stepContext.getRepository().getCoElement(nodeName);
    }

    private String getNodeRowid(Key nodeKey, Simple node)
            throws StepException
    {
        KeysAndOverridesHelper helper = new KeysAndOverridesHelper(stepContext);
        String boName = node.getHubObject().getUid().getName();
        // The node key is resolved to rowids using the node's hub object name. An empty result
        // means the key matched no record, which counts as denied access.
        Set<String> rowids = helper.getRowidsFromKeys(boName, Collections.singletonList(nodeKey));
        if (rowids.isEmpty()) {
            throw SecurityFilterException.userIsNotAllowedToAccessData();
        }

        // If several rowids come back, only the first one from the set's iterator is used.
        return rowids.iterator().next();
    }

    private List<BEPath> getBePaths(CoRoot coRoot, Key rootKey)
            throws StepException
    {
        BusinessEntityKey rootBeKey = StepHelper.createBEKey(stepContext, coRoot.getFullName(), rootKey);
        return CoFilterHelper.buildFullPath(stepContext, coRoot, rootBeKey);
    }
}
