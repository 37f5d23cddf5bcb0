package com.quanotro.mrm.repository.beans.changes;

import com.quanotro.mrm.repository.message.MessageUtil;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Error raised while applying a change; holds the message id, level, parameters and the change it
 * came from.
 */
public class ChangeError implements Serializable {
	
	/** represents the level of the error */
	public static final int WARNING_LEVEL = 1;
	/**
	 * Levels rise with severity, so level comparisons order warnings below errors below fatal
	 * errors.
	 */
	public static final int ERROR_LEVEL = 2;
	public static final int FATAL_ERROR_LEVEL = 3;
	
	/** Header text of the change this error belongs to */
	private String m_changeHeader = "";
	/** Id of the parent action of this action. */
	private String sourceActionId;
	/** Index of the parent action of this action. */
	private int sourceActionIndex;
	
	/** The ID of the Change and this will identify it */
	private String actionId;
	
	/** The ID of the Error message found. */
	private String errorId;
	
	/** the level of the error, warning/serious/fatal */
	private int level;
	
	/** Parameters of the error message */
	private List<Object> parameters = new ArrayList<Object>();
	
	public String getActionId() {
		return actionId;
	}
	
	public void setActionId(String actionId) {
		this.actionId = actionId;
	}
	
	public String getErrorId() {
		return errorId;
	}
	
	public void setErrorId(String errorId) {
		this.errorId = errorId;
	}

	public int getLevel() {
		return level;
	}
	
	public void setLevel(int level) {
		this.level = level;
	}

    public String getSourceActionId() {
        return sourceActionId;
    }
    
    public void setSourceActionId(String sourceActionId) {
        this.sourceActionId = sourceActionId;
    }
    
    public int getSourceActionIndex() {
        return sourceActionIndex;
    }
    
    public void setSourceActionIndex(int sourceActionIndex) {
        this.sourceActionIndex = sourceActionIndex;
    }
    
	/**
	 * The live list is returned; callers add message parameters to it directly.
	 */
	public List<Object> getParameters() {
		return parameters;
	}
	
    public String getChangeHeader() {
        return m_changeHeader;
    }
    
    public void setChangeHeader(String changeHeader) {
        this.m_changeHeader = changeHeader;
	}
    
    /**
     * Derives the header text from the change through ChangeUtil instead of taking it verbatim.
     */
    public void setChangeHeader(Change change) {
        this.setChangeHeader(ChangeUtil.getChangeHeader(change));
    }
    
    @Override
    public String toString() {
        // The text is built from the error id and parameters, so toString reflects later edits to
        // them.
        return MessageUtil.getChangeMessage(this);
	}
}
