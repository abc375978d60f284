/*
 * Four constants, each tied to a fixed integer from 100 to 103 returned by getValue.
 */
package cz.garbevio.wmsclient.enums;

public enum Hashcode {
    USERDATA(100),
    SOAPDATA(101),
    CREDENTIALS(102),
    LANGUAGE(103);

    private final int value;

    Hashcode(int value) {
        this.value = value;

    }

    public int getValue() {
        return this.value;
    }
}
