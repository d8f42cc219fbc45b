package so.ems.blocks;

/**
 * Queue of the blocks of one channel.
 */
public interface EMSBlockQueue {
}
