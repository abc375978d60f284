/*
 * Four message kinds as plain constants with no data or behaviour.
 */
package cz.garbevio.wmsclient.enums;

public enum TypeMessage {
    FIRSTCONNECT,
    CLICKITEM,
    LOGOUT,
    EMPTY
}
