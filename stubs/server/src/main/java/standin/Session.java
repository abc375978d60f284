// Plain stand-in of the ERP server for development and tests: one logged-on session, kept in memory only.
package standin;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Session {
    final String login;
    final int userId;
    final String profile;
    final String language;
    String domain;
    /** CID of the last answer; every answer carries a higher one. */
    int lastCid;
    /** Open forms, the shown one on top (the menu at the bottom). */
    final Deque<String> stack = new ArrayDeque<>();
    /** form id -> object id -> text (FormValues the client sent, scanned codes) */
    final Map<String, Map<String, String>> values = new HashMap<>();
    /** form id -> selected tab */
    final Map<String, Integer> tabs = new HashMap<>();
    /** rich box id -> pinned */
    final Map<String, Boolean> pins = new HashMap<>();
    /** browse id -> this session's copy of its rows and its filter, sorting and page */
    final Map<String, BrowseState> browses = new HashMap<>();

    Session(String login, int userId, String profile, String language) {
        this.login = login;
        this.userId = userId;
        this.profile = profile;
        this.language = language;
    }

    Map<String, String> values(String formId) {
        return values.computeIfAbsent(formId, k -> new HashMap<>());
    }

    static class BrowseState {
        final List<String[]> rows;
        int filterColumn = -1;
        String filterOperator;
        String filterValue;
        int sortColumn = -1;
        boolean descending;
        int page;

        BrowseState(List<String[]> rows) {
            this.rows = new ArrayList<>(rows);
        }
    }
}
