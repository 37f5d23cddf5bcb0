package com.quanotro.build;

import java.io.File;

import javax.xml.transform.stream.StreamSource;

import org.eclipse.persistence.logging.AbstractSessionLog;
import org.eclipse.persistence.logging.SessionLog;
import org.eclipse.persistence.sdo.helper.DefaultSchemaResolver;
import org.eclipse.persistence.sdo.helper.FileCodeWriter;
import org.eclipse.persistence.sdo.helper.SDOClassGenerator;
import org.eclipse.persistence.sdo.helper.SDOHelperContext;

/**
 * Build-time generator of the static SDO types: runs EclipseLink's SDO class generator on schema
 * files and writes the interfaces and their ...Impl classes to a source directory. The types of the
 * schemas that a schema imports are generated with it.
 * <p>
 * The generator's own command line reads a schema without its location, so relative imports do
 * not resolve; here each schema is read as a file. One thing is added to what the class generator
 * writes: an interface without a base type extends {@link commonj.sdo.DataObject} instead of
 * {@link java.io.Serializable}, since the code using the types treats them as data objects and
 * every ...Impl class is one.
 * <p>
 * Arguments: the schema directory, the target source directory, then the schema file names.
 */
public final class SdoSourceGenerator {

    private SdoSourceGenerator() {
    }

    /**
     * Generates the sources.
     *
     * @param args the schema directory, the target directory and the schema file names
     */
    public static void main(String[] args) {
        // With fewer than three arguments there is no schema file to generate from.
        if (args.length < 3) {
            throw new IllegalArgumentException("Usage: SdoSourceGenerator <schemaDir> <targetDir> <schema>...");
        }
        // The generator reports each type name it changes to a Java name at the info level.
        AbstractSessionLog.getLog().setLevel(SessionLog.WARNING);
        File schemaDir = new File(args[0]);
        DataObjectCodeWriter codeWriter = new DataObjectCodeWriter();
        codeWriter.setSourceDir(args[1]);
        for (int i = 2; i < args.length; i++) {
            // Each schema is read as a File, so the source carries its location and relative
            // schema imports resolve against it. Names are relative to the schema directory.
            File schema = new File(schemaDir, args[i]);
            // A new helper context per schema keeps the types defined for one schema out of the
            // next run.
            new SDOClassGenerator(new SDOHelperContext()).generate(new StreamSource(schema), codeWriter,
                    new DefaultSchemaResolver());
            System.out.println("Generated the SDO types of " + schema + " in " + args[1]);
        }
    }

    /**
     * Writes the generated files; a root interface extends DataObject.
     */
    private static final class DataObjectCodeWriter extends FileCodeWriter {

        @Override
        public void writeInterface(String packageDir, String fileName, StringBuffer buffer) {
            // Only the exact text the class generator writes for an interface without a base type
            // is replaced. An interface that extends a generated type does not contain it and is
            // written unchanged.
            String source = buffer.toString().replace(" extends java.io.Serializable {",
                    " extends commonj.sdo.DataObject {");
            super.writeInterface(packageDir, fileName, new StringBuffer(source));
        }
    }
}
