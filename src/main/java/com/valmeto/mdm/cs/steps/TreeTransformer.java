package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.sdo.cs.base.ValidationError;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.mrm.repository.beans.schema.BENodeGroup;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import commonj.sdo.DataObject;
import commonj.sdo.helper.HelperContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * TreeTransformer is an opinionated class that provides convenience template
 * methods to reuse {@link GroupTransformation}. Two sets of source and target
 * are produced when {@link SourceQuery} returns a list.
 */
public class TreeTransformer
{
	private final MrmRepository mrmRepository;
	protected final StepContext stepContext;
	protected final SourceQuery sourceQuery;
	private final GroupTransformation groupTransformation;

	public TreeTransformer(final MrmRepository mrmRepository, SourceQuery sourceQuery, final StepContext stepContext)
	{
		this.mrmRepository = mrmRepository;
		this.sourceQuery = sourceQuery;
		this.stepContext = stepContext;

		// A single GroupTransformation is shared by every group and item, so the ignore paths
		// collected during a walk build up and are never cleared.
		this.groupTransformation = new GroupTransformation(mrmRepository, stepContext, sourceQuery);
	}

	protected HelperContext getHelperContext() {
		return stepContext.getRepository().getHelperContext();
	}

	/**
	 * Recursively walks down source tree and transform group by group
	 * {@link #getTargetPathsToIgnore(BENodeGroup, DataObject, DataObject, MrmRepository)} can be used to
	 * leave target paths untouched by the group transformation.
	 * @param rootGroup
	 * @param source
	 * @param target
	 * @throws StepException
	 */
	public List<ValidationError> transformTree(BENodeGroup rootGroup, DataObject source, DataObject target) throws StepException
	{
		return transformNode(rootGroup, source, target);
	}

	/**
	 * When list is found on source side - two groups of items are created synchronously on target - one by
	 * {@link #createGroupTarget(DataObject, String)} and another one by {@link #createItemTarget(DataObject, int)}
	 * or existent item is {@link #getExistentItemTarget(DataObject, DataObject)}
	 * returned instead.
	 *
	 * NB - it expects {@link SourceQuery} returns the list of items according to the BENodeGroup property rules
	 * otherwise traversing target tree in sync with a source tree becomes impossible.
	 * @param cvGroup
	 * @param source
	 * @param target
	 * @throws StepException
	 */
	private List<ValidationError> transformNode(BENodeGroup cvGroup, DataObject source, DataObject target) throws StepException
	{
		// Depth-first: each source item is transformed, then its child groups run against that
		// same item pair, then groupTransformed fires. Parents therefore finish before children
		// are visited, and the post hook sees a fully built subtree.
		List<ValidationError> validationErrors = new ArrayList<>();

		String sourcePath = cvGroup.getSource(mrmRepository);
		// A null list skips the group and all of its descendants; an empty list does nothing as
		// well.
		List<DataObject> sourceItems = sourceQuery.getList(source, sourcePath);

		if(sourceItems != null)
		{
			String targetPath = cvGroup.getTarget(mrmRepository);
			DataObject tgtDo = createGroupTarget(target, targetPath);

			boolean append = appendToTarget();
			// if tgtDo is a list then new item(s) needs to be appended  rather than set
			int start = append ? targetListSize(tgtDo) : 0;

			for (int i = 0; i < sourceItems.size(); i++)
			{
				DataObject sourceItem = sourceItems.get(i);
				/**
				 * it returns non-empty optional if find exists a target item
				 * matching the source item
				 */
				Optional<DataObject> optionalTargetItem = getExistentItemTarget(tgtDo, sourceItem);
				final DataObject targetItem;

				if (!optionalTargetItem.isPresent()) {
					targetItem = createItemTarget(tgtDo, start + i + 1);
				} else {
					targetItem = optionalTargetItem.get();
					// when items is replaced rather than appended it needs to avoid skipping items between
					// existent items
					start--;
				}

				validationErrors.addAll(transformGroup(cvGroup, sourceItem, targetItem));
				// target paths the group transformation has to leave untouched
				groupTransformation.getTargetPathsToIgnore().putAll(getTargetPathsToIgnore(cvGroup, sourceItem, targetItem, mrmRepository));

				List<BENodeGroup> childGroups = cvGroup.getGroups(mrmRepository);

				for(BENodeGroup childGroup : childGroups)
				{
					validationErrors.addAll(transformNode(childGroup, sourceItem, targetItem));
				}

				groupTransformed(cvGroup, sourceItem, targetItem);
			}
		}

		return validationErrors;
	}

	/**
	 * when targetItems is a new Data Object then appending to it will overwrite. Hence to support the append scenario
	 * it needs to set this flag to true instead.
	 * @return
	 */
	protected boolean appendToTarget() {
		// Off by default, so item indexes start at 1 and may overwrite items already in the target
		// list.
		return false;
	}

	protected int targetListSize(DataObject tgtDo) {
		// Expects the target to have a list property named "item"; a null list counts as size 0.
		List item = tgtDo.getList("item");
		if (item != null) {
			return item.size();
		}
		return 0;
	}

	/**
	 * transforms a single source item into the target item
	 * @param cvGroup
	 * @param sourceItem
	 * @param targetItem
	 * @throws StepException
	 */
	protected Collection<ValidationError> transformGroup(BENodeGroup cvGroup, DataObject sourceItem,
			DataObject targetItem) throws StepException
	{
		return groupTransformation.transformGroup(cvGroup, sourceItem, targetItem);
	}

	/**
	 * invoked after an item and its child groups have been transformed
	 * @param cvGroup
	 * @param sourceItem
	 * @param targetItem
	 * @throws StepException
	 */
	protected void groupTransformed(BENodeGroup cvGroup, DataObject sourceItem, DataObject targetItem)
			throws StepException {

	}

	/**
	 *
	 * @param rootGroup
	 * @param source
	 * @param target
	 * @param repository
	 * @return map of target paths to ignore
	 */
	protected Map<String, Set<String>> getTargetPathsToIgnore(BENodeGroup rootGroup,
	      DataObject source, DataObject target, MrmRepository repository) {
		return Collections.emptyMap();
	}

	/**
	 * potential choices:
	 * 1. create a new DO and attach to the tgtDo
	 * 2. push to a data structure
	 * 3. append to tgtDo as a side effect
	 * @param tgtDo
	 * @param index
	 * @return
	 */
	protected DataObject createItemTarget(DataObject tgtDo, int index) {
		// The default returns the group target itself, so every item writes into the same object.
		return tgtDo;
	}

	/**
	 * For reference tree -  it might lookup an existing target item matching the source item.
	 *
	 * @param tgtDo
	 * @param source
	 * @return
	 */
	protected Optional<DataObject> getExistentItemTarget(DataObject tgtDo, DataObject source) {
		return Optional.empty();
	}

	/**
	 * creating target per mapping given source and target.
	 */
	protected DataObject createGroupTarget(DataObject target, String tgtPath) {
		return TargetFactory.getTarget(target, tgtPath);
	}

	/**
	 * similar to {@link #transformTree(BENodeGroup, DataObject, DataObject)} except
	 * child groups are not transformed
	 * @param cvGroup must be a top-level group
	 */
	public List<ValidationError> transformRoot(BENodeGroup cvGroup, DataObject source, DataObject target)
			throws StepException {

		// The same item loop and index rules as transformNode, but no child groups are walked.
		List<ValidationError> validationErrors = new ArrayList<>();

		String sourcePath = cvGroup.getSource(mrmRepository);
		List<DataObject> sourceItems = sourceQuery.getList(source, sourcePath);

		if(sourceItems != null)
		{
			String targetPath = cvGroup.getTarget(mrmRepository);
			DataObject tgtDo = createGroupTarget(target, targetPath);

			boolean append = appendToTarget();
			// if tgtDo is a list then new item(s) needs to be appended  rather than set
			int start = append ? targetListSize(tgtDo) : 0;

			for (int i = 0; i < sourceItems.size(); i++)
			{
				DataObject sourceItem = sourceItems.get(i);
				/**
				 * it returns non-empty optional if find exists a target item
				 * matching the source item
				 */
				Optional<DataObject> optionalTargetItem = getExistentItemTarget(tgtDo, sourceItem);
				final DataObject targetItem;

				if (!optionalTargetItem.isPresent()) {
					targetItem = createItemTarget(tgtDo, start + i + 1);
				} else {
					targetItem = optionalTargetItem.get();
					// when items is replaced rather than appended it needs to avoid skipping items between
					// existent items
					start--;
				}

				validationErrors.addAll(transformGroup(cvGroup, sourceItem, targetItem));
				// target paths the group transformation has to leave untouched
				groupTransformation.getTargetPathsToIgnore().putAll(getTargetPathsToIgnore(cvGroup, sourceItem, targetItem, mrmRepository));
				groupTransformed(cvGroup, sourceItem, targetItem);
			}
		}

		return validationErrors;
	}
}
