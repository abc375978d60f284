/*
 * Four button kinds as plain constants with no data or behaviour.
 */
package cz.garbevio.wmsclient.enums;

public enum ButtonType {
    WITHOUT_BUTTON,
    MANAGER_LIST_PREFERENCE,
    HOME_BUTTON,
    NEW_SERVER_BUTTON
}
