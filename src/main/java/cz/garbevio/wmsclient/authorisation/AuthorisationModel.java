/*
 * Holds the login-screen data the server sends and parses its language list.
 * XMLPullParser.readLanguages walks the XML answer with a fresh pull parser and turns each
 * Language element into a Language object that keeps its Code attribute.
 */
package cz.garbevio.wmsclient.authorisation;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Data of the login screen that comes from the server.
 */
public class AuthorisationModel {

    /**
     * One language the server offers, by its code (CZ, EN, SK...).
     */
    public static class Language {
        private final String code;

        public Language(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    }

    /**
     * Reads the GETLANGUAGES answer: &lt;Languages&gt;&lt;Language Code="CZ"/&gt;...&lt;/Languages&gt;.
     */
    public static class XMLPullParser {
        /**
         * Walks every parser event from the start until END_DOCUMENT, and only START_TAG events
         * named exactly "Language" add an entry, in document order. The enclosing element is
         * skipped, duplicates are kept, and a Language element without Code yields a code of null.
         * Malformed XML ends the loop with an XmlPullParserException from next().
         */
        public List<Language> readLanguages(String xml) throws XmlPullParserException, IOException {
            List<Language> languages = new ArrayList<>();
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(new StringReader(xml));
            for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                if (eventType == XmlPullParser.START_TAG && parser.getName().equals("Language"))
                    languages.add(new Language(parser.getAttributeValue(null, "Code")));
            }
            return languages;
        }
    }
}
