package com.quanotro.mrm.repository.beans.schema.e360;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.ValidationEvent;

/**
 * E360Config.
 *
 * @param <R> root object
 */
public interface E360Config<R> {

    /**
     * Reads the data and writes it back.
     */
    byte[] regenerate(byte[] data) throws DataAccessException;

    /**
     * Read never throws for bad XML; check getXmlErrors and a null getObject instead.
     */
    Result<R> read(byte[] data);

    byte[] write(R rootElement) throws DataAccessException;

    /**
     * REPOS_E360_CONFIG.TYPENAME
     */
    String getTypeName();

    /**
     * Unmarshalling result
     *
     * @param <T> root element object (not the JAXBElement wrapper)
     */
    class Result<T> {

        private T object;
        /**
         * Filled while unmarshalling; with null input it stays empty and the object stays null.
         */
        private final List<ValidationEvent> xmlErrors = new ArrayList<>();

        public T getObject() {
            return object;
        }

        public void setObject(T object) {
            this.object = object;
        }

        public List<ValidationEvent> getXmlErrors() {
            return xmlErrors;
        }
    }
}
