/*
 * Adds two links for every set FileAttachment property of a BaseObject whose value starts with
 * uppercase letters and an underscore. One link points to the file and the other to its content.
 * They are named after the property and the property plus "_content". The URL is built from the
 * storage prefix and the file id, then "/cmx/cs/" is rewritten to "/cmx/file/".
 */
package com.valmeto.mdm.cs.server.rest;

import com.valmeto.mdm.cs.server.CoPathItem;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.sdo.co.base.BaseObject;
import com.valmeto.mdm.sdo.cs.rest.Link;

import commonj.sdo.DataObject;
import commonj.sdo.Property;
import commonj.sdo.Type;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Provides links to the file and its content for each FileAttachment field.
 */
public class AddFileAttachmentLinks extends AddLinksProcessor {

    private static final Pattern CMX_CS_PATTERN = Pattern.compile("/cmx/cs/", Pattern.LITERAL);

    public AddFileAttachmentLinks(StepContext stepContext, String... keep) {
        super(stepContext, keep);
    }

    @Override
    protected List<Link> createLinks(DataObject sdo, Collection<CoPathItem> pathItems) {
        List<Link> links = new ArrayList<Link>();
        if (sdo instanceof BaseObject) {
            List<Property> properties = sdo.getInstanceProperties();
            for (Property property : properties) {
                if (sdo.isSet(property) && isFileAttachment(property.getType())) {
                    String fileId = sdo.getString(property);
                    // The storage type is the run of uppercase letters before the first
                    // underscore, for example "DB" for "DB_123". A value without such a prefix
                    // gets no links.
                    Pattern pattern = Pattern.compile("^(?<storageType>[A-Z]+)_.*");
                    Matcher matcher = pattern.matcher(fileId);
                    if (matcher.matches()) {
                        String storageType = matcher.group("storageType");
                        String cmxCs = RestUrlUtil.createUrl(stepContext, String.format("/%s/%s", storageType, fileId));
                        // The pattern is literal and the replacement is quoted, so the slashes are
                        // taken as text and every occurrence is rewritten.
                        String cmxFile = CMX_CS_PATTERN.matcher(cmxCs).replaceAll(Matcher.quoteReplacement("/cmx/file/"));

                        links.add(createLink(stepContext, cmxFile, property.getName()));
                        links.add(createLink(stepContext, cmxFile + "/content", property.getName() + "_content"));
                    }
                }
            }
        }
        return links;
    }

    private boolean isFileAttachment(Type type) {
        return "urn:co-types.informatica.mdm".equals(type.getURI()) && "FileAttachment".equals(type.getName());
    }

}
