package com.valmeto.mdm.api;

import com.quanotro.mrm.repository.beans.schema.COConfig;
import com.quanotro.mrm.repository.beans.schema.COHierarchy;
import com.quanotro.mrm.repository.beans.schema.COHierarchyRelationship;
import com.quanotro.mrm.repository.beans.schema.COSimple;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;

/**
 * Process-wide singleton; the listener set and decision cache are concurrent because calls can
 * arrive from many threads.
 */
public class BoRegistryEventPublisher {

  public static final Logger LOGGER = Logger.getLogger(BoRegistryEventPublisher.class);

  private static final BoRegistryEventPublisher INSTANCE = new BoRegistryEventPublisher();
  private Set<BoRegistryEventListener> listeners = ConcurrentHashMap.newKeySet();
  private Map<String, Boolean> boPublishDecisionMap = new ConcurrentHashMap<>();

  private BoRegistryEventPublisher() {}

  public static BoRegistryEventPublisher getInstance() {
    return INSTANCE;
  }

  public void addListener(BoRegistryEventListener listener) {
    listeners.add(listener);
  }

  /**
   * publishes given bo ids to the listeners if at least one bo name returned
   * {@code shouldPublish(MrmRepository, String)} as true for a given bo id.
   *
   * @param boIds
   * 	milestone rowids involved in the registry change
   * @param changeType
   * 	a ChangeType object(Merge/Delete/Unmerge) to indicate the impact on the given BO.
   * @param orsId
   *  ors id of the bo
   */
  public void publish(MrmRepository repository, Collection<BoId> boIds, ChangeType changeType, String orsId) {
    // NoAction is never published, and listeners are not called when no id passes the filter.
    if (ChangeType.NoAction != changeType) {
      boIds = filterBoIds(repository, boIds);
      if (!boIds.isEmpty()) {
        for (BoRegistryEventListener listener: listeners) {
          listener.processChange(boIds, changeType, orsId);
        }
      }
    }
  }

  /**
   * notifies the listeners of batch change if the bo name returned
   * {@code shouldPublish(MrmRepository, String)} as true.
   *
   * @param orsId
   *  ors id of the bo
   * @param boName
   *  bo name of the bo
   */
  public void publishBatch(MrmRepository repository, String orsId, String boName) {
    if (shouldPublish(repository, boName)) {
      for (BoRegistryEventListener listener : listeners) {
        listener.processBatchChange(orsId);
      }
    }
  }

  /**
   * Keeps only the ids whose base object appears in the CO configuration.
   */
  private Collection<BoId> filterBoIds(MrmRepository repository, Collection<BoId> boIds) {
    return boIds.stream()
        .filter(b -> shouldPublish(repository, b.getName()))
        .collect(Collectors.toList());
  }

  /**
   * checks whether the coConfig of the given repository contains the bo name or not.
   *
   * @param boName
   * 	name of the bo
   * @return true if the coConfig contains the bo
   */
  private boolean shouldPublish(MrmRepository repository, String boName) {
    // The first caller for a name stores false and then computes the real answer; concurrent
    // callers for the same name can read false until the computation finishes.
    if (boPublishDecisionMap.putIfAbsent(boName, false) == null) {
      COConfig coConfig = repository.getCOConfig();
      // With no CO config the name stays cached as false until reset.
      if (coConfig == null) {
        return false;
      } else {
        Collection<COHierarchy> hierarchies = coConfig.getCoHierarchies();
        // A name qualifies if it is the hub object of a hierarchy root, of a relationship, or of a
        // from or to root of a relationship.
        for (COHierarchy coHierarchy : hierarchies) {
          if (boExists(coConfig, coHierarchy.getRoot(), boName)) {
            boPublishDecisionMap.computeIfPresent(boName, (key, oldValue) -> true);
            return true;
          }
          for (COHierarchyRelationship rel : coHierarchy.getCoHierarchyRelationships()) {
            if (rel.getHubObject().equals(boName)) {
              boPublishDecisionMap.computeIfPresent(boName, (key, oldValue) -> true);
              return true;
            }
            if (boExists(coConfig, rel.getFrom().getObject(), boName)) {
              boPublishDecisionMap.computeIfPresent(boName, (key, oldValue) -> true);
              return true;
            }
            if (boExists(coConfig, rel.getTo().getObject(), boName)) {
              boPublishDecisionMap.computeIfPresent(boName, (key, oldValue) -> true);
              return true;
            }
          }
        }
      }
    }
    return boPublishDecisionMap.get(boName);
  }

  /**
   * checks whether the given target object name in the coConfig contains the bo name or not.
   *
   * @param coConfig
   * 	coConfig in which the given object name and bo name must be checked
   * @param targetObjName
   * 	name of the target object
   * @param boName
   * 	name of the bo
   * @return true if the target object related to the bo
   */
  private boolean boExists(COConfig coConfig, String targetObjName, String boName) {
    return coConfig.findCoRootsByName(targetObjName).stream()
        .map(COSimple::getHubObject)
        .anyMatch(hubObj -> hubObj.equals(boName));
  }

  /**
   * Clears the cached decisions so that a changed CO configuration is read again.
   */
  public void reset() {
    for (Iterator<Map.Entry<String, Boolean>> entries
        = boPublishDecisionMap.entrySet().iterator(); entries.hasNext(); ) {
      entries.next();
      entries.remove();
    }
  }
}
