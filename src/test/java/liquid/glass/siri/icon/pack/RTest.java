/*
 * Robolectric tests that check the generated R ids against the app's packaged resources. One test
 * walks each nested class of R by reflection, maps each field's id back to its type and entry
 * name, and loads it with the accessor for its type. The other tests check that the manifest's
 * label, icon and theme point at R ids, that two app styles resolve a framework attribute, and
 * that the drawable XML names each drawable field once. All tests read through one Resources
 * object taken from the Robolectric application.
 */
package liquid.glass.siri.icon.pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.TypedValue;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

/** Loads every id of R from the app's packaged resources. */
@RunWith(RobolectricTestRunner.class)
public class RTest {
    private final Resources res = RuntimeEnvironment.getApplication().getResources();

    @Test
    public void everyFieldNamesItsResourceAndReadsAsItsType() throws Exception {
        int count = 0;
        for (Class<?> type : R.class.getDeclaredClasses()) {
            String typeName = type.getSimpleName();
            for (Field field : type.getDeclaredFields()) {
                // R fields are static ints, so the instance argument is null.
                int id = field.getInt(null);
                String where = typeName + "." + field.getName();
                String entry = res.getResourceEntryName(id);
                assertEquals(where, typeName, res.getResourceTypeName(id));
                // Dots in entry names become underscores in field names; the style entry
                // CandyBar.Theme.App.DayNight becomes the field CandyBar_Theme_App_DayNight.
                assertEquals(where, field.getName(), entry.replace('.', '_'));
                // Looking the name up again must return the same id, so two fields cannot resolve
                // to one entry.
                assertEquals(where, id, res.getIdentifier(entry, typeName, R.class.getPackageName()));
                read(typeName, id, where);
                count++;
            }
        }
        // This is a fixed total, so adding or removing any resource means this number must change
        // too.
        assertEquals(2187, count);
    }

    /**
     * Picks the accessor that matches the resource type. For bool, color, integer and style the
     * value is not checked, because the call throws if the resource cannot be read. A type with no
     * case fails the test, so a new resource type needs its own case here.
     */
    private void read(String typeName, int id, String where) throws Exception {
        switch (typeName) {
            case "array":
                assertNotNull(where, res.getStringArray(id));
                break;
            case "bool":
                res.getBoolean(id);
                break;
            case "color":
                res.getColor(id, null);
                break;
            case "drawable":
            case "mipmap":
                assertNotNull(where, res.getDrawable(id, null));
                break;
            case "font":
                assertNotNull(where, res.getFont(id));
                break;
            case "integer":
                res.getInteger(id);
                break;
            case "string":
                assertNotNull(where, res.getString(id));
                break;
            case "style":
                Resources.Theme theme = res.newTheme();
                theme.applyStyle(id, true);
                break;
            case "xml":
                XmlResourceParser parser = res.getXml(id);
                // Skips the start of the document, text and comments until the first element. A
                // file with no element reaches END_DOCUMENT and fails the assertion below.
                int event = parser.next();
                while (event != XmlPullParser.START_TAG && event != XmlPullParser.END_DOCUMENT) {
                    event = parser.next();
                }
                assertEquals(where, XmlPullParser.START_TAG, event);
                break;
            default:
                throw new AssertionError("unknown resource type " + where);
        }
    }

    @Test
    public void manifestJoinsTheApp() {
        ApplicationInfo info = RuntimeEnvironment.getApplication().getApplicationInfo();
        assertEquals(R.string.app_name, info.labelRes);
        assertEquals("Icon Pack", res.getString(info.labelRes));
        assertEquals(R.mipmap.ic_launcher, info.icon);
        assertEquals(R.style.CandyBar_Theme_App_DayNight, info.theme);
    }

    @Test
    public void stylesResolveAFrameworkAttributeFromTheirParent() {
        // With resolveRefs set to true, resolveAttribute returns true only if the attribute is set
        // by the style itself or by a style up its parent chain.
        for (int style : new int[] {R.style.CandyBar_Theme_App_DayNight, R.style.CandyBar_Theme_App_MaterialYou}) {
            Resources.Theme theme = res.newTheme();
            theme.applyStyle(style, true);
            TypedValue value = new TypedValue();
            assertTrue(res.getResourceEntryName(style),
                    theme.resolveAttribute(android.R.attr.colorBackground, value, true));
        }
    }

    @Test
    public void drawableXmlListsEachDrawableExactlyOnce() throws Exception {
        List<String> listed = new ArrayList<>();
        XmlResourceParser parser = res.getXml(R.xml.drawable);
        for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG && parser.getName().equals("item")) {
                // A missing attribute adds null to the list. Each value must equal the field name,
                // not an @drawable reference.
                listed.add(parser.getAttributeValue(null, "drawable"));
            }
        }
        List<String> fields = new ArrayList<>();
        for (Field field : R.drawable.class.getDeclaredFields()) {
            fields.add(field.getName());
        }
        // Sorting both lists means only their contents are compared. A drawable listed twice, or
        // one left out, changes the length of the list and breaks the equality.
        Collections.sort(listed);
        Collections.sort(fields);
        assertEquals(fields, listed);
    }
}
