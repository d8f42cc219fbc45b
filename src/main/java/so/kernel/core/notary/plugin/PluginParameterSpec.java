package so.kernel.core.notary.plugin;

import java.io.IOException;

/**
 * A parameter of a notary plugin, named by the plugin's id and version and its own id.
 */
public interface PluginParameterSpec {

    String getPluginId();

    String getPluginVersion();

    String getParamId();

    byte[] encoded() throws IOException;
}
