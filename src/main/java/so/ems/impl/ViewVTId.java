/*
 * Wraps a ViewVersionId as a VTId that has no transaction. It serializes as the version id itself
 * and names its directory from the binder name and checksum. It orders by binder name, then IED,
 * then id, then checksum.
 */
package so.ems.impl;

import so.ems.VTId;
import so.kernel.core.Transaction;
import so.kernel.core.ViewVersionId;

public class ViewVTId implements VTId {
    private final ViewVersionId versionId;
    public ViewVTId(ViewVersionId versionId) {
        this.versionId = versionId; 
    }
    @Override
    public Transaction getTransaction() {
        return null;
    }
    @Override
    public Object getSerializableObject() {
        return this.versionId;
    }
    @Override
    public String getBinderName() {
        return this.versionId.getBinderName();
    }
    @Override
    public String getDirectorySuffix() {
        // For binder "orders" with checksum 42 the suffix is "V_orders_42".
        return "V_"+this.versionId.getBinderName()+"_"+this.versionId.getCheckSum();
    }
    /**
     * Compares in three ways without subtracting, so values far apart cannot overflow into the
     * wrong sign.
     */
    private int cmp(long a, long b) {
        return (a < b ? -1 : (a == b ? 0 : 1));
    } 
    private int cmp(int a, int b) {
        return (a < b ? -1 : (a == b ? 0 : 1));
    } 
    @Override
    public boolean equals(Object obj) {
        if(obj instanceof VTId) {
           return this.compareTo((VTId)obj)==0;
        }
        return false;
    }
    @Override
    public int hashCode() {
        int hash = 7;
        hash = 59 * hash + (this.versionId != null ? this.versionId.hashCode() : 0);
        return hash;
    }
    @Override
    public int compareTo(VTId o) {
        // Any other kind of VTId sorts before this one, which agrees with TransactionVTId placing
        // transaction-less ids after itself.
        if(!(o instanceof ViewVTId)) return 1;
        ViewVTId other = (ViewVTId)o;
        // Binder names compare lexicographically and case-sensitively; a null binder name on this
        // side throws NullPointerException.
        int cmp = this.versionId.getBinderName().compareTo(other.versionId.getBinderName());
        if(cmp == 0) {
            cmp = cmp(this.versionId.getIED().longValue(),other.versionId.getIED().longValue());
            if(cmp == 0) {
                cmp = cmp(this.versionId.getId(),other.versionId.getId());
                if(cmp == 0) {
                    cmp = cmp(this.versionId.getCheckSum(),other.versionId.getCheckSum());
                }
            }
        }
        return cmp;
    }
}
