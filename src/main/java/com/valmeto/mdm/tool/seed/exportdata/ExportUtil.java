/*
 * Command-line entry point for an export. It reads flagged options, resolves the output and view
 * file paths, packs everything into ExportParameters and hands it to SeedManager.exportDatabase.
 */
package com.valmeto.mdm.tool.seed.exportdata;

import com.valmeto.mdm.tool.seed.ExportImportUtils;
import com.valmeto.mdm.tool.seed.SeedManager;
import com.valmeto.mdm.tool.seed.importdata.entity.ImporterForeignKey;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

public class ExportUtil {

    private static final Logger log = Logger.getLogger(ImporterForeignKey.class);

    public static final String ZIP_FILE = "export.zip";

    public static void main(String[] args)
            throws Exception {
        log.info("start");
        if (args.length < 5) {
            System.out.println("genxml <url> <schema name> <user> <password> <output> <locale>");
            return;
        }
        List<String> argList = new ArrayList<String>(Arrays.asList(args));

        String databaseUrl = ExportImportUtils.getParameter(argList, "-d");
        String schema = ExportImportUtils.getParameter(argList, "-s");
        String user = ExportImportUtils.getParameter(argList, "-u");
        String password = ExportImportUtils.getParameter(argList, "-p");
        String file = ExportImportUtils.getParameter(argList, "-f");
        ExportType exportType = ExportType
                .getExportType(ExportImportUtils.getParameter(argList, "-e", "all"));
        // -a takes no value; its presence alone turns on archiving.
        boolean makeArchive = ExportImportUtils.getParameterWithoutValue(argList, "-a");
        File targetFile = getTargetFile(file);
        File viewFile = getViewFile(targetFile);

        ExportParameters exportParameters = new ExportParameters(databaseUrl, schema, user, password, exportType,
                makeArchive, targetFile, viewFile);

        SeedManager.exportDatabase(exportParameters);

        log.info("end");
        // The message prints the -f value as given, not the resolved target file.
        System.out.println(String.format("Database from %s under schema %s is saved to file %s", databaseUrl, schema,
                file));
    }

    private static File getTargetFile(String fileName) {
        File file = new File(fileName);
        // A directory argument gets export.zip inside it, so -f out for an existing directory out
        // yields out/export.zip; any other name is used unchanged.
        return file.isDirectory() ? new File(file, ZIP_FILE) : file;
    }

    private static File getViewFile(File targetFile) {
        // The view file sits next to the target when the target's parent is an existing directory,
        // so out/export.zip pairs with out/mdm_view.xml. A bare name like data.zip has no parent
        // and uses mdm_view.xml relative to the working directory.
        return (targetFile.getParentFile() != null && targetFile.getParentFile().isDirectory())
                ? new File(targetFile.getParentFile(), "mdm_view.xml")
                : new File("mdm_view.xml");
    }

}
