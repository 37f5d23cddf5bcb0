/*
 * Works out the icon path for one record of a CO root. The root's default icon is used when set;
 * if it is a record-field icon whose field is unset on the record, the root's entity icon replaces
 * it. Record-field icons read a file-attachment or image-URL field from the record, while entity
 * icons are built from their type and value. Only when the root has no default icon does the path
 * come from the hub entity type's IconFileName setting. Built paths keep the literal {ors}
 * placeholder.
 */
package com.valmeto.mdm.cs.util;

import com.torsanor.cmx.server.datalayer.jaxb.coconfig.IconNameElement;
import com.torsanor.cmx.server.datalayer.jaxb.coconfig.IconTypeElement;
import com.torsanor.util.StringUtil;
import com.quanotro.mrm.repository.beans.schema.COIcon;
import com.quanotro.mrm.repository.beans.schema.CORoot;
import com.quanotro.mrm.repository.beans.schema.HmEntityObject;
import com.quanotro.mrm.repository.beans.schema.HmEntityType;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.util.MetadataFinder;

import commonj.sdo.DataObject;
import commonj.sdo.Property;
import commonj.sdo.Type;

import java.util.Collection;
import java.util.Optional;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IconLinkHelper {
    /**
     * Captures the leading capital letters before the first underscore as the storage type;
     * example: DB_123 gives DB and the path /file/{ors}/DB/DB_123/content, while a value without
     * such a prefix matches nothing.
     */
    private static final Pattern PATTERN_STORAGE_TYPE = Pattern.compile("^(?<storageType>[A-Z]+)_.*");
    private static final String FILE_ATTACHMENT = "FileAttachment";
    private static final String IMAGE_URL = "ImageURL";
    private static final String IMAGE_STORAGE_TYPE = "IMAGE";
    public static final String LINK = "link";
    public static final String REL_ICON = "icon";
    static final String HREF = "href";
    public static final String REL = "rel";

    private final MrmRepository mrmRepository;
    private final CORoot coRoot;

    public IconLinkHelper(MrmRepository mrmRepository, CORoot coRoot) {
        this.mrmRepository = mrmRepository;
        this.coRoot = coRoot;
    }

    public Optional<String> getIconPath(DataObject sdo) {
        Optional<COIcon> icon = getDefaultIcon(sdo);
        // A present default icon that yields no path gives an empty result; the hub fallback is
        // not tried then.
        if (icon.isPresent()) {
            return getPath(icon.get(), sdo);
        }

        return getIconLinkFromHM();
    }

    /**
     * Only record-field icons can fail this check, and they fail when the named field is not set
     * on the record.
     */
    private boolean validateIcon(COIcon icon, DataObject sdo) {
        if ((icon.getDataObject().getName() == IconNameElement.RECORD)
                && (icon.getDataObject().getType() == IconTypeElement.FIELD)) {
            return sdo.isSet(icon.getDataObject().getValue());
        }
        return true;
    }

    private Optional<COIcon> getDefaultIcon(DataObject sdo) {
        Optional<COIcon> icon = coRoot.getDefaultIcon();
        if (icon.isPresent() && !validateIcon(icon.get(), sdo)) {
            icon = coRoot.getEntityIcon();
        }
        return icon;
    }

    /**
     * Record icons of field type and entity icons of any type produce a path; other combinations
     * give empty.
     */
    private Optional<String> getPath(COIcon icon, DataObject sdo) {
        if ((icon.getDataObject().getName() == IconNameElement.RECORD)
                && (icon.getDataObject().getType() == IconTypeElement.FIELD)) {
            return getPathForRecordIcon(icon, sdo);
        } else {
            if (icon.getDataObject().getName() == IconNameElement.ENTITY) {
                return getPathForEntityIcon(icon);
            }
        }
        return Optional.empty();
    }

    public Optional<String> getPathForEntityIcon(COIcon icon) {
        String path = null;
        switch (icon.getDataObject().getType()) {
            case HM:
                path = getHMIconPath(icon.getDataObject().getValue());
                break;
            case EXTERNAL:
                path = icon.getDataObject().getValue();
                break;
            // Example: the value " logo.png " becomes /file/{ors}/IMAGE/logo.png/content after
            // trimming.
            case IMAGE:
                path = getImageIconPath(icon.getDataObject().getValue());
                break;
            default:
                break;
        }
        return Optional.ofNullable(path);
    }

    private Optional<String> getPathForRecordIcon(COIcon icon, DataObject sdo) {
        String path = null;
        // The icon's value names the record property read here, both for its type and its string
        // value.
        Property iconField = sdo.getInstanceProperty(icon.getDataObject().getValue());
        String iconValue = sdo.getString(icon.getDataObject().getValue());
        // A file attachment value must match the storage-type pattern in full; an image URL value
        // is returned as is; any other field type gives empty.
        if (isFileAttachment(iconField.getType())) {
            Matcher matcher = PATTERN_STORAGE_TYPE.matcher(iconValue);
            if (matcher.matches()) {
                path = getFileAttachmentIconPath(matcher, iconValue);
            }
        } else if (isImageURL(iconField.getType())) {
            path = iconValue;
        }
        return Optional.ofNullable(path);
    }

    public Optional<String> getIconLinkFromHM() {
        String iconPath;
        MetadataFinder finder = new MetadataFinder(mrmRepository);
        MrmBaseObject bo = coRoot.findHubObject(mrmRepository);
        // Only hub objects whose table carries the HM indicator are looked up in the hub metadata.
        if ((bo != null) && bo.getTable().getHmIndicator()) {
            HmEntityObject hmEntityObject = mrmRepository.findHmEntityObjectByTableName(bo.getName());
            Collection<HmEntityType> entityTypes = finder.findEntityTypes(hmEntityObject, coRoot);
            // findAny takes one matching entity type; when several match, which one is used is not
            // fixed here.
            Optional<HmEntityType> entityType = entityTypes.stream().findAny();
            if (entityType.isPresent()) {
                // The entity type's settings string is parsed as properties and its IconFileName
                // value becomes the file part; example: box.png gives
                // /request/hm_icons/box.png?ors={ors}.
                Properties props = StringUtil.propertiesFromString(entityType.get().getEntityType().getSettings());
                iconPath = props.getProperty("IconFileName");
                return Optional.of(getHMIconPath(iconPath));
            }
        }
        return Optional.empty();
    }

    private boolean isFileAttachment(Type type) {
        return "urn:co-types.informatica.mdm".equals(type.getURI()) && FILE_ATTACHMENT.equals(type.getName());
    }

    private boolean isImageURL(Type type) {
        return "urn:co-types.informatica.mdm".equals(type.getURI()) && IMAGE_URL.equals(type.getName());
    }

    private String getFileAttachmentIconPath(Matcher matcher, String fileId) {
        return getStorageIconPath(matcher.group("storageType"), fileId);
    }

    private String getHMIconPath(String path) {
        return String.format("/request/hm_icons/%s?ors={ors}", path);
    }

    private String getImageIconPath(String fileName) {
        return getStorageIconPath(IMAGE_STORAGE_TYPE, fileName);
    }

    private String getStorageIconPath(String storageType, String file) {
        return String.format("/file/{ors}/%s/%s/content", storageType, file.trim());
    }
}
