// Plain stand-in of the ERP server for development and tests: answers ProcessXml payloads. RUN events get a
// RUNRESULT with the next form (forms.xml, filled from the session state); BROWSE (the message poll) gets the
// count of matching messages (messages.txt).
package standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

class FormEngine {
    private final StandInServer server;
    /** form id -> WmsForm element of forms.xml; the first one is the menu */
    private final Map<String, Element> forms = new LinkedHashMap<>();
    private final String menuId;
    private final List<String[]> stock;
    /** {id, uzivatel, stav, text}, shared by all sessions; the messages form marks them read (stav R) */
    private final List<String[]> messages;
    private static final List<String> MESSAGE_COLUMNS = List.of("id", "uzivatel", "stav", "text");

    FormEngine(StandInServer server) throws IOException {
        this.server = server;
        stock = server.readTable("stock.txt");
        messages = new ArrayList<>(server.readTable("messages.txt"));
        try {
            Document d = StandInServer.builder(false).parse(new File(server.dataDir, "forms.xml"));
            stripBlanks(d.getDocumentElement());
            for (Element f : children(d.getDocumentElement(), "WmsForm")) forms.put(f.getAttribute("ID"), f);
        } catch (Exception e) {
            throw new IOException("forms.xml: " + e.getMessage(), e);
        }
        menuId = forms.keySet().iterator().next();
    }

    synchronized void addMessage(int userId, String text) {
        int id = messages.stream().mapToInt(m -> Integer.parseInt(m[0])).max().orElse(0) + 1;
        messages.add(new String[]{String.valueOf(id), String.valueOf(userId), "N", text});
    }

    String process(Session s, String inputXml) {
        Element root;
        try {
            root = StandInServer.builder(false).parse(new InputSource(new StringReader(inputXml.trim()))).getDocumentElement();
        } catch (Exception e) {
            return s == null ? StandInServer.NO_SESSION : fail("Request is no XML: " + e.getMessage());
        }
        if ("BROWSE".equals(root.getTagName())) return browse(s, root);
        if (s == null) return StandInServer.NO_SESSION;
        if (!"RUN".equals(root.getTagName())) return fail("Unknown request " + root.getTagName() + ".");
        synchronized (s) {
            return run(s, root);
        }
    }

    // ---- BROWSE: the message poll ----

    private synchronized String browse(Session s, Element root) {
        if (s == null)
            return "<BROWSERESULT STATE=\"FAIL\"><DETAIL LEVEL=\"1\" errorMessage=\"Session is not defined on server.\" WHEN=\"\">"
                    + "<TEXT>ServerToClientData is null. Session is not defined on server.</TEXT></DETAIL></BROWSERESULT>";
        Element id = first(root, "browseId");
        int template = server.configInt("message_template", 0);
        if (id == null || !String.valueOf(template).equals(id.getAttribute("number")))
            return "<BROWSERESULT STATE=\"FAIL\"><DETAIL LEVEL=\"1\" errorMessage=\"Unknown browse.\" WHEN=\"\"><TEXT>Unknown browse "
                    + (id == null ? "" : StandInServer.esc(id.getAttribute("type") + " " + id.getAttribute("number")))
                    + ".</TEXT></DETAIL></BROWSERESULT>";
        int count = 0;
        for (String[] m : messages) {
            boolean ok = true;
            NodeList items = root.getElementsByTagName("item");
            for (int i = 0; i < items.getLength(); i++) {
                Element item = (Element) items.item(i);
                Element col = first(item, "column"), cond = first(item, "compareCondition"), val = first(item, "valueToCompare");
                int c = col == null ? -1 : MESSAGE_COLUMNS.indexOf(col.getAttribute("name"));
                if (c >= 0 && cond != null && val != null)
                    ok &= matches(m[c], cond.getAttribute("operator"), val.getTextContent().trim());
            }
            if (ok) count++;
        }
        return "<BROWSERESULT STATE=\"SUCCESS\"><browse totalRowCount=\"" + count + "\"/></BROWSERESULT>";
    }

    // ---- RUN: form events ----

    private String run(Session s, Element root) {
        Map<String, String> in = new HashMap<>();
        Map<String, String> formValues = new LinkedHashMap<>();
        for (Element ds : descendants(root, "Datastore")) {
            for (Element row : descendants(ds, "DataRow")) {
                Map<String, String> r = new HashMap<>();
                for (Element f : children(row, null)) r.put(f.getTagName(), f.getTextContent().trim());
                if ("InputParams".equals(ds.getAttribute("TableName")) && in.isEmpty()) in.putAll(r);
                if ("FormValues".equals(ds.getAttribute("TableName")) && r.get("object_id") != null)
                    formValues.put(r.get("object_id"), r.getOrDefault("text", ""));
            }
        }
        int cid = toInt(in.containsKey("CID") ? in.get("CID") : in.get("cid"), 0);
        String event = in.getOrDefault("event_type", "").trim();
        String object = in.getOrDefault("event_object_id", "");
        if (cid == 0 && event.isEmpty()) {
            // First form after logon (or after a restart of the client): the menu.
            s.stack.clear();
            s.stack.push(menuId);
            s.domain = in.get("domain");
            return answer(s, cid, null, false);
        }
        if (s.stack.isEmpty()) s.stack.push(menuId);
        String current = s.stack.peek();
        s.values(current).putAll(formValues);
        String focused = in.getOrDefault("focused_object_id", "");
        String info;
        switch (event) {
            case "button_clicked":
                if (forms.containsKey(object)) {
                    if (object.equals(menuId)) s.stack.clear();
                    if (!object.equals(s.stack.peek())) s.stack.push(object);
                    if (object.equals("messages")) s.browses.remove("brMsg");
                    info = null;
                } else {
                    info = attribute(current, object, "Label", object) + ": " + s.values(current).entrySet().stream()
                            .map(e -> attribute(current, e.getKey(), "Label", e.getKey()) + "=" + e.getValue())
                            .collect(Collectors.joining(", "));
                }
                return answer(s, cid, info, false);
            case "button_pictured":
            case "form_pictured":
            case "canvas_captured":
                return answer(s, cid, picture(in.get("picture")), true);
            case "canvas_reset":
                return answer(s, cid, "Plátno vymazáno", false);
            case "input_changed":
            case "rb_changed": {
                String id = object.isEmpty() ? focused : object;
                return answer(s, cid, attribute(current, id, "Label", id) + ": " + s.values(current).getOrDefault(id, ""), false);
            }
            case "rb_pin_changed": {
                String id = object.isEmpty() ? focused : object;
                boolean pinned = !s.pins.getOrDefault(id, "True".equals(attribute(current, id, "Pinned", "False")));
                s.pins.put(id, pinned);
                return answer(s, cid, attribute(current, id, "Label", id) + (pinned ? ": připnuto" : ": odepnuto"), false);
            }
            case "tab_changed": {
                int index = toInt(object, 0);
                s.tabs.put(current, index);
                List<Element> tabs = descendants(forms.get(current), "Tab");
                return answer(s, cid, "Záložka " + (index < tabs.size() ? tabs.get(index).getAttribute("Label") : index), false);
            }
            case "hotkey_pressed":
                return answer(s, cid, "Klávesa " + in.getOrDefault("hotkey", "")
                        + (in.containsKey("row_value") ? ", řádek " + rows(s, in.get("row_value")) : ""), false);
            case "form_closed":
                if (s.stack.size() > 1) s.stack.pop();
                return answer(s, cid, null, false);
            case "code_scanned":
                if (!focused.isEmpty() && !attribute(current, focused, "ID", "").isEmpty())
                    s.values(current).put(focused, in.getOrDefault("code_value", ""));
                return answer(s, cid, "Kód " + in.getOrDefault("code_value", "") + " (" + in.getOrDefault("code_type", "") + ")", false);
            case "new_message":
                if (!"messages".equals(current) && forms.containsKey("messages")) s.stack.push("messages");
                s.browses.remove("brMsg");
                return answer(s, cid, null, false);
            case "row_selected":
                return answer(s, cid, "Vybráno: " + rows(s, in.get("row_value")), false);
            case "browse_filtered":
            case "column_sorted":
            case "nav_prev":
            case "nav_next":
            case "browse_new":
            case "row_deleted":
            case "row_customed": {
                Session.BrowseState b = browseState(s, object);
                if (b == null) return fail("Unknown browse " + object + ".");
                return answer(s, cid, browseEvent(s, b, event, in), false);
            }
            default:
                return fail("Unknown event '" + event + "'.");
        }
    }

    private String browseEvent(Session s, Session.BrowseState b, String event, Map<String, String> in) {
        String rowValue = in.getOrDefault("row_value", "");
        switch (event) {
            case "browse_filtered":
                b.filterColumn = toInt(in.get("filter_column"), 1);
                b.filterOperator = in.getOrDefault("filter_operator", "StartsWith");
                b.filterValue = in.containsKey("filter_value") ? in.get("filter_value") : in.getOrDefault("code_value", "");
                b.page = 0;
                return null;
            case "column_sorted":
                int column = toInt(in.get("column_index"), 0);
                b.descending = column == b.sortColumn && !b.descending;
                b.sortColumn = column;
                b.page = 0;
                return null;
            case "nav_prev":
                b.page = Math.max(0, b.page - 1);
                return null;
            case "nav_next":
                b.page++;
                return null;
            case "browse_new": {
                int id = b.rows.stream().mapToInt(r -> toInt(r[0], 0)).max().orElse(0) + 1;
                String[] row = b.rows.isEmpty() ? new String[]{"", "", "", ""} : b.rows.get(0).clone();
                row[0] = String.valueOf(id);
                for (int i = 1; i < row.length; i++) row[i] = i == 1 ? "Nová položka " + id : "0";
                if (row.length > 3) row[3] = colour("0");
                b.rows.add(row);
                return "Přidáno: " + String.join(" ", java.util.Arrays.copyOfRange(row, 1, Math.min(3, row.length)));
            }
            case "row_deleted": {
                String text = rows(s, rowValue);
                List<String> ids = List.of(rowValue.split("~"));
                b.rows.removeIf(r -> ids.contains(r[0]));
                return "Smazáno: " + text;
            }
            default:
                return "Detail: " + rows(s, rowValue);
        }
    }

    /** The session's state of the browse; one unknown to the session (new after a reconnect) opens its form. */
    private Session.BrowseState browseState(Session s, String browseId) {
        if (s.browses.containsKey(browseId)) return s.browses.get(browseId);
        for (Map.Entry<String, Element> f : forms.entrySet()) {
            for (Element e : descendants(f.getValue(), "Browse")) {
                if (browseId.equals(e.getAttribute("ID"))) {
                    if (!f.getKey().equals(s.stack.peek())) s.stack.push(f.getKey());
                    Session.BrowseState b = new Session.BrowseState(sourceRows(s, e.getAttribute("Source")));
                    s.browses.put(browseId, b);
                    return b;
                }
            }
        }
        return null;
    }

    /** The rows named by row_value (ids joined by '~'), each as its visible cells. */
    private String rows(Session s, String rowValue) {
        if (rowValue == null || rowValue.isEmpty()) return "";
        List<String> out = new ArrayList<>();
        for (String id : rowValue.split("~")) {
            String text = id;
            for (Session.BrowseState b : s.browses.values())
                for (String[] r : b.rows)
                    if (r[0].equals(id)) text = String.join(" ", java.util.Arrays.copyOfRange(r, 1, Math.min(3, r.length)));
            out.add(text);
        }
        return String.join("; ", out);
    }

    private static String picture(String base64) {
        if (base64 == null || base64.trim().isEmpty()) return "Žádný obrázek";
        byte[] bytes = Base64.getMimeDecoder().decode(base64.trim());
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(bytes));
            if (img != null) return "Obrázek " + img.getWidth() + " x " + img.getHeight() + " (" + bytes.length + " B)";
        } catch (IOException ignored) {
        }
        return "Data " + bytes.length + " B";
    }

    // ---- answers ----

    private String answer(Session s, int cid, String info, boolean pictureTaken) {
        String formId = s.stack.peek();
        String form;
        try {
            form = render(s, formId, info, pictureTaken);
        } catch (Exception e) {
            return fail("Form " + formId + ": " + e.getMessage());
        }
        s.lastCid = Math.max(s.lastCid, cid) + 1;
        return "<RUNRESULT STATE=\"SUCCESS\" START=\"\" STOP=\"\" DATABASENUMBER=\"1\"><Columns>"
                + "<Column Name=\"CID\" DataType=\"int\"/><Column Name=\"form\" DataType=\"string\"/>"
                + "<Column Name=\"interval_zprav_wms\" DataType=\"int\"/><Column Name=\"uzivatel\" DataType=\"int\"/>"
                + "<Column Name=\"sablona_zprav_wms\" DataType=\"int\"/></Columns><DataRow><CID>" + s.lastCid + "</CID>"
                + "<form IsNull=\"False\">" + StandInServer.esc(form) + "</form>"
                + "<interval_zprav_wms>" + server.configInt("message_interval", 0) + "</interval_zprav_wms>"
                + "<uzivatel>" + s.userId + "</uzivatel>"
                + "<sablona_zprav_wms>" + server.configInt("message_template", 0) + "</sablona_zprav_wms></DataRow></RUNRESULT>";
    }

    static String fail(String text) {
        String t = StandInServer.esc(text);
        return "<RUNRESULT STATE=\"FAIL\"><DETAIL LEVEL=\"1\" errorMessage=\"" + t + "\" WHEN=\"\"><TEXT>" + t
                + "</TEXT></DETAIL></RUNRESULT>";
    }

    /** The form of forms.xml with the session's values, tab, pins and browse rows, and info in lblInfo. */
    private String render(Session s, String formId, String info, boolean pictureTaken) throws Exception {
        Document doc = StandInServer.builder(false).newDocument();
        Element form = (Element) doc.importNode(forms.get(formId), true);
        doc.appendChild(form);
        if (pictureTaken) form.removeAttribute("AutoGetPicture");
        Map<String, String> values = s.values(formId);
        for (Element e : descendants(form, null)) {
            String id = e.getAttribute("ID");
            switch (e.getTagName()) {
                case "Input":
                case "RichBox":
                    if (values.containsKey(id)) e.setAttribute("Text", values.get(id));
                    if (s.pins.containsKey(id)) e.setAttribute("Pinned", s.pins.get(id) ? "True" : "False");
                    break;
                case "TabControl":
                    if (s.tabs.containsKey(formId)) e.setAttribute("SelectedIndex", String.valueOf(s.tabs.get(formId)));
                    break;
                case "Browse":
                    String summary = fillBrowse(s, e);
                    if (info == null) info = summary;
                    break;
                default:
            }
        }
        if (info == null && formId.equals(menuId))
            info = "Uživatel " + s.login + " (" + s.userId + ")" + (s.domain == null || s.domain.isEmpty() ? "" : " " + s.domain)
                    + ", profil " + s.profile;
        if (info != null) {
            Element label = null;
            for (Element l : descendants(form, "Label")) if ("lblInfo".equals(l.getAttribute("ID"))) label = l;
            if (label == null) {
                label = doc.createElement("Label");
                label.setAttribute("ID", "lblInfo");
                form.insertBefore(label, form.getFirstChild());
            }
            label.setAttribute("Text", info);
        }
        Transformer t = TransformerFactory.newDefaultInstance().newTransformer();
        t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        StringWriter w = new StringWriter();
        t.transform(new DOMSource(form), new StreamResult(w));
        return w.toString();
    }

    /** Adds the DR rows of the session's copy (filtered, sorted, one page); returns "rows a-b of n". */
    private String fillBrowse(Session s, Element e) {
        String source = e.getAttribute("Source");
        e.removeAttribute("Source");
        Session.BrowseState b = s.browses.computeIfAbsent(e.getAttribute("ID"), k -> new Session.BrowseState(sourceRows(s, source)));
        List<Element> cols = children(e, "Col");
        List<String[]> rows = new ArrayList<>();
        for (String[] r : b.rows)
            if (b.filterOperator == null || b.filterValue == null || b.filterValue.isEmpty()
                    || matches(cell(r, b.filterColumn), b.filterOperator, b.filterValue)) rows.add(r);
        if (b.sortColumn >= 0) {
            Comparator<String[]> c = (x, y) -> compare(cell(x, b.sortColumn), cell(y, b.sortColumn));
            rows.sort(b.descending ? c.reversed() : c);
        }
        if (b.filterOperator != null) {
            e.setAttribute("FilterColumn", String.valueOf(b.filterColumn));
            e.setAttribute("FilterOperator", b.filterOperator);
            e.setAttribute("FilterValue", b.filterValue == null ? "" : b.filterValue);
        }
        for (int i = 0; i < cols.size(); i++) {
            if (i == b.sortColumn) cols.get(i).setAttribute("Sorting", b.descending ? "DESC" : "ASC");
            else cols.get(i).removeAttribute("Sorting");
        }
        int size = Math.max(1, server.configInt("page_size", 10));
        int pages = Math.max(1, (rows.size() + size - 1) / size);
        b.page = Math.min(b.page, pages - 1);
        if ("True".equals(e.getAttribute("NavPrev"))) e.setAttribute("NavPrev", b.page > 0 ? "True" : "False");
        if ("True".equals(e.getAttribute("NavNext"))) e.setAttribute("NavNext", b.page < pages - 1 ? "True" : "False");
        int from = b.page * size, to = Math.min(rows.size(), from + size);
        for (String[] r : rows.subList(from, to)) {
            Element dr = e.getOwnerDocument().createElement("DR");
            for (int i = 0; i < cols.size(); i++) {
                Element dc = e.getOwnerDocument().createElement("DC");
                dc.setTextContent(cell(r, i));
                dr.appendChild(dc);
            }
            e.appendChild(dr);
        }
        return rows.isEmpty() ? "Žádné řádky" : "Řádky " + (from + 1) + "-" + to + " z " + rows.size();
    }

    /** Fresh rows of a browse source: stock (with its row colour) or the session user's messages (then read). */
    private synchronized List<String[]> sourceRows(Session s, String source) {
        List<String[]> out = new ArrayList<>();
        if ("stock".equals(source)) {
            for (String[] r : stock) out.add(new String[]{r[0], r[1], r[2], colour(r[2])});
        } else if ("messages".equals(source)) {
            for (String[] m : messages) {
                if (m[1].equals(String.valueOf(s.userId))) {
                    out.add(new String[]{m[0], m[3], m[2]});
                    m[2] = "R";
                }
            }
        }
        return out;
    }

    private static String colour(String qty) {
        try {
            return Double.parseDouble(qty) < 50 ? "#FFCDD2" : "#FFFFFF";
        } catch (NumberFormatException e) {
            return "#FFFFFF";
        }
    }

    // ---- helpers ----

    /** Filter operators: FilterOperator keys of the client and the BROWSE CompareOperator names. */
    static boolean matches(String cell, String op, String value) {
        String c = cell.toLowerCase(), v = value.toLowerCase();
        switch (op) {
            case "StartsWith": return c.startsWith(v);
            case "Contains": return c.contains(v);
            case "DoesNotStartWith": return !c.startsWith(v);
            case "DoesNotContain": return !c.contains(v);
            case "Equal": return compare(cell, value) == 0;
            case "NotEqual": return compare(cell, value) != 0;
            case "LessThan": return compare(cell, value) < 0;
            case "LessThanOrEqual": return compare(cell, value) <= 0;
            case "GreaterThan": return compare(cell, value) > 0;
            case "GreaterThanOrEqual": return compare(cell, value) >= 0;
            default: return true;
        }
    }

    /** Numbers compare as numbers, other text without regard to case. */
    static int compare(String a, String b) {
        try {
            return Double.compare(Double.parseDouble(a.replace(',', '.')), Double.parseDouble(b.replace(',', '.')));
        } catch (NumberFormatException e) {
            return a.compareToIgnoreCase(b);
        }
    }

    private static String cell(String[] row, int i) {
        return i >= 0 && i < row.length ? row[i] : "";
    }

    private static int toInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    /** An attribute of the element with that ID in the form of forms.xml, or def. */
    private String attribute(String formId, String id, String name, String def) {
        for (Element e : descendants(forms.get(formId), null))
            if (id.equals(e.getAttribute("ID")) && e.hasAttribute(name)) return e.getAttribute(name);
        return def;
    }

    private static Element first(Element parent, String tag) {
        NodeList l = parent.getElementsByTagName(tag);
        return l.getLength() > 0 ? (Element) l.item(0) : null;
    }

    private static List<Element> descendants(Element parent, String tag) {
        List<Element> out = new ArrayList<>();
        NodeList l = parent.getElementsByTagName(tag == null ? "*" : tag);
        for (int i = 0; i < l.getLength(); i++) out.add((Element) l.item(i));
        return out;
    }

    private static List<Element> children(Element parent, String tag) {
        List<Element> out = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && (tag == null || tag.equals(((Element) n).getTagName()))) out.add((Element) n);
        return out;
    }

    /** Drops whitespace-only text and comments, so no blank text follows e.g. a Picture. */
    private static void stripBlanks(Node n) {
        for (Node c = n.getFirstChild(); c != null; ) {
            Node next = c.getNextSibling();
            if (c.getNodeType() == Node.COMMENT_NODE || (c.getNodeType() == Node.TEXT_NODE && c.getTextContent().isBlank()))
                n.removeChild(c);
            else stripBlanks(c);
            c = next;
        }
    }
}
