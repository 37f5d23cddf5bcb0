package com.quanotro.sif.axis.compiler;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.tools.Diagnostic;
import javax.tools.DiagnosticCollector;
import javax.tools.DocumentationTool;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

import org.apache.axis.components.compiler.Compiler;
import org.apache.axis.components.compiler.CompilerError;
import org.apache.log4j.Logger;

/**
 * Compiles generated sources, and writes their javadoc, with the compiler and javadoc tool of the
 * running JDK. Errors of the last compile are reported as Axis {@link CompilerError}s.
 */
public class Javac implements Compiler {

    private static final Logger LOG = Logger.getLogger(Javac.class);

    private final List<String> files = new ArrayList<String>();

    private String source;

    private String destination;

    private String classpath;

    private String encoding;

    /**
     * This list is replaced by each compile or javadoc run, not added to.
     */
    private List<CompilerError> errors = new ArrayList<CompilerError>();

    /**
     * Creates a compiler with no files.
     */
    public Javac() {
    }

    /**
     * Adds a source file to compile.
     */
    public void addFile(String file) {
        files.add(file);
    }

    /**
     * Sets the source path.
     */
    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Sets the directory the classes (or the javadoc) are written to.
     */
    public void setDestination(String destination) {
        this.destination = destination;
    }

    /**
     * Sets the class path, entries separated by the path separator.
     */
    public void setClasspath(String classpath) {
        this.classpath = classpath;
    }

    /**
     * Sets the encoding of the source files.
     */
    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    /**
     * Compiles the added files.
     *
     * @return true when they compiled without error
     * @throws IOException when the running JVM has no compiler or the files can not be read
     */
    public boolean compile() throws IOException {
        // The system compiler is null when the JVM is a JRE without one.
        JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
        if (compiler == null) {
            throw new IOException("No Java compiler available; the server must run on a JDK");
        }
        DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<JavaFileObject>();
        // A null charset makes the file manager use the platform default.
        StandardJavaFileManager fileManager = compiler.getStandardFileManager(diagnostics, Locale.getDefault(),
                getCharset());
        try {
            Iterable<? extends JavaFileObject> units = fileManager.getJavaFileObjectsFromStrings(files);
            StringWriter out = new StringWriter();
            // The writer takes the tool's own text output. Errors arrive through the diagnostics
            // instead. The null argument names no classes for annotation processing.
            boolean success = compiler.getTask(out, fileManager, diagnostics, getOptions(true), null, units).call()
                    .booleanValue();
            if (out.getBuffer().length() > 0) {
                LOG.debug(out.toString());
            }
            // Errors are collected even when the task succeeded, so getErrors always reflects this
            // run.
            collectErrors(diagnostics);
            return success;
        } finally {
            // Closing in finally frees the open files even when the task throws.
            fileManager.close();
        }
    }

    /**
     * Writes the javadoc of the added files into the destination directory.
     *
     * @param windowTitle the title of the documentation, e.g. the ORS logical name
     * @return true when the javadoc was written without error
     * @throws IOException when the running JVM has no javadoc tool or the files can not be read
     */
    public boolean javadoc(String windowTitle) throws IOException {
        DocumentationTool tool = ToolProvider.getSystemDocumentationTool();
        if (tool == null) {
            throw new IOException("No javadoc tool available; the server must run on a JDK");
        }
        DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<JavaFileObject>();
        StandardJavaFileManager fileManager = tool.getStandardFileManager(diagnostics, Locale.getDefault(),
                getCharset());
        try {
            Iterable<? extends JavaFileObject> units = fileManager.getJavaFileObjectsFromStrings(files);
            // Javadoc gets the same -d, -classpath, -sourcepath and -encoding as the compiler, but
            // not -nowarn. The title options are added only for a non-null title.
            List<String> options = getOptions(false);
            if (windowTitle != null) {
                options.add("-windowtitle");
                options.add(windowTitle);
                options.add("-doctitle");
                options.add(windowTitle);
            }
            options.add("-quiet");
            StringWriter out = new StringWriter();
            // The null doclet class selects the standard doclet.
            boolean success = tool.getTask(out, fileManager, diagnostics, null, options, units).call().booleanValue();
            if (out.getBuffer().length() > 0) {
                LOG.debug(out.toString());
            }
            collectErrors(diagnostics);
            return success;
        } finally {
            fileManager.close();
        }
    }

    /**
     * Returns the errors of the last compile or javadoc run.
     */
    public List<CompilerError> getErrors() throws IOException {
        // This is the live list of the last run, not a copy.
        return errors;
    }

    private Charset getCharset() {
        return encoding == null ? null : Charset.forName(encoding);
    }

    private List<String> getOptions(boolean compile) {
        List<String> options = new ArrayList<String>();
        if (destination != null) {
            // The destination is created before the tools run, and again on each call. A failed
            // mkdirs is not reported here.
            new File(destination).mkdirs();
            options.add("-d");
            options.add(destination);
        }
        if (classpath != null) {
            options.add("-classpath");
            options.add(classpath);
        }
        if (source != null) {
            options.add("-sourcepath");
            options.add(source);
        }
        if (encoding != null) {
            options.add("-encoding");
            options.add(encoding);
        }
        if (compile) {
            options.add("-nowarn");
        }
        return options;
    }

    private void collectErrors(DiagnosticCollector<JavaFileObject> diagnostics) {
        List<CompilerError> collected = new ArrayList<CompilerError>();
        for (Diagnostic<? extends JavaFileObject> diagnostic : diagnostics.getDiagnostics()) {
            if (diagnostic.getKind() != Diagnostic.Kind.ERROR) {
                continue;
            }
            String file = diagnostic.getSource() == null ? null : diagnostic.getSource().getName();
            // Without a position the diagnostic gives Diagnostic.NOPOS (-1), which the int cast
            // keeps.
            int line = (int) diagnostic.getLineNumber();
            int column = (int) diagnostic.getColumnNumber();
            // Start and end are the same point, because a diagnostic carries a single position.
            collected.add(new CompilerError(file, true, line, column, line, column,
                    diagnostic.getMessage(Locale.getDefault())));
        }
        errors = collected;
    }
}
