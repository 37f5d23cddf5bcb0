package com.valmeto.mdm.statemanagement;

import com.valmeto.mdm.api.MessageQueueTrigger;
import com.valmeto.mdm.api.put.UserData;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.sequence.SequenceManager;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;

import java.sql.SQLException;
import java.util.List;

/**
 * The manager of hub state. This is suppose to be used per BO only.
 * 
 * Assumes that all post processing cleanup such as SBR execution, MQ creation, buffer execution
 * are all handled by the caller.
 *
 */
public class HubStateManager
{
    private HubStateModule m_hubModule;

    private final MrmTable m_mrmBo;

    private final boolean m_isStateEnabled;
    private final boolean m_isVersioned;

    private final HubStateProcessorAbstract m_hubStateProcessor;

    private List<MessageQueueTrigger> m_mqTriggers;

    /**
     * Constructs a {@link HubStateManager} with a processor chosen by whether the base object is state enabled
     * and versioned.
     *
     * @param hubModule
     *            the module that is using this {@link HubStateManager}.
     * @param repos
     * @param bo
     */
    public HubStateManager(HubStateModule hubModule, MrmRepository repos, MrmBaseObject bo)
    {
        m_hubModule = hubModule;

        m_mrmBo = bo;
        m_isStateEnabled = bo.isStateEnabled();
        m_isVersioned = bo.isVersionEnabled();

        // Versioning only changes the processor when state management is also enabled; a versioned
        // base object without state management uses the disabled processor.
        if(m_isVersioned && m_isStateEnabled)
        {
            m_hubStateProcessor = new HubStateProcessorVersioned(hubModule, repos, bo);
        }
        else if(m_isStateEnabled)
        {
            m_hubStateProcessor = new HubStateProcessorEnabled(hubModule, repos, bo);
        }
        else
        {
            m_hubStateProcessor = new HubStateProcessorDisabled(hubModule, repos, bo);
        }

        // Triggers are collected once per manager; when the base object has no message queue
        // rules, the list stays null and no messages are created.
        if(bo.getMessageQueueRules() != null)
        {
            m_mqTriggers = MetaDataUtils.collectMqTriggers(bo, bo);
        }

        // The database id is static in HubStateUtil, so each public entry point sets it again
        // before calling the processor.
        HubStateUtil.setDatabaseId(repos.getReposSettings().getDatabaseId());
    }

    /**
     * Handles hub state for put transaction
     * 
     * @param userData
     * @throws SQLException 
     */
    public void execute(Deala deala, UserData userData) throws SQLException 
    {
        // A pending versioned put or console change without an interaction id gets a fresh one
        // from the sequence. This runs before the input is built, so the input and the processor
        // see the id.
        if((HubStateModule.PUT == m_hubModule || HubStateModule.CONSOLE == m_hubModule)
                  && m_isVersioned
                  && HubStateUtil.isPending(userData.getIncomingHubState())
                  && userData.getInteractionId() == null)
        {
            Long interactionId = SequenceManager.getNextSequence(deala.getDatabaseId(), "C_REPOS_ID_SEQ");
            userData.setInteractionId(interactionId);
        }

        HubStateUtil.setDatabaseId(deala.getDatabaseId());
        HubStateManagerInput hsmInput = new HubStateManagerInput(userData);
        m_hubStateProcessor.execute(hsmInput, userData);
        m_hubStateProcessor.addToSqlBuffer(deala, userData.getBo());
    }

    /**
     * Changes the state of the record to ACTIVE.
     *
     * @param deala
     * @param boRow
     * @param columnsToCopy
     */
    public void promote(Deala deala, HubStateManagerInput hsmInput, BaseObjectRow boRow, String columnsToCopy)
    {
        HubStateUtil.setDatabaseId(deala.getDatabaseId());
        m_hubStateProcessor.promote(hsmInput, boRow, columnsToCopy);

        if (mqIsEnabled())
        {
            createMessageQueues(deala, HubStateAction.PROMOTE, hsmInput, boRow);
        }
    }

    /**
     * Changes the state of the record to DELETED.
     *
     * @param deala
     * @param boRow 
     */
    public void delete(Deala deala, HubStateManagerInput hsmInput, BaseObjectRow boRow)
    {
        // States are captured before the processor runs so the message queue step can tell whether
        // this call turned the record into a soft delete.
        int oldBoState = boRow.getHubStateIndicator().getValue();
        int oldXrefState = hsmInput.getExistingXrefRow().getHubStateIndicator();

        // The database id is reset only when one is available; otherwise the value from an earlier
        // call stays in effect.
        if(deala != null && deala.getDatabaseId() != null)
        {
            HubStateUtil.setDatabaseId(deala.getDatabaseId());
        }

        m_hubStateProcessor.delete(hsmInput, boRow);

        // SQL is buffered only when the base object itself ended up deleted; an xref-only delete
        // leaves buffering to the caller.
        if (HubStateUtil.isDeleted(boRow))
        {
            m_hubStateProcessor.addToSqlBuffer(deala, boRow);
        }

        if (mqIsEnabled())
        {
            int newBoState = boRow.getHubStateIndicator().getValue();
            int newXrefState = hsmInput.getExistingXrefRow().getHubStateIndicator();

            // A base object soft delete takes precedence over an xref soft delete, so each call
            // sends at most one kind of message.
            if(HubStateUtil.isSoftDeleted(oldBoState, newBoState))
            {
                createMessageQueues(deala, HubStateAction.DELETE_BO, hsmInput, boRow);
            }
            else if(HubStateUtil.isSoftDeleted(oldXrefState, newXrefState))
            {
                createMessageQueues(deala, HubStateAction.DELETE, hsmInput, boRow);
            }
        }
    }

    /**
     * Deletes the base object record.
     *
     * @param deala
     * @param hsmInput
     * @param boRow
     */
    public void deleteBo(Deala deala, HubStateManagerInput hsmInput, BaseObjectRow boRow)
    {
        int oldBoState = boRow.getHubStateIndicator().getValue();

        if(deala != null && deala.getDatabaseId() != null)
        {
            HubStateUtil.setDatabaseId(deala.getDatabaseId());
        }

        m_hubStateProcessor.deleteBo(hsmInput, boRow);

        // Unlike delete, the base object row is always buffered here, whatever its resulting
        // state.
        m_hubStateProcessor.addToSqlBuffer(deala, boRow);
        
        if (mqIsEnabled())
        {
            int newBoState = boRow.getHubStateIndicator().getValue();

            if(HubStateUtil.isSoftDeleted(oldBoState, newBoState))
            {
                createMessageQueues(deala, HubStateAction.DELETE_BO, hsmInput, boRow);
            }
        }
    }

    /**
     * Changes the state of the record to ACTIVE.
     */
    public void restore(Deala deala, HubStateManagerInput hsmInput, BaseObjectRow boRow)
    {
        if(deala != null && deala.getDatabaseId() != null)
        {
            HubStateUtil.setDatabaseId(deala.getDatabaseId());
        }

        m_hubStateProcessor.restore(hsmInput, boRow);
    }

    public boolean refreshBvt()
    {
        return m_hubStateProcessor.refreshBvt();
    }

    public boolean hasXrefsToDelete()
    {
        // Assumes the processor never returns a null list.
        return !m_hubStateProcessor.getXrefToDeleteList().isEmpty();
    }

    public List<XrefRow> getXrefsToDeleteList()
    {
        return m_hubStateProcessor.getXrefToDeleteList();
    }

    public List<XrefRow> getAffectedXrefList()
    {
        return m_hubStateProcessor.getAffectedXrefList();
    }

    /**
     * Checks if any message queue triggers are configured.
     * 
     * @return true if there is at least one message queue trigger
     */
    private boolean mqIsEnabled()
    {
        return m_mqTriggers != null && !m_mqTriggers.isEmpty();
    }

    private void createMessageQueues(Deala deala, HubStateAction action, HubStateManagerInput hsmInput, BaseObjectRow boRow)
    {
        // One handler is shared across all triggers for this action.
        HubStateMessageQueueHandler handler = new HubStateMessageQueueHandler(deala, m_mrmBo);
        for(MessageQueueTrigger trigger : m_mqTriggers)
        {
            handler.handle(trigger, action, hsmInput, boRow);
        }
    }

    /**
     * @return the m_hubModule
     */
    public HubStateModule getHubModule()
    {
        return m_hubModule;
    }

    public boolean isCleanOldDataForEdit()
    {
        return m_hubStateProcessor.isCleanOldDataForEdit();
    }
}
