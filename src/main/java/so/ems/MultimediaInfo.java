/*
 * Exposes a media id and the resources it holds, by index or iterator.
 */
package so.ems;

import java.util.Iterator;

public interface MultimediaInfo {

    Number getMediaId();

    int getResourceCount();

    EMSResourceInfo getResourceInfo(int index);

    Iterator<EMSResourceInfo> getResources();
}
