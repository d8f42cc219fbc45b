/*
 * Parameter spec for the notary plugin that carries one EMSTypeConvertor. Two shared specs cover
 * the byte-array and base-36 convertors, and the ids come from EMSNotaryConstants. encoded() hands
 * the spec to EMSPluginParameterBuilder, whose build turns such bytes back into a spec.
 */
package so.ems.notary;

import java.io.IOException;

import so.ems.convertor.BigInt2BytesConvertor;
import so.ems.convertor.BigInt2StringConvertor;
import so.ems.convertor.EMSTypeConvertor;
import so.kernel.core.notary.plugin.PluginParameterSpec;

/**
 * Specifikace konvertoru chovani pri konverzich
 */
public class EMSConvertPluginParameterSpec implements PluginParameterSpec {
    public static final EMSConvertPluginParameterSpec BIG_INT_TO_BYTES = new EMSConvertPluginParameterSpec(BigInt2BytesConvertor.INSTANCE);
    public static final EMSConvertPluginParameterSpec BIG_INT_TO_STRING = new EMSConvertPluginParameterSpec(BigInt2StringConvertor.INSTANCE);
    private final EMSTypeConvertor convertor;
    /**
     * Rejecting null here means neither getConvertor nor encoding ever sees a missing convertor.
     */
    public EMSConvertPluginParameterSpec(EMSTypeConvertor convertor) {
        if(convertor == null) {
            throw new NullPointerException("Convertor cannot be null");
        }
        this.convertor = convertor;
    }
    @Override
    public String getPluginId() {
        return EMSNotaryConstants.PLUGIN_ID;
    }
    @Override
    public String getPluginVersion() {
        return EMSNotaryConstants.PLUGIN_VERSION;
    }
    @Override
    public String getParamId() {
        return EMSNotaryConstants.CONVER_PUGIN_PARAM_ID;
    }
    @Override
    public byte[] encoded() throws IOException {
        // Only the convertor is written; the fixed plugin and parameter ids are checked again by
        // the builder when decoding.
        return EMSPluginParameterBuilder.getInstance().encode(this);
    }
    public EMSTypeConvertor getConvertor() {
        return convertor;
    }
}
