package com.quanotro.mrm.repository.beans.schema;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import javax.xml.bind.JAXBException;

import org.junit.jupiter.api.Test;

/**
 * A task template's body is replaced through setBody, as the task template change sets it.
 */
class TaskTemplateTest {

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
}
