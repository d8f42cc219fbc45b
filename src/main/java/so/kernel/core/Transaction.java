/*
 * A transaction of the document system: its id, signs, operation, binder, document info and
 * shortcut. Equal ids make equal transactions.
 */
package so.kernel.core;

import java.io.Serializable;

/**
 * Two transactions are equal when their ids match, whatever their other fields. For example, id 1
 * with sign "a" equals id 1 with sign "other sign", and hashCode returns the id so it agrees with
 * equals.
 */
public class Transaction implements Serializable {

    /**
     * A fixed serialVersionUID keeps streams readable after recompiling, as long as the fields
     * stay the same.
     */
    private static final long serialVersionUID = 4529307129460451833L;
    private final int id;
    private final String middleSign;
    private final String sign;
    private final int operation;
    /**
     * The binder name is any Object, and the getter returns it as stored.
     */
    private final Object binderName;
    private final String docInfo;
    private final int shortcutId;

    public Transaction(int id, String middleSign, String sign, int operation, Object binderName, String docInfo,
            int shortcutId) {
        this.id = id;
        this.middleSign = middleSign;
        this.sign = sign;
        this.operation = operation;
        this.binderName = binderName;
        this.docInfo = docInfo;
        this.shortcutId = shortcutId;
    }

    public int getId() {
        return id;
    }

    public String getMiddleSign() {
        return middleSign;
    }

    public String getSign() {
        return sign;
    }

    public int getOperation() {
        return operation;
    }

    public Object getBinderName() {
        return binderName;
    }

    public String getDocInfo() {
        return docInfo;
    }

    public int getShortcutId() {
        return shortcutId;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Transaction && ((Transaction) obj).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
