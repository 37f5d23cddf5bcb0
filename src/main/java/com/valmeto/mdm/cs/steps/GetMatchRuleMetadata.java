package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.meta.LocalizationHelper;
import com.valmeto.mdm.cs.steps.meta.MetadataHelper;
import com.valmeto.mdm.sdo.co.meta.MatchColumnDetails;
import com.valmeto.mdm.sdo.co.meta.MatchRuleDetails;
import com.valmeto.mdm.sdo.co.meta.NodePath;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.common.util.Pair;
import com.quanotro.common.xml.sdo.SDOFactory;
import com.quanotro.mrm.repository.beans.schema.BENode;
import com.quanotro.mrm.repository.beans.schema.CORoot;
import com.quanotro.mrm.repository.beans.schema.COSimple;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.ViewRoot;
import com.quanotro.mrm.repository.beans.schema.XmlObject;
import com.quanotro.mrm.repository.util.COUtil;
import com.quanotro.mrm.repository.util.ViewTransformUtil;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.metadata.MetaDataBase;
import com.quanotro.sif.message.metadata.MetaDataMatchColumn;
import com.quanotro.sif.message.metadata.MetaDataMatchPathComponent;
import com.quanotro.sif.message.metadata.MetaDataMatchRule;
import com.quanotro.sif.message.mrm.DescribeQuanotroObjectRequest;
import com.quanotro.sif.message.mrm.DescribeQuanotroObjectResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import mdm.informatica.cs_ors.GetMatchRuleMetadataParameters;

import org.apache.commons.lang.StringUtils;

/**
 * Builds match rule details for an entity or view, resolving each match column to a node path in
 * the object tree.
 */
public class GetMatchRuleMetadata {

  private StepContext stepContext;

  public GetMatchRuleMetadata(StepContext context) {
    this.stepContext = context;
  }

  /**
   * Returns all the details of the match rule.
   * 
   * @param parameters GetMatchRuleMetadataParameters
   * @return MatchRuleDetails
   */
  public MatchRuleDetails getMatchRuleDetails(GetMatchRuleMetadataParameters parameters)
      throws StepException {
    // The locale is parsed once here and used only to label the path nodes of each match column.
    return getMatchRuleDetails(this.stepContext, parameters.getMatchRule(), parameters.getObject(), LocalizationHelper.parseLocale(parameters.getLocale()));
  }
  
  private MatchRuleDetails getMatchRuleDetails(StepContext context, String matchRule,
      String object, Locale locale) throws StepException {

    SDOFactory sdoFactory = new SDOFactory(context.getHelperContext());
    MatchRuleDetails matchRuleDetails =
        sdoFactory.create(MatchRuleDetails.class);
    // A blank match rule or PUT gets a details object with only the name set.
    if (StringUtils.isBlank(matchRule) || StringUtils.equals("PUT", matchRule)) {
      matchRuleDetails.setName(matchRule);
    } else if (StringUtils.startsWith(matchRule, "GENERATED SEARCH|")) {
      String[] segments = QuanotroObjectType.getQuanotroObjectNameSegments(matchRule);
      matchRuleDetails.setRuleSet(segments[0]);
      matchRuleDetails.setName(segments[1]);
    } else {
      MrmRepository repository = context.getMrmRepository();
      // Resolves the object to its composite object root; the view root is set only when the
      // object is a view and drives the mapping onto view nodes later.
      Pair<CORoot, ViewRoot> entity = COUtil.findEntity(repository, object);
      CORoot coRoot = entity.getObject1();
      ViewRoot viewRoot = entity.getObject2();

      // The rule uid is built from the hub object of the root, so the rule is looked up under the
      // base object that owns the entity.
      MetaDataMatchRule metaDataMatchRule =
          (MetaDataMatchRule) getMetaData(context,
              QuanotroObjectType.MATCH_RULE.makeUid(QuanotroObjectType.makeQuanotroObjectName(
                  coRoot.getHubObject(), matchRule)));
      matchRuleDetails.setName(metaDataMatchRule.getName());
      matchRuleDetails.setRuleNumber(metaDataMatchRule.getRuleNumber());
      matchRuleDetails
          .setRuleSet(QuanotroObjectType.getQuanotroObjectName(metaDataMatchRule.getMatchRuleSetUid()));
      matchRuleDetails.setAutoMerge(metaDataMatchRule.isAutoMerge());
      matchRuleDetails.setMatchLevel(metaDataMatchRule.getMatchLevel());
      matchRuleDetails.setMatchPurpose(metaDataMatchRule.getMatchPurpose());
      matchRuleDetails.setMatchOptions(metaDataMatchRule.getMatchOptions());

      List<MatchColumnDetails> matchColumnDetails = new ArrayList<MatchColumnDetails>();
      ArrayList<String> matchColumnUids = metaDataMatchRule.getMatchColumnUids();
      // All match columns are described in one request rather than one call per uid.
      List<MetaDataMatchColumn> metaDataMatchColumns = getMetaDataMatchColumns(context, matchColumnUids);
      for (MetaDataMatchColumn metaDataMatchColumn : metaDataMatchColumns) {
        MatchColumnDetails matchColumnDetail =
            sdoFactory.create(MatchColumnDetails.class);
        matchColumnDetail.setName(metaDataMatchColumn.getDisplayName());
        matchColumnDetail.setFuzzy(metaDataMatchColumn.isFuzzyColumn());
        matchColumnDetail.setHubObject(QuanotroObjectType.getQuanotroObjectName(metaDataMatchColumn
            .getSourceTableUid()));
        matchColumnDetail.setObject(getBePath(context, locale, metaDataMatchColumn, repository, coRoot, viewRoot));
        matchColumnDetails.add(matchColumnDetail);
      }
      matchRuleDetails.setMatchColumns(matchColumnDetails);
    }
    return matchRuleDetails;
  }

  /**
   * Walks the match path from the column up to the root, then rebuilds it top down as a linked
   * chain of NodePath objects; the first node returned is always the root.
   */
  private NodePath getBePath(StepContext context, Locale locale,
      MetaDataMatchColumn metaDataMatchColumn, MrmRepository repository, CORoot coRoot,
      ViewRoot viewRoot) throws StepException {
    MetadataHelper metadataHelper = new MetadataHelper(context);

    String matchPathComponentUid = metaDataMatchColumn.getMatchPathComponentUid();
    List<String> baseObjects = new ArrayList<String>();
    if (matchPathComponentUid != null) {
      // Each component names its child table and points to its parent, so the list fills leaf
      // first and ends with the root.
      while (matchPathComponentUid != null) {
        MetaDataMatchPathComponent metaDataMatchPathComponent =
            (MetaDataMatchPathComponent) getMetaData(context, matchPathComponentUid);
        baseObjects
            .add(QuanotroObjectType.getQuanotroObjectName(metaDataMatchPathComponent
                .getChildTableUid()));
        matchPathComponentUid = metaDataMatchPathComponent.getParentComponentUid();
      }
      // last element is the root, so remove it.
      baseObjects.remove(baseObjects.size() - 1);
    }
    // Reverse the ordered list so that:
    // 1. if root, then baseObjects is an empty list
    // 2. if intermediate node, then first element is the ultimate parent
    Collections.reverse(baseObjects);

    List<BENode> beNodes = buildCoPath(coRoot, baseObjects);
    // for a view, map the CO nodes onto the view's nodes.
    if (viewRoot != null) {
      beNodes = transformCo2View(repository, viewRoot, beNodes);
    }

    SDOFactory sdoFactory = new SDOFactory(context.getHelperContext());
    // Build a NodePath object tree using the objects in beNodes.
    NodePath root = null;
    NodePath previous = null;
    for (BENode beNode : beNodes) {
      NodePath nodePath = sdoFactory.create(NodePath.class);
      nodePath.setName(beNode.getName());
      nodePath.setLabel(metadataHelper.getLabel(beNode));

      // The first node becomes the returned head; each later node is attached under the one
      // before, giving a single chain.
      if (previous == null) {
        root = nodePath;
        previous = nodePath;
        continue;
      }
      previous.setObject(nodePath);
      previous = nodePath;
    }
    return root;
  }

  /**
   * Follows the base object names down from the root; the walk stops at the first name with no
   * matching child, so a partial path is returned rather than an error.
   */
  private List<BENode> buildCoPath(CORoot coRoot, List<String> baseObjects) {
    // add the root (we start from the second element onwards later)
    List<BENode> beNodes = new ArrayList<BENode>();
    beNodes.add(coRoot);

    // If baseObjects is empty, then this Base Object is not embedded under another Base Object and
    // we just return the CORoot by itself:
    BENode prev = coRoot;
    for (String baseObject : baseObjects) {
      BENode beNode = find(prev, baseObject);
      if (beNode == null) {
        break;
      }
      beNodes.add(beNode);
      prev = beNode;
    }
    return beNodes;
  }

  private List<BENode> transformCo2View(MrmRepository repository, ViewRoot viewRoot,
      List<BENode> beNodes) {
    List<BENode> viewNodes = new ArrayList<BENode>();
    viewNodes.add(viewRoot); // add the view root

    // Add the other view nodes matching the other CO nodes.
    // For instance, if CO is Person-[person]->Address-[address]->Telephone and view is
    // PersonView->telephone then we should return PersonView->telephone and there should be no
    // address node.
    beNodes.remove(0); // now beNodes contains the nodes starting from the second one
    for (BENode beNode : beNodes) {
      String coPath = coPath(beNode);
      // Each CO node is mapped to a view node via its path; several CO nodes may collapse onto one
      // view node, as in the telephone example above.
      String viewPath = ViewTransformUtil.findViewPathForCOPath(repository, viewRoot, coPath);
      XmlObject<?, ?> viewNode =
          COUtil.getNode(repository.getViewConfig(), COUtil.getParentPath(viewPath));

      // This would be the same view node if there's a checked element in the view.
      if (!viewNodes.contains(viewNode)) {
        viewNodes.add((BENode) viewNode);
      }
    }
    return viewNodes;
  }

  // Get just the path to the parent of the BENode (since the view will match at the parent level).
  private static String coPath(BENode beNode) {
    // Appending the rowid field gives a field path, so the parent path of the matched view path is
    // the view node itself.
    return COUtil.buildPath((XmlObject) beNode) + ".rowidObject";
  }

  /**
   * Only COSimple children are compared; the first child whose hub object equals the name wins.
   */
  private static BENode find(BENode parent, String hubObject) {
    for (BENode child : parent.getChildNodes()) {
      if (child instanceof COSimple<?, ?>) {
        COSimple<?, ?> simple = (COSimple<?, ?>) child;
        if (StringUtils.equals(simple.getHubObject(), hubObject)) {
          return child;
        }
      }
    }
    return null;
  }

  @SuppressWarnings("unchecked")
  private static <T extends MetaDataBase> T getMetaData(StepContext context, String uid) throws StepException {
    DescribeQuanotroObjectRequest request = new DescribeQuanotroObjectRequest();
    request.addUid(uid);
    DescribeQuanotroObjectResponse response =
        (DescribeQuanotroObjectResponse) context.getSif().call(request);
    return (T) response.getMetaDataObjectList().get(0);
  }

  private static List<MetaDataMatchColumn> getMetaDataMatchColumns(StepContext context, ArrayList<String> uids)
      throws StepException {
    DescribeQuanotroObjectRequest request = new DescribeQuanotroObjectRequest();
    request.setUids(uids);
    DescribeQuanotroObjectResponse response =
        (DescribeQuanotroObjectResponse) context.getSif().call(request);

    return response.getMetaDataObjectList();
  }
  
  protected MrmRepository getRepository(StepContext context) throws StepException {
    return StepHelper.getRepository(context);
  }
}
