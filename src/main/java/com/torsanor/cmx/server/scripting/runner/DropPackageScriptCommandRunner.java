/*
 * Handles DROP PACKAGE in two forms. With the single parameter ALL it drops every package returned
 * by ReposPackage.getPackages; with no parameter it reads a package name and drops that table if
 * it exists and has the PACKAGE type. An optional trailing token goes through isConditionalFlag.
 * When that flag is set, the command refuses to drop a package that canDelete rejects; when it is
 * not set, dependent objects are deleted before the package. Only the ALL form wraps its deletions
 * in startSingleTransaction and endSingleTransaction.
 */
package com.torsanor.cmx.server.scripting.runner;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectUtil;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.scripting.ScriptCommandToken;
import com.torsanor.cmx.server.scripting.ScriptingException;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Category;

/**
 * Drops a single package or all packages
 */
public class DropPackageScriptCommandRunner extends TableScriptRunnerAdapter
{
    private static final Category log = Category.getInstance(DropPackageScriptCommandRunner.class);
    
    /**
     * The single keyword PACKAGE, which can carry the ALL parameter.
     */
    protected Collection getFunctionTokens()
    {
        List functionTokens = new LinkedList();
        
        functionTokens.add("PACKAGE");
        
        return functionTokens;
    }
    
    public String executeScriptCommand() throws ScriptingException
    {
        if (!getScriptCommandParser().nextToken().equals("DROP"))
        {
            throwScriptingException("The given command is not a DROP PACKAGE command");
        }
        
        ScriptCommandToken commandToken = getScriptCommandParser().nextToken(); 
        
        // Zero or one parameter is accepted; more than one makes the command invalid.
        if (!commandToken.getToken().equals("PACKAGE") || commandToken.getTokenParameterCount() > 1)
        {
            throwScriptingException("The given command is not a valid DROP PACKAGE command");
        }
        
        if (commandToken.getTokenParameterCount() == 1)
        {
            // ALL is matched case-insensitively. Any other single parameter is rejected, so a
            // package name is never given as a parameter of the PACKAGE token.
            if (commandToken.getTokenParameter(0).toUpperCase().equals("ALL"))
            {
                // We have something like:
                // DROP PACKAGE ALL;
                
                try
                {
                    List packages = ReposPackage.getPackages(getConnectionData());
                    
                    boolean conditionalDrop = false;
                    
                    // The token after PACKAGE(ALL), if there is one, decides the drop mode;
                    // without it the drop is non-conditional.
                    if (getScriptCommandParser().hasMoreTokens())
                    {
                        conditionalDrop = isConditionalFlag(getScriptCommandParser().nextToken(), false);
                    }
                    
                    Iterator packagesIterator = null;
                    
                    // In conditional mode every package is checked before any is deleted, so one
                    // package with dependents leaves all of them in place.
                    if (conditionalDrop)
                    {
                        packagesIterator = packages.iterator();
                        
                        while (packagesIterator.hasNext())
                        {
                            ReposPackage packageToDrop = (ReposPackage) packagesIterator.next();
    
                            if (!packageToDrop.canDelete(getConnectionData()))
                            {
                                throwScriptingException("Cannot drop the package \"" + packageToDrop.getPhysicalName() + "\" as there are objects dependent on it");
                            }
                        }                    
                    }
                    
                    // The finally block below calls endSingleTransaction even when a delete
                    // throws, so the single transaction is always closed.
                    startSingleTransaction();
                    
                    try
                    {
                        packagesIterator = packages.iterator();
                        
                        while (packagesIterator.hasNext())
                        {
                            ReposPackage packageToDrop = (ReposPackage) packagesIterator.next();
                            
                            // In non-conditional mode each package's dependents are deleted inside
                            // the same transaction as the package itself.
                            if (!conditionalDrop)
                            {
                                // Remove the dependent objects before removing the package
                                ReposObjectUtil.deleteDependentObjects(getConnectionData(), packageToDrop);
                            }
                            
                            packageToDrop.delete(getConnectionData());
                        }                    
                    }
                    finally
                    {
                        endSingleTransaction();
                    }
                }
                catch (ReposException exception)
                {
                    throwScriptingException("Cannot drop all packages due to failure during package delete.", exception);
                }                     
                
                return "All packages were dropped successfully.";
            }
            else
            {
                throwScriptingException("The given command is not a valid DROP PACKAGE command for dropping all packages");
            }
        }
        
        // At this point, it is either:
        
        // DROP PACKAGE PACKAGE1;
        // or
        // DROP PACKAGE PACKAGE1 CONDITIONALFLAG;
        
        String nameOfPackageToDelete = getTablePhysicalName();
        
        // Named form: the package name comes from getTablePhysicalName and is looked up as a
        // table.
        try
        {
            ReposTable packageToDelete = getTable(nameOfPackageToDelete);
            
            // A missing name or a table that is not a package returns an explanatory message
            // instead of raising an error.
            if (packageToDelete == null)
            {
                return "Cannot drop " + nameOfPackageToDelete + " as it doesn't exist.";
            }
            
            if (packageToDelete.getType() != TableType.PACKAGE)
            {
                return "Cannot drop " + nameOfPackageToDelete + " as it isn't a package..";
            }
                        
            boolean conditionalDrop = false;
            
            // The same optional conditional flag as in the ALL form, read after the package name.
            if (getScriptCommandParser().hasMoreTokens())
            {
                conditionalDrop = isConditionalFlag(getScriptCommandParser().nextToken(), false);
            }
            
            // These deletions run without the single-transaction bracketing used by the ALL form.
            if (conditionalDrop)
            {
                if (!packageToDelete.canDelete(getConnectionData()))
                {
                    throwScriptingException("Cannot drop " + nameOfPackageToDelete + " due to dependencies.");
                }                        
            }
            else
            {
                ReposObjectUtil.deleteDependentObjects(getConnectionData(), packageToDelete);            
            }
            
            packageToDelete.delete(getConnectionData());
            
            return "DROP PACKAGE for " + nameOfPackageToDelete + " succeeded";
        }
        catch (ReposException exception)
        {
            throwScriptingException("Cannot drop " + nameOfPackageToDelete + " due to failure during package delete.");
            
        }
        
        // Reached only if throwScriptingException returns normally.
        return null;
    }
}
