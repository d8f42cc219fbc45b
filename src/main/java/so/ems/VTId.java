package so.ems;

import so.kernel.core.Transaction;

/**
 * Id of a view version or of a transaction.
 */
public interface VTId extends Comparable<VTId> {

    /**
     * The transaction, or null for a view version.
     */
    Transaction getTransaction();

    Object getSerializableObject();

    String getBinderName();

    String getDirectorySuffix();
}
