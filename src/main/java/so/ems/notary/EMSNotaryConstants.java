/*
 * Holds the plugin id, version and parameter id shared by the spec and its builder; it cannot be
 * instantiated.
 */
package so.ems.notary;

public final class EMSNotaryConstants {
    /** ID pluginu */
    public static final String PLUGIN_ID = "so.ems.notary.plugin";
    /** Verze pluginu */
    public static final String PLUGIN_VERSION = "0.1";
    /** Parametr konverzniho pluginu */
    public static final String CONVER_PUGIN_PARAM_ID = "convert";
    private EMSNotaryConstants() { }
}
