package so.ems.transporter;

import so.ems.blocks.EMSBlockQueue;

/**
 * Rozhrani jednoho kanalu spojeni
 */
public interface EMSChannel {
    /**
     * Zahaji behani kanalu
     * @param socket socket pro obousmernou komunikaci
     */
    void start(EMSSocket socket);
    /**
     * Metoda prinuti ukoncit spojeni
     */
    void stop();
    /**
     * Fronta bloku pro kanale
     */
    EMSBlockQueue getChannelQueue();
}
