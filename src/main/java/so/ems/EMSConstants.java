package so.ems;

public final class EMSConstants {

    /**
     * EMS event id.
     */
    public static final int EMS_EVENT = 1;

    private EMSConstants() {// NOP
    }


}
