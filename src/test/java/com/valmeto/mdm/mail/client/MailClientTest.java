/*
 * Opens a server socket on a free local port, serves one SMTP conversation on another thread,
 * points MailClient.main at it through system properties, and checks the recorded commands and
 * message text. The properties are set before main runs and cleared in a finally block, so they do
 * not leak into later tests. The session result is awaited with a timeout, so a client that never
 * finishes makes the test fail rather than hang.
 */
package com.valmeto.mdm.mail.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * Runs the mail client through its command-line entry against a one-shot SMTP listener on
 * 127.0.0.1, named by the mail.smtp.host and mail.smtp.port system properties.
 */
class MailClientTest {

    @Test
    void mainDeliversMailToSmtpHostNamedBySystemProperties() throws Exception {
        // Port 0 asks the system for any free port, and the backlog of 1 allows one pending
        // connection. The listener closes after the checks.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            // The listener already exists before main is called, so the client's connect is queued
            // and accept takes it.
            CompletableFuture<String> session = CompletableFuture.supplyAsync(() -> serveOneMail(server));
            System.setProperty("mail.smtp.host", "127.0.0.1");
            System.setProperty("mail.smtp.port", String.valueOf(server.getLocalPort()));
            try {
                MailClient.main(new String[0]);
            } finally {
                System.clearProperty("mail.smtp.host");
                System.clearProperty("mail.smtp.port");
            }
            String received = session.get(30, TimeUnit.SECONDS);
            // The message argument is the whole transcript, so a failed check shows everything the
            // client sent.
            assertTrue(received.contains("MAIL FROM:<sender@mailhost.example>"), received);
            assertTrue(received.contains("RCPT TO:<receiver@mailhost.example>"), received);
            assertTrue(received.contains("Subject: This is mail subject !"), received);
            assertTrue(received.contains("This is mail body !"), received);
        }
    }

    /** Answers one SMTP session (AUTH LOGIN, no STARTTLS) and returns every line the client sent. */
    private static String serveOneMail(ServerSocket server) {
        StringBuilder received = new StringBuilder();
        try (Socket socket = server.accept()) {
            // A 30-second read timeout ends a stalled session. The exception text is appended and
            // returned instead of thrown.
            socket.setSoTimeout(30000);
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII));
            OutputStream out = socket.getOutputStream();
            reply(out, "220 127.0.0.1 ESMTP");
            String line;
            boolean data = false;
            int authLines = 0;
            // Each line is handled by state: the message body first, then pending authentication
            // replies, then commands.
            while ((line = in.readLine()) != null) {
                received.append(line).append('\n');
                if (data) {
                    // A line holding only a dot ends the message body, which is answered with 250.
                    if (line.equals(".")) {
                        data = false;
                        reply(out, "250 queued");
                    }
                } else if (authLines > 0) {
                    // AUTH LOGIN leaves two pending lines. The first answer gets another 334
                    // challenge, and the second gets 235, which ends authentication.
                    reply(out, --authLines > 0 ? "334 UGFzc3dvcmQ6" : "235 accepted");
                } else if (line.startsWith("EHLO")) {
                    reply(out, "250-127.0.0.1\r\n250 AUTH LOGIN");
                } else if (line.startsWith("AUTH LOGIN")) {
                    authLines = 2;
                    reply(out, "334 VXNlcm5hbWU6");
                } else if (line.equals("DATA")) {
                    data = true;
                    reply(out, "354 go ahead");
                } else if (line.equals("QUIT")) {
                    reply(out, "221 bye");
                    // After QUIT the loop stops and the socket closes.
                    break;
                } else {
                    reply(out, "250 ok");
                }
            }
        } catch (Exception e) {
            received.append(e);
        }
        return received.toString();
    }

    private static void reply(OutputStream out, String text) throws java.io.IOException {
        // Each reply ends in CRLF, as SMTP requires, and is flushed at once so the client is not
        // left waiting on buffered bytes.
        out.write((text + "\r\n").getBytes(StandardCharsets.US_ASCII));
        out.flush();
    }
}
