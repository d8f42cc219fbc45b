package so.kernel.core.notary.plugin;

/**
 * Builds a plugin parameter back from its encoded form.
 */
public interface PluginParameterBuilder {

    /**
     * @return the parameter, or null when this builder does not handle it
     */
    PluginParameterSpec build(String pluginId, String pluginVersion, String paramId, byte[] encoded);
}
