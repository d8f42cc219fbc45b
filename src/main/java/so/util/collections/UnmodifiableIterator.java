/*
 * Iterator over another one that refuses remove.
 */
package so.util.collections;

import java.util.Iterator;

/**
 * hasNext and next pass straight to the wrapped iterator. remove always throws, so the iterator
 * never changes the underlying collection.
 */
public class UnmodifiableIterator<E> implements Iterator<E> {

    private final Iterator<E> it;

    public UnmodifiableIterator(Iterator<E> it) {
        this.it = it;
    }

    @Override
    public boolean hasNext() {
        return it.hasNext();
    }

    @Override
    public E next() {
        return it.next();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("This iterator is unmodifiable");
    }
}
