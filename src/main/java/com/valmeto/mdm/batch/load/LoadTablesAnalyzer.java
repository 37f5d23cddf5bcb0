/*
 * Decides when the base object table, the xref table and selected child tables get their
 * statistics gathered during a load. init picks child tables by suffix and, depending on the
 * threshold rate, reads starting row counts and analyzes tables whose statistics look stale.
 * updateRowCounts then adds each batch's net rows, and execute re-analyzes a table once its
 * tracked count leaves its size band. close does a final analysis. The rate both selects the mode
 * (0 off, 1 analyze only at close, above 1 track counts) and sets each band's width in powers of
 * the rate.
 */
package com.valmeto.mdm.batch.load;

import com.torsanor.cmx.server.datalayer.TableType;
import com.valmeto.mdm.batchcontroller.TaskResult;
import com.valmeto.mdm.dba.deala.StreamDeala;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class LoadTablesAnalyzer {
	
    private static final Logger log = LogManager.getLogger(LoadTablesAnalyzer.class);
    private StreamDeala deala;
    private MrmBaseObject bo;
    private int thresholdRate;

    private TableAnalyzer boAnalyzer;
    private TableAnalyzer xrefAnalyzer;

    public LoadTablesAnalyzer(MrmBaseObject m_bo, int analyzeThresholdRate) {
    	
        this.bo = m_bo;
        Integer parallelDegree = bo.getTable().getParallelDegree();
        this.thresholdRate = analyzeThresholdRate;
        
        boAnalyzer = new TableAnalyzer(bo.getName(), parallelDegree);
        xrefAnalyzer = new TableAnalyzer(bo.getXrefTable().getName(), parallelDegree);
        
        if (log.isDebugEnabled())
        	log.debug(String.format("Analyze threshold rate for Bo table %s is %d", bo.getName(), this.thresholdRate));
    }
    
    public void init(StreamDeala m_deala) throws SQLException {
    	
        this.deala = m_deala;
    
        for(MrmTable table : bo.getChildTables()){
        	// Control and validation control tables are analyzed together with the base object
        	// table.
        	if(table.getName().endsWith(TableType.CONTROL.getTableSuffix()) || 
        			table.getName().endsWith(TableType.VALIDATION_CONTROL.getTableSuffix())) {
        		boAnalyzer.addChildTable(table.getName());
        	}
        }
        
        for(MrmTable table : bo.getChildTables()){
        	// Validation xref tables are analyzed together with the xref table.
        	if(table.getName().endsWith(TableType.VALIDATION_XREF.getTableSuffix())) {
        		xrefAnalyzer.addChildTable(table.getName());
        	}
        }
        
        if(this.thresholdRate > 0) {
        	boAnalyzer.init(deala);
        	xrefAnalyzer.init(deala);
        }
        
        // With rate 1 nothing is analyzed here; close forces the analysis at the end instead.
        if(this.thresholdRate > 1) {
        	boAnalyzer.analyze(false);
        	xrefAnalyzer.analyze(false);
        }
    }
    
    public void execute() {
    	if(this.thresholdRate > 1){
        	boAnalyzer.execute();
        	xrefAnalyzer.execute();
    	}
    }
    
    public void close() {
    	if (this.thresholdRate != 0) {
    		// Rate 1 forces analysis. Higher rates analyze only if the tracked count falls outside
    		// the band built from the current dictionary count.
    		boAnalyzer.analyze(thresholdRate == 1);
        	xrefAnalyzer.analyze(thresholdRate == 1);
        }
    }
    
    public void updateRowCounts(TaskResult result){
    	boAnalyzer.updateRowCounts(result.get(2L) - result.get(34L));
    	xrefAnalyzer.updateRowCounts(result.get(2L) - result.get(33L));
    }
    
    /**
     * Tracks one table's row count against a Diapason band. The band set in init is widened upward
     * and is rebuilt only after execute re-analyzes.
     */
    class TableAnalyzer{

    	private String table;
    	private List<String> childTables = new ArrayList<>();
    	private long rowsInitial;
    	private long rowsCount;
    	private Diapason diapason;
    	private Integer degree;
    	private StreamDeala deala;

    	public TableAnalyzer(String tableName, Integer parallelDegree) {
    		this.table = tableName;
    		this.degree = parallelDegree;
    		diapason = new Diapason(table);
    	}
    	   
    	public void addChildTable(String tableName) {
    		childTables.add(tableName);
    	}
    	
    	public void init(StreamDeala m_deala) throws SQLException {
    		this.deala = m_deala;
    		
    		// The dictionary count is read only when tracking is on; otherwise rowsCount stays
    		// zero.
    		if(thresholdRate > 1){
        		rowsInitial = deala.getRowCountFromDictionary(table);
        		log.info(String.format("The number of records taken from dictionary in %s table: %d", table, rowsInitial));
        		rowsCount = rowsInitial;
        		diapason.setDiapason(rowsCount);
        		// Widens the top of the band by the rows above its floor. With rate 10 and 5000
        		// rows, setDiapason gives [100, 10000], and this line raises the top to 10000 +
        		// 4900 = 14900.
        		diapason.upperLimit += (rowsCount - diapason.lowerLimit);
        	}
    	}
    	
    	public void analyze(boolean isForced){
    		// An analysis failure is logged and skips any child tables not yet analyzed.
    		try{
    			if(isForced || oldStatistics()){
    				log.info("analyzing table " + this.table);
    				deala.analyzeTable(this.table, this.degree);
    				for (String child : this.childTables) {
    				log.info("analyzing table " + child);
    					deala.analyzeTable(child, this.degree);
    				}
    			}
    		} catch(SQLException e){
    			log.error(e.getMessage(), e);
    		}
    	}
    	
    	private boolean oldStatistics() throws SQLException{
    		// Builds a fresh band from the dictionary's current count and tests the tracked count
    		// against it, so it leaves this table's own band unchanged.
    		Diapason diap = new Diapason(table);
    		diap.setDiapason(deala.getRowCountFromDictionary(table));
    		return diap.isOutside(rowsCount);
    	}
    	
    	public void execute(){
    		if(diapason.isOutside(rowsCount)){
				analyze(true);
				// Rebuilds the band around the tracked count, which drops the extra headroom added
				// in init.
				diapason.setDiapason(rowsCount);
			}
    	}
    	
    	public void updateRowCounts(Long nRows){
    		rowsCount += nRows;
    	}	
    }
    
    class Diapason{
    	
    	private long upperLimit;
    	private long lowerLimit;
    	private String table;
    	
    	/* diapason = [upperLimit/thresholdRate^2; upperLimit] */
    	Diapason(String tableName){
    		this.table = tableName;
    	}
    	
    	/**
    	 * For 100 rows or more, the band runs from two powers below the top up to the smallest
    	 * power of the rate at or above nRows. With rate 10 and 5000 rows the loop stops at power
    	 * 4, giving [100, 10000]. Fewer than 100 rows get the fixed band [0, 100].
    	 */
    	public void setDiapason(long nRows){
    		if (nRows < 100){
    			upperLimit = 100;
        		lowerLimit = 0;
    		} else {
    			int power = 0;
    			while(nRows > Math.pow(thresholdRate, power) ) {
    				power++;
    			} 
    			upperLimit = (long)Math.pow(thresholdRate, power);
    			lowerLimit = (long)Math.pow(thresholdRate, power-2);
    		}
    	}
    	
    	/**
    	 * Both bounds count as inside; only a count strictly above the top or below the floor
    	 * returns true.
    	 */
    	public boolean isOutside(long nRows){
    		if(nRows > upperLimit) {
    			log.info(String.format("%s table size exceeded %d rows", table, upperLimit));
    			return true;
    		} else if(nRows < lowerLimit) {
    			log.info(String.format("%s table size smaller then %d rows", table, lowerLimit));
    			return true;
    		} else {
    			return false;
    		}
    	}
    }
    
}
