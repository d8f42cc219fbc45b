/*
 * Id of a version of a view: binder name, IED, id and checksum. The IED compares by its long
 * value, whatever its Number class.
 */
package so.kernel.core;

import java.io.Serializable;

public class ViewVersionId implements Serializable {

    private static final long serialVersionUID = -6311426453153858745L;
    private final String binderName;
    /**
     * ied must not be null, because equals and hashCode call longValue on it. Integer 5 and Long 5
     * therefore count as the same IED.
     */
    private final Number ied;
    private final int id;
    private final int checkSum;

    public ViewVersionId(String binderName, Number ied, int id, int checkSum) {
        this.binderName = binderName;
        this.ied = ied;
        this.id = id;
        this.checkSum = checkSum;
    }

    public String getBinderName() {
        return binderName;
    }

    public Number getIED() {
        return ied;
    }

    public int getId() {
        return id;
    }

    public int getCheckSum() {
        return checkSum;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ViewVersionId)) {
            return false;
        }
        ViewVersionId other = (ViewVersionId) obj;
        // A null binder name equals only another null binder name.
        return (binderName == null ? other.binderName == null : binderName.equals(other.binderName))
                && ied.longValue() == other.ied.longValue() && id == other.id && checkSum == other.checkSum;
    }

    @Override
    public int hashCode() {
        int hash = binderName != null ? binderName.hashCode() : 0;
        // The long value is folded the same way for every Number class. Equal long values give
        // equal hashes, which keeps hashCode consistent with equals.
        hash = 31 * hash + (int) (ied.longValue() ^ (ied.longValue() >>> 32));
        hash = 31 * hash + id;
        return 31 * hash + checkSum;
    }
}
