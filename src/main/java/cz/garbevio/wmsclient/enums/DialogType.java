/*
 * Twenty dialog-kind constants with no fields or methods, so each is told apart only by identity
 * or ordinal.
 */
package cz.garbevio.wmsclient.enums;

public enum DialogType {
    DISCONNECT,
    CLOSE_CLIENT,
    ERASE_SERVER,
    SAVE_SERVER,
    NEW_SERVER,
    RENAME_SERVER,
    TEST_SERVER,
    NEW_NAME_SERVER,
    EMPTY_SERVER,
    NO_SAVE,
    WRONG_NAME_SERVER,
    NO_ACTIVE,
    PASS_ADMIN,
    FILE_DIALOG_NORMAL,
    FILE_DIALOG_MULTI,
    FALSE_XML_MESSAGE,
    IMPORT_CONFIG,
    EXPORT_CONFIG,
    WRONG_FOLDER,
    TEST_POOL
}
