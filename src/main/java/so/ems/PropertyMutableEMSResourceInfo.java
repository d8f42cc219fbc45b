package so.ems;

/**
 * A resource info whose properties can be changed, even when the info itself is frozen.
 */
public interface PropertyMutableEMSResourceInfo extends EMSResourceInfo {

    /**
     * Sets a property; a null value removes it.
     */
    void setProperty(String key, String value);

    /**
     * Whether a property has been set or removed through this object.
     */
    boolean isModified();
}
