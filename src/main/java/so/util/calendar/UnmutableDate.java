/*
 * A Date whose instant cannot be changed: every setter throws UnsupportedOperationException.
 */
package so.util.calendar;

import java.util.Date;

/**
 * The instant is copied when the object is built, so later changes to the source Date do not reach
 * it. setTime and each overridden deprecated setter throw.
 */
public class UnmutableDate extends Date {

    private static final long serialVersionUID = -3412950482178327115L;

    public UnmutableDate(Date date) {
        // A null date fails here with NullPointerException from getTime.
        super(date.getTime());
    }

    @Override
    public void setTime(long time) {
        throw unmutable();
    }

    @Override
    @Deprecated
    public void setYear(int year) {
        throw unmutable();
    }

    @Override
    @Deprecated
    public void setMonth(int month) {
        throw unmutable();
    }

    @Override
    @Deprecated
    public void setDate(int date) {
        throw unmutable();
    }

    @Override
    @Deprecated
    public void setHours(int hours) {
        throw unmutable();
    }

    @Override
    @Deprecated
    public void setMinutes(int minutes) {
        throw unmutable();
    }

    @Override
    @Deprecated
    public void setSeconds(int seconds) {
        throw unmutable();
    }

    /**
     * This builds the exception and leaves throwing it to each setter.
     */
    private static UnsupportedOperationException unmutable() {
        return new UnsupportedOperationException("This date is unmutable");
    }
}
