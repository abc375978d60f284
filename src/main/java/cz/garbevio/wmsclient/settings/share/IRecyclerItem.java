/*
 * Contract for list items: a numeric ID and a display name.
 */
package cz.garbevio.wmsclient.settings.share;

public interface IRecyclerItem {
    int getID();
    String getName();
}
