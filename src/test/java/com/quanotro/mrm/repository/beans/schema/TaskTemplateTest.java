package com.quanotro.mrm.repository.beans.schema;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quanotro.testsupport.Latin1Jvm;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.xml.bind.JAXBException;

import org.junit.jupiter.api.Test;

/**
 * A task template's body is replaced through setBody, as the task template change sets it, and
 * read through getBody, as a change list is made from it.
 */
class TaskTemplateTest {

    private static final String TITLE = "Pr\u00fcfung der \u00c4nderung";

    @Test
    void bodyThatDoesNotParseLeavesTheTemplateInItsConfiguration() {
        TaskConfig config = new TaskConfig();
        TaskTemplate template = new TaskTemplate();
        template.setName("ReviewTemplate");
        config.addTaskTemplate(template);

        assertThrows(JAXBException.class, () -> template.setBody("<taskTemplate"));

        assertSame(template, config.findTaskTemplate("ReviewTemplate"));
        assertSame(config, template.getParent());
    }

    /** On a server whose charset is not UTF-8, the body keeps a title with accented letters. */
    @Test
    void bodyKeepsNonAsciiTextWhereTheDefaultCharsetIsNotUtf8() throws Exception {
        String body = Latin1Jvm.run(BodyOfTemplate.class);

        assertTrue(body.contains("<title>" + TITLE + "</title>"), body);
    }

    /** On a server whose charset is not UTF-8, a body with accented letters is taken as it is. */
    @Test
    void bodyWithNonAsciiTextIsSetWhereTheDefaultCharsetIsNotUtf8() throws Exception {
        assertEquals(TITLE, Latin1Jvm.run(TitleOfSetBody.class));
    }

    /** Writes the body of a template with {@link #TITLE}. */
    public static final class BodyOfTemplate {
        public static void main(String[] args) throws Exception {
            TaskTemplate template = new TaskTemplate();
            template.setName("Review");
            template.getDataObject().setTitle(TITLE);
            Files.writeString(Path.of(args[0]), template.getBody(), StandardCharsets.UTF_8);
        }
    }

    /** Writes the title of a template whose body, with {@link #TITLE}, is set. */
    public static final class TitleOfSetBody {
        public static void main(String[] args) throws Exception {
            TaskTemplate template = new TaskTemplate();
            template.setBody("<taskTemplate xmlns=\"http://www.valmeto.com/mdm/task-configuration\" name=\"Review\">"
                    + "<title>" + TITLE + "</title></taskTemplate>");
            Files.writeString(Path.of(args[0]), template.getDataObject().getTitle(), StandardCharsets.UTF_8);
        }
    }
}
