/*
 * Checks ordering, equality, hash codes and directory suffixes of transaction ids and view ids. It
 * also checks what getSerializableObject and getBinderName return for each kind.
 */
package so.ems.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import so.ems.VTId;
import so.kernel.core.Transaction;
import so.kernel.core.ViewVersionId;

public class VTIdTest {

    /**
     * Every test transaction shares the same fields apart from id and sign, with binder "orders".
     */
    private static TransactionVTId tr(int id, String sign) {
        return new TransactionVTId(new Transaction(id, "m", sign, 2, "orders", "doc", 5));
    }

    private static ViewVTId view(String binder, Number ied, int id, int checkSum) {
        return new ViewVTId(new ViewVersionId(binder, ied, id, checkSum));
    }

    @Test
    public void orderEqualityAndSuffix() {
        VTId t1 = tr(1, "a");
        VTId t2 = tr(Integer.MAX_VALUE, "b");
        VTId tMin = tr(Integer.MIN_VALUE, "c");
        VTId v1 = view("a", 5L, 9, 9);
        VTId v2 = view("b", Long.MIN_VALUE, 0, 0);
        VTId v3 = view("b", Long.MAX_VALUE, 0, 0);
        VTId v4 = view("b", Long.MAX_VALUE, 1, 0);
        VTId v5 = view("b", Long.MAX_VALUE, 1, 3);
        // After sorting, all transactions come before all views. Transactions order by id,
        // including Integer.MIN_VALUE and MAX_VALUE. Views order by binder name, then IED, then
        // id, then checksum, so v1 with binder "a" precedes v2 even though v2 has the smaller IED.
        List<VTId> ids = new ArrayList<VTId>(Arrays.asList(v5, v1, t2, v3, t1, v4, tMin, v2));
        Collections.sort(ids);
        assertEquals(Arrays.asList(tMin, t1, t2, v1, v2, v3, v4, v5), ids);

        // Transactions match by id alone, and views match when an Integer IED and a Long IED hold
        // the same value.
        VTId sameTr = tr(1, "other sign");
        assertEquals(t1, sameTr);
        assertEquals(t1.hashCode(), sameTr.hashCode());
        VTId sameView = view("a", 5, 9, 9);
        assertEquals(v1, sameView);
        assertEquals(v1.hashCode(), sameView.hashCode());
        // A transaction id and a view id are never equal, in either direction.
        assertFalse(t1.equals(v1) || v1.equals(t1));

        // A transaction's suffix is its id in decimal. A view's suffix is "V_", the binder, "_"
        // and the checksum, so binder orders with checksum 42 gives V_orders_42, with the IED and
        // id left out.
        assertEquals("1", t1.getDirectorySuffix());
        assertEquals("V_orders_42", view("orders", 1, 2, 42).getDirectorySuffix());
    }

    @Test
    public void serializableObjectAndBinder() {
        TransactionVTId t = tr(3, "s");
        // A transaction id hands out a new Transaction carrying the same seven fields. A view id
        // hands out its own ViewVersionId and has no transaction.
        Transaction copy = (Transaction) t.getSerializableObject();
        assertNotSame(t.getTransaction(), copy);
        assertEquals(Arrays.<Object>asList(3, "m", "s", 2, "orders", "doc", 5), Arrays.<Object>asList(copy.getId(),
                copy.getMiddleSign(), copy.getSign(), copy.getOperation(), copy.getBinderName(), copy.getDocInfo(),
                copy.getShortcutId()));
        assertEquals("orders", t.getBinderName());

        ViewVersionId version = new ViewVersionId("orders", 1L, 2, 3);
        ViewVTId v = new ViewVTId(version);
        assertSame(version, v.getSerializableObject());
        assertNull(v.getTransaction());
        assertEquals("orders", v.getBinderName());
    }
}
