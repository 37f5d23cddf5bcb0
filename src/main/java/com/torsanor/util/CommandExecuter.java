package com.torsanor.util;

import com.quanotro.common.SipRuntimeException;
import com.valmeto.mdm.jdbc.authentication.JdbcAuthenticationProperties;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Runs an operating system command, such as a database loader, waits for it to end and returns its
 * exit code. The output of the command (standard output and standard error together) is written to
 * the log through a {@link FilteredLogger}, so texts registered on that logger, such as passwords,
 * are masked there.
 * <p>
 * A command given as one parameter string is run through the OS command interpreter when one is
 * set; on systems other than Windows that is "/bin/sh -c" by default, so quoted parameters are
 * parsed as a shell would. Without an interpreter the command line is split at white space.
 * <p>
 * With Kerberos authentication requested, the command gets the Kerberos configuration and ticket
 * cache of {@link JdbcAuthenticationProperties} in its environment (KRB5_CONFIG, KRB5CCNAME), and
 * when a keytab is configured a ticket for the Kerberos principal is obtained with kinit first.
 */
public class CommandExecuter {

  /**
   * Read once when the class loads. A missing property gives "", which is not Windows, so the
   * /bin/sh default applies.
   */
  private static final String OS_NAME = System.getProperty("os.name", "");

  /**
   * Logger for the command lines and output.
   */
  private final FilteredLogger logger;

  /**
   * Interpreter that runs a command given as one string, e.g. "cmd.exe" or "/bin/sh"; null runs
   * the command directly.
   */
  private String osCommandInterpreter;

  /**
   * Parameter given to the interpreter before the command line, e.g. "/C" or "-c".
   */
  private String osCommandInterpreterPreParameter;

  private boolean needKerberosAuthentication;

  private String kerberosPrincipal;

  /**
   * Creates an executer that logs through an unfiltered logger of this class.
   */
  public CommandExecuter() {
    this(FilteredLogger.getLogger(CommandExecuter.class));
  }

  /**
   * Creates an executer that logs through the given logger.
   *
   * @param logger the logger, with the replacements of any secrets in the command line.
   */
  public CommandExecuter(FilteredLogger logger) {
    this.logger = logger;
    // On Windows no interpreter is set by default, so a command given as one string is split at
    // white space until setOsCommandInterpreter is called.
    if (!isWindows()) {
      osCommandInterpreter = "/bin/sh";
      osCommandInterpreterPreParameter = "-c";
    }
  }

  /**
   * Returns whether the server runs on Windows.
   *
   * @return true on Windows.
   */
  public boolean isWindows() {
    return OS_NAME.toLowerCase().startsWith("windows");
  }

  /**
   * Sets the interpreter that runs a command given as one parameter string.
   *
   * @param osCommandInterpreter the interpreter, e.g. "cmd.exe"; null to run commands directly.
   */
  public void setOsCommandInterpreter(String osCommandInterpreter) {
    this.osCommandInterpreter = osCommandInterpreter;
  }

  /**
   * Sets the parameter given to the interpreter before the command line.
   *
   * @param osCommandInterpreterPreParameter the parameter, e.g. "/C"; null for none.
   */
  public void setOsCommandInterpreterPreParameter(String osCommandInterpreterPreParameter) {
    this.osCommandInterpreterPreParameter = osCommandInterpreterPreParameter;
  }

  /**
   * Requests that the command runs with Kerberos authentication.
   */
  public void setNeedKerberosAuthentication() {
    // There is no way to clear this flag; every later run of this executer prepares Kerberos.
    this.needKerberosAuthentication = true;
  }

  /**
   * Sets the Kerberos principal for which a ticket is obtained.
   *
   * @param kerberosPrincipal the principal, e.g. the database user.
   */
  public void setKerberosPrincipal(String kerberosPrincipal) {
    this.kerberosPrincipal = kerberosPrincipal;
  }

  /**
   * Runs a command given as an executable and its parameters in one string, and logs its output.
   *
   * @param executable the executable, e.g. "sqlldr".
   * @param parameters the parameters as they would be typed on a command line.
   * @return the exit code of the command.
   * @throws SipRuntimeException if the command cannot be started or the wait is interrupted.
   */
  public int execute(String executable, String parameters) {
    // Null or empty parameters give the executable alone; "sqlldr" and "userid=a/b" give "sqlldr
    // userid=a/b".
    String commandLine = parameters == null || parameters.length() == 0 ? executable : executable + " " + parameters;
    List<String> command = new ArrayList<String>();
    if (osCommandInterpreter != null) {
      command.add(osCommandInterpreter);
      if (osCommandInterpreterPreParameter != null) {
        command.add(osCommandInterpreterPreParameter);
      }
      // The whole line is one argument, so the shell parses quotes and redirection: ["/bin/sh",
      // "-c", "sqlldr userid=a/b"].
      command.add(commandLine);
    } else {
      // Quotes are not honoured here: a "b c" gives the three tokens a, "b and c".
      StringTokenizer tokenizer = new StringTokenizer(commandLine);
      while (tokenizer.hasMoreTokens()) {
        command.add(tokenizer.nextToken());
      }
    }
    return run(command, true);
  }

  /**
   * Runs an executable with the given parameters, each passed to it as it is.
   *
   * @param executable the executable, e.g. "db2".
   * @param parameters the parameters.
   * @param logOutput whether the output of the command is logged; otherwise it is read and dropped.
   * @return the exit code of the command.
   * @throws SipRuntimeException if the command cannot be started or the wait is interrupted.
   */
  public int execute(String executable, String[] parameters, boolean logOutput) {
    List<String> command = new ArrayList<String>();
    command.add(executable);
    if (parameters != null) {
      // Each parameter stays one argument with no shell parsing, so spaces inside a parameter are
      // kept.
      command.addAll(Arrays.asList(parameters));
    }
    return run(command, logOutput);
  }

  /**
   * Runs the command, reads its output until it ends and returns its exit code.
   */
  private int run(List<String> command, boolean logOutput) {
    String commandText = toText(command);
    // The command line, with any secret in it, reaches the log only through the filter.
    logger.info("Executing: " + commandText);
    try {
      ProcessBuilder builder = new ProcessBuilder(command);
      // With standard error merged there is one stream to drain. The loop below reads it to the
      // end before waitFor; otherwise the process could block on a full pipe and waitFor would
      // never return.
      builder.redirectErrorStream(true);
      if (needKerberosAuthentication) {
        // Environment changes must come before start and apply only to this process.
        prepareKerberos(builder.environment());
      }
      Process process = builder.start();
      BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
      try {
        String line;
        while ((line = reader.readLine()) != null) {
          // Output is still read when it is not logged, for the same pipe reason.
          if (logOutput) {
            logger.info(line);
          }
        }
      } finally {
        reader.close();
      }
      int exitCode = process.waitFor();
      logger.info("Exit code " + exitCode + " from: " + commandText);
      return exitCode;
    } catch (IOException e) {
      logger.error("Failed to execute: " + commandText, e);
      // The exception message is masked as well, since it leaves this logger.
      throw SipRuntimeException.createNotExternalized(logger.filter("Failed to execute the process: " + commandText),
                                                      null, e);
    } catch (InterruptedException e) {
      // Restores the interrupt flag so callers up the stack still see the interrupt.
      Thread.currentThread().interrupt();
      logger.error("Interrupted while waiting for: " + commandText, e);
      throw SipRuntimeException.createNotExternalized(logger.filter("Interrupted while executing the process: " + commandText),
                                                      null, e);
    }
  }

  /**
   * Puts the Kerberos settings into the environment of the command and, when a keytab is
   * configured, obtains a ticket for the principal.
   */
  private void prepareKerberos(Map<String, String> environment) throws IOException, InterruptedException {
    JdbcAuthenticationProperties kerberos = JdbcAuthenticationProperties.INSTANCE;
    if (kerberos.getKerberosConfigurationLocation() != null) {
      environment.put("KRB5_CONFIG", kerberos.getKerberosConfigurationLocation());
    }
    if (kerberos.getKerberosCacheLocation() != null) {
      environment.put("KRB5CCNAME", kerberos.getKerberosCacheLocation());
    }
    // kinit runs only when both a keytab and a principal are set; otherwise only the environment
    // variables are set.
    if (kerberos.getKerberosKeyTabLocation() != null && kerberosPrincipal != null) {
      List<String> kinit = new ArrayList<String>();
      kinit.add("kinit");
      kinit.add("-k");
      kinit.add("-t");
      kinit.add(kerberos.getKerberosKeyTabLocation());
      if (kerberos.getKerberosCacheLocation() != null) {
        kinit.add("-c");
        kinit.add(kerberos.getKerberosCacheLocation());
      }
      kinit.add(kerberosPrincipal);
      ProcessBuilder builder = new ProcessBuilder(kinit);
      builder.redirectErrorStream(true);
      // kinit gets the same KRB5_CONFIG and KRB5CCNAME, so its ticket lands in the cache the
      // command uses.
      builder.environment().putAll(environment);
      Process process = builder.start();
      BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
      try {
        String line;
        while ((line = reader.readLine()) != null) {
          logger.info(line);
        }
      } finally {
        reader.close();
      }
      int exitCode = process.waitFor();
      // A failing kinit is only logged; the command still runs afterwards.
      if (exitCode != 0) {
        logger.info("kinit for " + kerberosPrincipal + " ended with exit code " + exitCode);
      }
    }
  }

  /**
   * Joins with single spaces for the log. Parts holding spaces are not quoted, so the text cannot
   * be split back into the same parts.
   */
  private static String toText(List<String> command) {
    StringBuilder text = new StringBuilder();
    for (String part : command) {
      if (text.length() > 0) {
        text.append(' ');
      }
      text.append(part);
    }
    return text.toString();
  }
}
