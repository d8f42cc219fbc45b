/*
 * Wraps a Transaction as a VTId whose equality, ordering and directory suffix all rest on the
 * transaction's integer id. The other transaction fields are only carried into the serializable
 * form, and the binder name is passed through.
 */
package so.ems.impl;

import so.ems.VTId;
import so.kernel.core.Transaction;

public class TransactionVTId implements VTId {
    private final Transaction transaction;
    public TransactionVTId(Transaction transaction) {
        this.transaction = transaction;
    }
    @Override
    public Transaction getTransaction() {
        return this.transaction;
    }
    @Override
    public Object getSerializableObject() {
        // Builds a new Transaction from the wrapped one's fields, so the caller gets a separate
        // instance rather than this wrapper's own reference.
        return new Transaction(
            this.transaction.getId(), 
            this.transaction.getMiddleSign(), 
            this.transaction.getSign(), 
            this.transaction.getOperation(), 
            this.transaction.getBinderName(), 
            this.transaction.getDocInfo(), 
            this.transaction.getShortcutId()
        );
    }
    @Override
    public String getBinderName() {
        // The binder name is cast to String, so it must hold a String or null.
        return (String)transaction.getBinderName();
    }
    @Override
    public String getDirectorySuffix() {
        return Integer.toString(this.transaction.getId());
    }
    @Override
    public boolean equals(Object obj) {
        if(obj instanceof VTId) {
           // Equality follows compareTo, so any VTId whose transaction has the same id counts as
           // equal, whatever its class.
           return this.compareTo((VTId)obj)==0;
        }
        return false;
    }
    @Override
    public int hashCode() {
        int hash = 3;
        hash = 79 * hash + (this.transaction != null ? this.transaction.hashCode() : 0);
        return hash;
    }
    @Override
    public int compareTo(VTId other) {
        Transaction tr = other.getTransaction();
        // A VTId without a transaction, such as a ViewVTId, always sorts after this one.
        if(tr != null) {
            int mid = this.transaction.getId();
            int oid = tr.getId();
            return (mid < oid ? -1 : (mid == oid ? 0 : 1));
        }
        return -1;
    }
}
