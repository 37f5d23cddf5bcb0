/*
 * Holds only string constants naming configuration properties for the server layer; nothing here
 * reads or validates a value, so changing a literal changes which setting callers look up.
 */
package com.torsanor.cmx.server;

/*
 * Class to hold all props to be used in the CMX Server layer
 * 
 */
public class ServerProps
{
    /*
     * Logging
     */
    public static final String LOG_OUTPUT_TO_CONSOLE = "cmx.server.logging.output_to_console";
    public static final String LOG_OUTPUT_TO_FILE = "cmx.server.logging.output_to_file";
    public static final String LOGGING_LEVEL = "cmx.server.logging.level";
    public static final String LOG_OUTPUT_LOCATION = "cmx.server.logging.location";

    /*
     * Data Access Layer
     */
    public static final String DATA_ACCESS_OBJECT_DIRECTOR = "cmx.server.datalayer.access.director";
    public static final String DATA_ACCESS_EXECUTION_OBJECT = "cmx.server.datalayer.access.execution_object";

    public static final String MINIMUM_ORS_VERSION = "cmx.server.datalayer.ors.minimum_version";
    public static final String MINIMUM_MASTER_VERSION = "cmx.server.datalayer.master.minimum_version";

    /*
     * Cleanser Properties (BlueFusion)
     */
    public static final String CLEANSE_EXECUTION_LOCATION = "cmx.server.datalayer.cleanse.execution";
    public static final String CLEANSE_WORKING_FILES = "cmx.server.datalayer.cleanse.working_files";
    public static final String CLEANSE_WORKING_FILES_LOCATION = "cmx.server.datalayer.cleanse.working_files.location";
    /**
     * These three keys use the bare dataflux.bluefusion names, while the keys below carry the same
     * names behind a longer prefix; both sets are public, so either spelling can be looked up.
     */
    public static final String OLD_BLUE_FUSION_SDK_UNLOCK_CODE = "dataflux.bluefusion.sdk.unlockcode";
    public static final String OLD_BLUE_FUSION_QKB_UNLOCK_CODE = "dataflux.bluefusion.sdk.qkb.unlockcode";
    public static final String OLD_BLUE_FUSION_QKB_LOCATION = "dataflux.bluefusion.sdk.qkb.location";

    /**
     * Each value here is the matching OLD_ key with cleanse.library.dataflux.property. prepended,
     * for example dataflux.bluefusion.sdk.unlockcode becomes
     * cleanse.library.dataflux.property.dataflux.bluefusion.sdk.unlockcode.
     */
    public static final String BLUE_FUSION_SDK_UNLOCK_CODE = "cleanse.library.dataflux.property.dataflux.bluefusion.sdk.unlockcode";
    public static final String BLUE_FUSION_QKB_UNLOCK_CODE = "cleanse.library.dataflux.property.dataflux.bluefusion.sdk.qkb.unlockcode";
    public static final String BLUE_FUSION_QKB_LOCATION = "cleanse.library.dataflux.property.dataflux.bluefusion.sdk.qkb.location";

    /*
     * Data for the client
     */
    /** This property determines the maximum size for pull down lists. */
    public static final String LOOKUP_DROPDOWN_LIST_SIZE = "sip.lookup.dropdown.limit";
    /** Heat Map properties block. */
    public static final String HM_ENTITY_MAX_WIDTH = "sip.hm.entity.max.width";
    public static final String HM_ENTITY_FONT_SIZE = "sip.hm.entity.font.size";
    /**
     * The many-hop group has separate keys for relationships, depth and breadth, while the one-hop
     * group has only a breadth key.
     */
    public static final String HM_MANY_HOP_MAX_RELS = "sip.hm.manyhop.max.rels";
    public static final String HM_MANY_HOP_MAX_DEPTH = "sip.hm.manyhop.max.depth";
    public static final String HM_MANY_HOP_MAX_BREADTH = "sip.hm.manyhop.max.breadth";
    public static final String HM_ONE_HOP_MAX_BREADTH = "sip.hm.onehop.max.breadth";

    /*
     * System properties
     */

    /** The system clock tick interval. */
    public static final String SYSTEM_CLOCK_TICK_INTERVAL = "cmx.server.clock.tick_interval";
    /** Period for resource cache refresh. */
    public static final String SAM_RESOURCE_CACHE_REFRESH_INTERVAL = "cmx.server.sam.cache.resources.refresh_interval";
    /**
     * Shares the cmx.server.sam.cache prefix with the resource refresh key above and differs only
     * in the user_profile segment.
     */
    public static final String SAM_USER_PROFILE_CACHE_REFRESH_INTERVAL = "cmx.server.sam.cache.user_profile.refresh_interval";

    /**
     * Unlike the SAM cache keys above, these three sit under cmx.server.provider.userprofile and
     * keep expiration and lifespan as separate settings.
     */
    public static final String SAM_PROVIDER_USERPROFILE_CACHEABLE = "cmx.server.provider.userprofile.cacheable";
    public static final String SAM_PROVIDER_USERPROFILE_EXPIRATION = "cmx.server.provider.userprofile.expiration";
    public static final String SAM_PROVIDER_USERPROFILE_LIFESPAN = "cmx.server.provider.userprofile.lifespan";

    public static final String MET_MAX_SEND_SIZE = "cmx.server.met.max_send_size";

    /*
     * Case-insensitive search
     */
    public static final String CASE_INSENSITIVE_SEARCH = "case.insensitive.search";
    /**
     * This key sits under cmx.ss rather than cmx.server, so it has to be spelled with that prefix
     * wherever it is set.
     */
    public static final String CMX_SS_DIRTY_INDEX_DISABLE = "cmx.ss.dirtyIndex.disable";
    
    /* 
     * sam roleprivs transfer list size
     */
    public static final String CMX_SERVER_SAMROLEPRIVS_TRANSFER_LISTSIZE = "cmx.server.samRoleprivs.transfer.lstsize";
        
}
