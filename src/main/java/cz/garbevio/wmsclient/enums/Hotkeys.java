/*
 * Describes twenty-two keyboard shortcuts: F1 to F12, and Ctrl with each digit from 0 to 9. Each
 * carries display text, an Android KeyEvent key code and a flag for whether Ctrl must be held.
 */
package cz.garbevio.wmsclient.enums;

import android.view.KeyEvent;

public enum Hotkeys {
    Key_F1 ("F1",KeyEvent.KEYCODE_F1, false),
    Key_F2 ("F2",KeyEvent.KEYCODE_F2, false),
    Key_F3 ("F3",KeyEvent.KEYCODE_F3, false),
    Key_F4 ("F4",KeyEvent.KEYCODE_F4, false),
    Key_F5 ("F5",KeyEvent.KEYCODE_F5, false),
    Key_F6 ("F6",KeyEvent.KEYCODE_F6, false),
    Key_F7 ("F7",KeyEvent.KEYCODE_F7, false),
    Key_F8 ("F8",KeyEvent.KEYCODE_F8, false),
    Key_F9 ("F9",KeyEvent.KEYCODE_F9, false),
    Key_F10 ("F10",KeyEvent.KEYCODE_F10, false),
    Key_F11 ("F11",KeyEvent.KEYCODE_F11, false),
    Key_F12 ("F12",KeyEvent.KEYCODE_F12, false),
    Key_CTRL_0 ("CTRL+0",KeyEvent.KEYCODE_0, true),
    Key_CTRL_1 ("CTRL+1",KeyEvent.KEYCODE_1, true),
    Key_CTRL_2 ("CTRL+2",KeyEvent.KEYCODE_2, true),
    Key_CTRL_3 ("CTRL+3",KeyEvent.KEYCODE_3, true),
    Key_CTRL_4 ("CTRL+4",KeyEvent.KEYCODE_4, true),
    Key_CTRL_5 ("CTRL+5",KeyEvent.KEYCODE_5, true),
    Key_CTRL_6 ("CTRL+6",KeyEvent.KEYCODE_6, true),
    Key_CTRL_7 ("CTRL+7",KeyEvent.KEYCODE_7, true),
    Key_CTRL_8 ("CTRL+8",KeyEvent.KEYCODE_8, true),
    Key_CTRL_9 ("CTRL+9",KeyEvent.KEYCODE_9, true);

    String shortcut;
    int event;
    /**
     * True exactly for the ten digit entries; the key code alone cannot tell CTRL+1 from a plain
     * 1, so this flag is what separates them.
     */
    boolean ctrl;

    Hotkeys(String shortcut, int event, boolean ctrl) {
        this.shortcut = shortcut;
        this.event = event;
        this.ctrl = ctrl;
    }

    public String getShortcut() {
        return shortcut;
    }

    /**
     * Like the other setters, this changes the shared constant for every user in the process.
     */
    public void setShortcut(String shortcut) {
        this.shortcut = shortcut;
    }

    public int getEvent() {
        return event;
    }

    public void setEvent(int event) {
        this.event = event;
    }

    public boolean isCtrl() {
        return ctrl;
    }

    public void setCtrl(boolean ctrl) {
        this.ctrl = ctrl;
    }
}
